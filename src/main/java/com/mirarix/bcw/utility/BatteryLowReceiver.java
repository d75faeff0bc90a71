/*
 * Shows a low-battery notification with the default sound when the stored ALERT_WHEN_BATTERY_LOW
 * setting is "true" in any letter case; a missing or other value shows nothing.
 */
package com.mirarix.bcw.utility;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.mirarix.bcw.constants.EVariable;
import com.mirarix.bcw.db.DAO;
import com.save.my.battery.R;

/**
 * This class will called when the battery is low
 *
 */
public class BatteryLowReceiver extends BroadcastReceiver{
	private NotificationManager mNotificationManager;
	/**
	 * A fixed id, so each new low-battery notification replaces the one already shown.
	 */
	private int LOW_BATTERY_NOTIFICATION_ID = 1234567890;
	
	@Override
	public void onReceive(Context context, Intent batteryStatus ) {
		try{
			DAO dao = new DAO(context);
			String batteryLowFlagval=dao.getVariableValue(EVariable.ALERT_WHEN_BATTERY_LOW);
			if("true".equalsIgnoreCase(batteryLowFlagval)) {
				// Must be set before showNotification, which uses this field.
				mNotificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				showNotification(context);
			}
		} catch(Exception e){
			
		}
	}
	

	private void showNotification(Context context) {
		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(context)
		        .setSmallIcon(R.drawable.battery_icon_2844)
		        .setContentTitle("BATTERY LOW")
		        .setContentText("Its time to charge your Phone")
		        .setSound(soundUri);

		// Removes the notification once the user taps it.
		mBuilder.setAutoCancel(true);
		
		mNotificationManager.notify(LOW_BATTERY_NOTIFICATION_ID, mBuilder.build());
	}

}
