/*
 * Shows and edits the battery-alarm settings: the charging threshold, alarm volume and tone, the
 * alert switches, the notification checkboxes, the fast-charging options and the speech language,
 * along with live battery readings and the last charge. On first run, onCreate builds the database
 * from a raw SQL script. A fixed sequence of loaders then reads each stored value from the
 * VARIABLE_DATA table through DAO, inserts a default row where most values are missing, and pushes
 * the value into a widget whose listener was attached first. User changes flow back as UPDATE
 * statements, which change something only when that row already exists. Battery facts come from
 * the sticky battery broadcast, and the charging state is captured after the loaders finish.
 */
package com.mirarix.bcw.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mirarix.bcw.constants.EApplicationConstants;
import com.mirarix.bcw.constants.EVariable;
import com.mirarix.bcw.db.DAO;
import com.mirarix.bcw.utility.ApplicationUtility;
import com.mirarix.bcw.utility.InternetDetector;
import com.mirarix.bcw.utility.KillNotificationsService;
import com.save.my.battery.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements the click, seek-bar and checked-change listener interfaces itself, so one onClick,
 * one onCheckedChanged and one pair of seek-bar callbacks serve every widget registered with this,
 * dispatching by view id.
 */
public class SettingsActivity extends Activity implements OnClickListener, OnSeekBarChangeListener,
	OnCheckedChangeListener {

    /**
     * Log tag used by every log message this class writes.
     */
    private static final String CLASS = SettingsActivity.class.getSimpleName();
    private AudioManager audioManager;
    private Button btDownloadWithoutAddApp;
    private Button btHelpUs;
    private Button btSnoozAlarm;
    private Button btStopAlarm;
    private Button btThanksEmail;
    private CheckBox cbBluetooth;
    private CheckBox cbBrightness;
    private CheckBox cbTimeout;
    private CheckBox cbVibration;
    private CheckBox cbWifi;
    private SeekBar sbUpLevel;
    private SeekBar sbVolumeLevel;
    private Spinner spSpeechLanguage;
    private Switch swAlertBatteryLow;
    private Switch swAutoLaunch;
    private TextToSpeech ttsp;
    private TextView tvUpLevel;
    /**
     * Warning layout that onCreate hides; onStopTrackingTouch hides it again when it is visible
     * and the new threshold is at or above the battery level.
     */
    private View warningMsgLayout = null;
    /**
     * Shared DAO assigned in onCreate after the first-run block; the insert and update helpers,
     * setTonetoView and most loaders use it, so they must not run before that assignment.
     */
    private DAO dao = null;
    /**
     * Charging threshold as text, loaded in getChargingLevelSettings and refreshed after each
     * successful save from the level seek bar.
     */
    private String upChargingLevel = null;
    /**
     * Speech language name read from the database in onCreate; playTone maps it to a Locale.
     */
    private String speechLanguage = "ENGLISH";
    /**
     * Battery level from the sticky battery broadcast, read at the end of onCreate and again when
     * a notification is built; compared with the threshold in onStopTrackingTouch.
     */
    private int currentLevel = 0;
    /**
     * True when the sticky broadcast reported charging or full at the end of onCreate. It is still
     * false while the loaders run, and it gates the immediate fast-charging actions in
     * onCheckedChanged.
     */
    private boolean isCharging = false;
    private Switch swVibrate = null;
    private Switch swSilent = null;
    private Switch swSpeech = null;
    private Switch swShowPercentage = null;
    private Switch swDefaultFull = null;
    /**
     * The mode fields hold "true", "false" or null, mirroring the stored switch values; the switch
     * listeners overwrite them on every toggle.
     */
    private String speechModeVal = null;
    private String silentModeVal = null;
    private String vibrateModeVal = null;
    private String showPercentage = null;
    /**
     * Set by the stop button and reset to false after each charging-level save.
     */
    boolean stopAlarmFlag = false;
    private Button btVoltageVal = null;
    private Button btTemperatureVal = null;
    private Button btHealthVal = null;
    private Button btTechnologyVal = null;
    private String defaultFullAlarm = null;
    private TextView tvSetRingTone = null;
    Ringtone ringtone = null;
    MediaPlayer myTone = null;
    /**
     * Placeholder stored and shown for charge-history values that have never been recorded.
     */
    private static final String DASH = "-";
    /**
     * Stored text for an unchecked option; compared case-insensitively when read back.
     */
    private static final String FALSE = "false";
    /**
     * Id cancelled by removeNotification and hideNotification before cancelAll clears the rest of
     * this app's notifications.
     */
    private static final int NOTIFICATION_ID = 1919;
    private NotificationManager notificationManager = null;
    /**
     * Non-null once showNotification has built a notification; showNotification does nothing while
     * it is set, and the removal methods clear it.
     */
    private NotificationCompat.Builder mNotification = null;
    /**
     * Non-null while this activity is bound to KillNotificationsService; the removal methods stop
     * the service, unbind and reset it.
     */
    ServiceConnection mConnection = null;

    /**
     * Decides whether the alarm may sound, given the ringer mode and the silent and vibrate
     * switches. Example: with the ringer in vibrate mode and vibrateModeVal "false" it returns
     * false; in the same ringer mode with "true" or null it returns true, and in normal ringer
     * mode it returns true whatever is stored.
     */
    private boolean getVibrateOrVibrateSilentMode() {
	boolean playAlarmFlag = true;
	// The alarm is blocked when the phone is in a mode whose matching switch was saved as "false".
	// A null (never saved) switch value never blocks it.
	if (silentModeVal != null && silentModeVal.equalsIgnoreCase(FALSE)
		&& audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
	    playAlarmFlag = false;
	}
	if (playAlarmFlag && vibrateModeVal != null && vibrateModeVal.equalsIgnoreCase(FALSE)
		&& audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
	    playAlarmFlag = false;
	}
	return playAlarmFlag;
    }

    /**
     * Refreshes the tone label every time the screen returns, so a tone picked in RingtoneActivity
     * shows without recreating the activity; errors are only logged.
     */
    @Override
    public void onResume() {
	super.onResume();
	try {
	    setTonetoView();
	} catch (Exception ex) {
	    Log.e(CLASS, "Error in onResumt(). Reason: " + ex.getMessage());
	}
    }

    /**
     * Back always opens MainLaunchActivity and finishes this one, instead of the default back
     * behaviour.
     */
    @Override
    public void onBackPressed() {
	Intent intent = new Intent(this, MainLaunchActivity.class);
	startActivity(intent);
	finish();
    }

    /**
     * Releases the text-to-speech engine; if ttsp is still null because onCreate failed earlier,
     * the exception is logged and finish still runs.
     */
    @Override
    public void onDestroy() {
	super.onDestroy();
	try {
	    ttsp.shutdown();
	    finish();
	} catch (Exception ex) {
	    Log.e(CLASS, "Error while unregister receiver. Reason: " + ex.getMessage());
	    finish();
	}
    }

    /**
     * Builds the screen: styles the action bar, shows ads only with a connection, wires the
     * controls and creates the database on first run. It then runs the setting loaders, and only
     * after that reads the charging state and starts text-to-speech.
     */
    @Override
    public void onCreate(Bundle icicle) {
	super.onCreate(icicle);
	setContentView(R.layout.settings);
	setTitle(ApplicationUtility.getApptTitle());
	// Set Action Bar Title and background color
	try {
	    ActionBar bar = getActionBar();
	    bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2E3638")));
	    bar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + ApplicationUtility.getApptTitle() + "</font>"));
	} catch (Exception ex) {
	}
	DisplayMetrics displaymetrics = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	try {
	    // Without an Internet connection the ad area is hidden and no ad request is made; a
	    // failure in the check leaves the layout's own visibility.
	    InternetDetector inetDetector = new InternetDetector(this);
	    RelativeLayout addLayout = (RelativeLayout) findViewById(R.id.addLayout);
	    if (inetDetector.isInternetConnectionAvailable()) {
		addLayout.setVisibility(View.VISIBLE);
		displayAdd();
	    } else {
		addLayout.setVisibility(View.GONE);
	    }
	} catch (Exception ex) {
	    Log.d(CLASS, "Error checking Internet connection. Reason: " + ex.getMessage());
	}
	// Ignores the orientation sensor, so turning the device does not rotate this screen.
	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	tvSetRingTone = (TextView) findViewById(R.id.tvSetRingTone);
	tvSetRingTone.setOnClickListener(this);
	tvUpLevel = (TextView) findViewById(R.id.tvUpLevel);
	sbUpLevel = (SeekBar) findViewById(R.id.sbUpLevel);
	sbUpLevel.setOnSeekBarChangeListener(this);
	// The threshold bar runs from 0 to 100, one step per battery percent.
	sbUpLevel.setMax(100);

	sbVolumeLevel = (SeekBar) findViewById(R.id.sbVolumeLevel);
	sbVolumeLevel.setOnSeekBarChangeListener(this);
	audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	// The volume bar uses the music stream's own range and starts at its maximum until
	// getVolumeSettings restores the saved level.
	sbVolumeLevel.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
	sbVolumeLevel.setProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

	warningMsgLayout = findViewById(R.id.warningMsgLayout);
	warningMsgLayout.setVisibility(View.GONE);
	btDownloadWithoutAddApp = (Button) findViewById(R.id.btDownloadWithoutAddApp);
	btDownloadWithoutAddApp.setOnClickListener(this);
	btStopAlarm = (Button) findViewById(R.id.btStopAlarm);
	btStopAlarm.setOnClickListener(this);
	btHelpUs = (Button) findViewById(R.id.btHelpUs);
	btHelpUs.setOnClickListener(this);
	btThanksEmail = (Button) findViewById(R.id.btThanksEmail);
	btThanksEmail.setOnClickListener(this);
	btSnoozAlarm = (Button) findViewById(R.id.btSnoozAlarm);
	btSnoozAlarm.setOnClickListener(this);
	try {
	    // The first-run flag lives in shared preferences. It is written only after the SQL script
	    // runs without throwing, so a failed creation is retried on the next launch, and the
	    // welcome dialog appears only on the run that creates the tables.
	    if (!isDatabaseExist()) {
		Log.d(CLASS, "Creating Database and Respective tables by reading .sql files.");
		// This local DAO is opened and closed around the script; the shared dao field is assigned
		// further down.
		DAO dao = new DAO(this);
		dao.openConnection();
		InputStream sqlFile = getResources().openRawResource(R.raw.create_tables);
		dao.readSQlFile(sqlFile);
		dao.closeConnection();
		SharedPreferences settings = getSharedPreferences(EApplicationConstants.PREFS_NAME.getValue(),
			MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("isDatabaseCreated", "yes");
		editor.commit();
		showConfirmationDialog();
	    }
	} catch (Exception ex) {
	    Log.d(CLASS, "Error checking database. Reason: " + ex.getMessage());
	}
	// load current speech language from DB
	dao = new DAO(this);
	speechLanguage = dao.getVariableValue(EVariable.SPEECH_LANGUAGE);
	if (speechLanguage == null || speechLanguage.trim().length() == 0) {
	    prepareAndFireInsertQuery(EVariable.SPEECH_LANGUAGE, "ENGLISH");
	    speechLanguage = "ENGLISH";
	}
	ApplicationUtility.setAppRunningStatus(true);
	// The loaders run in this order inside one try block, so an exception skips every later loader.
	try {
	    setTonetoView();
	    getChargingLevelSettings();
	    getVolumeSettings();
	    getShowPercentageSettings();
	    getSpeechAlarmSettings();
	    getSilentModeAlarmSettings();
	    getVibrateModeAlarmSettings();
	    getDefaultAlarmSettings();
	    getNotifyAtLevelSettings();
	    getNotifyAtTimeSettings();
	    getHistoryInfo();
	    getBatteryInformation();
	    getFastChargingSettings();
	    moreSettingsActivity();
	} catch (Exception ex) {
	    Log.e(CLASS, "Error loading settings. Reason: " + ex.getMessage());
	}
	// Read after the loaders, so restoring the stored boxes applies none of them.
	Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	// Passing a null receiver returns the last sticky battery intent without registering anything;
	// a missing status extra gives -1, which counts as not charging.
	int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
	isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
	// Battery level captured for the threshold checks in onStopTrackingTouch.
	currentLevel = batteryPercentage();
	// The engine initialises asynchronously; onInit selects UK English once it reports success,
	// and playTone sets the saved language before each utterance.
	ttsp = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {

	    @Override
	    public void onInit(int status) {
		if (status != TextToSpeech.ERROR) {
		    ttsp.setLanguage(Locale.UK);
		}
	    }
	});
    }

    /**
     * Restores the alarm threshold. A missing, blank or "No" value becomes 80, and non-numeric
     * text also shows 80 on the bar while upChargingLevel keeps the raw text. Example: stored
     * "abc" leaves upChargingLevel as "abc" but the bar at 80.
     */
    private void getChargingLevelSettings() {
	DAO dao = new DAO(this);
	// Get Charging Level for alarm setting.
	upChargingLevel = dao.getVariableValue(EVariable.CHARGING_LEVEL);
	if (upChargingLevel == null || upChargingLevel.trim().length() == 0 || upChargingLevel.equalsIgnoreCase("No")) {
	    upChargingLevel = "80";
	}
	try {
	    // When the value differs from the bar's current one, setting the progress fires
	    // onProgressChanged, which rewrites the threshold label.
	    sbUpLevel.setProgress(Integer.parseInt(upChargingLevel));
	} catch (NumberFormatException e) {
	    sbUpLevel.setProgress(80);
	}

    }

    /**
     * Restores the saved alarm volume to both the bar and the music stream. No row is inserted
     * when the value is missing; the bar then shows 11 and the stream is left as it is.
     */
    private void getVolumeSettings() {
	DAO dao = new DAO(this);
	// ////Get volume level
	String volumeLevel = dao.getVariableValue(EVariable.VARIABLE3);
	if (volumeLevel == null || volumeLevel.trim().length() == 0 || volumeLevel.equalsIgnoreCase("No")) {
	    sbVolumeLevel.setProgress(11);
	} else {
	    try {
		sbVolumeLevel.setProgress(Integer.parseInt(volumeLevel));
		int sysVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Both branches set the stream to the saved level, so the result is the same whether the
		// current system volume is lower or higher. Example: a saved "7" with system volume 12
		// sets the stream to 7.
		if (sysVolume <= Integer.parseInt(volumeLevel)) {
		    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Integer.parseInt(volumeLevel), 0);
		} else {
		    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Integer.parseInt(volumeLevel), 0);
		}
	    } catch (NumberFormatException e) {
		sbVolumeLevel.setProgress(11);
	    }
	}
    }

    /**
     * Builds a literal INSERT for one variable row and runs it through the shared dao; any failure
     * is logged and swallowed, so callers continue as though the default were stored.
     */
    private void prepareAndFireInsertQuery(EVariable evariable, String defaultValue) {
	try {
	    Log.i(CLASS, "INSERT QUERY FOR : " + evariable.name() + ", DefaultValue: " + defaultValue);
	    String query = "INSERT INTO VARIABLE_DATA (VARIABLE, VARVALUE) VALUES ('" + evariable.name() + "','"
		    + defaultValue + "');";
	    dao.executeQuery(query);
	    Log.i(CLASS, "INSERT QUERY SUCCESSFULLY EXECUTED");
	} catch (Exception ex) {
	    Log.e(CLASS, "Error while executing Insert Query for Variable: " + evariable.name()
		    + ", DefaultValue: " + defaultValue + ". Reason: " + ex.getMessage());
	}
    }

    /**
     * Builds a literal UPDATE keyed by the enum name. When no row exists for that name, the
     * statement changes nothing, which is why the loaders insert default rows first. Failures are
     * logged, not reported to the caller.
     */
    private void prepareAndFireUpdateQuery(EVariable evariable, String updateValue) {
	try {
	    Log.i(CLASS, "UPDATE QUERY FOR : " + evariable.name() + ", DefaultValue: " + updateValue);
	    String updateQuery = "UPDATE VARIABLE_DATA SET VARVALUE = '" + updateValue + "' where VARIABLE='"
		    + evariable.name() + "';";
	    dao.executeQuery(updateQuery);
	    Log.i(CLASS, "UPDATE QUERY SUCCESSFULLY EXECUTED");
	} catch (Exception ex) {
	    Log.e(CLASS, "Error while executing Update Query for Variable: " + evariable.name()
		    + ", UpdateValue: " + updateValue + ". Reason: " + ex.getMessage());
	}
    }

    /**
     * Seeds every missing history value with a dash, then fills the last-charge views only when a
     * real date is stored; otherwise the whole history container is hidden.
     */
    private void getHistoryInfo() {
	try {
	    String chargedDate = dao.getVariableValue(EVariable.HISTORY_CHARGED_DATE);
	    if (chargedDate == null || chargedDate.trim().length() == 0) {
		prepareAndFireInsertQuery(EVariable.HISTORY_CHARGED_DATE, DASH);
		chargedDate = DASH;
	    }
	    String chargedTime = dao.getVariableValue(EVariable.HISTORY_CHARGED_TIME);
	    if (chargedTime == null || chargedTime.trim().length() == 0) {
		prepareAndFireInsertQuery(EVariable.HISTORY_CHARGED_TIME, DASH);
		chargedTime = DASH;
	    }
	    String chargedPercentage = dao.getVariableValue(EVariable.HISTORY_CHARGED_PERCENTAGE);
	    if (chargedPercentage == null || chargedPercentage.trim().length() == 0) {
		prepareAndFireInsertQuery(EVariable.HISTORY_CHARGED_PERCENTAGE, DASH);
		chargedPercentage = DASH;
	    }
	    String chargedStartPercentage = dao.getVariableValue(EVariable.HISTORY_CHARGED_START_PERCENTAGE);
	    if (chargedStartPercentage == null || chargedStartPercentage.trim().length() == 0) {
		prepareAndFireInsertQuery(EVariable.HISTORY_CHARGED_START_PERCENTAGE, DASH);
		chargedStartPercentage = DASH;
	    }
	    String chargedEndPercentage = dao.getVariableValue(EVariable.HISTORY_CHARGED_END_PERCENTAGE);
	    if (chargedEndPercentage == null || chargedEndPercentage.trim().length() == 0) {
		prepareAndFireInsertQuery(EVariable.HISTORY_CHARGED_END_PERCENTAGE, DASH);
		chargedEndPercentage = DASH;
	    }
	    // The date alone decides visibility; the other values are shown as stored, with "% "
	    // appended to the three percentages even when one of them is still a dash.
	    if (chargedDate != null && !chargedDate.trim().equalsIgnoreCase(DASH)) {
		TextView tvLastChargedDate = (TextView) findViewById(R.id.tvLastChargedDate);
		TextView tvLastChargedTotalTime = (TextView) findViewById(R.id.tvLastChargedTotalTime);
		TextView tvLastChargedPercentage = (TextView) findViewById(R.id.tvLastChargePercentage);
		TextView tvLastChargedStartLevel = (TextView) findViewById(R.id.tvLastChargedStartLevel);
		TextView tvLastChargedEndLevel = (TextView) findViewById(R.id.tvLastChargedEndLevel);
		tvLastChargedDate.setText(chargedDate + " ");
		tvLastChargedTotalTime.setText(chargedTime);
		tvLastChargedStartLevel.setText(chargedStartPercentage + "% ");
		tvLastChargedEndLevel.setText(chargedEndPercentage + "% ");
		tvLastChargedPercentage.setText(chargedPercentage + "% ");
	    } else {
		((LinearLayout) findViewById(R.id.histotyContainer)).setVisibility(View.GONE);
	    }
	} catch (Exception ex) {
	    Log.e(CLASS, "Error while getting History Information. Reason: " + ex.getMessage());
	}
    }

    /**
     * Restores the four elapsed-time notification boxes. Each listener is attached before
     * setChecked, so restoring a stored "true" fires onCheckedChanged and writes "true" back. A
     * missing value first gets a "false" row, so later updates have a row to change.
     */
    private void getNotifyAtTimeSettings() {
	CheckBox cbMinThirty = (CheckBox) findViewById(R.id.cbMinThirty);
	cbMinThirty.setOnCheckedChangeListener(this);
	String minThirtyNoti = dao.getVariableValue(EVariable.NOTIFY_AT_30_MIN);
	if (minThirtyNoti == null || minThirtyNoti.trim().length() == 0) {
	    prepareAndFireInsertQuery(EVariable.NOTIFY_AT_30_MIN, FALSE);
	    minThirtyNoti = FALSE;
	}
	if (minThirtyNoti != null && minThirtyNoti.equalsIgnoreCase("true")) {
	    cbMinThirty.setChecked(true);
	} else {
	    cbMinThirty.setChecked(false);
	}

	CheckBox cbMinsixty = (CheckBox) findViewById(R.id.cbMinsixty);
	cbMinsixty.setOnCheckedChangeListener(this);
	String minSixtyNoti = dao.getVariableValue(EVariable.NOTIFY_AT_60_MIN);
	if (minSixtyNoti == null || minSixtyNoti.trim().length() == 0) {
	    prepareAndFireInsertQuery(EVariable.NOTIFY_AT_60_MIN, FALSE);
	    minSixtyNoti = FALSE;
	}
	if (minSixtyNoti != null && minSixtyNoti.equalsIgnoreCase("true")) {
	    cbMinsixty.setChecked(true);
	} else {
	    cbMinsixty.setChecked(false);
	}

	CheckBox cbMinNinty = (CheckBox) findViewById(R.id.cbMinNinty);
	cbMinNinty.setOnCheckedChangeListener(this);
	String minNintyNoti = dao.getVariableValue(EVariable.NOTIFY_AT_90_MIN);
	if (minNintyNoti == null || minNintyNoti.trim().length() == 0) {
	    prepareAndFireInsertQuery(EVariable.NOTIFY_AT_90_MIN, FALSE);
	    minNintyNoti = FALSE;
	}
	if (minNintyNoti != null && minNintyNoti.equalsIgnoreCase("true")) {
	    cbMinNinty.setChecked(true);
	} else {
	    cbMinNinty.setChecked(false);
	}

	CheckBox cbMinOneTwenty = (CheckBox) findViewById(R.id.cbMinOneTwenty);
	cbMinOneTwenty.setOnCheckedChangeListener(this);
	String minOneTwentyNoti = dao.getVariableValue(EVariable.NOTIFY_AT_120_MIN);
	if (minOneTwentyNoti == null || minOneTwentyNoti.trim().length() == 0) {
	    prepareAndFireInsertQuery(EVariable.NOTIFY_AT_120_MIN, FALSE);
	    minOneTwentyNoti = FALSE;
	}
	if (minOneTwentyNoti != null && minOneTwentyNoti.equalsIgnoreCase("true")) {
	    cbMinOneTwenty.setChecked(true);
	} else {
	    cbMinOneTwenty.setChecked(false);
	}
    }

    /**
     * Same pattern as the time boxes, for the 50, 70, 80, 90 and 100 percent notifications: attach
     * this as the listener, insert "false" when the value is absent, then check the box only for a
     * stored "true" in any letter case.
     */
    private void getNotifyAtLevelSettings() {
	CheckBox cbFifty = (CheckBox) findViewById(R.id.cbFifty);
	cbFifty.setOnCheckedChangeListener(this);
	String fiftyNoti = dao.getVariableValue(EVariable.NOTIFY_AT_50_PER);
	if (fiftyNoti == null || fiftyNoti.trim().length() == 0) {
	    prepareAndFireInsertQuery(EVariable.NOTIFY_AT_50_PER, FALSE);
	    fiftyNoti = FALSE;
	}
	if (fiftyNoti != null && fiftyNoti.equalsIgnoreCase("true")) {
	    cbFifty.setChecked(true);
	} else {
	    cbFifty.setChecked(false);
	}
	CheckBox cbSeventy = (CheckBox) findViewById(R.id.cbSeventy);
	cbSeventy.setOnCheckedChangeListener(this);
	String seventyNoti = dao.getVariableValue(EVariable.NOTIFY_AT_70_PER);
	if (seventyNoti == null || seventyNoti.trim().length() == 0) {
	    prepareAndFireInsertQuery(EVariable.NOTIFY_AT_70_PER, FALSE);
	    seventyNoti = FALSE;
	}
	if (seventyNoti != null && seventyNoti.equalsIgnoreCase("true")) {
	    cbSeventy.setChecked(true);
	} else {
	    cbSeventy.setChecked(false);
	}
	CheckBox cbEighty = (CheckBox) findViewById(R.id.cbEighty);
	cbEighty.setOnCheckedChangeListener(this);
	String eightyNoti = dao.getVariableValue(EVariable.NOTIFY_AT_80_PER);
	if (eightyNoti == null || eightyNoti.trim().length() == 0) {
	    prepareAndFireInsertQuery(EVariable.NOTIFY_AT_80_PER, FALSE);
	    eightyNoti = FALSE;
	}
	if (eightyNoti != null && eightyNoti.equalsIgnoreCase("true")) {
	    cbEighty.setChecked(true);
	} else {
	    cbEighty.setChecked(false);
	}
	CheckBox cbNinty = (CheckBox) findViewById(R.id.cbNinty);
	cbNinty.setOnCheckedChangeListener(this);
	String nintyNoti = dao.getVariableValue(EVariable.NOTIFY_AT_90_PER);
	if (nintyNoti == null || nintyNoti.trim().length() == 0) {
	    prepareAndFireInsertQuery(EVariable.NOTIFY_AT_90_PER, FALSE);
	    nintyNoti = FALSE;
	}
	if (nintyNoti != null && nintyNoti.equalsIgnoreCase("true")) {
	    cbNinty.setChecked(true);
	} else {
	    cbNinty.setChecked(false);
	}
	CheckBox cbHundred = (CheckBox) findViewById(R.id.cbHundred);
	cbHundred.setOnCheckedChangeListener(this);
	String hundredNoti = dao.getVariableValue(EVariable.NOTIFY_AT_100_PER);
	if (hundredNoti == null || hundredNoti.trim().length() == 0) {
	    prepareAndFireInsertQuery(EVariable.NOTIFY_AT_100_PER, FALSE);
	    hundredNoti = FALSE;
	}
	if (hundredNoti != null && hundredNoti.equalsIgnoreCase("true")) {
	    cbHundred.setChecked(true);
	} else {
	    cbHundred.setChecked(false);
	}
    }

    /**
     * Fills the four read-only battery buttons. Each helper reads the sticky battery broadcast on
     * its own, so the values are a snapshot taken when the screen is created.
     */
    private void getBatteryInformation() {
	btHealthVal = (Button) findViewById(R.id.btHealthVal);
	btTechnologyVal = (Button) findViewById(R.id.btTechnologyVal);
	btVoltageVal = (Button) findViewById(R.id.btVoltageVal);
	btTemperatureVal = (Button) findViewById(R.id.btTemperatureVal);
	btHealthVal.setText(batteryHealth());
	btVoltageVal.setText(batteryVoltage());
	btTemperatureVal.setText(batteryTemperature());
	btTechnologyVal.setText(batteryTechnology() + " ");

    }

    /**
     * Restores the vibrate-mode switch from VARIABLE6. A stored "true", or an absent or blank
     * value, turns it on; any other non-blank text turns it off. No default row is inserted, so
     * toggles made before a row exists store nothing.
     */
    private void getVibrateModeAlarmSettings() {
	swVibrate = (Switch) findViewById(R.id.swVibrateMode);
	swVibrate.setOnCheckedChangeListener(new OnCheckedChangeListener() {

	    @Override
	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The field is updated before the database write, so getVibrateOrVibrateSilentMode sees
		// the new choice even if the UPDATE fails.
		vibrateModeVal = String.valueOf(isChecked);
		prepareAndFireUpdateQuery(EVariable.VARIABLE6, String.valueOf(isChecked));
	    }
	});
	vibrateModeVal = dao.getVariableValue(EVariable.VARIABLE6);
	if (vibrateModeVal != null && vibrateModeVal.equalsIgnoreCase("true")) {
	    swVibrate.setChecked(true);
	} else if (vibrateModeVal != null && vibrateModeVal.trim().length() != 0) {
	    swVibrate.setChecked(false);
	} else {
	    swVibrate.setChecked(true);
	}
    }

    /**
     * Silent-mode counterpart of the vibrate switch, stored in VARIABLE5, with the same rule that
     * an absent value turns the switch on.
     */
    private void getSilentModeAlarmSettings() {
	swSilent = (Switch) findViewById(R.id.swSilentMode);
	swSilent.setOnCheckedChangeListener(new OnCheckedChangeListener() {

	    @Override
	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		silentModeVal = String.valueOf(isChecked);
		prepareAndFireUpdateQuery(EVariable.VARIABLE5, String.valueOf(isChecked));
	    }
	});
	silentModeVal = dao.getVariableValue(EVariable.VARIABLE5);
	if (silentModeVal != null && silentModeVal.equalsIgnoreCase("true")) {
	    swSilent.setChecked(true);
	} else if (silentModeVal != null && silentModeVal.trim().length() != 0) {
	    swSilent.setChecked(false);
	} else {
	    swSilent.setChecked(true);
	}
    }

    /**
     * Speech switch stored under SMS_TEXT, with the same three-way restore: "true" turns it on,
     * other non-blank text turns it off, and an absent value turns it on.
     */
    private void getSpeechAlarmSettings() {
	swSpeech = (Switch) findViewById(R.id.swSpeechMode);
	swSpeech.setOnCheckedChangeListener(new OnCheckedChangeListener() {

	    @Override
	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		speechModeVal = String.valueOf(isChecked);
		prepareAndFireUpdateQuery(EVariable.SMS_TEXT, String.valueOf(isChecked));
	    }
	});
	speechModeVal = dao.getVariableValue(EVariable.SMS_TEXT);
	if (speechModeVal != null && speechModeVal.equalsIgnoreCase("true")) {
	    swSpeech.setChecked(true);
	} else if (speechModeVal != null && speechModeVal.trim().length() != 0) {
	    swSpeech.setChecked(false);
	} else {
	    swSpeech.setChecked(true);
	}

    }

    /**
     * Show-percentage switch stored under MOBILE; unlike the mode switches, only a stored "true"
     * turns it on, and an absent value leaves it off.
     */
    private void getShowPercentageSettings() {
	swShowPercentage = (Switch) findViewById(R.id.swShowPercentage);
	swShowPercentage.setOnCheckedChangeListener(new OnCheckedChangeListener() {

	    @Override
	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		showPercentage = String.valueOf(isChecked);
		prepareAndFireUpdateQuery(EVariable.MOBILE, String.valueOf(isChecked));
	    }
	});
	showPercentage = dao.getVariableValue(EVariable.MOBILE);
	if (showPercentage != null && showPercentage.equalsIgnoreCase("true")) {
	    swShowPercentage.setChecked(true);
	} else {
	    swShowPercentage.setChecked(false);
	}
    }

    /**
     * Restores the full-charge alarm switch. The stored flag is loaded first, defaulting to a new
     * "false" row, and only then is the switch restored. Restoring "true" therefore fires the
     * listener with defaultFullAlarm already "true", so no warning dialog appears.
     */
    private void getDefaultAlarmSettings() {
	defaultFullAlarm = dao.getVariableValue(EVariable.DEFAULT_FULL_ALARM);
	if (defaultFullAlarm == null || defaultFullAlarm.trim().length() == 0) {
	    prepareAndFireInsertQuery(EVariable.DEFAULT_FULL_ALARM, FALSE);
	    defaultFullAlarm = FALSE;
	}
	swDefaultFull = (Switch) findViewById(R.id.swDefaultFull);
	swDefaultFull.setOnCheckedChangeListener(new OnCheckedChangeListener() {

	    @Override
	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		prepareAndFireUpdateQuery(EVariable.DEFAULT_FULL_ALARM, String.valueOf(isChecked));
		// The warning shows only on a change from off to on, and the field is updated last so the
		// comparison uses the previous state. Example: with "false" stored, turning the switch on
		// shows the dialog; turning it off shows the toast.
		if (isChecked && defaultFullAlarm != null && !defaultFullAlarm.equalsIgnoreCase("true")) {
		    showWarningDialog();
		} else if (!isChecked) {
		    Toast.makeText(SettingsActivity.this, "Now Alarm will play at Set Charging Level.", Toast.LENGTH_LONG)
			    .show();
		}
		defaultFullAlarm = String.valueOf(isChecked);
	    }
	});
	if (defaultFullAlarm != null && defaultFullAlarm.equalsIgnoreCase("true")) {
	    swDefaultFull.setChecked(true);
	} else {
	    swDefaultFull.setChecked(false);
	}
    }

    /**
     * Explains the full-charge mode in a cancelable dialog with a single OK button.
     */
    private void showWarningDialog() {
	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	// set title
	alertDialogBuilder.setTitle("Full Charge Alarm is ON");
	alertDialogBuilder
		.setMessage(
			"Friend, Fully Charged ON will Play alarm only when Phone Charged fully.\nIt take some extra Time after 100% charged.\n\n Note: It will not play Alarm at Set Charging Level.")
		.setCancelable(true)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
		    }
		});

	AlertDialog alertDialog = alertDialogBuilder.create();
	alertDialog.show();
	// The dialog's buttons exist only after show(), so styling must follow it; getButton returns
	// null before then.
	Button yes = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
	yes.setBackgroundDrawable(getResources().getDrawable(R.color.xprarkgray));
	yes.setTextColor(Color.WHITE);
    }

    /**
     * Manage Settings Activity
     */
    private void moreSettingsActivity() {
	// Binds the speech-language spinner, the low-battery and auto-launch switches and the
	// battery-usage button. The list order is the spinner's position order, so onItemSelected maps
	// a position straight back to the stored name.
	spSpeechLanguage = (Spinner) findViewById(R.id.spSpeechLanguage);
	final List<String> languageList = new ArrayList<String>();
	languageList.add("ENGLISH");
	languageList.add("CHINESE");
	languageList.add("FRENCH");
	languageList.add("GERMAN");
	languageList.add("ITALIAN");
	languageList.add("JAPANESE");
	languageList.add("KOREAN");
	languageList.add("TAIWAN");
	languageList.add("CANADA_FRENCH");
	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
		languageList);
	spSpeechLanguage.setAdapter(adapter);
	DAO dao = new DAO(getApplicationContext());
	String savedLanguage = dao.getVariableValue(EVariable.SPEECH_LANGUAGE);
	// i is incremented before the comparison, so on a match it holds that item's index; example:
	// "FRENCH" selects position 2. With no match, including a null saved value, the spinner keeps
	// position 0, ENGLISH.
	int i = -1;
	for (String lang : languageList) {
	    i++;
	    if (lang.equalsIgnoreCase(savedLanguage)) {
		spSpeechLanguage.setSelection(i);
		break;
	    }
	}
	spSpeechLanguage.setOnItemSelectedListener(new OnItemSelectedListener() {
	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Only the database row changes here; the speechLanguage field keeps the value read in
		// onCreate until the activity is created again.
		String languageName = languageList.get(position);
		prepareAndFireUpdateQuery(EVariable.SPEECH_LANGUAGE, languageName);
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> parent) {
	    }
	});
	// Repeats the sensor-ignoring orientation already requested in onCreate.
	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	swAlertBatteryLow = (Switch) findViewById(R.id.swBatteryLow);
	swAutoLaunch = (Switch) findViewById(R.id.swAutoLounch);
	swAlertBatteryLow.setOnCheckedChangeListener(new OnCheckedChangeListener() {

	    @Override
	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		prepareAndFireUpdateQuery(EVariable.ALERT_WHEN_BATTERY_LOW, String.valueOf(isChecked));
	    }
	});
	swAutoLaunch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

	    @Override
	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		prepareAndFireUpdateQuery(EVariable.AUTO_LAUNCH, String.valueOf(isChecked));
	    }
	});
	// Opens the system battery-usage summary screen.
	Button btBatteryUsageStatistics = (Button) findViewById(R.id.btBatteryUsageStatistics);
	btBatteryUsageStatistics.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		Intent intentBatteryUsage = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
		startActivity(intentBatteryUsage);
	    }
	});
	// The listeners are attached above, so each setChecked below that changes a switch also writes
	// its value back through prepareAndFireUpdateQuery.
	DAO dao1 = new DAO(this);
	String batteryLowFlagval = dao1.getVariableValue(EVariable.ALERT_WHEN_BATTERY_LOW);
	String autoLaunchFlagval = dao1.getVariableValue(EVariable.AUTO_LAUNCH);
	// An absent low-battery flag gets a "FALSE" row and leaves the switch off; comparisons ignore
	// case, so the upper-case default reads back as off.
	if (batteryLowFlagval == null || batteryLowFlagval.trim().length() == 0) {
	    prepareAndFireInsertQuery(EVariable.ALERT_WHEN_BATTERY_LOW, "FALSE");
	    swAlertBatteryLow.setChecked(false);
	} else {
	    if ("true".equalsIgnoreCase(batteryLowFlagval)) {
		swAlertBatteryLow.setChecked(true);
	    } else {
		swAlertBatteryLow.setChecked(false);
	    }
	}
	// Auto-launch defaults the other way: an absent value inserts "TRUE", and any stored text
	// other than "false" keeps the switch on.
	if (autoLaunchFlagval == null || autoLaunchFlagval.trim().length() == 0) {
	    prepareAndFireInsertQuery(EVariable.AUTO_LAUNCH, "TRUE");
	    swAutoLaunch.setChecked(true);
	} else {
	    if ("false".equalsIgnoreCase(autoLaunchFlagval)) {
		swAutoLaunch.setChecked(false);
	    } else {
		swAutoLaunch.setChecked(true);
	    }
	}
    }

    /**
     * Applies every checked fast-charging option to the device at once, using the same actions
     * onCheckedChanged runs for a single box: Bluetooth off, Wi-Fi off, normal ringer, brightness
     * 64 of 255 and a five-second screen timeout. Unchecked boxes change nothing.
     */
    private void appyFastChargingSettingsToSystem() {
	Log.i(CLASS, "appyFastChargingSettingsToSystem()");
	try {
	    if (cbBluetooth.isChecked()) {
		setBluetoothEnableDisable(false);
	    }
	    if (cbWifi.isChecked()) {
		setWIFI(false);
	    }
	    if (cbVibration.isChecked()) {
		setRingModeEnable();
	    }
	    if (cbBrightness.isChecked()) {
		setBrightness(64);
	    }
	    if (cbTimeout.isChecked()) {
		setSleepTime(5 * 1000);
	    }
	} catch (Exception ex) {
	    Log.e(CLASS, "Error in applying battery saver status. Reason: " + ex.getMessage());
	}
    }

    /**
     * Turns the adapter on for true and off for false, acting only when it is not already in that
     * state. getDefaultAdapter returns null on devices without Bluetooth; the resulting exception
     * is logged.
     */
    private void setBluetoothEnableDisable(boolean flag) {
	try {
	    Log.i(CLASS, "called setBluetoothEnableDisable()");
	    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	    if (flag) {
		if (!mBluetoothAdapter.isEnabled()) {
		    mBluetoothAdapter.enable();
		}
	    } else {
		if (mBluetoothAdapter.isEnabled()) {
		    mBluetoothAdapter.disable();
		}
	    }
	} catch (Exception ex) {
	    Log.e(CLASS, "Error in setBluetoothEnableDisable. Reason: " + ex.getMessage());
	}
    }

    /**
     * Passes the flag straight to WifiManager; its boolean result is ignored, and exceptions are
     * only logged.
     */
    private void setWIFI(boolean flag) {
	Log.i(CLASS, "called setWIFI()");
	try {
	    WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
	    wifiManager.setWifiEnabled(flag);
	    Log.d(CLASS, "WIFI IS : " + flag);
	} catch (Exception ex) {
	    Log.e(CLASS, "Error in setWIFI. Reason: " + ex.getMessage());
	}
    }

    /**
     * Switches the ringer to normal mode, which ends vibrate-only and silent modes.
     */
    private void setRingModeEnable() {
	Log.i(CLASS, "called setRingModeEnable()");
	try {
	    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	} catch (Exception ex) {
	    Log.e(CLASS, "Error in setRingModeEnable. Reason: " + ex.getMessage());
	}
    }

    /**
     * The brightness mode is switched to manual first, because under automatic brightness the
     * stored level is not what the screen uses. The value uses the 0 to 255 system scale, so 64 is
     * about a quarter.
     */
    private void setBrightness(int progress) {
	Log.i(CLASS, "called setBrightness()");
	try {
	    ContentResolver cr = getApplicationContext().getContentResolver();
	    Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE,
		    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	    Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, progress);
	} catch (Exception ex) {
	    Log.e(CLASS, "Error in setBrightness. Reason: " + ex.getMessage());
	}
    }

    /**
     * The time is in milliseconds, as SCREEN_OFF_TIMEOUT expects, so 5 * 1000 gives five seconds.
     * Writing system settings needs the matching permission; failures are logged.
     */
    private void setSleepTime(int time) {
	Log.e(CLASS, "Called setSleepTime()");
	try {
	    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, time);
	} catch (Exception ex) {
	    Log.e(CLASS, "Error in setSleepTime. Reason: " + ex.getMessage());
	}
    }

    /**
     * GET settings fast charging settings from DB and set checkbox
     */
    private void getFastChargingSettings() {
	// Binds the five fast-charging boxes to this activity's onCheckedChanged before restoring
	// them, so each box restored as checked writes its value back to the database.
	cbBluetooth = (CheckBox) findViewById(R.id.cbTurnOffBluetooth);
	cbBluetooth.setOnCheckedChangeListener(this);
	cbWifi = (CheckBox) findViewById(R.id.cbTurnOffWifi);
	cbWifi.setOnCheckedChangeListener(this);
	cbVibration = (CheckBox) findViewById(R.id.cbTurnOffVibration);
	cbVibration.setOnCheckedChangeListener(this);
	cbBrightness = (CheckBox) findViewById(R.id.cbBrightness40);
	cbBrightness.setOnCheckedChangeListener(this);
	cbTimeout = (CheckBox) findViewById(R.id.cbTimeout5);
	cbTimeout.setOnCheckedChangeListener(this);
	DAO dao = new DAO(this);
	String bluetoothStatus = dao.getVariableValue(EVariable.BLUETOOTH_OFF);
	// Missing values get a "false" row, so later toggles have a row to update.
	if (bluetoothStatus == null || bluetoothStatus.trim().length() == 0) {
	    prepareAndFireInsertQuery(EVariable.BLUETOOTH_OFF, FALSE);
	    bluetoothStatus = FALSE;
	}
	String wifiStatus = dao.getVariableValue(EVariable.WIFI_OFF);
	if (wifiStatus == null || wifiStatus.trim().length() == 0) {
	    prepareAndFireInsertQuery(EVariable.WIFI_OFF, FALSE);
	    wifiStatus = FALSE;
	}
	String vibrationStatus = dao.getVariableValue(EVariable.VIBRATION_OFF);
	if (vibrationStatus == null || vibrationStatus.trim().length() == 0) {
	    prepareAndFireInsertQuery(EVariable.VIBRATION_OFF, FALSE);
	    vibrationStatus = FALSE;
	}
	String brightnessStatus = dao.getVariableValue(EVariable.BRIGHTNESS_25);
	if (brightnessStatus == null || brightnessStatus.trim().length() == 0) {
	    prepareAndFireInsertQuery(EVariable.BRIGHTNESS_25, FALSE);
	    brightnessStatus = FALSE;
	}
	String timeoutStatus = dao.getVariableValue(EVariable.TIMEOUT_5SEC);
	if (timeoutStatus == null || timeoutStatus.trim().length() == 0) {
	    prepareAndFireInsertQuery(EVariable.TIMEOUT_5SEC, FALSE);
	    timeoutStatus = FALSE;
	}
	// Boolean.valueOf gives true only for "true" in any letter case; anything else, including
	// "FALSE", leaves the box unchecked.
	cbBluetooth.setChecked(Boolean.valueOf(bluetoothStatus));
	cbWifi.setChecked(Boolean.valueOf(wifiStatus));
	cbVibration.setChecked(Boolean.valueOf(vibrationStatus));
	cbBrightness.setChecked(Boolean.valueOf(brightnessStatus));
	cbTimeout.setChecked(Boolean.valueOf(timeoutStatus));
    }

    /**
     * Picks the text-to-speech locale from the saved language name, falling back to English for
     * null or unlisted names, then speaks the text; QUEUE_FLUSH drops anything still queued.
     */
    private void playTone(String resultText) {
	if (speechLanguage != null && speechLanguage.equalsIgnoreCase("ENGLISH")) {
	    ttsp.setLanguage(Locale.ENGLISH);
	} else if (speechLanguage != null && speechLanguage.equalsIgnoreCase("CHINESE")) {
	    ttsp.setLanguage(Locale.CHINESE);
	} else if (speechLanguage != null && speechLanguage.equalsIgnoreCase("FRENCH")) {
	    ttsp.setLanguage(Locale.FRENCH);
	} else if (speechLanguage != null && speechLanguage.equalsIgnoreCase("GERMAN")) {
	    ttsp.setLanguage(Locale.GERMAN);
	} else if (speechLanguage != null && speechLanguage.equalsIgnoreCase("ITALIAN")) {
	    ttsp.setLanguage(Locale.ITALIAN);
	} else if (speechLanguage != null && speechLanguage.equalsIgnoreCase("JAPANESE")) {
	    ttsp.setLanguage(Locale.JAPANESE);
	} else if (speechLanguage != null && speechLanguage.equalsIgnoreCase("KOREAN")) {
	    ttsp.setLanguage(Locale.KOREAN);
	} else if (speechLanguage != null && speechLanguage.equalsIgnoreCase("TAIWAN")) {
	    ttsp.setLanguage(Locale.TAIWAN);
	} else if (speechLanguage != null && speechLanguage.equalsIgnoreCase("CANADA_FRENCH")) {
	    ttsp.setLanguage(Locale.CANADA_FRENCH);
	} else {
	    ttsp.setLanguage(Locale.ENGLISH);
	}
	ttsp.speak(resultText, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Appreciation dialog: the positive button shares the app, and the negative one opens the
     * store page from ApplicationUtility.
     */
    private void apprecaiteDialog() {
	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	// set title
	alertDialogBuilder.setTitle("Appreciation");
	alertDialogBuilder
		.setMessage(
			"Hi, Friend\nI wil be Happy if you will appreciate my work by Sharing this app with your Friends.\n\nYou can send me your Feedback and Suggestions. I would like to work upon your Suggestios.\n\nYou can appreciate my work by giving your Comment and Five star rating for this app\n\nYour appreciation and help encourages me for making the app more and more better.\nThanks")
		.setCancelable(true)
		.setPositiveButton("Share App", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int id) {
			shareApp();
		    }
		})
		.setNegativeButton("Rate App", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int id) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApplicationUtility
				.getAppUrlOnly()));
			startActivity(browserIntent);
		    }
		});

	AlertDialog alertDialog = alertDialogBuilder.create();
	alertDialog.show();
	Button yes = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
	yes.setBackgroundDrawable(getResources().getDrawable(R.color.xprarkgray));
	yes.setTextColor(Color.WHITE);
	Button no = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
	no.setBackgroundDrawable(getResources().getDrawable(R.color.xprarkgray));
	no.setTextColor(Color.WHITE);
    }

    /**
     * Welcome dialog shown on the run that creates the database. Its positive button is labelled
     * Cancel and only closes the dialog; the negative one opens the store page.
     */
    private void showConfirmationDialog() {
	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	// set title
	alertDialogBuilder.setTitle("Thank You..");
	alertDialogBuilder
		.setMessage(
			"App will play set alarm tone when charging reach to set Charging level.\nIt will protect Battery Overcharging.\nIt will keep Battery Health Better.\nEnoy the Free app. Have a good day.\n\nand yes friend your rating and comment encouraging us a lot.\nThanks in advanced for your Ratings.")
		.setCancelable(true)
		.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
		    }
		})
		.setNegativeButton("Rate App", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int id) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApplicationUtility
				.getAppUrlOnly()));
			startActivity(browserIntent);
		    }
		});

	AlertDialog alertDialog = alertDialogBuilder.create();
	alertDialog.show();
	Button yes = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
	yes.setBackgroundDrawable(getResources().getDrawable(R.color.xprarkgray));
	yes.setTextColor(Color.WHITE);
	Button no = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
	no.setBackgroundDrawable(getResources().getDrawable(R.color.xprarkgray));
	no.setTextColor(Color.WHITE);
    }

    /**
     * Requests an ad for the view in the layout, marking the emulator as a test device.
     */
    private void displayAdd() {
	AdView adView = (AdView) this.findViewById(R.id.adView);
	AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice("").build();
	adView.loadAd(adRequest);
    }

    /**
     * True only when the first-run flag equals "yes" in any letter case; a missing key reads as
     * the empty string and so returns false.
     */
    public boolean isDatabaseExist() {
	final SharedPreferences settings = getSharedPreferences(EApplicationConstants.PREFS_NAME.getValue(),
		MODE_PRIVATE);
	return settings.getString("isDatabaseCreated", "").equalsIgnoreCase("yes");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	MenuInflater menuInflater = getMenuInflater();
	menuInflater.inflate(R.menu.topmenu, menu);
	return (super.onCreateOptionsMenu(menu));
    }

    /**
     * Offers a plain-text share of the app subject and link through the system chooser.
     */
    public void shareApp() {
	Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	sharingIntent.setType("text/plain");
	sharingIntent.putExtra(Intent.EXTRA_SUBJECT, ApplicationUtility.getAppSubject());
	sharingIntent.putExtra(Intent.EXTRA_TEXT, ApplicationUtility.getAppUrlWithMsg());
	startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * The message/rfc822 type limits the chooser to email-capable apps; the recipient, subject and
     * body are fixed.
     */
    public void sendEmail() {
	Intent email = new Intent(Intent.ACTION_SEND);
	email.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
	email.putExtra(Intent.EXTRA_SUBJECT, "Thanks for Nabihni Chokran Battery Alarm");
	email.putExtra(Intent.EXTRA_TEXT, "Thanks");
	email.setType("message/rfc822");
	startActivity(Intent.createChooser(email, "Choose an Email client :"));
    }

    /**
     * Static so that any activity can open the same social page by passing itself.
     */
    public static void likeUsOnFacebook(Activity activity) {
	String facbookUrl = "https://www.facebook.com/sample.page";
	Intent facebookAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facbookUrl));
	activity.startActivity(facebookAppIntent);
    }

    /**
     * Menu actions open other screens, share the app, open store links or send email. Any
     * exception, for example when no app handles an intent, is swallowed, and false is returned
     * for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	try {
	    switch (item.getItemId()) {
	    case R.id.ourapps:
		Intent ourAppsIntent = new Intent(this, OurAppsActivity.class);
		startActivity(ourAppsIntent);
		break;
	    case R.id.menuShareApp:
		shareApp();
		break;
	    case R.id.menuUpdateApp:
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApplicationUtility.getAppUrlOnly()));
		startActivity(browserIntent);
		break;
	    case R.id.menuRateApp:
		Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApplicationUtility.getAppUrlOnly()));
		startActivity(rateAppIntent);
		break;
	    case R.id.menuLikeUsOnFB:
		likeUsOnFacebook(this);
		break;
	    case R.id.menuSendThanksEmail:
		sendEmail();
		break;
	    case R.id.menuAbout:
		Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
		startActivity(intent);
		break;
	    }
	} catch (Exception ex) {
	}
	return false;
    }

    /**
     * Shared click handler for the views registered with this; ids without a case are ignored, and
     * exceptions from startActivity are swallowed.
     */
    @Override
    public void onClick(View view) {
	try {
	    switch (view.getId()) {
	    case R.id.btAbtShareApp:
		shareApp();
		break;
	    case R.id.btRateApp:
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApplicationUtility.getAppUrlOnly()));
		startActivity(browserIntent);
		break;
	    case R.id.btSendFeedBack:
		sendEmail();
		break;
	    case R.id.tvSetRingTone:
		Intent intent = new Intent(this, RingtoneActivity.class);
		startActivity(intent);
		break;
	    case R.id.btStopAlarm:
		// Stop records the choice in stopAlarmFlag before hiding the buttons; snooze below only
		// hides them.
		stopAlarmFlag = true;
		hideStopAndSnooz();
		break;
	    case R.id.btSnoozAlarm:
		hideStopAndSnooz();
		break;
	    case R.id.btHelpUs:
		apprecaiteDialog();
		break;
	    case R.id.btThanksEmail:
		sendEmail();
		break;
	    case R.id.btDownloadWithoutAddApp:
		Intent addFreeAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApplicationUtility
			.getAddFreeAppUrlOnly()));
		startActivity(addFreeAppIntent);
		break;
	    }
	} catch (Exception ex) {
	}
    }

    public void hideStopAndSnooz() {
	btSnoozAlarm.setVisibility(View.GONE);
	btStopAlarm.setVisibility(View.GONE);
    }

    /**
     * Stops and unbinds the notification service if bound, then cancels the notifications. The
     * connection is reset even when unbinding throws, so a later call does not try to unbind
     * again; clearing mNotification lets showNotification build a fresh notification.
     */
    public void removeNotification() {
	try {
	    if (mConnection != null) {
		stopService(new Intent(this, KillNotificationsService.class));
		unbindService(mConnection);
		mConnection = null;
	    }
	} catch (Exception ex) {
	    Log.e(CLASS, "Error while removing notification. Reason: " + ex.getMessage());
	    mConnection = null;
	}
	if (notificationManager != null) {
	    notificationManager.cancel(NOTIFICATION_ID);
	    notificationManager.cancelAll();
	    mNotification = null;
	}
    }

    /**
     * Runs the same steps as removeNotification.
     */
    public void hideNotification() {
	try {
	    if (mConnection != null) {
		stopService(new Intent(this, KillNotificationsService.class));
		unbindService(mConnection);
		mConnection = null;
	    }
	} catch (Exception ex) {
	    Log.e(CLASS, "Error while removing notification. Reason: " + ex.getMessage());
	    mConnection = null;
	}
	if (notificationManager != null) {
	    notificationManager.cancel(NOTIFICATION_ID);
	    notificationManager.cancelAll();
	    mNotification = null;
	}
    }

    public void showStopAndSnooz() {
    }

    /**
     * Shows the chosen tone's file name on the tone label. A missing or blank value, "NO" or
     * "DEFAULT TONE" shows "Default Tone"; otherwise the last path segment is kept and cut to 29
     * characters plus "..". Example: ".../My Long Ringtone Name For Charging.mp3" becomes "My Long
     * Ringtone Name For Cha..".
     */
    private void setTonetoView() {
	try {
	    String toneName = dao.getVariableValue(EVariable.VARIABLE4);
	    if (toneName == null || toneName.trim().length() == 0 || toneName.equalsIgnoreCase("NO")
		    || toneName.equalsIgnoreCase("DEFAULT TONE")) {
		toneName = "Default Tone";
	    } else {
		String[] nameArry = toneName.split("/");
		// A value made only of slashes splits into an empty array, so the length check keeps the
		// original text instead of indexing past the end.
		if (nameArry != null && nameArry.length > 0) {
		    toneName = nameArry[nameArry.length - 1];
		}
		if (toneName.length() > 29) {
		    toneName = toneName.substring(0, 29);
		    toneName = toneName + "..";
		}
		tvSetRingTone.setText("Set Tone: " + toneName);
	    }
	    tvSetRingTone.setText("Set Tone: " + toneName);
	} catch (Exception ex) {
	    Log.e(CLASS, "Error in setTonetoView(). Reason: " + ex.getMessage());
	}
    }

    /**
     * Builds the battery notification once; while mNotification is set, further calls do nothing.
     * The notification is posted only after the bind to KillNotificationsService connects, from
     * onServiceConnected, which also starts that service.
     */
    private void showNotification(int percentage) {
	try {
	    if (mNotification == null) {
		// The progress bar and title use a fresh battery reading; the percentage argument only
		// picks the light colour.
		currentLevel = batteryPercentage();
		RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.dynamic);
		remoteView.setProgressBar(R.id.dynamicProgressBar, 100, currentLevel, false);
		remoteView.setTextViewText(R.id.titleValue, "Battery " + currentLevel + "%  Alarm at "
			+ sbUpLevel.getProgress() + "%  " + batteryTemperature());
		Intent notificationIntent = new Intent(this, SettingsActivity.class);
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		// Light colour: red at 25 or below, yellow from 26 to 50, green above 50. Example: 60
		// gives green.
		int blinkColor = Color.RED;
		if (percentage > 25 && percentage <= 50) {
		    blinkColor = Color.YELLOW;
		} else if (percentage > 50 && percentage <= 75) {
		    blinkColor = Color.GREEN;
		} else if (percentage > 75) {
		    blinkColor = Color.GREEN;
		}
		// The light blinks 700 ms on and 10000 ms off, and tapping the notification reopens this
		// activity; setOnlyAlertOnce keeps repeated posts from alerting again.
		mNotification = new NotificationCompat.Builder(this)
			.setSmallIcon(R.drawable.battery_icon_6464_old).setContentIntent(pIntent)
			.setContent(remoteView).setOnlyAlertOnce(true).setLights(blinkColor, 700, 10000)
			.setDefaults(Notification.DEFAULT_LIGHTS);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mConnection = new ServiceConnection() {
		    @Override
		    public void onServiceConnected(ComponentName className, IBinder binder) {
			((KillNotificationsService.KillBinder) binder).service.startService(new Intent(
				SettingsActivity.this, KillNotificationsService.class));
			// Posted under the service's NOTIFICATION_ID; the removal methods' cancelAll clears
			// it.
			notificationManager.notify(KillNotificationsService.NOTIFICATION_ID, mNotification.build());
		    }

		    @Override
		    public void onServiceDisconnected(ComponentName className) {
		    }
		};
		bindService(new Intent(this, KillNotificationsService.class), mConnection, Context.BIND_AUTO_CREATE);
	    }
	} catch (Exception ex) {
	    Log.e(CLASS, "Error in showNotification(). Reason: " + ex.getMessage());
	}
    }

    /**
     * Brings this activity back to the front
     */
    public void bringToFront() {
	// NEW_TASK allows the start from outside an activity task, and SINGLE_TOP reuses the instance
	// already on top instead of stacking another.
	Intent intent = new Intent(this, SettingsActivity.class);
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	startActivity(intent);
    }

    /**
     * Keeps the threshold label in step while the bar moves; the value is saved only in
     * onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	if (seekBar.getId() == R.id.sbUpLevel) {
	    tvUpLevel.setText("Charging-Level for Alarm is " + seekBar.getProgress() + "%");
	}
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Persists the bar the user released. For the threshold bar it saves the level, updates
     * upChargingLevel and ApplicationUtility, removes the notification when not charging, and
     * checks the new level against the battery level. For the volume bar it applies and stores the
     * music volume.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
	Log.d(CLASS, "Method called: onStopTrackingTouch");
	try {
	    if (seekBar.getId() == R.id.sbUpLevel) {
		tvUpLevel.setText("Charging-Level for Alarm is " + seekBar.getProgress() + "%");
		int sbchargingLevel = sbUpLevel.getProgress();
		String upQuery = "UPDATE VARIABLE_DATA SET VARVALUE = '" + sbchargingLevel + "' where VARIABLE='"
			+ EVariable.CHARGING_LEVEL.name() + "';";
		DAO dao = new DAO(this);
		// executeQuery's boolean result decides between updating the in-memory copies and showing
		// the failure dialog.
		boolean flag = dao.executeQuery(upQuery);
		if (flag) {
		    upChargingLevel = String.valueOf(sbchargingLevel);
		    ApplicationUtility.setChargingLevel(String.valueOf(sbchargingLevel));
		    if (!isCharging) {
			removeNotification();
		    }
		    // currentLevel was read in onCreate, so it can lag behind the real level. Example:
		    // with the battery at 85 while charging, a threshold of 80 takes the else branch and
		    // shows the toast asking for a higher level, while a threshold of 90 hides a visible
		    // warning.
		    if (warningMsgLayout.getVisibility() == View.VISIBLE && currentLevel <= sbchargingLevel) {
			warningMsgLayout.setVisibility(View.GONE);
		    } else if (isCharging && currentLevel > sbchargingLevel) {
			boolean playToneFlag = getVibrateOrVibrateSilentMode();
			if (playToneFlag) {
			    showStopAndSnooz();
			}
			Toast.makeText(this,
				" Set Higher Charging-Level for Alarm\n  Battery already above "
					+ sbchargingLevel + "%", Toast.LENGTH_LONG).show();
		    }
		} else {
		    ApplicationUtility.showMessageDialogue("Oops !", "Failed to save Charging Level", this);
		}
		// Cleared after every threshold save, whether or not it succeeded.
		stopAlarmFlag = false;
	    } else if (seekBar.getId() == R.id.sbVolumeLevel) {
		// The volume is applied to the stream immediately and then stored under VARIABLE3, where
		// getVolumeSettings reads it on the next launch.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, sbVolumeLevel.getProgress(), 0);
		prepareAndFireUpdateQuery(EVariable.VARIABLE3, String.valueOf(sbVolumeLevel.getProgress()));
		Log.d(CLASS, "sbVolumeLevel.getProgress(): " + sbVolumeLevel.getProgress());
	    }
	} catch (Exception ex) {
	    Log.e(CLASS, "Error in on stop tracking. Reason: " + ex.getMessage());
	}
    }

    /**
     * EXTRA_TEMPERATURE is in tenths of a degree Celsius. Example: 312 gives 31.2 °C, and 9 × 31.2
     * / 5 + 32 = 88.16 °F, so the text is "31.20°C | 88.16°F". A missing extra gives "0.00°C |
     * 32.00°F". String.format uses the default locale, so the decimal separator may be a comma.
     */
    public String batteryTemperature() {
	Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	int temp = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
	float celsius = temp / 10.0f;
	float fahrenheit = 9.0f * celsius / 5.0f + 32;
	StringBuilder celcAndFahr = new StringBuilder(String.format("%.02f", celsius));
	celcAndFahr.append("\u00B0C | ");
	celcAndFahr.append(String.format("%.02f", fahrenheit)).append("\u00B0F");
	return celcAndFahr.toString();
    }

    /**
     * Returns the raw EXTRA_LEVEL value, which this class treats as a percentage; a missing extra
     * returns 0.
     */
    public int batteryPercentage() {
	Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	return batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
    }

    /**
     * The voltage arrives in millivolts: 4200 becomes "4.2V ", and a missing extra gives "0.0V ".
     */
    public String batteryVoltage() {
	Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	int volt = batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
	float temp = volt / 1000.0f;
	return String.valueOf(temp) + "V ";
    }

    /**
     * Maps the health code from the sticky broadcast to a label; a missing extra gives 0, which
     * falls to "N/A".
     */
    public String batteryHealth() {
	Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	int health = batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
	return getHealthString(health);
    }

    /**
     * A missing or blank technology string becomes "N/A".
     */
    public String batteryTechnology() {
	Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	String technology = batteryIntent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
	if (technology == null || technology.trim().length() == 0) {
	    technology = "N/A";
	}
	return technology;
    }

    /**
     * Vibrates once for 500 ms.
     */
    private void vibratePhone() {
	Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
	vibrator.vibrate(500);
    }

    /**
     * Convert battery health status into readable format
     */
    private String getHealthString(int health) {
	String healthString;
	switch (health) {
	case BatteryManager.BATTERY_HEALTH_COLD:
	    healthString = "Cold";
	    break;
	case BatteryManager.BATTERY_HEALTH_DEAD:
	    healthString = "Dead";
	    break;
	case BatteryManager.BATTERY_HEALTH_GOOD:
	    healthString = "Good";
	    break;
	case BatteryManager.BATTERY_HEALTH_OVERHEAT:
	    healthString = "Over Heat";
	    break;
	case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
	    healthString = "Over Voltage";
	    break;
	case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
	    healthString = "Failure";
	    break;

	// Unknown and any unlisted code fall through to "N/A".
	case BatteryManager.BATTERY_HEALTH_UNKNOWN:
	default:
	    healthString = "N/A";
	    break;
	}
	return healthString;
    }

    /**
     * Shared checked-change handler for the fast-charging and notification boxes: each id maps to
     * its variable, and the new state is stored as "true" or "false". The fast-charging boxes also
     * act on the device at once, but only when checked while charging; unchecking never restores
     * Bluetooth, Wi-Fi, ringer, brightness or timeout.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	try {
	    EVariable evariable = null;

	    switch (buttonView.getId()) {
	    case R.id.cbTurnOffBluetooth:
		evariable = EVariable.BLUETOOTH_OFF;
		if (isCharging) {
		    if (isChecked) {
			setBluetoothEnableDisable(false);
		    }
		}
		break;
	    case R.id.cbTurnOffWifi:
		evariable = EVariable.WIFI_OFF;
		if (isCharging) {
		    if (isChecked) {
			setWIFI(false);
		    }
		}
		break;
	    case R.id.cbTurnOffVibration:
		evariable = EVariable.VIBRATION_OFF;
		if (isCharging) {
		    if (isChecked) {
			setRingModeEnable();
		    }
		}
		break;
	    case R.id.cbBrightness40:
		evariable = EVariable.BRIGHTNESS_25;
		if (isCharging) {
		    if (isChecked) {
			setBrightness(64);
		    }
		}
		break;
	    case R.id.cbTimeout5:
		evariable = EVariable.TIMEOUT_5SEC;
		if (isCharging) {
		    if (isChecked) {
			setSleepTime(5 * 1000);
		    }
		}
		break;
	    case R.id.cbFifty:
		evariable = EVariable.NOTIFY_AT_50_PER;
		break;
	    case R.id.cbSeventy:
		evariable = EVariable.NOTIFY_AT_70_PER;
		break;
	    case R.id.cbEighty:
		evariable = EVariable.NOTIFY_AT_80_PER;
		break;
	    case R.id.cbNinty:
		evariable = EVariable.NOTIFY_AT_90_PER;
		break;
	    case R.id.cbHundred:
		evariable = EVariable.NOTIFY_AT_100_PER;
		break;
	    case R.id.cbMinThirty:
		evariable = EVariable.NOTIFY_AT_30_MIN;
		break;
	    case R.id.cbMinsixty:
		evariable = EVariable.NOTIFY_AT_60_MIN;
		break;
	    case R.id.cbMinNinty:
		evariable = EVariable.NOTIFY_AT_90_MIN;
		break;
	    case R.id.cbMinOneTwenty:
		evariable = EVariable.NOTIFY_AT_120_MIN;
		break;
	    }
	    // Ids with no case leave evariable null and are only logged.
	    if (evariable != null) {
		prepareAndFireUpdateQuery(evariable, Boolean.toString(isChecked));
	    } else {
		Log.d(CLASS, "Null EVariable Found");
	    }
	} catch (Exception e) {
	    // Any exception that escapes the helpers ends in a short toast asking the user to try
	    // again.
	    Toast.makeText(this, "Sorry! Try Again", Toast.LENGTH_SHORT).show();

	}
    }
}
