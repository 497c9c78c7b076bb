/*
 * Notification that shows the notification_remote_view layout; tapping it opens LoginActivity and
 * dismisses the notification.
 */
package cn.galnevan.mobile.crm.common.model;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import cn.galnevan.mobile.crm.trunk.LoginActivity;

import zb.s20151026132644538.R;

public class NotificationBean extends Notification {
	
	private Context mContext;
	@SuppressWarnings("deprecation")
	public NotificationBean(Context context, int icon, CharSequence tickerText, long when) {
		super(icon, tickerText, when);
		
		mContext = context;
		// Assigning rather than OR-ing replaces any flags the superclass constructor set, leaving
		// only auto-cancel, so a tap removes the notification.
		this.flags = Notification.FLAG_AUTO_CANCEL;

		RemoteViews mRemoteView = new RemoteViews(mContext.getPackageName(), R.layout.notification_remote_view);
		// The PendingIntent to launch our activity if the user selects this notification
		this.contentView = mRemoteView;
		Intent intent = new Intent(mContext, LoginActivity.class);
		// With SINGLE_TOP, an existing LoginActivity already at the top of the task is reused
		// instead of a second one being created.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT means every NotificationBean shares one
		// PendingIntent, and each new one updates that PendingIntent's extras.
		PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		this.contentIntent = pIntent;

	}

}
