/*
 * Drives MainLaunchActivity through battery broadcasts and checks what it shows and does: the
 * battery bar and plug icons, the alarm player with its stop button and speech, the charging
 * notification, the milestone notifications, and the radios, ringer and screen settings applied at
 * the alarm level. Each test seeds settings with store() after installed() has created the
 * database. It then starts the screen with a first battery intent and sends further intents,
 * reading results through Robolectric shadows.
 */
package com.mirarix.bcw.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirarix.bcw.AppTestCase;
import com.mirarix.bcw.constants.EVariable;
import com.mirarix.bcw.utility.ApplicationUtility;
import com.mirarix.bcw.utility.KillNotificationsService;
import com.save.my.battery.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

public class MainLaunchActivityTest extends AppTestCase {

	/**
	 * The battery drawing is the last child of the symbol layout, and its level field holds the
	 * percentage last drawn.
	 */
	private static int barLevel(MainLaunchActivity activity) {
		ViewGroup bar = (RelativeLayout) activity.findViewById(R.id.rlBatterySymbol);
		return ((MainLaunchActivity.MyGraphview) bar.getChildAt(bar.getChildCount() - 1)).level;
	}

	private static int icon(MainLaunchActivity activity, int id) {
		// Identifies which drawable an icon shows by the resource id its background was created
		// from.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private MediaPlayer alarm() {
		return player(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
	}

	private boolean stopShown(MainLaunchActivity activity) {
		return activity.findViewById(R.id.btMLStopAlarm).getVisibility() == View.VISIBLE;
	}

	@Test
	public void firstStartBuildsTheDatabaseAndShowsTheBattery() {
		MainLaunchActivity activity = startMain(unplugged(64)).get();

		// On a first start the alarm level setting reads back empty while the label still says
		// 80%, and a preference flag records that the database was made.
		assertEquals("", stored(EVariable.CHARGING_LEVEL));
		assertEquals("yes", app.getSharedPreferences("BFAConfig", 0).getString("isDatabaseCreated", ""));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Thank You..", shadowOf(dialog).getTitle().toString());
		assertEquals(64, barLevel(activity));
		// These are the 4180 mV and 312 tenths of a degree from battery(), shown as 4.18V and
		// 31.20°C.
		assertEquals(" Good ", text(activity, R.id.tvMLHealth));
		assertEquals(" 4.18V ", text(activity, R.id.tvMLVoltage));
		assertEquals("31.20\u00B0C ", text(activity, R.id.tvMLTemperature));
		assertEquals("Alarm at 80%", text(activity, R.id.tvAlarmLevel));
	}

	@Test
	public void eachBatteryBroadcastRedrawsTheBarAndThePlugIcons() {
		MainLaunchActivity activity = startMain(charging(40)).get();
		// Only the plug type changes between sends, so each icon switch comes from that type
		// alone: USB, then AC, then wireless, then none.
		assertEquals(R.drawable.usb_on, icon(activity, R.id.usbOff));

		send(battery(41, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC));
		assertEquals(41, barLevel(activity));
		assertEquals(R.drawable.usb_off, icon(activity, R.id.usbOff));
		assertEquals(R.drawable.power_on, icon(activity, R.id.powerOff));
		assertEquals(R.drawable.wireless_off, icon(activity, R.id.wirelessOff));

		send(battery(42, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_WIRELESS));
		assertEquals(R.drawable.wireless_on, icon(activity, R.id.wirelessOff));

		send(unplugged(42));
		assertEquals(R.drawable.power_off, icon(activity, R.id.powerOff));
		assertEquals(R.drawable.wireless_off, icon(activity, R.id.wirelessOff));
	}

	@Test
	public void alarmRingsAndSpeaksAtTheSetLevelUntilStopped() {
		// SMS_TEXT set to "true" is the setting this test pairs with the spoken message. Charging
		// at 85% is already past the default 80% level, so the alarm starts on the first
		// broadcast.
		installed();
		store(EVariable.SMS_TEXT, "true");
		ActivityController<MainLaunchActivity> main = startMain(charging(85));
		MainLaunchActivity activity = main.get();

		MediaPlayer alarm = alarm();
		assertTrue(alarm.isPlaying());
		assertTrue(stopShown(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tvUnPlugText).getVisibility());
		TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
		assertEquals("Battery Charged 85%. Please Unplug Charger.", shadowOf(speech).getLastSpokenText());

		// Delivers any intents that restarted this screen, as the phone would, before the stop
		// button is clicked.
		bringStartedScreensToFront(main);
		activity.findViewById(R.id.btMLStopAlarm).performClick();
		assertFalse(alarm.isPlaying());
		assertFalse(stopShown(activity));

		// Still charging above the level: the stopped alarm stays silent.
		send(charging(86));
		// Delivering those intents again between broadcasts checks that a new intent does not
		// rearm the stopped alarm.
		bringStartedScreensToFront(main);
		send(charging(87));
		for (MediaPlayer player : players) {
			assertFalse(player.isPlaying());
		}
		assertFalse(stopShown(activity));
	}

	/** The phone pauses the main screen on top, hands it each intent that starts it, and resumes it. */
	private void bringStartedScreensToFront(ActivityController<MainLaunchActivity> main) {
		// Loops until the shadow's queue of started activities is empty; each intent is consumed
		// as it is read.
		for (Intent front = nextStarted(); front != null; front = nextStarted()) {
			main.pause().newIntent(front).resume();
		}
	}

	@Test
	public void setLevelModeRingsFromThatLevelOnlyWhileCharging() {
		installed();
		// Sets level 90 and a custom tone file whose media info is registered so the shadow player
		// can prepare it. At 89% no player exists, at 90% it plays, and unplugging at that same
		// level stops it.
		store(EVariable.CHARGING_LEVEL, "90");
		Uri tone = Uri.parse("/sdcard/Music/Chime.ogg");
		store(EVariable.VARIABLE4, tone.toString());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo(60000, 0));
		MainLaunchActivity activity = startMain(charging(89)).get();
		assertEquals("Alarm at 90%", text(activity, R.id.tvAlarmLevel));
		assertNull(player(tone));

		send(charging(90));
		assertTrue(player(tone).isPlaying());

		send(unplugged(90));
		assertFalse(player(tone).isPlaying());
		assertFalse(stopShown(activity));
	}

	@Test
	public void fullChargeModeWaitsForFullStatus() {
		installed();
		// In full-charge mode 100% while still charging is not enough; only the FULL status starts
		// the alarm.
		store(EVariable.DEFAULT_FULL_ALARM, "true");
		MainLaunchActivity activity = startMain(charging(100)).get();
		assertEquals("Alarm at Full Charged", text(activity, R.id.tvAlarmLevel));
		assertNull(alarm());

		send(battery(100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC));
		assertTrue(alarm().isPlaying());
		assertTrue(stopShown(activity));
	}

	@Test
	public void silentAndVibrateSwitchesHoldTheAlarmBackOnlyInTheirMode() {
		installed();
		// VARIABLE5 set to false holds the alarm back in silent mode, as the first start shows.
		// Switching the ringer to vibrate then lets it ring.
		store(EVariable.VARIABLE5, "false");
		// Fast charging would put the ringer back to normal.
		store(EVariable.VIBRATION_OFF, "false");
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		ActivityController<MainLaunchActivity> main = startMain(charging(85));
		assertNull(alarm());
		assertFalse(stopShown(main.get()));

		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		send(charging(86));
		assertTrue(alarm().isPlaying());

		// Starts a fresh screen after clearing the recorded players, still in vibrate mode, so a
		// null alarm shows that VARIABLE6 set to false holds it back.
		main.destroy();
		players.clear();
		store(EVariable.VARIABLE6, "false");
		startMain(charging(87));
		assertNull(alarm());
	}

	@Test
	public void chargingNotificationFollowsTheBatteryUntilUnplugged() {
		installed();
		store(EVariable.MOBILE, "true");
		// Routes the screen's bind call to a real service instance so the notification path that
		// depends on binding can run.
		KillNotificationsService service = Robolectric.setupService(KillNotificationsService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, KillNotificationsService.class), service.onBind(null));
		MainLaunchActivity activity = startMain(unplugged(60)).get();
		assertNull(notification(KillNotificationsService.NOTIFICATION_ID));

		send(charging(60));
		Notification shown = notification(KillNotificationsService.NOTIFICATION_ID);
		// Both texts are compared exactly, including their different runs of spaces.
		assertEquals("Battery 60%,   Alarm at 80%", notificationText(activity, shown));

		send(charging(61));
		assertEquals("Battery 61%,  Alarm at 80%", notificationText(activity, notification(1919)));

		send(unplugged(61));
		assertNull(notification(KillNotificationsService.NOTIFICATION_ID));
	}

	private static String notificationText(MainLaunchActivity activity, Notification notification) {
		// The notification uses a custom RemoteViews layout, so its text is read by inflating that
		// view against the activity.
		View view = notification.contentView.apply(activity, null);
		return ((TextView) view.findViewById(R.id.titleValue)).getText().toString();
	}

	@Test
	public void levelAndTimeMilestonesNotifyWhenTicked() {
		installed();
		store(EVariable.NOTIFY_AT_70_PER, "true");
		store(EVariable.NOTIFY_AT_30_MIN, "true");
		startMain(charging(70));
		// Id 9010 carries level milestones and 9090 carries time milestones; at 70% only the level
		// one is posted.
		assertEquals("Battery Charged 70%", title(notification(9010)));
		assertNull(notification(9090));

		// Backdating the charge start by 31 minutes crosses the 30-minute mark on the next
		// broadcast.
		ApplicationUtility.chargeStartTime = System.currentTimeMillis() - Duration.ofMinutes(31).toMillis();
		send(charging(71));
		assertEquals("Battery Charged for 30 Minutes.", title(notification(9090)));
	}

	@Test
	public void levelMilestonesFireOnlyOnTheirExactLevelAndOnce() {
		installed();
		store(EVariable.NOTIFY_AT_80_PER, "true");
		store(EVariable.CHARGING_LEVEL, "95");
		startMain(charging(79));
		// Jumping from 79 to 81 skips 80 and posts nothing, so the level must be hit exactly.
		// After cancelling, a second 80% broadcast posts nothing either, so the milestone fires
		// once.
		send(charging(81));
		assertNull(notification(9010));

		send(charging(80));
		assertNotNull(notification(9010));
		cancelAll();
		send(charging(80));
		assertNull(notification(9010));
	}

	@Test
	public void timeMilestonesFireOnePerBroadcastFromTheLongestDown() {
		installed();
		for (EVariable minutes : new EVariable[] { EVariable.NOTIFY_AT_30_MIN, EVariable.NOTIFY_AT_60_MIN,
				EVariable.NOTIFY_AT_90_MIN, EVariable.NOTIFY_AT_120_MIN }) {
			store(minutes, "true");
		}
		// With 125 minutes elapsed all four marks are passed; each broadcast posts one, longest
		// first: 120, 90, 60, then 30.
		ApplicationUtility.chargeStartTime = System.currentTimeMillis() - Duration.ofMinutes(125).toMillis();
		startMain(charging(50));
		assertEquals("Battery Charged for 120 Minutes.", title(notification(9090)));
		send(charging(51));
		assertEquals("Battery Charged for 90 Minutes.", title(notification(9090)));
		send(charging(52));
		assertEquals("Battery Charged for 60 Minutes.", title(notification(9090)));
		send(charging(53));
		assertEquals("Battery Charged for 30 Minutes.", title(notification(9090)));
	}

	private void cancelAll() {
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	@Test
	public void chargingAtTheAlarmLevelAppliesTheStoredFastChargingSettings() {
		installed();
		// With WIFI_OFF stored as false, charging at 85% (past the default 80% level) turns
		// Bluetooth off, leaves Wi-Fi on, puts the ringer back to normal, and sets brightness to
		// 38 and screen timeout to 5000 ms.
		store(EVariable.WIFI_OFF, "false");
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		shadowOf(bluetooth).setEnabled(true);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		startMain(unplugged(85));

		send(charging(85));
		assertFalse(bluetooth.isEnabled());
		assertTrue(wifi.isWifiEnabled());
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(38, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
		assertEquals(5000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
	}

	@Test
	public void settingsButtonOpensTheSettingsScreen() {
		MainLaunchActivity activity = startMain(unplugged(50)).get();
		activity.findViewById(R.id.ivMLSettings).performClick();
		Intent settings = nextStarted(activity);
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
