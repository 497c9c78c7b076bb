/*
 * Screen that plays a video file handed in as a MediaVideoBean under the "videoList" extra,
 * supplying the layout, views, surface and listeners that VideoPlayerParent's onCreate asks for.
 * The bean's path, duration and size are shown in text fields. The four buttons reach the parent's
 * start, pause, stop and replay methods only when external storage is usable and the path is
 * non-empty. Completion or a player error releases the player and closes the screen, and onDestroy
 * releases it too if it is still held.
 */
package cn.galnevan.mobile.crm.im.utils.media.video;

import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.utils.HardWareUtils;
import cn.galnevan.mobile.crm.utils.StringUtils;

import zb.s20151026132644538.R;

public class VideoPlayer extends VideoPlayerParent {


	private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Release runs before finish; releaseMediaPlayer nulls the field, so the second call
			// from onDestroy does nothing.
			releaseMediaPlayer();
			finish();
		}
	};

	private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			releaseMediaPlayer();
			finish();
			return false;
		}
	};

	/**
	 * SurfaceView
	 */
	private SurfaceView surfaceView;
	/**
	 * 文件名
	 */
	private EditText filenamEditText;
	/**
	 * 拍摄的视频时长
	 */
	private TextView time_Tv;
	/**
	 * 拍摄视频文件大小
	 */
	private TextView fileLength_Tv;

	@Override
	protected int getLayoutResID() {
		// This layout must hold every view id that init looks up.
		return R.layout.chat_video_player;
	}

	@Override
	protected void initView() {
		init();
		// Runs only after initIntentData returned true, so mediaVideoBean is non-null; init must
		// come first because the text fields are found there.
		filenamEditText.setText(mediaVideoBean.getFileAbsPath());
		time_Tv.setText(mediaVideoBean.getFileTime());
		fileLength_Tv.setText(mediaVideoBean.getFileLength());
	}

	@Override
	protected boolean initIntentData() {
		mediaVideoBean = (MediaVideoBean) getIntent().getSerializableExtra("videoList");
		// A missing extra gives null, and false makes the parent skip views, surface and player
		// setup, leaving only the bare layout.
		return mediaVideoBean == null ? false : true;
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		// Must be set here because the parent's setSurfaceView reads it through getSurfaceView
		// right after initView.
		surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		// One listener instance serves all four buttons and dispatches on the view id.
		ButtonOnClikListiner listiner = new ButtonOnClikListiner();
		Button start = (Button) findViewById(R.id.play);
		Button pause = (Button) findViewById(R.id.pause);
		Button stop = (Button) findViewById(R.id.stop);
		Button replay = (Button) findViewById(R.id.reset);
		start.setOnClickListener(listiner);
		pause.setOnClickListener(listiner);
		stop.setOnClickListener(listiner);
		replay.setOnClickListener(listiner);
		filenamEditText = (EditText) findViewById(R.id.filename);
		time_Tv = (TextView) findViewById(R.id.fileTime);
		fileLength_Tv = (TextView) findViewById(R.id.fileLength);
	}

	@Override
	protected SurfaceView getSurfaceView() {
		return surfaceView == null ? null : surfaceView;
	}

	/**
	 * 点击事件
	 * 
	 */
	private class ButtonOnClikListiner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Storage is checked on every tap; when it is unusable only the toast appears.
			if (!HardWareUtils.IsCanUseSdCard()) {
				Toast.makeText(VideoPlayer.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
			} else {
				// An empty path makes every button tap do nothing.
				if (!StringUtils.isEmpty(mediaVideoBean.getFileAbsPath())) {
					switch (v.getId()) {
					case R.id.play:
						startPlay();
						break;
					case R.id.pause:
						pausePlay();
						break;
					case R.id.stop:
						stopPlay();
						break;
					case R.id.reset:
						resetPlay();
						break;
					}
				}
			}
		}
	}

	/**
	 * 获取视频时长（秒）
	 */
	private String getFileTime() {
		try {
			String time = String.valueOf(time_Tv.getText());
			if(!StringUtils.isEmpty(time)){
				// "2:05" splits into 2 and 5 and returns "125"; text without a colon or with
				// non-digits throws, is printed, and null is returned.
				String[] temp = time.split(":");
				int minute = Integer.parseInt(temp[0]);
				int second = Integer.parseInt(temp[1]);
				return String.valueOf(minute * 60 + second);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	@Override
	protected MediaVideoBean getMediaVideoBean() {
		// Builds a new bean instead of returning the field: the duration becomes a seconds count
		// and the size is formatted by StringUtils from the path.
		MediaVideoBean mediaVideoBean = new MediaVideoBean();
		mediaVideoBean.setFileAbsPath(this.mediaVideoBean.getFileAbsPath());
		mediaVideoBean.setFileTime(getFileTime());
		// 格式化文件大小
		mediaVideoBean.setFileLength(StringUtils.getFileLength(this.mediaVideoBean.getFileAbsPath()));
		return mediaVideoBean;
	}

	@Override
	protected MediaPlayer.OnCompletionListener getOnCompletionListener() {
		return onCompletionListener;
	}

	@Override
	protected MediaPlayer.OnErrorListener getOnErrorListener() {
		return onErrorListener;
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        releaseMediaPlayer();
        
        surfaceView = null;
    }

    /**
     * 释放资源
     * 
     */
    private void releaseMediaPlayer()
    {
        // The null check and the nulling make repeated calls, from a listener and then onDestroy,
        // release only once.
        if (mediaPlayer != null)
        {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
