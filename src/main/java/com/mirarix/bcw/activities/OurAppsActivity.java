/*
 * Shows a two-row list of the app and its ad-free edition. ReportAdapter builds each row from a
 * "title<>url" string and carries the url on the row's tag, and tapping a row starts a view intent
 * on that tag.
 */
package com.mirarix.bcw.activities;

import android.app.ActionBar;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;

import com.mirarix.bcw.utility.ApplicationUtility;
import com.mirarix.bcw.utility.ReportAdapter;

/**
 * Lists the apps with their store links; a tap opens the tapped app's link.
 */
public class OurAppsActivity extends ListActivity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setTitle("Our Apps");
		// getActionBar can return null when the theme has no action bar; the catch then keeps the
		// default bar and the list is still set below.
		try {
			ActionBar bar = getActionBar();
			bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2E3638")));
			bar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + ApplicationUtility.getApptTitle() + "</font>"));
		} catch (Exception e) {
		}
		setListAdapter(new ReportAdapter(this, new String[] {
				ApplicationUtility.getApptTitle() + "<>" + ApplicationUtility.getAppUrlOnly(),
				ApplicationUtility.getApptTitle() + " (ad-free)<>" + ApplicationUtility.getAddFreeAppUrlOnly() }));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) view.getTag())));
	}
}
