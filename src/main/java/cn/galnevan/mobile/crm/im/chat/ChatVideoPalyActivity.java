/*
 * Plays a video whose address arrives in the "url" extra, and closes itself when playback
 * completes or the player view is tapped. A null or empty url finishes the screen at once.
 * Otherwise a worker thread waits half a second and posts to the handler, which starts playback.
 */
package cn.galnevan.mobile.crm.im.chat;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.galnevan.mobile.crm.im.view.MoviePlayerView;

import zb.s20151026132644538.R;

/** 
 * 聊天-播放视频
 * 
 */
public class ChatVideoPalyActivity extends Activity {
	
	private MoviePlayerView moviePlayerView;
	String url;
	/**
	 * Created while the activity's fields are initialised, so it uses the main thread's looper and
	 * play runs on the UI thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			moviePlayerView.play(url,onPlayCompletionListener);
			
		}
	};
	
	MoviePlayerView.OnPlayCompletionListener onPlayCompletionListener = new MoviePlayerView.OnPlayCompletionListener() {
		@Override
		public void onPlayCompletion() {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("url");
		setContentView(R.layout.polling_videoplay_layout);
		moviePlayerView= (MoviePlayerView)findViewById(R.id.video_play);
		if (url != null && !"".equals(url)) {
			// 延迟后开始播放
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// An interrupt cuts the wait short, but playback is still posted.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message msg = handler.obtainMessage();
					handler.sendMessage(msg);
				}
			}).start();
			
		}else{
			finish();
		}
		moviePlayerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	
}
