/*
 * Lets the user forward a PushMessage to a colleague in the same department. On start it asks the
 * server for colleagues of the logged-in user's work number through the application's shared
 * Volley queue, fills the list, and records a single tapped row as the recipient. The forward
 * action posts the message id with the recipient's work number; on success it returns RESULT_OK to
 * the caller and closes. One non-cancellable ProgressDialog covers both requests and is dismissed
 * in every response and error callback.
 */
package com.torvono.hospitalcontact;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torvono.hospitalcontact.adapter.EmployeeSelectListAdapter;
import com.torvono.hospitalcontact.adapter.model.EmployeeMate;
import com.torvono.hospitalcontact.model.PushMessage;
import com.torvono.hospitalcontact.model.User;
import com.torvono.hospitalcontact.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeMateSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Received under the extra key "PushMessage"; only its id is sent when forwarding.
	 */
	private PushMessage mPushMessage;

	private User mUser;
	private RequestQueue mQueue;
	private ProgressDialog mProgressDialog;
	private ListView mListView;
	private EmployeeSelectListAdapter mListViewAdapter;
	/**
	 * Shared with the adapter and refilled in place by pushListView.
	 */
	private List<EmployeeMate> mList = new ArrayList<EmployeeMate>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPushMessage = (PushMessage) getIntent().getSerializableExtra("PushMessage");

		// 设置返回按钮
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.activity_employee_mate_select);

		mUser = SharedPreferencesUtils.getLoginInfo(this);

		mQueue = getMyApplication().getRequestQueue();

		mListView = (ListView) findViewById(R.id.list_view);
		mListViewAdapter = new EmployeeSelectListAdapter(this, mList);
		mListView.setAdapter(mListViewAdapter);
		mListView.setOnItemClickListener(this);

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("请稍候");
		mProgressDialog.setMessage("与服务器通讯中，请稍候");
		mProgressDialog.setCancelable(false);

		// The only place the colleague list is requested, once per activity creation.
		loadEmployees();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.employee_mate_select, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_forward) {
			// Neither branch returns here, so both fall through to the superclass handler.
			doForwardMessage();
		}
		else if (id == android.R.id.home) {
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	private void loadEmployees() {

		mProgressDialog.show();

		// The colleague list is keyed by the logged-in user's work number in the query string.
		String url = String.format("http://phone.hospital.example:8081/phone/api/SameDepartment?workNo=%s", mUser.getWorkNo());
		Response.Listener<JSONObject> listener =  new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// optBoolean yields false for a missing or non-boolean status, so such a reply
				// leaves the list unchanged and only closes the dialog.
				boolean successful = response.optBoolean("status");
				if (successful) {
					pushListView(response);
				}
				mProgressDialog.dismiss();
			}
		};
		Response.ErrorListener errorListener =   new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mProgressDialog.dismiss();
				Toast.makeText(EmployeeMateSelectActivity.this, "服务器出错，请重试", Toast.LENGTH_LONG).show();
			}
		};
		// Passing a null body makes Volley send this as a GET.
		JsonObjectRequest jsonObjectRequest =  new JsonObjectRequest(url, null, listener, errorListener);

		mQueue.add(jsonObjectRequest);
	}

	private void pushListView(JSONObject jsonObject) {
		JSONArray mateArray = jsonObject.optJSONArray("results");
		// Only a non-empty results array replaces the list; an empty or missing one keeps whatever
		// is already shown.
		if (mateArray != null && mateArray.length() > 0) {
			mList.clear();
			for (int j = 0; j < mateArray.length(); j++) {
				JSONObject mateObject = mateArray.optJSONObject(j);

				EmployeeMate m = new EmployeeMate();
				// Each array element is turned into an entry by EmployeeMate.parseJSONValue.
				m.parseJSONValue(mateObject);
				mList.add(m);
			}

			mListViewAdapter.notifyDataSetChanged();
		}
	}

	private void doForwardMessage() {
		// A negative selected index means no row has been tapped yet, so a toast asks for a
		// recipient and nothing is sent.
		if (mListViewAdapter.getSelectedIndex() < 0) {
			Toast.makeText(this, "请选择一个接收人", Toast.LENGTH_SHORT).show();
		}
		else {
			mProgressDialog.show();
			EmployeeMate m = mListViewAdapter.getItem(mListViewAdapter.getSelectedIndex());

			JSONObject postBody = new JSONObject();
			// If a put fails, the trace is printed and the request is still sent with whichever
			// fields were set.
			try {
				postBody.put("id", mPushMessage.getId());
				postBody.put("workNo", m.getWorkNo());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String url = "http://phone.hospital.example:8081/phone/api/Forward";
			Response.Listener<JSONObject> listener =  new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					mProgressDialog.dismiss();
					if (response.optBoolean("status")) {
						// On a false status the server's message is shown and the screen stays
						// open for another attempt.
						allFinish();
					} else {
						Toast.makeText(EmployeeMateSelectActivity.this, response.optString("message"), Toast.LENGTH_LONG).show();
					}
				}
			};
			Response.ErrorListener errorListener =   new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mProgressDialog.dismiss();
					Toast.makeText(EmployeeMateSelectActivity.this, "服务器出错", Toast.LENGTH_LONG).show();
				}
			};
			// A non-null body makes Volley send this as a POST.
			JsonObjectRequest jsonObjectRequest =  new JsonObjectRequest(url, postBody, listener, errorListener);
			mQueue.add(jsonObjectRequest);

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stores the tapped row as the single selection and redraws so the adapter can mark it; a
		// later tap replaces it.
		mListViewAdapter.setSelectedIndex(position);
		mListViewAdapter.notifyDataSetChanged();
	}

	private void allFinish() {
		// The result is set before finish so the launching screen receives RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}

}
