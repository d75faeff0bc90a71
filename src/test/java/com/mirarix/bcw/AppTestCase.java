/*
 * Base for the Robolectric tests. Before each test it resets ApplicationUtility's static charging
 * state, registers playable media for the two plug sounds and the default alarm, and records each
 * MediaPlayer created. Tests drive the app with battery broadcasts followed by draining the main
 * looper. They seed or read settings directly in the DAO's VARIABLE_DATA table, and inspect
 * notifications, started intents and players through Robolectric shadows.
 */
package com.mirarix.bcw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.mirarix.bcw.activities.MainLaunchActivity;
import com.mirarix.bcw.constants.EVariable;
import com.mirarix.bcw.db.DAO;
import com.mirarix.bcw.utility.ApplicationUtility;
import com.save.my.battery.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's side of the tests: the phone's battery broadcasts, its media, and a look at the app's
 * database and notifications.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * These are android.resource URIs for the two raw sounds; setUpHost registers media for them
	 * and player() matches created players against them.
	 */
	protected static final Uri PLUG_IN_SOUND = Uri.parse("android.resource://com.save.my.battery/" + R.raw.plug_in);
	protected static final Uri UNPLUG_SOUND = Uri.parse("android.resource://com.save.my.battery/" + R.raw.unplug);

	protected Application app;
	/** Every MediaPlayer the app creates. */
	protected final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void setUpHost() {
		app = RuntimeEnvironment.getApplication();
		// The app keeps process-wide state in statics; a new test is a new process.
		ApplicationUtility.chargeStartTime = 0L;
		ApplicationUtility.startPercentage = 0;
		ApplicationUtility.totalChargedPercentage = 0;
		ApplicationUtility.endPercentage = 0;
		ApplicationUtility.fiftyNotification = false;
		ApplicationUtility.seventyNotification = false;
		ApplicationUtility.eightyNotification = false;
		ApplicationUtility.nintyNotification = false;
		ApplicationUtility.hundredNotification = false;
		ApplicationUtility.setAppRunningStatus(false);
		// ShadowMediaPlayer cannot prepare a source without registered media info.
		// MediaInfo(60000, 0) gives each one a 60-second length with no preparation delay, so a
		// started alarm is still playing when a test checks it.
		for (Uri sound : new Uri[] { PLUG_IN_SOUND, UNPLUG_SOUND,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM) }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound),
					new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		// Collects every player in creation order, including those made during setup, so player()
		// can search them by source later.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	/**
	 * Scale is 100, so level equals percent. Health, voltage 4180 mV, temperature 312 tenths of a
	 * degree (31.2°C) and technology are fixed, and they give the screens' 4.18V and 31.20°C
	 * readings.
	 */
	public static Intent battery(int level, int status, int plugged) {
		return new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_STATUS, status)
				.putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
				.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
				.putExtra(BatteryManager.EXTRA_VOLTAGE, 4180)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
				.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
	}

	protected static Intent charging(int level) {
		return battery(level, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
	}

	protected static Intent unplugged(int level) {
		// Plugged 0 is the platform's value for running on battery.
		return battery(level, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
	}

	/** The phone's battery changes: the sticky intent is replaced and delivered. */
	protected void send(Intent batteryOrPower) {
		// Only battery-changed intents are sent sticky; other actions go out as normal broadcasts.
		// Either way, idle() then runs the queued receiver calls before the test asserts.
		if (Intent.ACTION_BATTERY_CHANGED.equals(batteryOrPower.getAction())) {
			app.sendStickyBroadcast(batteryOrPower);
		} else {
			app.sendBroadcast(batteryOrPower);
		}
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The app was opened once before (its database exists) and closed again. */
	protected void installed() {
		// A sticky battery intent is present before the screen starts so its receiver gets one at
		// registration. Setup followed by destroy then runs one complete first launch.
		app.sendStickyBroadcast(unplugged(50));
		Robolectric.buildActivity(MainLaunchActivity.class).setup().destroy();
	}

	/**
	 * Starts the main screen from the launcher. Robolectric hands the sticky intent to the receiver
	 * while onResume registers it; a phone delivers it after onResume, as send() does here.
	 */
	protected ActivityController<MainLaunchActivity> startMain(Intent battery) {
		app.sendStickyBroadcast(battery);
		// The launch intent is resolved from the manifest, so the screen starts as it would from
		// the launcher, not from a bare component intent.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<MainLaunchActivity> main = Robolectric.buildActivity(MainLaunchActivity.class, launch)
				.setup();
		send(battery);
		return main;
	}

	private SQLiteDatabase database() {
		return app.openOrCreateDatabase(DAO.DB_NAME, Context.MODE_PRIVATE, null);
	}

	/** Stores a setting as the settings screen leaves it: one row per variable. */
	protected void store(EVariable variable, String value) {
		SQLiteDatabase db = database();
		// Deleting before inserting keeps exactly one row for the variable, so rows() returns 1
		// after a store.
		db.delete(DAO.TABLE_VARIABLE_DATA, "VARIABLE = ?", new String[] { variable.name() });
		ContentValues row = new ContentValues();
		row.put("VARIABLE", variable.name());
		row.put("VARVALUE", value);
		db.insert(DAO.TABLE_VARIABLE_DATA, null, row);
		db.close();
	}

	protected String stored(EVariable variable) {
		return new DAO(app).getVariableValue(variable);
	}

	protected int rows(EVariable variable) {
		SQLiteDatabase db = database();
		Cursor cursor = db.rawQuery("select count(*) from VARIABLE_DATA where VARIABLE = ?",
				new String[] { variable.name() });
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		db.close();
		return count;
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected Notification notification(int id) {
		// The shadow returns null when no notification with that id is posted, which tests use to
		// assert absence.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	protected static String title(Notification notification) {
		// String.valueOf turns a missing title into the text "null" instead of throwing.
		return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
	}

	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected MediaPlayer player(Uri source) {
		for (MediaPlayer player : players) {
			// Compares DataSource values built the same way, so a URI matches its registered form.
			// Returns null when no player used that source.
			if (shadowOf(player).getDataSource().equals(DataSource.toDataSource(app, source))) {
				return player;
			}
		}
		return null;
	}
}
