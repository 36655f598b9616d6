/*
 * Checks the version check that HomeMenuActivity runs on start. When the server offers a newer
 * version, the upgrade dialog appears; accepting it downloads the package and starts ACTION_VIEW
 * on the file with the APK MIME type. The second test shows versions compare by number: the
 * server's "1.10" beats the installed "1.9", although "1.9" sorts higher as text.
 */
package com.torvono.hospitalcontact;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import hospital.PhoneApiServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A newer version on the server is offered, downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		PhoneApiServer.start();
		Support.signedInWithSyncedData();
		// Without the needLogin extra, home skips the login and only runs its version check.
		final HomeMenuActivity home = Robolectric.buildActivity(HomeMenuActivity.class).setup().get();
		Support.waitUntil(() -> Support.dialog("版本升级") != null);

		Support.dialog("版本升级").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final Intent[] install = new Intent[1];
		// The one-element array lets the lambda keep the intent it captured; it is reassigned on
		// each poll until non-null.
		Support.waitUntil(() -> (install[0] = shadowOf(home).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		// The downloaded file must hold exactly the body the server serves for the package.
		assertEquals("stand-in package of version 1.1", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void versionNamesCompareByNumber() throws Exception {
		PhoneApiServer.start().data().getJSONObject("version").put("VersionCode", "1.10");
		Support.signedInWithSyncedData();
		// The installed versionName is changed in Robolectric's package manager before the
		// activity reads it.
		shadowOf(Support.context().getPackageManager()).getInternalMutablePackageInfo(Support.context().getPackageName()).versionName = "1.9";
		Robolectric.buildActivity(HomeMenuActivity.class).setup();
		Support.waitUntil(() -> Support.dialog("版本升级") != null);
	}
}
