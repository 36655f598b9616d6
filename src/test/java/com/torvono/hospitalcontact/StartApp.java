/*
 * Checks nothing: it starts PhoneApiServer, finds the launcher activity through the package
 * manager's launch intent, sets it up in Robolectric and saves its decor view as a PNG. NATIVE
 * graphics mode makes the draw produce real pixels.
 */
package com.torvono.hospitalcontact;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import hospital.PhoneApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the stand-in server, launches the app's launcher activity in
 * Robolectric as the host does, and saves a picture of its screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		PhoneApiServer.start();
		Intent launch = Support.context().getPackageManager().getLaunchIntentForPackage(Support.context().getPackageName());
		// The launcher class is read from the launch intent, so renaming the launcher needs no
		// change here.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		View screen = activity.getWindow().getDecorView();
		// The size is taken from the decor view after setup has laid it out; createBitmap throws
		// on a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if target/
		// does not exist.
		File png = new File("target/start-screen.png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen of " + launcher.getSimpleName() + ": " + png);
	}
}
