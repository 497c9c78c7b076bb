package cn.galnevan.mobile.crm.im.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Plays a video file or URL and reports when it has played to its end.
 */
public class MoviePlayerView extends VideoView {

	public MoviePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void play(String url, final OnPlayCompletionListener listener) {
		setVideoPath(url);
		setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (listener != null) {
					listener.onPlayCompletion();
				}
			}
		});
		start();
	}

	public interface OnPlayCompletionListener {
		void onPlayCompletion();
	}
}
