/*
 * Checks that the total-shift tab's summary button opens RotaListActivity and that its search
 * narrows the rota list, first by a date range and then by the department chosen in the spinner.
 * The server data gives three rotas unfiltered, two within the December range, and one for
 * department id 2. The rotas and the four-entry department spinner both load asynchronously. The
 * test ends by opening a row in RotaEditActivity.
 */
package com.torvono.hospitalcontact;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.torvono.hospitalcontact.model.Rota;

import hospital.PhoneApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The total-shift tab's summary opens the rotas, searched by dates and department; a row opens its edit. */
@RunWith(RobolectricTestRunner.class)
public class RotaTest {

	@Test
	public void summaryOpensRotasSearchedByDatesAndTheSpinnersDepartment() throws Exception {
		PhoneApiServer.start();
		Support.signedInWithSyncedData();
		HomeMenuActivity home = Robolectric.buildActivity(HomeMenuActivity.class).setup().get();
		((RadioGroup) home.findViewById(R.id.bottom_radiogroup)).check(R.id.general_shift_btn);
		// Checking the radio button switches the tab; idling runs the posted work so the summary
		// button is in place.
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.button_summary).performClick();
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(RotaListActivity.class.getName(), opened.getComponent().getClassName());

		final RotaListActivity rotas = Robolectric.buildActivity(RotaListActivity.class, opened).setup().get();
		final ListView list = (ListView) rotas.findViewById(R.id.listview);
		final Spinner departments = (Spinner) rotas.findViewById(R.id.spinner_department);
		// Both adapters fill from separate replies, and waiting for both keeps the later
		// setSelection from landing on an empty spinner.
		Support.waitUntil(() -> list.getAdapter().getCount() == 3 && departments.getAdapter().getCount() == 4);

		((EditText) rotas.findViewById(R.id.edittext_datetime_start)).setText("2026-12-01");
		((EditText) rotas.findViewById(R.id.edittext_datetime_end)).setText("2026-12-31");
		// Dates are typed as yyyy-MM-dd; both bounds together cut the three rotas to two.
		rotas.findViewById(R.id.button_search).performClick();
		Support.waitUntil(() -> list.getAdapter().getCount() == 2);

		departments.setSelection(2); // 外科, id 2
		// Position 2 and item id 2 coincide here, and the assertion fixes that the search is given
		// the selected department's id.
		assertEquals(2, departments.getSelectedItemId());
		rotas.findViewById(R.id.button_search).performClick();
		// The date range still applies, so both filters together leave one rota.
		Support.waitUntil(() -> list.getAdapter().getCount() == 1);
		Rota rota = (Rota) list.getAdapter().getItem(0);
		assertEquals("急诊手术交接", rota.getDescription());
		assertEquals("外科", rota.getDepartment().getName());

		shadowOf(list).performItemClick(0);
		Intent edit = shadowOf(rotas).getNextStartedActivity();
		RotaEditActivity editor = Robolectric.buildActivity(RotaEditActivity.class, edit).setup().get();
		// The editor's spinner also has four entries, so it gets the same department list as the
		// rota list.
		assertEquals(4, ((Spinner) editor.findViewById(R.id.spinner_department)).getAdapter().getCount());
	}
}
