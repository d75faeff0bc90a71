/*
 * Builds a battery intent from system properties and makes it sticky, then launches the launcher
 * activity. It re-sends the intent after setup and drains the main looper so queued work runs
 * before anything is read. It then walks the visible views of the activity window, and of the
 * newest alert dialog if one is showing, printing texts, the battery bar level and icon resource
 * names.
 */
package com.mirarix.bcw.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirarix.bcw.AppTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The host's part in starting the app: holds the phone's sticky battery intent (level and plug from
 * -Dlevel and -Dplug=usb|ac|wireless|none), launches the manifest's launcher activity, delivers the
 * battery broadcast and prints what the screen shows. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Integer.getInteger falls back to 85 when the property is absent or not a number.
		int level = Integer.getInteger("level", 85);
		String plug = System.getProperty("plug", "usb");
		// Any value other than ac, wireless or none, including a misspelling, is treated as USB;
		// none maps to 0, meaning unplugged.
		int plugged = plug.equals("ac") ? BatteryManager.BATTERY_PLUGGED_AC
				: plug.equals("wireless") ? BatteryManager.BATTERY_PLUGGED_WIRELESS
				: plug.equals("none") ? 0 : BatteryManager.BATTERY_PLUGGED_USB;
		// Status follows the plug and level: unplugged is discharging whatever the level; plugged
		// at 100 is full; otherwise charging, so the defaults 85 and usb give charging.
		Intent battery = AppTestCase.battery(level, plugged == 0 ? BatteryManager.BATTERY_STATUS_DISCHARGING
				: level == 100 ? BatteryManager.BATTERY_STATUS_FULL : BatteryManager.BATTERY_STATUS_CHARGING, plugged);
		Application app = RuntimeEnvironment.getApplication();
		app.sendStickyBroadcast(battery);

		// The launcher is looked up from the manifest rather than named, so the run opens whatever
		// the package declares as its entry activity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Sent again after setup so receivers registered during the activity's lifecycle get a
		// fresh delivery; idling the main looper then runs it before printing.
		app.sendStickyBroadcast(battery);
		shadowOf(Looper.getMainLooper()).idle();

		print(activity.getWindow().getDecorView());
		// Null when no alert dialog was created, and a dismissed one is skipped by the isShowing
		// check.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			print(dialog.getWindow().getDecorView());
		}
	}

	/**
	 * Depth-first walk; an invisible view is skipped together with its whole subtree. The order of
	 * the checks matters: the battery bar is tested before TextView, and a TextView with empty
	 * text prints nothing and does not recurse.
	 */
	private void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof MainLaunchActivity.MyGraphview) {
			System.out.println("[battery bar] " + ((MainLaunchActivity.MyGraphview) view).level + "%");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ImageView && view.getContentDescription() != null) {
			// getCreatedFromResId is 0 when the background did not come from a resource, which
			// prints "?" instead of an entry name.
			int resId = shadowOf(view.getBackground()).getCreatedFromResId();
			System.out.println("[" + view.getContentDescription() + " icon] "
					+ (resId == 0 ? "?" : view.getResources().getResourceEntryName(resId)));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
