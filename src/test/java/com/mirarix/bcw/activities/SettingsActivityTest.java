/*
 * Tests SettingsActivity. It covers loading stored settings into the controls and saving changes
 * back, the battery details and last-charge history, the tone label, and the buttons and menu
 * items that leave the screen. Each test puts a sticky battery intent in place before building the
 * screen. Results are read from the DAO, the views, toasts and the intents the screen starts.
 */
package com.mirarix.bcw.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;

import com.mirarix.bcw.AppTestCase;
import com.mirarix.bcw.constants.EVariable;
import com.mirarix.bcw.utility.ApplicationUtility;
import com.save.my.battery.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsActivityTest extends AppTestCase {

	private SettingsActivity openSettings() {
		// A charging intent at 57% must be sticky before setup, since the screen's battery details
		// come from it.
		app.sendStickyBroadcast(charging(57));
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	@Test
	public void loadsAndSavesTheBarsSwitchesBoxesAndLanguage() {
		installed();
		// Stores level 90, volume 5, speech off, the 90% box ticked and French; each must appear
		// in its control on opening.
		store(EVariable.CHARGING_LEVEL, "90");
		store(EVariable.VARIABLE3, "5");
		store(EVariable.SMS_TEXT, "false");
		store(EVariable.NOTIFY_AT_90_PER, "true");
		store(EVariable.SPEECH_LANGUAGE, "FRENCH");
		SettingsActivity activity = openSettings();

		SeekBar level = (SeekBar) activity.findViewById(R.id.sbUpLevel);
		assertEquals(90, level.getProgress());
		assertEquals(5, ((SeekBar) activity.findViewById(R.id.sbVolumeLevel)).getProgress());
		Switch speech = (Switch) activity.findViewById(R.id.swSpeechMode);
		assertEquals(false, speech.isChecked());
		assertTrue(((CheckBox) activity.findViewById(R.id.cbNinty)).isChecked());
		Spinner language = (Spinner) activity.findViewById(R.id.spSpeechLanguage);
		assertEquals("FRENCH", language.getSelectedItem());

		// The level is saved through onStopTrackingTouch, the call made when a drag ends, so the
		// test makes that call after setting the progress.
		level.setProgress(70);
		activity.onStopTrackingTouch(level);
		speech.performClick();
		activity.findViewById(R.id.cbMinThirty).performClick();
		activity.findViewById(R.id.cbTurnOffWifi).performClick();
		((Switch) activity.findViewById(R.id.swAutoLounch)).performClick();
		// Position 3 of the language spinner holds GERMAN; idle() lets the selection listener run
		// before stored values are read.
		language.setSelection(3);
		idle();
		assertEquals("70", stored(EVariable.CHARGING_LEVEL));
		assertEquals("Charging-Level for Alarm is 70%", text(activity, R.id.tvUpLevel));
		// One click each flips the stored values: speech becomes "true" and auto-launch ends up
		// "false".
		assertEquals("true", stored(EVariable.SMS_TEXT));
		assertEquals("true", stored(EVariable.NOTIFY_AT_30_MIN));
		assertEquals("true", stored(EVariable.WIFI_OFF));
		assertEquals("false", stored(EVariable.AUTO_LAUNCH));
		assertEquals("GERMAN", stored(EVariable.SPEECH_LANGUAGE));
	}

	@Test
	public void theChargingStateDecidesTheLevelWarningAndWhetherATickedBoxApplies() {
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		shadowOf(bluetooth).setEnabled(true);
		app.sendStickyBroadcast(unplugged(20));
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		SeekBar level = (SeekBar) activity.findViewById(R.id.sbUpLevel);
		// Unplugged at 20%, a level of 15 is saved with no warning toast, and ticking the
		// Bluetooth box only stores the choice while Bluetooth stays on.
		level.setProgress(15);
		activity.onStopTrackingTouch(level);
		activity.findViewById(R.id.cbTurnOffBluetooth).performClick();
		assertNull(ShadowToast.getLatestToast());
		assertEquals("15", stored(EVariable.CHARGING_LEVEL));
		assertEquals("true", stored(EVariable.BLUETOOTH_OFF));
		assertTrue(bluetooth.isEnabled());

		// While charging at 20%, the same level brings the "already above 15%" toast. Unticking
		// the restored box and ticking it again applies it, turning Bluetooth off.
		app.sendStickyBroadcast(charging(20));
		activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Restoring the ticked box applies nothing.
		assertTrue(bluetooth.isEnabled());
		level = (SeekBar) activity.findViewById(R.id.sbUpLevel);
		activity.onStopTrackingTouch(level);
		assertEquals(" Set Higher Charging-Level for Alarm\n  Battery already above 15%",
				ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.cbTurnOffBluetooth).performClick();
		activity.findViewById(R.id.cbTurnOffBluetooth).performClick();
		assertFalse(bluetooth.isEnabled());
	}

	@Test
	public void showsBatteryInformationAndTheLastCharge() {
		SettingsActivity activity = openSettings();
		// Values come from the 57% intent: 4180 mV shows as 4.18V, 312 as 31.20°C, and 31.2 × 9/5
		// + 32 = 88.16°F.
		assertEquals("Good", text(activity, R.id.btHealthVal));
		assertEquals("4.18V ", text(activity, R.id.btVoltageVal));
		assertEquals("31.20\u00B0C | 88.16\u00B0F", text(activity, R.id.btTemperatureVal));
		assertEquals("Li-ion ", text(activity, R.id.btTechnologyVal));
		// No charge recorded yet: the history is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.histotyContainer).getVisibility());

		// The date gets a trailing space and each level a "% " suffix; the time text already ends
		// in a space and is shown as stored.
		store(EVariable.HISTORY_CHARGED_DATE, "2026/12/01 08:30:00");
		store(EVariable.HISTORY_CHARGED_TIME, "42 Minutes ");
		store(EVariable.HISTORY_CHARGED_START_PERCENTAGE, "35");
		store(EVariable.HISTORY_CHARGED_END_PERCENTAGE, "80");
		store(EVariable.HISTORY_CHARGED_PERCENTAGE, "45");
		activity = openSettings();
		assertEquals("2026/12/01 08:30:00 ", text(activity, R.id.tvLastChargedDate));
		assertEquals("42 Minutes ", text(activity, R.id.tvLastChargedTotalTime));
		assertEquals("35% ", text(activity, R.id.tvLastChargedStartLevel));
		assertEquals("80% ", text(activity, R.id.tvLastChargedEndLevel));
		assertEquals("45% ", text(activity, R.id.tvLastChargePercentage));
	}

	@Test
	public void batteryUsageButtonAndBackLeaveTheScreen() {
		SettingsActivity activity = openSettings();
		activity.findViewById(R.id.btBatteryUsageStatistics).performClick();
		assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, nextStarted(activity).getAction());

		// Back starts the main screen explicitly and finishes settings.
		activity.onBackPressed();
		assertEquals(MainLaunchActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void toneNameShowsTheFileNameShortenedPastTwentyNineCharacters() {
		SettingsActivity activity = openSettings();
		assertEquals("Set Tone: Default Tone", text(activity, R.id.tvSetRingTone));

		// The name after the last slash is 39 characters here, so it is cut to its first 29 plus
		// ".."; the 8-character bell.mp3 stays whole.
		store(EVariable.VARIABLE4, "/sdcard/tones/an-alarm-tone-with-a-very-long-name.mp3");
		activity = openSettings();
		assertEquals("Set Tone: an-alarm-tone-with-a-very-lon..", text(activity, R.id.tvSetRingTone));

		store(EVariable.VARIABLE4, "/sdcard/tones/bell.mp3");
		activity = openSettings();
		assertEquals("Set Tone: bell.mp3", text(activity, R.id.tvSetRingTone));
	}

	@Test
	public void menuItemsOpenTheirScreensAndLinks() {
		SettingsActivity activity = openSettings();
		// There are seven items, and each click is checked by the intent it starts, with chooser
		// intents unwrapped through EXTRA_INTENT.
		assertEquals(7, shadowOf(activity).getOptionsMenu().size());

		shadowOf(activity).clickMenuItem(R.id.ourapps);
		assertEquals(OurAppsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.menuShareApp);
		Intent share = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(ApplicationUtility.getAppUrlWithMsg(), share.getStringExtra(Intent.EXTRA_TEXT));
		shadowOf(activity).clickMenuItem(R.id.menuUpdateApp);
		assertEquals(ApplicationUtility.getAppUrlOnly(), nextStarted(activity).getDataString());
		shadowOf(activity).clickMenuItem(R.id.menuRateApp);
		assertEquals(ApplicationUtility.getAppUrlOnly(), nextStarted(activity).getDataString());
		shadowOf(activity).clickMenuItem(R.id.menuLikeUsOnFB);
		assertEquals("https://www.facebook.com/sample.page", nextStarted(activity).getDataString());
		shadowOf(activity).clickMenuItem(R.id.menuSendThanksEmail);
		Intent email = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Thanks for Nabihni Chokran Battery Alarm", email.getStringExtra(Intent.EXTRA_SUBJECT));
		shadowOf(activity).clickMenuItem(R.id.menuAbout);
		assertEquals(AboutActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
	}

	@Test
	public void helpUsThanksAndAdFreeButtons() {
		SettingsActivity activity = openSettings();
		activity.findViewById(R.id.btHelpUs).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Appreciation", shadowOf(dialog).getTitle().toString());
		// The dialog's negative button opens the store page; idle() runs its click handling first.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(ApplicationUtility.getAppUrlOnly(), nextStarted(activity).getDataString());

		activity.findViewById(R.id.btThanksEmail).performClick();
		Intent email = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
		// The message/rfc822 type limits the chooser to email apps.
		assertEquals("message/rfc822", email.getType());

		((Button) activity.findViewById(R.id.btDownloadWithoutAddApp)).performClick();
		assertEquals(ApplicationUtility.getAddFreeAppUrlOnly(), nextStarted(activity).getDataString());
	}
}
