/*
 * load builds and resumes a screen and tells the MediaPlayer shadow that every source lasts 500 ms
 * with no preparation delay. It then polls until the progress bar is gone.
 */
package com.learn.language;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

/**
 * Test helpers: the database loads off the main thread, and Robolectric's MediaPlayer needs to be
 * told of its media.
 */
final class Screens {

	static void waitFor(BooleanSupplier done) throws InterruptedException {

		// Polls up to 500 times, 10 ms apart (about five seconds), running pending main-looper
		// tasks each time so posted results arrive. On timeout it returns without error, and the
		// caller's assertions report the failure.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}

	}

	static <T extends BaseActivity> ActivityController<T> load(Class<T> type, Intent intent) throws InterruptedException {

		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		waitFor(() -> controller.get().progressBar.getVisibility() == View.GONE);
		return controller;

	}

}
