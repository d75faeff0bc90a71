/*
 * Shows an about screen whose four buttons hand off to other apps: a browser for the two store
 * links from ApplicationUtility, a share chooser carrying a plain-text message, and an email
 * chooser for feedback. onCreate finds each button and registers this activity as its click
 * listener, and onClick dispatches on the clicked view's id. The activity finishes itself as soon
 * as it stops.
 */
package com.mirarix.bcw.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import com.mirarix.bcw.utility.ApplicationUtility;
import com.save.my.battery.R;

public class AboutActivity extends Activity implements View.OnClickListener {
	private Button btSendFeedBack;
	private Button btShareApp;
	private Button btRateApp;
	private Button btDownloadAddFreeApp;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// inflate the custom view.
		setContentView(R.layout.about_app);

		setTitle("About");
		
		// getActionBar returns null when the theme has no action bar, so any failure here is
		// swallowed and the default bar is kept.
		try {
			ActionBar bar = getActionBar();
			bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2E3638")));
			// The title is wrapped in an HTML font tag so it renders white on the dark bar.
			bar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" +  ApplicationUtility.getApptTitle() +"</font>"));
		}
		catch(Exception e){
			
		}
		
		// Lock the screen rotation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		// to send feedBack
		btSendFeedBack = (Button) findViewById(R.id.btSendFeedBack);

		// /to share App
		btShareApp = (Button) findViewById(R.id.btAbtShareApp);

		// /Rate App
		btRateApp = (Button) findViewById(R.id.btRateApp);

		// /Free app
		btDownloadAddFreeApp = (Button) findViewById(R.id.btDownloadAddFreeApp);
		
		// All four buttons share one listener, so any new button also needs a case in onClick.
		btSendFeedBack.setOnClickListener(this);
		btShareApp.setOnClickListener(this);
		btRateApp.setOnClickListener(this);
		btDownloadAddFreeApp.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Ids that match no case fall through to default and are ignored.
		switch (view.getId()) {
		case R.id.btDownloadAddFreeApp:
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApplicationUtility
					.getAddFreeAppUrlOnly()));
			startActivity(browserIntent);
			break;
		case R.id.btAbtShareApp:
			shareApp();
			break;
		case R.id.btRateApp:
			// The same browserIntent variable is reused, since both cases share the switch's
			// scope.
			browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApplicationUtility
					.getAppUrlOnly()));
			startActivity(browserIntent);
			break;
		case R.id.btSendFeedBack:
			sendEmail();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		finish();
	}
	
	@Override
	public void onStop() {
	  super.onStop();
	  // Finishing on stop means leaving the screen closes it, so returning goes back to the
	  // previous activity.
	  finish();
	}

	private void shareApp() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);

		sharingIntent.setType("text/plain");

		String shareSubject = ApplicationUtility.getAppSubject();

		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);

		sharingIntent.putExtra(Intent.EXTRA_TEXT, ApplicationUtility.getAppUrlWithMsg());

		// The chooser lets the user pick any app that accepts plain text.
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}
	
	public void sendEmail()
    {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL must be a String array of recipients, not a single string.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Nabihni Chokran Battery Alarm");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Thanks");
        // The message/rfc822 type limits the chooser mostly to email clients.
        emailIntent.setType("message/rfc822");
        startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
    }

}
