/*
 * Robolectric tests of the employee and department detail screens: calling their numbers, copying
 * an employee into the phone's contacts, and adding and removing favourites, which are kept per
 * signed-in user id. Models are parsed from the same server data Support prepares. The favourite
 * menu item is driven through a RoboMenu built on demand.
 */
package com.torvono.hospitalcontact;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.View;

import com.torvono.hospitalcontact.model.Department;
import com.torvono.hospitalcontact.model.Employee;
import com.torvono.hospitalcontact.model.User;
import com.torvono.hospitalcontact.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** The details' calls, adding to the phone's contacts, and favourites kept per user. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	/** The phone's contacts provider, recording what is inserted. */
	public static class ContactsProvider extends ContentProvider {
		/**
		 * Static so the test can read what the screen inserted. It stays filled across tests, so
		 * the test that registers the provider clears it first.
		 */
		static final List<ContentValues> INSERTED = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// A copy is stored so that later changes to the caller's values do not alter the
			// record.
			INSERTED.add(new ContentValues(values));
			// Returns the given URI with the insert count added as its id, so the first insert
			// gets id 1.
			return ContentUris.withAppendedId(uri, INSERTED.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Queries return no cursor. The tests only check inserts.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Parses the employee at this index of the server's employees array, the same data the screens
	 * were synced with.
	 */
	private Employee employee(int index) throws Exception {
		Employee employee = new Employee();
		employee.parseJSONValue(Support.serverData().getJSONArray("employees").getJSONObject(index));
		return employee;
	}

	private static String favoriteTitle(Activity details) {
		// A new menu is built on each call, so the title reflects the favourite state that
		// onCreateOptionsMenu sets for it.
		RoboMenu menu = new RoboMenu(details);
		details.onCreateOptionsMenu(menu);
		return menu.findItem(R.id.action_setfavorite).getTitle().toString();
	}

	private static String toggleFavorite(Activity details) {
		RoboMenu menu = new RoboMenu(details);
		details.onCreateOptionsMenu(menu);
		// The title is read from the same menu after the selection, so the test expects the
		// handler to relabel that menu item itself.
		details.onOptionsItemSelected(menu.findItem(R.id.action_setfavorite));
		return menu.findItem(R.id.action_setfavorite).getTitle().toString();
	}

	private static String calledNumber(Activity activity, int button) {
		activity.findViewById(button).performClick();
		// Only the next started activity is checked, and it must be a direct call, not a dial. The
		// number comes back as the tel: URI string.
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		return call.getData().toString();
	}

	@Before
	public void signedIn() throws Exception {
		Support.signedInWithSyncedData();
	}

	@Test
	public void employeeDetailsCallBothNumbersAndAddToThePhonesContacts() throws Exception {
		// Registers the recording provider under the contacts authority so that the add-contact
		// button's inserts reach it.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		ContactsProvider.INSERTED.clear();
		Activity details = Robolectric.buildActivity(EmployeeContactDetailsActivity.class,
				new Intent().putExtra("employee", employee(0))).setup().get();

		assertEquals("tel:13800000001", calledNumber(details, R.id.buttonCall));
		assertEquals("tel:0571-86001001", calledNumber(details, R.id.buttonCallHouseTel));
		details.findViewById(R.id.buttonAddContact).performClick();
		// Four inserts are expected. The name is checked in the second and the two numbers in the
		// third and fourth, and the first is not checked.
		assertEquals(4, ContactsProvider.INSERTED.size());
		assertEquals("张伟", ContactsProvider.INSERTED.get(1).getAsString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
		assertEquals("13800000001", ContactsProvider.INSERTED.get(2).getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
		assertEquals("0571-86001001", ContactsProvider.INSERTED.get(3).getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
	}

	@Test
	public void homeTelButtonIsHiddenWhenThereIsNone() throws Exception {
		Activity details = Robolectric.buildActivity(EmployeeContactDetailsActivity.class,
				new Intent().putExtra("employee", employee(1))).setup().get();
		// Employee 1 has no home phone, so that button is removed from the layout while the mobile
		// button stays visible.
		assertEquals(View.GONE, details.findViewById(R.id.buttonCallHouseTel).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.buttonCall).getVisibility());
	}

	@Test
	public void favouritesAreKeptPerUserAndRemovedAgain() throws Exception {
		Intent intent = new Intent().putExtra("employee", employee(0));
		Activity details = Robolectric.buildActivity(EmployeeContactDetailsActivity.class, intent).setup().get();
		// The first signed-in user starts without this favourite, and toggling changes the label
		// to the remove text.
		assertEquals("添加常用", favoriteTitle(details));
		assertEquals("取消常用", toggleFavorite(details));

		User other = SharedPreferencesUtils.getLoginInfo(details);
		// Changing only the saved user id makes a new details screen show the employee as not a
		// favourite, so favourites are keyed by user id.
		other.setId(2);
		SharedPreferencesUtils.saveLoginInfo(details, other);
		Activity othersDetails = Robolectric.buildActivity(EmployeeContactDetailsActivity.class, intent).setup().get();
		assertEquals("添加常用", favoriteTitle(othersDetails));

		// Restoring id 1 brings the favourite back. Removing it leaves the favourite table empty,
		// which shows no row was stored for user 2.
		other.setId(1);
		SharedPreferencesUtils.saveLoginInfo(details, other);
		Activity again = Robolectric.buildActivity(EmployeeContactDetailsActivity.class, intent).setup().get();
		assertEquals("取消常用", favoriteTitle(again));
		assertEquals("添加常用", toggleFavorite(again));
		assertEquals(0, ((BaseActivity) again).getHelper().getFavoriteEmployeeDataDao().countOf());
	}

	@Test
	public void departmentDetailsCallAndKeepAFavourite() throws Exception {
		Department department = new Department();
		// This is the department at index 1 of the server data, whose id the test expects to be 2.
		department.parseJSONValue(Support.serverData().getJSONArray("departments").getJSONObject(1));
		Activity details = Robolectric.buildActivity(DepartmentContactDetailsActivity.class,
				new Intent().putExtra("department", department)).setup().get();

		assertEquals("tel:0571-87001002", calledNumber(details, R.id.buttonCall));
		assertEquals("取消常用", toggleFavorite(details));
		// The stored favourite holds the department itself, read back through the favourite DAO.
		// Toggling again must empty the table.
		assertEquals(2, ((BaseActivity) details).getHelper().getFavoriteDepartmentDataDao().queryForAll().get(0).getDepartment().getDeptId());
		assertEquals("添加常用", toggleFavorite(details));
		assertEquals(0, ((BaseActivity) details).getHelper().getFavoriteDepartmentDataDao().countOf());
	}
}
