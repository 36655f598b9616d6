/*
 * Shows an edit screen for one rota entry, with a department spinner. onCreate reads a Rota and a
 * department list from the launching Intent's extras and copies the departments into the field
 * list. initViews then builds the spinner adapter over that same list, so the copy has to happen
 * first.
 */
package com.torvono.hospitalcontact;

import android.os.Bundle;
import android.view.Window;
import android.widget.Spinner;

import com.torvono.hospitalcontact.adapter.SimpleModelSpinnerAdapter;
import com.torvono.hospitalcontact.model.Model_IdName;
import com.torvono.hospitalcontact.model.Rota;

import java.util.ArrayList;

public class RotaEditActivity extends BaseActivity {
    private ArrayList<Model_IdName> mDepartmentList = new ArrayList<>();
    private Spinner mDepartmentSpinner;
    private Rota mRota;
    private SimpleModelSpinnerAdapter mSimpleSpinnerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rota_edit);
        this.mRota = (Rota) getIntent().getSerializableExtra("Rota");
        ArrayList<Model_IdName> departmentList = (ArrayList<Model_IdName>) getIntent().getSerializableExtra("Departments");
        // A missing or empty list is skipped, which leaves mDepartmentList empty and the spinner
        // with no choices.
        if (departmentList != null && !departmentList.isEmpty()) {
            this.mDepartmentList.addAll(departmentList);
        }
        initViews();
    }

    private void initViews() {
        this.mDepartmentSpinner = (Spinner) findViewById(R.id.spinner_department);
        // The adapter is given the field list itself, so it only shows what onCreate copied in
        // before this call.
        this.mSimpleSpinnerAdapter = new SimpleModelSpinnerAdapter(this, this.mDepartmentList);
        this.mDepartmentSpinner.setAdapter(this.mSimpleSpinnerAdapter);
    }
}
