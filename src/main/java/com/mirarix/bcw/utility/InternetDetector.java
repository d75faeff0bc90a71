/*
 * Wraps one activity to answer whether an active network is connected, through
 * ConnectivityManager, and to fill a screen's AdView with a freshly built ad request.
 */
package com.mirarix.bcw.utility;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.save.my.battery.R;

/**
 * Tells whether the phone is online, and loads the ad banner of a screen that holds one.
 */
public class InternetDetector {

	private Activity activity;

	public InternetDetector(Activity argActivity) {
		activity = argActivity;
	}

	public boolean isInternetConnectionAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		// With no active network the info is null, which reads as offline instead of failing.
		return activeNetwork != null && activeNetwork.isConnected();
	}

	public void displayAdd(Activity argActivity) {
		// The passed activity's layout must hold R.id.adView; otherwise findViewById returns null
		// and loadAd throws.
		AdView adView = (AdView) argActivity.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("").build();
		adView.loadAd(adRequest);
	}
}
