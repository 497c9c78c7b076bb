/*
 * Maps a recording volume level to one of three volume icons on an ImageView; the constructor
 * ignores its context.
 */
package cn.galnevan.mobile.crm.im.chat;

import android.content.Context;
import android.widget.ImageView;

import zb.s20151026132644538.R;

public class UIHelp {

	public static final int SETTING_ACTIVITY = 0x01;
	public static final int ACTIVITY_QUIT = 0x02;
	public static final int FLAG_MODIFY_FINISH = 0x07;
	public static final int FLAG_CHOOSE_PHONE = 0x08;
	
	public UIHelp(Context cxt) {
	}

	// 更新录音音量的方法
	public void updateDisplay(double signalEMA, ImageView volume) {
		// The cast truncates, so 6.9 becomes 6 and shows sign2; 0 and 1 show sign1, while 7 and
		// above and any negative value show sign3.
		switch ((int) signalEMA) {
		case 0:
		case 1:
			volume.setImageResource(R.drawable.chatting_long_dialog_sign1);
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			volume.setImageResource(R.drawable.chatting_long_dialog_sign2);
			break;
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
			volume.setImageResource(R.drawable.chatting_long_dialog_sign3);
			break;
		default:
			volume.setImageResource(R.drawable.chatting_long_dialog_sign3);
			break;
		}
	}

}
