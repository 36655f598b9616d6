/*
 * Lists rotas from a web API, filtered by start and end text and a selected department, and opens
 * the edit screen for a tapped rota. onCreate builds the views, takes the app's shared Volley
 * queue and runs one search straight away. Each search, whether from the button or from onCreate,
 * sends a GET request. A successful response refills both the rota list and the department list in
 * place. The adapters hold these same list objects, so clearing and refilling them plus a notify
 * call updates the screen. A tap passes the chosen Rota and the current department list to
 * RotaEditActivity.
 */
package com.torvono.hospitalcontact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torvono.hospitalcontact.adapter.RotaListAdapter;
import com.torvono.hospitalcontact.adapter.SimpleModelSpinnerAdapter;
import com.torvono.hospitalcontact.model.Model_IdName;
import com.torvono.hospitalcontact.model.Rota;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RotaListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Button mButtonSearch;
    private Spinner mDepartmentSpinner;
    private EditText mEditTextDateTimeEnd;
    private EditText mEditTextDateTimeStart;
    private RotaListAdapter mListAdapter;
    private ListView mListView;
    private RequestQueue mQueue;
    private SimpleModelSpinnerAdapter mSimpleSpinnerAdapter;
    /**
     * Both lists are created once and never replaced. initViews hands these exact references to
     * the adapters, so every update must change their contents rather than assign new lists.
     */
    private List<Rota> mRotaList = new ArrayList<>();
    private ArrayList<Model_IdName> mDepartmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rota_list);
        initViews();
        this.mQueue = getMyApplication().getRequestQueue();
        // The first search runs with both text fields empty and nothing selected, so the request
        // carries empty from, to and departmentId values.
        doSearch();
    }

    private void initViews() {
        this.mButtonSearch = (Button) findViewById(R.id.button_search);
        this.mButtonSearch.setOnClickListener(this);
        this.mEditTextDateTimeStart = (EditText) findViewById(R.id.edittext_datetime_start);
        this.mEditTextDateTimeEnd = (EditText) findViewById(R.id.edittext_datetime_end);
        this.mDepartmentSpinner = (Spinner) findViewById(R.id.spinner_department);
        this.mSimpleSpinnerAdapter = new SimpleModelSpinnerAdapter(this, this.mDepartmentList);
        this.mDepartmentSpinner.setAdapter(this.mSimpleSpinnerAdapter);
        this.mListView = (ListView) findViewById(R.id.listview);
        this.mListAdapter = new RotaListAdapter(this, this.mRotaList);
        this.mListView.setAdapter(this.mListAdapter);
        this.mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_search:
                doSearch();
                return;
            default:
                return;
        }
    }

    private void doSearch() {
        String startDateTime = this.mEditTextDateTimeStart.getText().toString().trim();
        String endDateTime = this.mEditTextDateTimeEnd.getText().toString().trim();
        // The spinner reports the row id its adapter gives for the selected item, or a negative
        // invalid-row id when nothing is selected.
        long departmentId = this.mDepartmentSpinner.getSelectedItemId();
        // An id below 1 means no department is selected, so the filter is left empty
        String api = String.format("http://phone.hospital.example:8081/phone/api/rotas?from=%s&to=%s&departmentId=%s", Uri.encode(startDateTime), Uri.encode(endDateTime), departmentId >= 1 ? departmentId + "" : "");
        // A null request body makes Volley send this as a GET, and it calls the listeners back on
        // the main thread, so they can touch views directly.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(api, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // optBoolean gives false when "status" is missing or not a boolean, so such a
                // response changes nothing and shows no message.
                if (jsonObject.optBoolean("status")) {
                    JSONObject dataObj = jsonObject.optJSONObject("results");
                    JSONArray rotaArray = dataObj.optJSONArray("Rotas");
                    JSONArray departmentArray = dataObj.optJSONArray("Departments");
                    // Rotas and departments are refilled from the same response. The spinner's
                    // department choices therefore come from whatever the last search returned.
                    RotaListActivity.this.fillListView(rotaArray);
                    RotaListActivity.this.fillDepartmentSpinner(departmentArray);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures only show a long toast. The list and spinner keep
                // their earlier contents.
                Toast.makeText(RotaListActivity.this, "服务器出错，请重试", Toast.LENGTH_LONG).show();
            }
        });
        this.mQueue.add(jsonRequest);
    }

    private void fillListView(JSONArray array) {
        // The list is cleared even when the array is null, so a response without "Rotas" empties
        // the list view.
        this.mRotaList.clear();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                Rota model = new Rota();
                // optJSONObject returns null for an element that is not an object, and that null
                // is passed on to parseJSON.
                model.parseJSON(array.optJSONObject(i));
                this.mRotaList.add(model);
            }
        }
        this.mListAdapter.notifyDataSetChanged();
    }

    private void fillDepartmentSpinner(JSONArray array) {
        this.mDepartmentList.clear();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                Model_IdName model = new Model_IdName();
                model.parseJSON(array.optJSONObject(i));
                this.mDepartmentList.add(model);
            }
        }
        this.mSimpleSpinnerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Rota item = this.mListAdapter.getItem(position);
        Intent intent = new Intent(this, RotaEditActivity.class);
        intent.putExtra("Rota", item);
        // The whole current department list goes along as a Serializable extra. RotaEditActivity
        // reads it back with the same "Departments" key and casts it to ArrayList.
        intent.putExtra("Departments", this.mDepartmentList);
        startActivity(intent);
    }
}
