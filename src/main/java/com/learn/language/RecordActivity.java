/*
 * Shows the item's texts from the intent extras and toggles recording with one button. A tap asks
 * for microphone permission if it is missing; otherwise it starts an AAC recording in an MPEG-4
 * container, and the next tap stops it. recorder is non-null exactly while recording, which is
 * what onClick and onStop test. The button's label and color follow that state through
 * showRecording.
 */
package com.learn.language;

import android.Manifest;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.language.learnjapan.R;

import app.core.AppUtils;

import java.io.File;
import java.io.IOException;

/**
 * Records the user's voice for the item passed as "korean", "korean1", "english" and "audio", to
 * where BaseActivityAll.playFile looks for it: from API 29 a MediaStore audio entry named audio,
 * below that audioDir + audio + ".mp3".
 */
public class RecordActivity extends BaseActivityAll implements View.OnClickListener {

	protected MediaRecorder recorder;
	private Button btnRecord;
	private String audio;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.record_screen);

		setupToolbar(getString(R.string.label_record));

		Bundle bundle = getIntent().getExtras();
		((TextView) findViewById(R.id.tvKorean)).setText(bundle.getString("korean"));
		((TextView) findViewById(R.id.tvKorean1)).setText(bundle.getString("korean1"));
		((TextView) findViewById(R.id.tvEnglish)).setText(bundle.getString("english"));
		// Names the MediaStore entry or the file that the recording goes to.
		audio = bundle.getString("audio");

		btnRecord = findViewById(R.id.btnRecord);
		btnRecord.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		if (recorder != null) {

			stopRecording();

		} else if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

			// Request code 1. This tap does nothing else, so once permission is granted the user
			// taps again to record.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);

		} else {

			startRecording();

		}

	}

	private void startRecording() {

		try {

			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// The format must be set before the encoder, as MediaRecorder's state order requires.
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

				ContentValues values = new ContentValues();
				values.put(MediaStore.Audio.Media.DISPLAY_NAME, audio);
				values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp4");
				// From API 29 the recording goes into a newly inserted MediaStore audio entry on
				// external storage, named by audio.
				Uri uri = getContentResolver().insert(MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), values);
				// The descriptor is read by prepare().
				try (ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(uri, "w")) {

					// The output descriptor must be set before prepare; the try block closes this
					// copy of the descriptor right after prepare.
					recorder.setOutputFile(pfd.getFileDescriptor());
					recorder.prepare();

				}

			} else {

				// Below API 29 the directory is created first; an existing directory is left as it
				// is.
				new File(audioDir).mkdirs();
				recorder.setOutputFile(audioDir + audio + ".mp3");
				recorder.prepare();

			}

			recorder.start();
			showRecording(true);

		} catch (IOException e) {

			e.printStackTrace();
			// Releases the half-built recorder and clears the field, so the next tap starts fresh.
			recorder.release();
			recorder = null;

		}

	}

	private void stopRecording() {

		// After release the recorder cannot be used again, hence the field is set to null.
		recorder.stop();
		recorder.release();
		recorder = null;
		showRecording(false);

	}

	private void showRecording(boolean recording) {

		btnRecord.setText(recording ? R.string.label_stop : R.string.label_record);
		btnRecord.setBackgroundColor(AppUtils.getColor(this, recording ? R.color.colorRecording : R.color.colorIdle));

	}

	@Override
	protected void onStop() {

		super.onStop();

		// Leaving keeps what has been recorded so far.
		if (recorder != null) stopRecording();

	}

}
