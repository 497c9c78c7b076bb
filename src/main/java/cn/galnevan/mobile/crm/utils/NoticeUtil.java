/*
 * Alerts the user to an incoming message. playVoice sounds or vibrates according to the phone's
 * ringer mode. showNotification posts a status-bar entry only when ArrowIMActManager.isBackground
 * returns true, and clearNotification removes it. Both notification methods use id 1, so each new
 * notification replaces the previous one and clearNotification cancels whichever one is showing.
 */
package cn.galnevan.mobile.crm.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Vibrator;

import cn.galnevan.mobile.crm.im.base.ArrowIMActManager;

import java.io.IOException;

import zb.s20151026132644538.R;

public class NoticeUtil {

    // 响铃和震动
    public static void playVoice(Context mContext) {

        AudioManager audioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
        // Silent mode falls through to the default branch, so nothing plays and nothing vibrates.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                //普通模式，响铃
                MediaPlayer player = new MediaPlayer();
                player.reset();
                // Each call creates its own player, and this listener frees it once the sound
                // finishes, so no player is kept in a field.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                // If the default notification sound cannot be loaded or prepared, the error is
                // printed and the player is released.
                try {
                    // 设置声源地址
                    player.setDataSource(mContext, RingtoneManager
                            .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    // 准备播放
                    player.prepare();
                    // 开始播放
                    player.start();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    player.release();
                } catch (SecurityException e) {
                    e.printStackTrace();
                    player.release();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    player.release();
                } catch (IOException e) {
                    e.printStackTrace();
                    player.release();
                }
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                //震动模式，震动
                Vibrator vibrator = (Vibrator) mContext
                        .getSystemService(Context.VIBRATOR_SERVICE);
                long[] pattern = {
                        0, 300, 500, 0
                }; // 停止 开启 停止 开启
                // With this pattern the vibrator waits 0 ms, runs 300 ms, pauses 500 ms and runs 0
                // ms. Repeat index 2 then loops over the last two entries, 500 ms off and 0 ms on,
                // until the vibration is cancelled, so only the first 300 ms is felt.
                vibrator.vibrate(pattern, 2); // 从下标2处开始循环上面的pattern
                break;
            default:
                break;
        }
    }

    // 通知栏
    public static void showNotification(Context mContext, String message) {
        if (ArrowIMActManager.isBackground(mContext)) {
            NotificationManager mNotificationManager = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // The message doubles as ticker text and the entry is stamped with the current time;
            // FLAG_AUTO_CANCEL removes it from the bar when it is tapped.
            Notification notification = new Notification(R.drawable.arrow_im_icon, message,
                    System.currentTimeMillis());
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            Intent i = new Intent();
            i.setAction("Notify_ACTION");
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a context that
            // may not be an activity. The target is whichever activity handles the Notify_ACTION
            // action.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // setLatestEventInfo puts the fixed title "ArrowIM" above the message, and a tap fires
            // this pending intent.
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, i, 0);
            notification.setLatestEventInfo(mContext, "ArrowIM", message, contentIntent);
            // 把Notification传递给NotificationManager
            mNotificationManager.notify(1, notification);
        }
    }

    public static void clearNotification(Context mContext) {
        NotificationManager mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the same id 1 that showNotification posts under.
        mNotificationManager.cancel(1);
    }

}
