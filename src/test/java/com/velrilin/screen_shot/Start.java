/*
 * Draws the decor view of a freshly set-up MainActivity into an ARGB_8888 bitmap of the decor
 * view's own size and saves that bitmap as lossless PNG, after draining the main looper so posted
 * work shows in the picture.
 */
package com.velrilin.screen_shot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start of the app, not one of its tests: Robolectric stands in for Android, creates
 * MainActivity on a phone-sized display as the host would, lets it lay out and writes its window
 * to target/start.png. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		
		View window = activity.getWindow().getDecorView();
		// Bitmap.createBitmap throws on a zero width or height, so this relies on the window
		// having been laid out to the display the qualifiers give.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		// A relative path, resolved against the working directory, where target must already
		// exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started MainActivity; its screen is in target/start.png");
	}
}
