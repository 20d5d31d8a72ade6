/*
 * Base activity for the lesson screens: it loads preferences, shows ads to non-premium users, sets
 * up the toolbar and status bar, and plays audio through one shared MediaPlayer. playRawResource
 * plays bundled raw resources, and playFile plays downloaded mp3s by direct path before Android Q
 * or through a MediaStore lookup from Q on. The completion listener defined here only releases the
 * player, and subclasses override playAudio and onCompletion to chain playback. onCreate must run
 * initSettings first, because getRawResourceId, onResume and playAudio all read settings. The
 * activity finishes itself whenever verifyPackage reports a mismatch.
 */
package com.learn.language;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.language.learnjapan.R;
import com.learn.language.dto.DetailDTO;

import app.core.AdManager;
import app.core.AppPreferences;
import app.core.AppUtils;
import app.core.BannerAdListener;
import app.core.SecretValue;
import app.data.KeyConstants;

import java.io.IOException;
import java.util.ArrayList;

public class BaseActivityAll extends AppCompatActivity implements MediaPlayer.OnCompletionListener {

	protected AppPreferences settings;
	protected MediaPlayer mediaPlayer;
	/**
	 * Root folder for downloaded audio before Android Q; files are addressed as audioDir plus name
	 * plus ".mp3".
	 */
	protected String audioDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LearnLanguage/";
	/**
	 * audioEnabled picks play versus stop in setAudioPlaying; slowMode is read by configureAudio
	 * while a player is being set up.
	 */
	protected boolean audioEnabled = true, slowMode, autoPlay = false;
	protected ProgressBar progressBar;
	/**
	 * Cleared and set to null in onDestroy, so code that can run afterwards must null-check it.
	 */
	protected ArrayList<DetailDTO> details = new ArrayList<>();
	protected LinearLayout adContainer;
	protected String title;
	
	private void initSettings() {
		
		settings = AppPreferences.getInstance(this);
		if (verifyPackage()) {
		
			finish();
		
		}

		// Ads are loaded only for non-premium users, and loadAds returns at once when there is no
		// network.
		if (!settings.getPremium()) loadAds();
		
	}

	private void loadAds() {

		if (!AppUtils.isNetworkAvailable(this)) return;

		AdManager.getInstance().showInterstitialOrLoad(this, () -> {});

	}

	private void releasePlayer() {
		
		if (mediaPlayer != null) {
			
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer.setOnCompletionListener(null);
			mediaPlayer = null;
			
		}
		
	}

	/**
	 * Needs a freshly created mediaPlayer. The 0.7 speed applies only when slowMode is set on M or
	 * later, since playback params do not exist below that level.
	 */
	private void configureAudio() {
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			
			AudioAttributes.Builder builder = new AudioAttributes.Builder();
			builder.setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
			mediaPlayer.setAudioAttributes(builder.build());

			if (slowMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

				mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(0.7f));

			}

		} else {
			
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		}
		
	}

	/**
	 * From Q on, the file is looked up by display name without the ".mp3" suffix. When it is not
	 * found, a toast is shown and playback falls back to playAudio(fileName), which tries a raw
	 * resource of that name. prepare() runs synchronously before start().
	 */
	private void playFile(String fileName) {

		try {

			mediaPlayer = new MediaPlayer();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

				Uri uri = findAudioUri(fileName);
				if (uri == null) {

					Toast.makeText(BaseActivityAll.this, getString(R.string.label_notification_record), Toast.LENGTH_SHORT).show();
					releasePlayer();
					playAudio(fileName);
					return;

				}

				ParcelFileDescriptor pfd = getApplicationContext().getContentResolver().openFileDescriptor(uri, "r");
				mediaPlayer.setDataSource(pfd.getFileDescriptor());
				// The descriptor is closed right after setDataSource has taken it.
				pfd.close();

			} else {

				mediaPlayer.setDataSource(audioDir + fileName + ".mp3");

			}

			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.prepare();
			mediaPlayer.start();

		} catch (IOException e) {

			Toast.makeText(BaseActivityAll.this, getString(R.string.label_notification_record), Toast.LENGTH_SHORT).show();
			releasePlayer();
			// In this class a null name makes playAudio return at once; BaseActivity's override
			// plays the current item's raw resource instead.
			playAudio(null);

		}

	}

	private void stopAudio() {
		
		releasePlayer();
		
	}
	
	/**
	 * Returns true when the running package name differs from the value SecretValue builds from
	 * the key constant; callers respond by calling finish().
	 */
	protected boolean verifyPackage() {

		String packageName1 = new SecretValue(KeyConstants.backupKeys).toString();
		return !this.getPackageName().equals(packageName1);

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		initSettings();
	}
	
	/**
	 * Set status bar color.
	 *
	 * @param colorId the color id
	 */
	protected void setStatusBarColor(int colorId) {
	
		try {

			Window window = getWindow();
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			    window.setStatusBarColor(ContextCompat.getColor(this, colorId));
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
	}
	
	/**
	 * Stops a clip that is still playing, then builds an android.resource URI from the numeric id.
	 * If MediaPlayer.create returns null, the calls that follow throw and the exception is only
	 * logged.
	 */
	protected final void playRawResource(int resourceId, MediaPlayer.OnCompletionListener listener) {
		
		try {
			
			//check playing current audio
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				
				releasePlayer();
				
			}
			
			mediaPlayer = MediaPlayer.create(this, Uri.parse("android.resource://" + getPackageName() + "/raw/" + resourceId));
			
			configureAudio();

			mediaPlayer.setOnCompletionListener(listener);
			mediaPlayer.start();
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
	}
	
	/**
	 * Plays the raw resource named fileName; when there is none and the auto-play setting is on,
	 * shows a notice toast instead.
	 */
	protected void playAudio(String fileName) {

		try {
			
			if (verifyPackage()) finish();
			
			if (AppUtils.isBlank(fileName)) return;

			int resourceId = getRawResourceId(fileName);
			if (resourceId != 0) {

				playRawResource(resourceId, this);

			} else if (settings.getAutoPlaySound()){

				Toast.makeText(this, getString(R.string.label_notification_next_version), Toast.LENGTH_SHORT).show();

			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
	}

	/**
	 * Returns 0 both when the auto-play setting is off and when no raw resource has that name, so
	 * callers cannot tell the two apart.
	 */
	protected int getRawResourceId(String fileName) {

		return settings.getAutoPlaySound()?getResources().getIdentifier(fileName, "raw", getPackageName()):0;

	}

	/**
	 * Queries external audio for an exact display-name match; with several matches the last row
	 * wins, and with no match or a null cursor the result is null.
	 */
	protected Uri findAudioUri(String fileName) {

		Uri uri = null;
		ContentResolver contentResolver = getApplicationContext().getContentResolver();
		Uri audioCollection = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);

		String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME};
		String selection = MediaStore.Audio.Media.DISPLAY_NAME + "=?";
		String[] selectionArgs = {String.valueOf(fileName)};

		Cursor cursor = contentResolver.query(
				audioCollection,
				projection,
				selection,
				selectionArgs,
				null
		);

		long audioId;
		int idColumn;

		if (cursor != null) {

			idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
			while (cursor.moveToNext()) {

				// Get values of columns for a given audio.
				audioId = cursor.getLong(idColumn);
				uri = ContentUris.withAppendedId(
						audioCollection,
						audioId
				);

			}

			cursor.close();

		}

		return uri;

	}
	
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
		
	}


	@Override
	public void onCompletion(MediaPlayer mp) {
		
		releasePlayer();
		
	}
	
	protected void findAdContainer() {
		
		adContainer = findViewById(R.id.includeAds);
		
	}
	
	protected void showAds() {

		if (!AppUtils.isNetworkAvailable(this) || adContainer == null) return;

		// The listener only toggles the container's visibility, while the banner view is detached
		// and added right away, before the load result arrives.
		AdManager.getInstance().loadBanner(this, new BannerAdListener() {
			@Override
			public void onAdLoaded() {
				adContainer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailed() {
				adContainer.setVisibility(View.GONE);
			}
		});
		adContainer.addView(AdManager.getInstance().detachBanner());
	}
	
	protected void setAudioPlaying(boolean enabled, String fileName) {
		
		if (enabled) {
			
			playFile(fileName);
			
		} else {
			
			stopAudio();
			
		}
		
	}
	
	/**
	 * Stores title for later screens; BaseActivity appends " Examples" to it when opening
	 * examples.
	 */
	public void setupToolbar(String title) {
		
		try {
			
			this.title = title;
			
			Toolbar toolbar = findViewById(R.id.toolbar);
			toolbar.setBackgroundColor(AppUtils.getColor(this, R.color.colorPrimary));
			toolbar.setTitle(title);
			
			setSupportActionBar(toolbar);
			if (getSupportActionBar() != null) {
	
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	
				getSupportActionBar().setElevation(0);
				
				getSupportActionBar().setDisplayShowHomeEnabled(true);
				
			}
			
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			
			setStatusBarColor(R.color.colorPrimaryDark1);
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// settings is already set here, because onCreate runs before onResume.
		if (!settings.getPremium()) showAds();
		
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		if (details != null) {
			
			details.clear();
			details = null;
			
		}
		
	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
		
		releasePlayer();
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		
		// Respond to the action bar's Up/Home button
		if (id == android.R.id.home) {
			
			// onBackPressed adds the right slide transition, and the super call is still made
			// afterwards.
			onBackPressed();
			
		}
		
		return super.onOptionsItemSelected(item);
	}
	
}
