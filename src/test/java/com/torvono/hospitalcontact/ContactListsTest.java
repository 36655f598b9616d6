/*
 * Robolectric tests of the home menu's two contact lists and the three search screens, run on data
 * already synced for a signed-in user. Lists are found in the ViewPager by adapter class and their
 * rows are read back as names. Clicks are checked through the intent they start and the model in
 * its extras.
 */
package com.torvono.hospitalcontact;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.torvono.hospitalcontact.adapter.ContactListAdapter;
import com.torvono.hospitalcontact.adapter.DepartmentContactListAdapter;
import com.torvono.hospitalcontact.adapter.EmployeeContactListAdapter;
import com.torvono.hospitalcontact.adapter.model.Contact;
import com.torvono.hospitalcontact.model.Department;
import com.torvono.hospitalcontact.model.Employee;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The contacts tab's two lists, their search bar, and the search of all contacts. */
@RunWith(RobolectricTestRunner.class)
public class ContactListsTest {

	/**
	 * Built again before every test, after Support prepares the signed-in user and synced data.
	 */
	private HomeMenuActivity home;

	@Before
	public void home() throws Exception {
		Support.signedInWithSyncedData();
		home = Robolectric.buildActivity(HomeMenuActivity.class).setup().get();
	}

	/**
	 * Reads every row through the adapter and unwraps the mixed list's Contact items to their
	 * employee or department, so one helper serves all four kinds of list. Any other item type
	 * would fail the Department cast.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Contact) {
				Contact c = (Contact) item;
				item = c.getContactType() == Contact.ContactType.Department ? c.getDepartment() : c.getEmployee();
			}
			names.add(item instanceof Employee ? ((Employee) item).getEmployeeName() : ((Department) item).getDeptName());
		}
		return names;
	}

	/**
	 * The list is read right after the text is set, so the expected names appear only if the
	 * search filters at once on the text change.
	 */
	private static List<String> search(ListView list, EditText box, String text) {
		box.setText(text);
		return names(list);
	}

	@Test
	public void employeeListIsSortedByNameCodeWithoutManagersAndARowOpensDetails() {
		// The employee tab is sorted by name code, and managers are left out of it.
		ListView list = Support.listWith(home.findViewById(R.id.viewpager), EmployeeContactListAdapter.class);
		assertEquals("[李娜, 刘洋, 王强, 张伟]", names(list).toString()); // 赵敏 is a manager

		// Row 2 is the third name in the sorted list, expected to have public id 1003. The details
		// screen receives the whole Employee as a Serializable extra.
		shadowOf(list).performItemClick(2);
		Intent details = shadowOf(home).getNextStartedActivity();
		assertEquals(EmployeeContactDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1003", ((Employee) details.getSerializableExtra("employee")).getPublicId());
	}

	@Test
	public void departmentListIsSortedByCodeAndARowOpensDetails() {
		// Departments are sorted by department code, and row 1 opens the details of department id
		// 1.
		ListView list = Support.listWith(home.findViewById(R.id.viewpager), DepartmentContactListAdapter.class);
		assertEquals("[急诊科, 内科, 外科]", names(list).toString());

		shadowOf(list).performItemClick(1);
		Intent details = shadowOf(home).getNextStartedActivity();
		assertEquals(DepartmentContactDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(1, ((Department) details.getSerializableExtra("department")).getDeptId());
	}

	@Test
	public void employeeSearchFromPageOneOrdersItsMatchesAndTakesNameAtSubDept() {
		// Tapping the search box on page one opens the employee search. The test builds that
		// activity from the exact intent that was started, so its extras carry over.
		home.findViewById(R.id.edittextSearch).performClick();
		Intent opened = shadowOf(home).getNextStartedActivity();
		EmployeeSearchActivity search = Robolectric.buildActivity(EmployeeSearchActivity.class, opened).setup().get();
		ListView list = (ListView) search.findViewById(R.id.listview);
		EditText box = (EditText) search.findViewById(R.id.edittextSearch);

		assertEquals("[王强, 刘洋]", search(list, box, "W").toString()); // name code before sub-dept code
		// A mobile number and a home phone number each match exactly one employee, so the search
		// covers phone fields as well as names.
		assertEquals("[李娜]", search(list, box, "13800000002").toString());
		assertEquals("[张伟]", search(list, box, "0571-86001001").toString());
		// The test's name calls the "@" form name at sub-department. It narrows results: "l@wk"
		// keeps one of the two employees that "@wk" matches.
		assertEquals("[刘洋]", search(list, box, "l@wk").toString());
		assertEquals("[刘洋, 王强]", search(list, box, "@wk").toString());
		// After the "@wk" search the list has two rows, so row 1 is the second match, with public
		// id 1003.
		shadowOf(list).performItemClick(1);
		assertEquals("1003", ((Employee) shadowOf(search).getNextStartedActivity().getSerializableExtra("employee")).getPublicId());
		assertEquals("[]", search(list, box, "赵").toString()); // managers are not in the list searched
	}

	@Test
	public void departmentSearchFromPageTwoMatchesNameTelAndCode() {
		((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
		// Moving the pager to page 1 first makes the same search box open the department search
		// instead.
		home.findViewById(R.id.edittextSearch).performClick();
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(DepartmentSearchActivity.class.getName(), opened.getComponent().getClassName());
		DepartmentSearchActivity search = Robolectric.buildActivity(DepartmentSearchActivity.class, opened).setup().get();
		ListView list = (ListView) search.findViewById(R.id.listview);
		EditText box = (EditText) search.findViewById(R.id.edittextSearch);

		// Department search matches the name, the phone number and the code. "k" matches all three
		// departments, listed in the same order as on the department tab.
		assertEquals("[外科]", search(list, box, "外").toString());
		assertEquals("[外科]", search(list, box, "87001002").toString());
		assertEquals("[急诊科, 内科, 外科]", search(list, box, "k").toString());

		// Row 2 of the "k" result is the third department, so the extra must carry department id
		// 2.
		shadowOf(list).performItemClick(2);
		Intent details = shadowOf(search).getNextStartedActivity();
		assertEquals(2, ((Department) details.getSerializableExtra("department")).getDeptId());
	}

	@Test
	public void contactSearchListsEmployeesThenDepartments() {
		// Started without extras. Its list uses the mixed adapter so that results can hold both
		// kinds of contact.
		ContactSearchActivity search = Robolectric.buildActivity(ContactSearchActivity.class).setup().get();
		ListView list = (ListView) search.findViewById(R.id.listview);
		assertTrue(list.getAdapter() instanceof ContactListAdapter);
		// "wk" matches two employees and one department, and the employees come first.
		assertEquals("[刘洋, 王强, 外科]", search(list, (EditText) search.findViewById(R.id.edittextSearch), "wk").toString());

		// A click opens the screen for its row's kind: the department row opens department
		// details, and row 0 opens employee details for public id 1005.
		shadowOf(list).performItemClick(2);
		assertEquals(DepartmentContactDetailsActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
		shadowOf(list).performItemClick(0);
		assertEquals("1005", ((Employee) shadowOf(search).getNextStartedActivity().getSerializableExtra("employee")).getPublicId());
	}
}
