/*
 * Shows the device's battery level, health, voltage and temperature on one screen, and raises
 * alarms, spoken messages and notifications while the phone charges. A battery-changed broadcast
 * receiver, registered in onResume, drives most of the work: each broadcast redraws the level bar
 * through the inner MyGraphview, updates the plug icons and text, and compares the charge with the
 * stored alarm settings. getAllSettings runs on each resume and loads those settings from the DAO
 * into string fields that the receiver and the helper methods read. Level and time milestones are
 * remembered in static ApplicationUtility flags and in four instance booleans, so each message is
 * sent once until charging stops and both sets are cleared. A persistent progress notification is
 * posted through a bound KillNotificationsService and torn down again by removeNotification.
 */
package com.mirarix.bcw.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompat.Builder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.mirarix.bcw.constants.EApplicationConstants;
import com.mirarix.bcw.constants.EVariable;
import com.mirarix.bcw.db.DAO;
import com.mirarix.bcw.utility.ApplicationUtility;
import com.mirarix.bcw.utility.FastCharging;
import com.mirarix.bcw.utility.InternetDetector;
import com.mirarix.bcw.utility.KillNotificationsService;
import com.save.my.battery.R;

import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The activity handles clicks for both of its buttons itself, and is brought back to the front by
 * notifications and by bringToFront.
 */
public class MainLaunchActivity extends Activity implements OnClickListener {

	private RelativeLayout rlBatterySymbol = null;
	/**
	 * Replaced by a new instance on every broadcast, because the receiver clears the layout and
	 * adds a fresh view.
	 */
	private MyGraphview graphview = null;
	/**
	 * Pixel width captured in onCreate; MyGraphview uses it to size the gray track and the bar and
	 * to centre the percentage text.
	 */
	private int screenWidth = 0;
	/**
	 * Last EXTRA_LEVEL from a broadcast; showNotification also overwrites it with a fresh read,
	 * and updateNotification draws its progress from it.
	 */
	private int currentLevel = 0;
	/**
	 * True for both the CHARGING and FULL statuses; getAllSettings reads it to decide whether to
	 * show or remove the progress notification.
	 */
	private boolean isCharging = false;
	
	/**
	 * Created in onCreate and shut down in onDestroy; playTone sets its language again before
	 * every utterance.
	 */
	private TextToSpeech ttsp;

	private ImageView usbImage,powerImage,wirelessImage;
	private Button ivSettings;
	
	private TextView tvVoltageVal,tvTemperatureVal,tvHealthVal,tvAlarmLevel,tvChargingTime;
	private Button btMLStopAlarm;
	private TextView tvUnPlugText;

	private String speechLanguage = "ENGLISH";
	private AudioManager audioManager;
	/**
	 * Alarm threshold stored as a percentage string; getAllSettings falls back to "80", and the
	 * receiver parses it on every broadcast when the full-charge alarm is off.
	 */
	private String upChargingLevel = null;

	/**
	 * These settings hold strings such as "true" or "false" and are compared without regard to
	 * case, so null and any other text count as off.
	 */
	private String speechModeVal = null;
	private String silentModeVal = null;
	private String vibrateModeVal = null;
	private String showPercentage = null;
	@SuppressWarnings("unused")
	private int percentageStart = 0;
	private static final String PERCENTAGE = "%";
	/**
	 * When "true", the alarm waits for BATTERY_STATUS_FULL and ignores upChargingLevel.
	 */
	private String defaultFullAlarmFlag = null;
	private static final String TRUE = "true";
	/**
	 * Fallback alarm used by playAlarm when myTone is null or does not start.
	 */
	private Ringtone ringtone = null;
	@SuppressWarnings("unused")
	private boolean isMsgDisp = false;
	/**
	 * Looping alarm player; stopAlarm releases and nulls it, and the receiver checks isPlaying so
	 * that later broadcasts do not start it again.
	 */
	private MediaPlayer myTone = null;
	/**
	 * Set by the stop button; it blocks speech, the alarm and the stop controls on later
	 * broadcasts until onResume clears it.
	 */
	private boolean stopAlarmFlag = false;

	/**
	 * Used by updateNotification when it reposts the progress notification, and cancelled in
	 * removeNotification.
	 */
	private static final int NOTIFICATION_ID = 1919;

	private static final String CLASS = MainLaunchActivity.class.getSimpleName();

	/**
	 * Each value, when "true", enables a one-time notification at exactly that charge level.
	 */
	private String levelFiftyFlag;
	private String levelSeventyFlag;
	private String levelEightyFlag;
	private String levelNintyFlag;
	private String levelHundredFlag;

	/**
	 * Each value, when "true", enables a one-time notification after that many minutes of
	 * charging.
	 */
	private String minThirtyFlag;
	private String minSixtyFlag;
	private String minNintyFlag;
	private String minOneTwentyFlag;

	/**
	 * Opens the home screen instead of finishing, so the activity stays on its task rather than
	 * being destroyed.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	/**
	 * Runs for every ACTION_BATTERY_CHANGED broadcast: it refreshes the bar, icons and text,
	 * handles milestones, then runs either the full-charge alarm or the level alarm. Any exception
	 * is logged, and the rest of that broadcast's work is skipped.
	 */
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent batteryStatus) {
			try {

				currentLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				// The layout is emptied so that only the MyGraphview added below remains;
				// otherwise a new bar would be stacked on each broadcast.
				rlBatterySymbol = (RelativeLayout) findViewById(R.id.rlBatterySymbol);
				rlBatterySymbol.refreshDrawableState();
				rlBatterySymbol.removeAllViews();
				int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS,
						-1);
				// FULL counts as charging, so the full-charge alarm below can fire while the
				// charger is still plugged in.
				isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
						|| status == BatteryManager.BATTERY_STATUS_FULL;
				
				if (isCharging) 
				{
					// The notification appears only when the MOBILE setting is "true";
					// showNotification builds it once and afterwards only updates it.
					if(getNotificationFlag())
					{
						if(Boolean.parseBoolean(defaultFullAlarmFlag))
							showNotification(currentLevel , " Alarm at Full Charged");
						else
							showNotification(currentLevel, " Alarm at " + upChargingLevel + PERCENTAGE);
					}
					
					// Zero means no start level has been recorded yet, so the first charging
					// broadcast stores the level. Example: the start is 40 and the level is now
					// 65, so totalChargedPercentage becomes 25.
					if(ApplicationUtility.startPercentage == 0)
					{
						ApplicationUtility.startPercentage = currentLevel;
					}
					
					ApplicationUtility.totalChargedPercentage = currentLevel - ApplicationUtility.startPercentage;
					ApplicationUtility.endPercentage = currentLevel;
					
					// A missing extra gives -1, which matches none of the three types, so the
					// icons keep their previous backgrounds.
					int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
					boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
					boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
					boolean wireLessCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS;
					
					if(usbCharge)
					{
						usbImage.setBackground(getResources().getDrawable(R.drawable.usb_on));
						powerImage.setBackground(getResources().getDrawable(R.drawable.power_off));
						wirelessImage.setBackground(getResources().getDrawable(R.drawable.wireless_off));
					}
					else if(acCharge)
					{
						usbImage.setBackground(getResources().getDrawable(R.drawable.usb_off));
						powerImage.setBackground(getResources().getDrawable(R.drawable.power_on));
						wirelessImage.setBackground(getResources().getDrawable(R.drawable.wireless_off));
					}
					else if(wireLessCharge)
					{
						usbImage.setBackground(getResources().getDrawable(R.drawable.usb_off));
						powerImage.setBackground(getResources().getDrawable(R.drawable.power_off));
						wirelessImage.setBackground(getResources().getDrawable(R.drawable.wireless_on));
					}
				} 
				else 
				{
					// When unplugged, the progress notification is removed and all three source
					// icons are switched off.
					removeNotification();
					usbImage.setBackground(getResources().getDrawable(R.drawable.usb_off));
					powerImage.setBackground(getResources().getDrawable(R.drawable.power_off));
					wirelessImage.setBackground(getResources().getDrawable(R.drawable.wireless_off));
				}
				
				
				// These values are read again from the sticky battery broadcast rather than from
				// batteryStatus.
				tvHealthVal.setText(batteryHealth() + " ");
				tvVoltageVal.setText(batteryVoltage());
				tvTemperatureVal.setText(batteryTemperature() + " ");
				
				int color = getApplicationContext().getResources().getColor(R.color.removeaddcolor);
				
				graphview = new MyGraphview(getApplicationContext(), currentLevel, color);
				rlBatterySymbol.addView(graphview);

				// Milestones are checked only while charging; when charging stops, both flag sets
				// are cleared so the next session can announce them again.
				if(isCharging)
				{
					showLevelBasedNotification(currentLevel);
					
					showTimeNotification();
				}
				else
				{
					resetShowTimeFlag();
					resetLevelFlag();
				}

				// Full mode waits for the FULL status. Otherwise the level is compared with
				// upChargingLevel.
				if(defaultFullAlarmFlag != null && defaultFullAlarmFlag.equalsIgnoreCase(TRUE))
				{
					boolean fullyCharged = status == BatteryManager.BATTERY_STATUS_FULL;
					if (isCharging && fullyCharged)
					{
						// Speech runs only when it is enabled, the alarm has not been stopped and
						// nothing is being spoken, so repeated broadcasts do not cut off a
						// message.
						if (getSpeechMode() && !stopAlarmFlag && !ttsp.isSpeaking()) 
							playTone("Battery Full Charged. Please Unplug Charger.");

						// The alarm starts only when no player is running, so a broadcast does not
						// restart it; the ringer-mode check can still veto it.
						if(myTone == null || !myTone.isPlaying())
						{
							boolean playToneFlag = getVibrateOrVibrateSilentMode();

							if (playToneFlag)
							{
								playAlarm();
								if(!stopAlarmFlag)
								{
									showStopAndSnooz();
								}
							}
						}

						// Runs on every broadcast while this state lasts, so the settings are
						// applied again each time.
						appyFastChargingSettingsToSystem();
					} 
					else 
					{
						// Leaving the full-and-charging state, for example by unplugging, silences
						// the alarm and hides its controls.
						stopAlarm();
						hideStopAndSnooz();
					}
				}
				else
				{
					// Example with "80": at 79 this branch does nothing; at 80 while charging the
					// alarm sounds; at 80 or more while unplugged the alarm is stopped.
					if (currentLevel >= Integer.parseInt(upChargingLevel))
					{
						if (isCharging) 
						{
							if (getSpeechMode() && !stopAlarmFlag && !ttsp.isSpeaking()) 
								playTone("Battery Charged " + currentLevel + PERCENTAGE
										+ ". Please Unplug Charger.");

							if(myTone == null || !myTone.isPlaying())
							{
								boolean playToneFlag = getVibrateOrVibrateSilentMode();

								if (playToneFlag)
								{
									playAlarm();
									if(!stopAlarmFlag)
									{
										showStopAndSnooz();
									}
								}
							}

							appyFastChargingSettingsToSystem();
						} 
						else 
						{
							stopAlarm();
							hideStopAndSnooz();
						}
					}
				}
			} 
			catch (Exception ex) 
			{
				Log.e(CLASS,
						"Error while taking settings data from db. Reason:"
								+ ex.getMessage());

			}
		}
	};
	/**
	 * Time milestones kept on the instance, unlike the level flags, which are static fields in
	 * ApplicationUtility.
	 */
	boolean thirtyFlag = false;
	boolean sixtyFlag = false;
	boolean nintyFlag = false;
	boolean oneTwentyFlag = false;
	
	/**
	 * On first launch it creates the database, then binds the views, fills in the battery info,
	 * sets up the ad area, text-to-speech and the audio manager, and marks the app as running.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_launch);
		
		setTitle(ApplicationUtility.getApptTitle());

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		try {
			// First run: the tables are built from the raw SQL resource, the preference is set to
			// "yes" and the welcome dialog is shown. An exception before commit leaves the flag
			// unset, so the next launch tries again.
			if (!isDatabaseExist()) {
				Log.d(CLASS,
						"Creating Database and Respective tables by reading .sql files.");
				DAO dao = new DAO(MainLaunchActivity.this);
				dao.openConnection();
				InputStream sqlFile = getResources().openRawResource(
						R.raw.create_tables);
				dao.readSQlFile(sqlFile);
				dao.closeConnection();
				
				// Mode 0 is MODE_PRIVATE.
				SharedPreferences settings = getSharedPreferences(EApplicationConstants.PREFS_NAME.getValue(), 0);
				Editor editor = settings.edit();
				editor.putString("isDatabaseCreated", "yes");
				editor.commit();
				showConfirmationDialog();
				
				
			}

		} catch (Exception ex) {
			Log.d(CLASS, "Error checking database. Reason: " + ex.getMessage());
		}

		// The receiver uses these views; it is registered in onResume, which Android calls after
		// onCreate.
		usbImage = (ImageView)findViewById(R.id.usbOff);
		powerImage = (ImageView)findViewById(R.id.powerOff);
		wirelessImage = (ImageView)findViewById(R.id.wirelessOff);
		
		tvChargingTime = (TextView)findViewById(R.id.tvChargingTime);
		tvAlarmLevel = (TextView)findViewById(R.id.tvAlarmLevel);
		tvHealthVal = (TextView) findViewById(R.id.tvMLHealth);
		tvVoltageVal = (TextView) findViewById(R.id.tvMLVoltage);
		tvTemperatureVal = (TextView) findViewById(R.id.tvMLTemperature);
		tvUnPlugText = (TextView) findViewById(R.id.tvUnPlugText);
		btMLStopAlarm = (Button) findViewById(R.id.btMLStopAlarm);
		// Both buttons are routed to onClick, which tells them apart by id.
		btMLStopAlarm.setOnClickListener(this); 

		ivSettings = (Button) findViewById(R.id.ivMLSettings);
		ivSettings.setOnClickListener(this);

		try{
			
			tvHealthVal.setText(batteryHealth() + " ");
			tvVoltageVal.setText(batteryVoltage());
			tvTemperatureVal.setText(batteryTemperature() + " ");
		}catch(Exception ex){
			Log.d(CLASS, "Error in setting Battery Information. Reason:  "+ex.getMessage());
		}
		

		try {
			// The ad area is shown and filled only when a connection is available; otherwise it is
			// hidden.
			InternetDetector inetDetector = new InternetDetector(this);
			RelativeLayout addLayout = (RelativeLayout) findViewById(R.id.addLayout);

			if (inetDetector.isInternetConnectionAvailable()) {
				addLayout.setVisibility(View.VISIBLE);
				inetDetector.displayAdd(MainLaunchActivity.this);
			} else {
				addLayout.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			Log.d(CLASS, "Error checking Internet connection. Reason:: "+ ex.getMessage());
		}

		// Initialisation is asynchronous, and the UK locale is set only when it succeeds; playTone
		// replaces the language before each message anyway.
		ttsp = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
			
			@Override
			public void onInit(int status) {
				if (status != TextToSpeech.ERROR) {
					ttsp.setLanguage(Locale.UK);
				}

			}
		});

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// Marked false again in onDestroy.
		ApplicationUtility.setAppRunningStatus(true);
		
		percentageStart = batteryPercentage();
	}


	/**
	 * Returns true only when the stored flag equals "yes", ignoring case. A missing key reads as
	 * "", which gives false.
	 */
	public boolean isDatabaseExist() {
		boolean flag = false;

		SharedPreferences settings = getSharedPreferences(EApplicationConstants.PREFS_NAME.getValue(), 0);
		
		String dbStatus = settings.getString("isDatabaseCreated", "");
		if(dbStatus.equalsIgnoreCase("yes")){
			flag = true;	
		}
		 
		return flag;
	}
	
	/**
	 * The positive button, labelled "Cancel", only dismisses the dialog; the negative button opens
	 * the app URL from ApplicationUtility in a viewer.
	 */
	private void showConfirmationDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Thank You..");
		// set dialog message
		alertDialogBuilder
				.setMessage("Friend, You can do the Requied settings from the Bottom Settings Button.\nApp consist of all the major Required Features.\n\nThis App will help you to protect Battery from Overcharging.\nIt will keep Battery Health Better.\n\nEnoy the Free app. Have a good day.\n\nand yes Friend your rating and comment encouraging me a lot.\n\nI am Waiting for your Rating.\nThanks in advanced for your Ratings.")
				.setCancelable(true)
				.setPositiveButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).setNegativeButton("Rate App", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent browserIntent = new Intent(Intent.ACTION_VIEW,
										Uri.parse(ApplicationUtility.getAppUrlOnly()));
									startActivity(browserIntent);
								
							}
						});	
 
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
		
		// getButton only returns the buttons after show(), which is why they are styled here.
		Button yes = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		yes.setBackgroundDrawable(getResources().getDrawable(R.color.xprarkgray));
		yes.setTextColor(Color.WHITE);

		Button no = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		no.setBackgroundDrawable(getResources().getDrawable(R.color.xprarkgray));
		no.setTextColor(Color.WHITE);
	 
	}

	/**
	 * Copies the stored settings into fields, seeds a missing speech language, chooses the alarm
	 * label and shows or removes the progress notification to match the charging state.
	 */
	private void getAllSettings() 
	{
 

		DAO dao = new DAO(this);

		// ================= GET THE VALUE OF SPEECH
		// LANGUAGE========================
		speechLanguage = dao.getVariableValue(EVariable.SPEECH_LANGUAGE);

		if (speechLanguage == null || speechLanguage.trim().length() == 0) {
			// Only the enum name and a constant go into this statement; the new row also keeps
			// later reads from coming back empty.
			String upQuery = "INSERT INTO VARIABLE_DATA (VARIABLE, VARVALUE) VALUES ('"
					+ EVariable.SPEECH_LANGUAGE.name() + "','ENGLISH');";
			dao.executeQuery(upQuery);
			speechLanguage = "ENGLISH";
		}

		upChargingLevel = dao.getVariableValue(EVariable.CHARGING_LEVEL);

		// A stored "No" is treated like a missing value. Example: "No" becomes "80" and the label
		// reads "Alarm at 80%".
		if (upChargingLevel == null || upChargingLevel.trim().length() == 0
				|| upChargingLevel.equalsIgnoreCase("No")) {
			upChargingLevel = "80";
		}

		defaultFullAlarmFlag = dao.getVariableValue(EVariable.DEFAULT_FULL_ALARM);	
		
		// parseBoolean gives false for null and for anything other than "true", ignoring case, so
		// the label shows the level instead.
		if(Boolean.parseBoolean(defaultFullAlarmFlag))
			tvAlarmLevel.setText("Alarm at Full Charged");
		else
			tvAlarmLevel.setText("Alarm at " + upChargingLevel + PERCENTAGE);

		silentModeVal = dao.getVariableValue(EVariable.VARIABLE5);
		vibrateModeVal = dao.getVariableValue(EVariable.VARIABLE6);
		speechModeVal = dao.getVariableValue(EVariable.SMS_TEXT);
		showPercentage = dao.getVariableValue(EVariable.MOBILE);
		
		if(showPercentage != null && showPercentage.equalsIgnoreCase(TRUE))
		{
			// isCharging is whatever the receiver last stored, and false before it has run.
			if(isCharging)
			{
				if(Boolean.parseBoolean(defaultFullAlarmFlag))
				{
					Log.d(CLASS, "DEFAULT ALARM : TRUE");
					showNotification(batteryPercentage(), " Alarm at Full Charged");
				}
				else
				{
					Log.d(CLASS, "DEFAULT ALARM : FALSE");
					showNotification(batteryPercentage(), " Alarm at " + upChargingLevel + PERCENTAGE);
				}
			}
			else
				removeNotification();
		}
		else
			removeNotification();

		defaultFullAlarmFlag = dao.getVariableValue(EVariable.DEFAULT_FULL_ALARM);
		
		// These are read by showLevelBasedNotification and showTimeNotification on each charging
		// broadcast.
		levelFiftyFlag = dao.getVariableValue(EVariable.NOTIFY_AT_50_PER);
		levelSeventyFlag = dao.getVariableValue(EVariable.NOTIFY_AT_70_PER);
		levelEightyFlag = dao.getVariableValue(EVariable.NOTIFY_AT_80_PER);
		levelNintyFlag = dao.getVariableValue(EVariable.NOTIFY_AT_90_PER);
		levelHundredFlag = dao.getVariableValue(EVariable.NOTIFY_AT_100_PER);

		minThirtyFlag = dao.getVariableValue(EVariable.NOTIFY_AT_30_MIN);
		minSixtyFlag = dao.getVariableValue(EVariable.NOTIFY_AT_60_MIN);
		minNintyFlag = dao.getVariableValue(EVariable.NOTIFY_AT_90_MIN);
		minOneTwentyFlag = dao.getVariableValue(EVariable.NOTIFY_AT_120_MIN);
		
		
		
	}

	/**
	 * Non-null while the notification service is bound; removeNotification uses it as the sign
	 * that there is something to unbind.
	 */
	ServiceConnection mConnection = null;
	private NotificationManager notificationManager = null;
	/**
	 * Kept so showNotification builds the notification only once; null means it has to be built
	 * again.
	 */
	private Builder mNotification = null;
	/**
	 * Stops and unbinds the notification service if it is bound, then cancels every notification
	 * the app has posted, including milestone ones, and clears the builder so the next
	 * showNotification starts from scratch.
	 */
	public void removeNotification() {
		try {
			if (mConnection != null) {
				stopService(new Intent(this, KillNotificationsService.class));
				unbindService(mConnection);
				mConnection = null;
			}
		} catch (Exception ex) {
			Log.e(CLASS, "Error while removing notification. Reason: "
					+ ex.getMessage());
			// Cleared even on failure, so the next call does not try to unbind again.
			mConnection = null;
		}
		// notificationManager is assigned only in showNotification, so null means no progress
		// notification was ever built.
		if(notificationManager != null)
		{
			notificationManager.cancel(NOTIFICATION_ID);
			notificationManager.cancelAll();
			mNotification = null;
		}
	}

	/**
	 * EXTRA_TEMPERATURE is in tenths of a degree Celsius. Example: 312 becomes 31.2 and then
	 * "31.20°C"; String.format uses the default locale, so the decimal separator can differ. A
	 * null receiver only fetches the sticky broadcast.
	 */
	public String batteryTemperature() {

		   Intent intent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		   float temp = ((float)(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0))) / 10;
		   StringBuilder celcAndFahr = new StringBuilder(String.format("%.02f", temp));
		   celcAndFahr.append("\u00B0C");

		  return celcAndFahr.toString();
	}

	/**
	 * Maps BatteryManager health codes to labels; any unlisted code gives " N/A".
	 */
	private String getHealthString(int health) 
	{
		String healthString = "";
		
		switch (health) 
		{
		case BatteryManager.BATTERY_HEALTH_UNKNOWN:
			healthString = " N/A";
			break;
		case BatteryManager.BATTERY_HEALTH_GOOD:
			healthString = " Good";
			break;
		case BatteryManager.BATTERY_HEALTH_OVERHEAT:
			healthString = " Over Heat";
			break;
		case BatteryManager.BATTERY_HEALTH_DEAD:
			healthString = " Dead";
			break;
		case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
			healthString = "Over Voltage";
			break;
		case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
			healthString = " Failure";
			break;
		case BatteryManager.BATTERY_HEALTH_COLD:
			healthString = " Cold";
			break;
		default:
			healthString = " N/A";
			break;
		}

		return healthString;

	}

	/**
	 * Returns the raw EXTRA_LEVEL, which this class treats as a percentage, or 0 when the extra is
	 * missing.
	 */
	public int batteryPercentage() {

		Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		return batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
	}

	/**
	 * EXTRA_VOLTAGE is in millivolts. Example: 4123 gives " 4.123V ".
	 */
	public String batteryVoltage() {
	    Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	    float temp = ((float)batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0))/1000;
	      
		return " " + temp + "V ";
	}

	public String batteryHealth() {
		Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
		return getHealthString(status);
	}

	/**
	 * Every menu item is consumed without any action.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	/**
	 * Settings unregisters the receiver, opens SettingsActivity, silences the alarm and finishes
	 * this activity. Stop sets stopAlarmFlag so that later broadcasts do not sound the alarm again
	 * until the next onResume.
	 */
	@Override
	public void onClick(View v) {

		try {
			switch (v.getId()) {
			case R.id.ivMLSettings:
				unregisterReceiver(mBatInfoReceiver);
				Intent intent = new Intent(MainLaunchActivity.this,
						SettingsActivity.class);
				startActivity(intent);
				stopAlarm();
				finish();
				break;
			case R.id.btMLStopAlarm:
				stopAlarmFlag = true;
				stopAlarm();
				hideStopAndSnooz();
				break;
			}
		} catch (Exception ex) {
			Log.e(CLASS, "Error while stoping Alarm. Reason: "
					+ ex.getMessage());
		}

	}

	/**
	 * Because of the else-if, the ringtone is only checked when myTone is not playing, so one call
	 * stops at most one of them.
	 */
	private void stopAlarm() {
		try {
			if (myTone != null && myTone.isPlaying()) 
			{
				myTone.stop();
				myTone.release();
				myTone = null ;
			} else if (ringtone != null && ringtone.isPlaying())
			{
				ringtone.stop();
				ringtone = null ;
			}
		} catch (Exception ex) {
			Log.e(CLASS, "Error in stopAlarm(). Reason: " + ex.getMessage());
		}
	}

	public void hideStopAndSnooz() 
	{
		btMLStopAlarm.setVisibility(View.GONE);
		tvUnPlugText.setVisibility(View.GONE);
		
	}

	/**
	 * Registers the receiver and uses the sticky intent it returns to check charging at once. A
	 * level-0 placeholder bar stays until the first broadcast replaces it. Settings are then
	 * reloaded, and stopAlarmFlag is cleared so that a dismissed alarm can sound again.
	 */
	@Override
	public void onResume() {
		super.onResume();

		try {

			IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			Intent batteryStatus = registerReceiver(mBatInfoReceiver, ifilter);

			int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			boolean isChargingNow = status == BatteryManager.BATTERY_STATUS_CHARGING
					|| status == BatteryManager.BATTERY_STATUS_FULL;

			rlBatterySymbol = (RelativeLayout) findViewById(R.id.rlBatterySymbol);

			graphview = new MyGraphview(this, 0, getApplicationContext()
					.getResources().getColor(R.color.chartgreen));
			rlBatterySymbol.addView(graphview);

			if (isChargingNow) {
				appyFastChargingSettingsToSystem();
			}

			getAllSettings();

			stopAlarmFlag = false;

		} catch (Exception ex) {
			Log.e(CLASS, "Error in onResumt(). Reason: " + ex.getMessage());

		}

	}
	/**
	 * All steps share one try block, so the first failure skips the ones after it; finish runs on
	 * both paths.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try
		{
			removeNotification();
			ApplicationUtility.setAppRunningStatus(false);
			stopAlarm();
			ttsp.shutdown();
			unregisterReceiver(mBatInfoReceiver);
			finish();
		} 
		catch (Exception ex) {
			Log.e(CLASS,
					"Error while unregister receiver. Reason: "
							+ ex.getMessage());
			finish();
		}
	}

	// ================= APPLY SYSTEM SETTINGS IF BATTERY
	// CHARGING============================
	private void appyFastChargingSettingsToSystem() 
	{
		
		// Each stored switch counts as on when it is missing, blank or "true", so with no stored
		// values all five FastCharging calls run. Example: " TRUE " disables Bluetooth, while
		// "false" leaves it alone.
		Log.i(CLASS, "appyFastChargingSettingsToSystem()");
		
		// An exception in any step is logged and the remaining steps are skipped.
		try {
			DAO dao = new DAO(MainLaunchActivity.this);
			FastCharging fc = new FastCharging();
			
			String bluetoothStatus = dao.getVariableValue(EVariable.BLUETOOTH_OFF);

			if (bluetoothStatus == null || bluetoothStatus.trim().length() == 0
					|| bluetoothStatus.trim().equalsIgnoreCase("true")) {
				fc.setBluetoothEnableDisable(false, MainLaunchActivity.this);
			}

			String wifiStatus = dao.getVariableValue(EVariable.WIFI_OFF);

			if (wifiStatus == null || wifiStatus.trim().length() == 0
					|| wifiStatus.trim().equalsIgnoreCase("true")) {
				fc.setWIFI(false, MainLaunchActivity.this);
			}

			String vibrationStatus = dao
					.getVariableValue(EVariable.VIBRATION_OFF);

			if (vibrationStatus == null || vibrationStatus.trim().length() == 0
					|| vibrationStatus.trim().equalsIgnoreCase("true")) {
				fc.setRingModeEnable(MainLaunchActivity.this);
			}

			String brightnessStatus = dao
					.getVariableValue(EVariable.BRIGHTNESS_25);

			if (brightnessStatus == null
					|| brightnessStatus.trim().length() == 0
					|| brightnessStatus.trim().equalsIgnoreCase("true")) {
				fc.setBrightness(38, MainLaunchActivity.this);

			}

			String timeoutStatus = dao
					.getVariableValue(EVariable.TIMEOUT_5SEC);

			if (timeoutStatus == null || timeoutStatus.trim().length() == 0
					|| timeoutStatus.trim().equalsIgnoreCase("true")) {
				fc.setSleepTime(5000, MainLaunchActivity.this);

			}
			
			
		} catch (Exception ex) {
			Log.e(CLASS,
					"Error in applying battery saver status. Reason: "
							+ ex.getMessage());
		}
	}

	/**
	 * Picks the locale from speechLanguage, using English for null or unknown values, and speaks
	 * only when idle. This guard also covers notifyNow, which calls it without checking
	 * isSpeaking.
	 */
	private void playTone(String resultText) 
	{

		if (speechLanguage != null
				&& speechLanguage.equalsIgnoreCase("ENGLISH")) {
			ttsp.setLanguage(Locale.ENGLISH);
		} else if (speechLanguage != null
				&& speechLanguage.equalsIgnoreCase("CHINESE")) {
			ttsp.setLanguage(Locale.CHINESE);
		} else if (speechLanguage != null
				&& speechLanguage.equalsIgnoreCase("FRENCH")) {
			ttsp.setLanguage(Locale.FRENCH);
		} else if (speechLanguage != null
				&& speechLanguage.equalsIgnoreCase("GERMAN")) {
			ttsp.setLanguage(Locale.GERMAN);
		} else if (speechLanguage != null
				&& speechLanguage.equalsIgnoreCase("ITALIAN")) {
			ttsp.setLanguage(Locale.ITALIAN);
		} else if (speechLanguage != null
				&& speechLanguage.equalsIgnoreCase("JAPANESE")) {
			ttsp.setLanguage(Locale.JAPANESE);
		} else if (speechLanguage != null
				&& speechLanguage.equalsIgnoreCase("KOREAN")) {
			ttsp.setLanguage(Locale.KOREAN);
		} else if (speechLanguage != null
				&& speechLanguage.equalsIgnoreCase("TAIWAN")) {
			ttsp.setLanguage(Locale.TAIWAN);
		} else if (speechLanguage != null
				&& speechLanguage.equalsIgnoreCase("CANADA_FRENCH")) {
			ttsp.setLanguage(Locale.CANADA_FRENCH);
		} else {
			ttsp.setLanguage(Locale.ENGLISH);
		}

		if (!ttsp.isSpeaking()) {
			// QUEUE_FLUSH drops anything still queued, so only the newest message is spoken.
			ttsp.speak(resultText, TextToSpeech.QUEUE_FLUSH, null);
		}

	}

	public void showStopAndSnooz() {
		
		btMLStopAlarm.setVisibility(View.VISIBLE);
		tvUnPlugText.setVisibility(View.VISIBLE);
	}
	
	/**
	 * These static flags outlive the activity instance, so level notifications already sent stay
	 * suppressed until charging stops.
	 */
	protected void resetLevelFlag()
	{
		ApplicationUtility.fiftyNotification = false;
	  	ApplicationUtility.seventyNotification = false;
	  	ApplicationUtility.eightyNotification = false;
	  	ApplicationUtility.nintyNotification = false;
	  	ApplicationUtility.hundredNotification = false;
	}
	private void resetShowTimeFlag()
	{
		thirtyFlag = false;
		 sixtyFlag = false;
		 nintyFlag = false;
		 oneTwentyFlag = false;
	}
	
	/**
	 * Computes the minutes since ApplicationUtility.chargeStartTime; a null or zero start sends
	 * nothing. Checks run from highest to lowest, and a branch is taken whenever its time has
	 * passed and its flag is unset, even if that setting is off, so at most one message goes out
	 * per call.
	 */
	protected void showTimeNotification()
	{
		Long chargingStartTime = ApplicationUtility.chargeStartTime;
		if(chargingStartTime != null && chargingStartTime != 0)
		{
			// Truncating conversion: 5,399,000 ms gives 89 minutes, which is still below the
			// 90-minute check.
			Long elapseTime = System.currentTimeMillis() - chargingStartTime;
			Long minutesTime = TimeUnit.MILLISECONDS.toMinutes(elapseTime);
			
			if(minutesTime >= 30)
			{
				// Example at 95 minutes with every setting on: the first call sends the 90-minute
				// message, the next broadcast the 60-minute one, and the one after that the
				// 30-minute one.
				if (minutesTime >= 120 && !oneTwentyFlag) 
				{
					if(minOneTwentyFlag != null && minOneTwentyFlag.equalsIgnoreCase(TRUE))
					{
						notifyNow("Battery Charged for 120 Minutes.");
						oneTwentyFlag = true;
					}
				} 
				else if (minutesTime >= 90 && !nintyFlag) 
				{
					if(minNintyFlag != null && minNintyFlag.equalsIgnoreCase(TRUE))
					{
						notifyNow("Battery Charged for 90 Minutes.");
						nintyFlag = true;
					}
				} 
				else if (minutesTime >= 60 && !sixtyFlag)
				{
					if(minSixtyFlag != null && minSixtyFlag.equalsIgnoreCase(TRUE))
					{
						notifyNow("Battery Charged for 60 Minutes.");
						sixtyFlag = true;
					}
				}
				else if(minutesTime >= 30 && !thirtyFlag)
				{
						if(minThirtyFlag != null && minThirtyFlag.equalsIgnoreCase(TRUE))
						{
							notifyNow("Battery Charged for 30 Minutes.");
							thirtyFlag = true;
						}
				}
			}
		}
	}
	 
	  /**
	   * Levels must match exactly, so a level skipped between broadcasts, such as 49 then 51,
	   * never sends its message. The else-if chain sends at most one notification per call, and
	   * exceptions are ignored.
	   */
	  protected void showLevelBasedNotification(int batteryLevel) {
		  
		  try
		  {
		 
			  	Log.e(CLASS, "show level based notification called");
				  
				if(levelFiftyFlag != null 
						&& levelFiftyFlag.trim().equalsIgnoreCase(TRUE) 
						&& batteryLevel == 50
						&& !ApplicationUtility.fiftyNotification)
				{
					notifyNow("Battery Charged " + batteryLevel + PERCENTAGE);
					ApplicationUtility.fiftyNotification = true;
				}
				else if(levelSeventyFlag != null 
						&& levelSeventyFlag.trim().equalsIgnoreCase(TRUE) 
						&& batteryLevel == 70
						&& !ApplicationUtility.seventyNotification)
				{
					notifyNow("Battery Charged " + batteryLevel + PERCENTAGE);
					ApplicationUtility.seventyNotification = true;
				}
				else if(levelEightyFlag != null 
						&& levelEightyFlag.trim().equalsIgnoreCase(TRUE) 
						&& batteryLevel == 80 
						&& !ApplicationUtility.eightyNotification)
				{
					notifyNow("Battery Charged " + batteryLevel + PERCENTAGE);
					ApplicationUtility.eightyNotification = true;
				}
				else if(levelNintyFlag != null 
						&& levelNintyFlag.trim().equalsIgnoreCase(TRUE) 
						&& batteryLevel == 90
						&& !ApplicationUtility.nintyNotification)
				{
					notifyNow("Battery Charged " + batteryLevel + PERCENTAGE);
					ApplicationUtility.nintyNotification = true;
				}
				else if(levelHundredFlag != null 
						&& levelHundredFlag.trim().equalsIgnoreCase(TRUE) 
						&& batteryLevel == 100
						&& !ApplicationUtility.hundredNotification)
				{
					notifyNow("Battery Charged " + batteryLevel + PERCENTAGE);
					ApplicationUtility.hundredNotification = true;
				}
				
		  }
		  catch(Exception ex)
		  {

		  }
	  }

	
	/**
	 * Posts a sound notification that reopens this activity with CLEAR_TOP, then speaks the
	 * message when speech is on.
	 */
	private void notifyNow(String message)
	{
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(this, MainLaunchActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	    
	    NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this)
	    		
        .setSmallIcon(R.drawable.battery_icon_2844)
        .setContentTitle(message)
        .setSound(uri)
        .setAutoCancel(true)
        .setContentIntent(pendingIntent);
        
        // Time messages share id 9090 and level messages share id 9010, so a new message replaces
        // the previous one of the same kind instead of piling up.
        if(message.toLowerCase().contains("Minutes".toLowerCase()))
        	notificationManager.notify(9090, mNotifyBuilder.build());
        else
        	notificationManager.notify(9010, mNotifyBuilder.build());
		
		if (getSpeechMode())
			playTone(message);
		
	}
	
	/**
	 * If the stored tone fails to load, or if myTone cannot start, the default alarm is used.
	 * After that, unless the alarm was stopped, it brings this activity to the front.
	 */
	private void playAlarm() {
		Log.d(CLASS, "Method called playAlarm()");
		try {
			// Callers come here only while myTone is not playing; a player left from an earlier
			// call is released before the next is made.
			if (myTone != null)
				myTone.release();

			DAO dao = new DAO(this);

			// VARIABLE4 holds the chosen tone: null, empty, "DEFAULT TONE" or "NO" select the
			// system alarm; anything else is parsed as a URI.
			String toneName = dao.getVariableValue(EVariable.VARIABLE4);
			Log.d(CLASS, "TONE NAME: " + toneName);

			if (toneName == null || toneName.length() == 0
					|| toneName.equalsIgnoreCase("DEFAULT TONE")
					|| toneName.equalsIgnoreCase("NO")) {
				Uri notification = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_ALARM);
				// MediaPlayer.create returns null when it cannot prepare the source, which sends
				// the second block to the ringtone path.
				myTone = MediaPlayer.create(this, notification);
			} else {
				myTone = MediaPlayer.create(MainLaunchActivity.this,
						Uri.parse(toneName));
			}

		} catch (Exception e) {

			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
			myTone = MediaPlayer.create(MainLaunchActivity.this, notification);

		}

		try {
			if (myTone != null && !myTone.isPlaying() && !stopAlarmFlag) {
				// Looping is set right after start, so the tone repeats until stopAlarm.
				myTone.start();
				myTone.setLooping(true);
			} else if (ringtone == null || !ringtone.isPlaying()) {

				Uri notification = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_ALARM);
				ringtone = RingtoneManager.getRingtone(getApplicationContext(),
						notification);
				if (ringtone != null && !ringtone.isPlaying()
						&& !stopAlarmFlag) {
					ringtone.play();
				}
			}

			if (!stopAlarmFlag)
				bringToFront();

		} catch (Exception ex) {
			Log.e(CLASS, "Error. Reason: " + ex.getMessage());
		}
	}

	/**
	 * SINGLE_TOP reuses the instance already on top instead of stacking a new one; NEW_TASK allows
	 * the start from any state. Failures are ignored.
	 */
	public void bringToFront()
	{
		try {
			Intent intent = new Intent(this,MainLaunchActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
			startActivity(intent);
		} catch (Exception e) {

		}
	}

	/**
	 * Returns false only when the ringer mode matches a setting stored as "false": VARIABLE5 for
	 * silent, VARIABLE6 for vibrate. Example: the ringer is on vibrate and VARIABLE6 is "false",
	 * so no alarm plays; null or "true" lets it play.
	 */
	private boolean getVibrateOrVibrateSilentMode() 
	{
		boolean playAlarmFlag = true;

		if (silentModeVal != null
				&& silentModeVal.equalsIgnoreCase("false")
				&& audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
			playAlarmFlag = false;
		if (playAlarmFlag && vibrateModeVal != null
				&& vibrateModeVal.equalsIgnoreCase("false")
				&& audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
			playAlarmFlag = false;

		return playAlarmFlag;
	}

	private boolean getSpeechMode() 
	{
		// On only when SMS_TEXT holds "true", ignoring case.
		return speechModeVal != null && speechModeVal.equalsIgnoreCase(TRUE);
	}
	
	private boolean getNotificationFlag() 
	{
		// On only when MOBILE holds "true", ignoring case.
		return showPercentage != null && showPercentage.equalsIgnoreCase(TRUE);
	}
	
	/**
	 * The first call builds the custom view, picks the LED colour, and binds
	 * KillNotificationsService; the notification is posted later in onServiceConnected. While
	 * mNotification exists, calls only refresh the text. The percentage argument only decides the
	 * LED colour; the text uses a fresh battery read.
	 */
	private void showNotification(int percentage, String alarmAt) {
		try {
			if(mNotification == null)
			{
				currentLevel = batteryPercentage();

				RemoteViews remoteView = new RemoteViews(this.getPackageName(), R.layout.dynamic);
				
				remoteView.setProgressBar(R.id.dynamicProgressBar, 100, currentLevel, false);
			    
				remoteView.setTextViewText(R.id.titleValue, "Battery " + currentLevel + PERCENTAGE + ",  " + alarmAt);
				
				remoteView.setTextViewText(R.id.tvNotificationApproxTime, batteryTemperature() + " , " + batteryVoltage());

				Intent notificationIntent = new Intent(this,MainLaunchActivity.class);//this is the activity to open when the user clicks on the notification
				PendingIntent pIntent = PendingIntent.getActivity(this,0, notificationIntent,0);

				int blinkColor;
				
				// Example: 40 gives yellow, 60 or 90 give green, and 25 or less gives red.
				if(percentage > 25 && percentage <= 50)
					blinkColor = Color.YELLOW;
				else if(percentage > 50 && percentage <= 75)
					blinkColor = Color.GREEN;
				else if(percentage > 75)
					blinkColor = Color.GREEN;
				else
					blinkColor = Color.RED;
				
				
				// setLights takes the on and off times in milliseconds, here 700 and 10000.
				mNotification = new NotificationCompat.Builder(this)
		        .setSmallIcon(R.drawable.battery_icon_6464_old)
		        .setContentIntent(pIntent)
		        .setContent(remoteView)
		        .setOnlyAlertOnce(true) 
		        .setLights(blinkColor, 700, 10000)
		        .setDefaults (Notification.DEFAULT_LIGHTS) ;
	        
				 notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
				// On binding, the service starts itself as a started service through its binder,
				// then the notification is posted under the service's own id.
				mConnection = new ServiceConnection()
				{
				    @Override
				    public void onServiceConnected(ComponentName className, IBinder binder)
				    {
				        ((KillNotificationsService.KillBinder) binder).service.startService(new Intent(MainLaunchActivity.this, KillNotificationsService.class));
				        notificationManager.notify(KillNotificationsService.NOTIFICATION_ID, mNotification.build());
				    }

				    @Override
				    public void onServiceDisconnected(ComponentName className)
				    {
				    }
				}; 
				// BIND_AUTO_CREATE creates the service if it is not already running.
				bindService(new Intent(this, KillNotificationsService.class), mConnection, Context.BIND_AUTO_CREATE);
			}
			else
				updateNotification(alarmAt);
		} catch (Exception ex) {
			Log.e(CLASS, "Error in showNotification(). Reason: " + ex.getMessage());
		}
	}

	/**
	 * Builds a new view from currentLevel and the given message and reposts it. It needs
	 * mNotification and notificationManager, which only the first branch of showNotification sets.
	 */
	private void updateNotification(String message)
	{
		RemoteViews remoteView = new RemoteViews(this.getPackageName(), R.layout.dynamic);
		
		remoteView.setProgressBar(R.id.dynamicProgressBar, 100, currentLevel, false);
	    
		remoteView.setTextViewText(R.id.titleValue, "Battery " + currentLevel + PERCENTAGE + ", " + message);
		
		remoteView.setTextViewText(R.id.tvNotificationApproxTime, batteryTemperature() + " , " + batteryVoltage());
		mNotification.setContent(remoteView);
		notificationManager.notify(NOTIFICATION_ID, mNotification.build());
	}
	
	// ==========GRAPHIC PAINT BASED ON BATTERY LEVEL == ==================
	public class MyGraphview extends View 
	{
		/**
		 * The paints below draw the bar in the given colour, the gray track and the white
		 * percentage text.
		 */
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private Paint defaultGrayBatteryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		private Paint batteryPercentagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		/**
		 * level is the percentage to draw and color is the bar colour; both are fixed when the
		 * view is made.
		 */
		int level, color;

		public MyGraphview(Context context, int level, int color) {
			super(context);
			this.level = level;
			this.color = color;
			defaultGrayBatteryPaint.setColor(Color.GRAY);
			batteryPercentagePaint.setColor(Color.WHITE);
		}

		@SuppressLint("DrawAllocation")
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			paint.setColor(color);
			Configuration configuration = getResources().getConfiguration();
			int screenWidthDp  = configuration.screenWidthDp; 
			// Fourteen dp converted to pixels by the screen's px-per-dp ratio. Example: 1080 px
			// over 360 dp gives 42, so at level 50 the bar is 50 × 1038 / 100 = 519 px wide.
			float minuspadding = ((screenWidth*14)/screenWidthDp);
		    
			float templevel = (level*(screenWidth - minuspadding)*1.0f)/100;
			// The height comes from the enclosing layout, so the bar fills the symbol area
			// vertically.
			int height = rlBatterySymbol.getHeight();
			canvas.drawRect(0, 1, screenWidth, height, defaultGrayBatteryPaint);

			// This changes the gray paint only after the track has been drawn, so it affects later
			// redraws of this instance.
			if(level == 100)
			{
				defaultGrayBatteryPaint.setColor(color);
			}
			
			String levelPerc = level + PERCENTAGE;
			
			 Rect r = new Rect();
			   
			 // The clip height is saved before r is reused for the text bounds.
			 canvas.getClipBounds(r);
			 
			 int cHeight = r.height();
		        
		    batteryPercentagePaint.setTextAlign(Paint.Align.LEFT);
			batteryPercentagePaint.getTextBounds(levelPerc, 0, levelPerc.length(), r);
			
			// vertically centre the text within the clip bounds
			float y = cHeight / 2f + r.height() / 2f - r.bottom;
			
			canvas.drawRect(0, 1, templevel, height, paint);

			// The text size is one third of the bar height; the shadow sits 10 px right of and
			// below the text.
			batteryPercentagePaint.setTextSize(height / 3);
			batteryPercentagePaint.setTextAlign(Align.CENTER);
			batteryPercentagePaint.setTypeface(Typeface.DEFAULT_BOLD);
			batteryPercentagePaint.setColor(Color.WHITE);
			batteryPercentagePaint.setShadowLayer(5, 10, 10,  Color.BLACK);
			
				// CENTER alignment makes x the middle of the text, which puts it at the middle of
				// the screen width.
				canvas.drawText(levelPerc, (screenWidth)/2, y, batteryPercentagePaint);
		}
	}
}
