/*
 * Plays a dictation list of audio tracks passed in the intent, with play, pause, previous and next
 * buttons, a progress bar, elapsed and total times, and a spinning disc with a needle.
 * `mPlayingPosition` is the track index and `mCurrentPosition` is the resume offset in
 * milliseconds. An offset of 0 makes play() load the track afresh; any other value makes it
 * resume. `isPreparing` blocks play, pause, prev and next while a track loads. `isLastSongFinish`
 * makes the next play restart from the first track. While audio plays, the `mUpdateProgress`
 * runnable reposts itself on the seek bar every 200 ms to refresh the progress and the elapsed
 * time.
 */
package com.meldavo.guoguo.ui.happywrite;

import android.animation.ObjectAnimator;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.utils.ImageLoaderUtils;
import com.easemob.chat.widget.EaseTitleBar;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.base.BaseFragmentActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.PlayerSeekBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListenWriteActivity extends BaseFragmentActivity implements MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener,
		View.OnClickListener {

	private EaseTitleBar titleBar;
	private RelativeLayout titleLayout;
	private TextView titleView;
	/**
	 * Each entry is a map whose "url" value is the track address; it is filled once from the
	 * intent extra "wordMp3List".
	 */
	private List<Map<String, Object>> mMusic_list = new ArrayList<Map<String, Object>>();
	private ImageView pause, prev, next;
	private ImageView play;
	private TextView totalTime;
	private TextView curTime;
	private PlayerSeekBar mProgress;
	private ImageView mNeedle;
	private ImageView ivRound;
	private ObjectAnimator mNeedleAnim;
	private ObjectAnimator mRotateAnim;
	/**
	 * Millisecond offset saved by pause(). 0 makes play() load the track from scratch; any other
	 * value makes play() simply resume.
	 */
	private int mCurrentPosition;
	private MediaPlayer mPlayer;
	private boolean isPreparing;
	private TextView songPosition;
	private String pictureUrl;
	private String duringOfSong;
	private String title;
	/**
	 * Zero-based index into mMusic_list; it is shown one-based by setSongPositionText.
	 */
	int mPlayingPosition = 0;
	/**
	 * Set when the last track completes; the next play() resets both positions to 0 and starts
	 * over.
	 */
	private boolean isLastSongFinish=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listen_write);
		// Must run first, because initView reads pictureUrl and setupView reads title and the
		// list.
		addMusicList();
		initView();
		setupView();
		initPlayer();
		initAnimat();
	}

	private void initView() {
		titleBar = (EaseTitleBar) findViewById(R.id.listen_write_title_bar);
		titleView = (TextView) titleBar.findViewById(R.id.include_widget_title_bar_title);
		titleLayout = (RelativeLayout) titleBar.findViewById(R.id.include_widget_title_bar_root);
		play = (ImageView) findViewById(R.id.playing_play);
		pause = (ImageView) findViewById(R.id.playing_pause);
		prev = (ImageView) findViewById(R.id.playing_pre);
		next = (ImageView) findViewById(R.id.playing_next);
		ivRound = (ImageView) findViewById(R.id.iv);
		ImageLoader.getInstance().displayImage(Constant.IMAGE_KLXZ_URL + pictureUrl, ivRound,
				ImageLoaderUtils.getImageListOptions_listen());
		totalTime = (TextView) findViewById(R.id.music_duration);
		curTime = (TextView) findViewById(R.id.music_duration_played);
		songPosition = (TextView) findViewById(R.id.songPosition);
		mProgress = (PlayerSeekBar) findViewById(R.id.play_seek);
		mNeedle = (ImageView) findViewById(R.id.needle);
	}

	private void setupView() {
		titleView.setTextColor(getResources().getColor(R.color.white));
		titleLayout.setBackgroundColor(getResources().getColor(R.color.black));
		titleBar.setTitle(title);
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		play.setOnClickListener(this);
		prev.setOnClickListener(this);
		pause.setOnClickListener(this);
		next.setOnClickListener(this);
		setSongPositionText();
		mProgress.setIndeterminate(false);
		mProgress.setProgress(1);
		// A maximum of 1000 makes the bar show per-mille of the duration, matching the computation
		// in mUpdateProgress.
		mProgress.setMax(1000);
		setSeekBarListener();
		// Uri.encode escapes every character except those in the allowed string, so the URL
		// separators survive. The total time is read from metadata before playback starts.
		duringOfSong = getRingDuring(Uri.encode(mMusic_list.get(mPlayingPosition).get("url").toString(),
				"-![.:/,%?&=]"));
		// 读取时长失败时不显示总时长
		if (duringOfSong != null) {
			totalTime.setText(getTransformRingDuring(duringOfSong));
		}
	}

	private void setSongPositionText() {
		// For example, index 0 in a list of 5 shows "1/5".
		songPosition.setText((mPlayingPosition + 1) + "/" + mMusic_list.size());
	}

	private void addMusicList() {
		title = getIntent().getStringExtra("title");
		pictureUrl = getIntent().getStringExtra("pictureUrl");
		// The extra must be an ArrayList of maps; it is copied into mMusic_list after clearing it.
		ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) getIntent().getExtras().get(
				"wordMp3List");
		mMusic_list.clear();
		mMusic_list.addAll(list);
	}

	/**
	 * 初始化播放器
	 */
	private void initPlayer() {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		isPreparing = false;
		mp.start();
		// play() prepares only when mCurrentPosition is 0, so in that path this seeks to the
		// start.
		mp.seekTo(mCurrentPosition);
		startAnimator();
		duringOfSong = mPlayer.getDuration() + "";
		// Integer division truncates before rounding, e.g. 65,900 ms → 65 s → "01:05".
		int allTime = Math.round(mPlayer.getDuration() / 1000);
		String during = String.format("%02d:%02d", allTime / 60, allTime % 60);
		totalTime.setText(during);
		startTimer();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// After the last track the timer, buttons and animations are stopped and the restart flag
		// is set. Otherwise the player is reset and next() loads the following track.
		if (mPlayer != null && mPlayingPosition == mMusic_list.size() - 1) {
			endTimer();
			pause.setVisibility(View.GONE);
			play.setVisibility(View.VISIBLE);
			mPlayer.stop();
			stopAnimator();
			isLastSongFinish=true;
			ToastUtils.showMessage("听写完毕！");
		} else {
			ToastUtils.showMessage("播放完毕，下一首！");
			mp.reset();
			next();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		ToastUtils.showMessage("报错了--");
		isPreparing = false;
		// Returning false makes MediaPlayer call onCompletion next, which ends the list or
		// advances it.
		return false;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {

	}

	/**
	 * 播放
	 */
	private void play(int PositionOfSong) {
		if (!isPreparing) {
			// 听写完毕，重新听写
			if (isLastSongFinish) {
				isLastSongFinish=false;
				Toast.makeText(ListenWriteActivity.this, "重新听写", Toast.LENGTH_SHORT).show();
				mCurrentPosition = 0;
				mPlayingPosition = 0;
				PositionOfSong=0;
			}
			if (play.getVisibility() == View.VISIBLE) {
				pause.setVisibility(View.VISIBLE);
				play.setVisibility(View.GONE);
			}
			// Load path: a fresh track is prepared asynchronously, and onPrepared then starts it.
			// The else branch resumes a paused track in place.
			if (mPlayer != null && mMusic_list.size() > 0 && mCurrentPosition == 0) {
				mPlayer.reset();
				try {
					mPlayer.setDataSource(Uri.encode(mMusic_list.get(PositionOfSong).get("url").toString(),
							"-![.:/,%?&=]"));
					mPlayer.prepareAsync();
					isPreparing = true;
					setSongPositionText();
				} catch (IOException e) {
					e.printStackTrace();
					ToastUtils.showMessage("播放失败，请检查是否有网络权限");
				}
			} else {
				mPlayer.start();
				startAnimator();
				startTimer();
			}
		}
	}

	private void pause() {
		if (!isPreparing) {
			stopAnimator();
			pause.setVisibility(View.GONE);
			play.setVisibility(View.VISIBLE);
			if ((mPlayer != null) && (mPlayer.isPlaying())) {
				// Saving a non-zero offset makes the next play() take the resume branch instead of
				// reloading.
				mCurrentPosition = mPlayer.getCurrentPosition();
				mPlayer.pause();
			}
		}
	}

	private void endTimer() {
		mProgress.removeCallbacks(mUpdateProgress);
	}

	private void startTimer() {
		mProgress.postDelayed(mUpdateProgress, 200);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.playing_pre:
			prev();
			break;
		case R.id.playing_play:
			play(mPlayingPosition);
			break;
		case R.id.playing_pause:
			pause();
			break;
		case R.id.playing_next:
			next();
			break;
		default:
			break;
		}
	}

	private void prev() {
		// Bounds check against the first track. Skipping is also refused while a track is
		// preparing.
		if (mPlayingPosition - 1 < 0) {
			ToastUtils.showMessage("已经是第一首了");
		} else if (!isPreparing) {
			endTimer();
			// Clearing the offset forces play() to load the newly selected track instead of
			// resuming the old one.
			mCurrentPosition = 0;
			mPlayingPosition--;
			play(mPlayingPosition);
		}
	}

	private void next() {
		if (mPlayingPosition + 1 >= mMusic_list.size()) {
			ToastUtils.showMessage("已经是最后一首了");
		} else if (!isPreparing) {
			endTimer();
			mCurrentPosition = 0;
			mPlayingPosition++;
			play(mPlayingPosition);
		}
	}

	private Runnable mUpdateProgress = new Runnable() {
		@Override
		public void run() {
			if ((mProgress == null) || (mPlayer == null)) {
				return;
			}
			long position = mPlayer.getCurrentPosition();
			long duration = mPlayer.getDuration();
			// The bar is updated only for a positive duration below this fixed bound, e.g.
			// position 30,000 of 120,000 ms → 250.
			if ((duration > 0) && (duration < 627080716L)) {
				mProgress.setProgress((int) ((1000 * position) / duration));
			}
			int currentTime = Math.round(mPlayer.getCurrentPosition() / 1000);
			String currentStr = String.format("%02d:%02d", currentTime / 60, currentTime % 60);
			curTime.setText(currentStr);
			// The runnable keeps reposting only while audio plays, so after a pause the loop stops
			// on its next tick.
			if (mPlayer.isPlaying()) {
				mProgress.postDelayed(mUpdateProgress, 200);
			} else {
				mProgress.removeCallbacks(mUpdateProgress);
			}
		}
	};

	private void setSeekBarListener() {
		if (null != mProgress) {
			mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {

				}

				public void onStartTrackingTouch(SeekBar bar) {
				}

				public void onStopTrackingTouch(SeekBar bar) {
				}
			});
		}
	}

	/** 毫秒转 分：秒 */
	public static String makeTimeString(long milliSecs) {
		StringBuffer sb = new StringBuffer();
		long m = milliSecs / (60 * 1000);
		sb.append(m < 10 ? "0" + m : m);
		sb.append(":");
		long s = (milliSecs % (60 * 1000)) / 1000;
		sb.append(s < 10 ? "0" + s : s);
		return sb.toString();
	}

	private void initAnimat() {
		// The needle swings from -25° to 0° over 200 ms.
		mNeedleAnim = ObjectAnimator.ofFloat(mNeedle, "rotation", -25.0f, 0f);
		mNeedleAnim.setDuration(200);
		mNeedleAnim.setRepeatMode(ObjectAnimator.REVERSE);
		mNeedleAnim.setInterpolator(new LinearInterpolator());
		// The disc turns one full circle every 25 s and repeats forever.
		mRotateAnim = ObjectAnimator.ofFloat(ivRound, "rotation", 0f, 360f);
		mRotateAnim.setDuration(25000);
		mRotateAnim.setInterpolator(new LinearInterpolator());
		mRotateAnim.setRepeatMode(ObjectAnimator.RESTART);
		mRotateAnim.setRepeatCount(ObjectAnimator.INFINITE);
	}

	private void startAnimator() {
		if (!mNeedleAnim.isRunning()) {
			mNeedleAnim.start();
		}
		if (!mRotateAnim.isRunning()) {
			mRotateAnim.start();
		}
	}

	private void stopAnimator() {
		if (null != mNeedleAnim) {
			// Runs the needle animation in reverse and ends it at once, so the needle moves back
			// without a visible swing.
			mNeedleAnim.reverse();
			mNeedleAnim.end();
		}
		if (null != mRotateAnim && mRotateAnim.isRunning()) {
			mRotateAnim.cancel();
			// cancel() keeps the current angle. Re-basing the values from that angle to +360° lets
			// the next start continue from there instead of snapping to 0.
			float valueAvatar = (Float) mRotateAnim.getAnimatedValue();
			mRotateAnim.setFloatValues(valueAvatar, valueAvatar + 360f);
		}
	}

	private void destroyAnim() {
		if (mRotateAnim != null) {
			mRotateAnim.end();
			mRotateAnim = null;
		}

		if (mNeedleAnim != null) {
			mNeedleAnim.end();
			mNeedleAnim = null;
		}
	}

	@Override
	protected void onPause() {
		// Leaving the foreground pauses playback and saves the offset for resuming.
		pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放播放器的资源
		if (mPlayer != null) {
			// Removing the pending runnable keeps it from querying the player after release.
			endTimer();
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.release();
		}
		destroyAnim();
	}

	public String getTransformRingDuring(String duringOfSong) {
		// Expects milliseconds as a decimal string, e.g. "185000" → 185 s → "03:05".
		int allTime = Math.round(Integer.parseInt(duringOfSong) / 1000);
		String duration = String.format("%02d:%02d", allTime / 60, allTime % 60);
		return duration;
	}

	/**
	 * Returns the duration in milliseconds as a string read from the media metadata, or null when
	 * reading fails and throws.
	 */
	public static String getRingDuring(String mUri) {
		String duration = null;

		MediaMetadataRetriever mmr = new MediaMetadataRetriever();

		try {
			if (mUri != null) {
				HashMap<String, String> headers = null;
				if (headers == null) {
					headers = new HashMap<String, String>();
					// These headers are sent with the metadata request for the remote URL.
					headers.put("User-Agent",
							"Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
				}
				mmr.setDataSource(mUri, headers);
			}

			duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		} catch (Exception ex) {

		} finally {
			try {
				// Release runs in finally, so the retriever is freed on every path.
				mmr.release();
			} catch (IOException e) {
				// release 在新的 SDK 上声明了 IOException
			}
		}
		return duration;
	}

}
