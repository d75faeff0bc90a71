/*
 * Groups one-shot device setting changes for charging: Bluetooth and Wi-Fi on or off, normal
 * ringer, manual screen brightness and screen-off timeout. Each method calls the platform service
 * directly and shares no state with the others. Each one only logs an exception, so the caller is
 * not told when a change fails.
 */
package com.mirarix.bcw.utility;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

/**
 * This class will be responsible to make phone charge fast while connecting to
 * charger.
 * 
 *
 */
public class FastCharging {
	private static final String CLASS = FastCharging.class.getSimpleName();

	/**
	 * This method will enable or disable Bluetooth.
	 */
	public void setBluetoothEnableDisable(boolean status,
			Activity argCurrentActivity) {
		try {
			Log.i(CLASS, "called setBluetoothEnableDisable()");
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			// Acts only when the adapter's state differs from the wanted one, so a repeated call
			// does nothing.
			if (status) {
				if (!mBluetoothAdapter.isEnabled()) {
					mBluetoothAdapter.enable();
				}
			} else {
				if (mBluetoothAdapter.isEnabled()) {
					mBluetoothAdapter.disable();
				}
			}
		} catch (Exception we) {
			Log.e(CLASS, "Error in setBluetoothEnableDisable. Reason: "
					+ we.getMessage());
		}
	}

	/**
	 * This method will enable or disable wifi.
	 */
	public void setWIFI(boolean status, Activity argCurrentActivity) {
		Log.i(CLASS, "called setWIFI()");
		try {
			WifiManager wifiManager = (WifiManager) argCurrentActivity
					.getSystemService(Context.WIFI_SERVICE);
			// Passes the flag straight through; an exception here is logged and the call returns
			// normally.
			wifiManager.setWifiEnabled(status);
			Log.d(CLASS, "WIFI IS : " + status);
		} catch (Exception we) {
			Log.e(CLASS, "Error in setWIFI. Reason: " + we.getMessage());
		}
	}

	/**
	 * Switch the ringer to normal mode.
	 */
	public void setRingModeEnable(Activity argCurrentActivity) {
		Log.i(CLASS, "called setRingModeEnable()");
		try {
			AudioManager audio = (AudioManager) argCurrentActivity
					.getSystemService(Context.AUDIO_SERVICE);
			// Sets normal mode whatever the current mode is; the activity is used only to reach
			// the audio service.
			audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		} catch (Exception e) {
			Log.e(CLASS, "Error in setRingModeEnable. Reason: "
					+ e.getMessage());
		}
	}

	/**
	 * Setup the screen brightness
	 */
	public void setBrightness(int argValue, Activity argCurrentActivity) {
		Log.i(CLASS, "called setBrightness()");
		try {
			Log.d(CLASS, "Brightness: " + argValue);
			ContentResolver cr = argCurrentActivity.getApplicationContext()
					.getContentResolver();
			// Automatic brightness is switched to manual first, so the value written next is the
			// one the screen uses rather than one chosen by the light sensor.
			Settings.System.putInt(cr,
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			// SCREEN_BRIGHTNESS takes 0 to 255, and the value is written as given without
			// clamping.
			Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS,
					argValue);
		} catch (Exception e) {
			Log.e(CLASS, "Error in setBrightness. Reason: " + e.getMessage());
		}
	}

	/**
	 * Set Sleep time as per selected time.
	 */
	public void setSleepTime(int argValue, Activity argCurrentActivity) {
		Log.e(CLASS, "Called setSleepTime()");
		try {
			// SCREEN_OFF_TIMEOUT is in milliseconds, so 60000 means one minute.
			Settings.System.putInt(
					argCurrentActivity.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT,argValue);
		} catch (Exception e) {
			Log.e(CLASS,"Error in setSleepTime. Reason: " + e.getMessage());
		}
	}
}
