/*
 * Handles the charger being unplugged while the app is marked running: it plays the unplug sound
 * and writes the finished session to the history rows of VARIABLE_DATA. The start time comes from
 * the APP_START_TIME value written at plug-in. The percentages come from ApplicationUtility's
 * static fields. chargeStartTime is reset to 0 afterwards, even when the history writes fail.
 */
package com.mirarix.bcw.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import com.mirarix.bcw.constants.EVariable;
import com.mirarix.bcw.db.DAO;
import com.save.my.battery.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * This class will called when phone Disconnected to charger
 *
 */
public class PowerDisconnectionReceiver extends BroadcastReceiver{

	private static final String UN_PLUG = "UN_PLUG";

	
	@Override
	public void onReceive(Context context, Intent batteryStatus ) {
		try{
			if(ApplicationUtility.getAppRunningStatus()) {
				Uri alarmSound = Uri.parse("android.resource://com.save.my.battery/" + R.raw.unplug);
				MediaPlayer myTone = MediaPlayer.create(context, alarmSound); 
				myTone.setOnCompletionListener(MediaPlayer::release);
				myTone.start();
				try {
					DAO dao = new DAO(context);
					// Throws when the row is missing or not a number, which skips every history
					// write below.
					Long chargeStartTime = Long.parseLong(dao.getVariableValue(EVariable.APP_START_TIME));
					// Uses the device's default time zone and locale.
					DateFormat dataFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); 
					String dateAndTime =  dataFormat.format(new Date(chargeStartTime));
					
					String upQuery = "UPDATE "+ DAO.TABLE_VARIABLE_DATA +" SET VARVALUE = '"+dateAndTime+"' where VARIABLE='"+EVariable.HISTORY_CHARGED_DATE.name()+"';";
					dao.executeQuery(upQuery);
					
					Long elapseTime =  System.currentTimeMillis()-chargeStartTime;
					String timeVal;
					Long totalTime = TimeUnit.MILLISECONDS.toMinutes(elapseTime);
					// Uses whole minutes when at least one has passed and seconds otherwise. For
					// example, 45000 ms gives "45 Seconds ", and 150000 ms gives "2 Minutes "
					// because the conversion truncates.
					if(totalTime==0) {
						totalTime = TimeUnit.MILLISECONDS.toSeconds(elapseTime);
						timeVal=totalTime+" Seconds ";
					} else {
						timeVal=totalTime+" Minutes ";
					}
					// These are UPDATEs only: the history rows are seeded with "-" by
					// raw/create_tables when the database is built.
					String upQuery1 = "UPDATE "+ DAO.TABLE_VARIABLE_DATA +" SET VARVALUE = '"+timeVal+"' where VARIABLE='"+EVariable.HISTORY_CHARGED_TIME.name()+"';";
					dao.executeQuery(upQuery1);
					
					// Reads the static percentages as they stand now; PowerConnectionReceiver
					// zeroes startPercentage when it starts a session.
					String upQuery2 = "UPDATE "+ DAO.TABLE_VARIABLE_DATA +" SET VARVALUE = '"+ApplicationUtility.totalChargedPercentage+"' where VARIABLE='"+EVariable.HISTORY_CHARGED_PERCENTAGE.name()+"';";
					dao.executeQuery(upQuery2);
					
					String upQuery3 = "UPDATE "+ DAO.TABLE_VARIABLE_DATA +" SET VARVALUE = '"+ApplicationUtility.startPercentage+"' where VARIABLE='"+EVariable.HISTORY_CHARGED_START_PERCENTAGE.name()+"';";
					dao.executeQuery(upQuery3);
					
					String upQuery4 = "UPDATE "+ DAO.TABLE_VARIABLE_DATA +" SET VARVALUE = '"+ApplicationUtility.endPercentage+"' where VARIABLE='"+EVariable.HISTORY_CHARGED_END_PERCENTAGE.name()+"';";
					dao.executeQuery(upQuery4);
					
				} catch(Exception exp) {
					
				}
				// Sits outside the inner try, so the reset happens even when reading or writing
				// history failed.
				ApplicationUtility.chargeStartTime=(long) 0;
			}
		} catch(Exception e){
			
		}
	}

}
