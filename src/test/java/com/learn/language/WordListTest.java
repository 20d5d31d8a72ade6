/*
 * Robolectric tests of the word list screen, each starting MainActivity through Screens.load. They
 * cover the launcher entry, the examples button, and row taps that highlight, mark read and play.
 * They also cover the play, play-all and slow buttons, how leaving adds read counts to the
 * progress table, and ads by premium setting. assertPlaying checks that the player runs the given
 * raw resource through its android.resource URI.
 */
package com.learn.language;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.language.learnjapan.R;

import app.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class WordListTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private MainActivity start() throws InterruptedException {
		return Screens.load(MainActivity.class, null).get();
	}

	private void assertPlaying(MainActivity activity, int raw) {
		assertTrue(activity.mediaPlayer.isPlaying());
		assertEquals("android.resource://com.language.learnjapan/raw/" + raw, shadowOf(activity.mediaPlayer).getSourceUri().toString());
	}

	@Test
	public void launcherOpensTheWordListBehindThePackageCheck() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

		MainActivity activity = start();
		assertEquals("Learn Japanese", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
		// Four words are seeded.
		assertEquals(4, activity.listView.getCount());
		assertEquals(View.VISIBLE, activity.btnExample.getVisibility());
		assertTrue(activity.isFinishing());
		assertEquals(app.getColor(R.color.colorPrimaryDark1), activity.getWindow().getStatusBarColor());

		shadowOf(activity).clickMenuItem(android.R.id.home);
		// The home item starts the right_in enter transition.
		assertEquals(R.anim.right_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void examplesButtonOpensTheExamplesOfTheListedWords() throws Exception {
		MainActivity activity = start();
		activity.btnExample.performClick();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ExampleActivity.class.getName(), intent.getComponent().getClassName());
		// The ids of all four listed words, comma-joined, and a title that appends "Examples" to
		// the app name.
		assertEquals("1,2,3,4", intent.getStringExtra("wordId"));
		assertEquals("Learn Japanese Examples", intent.getStringExtra("title"));
	}

	@Test
	public void rowTapHighlightsMarksReadAndPlaysOrToasts() throws Exception {
		MainActivity activity = start();
		// Tapping row 1 highlights it, stores it as read under the word key, and plays its bundled
		// sound.
		activity.listView.performItemClick(null, 1, 1);

		assertEquals(app.getColor(R.color.colorAccent), ((ColorDrawable) activity.adapter.getView(1, null, null).getBackground()).getColor());
		try (DatabaseHelper helper = new DatabaseHelper(app)) {
			assertEquals(1, helper.loadDetails(1, null).get(1).isRead);
		}
		assertPlaying(activity, R.raw.neko);

		// An audio name with no raw resource gives the next-version notice instead.
		activity.details.get(2).audio = "missing";
		activity.listView.performItemClick(null, 2, 2);
		assertEquals(app.getString(R.string.label_notification_next_version), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playWithoutARecordingToastsAndPlaysTheBundledSound() throws Exception {
		MainActivity activity = start();
		// No recording exists for the current item, so play shows a toast and falls back to the
		// bundled sound.
		activity.btnPlay.performClick();

		assertEquals(app.getString(R.string.label_notification_record), ShadowToast.getTextOfLatestToast());
		assertPlaying(activity, R.raw.mizu);
	}

	@Test
	public void playAllWalksTheListWrapsAndStopsOnTap() throws Exception {
		MainActivity activity = start();
		// Starting at the last index, play-all plays that item. Each completion moves to the next
		// item, wrapping to index 0, and a second tap stops and clears the player.
		activity.currentIndex = 3;
		activity.btnPlayAll.performClick();
		assertPlaying(activity, R.raw.yama);

		shadowOf(activity.mediaPlayer).invokeCompletionListener();
		assertPlaying(activity, R.raw.mizu);
		shadowOf(activity.mediaPlayer).invokeCompletionListener();
		assertPlaying(activity, R.raw.neko);

		activity.btnPlayAll.performClick();
		assertNull(activity.mediaPlayer);
	}

	/** Robolectric keeps no playback speed: this does. */
	@Implements(MediaPlayer.class)
	public static class ShadowSpeedMediaPlayer extends ShadowMediaPlayer {
		/**
		 * Keeps the last params set, so getPlaybackParams returns them.
		 */
		private PlaybackParams params = new PlaybackParams();

		@Implementation
		protected PlaybackParams getPlaybackParams() { return params; }

		@Implementation
		protected void setPlaybackParams(PlaybackParams params) { this.params = params; }
	}

	@Test
	@Config(shadows = ShadowSpeedMediaPlayer.class)
	public void slowPlaysTheCurrentItemAtSevenTenths() throws Exception {
		MainActivity activity = start();
		activity.btnVolume.performClick();

		assertPlaying(activity, R.raw.mizu);
		// Checks that the slow button set a speed of exactly 0.7.
		assertEquals(0.7f, activity.mediaPlayer.getPlaybackParams().getSpeed(), 0);
	}

	@Test
	public void leavingAddsEachNewlyReadItemOnceAcrossVisits() throws Exception {
		// Each row lists three tapped positions and the total expected afterwards for subId 1
		// under "korean". The first visit newly reads rows 0 and 1, since the repeat tap adds
		// nothing, giving 2. The second visit newly reads only row 2, giving 3.
		for (int[] visit : new int[][] {{0, 1, 1, 2}, {0, 0, 2, 3}}) {
			ActivityController<MainActivity> controller = Screens.load(MainActivity.class, null);
			controller.get().listView.performItemClick(null, visit[0], 0);
			controller.get().listView.performItemClick(null, visit[1], 0);
			controller.get().listView.performItemClick(null, visit[2], 0);
			// Pausing and stopping the screen is when the counts are written.
			controller.pause().stop();
			try (DatabaseHelper helper = new DatabaseHelper(app)) {
				assertEquals(visit[3], DatabaseUtils.longForQuery(helper.getReadableDatabase(),
						"SELECT count FROM progress WHERE isTotal = 1 AND subId = 1 AND key = 'korean'", null));
			}
		}
	}

	@Test
	public void aFreeUserGetsAdsAndAPremiumUserNone() throws Exception {
		ViewGroup ads = start().findViewById(R.id.includeAds);
		// A free user produces one AdManager log line and one child in the ad container.
		assertEquals(1, ShadowLog.getLogsForTag("AdManager").size());
		assertEquals(1, ads.getChildCount());
		assertEquals(View.VISIBLE, ads.getVisibility());

		ShadowLog.clear();
		// With premium set, no ad is requested and the container stays empty.
		app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("premium", true).commit();
		ads = start().findViewById(R.id.includeAds);
		assertTrue(ShadowLog.getLogsForTag("AdManager").isEmpty());
		assertEquals(0, ads.getChildCount());
	}

}
