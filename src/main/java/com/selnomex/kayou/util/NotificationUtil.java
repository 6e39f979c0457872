/*
 * Posts a notification whose title and ticker are the given message, keyed by an id taken from the
 * current time; the auto-cancel variant removes it by that id 1588 ms later.
 */
package com.selnomex.kayou.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.selnomex.kayou.R;

public class NotificationUtil {
	public static void showAutoCancelNotification(final Context context, String message) {
		final int msgId = showNotification(context, message);
		// The Handler binds to the calling thread's Looper, so this must be called from a thread
		// that has one.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	    		nm.cancel(msgId);
			}
		}, 1588);
	}
	
	public static int showNotification(Context context, String message) {
		// The int cast keeps the low 32 bits of the time, so the id may be negative; it is also
		// the PendingIntent request code.
		int msgId = (int)System.currentTimeMillis();
		
		NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
		bigStyle.setBigContentTitle(message);
		bigStyle.bigText("");
		
		NotificationCompat.Builder mBuilder =  new NotificationCompat.Builder(context);
		mBuilder.setTicker(message)
				.setSmallIcon(R.drawable.ic_launcher)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setStyle(bigStyle)
				.setContentIntent(PendingIntent.getActivity(context, msgId, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));
		Notification notification = bigStyle.build();
		// Assigning replaces all defaults, so only the default lights apply.
		notification.defaults = Notification.DEFAULT_LIGHTS;
		
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(msgId, notification);
		
		return msgId;
	}
}
