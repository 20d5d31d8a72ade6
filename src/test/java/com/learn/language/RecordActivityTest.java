/*
 * Runs the whole record-and-play path against a fake MediaStore provider. The word screen's voice
 * button opens RecordActivity for the first word, and the first record tap only requests the
 * microphone. After permission is granted, a tap records into a MediaStore entry. The word screen
 * then finds that entry by name and plays it.
 */
package com.learn.language;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.TextView;

import com.language.learnjapan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

	/** The host's MediaStore, which Robolectric lacks: entries by display name, each a file. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Entry ids are list positions plus one, so the first insert gets id 1.
		 */
		private final ArrayList<String> names = new ArrayList<>();

		public Uri insert(Uri uri, ContentValues values) {
			names.add(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
			return ContentUris.withAppendedId(uri, names.size());
		}

		/**
		 * Answers lookups by display name only: each stored name is compared with the first
		 * selection argument. Matching rows hold the id, then the name, so the projection must
		 * list two columns in that order.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (int i = 0; i < names.size(); i++) if (names.get(i).equals(args[0])) cursor.addRow(new Object[] {i + 1, args[0]});
			return cursor;
		}

		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Each entry is a file in the cache directory named after the URI's last segment,
			// which is the id; the mode string is parsed as for openFileDescriptor.
			return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private String text(RecordActivity record, int id) {
		return ((TextView) record.findViewById(id)).getText().toString();
	}

	@Test
	public void recordButtonRecordsIntoTheEntryThatPlayPlays() throws Exception {
		// Registers the fake under the MediaStore authority, so content-resolver calls from both
		// screens reach it.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		// A language with no texts falls back to English.
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("languageList", "vi").commit();
		MainActivity words = Screens.load(MainActivity.class, null).get();
		// The voice button opens the record screen for the current item, the first word.
		words.btnVoice.performClick();

		Intent intent = shadowOf(words).getNextStartedActivity();
		assertEquals("mizu", intent.getStringExtra("audio"));
		RecordActivity record = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
		assertEquals("水 mizu water", text(record, R.id.tvKorean) + " " + text(record, R.id.tvKorean1) + " " + text(record, R.id.tvEnglish));

		record.findViewById(R.id.btnRecord).performClick();
		assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(record).getLastRequestedPermission().requestedPermissions[0]);
		// Without permission, no recorder is created.
		assertNull(record.recorder);

		shadowOf(record.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		record.findViewById(R.id.btnRecord).performClick();
		MediaRecorder recorder = record.recorder;
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
		assertEquals("Stop", text(record, R.id.btnRecord));
		// The first insert got id 1, and the word screen's lookup finds it under the name "mizu".
		assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), 1), words.findAudioUri("mizu"));

		record.findViewById(R.id.btnRecord).performClick();
		// Stopping has released the recorder.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		assertEquals("Record", text(record, R.id.btnRecord));

		words.btnPlay.performClick();
		// No toast appears, because a recording was found and the no-recording notice is skipped.
		assertNull(ShadowToast.getLatestToast());
		assertTrue(words.mediaPlayer.isPlaying());
	}

}
