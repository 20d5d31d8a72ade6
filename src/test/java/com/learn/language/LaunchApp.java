/*
 * Resolves the package's launcher activity from the manifest and loads it with Screens.load. It
 * prints the toolbar title and each adapter row on one line, then draws the decor view into a
 * bitmap and saves it as a PNG. Native graphics mode makes the drawing produce real pixels.
 */
package com.learn.language;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.language.learnjapan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): launches the app as Android does, prints its title and rows and
 * writes target/screenshot.png. Run by -Dtest=LaunchApp, outside the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {

		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.language.learnjapan");
		// asSubclass fails unless the launcher is a BaseActivity, which is where the adapter and
		// listView fields used below come from.
		Class<? extends BaseActivity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(BaseActivity.class);
		BaseActivity activity = Screens.load(launcher, intent).get();

		System.out.println(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
		for (int i = 0; i < activity.adapter.getCount(); i++) {
			System.out.println(((TextView) activity.adapter.getView(i, null, activity.listView)).getText().toString().replace('\n', ' '));
		}

		View decor = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; createBitmap throws on zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// FileOutputStream does not create the target directory, so it must already exist.
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

	}

}
