/*
 * Drives a list screen of DetailDTO items with footer buttons that play one item's audio, play all
 * items in sequence, play slowly, open the examples screen or open the recording screen. The
 * shared currentIndex ties list taps, buttons and playback together, and every playback path
 * pushes it to the adapter so the highlighted row follows the audio. playMode decides what a
 * finished clip does: 1 chains into playNext, any other value releases the player. countRead
 * collects items newly marked read and is written out through ProgressStore when the activity
 * stops. initViews must run after the subclass has set its layout.
 */
package com.learn.language;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.language.learnjapan.R;
import com.learn.language.adapter.DetailAdapter;
import com.learn.language.dto.DetailDTO;

import app.core.AppUtils;
import app.database.ProgressStore;

import java.io.File;

public class BaseActivity extends BaseActivityAll implements View.OnClickListener, AdapterView.OnItemClickListener{

	protected ListView listView;
	protected DetailAdapter adapter;
	protected ImageView btnExample, btnPlay, btnVoice, btnPlayAll, btnVolume;
	/**
	 * currentIndex indexes details and is clamped to the last element before several reads;
	 * playMode 1 means continuous play-all, 2 means a single clip.
	 */
	protected int currentIndex = 0, playMode;
	/**
	 * Number of items marked read since the last save; a nonzero value makes onStop write it and
	 * reset it to 0.
	 */
	private int countRead = 0;
	protected TextView tvEmpty;
	/**
	 * Used only by the slow-playback path below Android M; released before other playback starts
	 * so the two sources do not overlap.
	 */
	protected SoundPool soundPool;
	
	/**
	 * The views are looked up in the layout the subclass has already set, so this must follow
	 * setContentView or the listener calls below fail on null views.
	 */
	protected void initViews() {
		
		listView = findViewById(R.id.recycleView);
		listView.setOnItemClickListener(this);
		
		btnExample = findViewById(R.id.btnExample);
		btnPlay = findViewById(R.id.btnPlay);
		btnVoice = findViewById(R.id.btnVoice);
		btnPlayAll = findViewById(R.id.btnPlayAll);
		btnVolume = findViewById(R.id.btnVolume);
		
		tvEmpty = findViewById(R.id.tvEmpty);
		
		btnExample.setOnClickListener(this);
		btnPlay.setOnClickListener(this);
		btnVoice.setOnClickListener(this);
		btnPlayAll.setOnClickListener(this);
		btnVolume.setOnClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Single-clip mode by default, so a finished clip releases the player instead of
		// advancing.
		playMode = 2;
		
	}
	
	@Override
	public void onDetachedFromWindow() {
		
		super.onDetachedFromWindow();
		
		if (listView != null && listView.getAdapter() != null) {

			listView.setAdapter(null);

		}

	}
	
	/**
	 * Advances with wraparound: with 3 items, index 2 becomes 3 and then resets to 0. An item with
	 * no raw resource (id 0) is skipped by recursing to the following item.
	 */
	private void playNext() {
		
		try {
			
			currentIndex++;
			if (currentIndex >= details.size()) currentIndex = 0;
			
			int resourceId = getRawResourceId(details.get(currentIndex).audio);
			if (resourceId != 0) {
				
				playRawResource(resourceId, this);
				
			} else {
				
				playNext();
				
			}
			
			if (adapter != null) {
				
				adapter.setPosition(currentIndex);
				adapter.notifyDataSetChanged();
				// Scrolls only when needed: a wrap to 0 jumps to the top, and otherwise the list
				// moves only when the new row is past the last visible one.
				if (currentIndex == 0) {
					
					listView.setSelection(0);
					
				} else if (listView.getLastVisiblePosition()<currentIndex+1){
					
					listView.setSelection(currentIndex);
					
				}
				
			}
			
		} catch(Exception e) {
			
			e.printStackTrace();
			
		}
		
	}
	

	/**
	 * Builds a fresh SoundPool on each call and plays the clip once loading finishes, because
	 * play() on a sample that has not loaded yet does not sound. volume is the music stream's
	 * maximum index, or 1 when no AudioManager is available.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void playSoundEffect(int raw) {
		
		try {
			
			AudioManager amgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			float volume = amgr == null ? 1f : amgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				
				AudioAttributes attributes = new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_GAME)
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
						.build();
				soundPool = new SoundPool.Builder().setMaxStreams(25).setAudioAttributes(attributes).build();
				
			} else {
				
				soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
				
			}
			
			int soundId = soundPool.load(this, raw, 1);
			// The callback plays the id captured from load() and ignores the sampleId and status
			// it receives.
			soundPool.setOnLoadCompleteListener((sp, sampleId, status) -> playLoadedSound(soundId, volume, sp, sampleId, status));
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
	}

	/**
	 * Plays once with no loop, priority 1, at rate 0.7 so the clip comes out slower than normal.
	 */
	private void playLoadedSound(int soundId, float volume, SoundPool sp, int sampleId, int status) {

		try {

			soundPool.play(soundId, volume, volume, 1, 0, 0.7f);

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * Besides freeing the player, restores the footer icons to their idle images; each button is
	 * null-checked because onStop can reach this before initViews has run.
	 */
	private void releasePlayer() {
		
		if (mediaPlayer != null) {
			
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer.setOnCompletionListener(null);
			mediaPlayer = null;
			if (btnPlay != null) {

				btnPlay.setImageResource(R.drawable.ic_play_footer);

			}
			if (btnPlayAll != null) {

				btnPlayAll.setImageResource(R.drawable.ic_play_all);

			}
			if (btnVolume != null) {

				btnVolume.setImageResource(R.drawable.ic_slow);

			}
			
		}
		
	}

	private void releaseSoundPool() {
		
		if (soundPool != null) {
			
			soundPool.release();
			soundPool = null;
			
		}
		
	}

	/**
	 * In play-all mode the finished player is dropped without touching the icons, so the play-all
	 * button keeps its pause image while playNext continues; any other mode releases the player
	 * and resets the icons.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {

		try {
			
			if (playMode == 1) {
				
				if (mediaPlayer != null) {
					
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer.setOnCompletionListener(null);
					mediaPlayer = null;
					
				}
				
				playNext();
				
			} else {
				
				releasePlayer();
				
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
			releasePlayer();
			
		}
		
	}

	/**
	 * After stopping all audio, saves the session's read count against the first item's subId
	 * under "example" or "korean", depending on the adapter's mode. countRead is cleared only if
	 * that call does not throw, for example on an empty list or a null adapter.
	 */
	@Override
	protected void onStop() {

		super.onStop();
		
		releasePlayer();
		releaseSoundPool();

		if (countRead>0) {

			try {

				recordProgress(details.get(0).subId, adapter.isExampleMode()?"example":"korean", true);
				countRead = 0;

			} catch (Exception e) {

				e.printStackTrace();

			}

		}
	}

	/**
	 * Whenever details has items, the fileName argument is ignored and the current item's audio
	 * name is used, so callers pass null. A blank name ends the call before the adapter is
	 * updated.
	 */
	@Override
	protected void playAudio(String fileName) {

		try {
			
			// finish() does not return, so the rest of the method still runs.
			if (verifyPackage()) finish();

			if (details != null && details.size()>0) {

				if (currentIndex >= details.size()) {

					currentIndex = details.size() - 1;

				}

				fileName = details.get(currentIndex).audio;

			}

			if (AppUtils.isBlank(fileName)) return;

			int resourceId = getRawResourceId(fileName);
			if (resourceId != 0) {

				playRawResource(resourceId, this);

			} else if (settings.getAutoPlaySound()){

				Toast.makeText(this, getString(R.string.label_notification_next_version), Toast.LENGTH_SHORT).show();

			}

			if (adapter != null) {

				adapter.setPosition(currentIndex);
				adapter.notifyDataSetChanged();

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * With update true, stores the running countRead for subId under key; otherwise inserts a row
	 * with count 1 for a single item's id. The store is opened, a transaction begun, and the store
	 * closed in that order.
	 */
	private void recordProgress(int subId, String key, boolean update) {

		try {

			ProgressStore progressStore = new ProgressStore(this);

			progressStore.open();
			progressStore.begin();

			if (update) {

				progressStore.updateProgress(key, countRead, subId);

			} else {

				progressStore.insertProgress(1, subId, key);

			}

			progressStore.close();

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btnExample) {
			
			if (details != null && details.size() > 0) {
				
				// Joins all item ids with commas, for example ids 4, 7 and 9 give "4,7,9";
				// dropping the trailing comma is safe because the list was checked to be
				// non-empty.
				StringBuilder wordIds = new StringBuilder();
				for (DetailDTO detailDTO : details) {
					
					wordIds.append(detailDTO.id);
					wordIds.append(",");
					
				}
				wordIds.deleteCharAt(wordIds.length() - 1);
				
				Intent myIntent = new Intent(BaseActivity.this, ExampleActivity.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				myIntent.putExtra("wordId", wordIds.toString());
				// title is the one stored by setupToolbar, so "Food" is sent as "Food Examples".
				myIntent.putExtra("title", title + " Examples");
				startActivity(myIntent);
				
			}

		} else if (v.getId() == R.id.btnPlay) {
			
			playMode = 2;
			
			//check playing current audio
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				
				releasePlayer();
				
			}
			
			releaseSoundPool();
			
			if (details != null && details.size() > 0) {

				btnPlay.setImageResource(R.drawable.ic_pause_footer);

				if (currentIndex >= details.size()) {

					currentIndex = details.size() - 1;

				}
				
				String audioFileName = details.get(currentIndex).audio;
				//check file really exists
				boolean fileExists = true;
				// Below Android Q the mp3 is checked under audioDir; from Q on the check is
				// skipped and playFile resolves the file through MediaStore instead.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

					File f = new File(audioDir + audioFileName + ".mp3");
					fileExists = f.exists();

				}

				if (fileExists) {

					// Plays the downloaded file when audioEnabled is set, otherwise stops
					// playback.
					setAudioPlaying(audioEnabled,  details.get(currentIndex).audio);
					if (currentIndex == 0) {

						if (adapter != null) {

							adapter.setPosition(0);
							adapter.notifyDataSetChanged();

						}

					}

				} else {

					Toast.makeText(BaseActivity.this, getString(R.string.label_notification_record), Toast.LENGTH_SHORT).show();
					// When no downloaded file exists, falls back to the bundled raw resource for
					// the current item.
					playAudio(null);

				}

			}

		} else if (v.getId() == R.id.btnVoice) {
			
			releasePlayer();
			
			releaseSoundPool();
			
			if (details != null && details.size() > 0) {

				if (currentIndex >= details.size()) {

					currentIndex = details.size() - 1;

				}

				DetailDTO detailDTO = details.get(currentIndex);

				Intent intent = new Intent(BaseActivity.this, RecordActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// "korean" carries the field for the app's own language string, and "english"
				// carries the field for the user's chosen language list.
				intent.putExtra("korean", AppUtils.getEnglishField(getString(R.string.lang), detailDTO, true));
				intent.putExtra("korean1", detailDTO.pinyin);
				intent.putExtra("english", AppUtils.getEnglishField(settings.getLanguageList(), detailDTO, true));
				intent.putExtra("audio", detailDTO.audio);
				startActivity(intent);

			}
			
		} else if (v.getId() == R.id.btnPlayAll) {
			
			// Acts as a toggle: while audio plays it stops and restores the icon; otherwise it
			// starts at currentIndex, and onCompletion then chains through the rest.
			playMode = 1;
			
			releaseSoundPool();
			
			//check playing current audio
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				
				releasePlayer();
				btnPlayAll.setImageResource(R.drawable.ic_play_all);
				
			} else {

				if (details != null && details.size() > 0) {
					
					btnPlayAll.setImageResource(R.drawable.ic_pause_footer);
					playAudio(null);
					
				}
				
			}
			
		} else if (v.getId() == R.id.btnVolume) {
			
			playMode = 2;
			
			//check playing current audio
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				
				releasePlayer();
				
			}

			// On M and later, slowMode is raised only for the duration of this call, during which
			// configureAudio sets speed 0.7 on the new player. Older versions play the raw
			// resource through SoundPool at rate 0.7 instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

				slowMode = true;
				playAudio(null);
				slowMode = false;

			} else {

				releaseSoundPool();

				if (details != null && details.size() > 0) {

					if (currentIndex >= details.size()) {

						currentIndex = details.size() - 1;

					}

					String audioFileName = details.get(currentIndex).audio;
					if (AppUtils.isBlank(audioFileName)) return;

					int resourceId = getRawResourceId(audioFileName);
					if (resourceId != 0) {

						playSoundEffect(resourceId);

					}

				}

			}
			
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		playMode = 2;
		
		// Also enters when currentIndex is 0, so a first tap on row 0 can still mark it read.
		if (currentIndex == 0 || currentIndex != position) {
			
			// Each tap on an unread item flips isRead, counts it toward countRead and inserts a
			// progress row keyed by the item's id. The tapped item is then played after any
			// running clip is stopped.
			autoPlay = false;
			
			currentIndex = position;
			DetailDTO detailDTO = details.get(position);

			if (detailDTO.isRead==0) {
				detailDTO.isRead = 1;
				countRead++;
				recordProgress(detailDTO.id, adapter.isExampleMode()?"example":"korean", false);
			}
			adapter.setPosition(position);
			adapter.notifyDataSetChanged();
			
		}
		
		//check playing current audio
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			
			releasePlayer();
			
		}
		
		if (verifyPackage()) finish();

		playAudio(null);
		
	}
	
}
