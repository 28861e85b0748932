/*
 * Shows the dictionary entry for one Chinese character and can read its pronunciation aloud. The
 * character comes from the intent extra "zi". It is posted to the server, and the JSON reply fills
 * the pinyin, the explanation and six images, and stores an audio URL. The activity is its own
 * MediaPlayer listener. `readStatus` and `isPreparing` are shared between the click handler and
 * the player callbacks, which keeps a tap from starting a second preparation.
 */
package com.meldavo.guoguo.ui.happywrite;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.utils.ImageLoaderUtils;
import com.easemob.chat.widget.EaseTitleBar;
import com.google.gson.Gson;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.SwjzMode;
import com.meldavo.guoguo.ui.base.BaseFragmentActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageTextActivty extends BaseFragmentActivity implements View.OnClickListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	private EaseTitleBar titleBar;
	private RelativeLayout titleLayout;
	private TextView titleView;
	private ImageView read_iv;// 朗读字按钮
	private TextView zi1;// 字
	private TextView pinyin;// 拼音
	private TextView explain;// 解释
	private ImageView bigpic;// 大图
	private ImageView zhuanshu;// 篆书
	private ImageView lishu;// 隶书
	private ImageView kaishu;// 楷书
	private ImageView xingshu;// 行书
	private ImageView caoshu;// 草书
	private String zi;
	private MediaPlayer mPlayer;
	/**
	 * True from prepareAsync() until onPrepared or onError; play() does nothing while it is set,
	 * so a second tap cannot replace the data source mid-preparation.
	 */
	private boolean isPreparing;
	private String url_mp3;
	/**
	 * Toggle for the read button: 1 means the next tap starts playback, 0 means the next tap stops
	 * it. Completion and error both set it back to 1.
	 */
	private int readStatus = 1;// 朗读按钮的样式。1：未点击时；0：点击时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_text_activty);
		initView();
		initData();

	}

	private void initView() {
		titleBar = (EaseTitleBar) findViewById(R.id.listen_write_title_bar);
		titleView = (TextView) titleBar.findViewById(R.id.include_widget_title_bar_title);
		titleLayout = (RelativeLayout) titleBar.findViewById(R.id.include_widget_title_bar_root);
		pinyin = (TextView) findViewById(R.id.pinyin);
		zi1 = (TextView) findViewById(R.id.zi);
		explain = (TextView) findViewById(R.id.explain);
		bigpic = (ImageView) findViewById(R.id.bigpic);
		zhuanshu = (ImageView) findViewById(R.id.zhuanshu);
		lishu = (ImageView) findViewById(R.id.lishu);
		kaishu = (ImageView) findViewById(R.id.kaishu);
		xingshu = (ImageView) findViewById(R.id.xingshu);
		caoshu = (ImageView) findViewById(R.id.caoshu);
		read_iv = (ImageView) findViewById(R.id.read);
		read_iv.setOnClickListener(this);
	}

	private void initData() {
		// Creates the player before any click can arrive, so onClick and onDestroy always find
		// mPlayer non-null.
		initPlayer();
		titleView.setText("说文解字");
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The caller must supply a "zi" extra; its string form is shown at once, before the server
		// replies.
		String zi = getIntent().getExtras().get("zi").toString();
		zi1.setText(zi);
		getZiInfo(zi);
	}

	// 通过字符查询字的信息。
	private void getZiInfo(String zi) {
		RequestParams params = new RequestParams();// 需要RequestParams类
		params.addBodyParameter("zi", zi);
		params.addBodyParameter("newest", "0");
		String url = getString(R.string.baseUrl) + getString(R.string.url_klxz_swjz);
		GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject json;
				try {
					json = new JSONObject(responseInfo.result);
					if (json != null) {
						// Both fields are cast to String, so the server must send them as JSON
						// strings. A missing key throws JSONException, which is caught below and
						// leaves the views unfilled.
						String code = (String) json.get("code");
						String msg = (String) json.get("msg");
						if (code.equals("200")) {
							String text = json.get("info").toString();
							// On code "200" the "info" object is mapped by Gson onto SwjzMode; any
							// other code only shows the server's msg.
							SwjzMode swjzMode = new Gson().fromJson(text, SwjzMode.class);
							setupView(swjzMode);
						} else {
							ToastUtils.showMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after a caught JSONException too, so the progress dialog is dismissed on
				// every success callback.
				stopProgressDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				error.printStackTrace();
				ToastUtils.showMessage(msg);
				stopProgressDialog();
			}
		});
	}

	private void setupView(SwjzMode swjzMode) {
		pinyin.setText(swjzMode.getPinyin());
		// Four leading spaces indent the first line of the explanation.
		explain.setText("    " + swjzMode.getExplain());
		// Image fields hold relative paths; each is prefixed with Constant.IMAGE_KLXZ_URL before
		// loading.
		ImageLoader.getInstance().displayImage(Constant.IMAGE_KLXZ_URL + swjzMode.getBigpicurl(), bigpic,
				ImageLoaderUtils.getImageListOptions());
		ImageLoader.getInstance().displayImage(Constant.IMAGE_KLXZ_URL + swjzMode.getZhuanpicurl(), zhuanshu,
				ImageLoaderUtils.getImageListOptions());
		ImageLoader.getInstance().displayImage(Constant.IMAGE_KLXZ_URL + swjzMode.getLipicurl(), lishu,
				ImageLoaderUtils.getImageListOptions());
		ImageLoader.getInstance().displayImage(Constant.IMAGE_KLXZ_URL + swjzMode.getKaipicurl(), kaishu,
				ImageLoaderUtils.getImageListOptions());
		ImageLoader.getInstance().displayImage(Constant.IMAGE_KLXZ_URL + swjzMode.getXingpicurl(), xingshu,
				ImageLoaderUtils.getImageListOptions());
		ImageLoader.getInstance().displayImage(Constant.IMAGE_KLXZ_URL + swjzMode.getCaopicurl(), caoshu,
				ImageLoaderUtils.getImageListOptions());
		// url_mp3 stays null until a successful reply. Until then a tap on the read button takes
		// the else branch in onClick and only resets the player.
		url_mp3 = Constant.VIDEO_KLXZ_URL + swjzMode.getListen();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.read:
			// Playback starts only on a tap in the idle state with an audio URL present; every
			// other tap stops and resets the player.
			if (readStatus == 1 && url_mp3 != null) {
				play();
				readStatus = 0;
			} else {
				readStatus = 1;
				mPlayer.reset();
				isPreparing = false;
			}
			break;
		default:
			break;
		}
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
	public boolean onError(MediaPlayer mp, int what, int extra) {
		isPreparing = false;
		readStatus = 1;
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion. The reset plus readStatus = 1 lets the next tap start over.
		mp.reset();
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		isPreparing = false;
		// Playback begins as soon as asynchronous preparation finishes.
		mp.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mPlayer.stop();
		// 如果不重置，播放完之后无法重新播放。
		mPlayer.reset();
		readStatus = 1;
	}

	/**
	 * 播放
	 */
	private void play() {
		if (!isPreparing) {
			// Reset returns the player to the idle state, the only state in which setDataSource is
			// accepted.
			mPlayer.reset();
			try {
				mPlayer.setDataSource(url_mp3);
				mPlayer.prepareAsync();
				isPreparing = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stop and release free the native player when the screen closes.
		mPlayer.stop();
		mPlayer.release();
		super.onDestroy();
	}

}
