/*
 * Collects audio file names and paths off the main thread and hands them to a listener.
 * onPreExecute shows a spinner, and doInBackground queries external and then internal audio in the
 * media store into a list. onPostExecute closes the spinner and passes that list to
 * OnTaskCompleted. The dialog and the query both need an activity, so a task from the no-argument
 * constructor or getInstance collects nothing unless setCurrentActivity is called before execute.
 */
package com.mirarix.bcw.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;

public class SongAsyncManager extends AsyncTask<String, Integer, String> {

	private Activity currentActivity;
	private OnTaskCompleted listener;
	public ProgressDialog dialog;
	/**
	 * Filled in doInBackground and passed to the listener as is; each entry is "title<>path".
	 */
	private ArrayList<String> response = new ArrayList<String>();
	ProgressDialog progDialog = null;

	public SongAsyncManager() {
	}

	public SongAsyncManager(Activity argActivity, OnTaskCompleted argListener) {
		Log.d("SAM", "Called cons");
		currentActivity = argActivity;
		listener = argListener;
	}

	public static SongAsyncManager getInstance() {
		return new SongAsyncManager();
	}

	

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Log.d("SAM", "Called preexe");
		if (currentActivity != null) {
			progDialog = new ProgressDialog(currentActivity);
			progDialog.setMessage("Loading..");
			progDialog.setIndeterminate(false);
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialog.setCancelable(true);
			progDialog.show();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		Log.d("SAM", "Called post exe");
		if (currentActivity != null && progDialog != null) {
			progDialog.dismiss();
		}

		if (listener != null) {
			listener.onTaskCompleted(response);
		}
	}

	@Override
	protected String doInBackground(String... serviceName) {
		Uri audios;
		String[] projection = new String[]{ 
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.DATA
		};

		try {
			// The first parameter is read here, so execute needs at least one argument; with none,
			// the exception handler ends the task with an empty list.
			Log.d("SAM", "Called doInBackground()"+serviceName[0]);
			// Pass 0 reads external storage and pass 1 reads internal storage. An exception in
			// pass 1 keeps the entries already added by pass 0.
			for (int i = 0; i < 2; i++) {
				audios=null;
				if (i == 0) {
					audios=MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				} else if (i == 1) {
					audios=MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
				}
				
				// managedQuery leaves the cursor to the activity's lifecycle, which is why it is
				// not closed here.
				Cursor cur = currentActivity.managedQuery(audios, projection, null, null, null);
				if (cur.moveToFirst()) {
					int nameColumn = cur.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME); 
					int pathColumn = cur.getColumnIndex(MediaStore.Audio.Media.DATA);
					do { 
						String audioTitle=cur.getString(nameColumn); 
						String audioPath=cur.getString(pathColumn);
						response.add(audioTitle+"<>"+audioPath);
					} while(cur.moveToNext());
				}
			}
		} catch(Exception e) {
			Log.d("SONG_ASYNC", "Could not read Audio Files");
		}

		// The result string is not used; onPostExecute reports the response field instead.
		return null;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}

	public static interface OnTaskCompleted {
		public void onTaskCompleted(ArrayList<String> audioList);
	}
}
