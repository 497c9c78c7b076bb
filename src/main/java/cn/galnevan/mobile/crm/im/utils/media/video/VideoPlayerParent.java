/*
 * Base screen for video playback. onCreate sets the subclass layout and loads intent data; only if
 * that succeeds does it build views, attach a surface callback and give a MediaPlayer the file
 * path and listeners. Playback begins when the surface is created: the callback binds the display
 * and calls startPlay, which prepares and starts the player. Subclasses supply layout, views,
 * surface, bean and listeners; pausePlay, resetPlay and stopPlay all work on the same mediaPlayer
 * field.
 */
package cn.galnevan.mobile.crm.im.utils.media.video;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.galnevan.mobile.crm.utils.StringUtils;

import java.io.File;
import java.io.IOException;

public abstract class VideoPlayerParent extends Activity {
	private static final String TAG = "VideoPlayerParent";
	/**
	 * SurfaceView
	 */
	private SurfaceView mSurfaceView;

	protected boolean isPause = false;

	/**
	 * 播放器
	 */
	protected MediaPlayer mediaPlayer;

	protected MediaVideoBean mediaVideoBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A layout id of 0 skips all setup and leaves an empty activity.
		if (0 != getLayoutResID()) {
			setContentView(getLayoutResID());
			initIntentData();
			if (initIntentData()) {
				initView();
				setSurfaceView();
				initMediaPlayer();
			}
		}
	}

	protected abstract int getLayoutResID();

	protected abstract void initView();

	protected abstract boolean initIntentData();

	/**
	 * 设置SurfaceView
	 */
	private void setSurfaceView() {
		mSurfaceView = getSurfaceView();
		// setType is deprecated and set automatically from API 11 on; keeping the screen on stops
		// the display dimming while the surface is shown.
		mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSurfaceView.getHolder().setKeepScreenOn(true);
		// surfaceCreated only arrives once the view is attached, after onCreate, so
		// initMediaPlayer below has set the data source by the time playback starts.
		mSurfaceView.getHolder().addCallback(surfaceCallback);
	}

	protected abstract SurfaceView getSurfaceView();

	/**
	 * 初始化mediaPlayer
	 */
	@SuppressWarnings("deprecation")
	private void initMediaPlayer() {
		try {
			// An existing player is reused; reset puts it back in the idle state that
			// setDataSource needs.
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			File file = new File(mediaVideoBean.getFileAbsPath());
			mediaPlayer.setDataSource(file.getAbsolutePath());
			mediaPlayer.setOnCompletionListener(getOnCompletionListener());
			mediaPlayer.setOnErrorListener(getOnErrorListener());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * 拿到视频文件对象
	 */
	protected abstract MediaVideoBean getMediaVideoBean();

	protected abstract MediaPlayer.OnCompletionListener getOnCompletionListener();

	protected abstract MediaPlayer.OnErrorListener getOnErrorListener();

	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// The display is bound before startPlay; startPlay binds it again after start.
			mediaPlayer.setDisplay(holder);
			// 开始播放
			startPlay();
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		}
	};

	/**
	 * 开始播放
	 */
	protected void startPlay() {
		this.isPause = false;
		try {
			// prepare is synchronous and is allowed again from the stopped state, so play after
			// stop starts from the beginning; calling it while already started throws
			// IllegalStateException, which is printed while playback carries on.
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setDisplay(mSurfaceView.getHolder());
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 暂停与恢复播放
	 */
	protected void pausePlay() {
		// Toggle: a playing video pauses, anything else is started; isPause is set true in both
		// branches.
		this.isPause = true;
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		} else {
			mediaPlayer.start();
		}
	}

	/**
	 * 重新开始播放，重播
	 */
	protected void resetPlay() {
		// While playing, replay only seeks to the start; otherwise it goes through startPlay and a
		// fresh prepare.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.seekTo(0);
			return;
		}
		startPlay();
	}

	/**
	 * 停止播放
	 */
	protected void stopPlay() {
		// Only a playing video is stopped; a paused one is left paused.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}

	/**
	 * 获取格式化后的文件大小
	 */
	protected String getFileLength() {
		// Null when the path is empty or the file is missing; otherwise the byte length is
		// formatted by StringUtils.getFormatSize.
		String fileLength = null;
		String fileAbsPath = getMediaVideoBean().getFileAbsPath();
		if (!StringUtils.isEmpty(fileAbsPath)) {
			File file = new File(fileAbsPath);
			if (file.exists()) {
				fileLength = StringUtils.getFormatSize(file.length());
			}
		}
		return fileLength;
	}
}
