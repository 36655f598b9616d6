/*
 * Live search over the employees and departments held by the application object. Each text change
 * rebuilds the shared mContacts list that ContactListAdapter displays, and a tap opens the details
 * screen for that contact. Employees are ordered by which field matched first, and departments
 * follow after all employees.
 */
package com.torvono.hospitalcontact;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.torvono.hospitalcontact.adapter.ContactListAdapter;
import com.torvono.hospitalcontact.adapter.model.Contact;
import com.torvono.hospitalcontact.model.Department;
import com.torvono.hospitalcontact.model.Employee;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录搜索
 */
public class ContactSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private EditText mEditTextSearch;
	private ListView mListView;
	/**
	 * The adapter holds this same list instance; searchData changes it in place and then notifies
	 * the adapter, so the list must not be reassigned.
	 */
	private List<Contact> mContacts = new ArrayList<Contact>();
	private ContactListAdapter mContactListAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		this.setContentView(R.layout.activity_contact_search);
		mEditTextSearch = (EditText)findViewById(R.id.edittextSearch);
		mListView = (ListView)findViewById(R.id.listview);
		mContactListAdapter = new ContactListAdapter(this, mContacts);
		mListView.setAdapter(mContactListAdapter);
		mListView.setOnItemClickListener(this);
		mEditTextSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every change, deletions included, so clearing the box clears the
				// results.
				searchData();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.action_settings:
			
			// Consumes the settings item without doing anything else.
			return true;
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * 搜索
	 */
	private void searchData() {
		mContacts.clear();
		String filterStr = mEditTextSearch.getText().toString().trim().toLowerCase();
		if (filterStr.length() > 0) {
			List<Contact> NameData = new ArrayList<Contact>();//姓名搜索
			List<Contact> EmployeeMobileData = new ArrayList<Contact>();//手机号码搜索
			List<Contact> HouseTelData = new ArrayList<Contact>();//家庭电话搜索
			List<Contact> NameCodeData = new ArrayList<Contact>();//姓名简码搜索
			List<Contact> SubDeptCodeData = new ArrayList<Contact>();//所属科室简码搜索
			for(Employee e : this.getMyApplication().getEmployees()){
				if(e.getEmployeeName() != null && e.getEmployeeName().toLowerCase().indexOf(filterStr) >= 0){
					NameData.add(new Contact(e));
				}else if(e.getEmployeeNameCode() != null && e.getEmployeeNameCode().toLowerCase().indexOf(filterStr) >= 0){
					NameCodeData.add(new Contact(e));
				}else if(e.getEmployeeMobile() != null && e.getEmployeeMobile().toLowerCase().indexOf(filterStr) >= 0){
					EmployeeMobileData.add(new Contact(e));
				}else{
					if(e.getHouseTel() != null && e.getHouseTel().toLowerCase().indexOf(filterStr) >= 0){
						HouseTelData.add(new Contact(e));
					}else if(e.getSubDeptCode() != null && e.getSubDeptCode().toLowerCase().indexOf(filterStr) >= 0){
						SubDeptCodeData.add(new Contact(e));
					}
				}
			}
			mContacts.addAll(NameData);
			mContacts.addAll(NameCodeData);
			mContacts.addAll(EmployeeMobileData);
			mContacts.addAll(HouseTelData);
			mContacts.addAll(SubDeptCodeData);
			// A department is added once if its name, phone or code matches; departments always
			// come after all employees.
			for(Department d : this.getMyApplication().getDepartments()){
				if((d.getDeptName() != null && d.getDeptName().toLowerCase().indexOf(filterStr) >= 0)||
						(d.getDeptTel() != null && d.getDeptTel().toLowerCase().indexOf(filterStr) >= 0)||
						(d.getDeptCode() != null && d.getDeptCode().toLowerCase().indexOf(filterStr) >= 0)){
					mContacts.add(new Contact(d));
				}
			}
		}
		// Also called when the text is empty, so the emptied list is shown.
		mContactListAdapter.notifyDataSetChanged();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Department contacts open the department details; any other contact type opens the
		// employee details.
		Contact contact = mContactListAdapter.getItem(position);
		if (contact.getContactType() == Contact.ContactType.Department) {//科室条目的点击事件
			Intent intent = new Intent(ContactSearchActivity.this, DepartmentContactDetailsActivity.class);
			intent.putExtra("department", contact.getDepartment());
			startActivity(intent);
		} else {//员工条目的点击事件
			Intent intent = new Intent(ContactSearchActivity.this, EmployeeContactDetailsActivity.class);
			intent.putExtra("employee", contact.getEmployee());
			startActivity(intent);
		}
	}
	
}
