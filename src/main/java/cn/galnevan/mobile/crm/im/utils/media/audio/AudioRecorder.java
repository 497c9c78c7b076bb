/*
 * Records microphone audio as AMR narrow-band into a fixed cache folder on external storage and
 * reports a smoothed loudness level. start(name, context) builds and starts a recorder only when
 * storage is usable and none is active, returning the file path or null; stop() ends and releases
 * it. The argument-less start() and pause() only act on an active recorder. getAmplitudeEMA blends
 * each reading into mEMA, which a new recording resets to zero.
 */
package cn.galnevan.mobile.crm.im.utils.media.audio;

import android.content.Context;
import android.media.MediaRecorder;

import cn.galnevan.mobile.crm.utils.FileUtil;
import cn.galnevan.mobile.crm.utils.HardWareUtils;

import java.io.IOException;

/**
 * 录音工具类
 * 
 */
public class AudioRecorder {

	/**
	 * Non-null from a successful start until stop or a failed setup releases it.
	 */
	private MediaRecorder mRecorder = null;

	/**
	 * 音量
	 */
	private double mEMA = 0.0;

	/**
	 * 音量EMA 滤波系数
	 * 
	 */
	private static final double EMA_FILTER = 0.6;

	/**
	 * 开始录音，返回录音文件路径
	 */
	public String start(String name, Context mContext) {
		if (!HardWareUtils.IsCanUseSdCard()) {
			return null;
		}
		
		// A second call while recording returns null and leaves the running recording untouched.
		if (mRecorder == null) {
			String path = "/sdcard/im/audioCache/sendAudio/" + name;
			// Any exception during setup releases the recorder and returns null.
			try {
				mRecorder = new MediaRecorder();
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				String filePath = "/sdcard/im/audioCache/sendAudio";
				FileUtil.mkdirs(filePath);
				mRecorder.setOutputFile(path);
				mRecorder.prepare();
				mRecorder.start();
				mEMA = 0.0;
			} catch (IllegalStateException e) {
				releaseRecorder();
				return null;
			} catch (IOException e) {
				releaseRecorder();
				return null;
			} catch (Exception e) {
				releaseRecorder();
				return null;
			}
			return path;
		}
		else
			return null;
	}

	public void stop() {
		if (mRecorder != null) {
			try {
				// Stop errors are ignored; finally always releases and nulls the recorder so a
				// later start can create a new one.
				mRecorder.stop();
			} catch (IllegalStateException e) {
			} catch (Exception e) {
			} finally {
				releaseRecorder();
			}
		}
	}

	private void releaseRecorder() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * pause keeps mRecorder set, so start() resumes the same recording and a later stop() still
	 * releases it.
	 */
	public void pause() {
		if (mRecorder != null) {
			mRecorder.pause();
		}
	}

	public void start() {
		if (mRecorder != null) {
			mRecorder.resume();
		}
	}

	/**
	 * 获取当前音量
	 */
	public double getAmplitude() {
		if (mRecorder != null) {
			// getMaxAmplitude gives the peak since the previous call; dividing by 2700.0 turns a
			// peak of 5400 into 2.0, and no recorder reads as 0.
			return (mRecorder.getMaxAmplitude() / 2700.0);
		} else {
			return 0;
		}
	}

	public double getAmplitudeEMA() {
		double amp = getAmplitude();
		// Weight 0.6 on the new reading: from mEMA 0 with amp 2.0 the result is 1.2; a second 2.0
		// gives 0.6*2.0 + 0.4*1.2 = 1.68.
		mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
		return mEMA;
	}

}
