/*
 * Sends power broadcasts to the app and checks what follows: started activities, plug and unplug
 * sounds, stored variables, the static chargeStartTime and notifications. Connecting records the
 * start time and opens MainLaunchActivity unless auto launch is off or the app runs. Disconnecting
 * turns the stored start time and the percentages seen while charging into history values, then
 * resets chargeStartTime to 0.
 */
package com.mirarix.bcw.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mirarix.bcw.AppTestCase;
import com.mirarix.bcw.activities.MainLaunchActivity;
import com.mirarix.bcw.activities.SettingsActivity;
import com.mirarix.bcw.constants.EVariable;
import com.save.my.battery.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PowerReceiversTest extends AppTestCase {

	/**
	 * These intents carry no extras, so the same instances are reused across tests.
	 */
	private static final Intent CONNECTED = new Intent(Intent.ACTION_POWER_CONNECTED);
	private static final Intent DISCONNECTED = new Intent(Intent.ACTION_POWER_DISCONNECTED);

	// Auto launch was never set.
	@Test
	public void chargerConnectedRecordsTheStartAndOpensTheApp() {
		installed();
		// The exact record time is unknown, so the tests only require it to be no earlier than
		// this.
		long before = System.currentTimeMillis();
		send(CONNECTED);

		assertEquals(MainLaunchActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(ApplicationUtility.chargeStartTime >= before);
		assertTrue(Long.parseLong(stored(EVariable.APP_START_TIME)) >= before);
		assertTrue(player(PLUG_IN_SOUND).isPlaying());
	}

	@Test
	public void autoLaunchOffOrOn() {
		installed();
		store(EVariable.AUTO_LAUNCH, "false");
		send(CONNECTED);
		assertNull(nextStarted());
		// With auto launch off, nothing starts and chargeStartTime stays 0, yet the plug-in sound
		// still plays.
		assertEquals(0L, (long) ApplicationUtility.chargeStartTime);
		assertTrue(player(PLUG_IN_SOUND).isPlaying());

		// The uppercase value still launches the activity.
		store(EVariable.AUTO_LAUNCH, "TRUE");
		send(CONNECTED);
		assertEquals(MainLaunchActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aStoredStartTimeIsUpdatedInItsOneRow() {
		installed();
		send(CONNECTED);
		assertEquals(1, rows(EVariable.APP_START_TIME));
		// Overwriting with 1000 lets the next connect prove it updates the existing row (count
		// stays 1) with a later time.
		store(EVariable.APP_START_TIME, "1000");

		send(CONNECTED);
		assertEquals(1, rows(EVariable.APP_START_TIME));
		assertTrue(Long.parseLong(stored(EVariable.APP_START_TIME)) > 1000);
	}

	@Test
	public void chargerConnectedWhileTheAppRunsOnlyPlaysTheSound() {
		ApplicationUtility.setAppRunningStatus(true);
		send(CONNECTED);
		assertNull(nextStarted());
		assertTrue(player(PLUG_IN_SOUND).isPlaying());
	}

	// The first charge after install, with Settings never opened.
	@Test
	public void chargerDisconnectedRecordsTheLastCharge() {
		installed();
		app.sendStickyBroadcast(charging(30));
		send(CONNECTED);
		// Setting up the activity from the intent the connect started lets the later disconnect
		// take effect; compare chargerDisconnectedWhileTheAppIsClosedDoesNothing.
		Robolectric.buildActivity(MainLaunchActivity.class, nextStarted()).setup();
		send(charging(30));
		send(charging(45));
		// 150000 ms is 150 seconds, stored below as whole minutes: "2 Minutes ".
		long start = System.currentTimeMillis() - 150000;
		store(EVariable.APP_START_TIME, String.valueOf(start));

		send(DISCONNECTED);
		assertTrue(player(UNPLUG_SOUND).isPlaying());
		String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(start));
		assertEquals(date, stored(EVariable.HISTORY_CHARGED_DATE));
		assertEquals("2 Minutes ", stored(EVariable.HISTORY_CHARGED_TIME));
		assertEquals("30", stored(EVariable.HISTORY_CHARGED_START_PERCENTAGE));
		assertEquals("45", stored(EVariable.HISTORY_CHARGED_END_PERCENTAGE));
		// The start percentage 30 and the end percentage 45 give 45 - 30 = 15.
		assertEquals("15", stored(EVariable.HISTORY_CHARGED_PERCENTAGE));
		assertEquals(0L, (long) ApplicationUtility.chargeStartTime);

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// The Settings screen shows the stored values each followed by a space, the percentage
		// with "%".
		assertEquals(date + " ", text(settings, R.id.tvLastChargedDate));
		assertEquals("15% ", text(settings, R.id.tvLastChargePercentage));
		assertEquals(1, rows(EVariable.HISTORY_CHARGED_DATE));
	}

	@Test
	public void underAMinuteIsRecordedInSecondsAndNoStartTimeRecordsNothing() {
		app.sendStickyBroadcast(charging(35));
		Robolectric.buildActivity(SettingsActivity.class).setup();
		// A nonzero chargeStartTime with no stored APP_START_TIME records the duration as "-" and
		// still resets chargeStartTime.
		ApplicationUtility.chargeStartTime = 1L;
		send(DISCONNECTED);
		assertEquals("-", stored(EVariable.HISTORY_CHARGED_TIME));
		assertEquals(0L, (long) ApplicationUtility.chargeStartTime);

		// 45000 ms is under a minute, so it is stored as "45 Seconds ".
		store(EVariable.APP_START_TIME, String.valueOf(System.currentTimeMillis() - 45000));
		send(DISCONNECTED);
		assertEquals("45 Seconds ", stored(EVariable.HISTORY_CHARGED_TIME));
	}

	@Test
	public void chargerDisconnectedWhileTheAppIsClosedDoesNothing() {
		installed();
		send(DISCONNECTED);
		// With the app closed, no unplug sound player exists.
		assertNull(player(UNPLUG_SOUND));
	}

	@Test
	public void batteryLowNotifiesOnlyWhenSwitchedOn() {
		installed();
		send(new Intent(Intent.ACTION_BATTERY_LOW));
		// Notification id 1234567890 stays absent until ALERT_WHEN_BATTERY_LOW is stored as
		// "true".
		assertNull(notification(1234567890));

		store(EVariable.ALERT_WHEN_BATTERY_LOW, "true");
		send(new Intent(Intent.ACTION_BATTERY_LOW));
		assertEquals("BATTERY LOW", title(notification(1234567890)));
	}
}
