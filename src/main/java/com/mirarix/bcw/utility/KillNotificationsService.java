package com.mirarix.bcw.utility;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Keeps the charging notification tied to the app: the activities post it once bound here, and it
 * is cancelled when the app's task is removed.
 */
public class KillNotificationsService extends Service {

	/**
	 * Same id as the activities' NOTIFICATION_ID, so their updates and removals reach it.
	 */
	public static final int NOTIFICATION_ID = 1919;

	/**
	 * Lets a bound client reach this service instance directly.
	 */
	public class KillBinder extends Binder {
		public final Service service;

		public KillBinder(Service service) {
			this.service = service;
		}
	}

	private final IBinder binder = new KillBinder(this);

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Runs when the user removes the app's task. Cancelling here keeps the charging notification
	 * from outliving the app.
	 */
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(NOTIFICATION_ID);
		super.onTaskRemoved(rootIntent);
	}
}
