/*
 * Holds process-wide static state shared by the power receivers and screens: the charge session's
 * start time and percentages, a running flag, the charging level and an audio list.
 * PowerConnectionReceiver sets chargeStartTime and zeroes startPercentage.
 * PowerDisconnectionReceiver stores the percentages as history and resets chargeStartTime to 0.
 * The class also returns fixed share texts and shows a simple message dialog.
 */
package com.mirarix.bcw.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.save.my.battery.R;

import java.util.ArrayList;

public class ApplicationUtility {

	public static Long chargeStartTime=(long)0;
	public static int totalChargedPercentage=0;
	public static Long appStartTime=(long)0;
	public static int startPercentage=0;
	public static int endPercentage=0;
	public static boolean fiftyNotification=false;
	public static boolean seventyNotification=false;
	public static boolean eightyNotification=false;
	public static boolean nintyNotification=false;
	public static boolean hundredNotification=false;
	private static String chargingLevel;
	private static ArrayList<String> audioList=new ArrayList<String>();
	/**
	 * Read by both power receivers: while false, a plug-in may launch the main screen, and while
	 * true, an unplug records history.
	 */
	private static  boolean isAppRunning=false;
	
	
	public static String getAppUrlOnly() {
		return "https://play.google.com/store/apps/details?id=com.save.my.battery";
	}
	
	public static String getAddFreeAppUrlOnly() {
		return "https://play.google.com/store/apps/details?id=";
	}

	public static void setAudiosList(ArrayList<String> argAudioList) {
		// Keeps the caller's list itself, so later changes to that list show through
		// getAudiosList.
		audioList=argAudioList;
	}
	public static ArrayList<String> getAudiosList() {
		return audioList;
	}
	
	
	
	public static String getAppUrlWithMsg() {
		return "\nBest app to Protect Battery Overcharging. Save Battery Save Energy.\nDownload Free: https://play.google.com/store/apps/details?id=com.save.my.battery\nSmall Stylish and very Useful.";
	}
	
	public static String getAppSubject() {
		return "Battery Full Alarm";
	}
	

	public static void setChargingLevel(String argChargingLevel) {
		chargingLevel=argChargingLevel;
	}
	
    public static String getChargingLevel() {
		return chargingLevel;
	}
    
    public static void showMessageDialogue(String title, String message, Context context){
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		// The OK handler is empty because an AlertDialog button closes the dialog by itself.
		alertDialog.setButton( "OK", new DialogInterface.OnClickListener() {
	      @Override
	      public void onClick(DialogInterface dialog, int which) {
	      }
	    });
		alertDialog.setIcon(R.drawable.battery_icon_6464_old);
		alertDialog.show();
    }

	public static boolean getAppRunningStatus() {
		return isAppRunning;
	}
	
	public static void setAppRunningStatus(boolean flag) {
		isAppRunning=flag;
	}
	
	public static CharSequence getApptTitle() {
		return "Battery Alarm";
	}
}
