/*
 * Checks the smaller screens: the about buttons, the apps list, and when the ad banner appears.
 * Chooser intents are unwrapped through EXTRA_INTENT to read the email or share intent inside, and
 * link buttons are checked by the data string they open.
 */
package com.mirarix.bcw.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.mirarix.bcw.AppTestCase;
import com.mirarix.bcw.utility.ApplicationUtility;
import com.save.my.battery.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OtherScreensTest extends AppTestCase {

	@Test
	public void aboutButtonsSendFeedbackShareAndOpenTheStore() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.btSendFeedBack).performClick();
		// The click starts a chooser, and the email intent is its EXTRA_INTENT.
		Intent email = nextStarted(about).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("feedback@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		about.findViewById(R.id.btAbtShareApp).performClick();
		Intent share = nextStarted(about).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(ApplicationUtility.getAppSubject(), share.getStringExtra(Intent.EXTRA_SUBJECT));
		about.findViewById(R.id.btRateApp).performClick();
		assertEquals(ApplicationUtility.getAppUrlOnly(), nextStarted(about).getDataString());
		about.findViewById(R.id.btDownloadAddFreeApp).performClick();
		assertEquals(ApplicationUtility.getAddFreeAppUrlOnly(), nextStarted(about).getDataString());
	}

	@Test
	public void ourAppsListsTheAppsAndOpensTheTappedLink() {
		OurAppsActivity ourApps = Robolectric.buildActivity(OurAppsActivity.class).setup().get();
		ListView list = ourApps.getListView();
		// There are two rows, the app and its ad-free edition, and tapping row 0 must open the
		// first url.
		assertEquals(2, list.getCount());
		shadowOf(list).performItemClick(0);
		Intent link = nextStarted(ourApps);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(ApplicationUtility.getAppUrlOnly(), link.getDataString());
	}

	@Test
	public void adBannerShowsOnlyWhenOnline() {
		// Under Robolectric's default network state the banner loads on both screens, and its view
		// reads "Advertisement".
		MainLaunchActivity main = startMain(unplugged(50)).get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.addLayout).getVisibility());
		assertEquals("Advertisement", text(main, R.id.adView));
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("Advertisement", text(settings, R.id.adView));

		// With no active network InternetDetector reports offline, and a newly built settings
		// screen hides the ad layout.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(View.GONE, settings.findViewById(R.id.addLayout).getVisibility());
	}
}
