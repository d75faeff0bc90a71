/*
 * Handles the charger being plugged in. When the app is not marked running and auto-launch is not
 * turned off, it starts a charge session, stores the current time as APP_START_TIME and opens
 * MainLaunchActivity. The plug-in sound plays on every call, running or not, and any exception is
 * swallowed.
 */
package com.mirarix.bcw.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import com.mirarix.bcw.activities.MainLaunchActivity;
import com.mirarix.bcw.constants.EVariable;
import com.mirarix.bcw.db.DAO;
import com.save.my.battery.R;

/**
 * This class will called when phone connected to charger
 * 
 * 
 */
public class PowerConnectionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent batteryStatus) {
		try {
			if (!ApplicationUtility.getAppRunningStatus()) {
				DAO dao = new DAO(context);
				String autoLaunchFlagval = "true";
				if (dao != null) {
					autoLaunchFlagval = dao
							.getVariableValue(EVariable.AUTO_LAUNCH);
				}
				// Launches unless the stored value is "false" in any letter case. A missing row
				// gives null, which fails the first test but passes the second, so the screen
				// opens.
				if ("true".equalsIgnoreCase(autoLaunchFlagval)
						|| !"false".equalsIgnoreCase(autoLaunchFlagval)) {
					ApplicationUtility.chargeStartTime = System
							.currentTimeMillis();
					ApplicationUtility.startPercentage = 0;
					try {
						String chargedStartDate = dao
								.getVariableValue(EVariable.APP_START_TIME);
						// The stored value only decides between UPDATE and INSERT; both write the
						// current time in milliseconds.
						if (chargedStartDate != null
								&& chargedStartDate.trim().length() != 0) {
							chargedStartDate = ""
									+ System.currentTimeMillis();
							String upQuery1 = "UPDATE VARIABLE_DATA SET VARVALUE = '"
									+ chargedStartDate
									+ "' where VARIABLE='"
									+ EVariable.APP_START_TIME.name() + "';";
							dao.executeQuery(upQuery1);
						} else {
							chargedStartDate = ""
									+ System.currentTimeMillis();
							String upQuery = "INSERT INTO VARIABLE_DATA (VARIABLE, VARVALUE) VALUES ('"
									+ (EVariable.APP_START_TIME.name())
									+ "','"
									+ chargedStartDate + "');";
							dao.executeQuery(upQuery);
						}
					} catch (Exception doExp) {
					}
					Intent intent = new Intent(
							context.getApplicationContext(),
							MainLaunchActivity.class);
					// Needed because the activity is started from a receiver's context, not from
					// an activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
			Uri alarmSound = Uri.parse("android.resource://com.save.my.battery/" + R.raw.plug_in);
			MediaPlayer myTone = MediaPlayer.create(context, alarmSound); 
			// Frees the player once the sound finishes.
			myTone.setOnCompletionListener(MediaPlayer::release);
			myTone.start();

		} catch (Exception e) {
		}
	}

}
