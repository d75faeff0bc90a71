/*
 * Lets the user choose the alarm tone. A SongAsyncManager task delivers entries to the listener,
 * which caches them and fills the list. The search button filters that cache. Tapping an entry
 * opens a dialog that either plays the file or stores its path in VARIABLE_DATA under
 * EVariable.VARIABLE4. Ticking the checkbox stores the marker 'DEFAULT TONE' instead. The path
 * field is set in onItemClick and read later by the dialog's SET and PLAY actions.
 */
package com.mirarix.bcw.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirarix.bcw.constants.EVariable;
import com.mirarix.bcw.db.DAO;
import com.mirarix.bcw.utility.ApplicationUtility;
import com.mirarix.bcw.utility.ReportAdapter;
import com.mirarix.bcw.utility.SongAsyncManager;
import com.save.my.battery.R;

import java.util.ArrayList;
import java.util.List;

public class RingtoneActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView searchList;
	/**
	 * Holds the full unfiltered list from the loader; every search filters from this copy, never
	 * from what is currently shown.
	 */
	private ArrayList<String> audioList = new ArrayList<String>();
	private TextView etSearchRingTone;
	private Button btSearch;
	private CheckBox cbSetDefaultRTone;
    /**
     * A null or empty response leaves both the cache and the shown list unchanged.
     */
    SongAsyncManager.OnTaskCompleted listener = new SongAsyncManager.OnTaskCompleted() {
        public void onTaskCompleted(ArrayList<String> response) {
            Log.d("LISTENER", "Called onTaskCompleted()");
             if (response != null && response.size() > 0) {
                 // keep the loaded tones so the search can filter them
                 audioList.clear();
                 audioList.addAll(response);
                   String[] values = new String[response.size()];
                 // The adapter gets an array copy, so later changes to the response list do not
                 // affect it.
                 ReportAdapter adapter = new ReportAdapter(getApplicationContext(), response.toArray(values));
                 searchList.setAdapter(adapter);
             }
        }
    };
	

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Any failure during setup is swallowed, which can leave the screen only partly wired with
		// no message.
		try {
			// inflate the custom view.
			setContentView(R.layout.search);
			setTitle(ApplicationUtility.getApptTitle());
			try {
				ActionBar bar = getActionBar();
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2E3638")));
				bar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" +  ApplicationUtility.getApptTitle() +"</font>"));
			}
			catch(Exception e){
				
			}

             SongAsyncManager loader = new SongAsyncManager(this, listener);
             loader.execute("Test");
			
			searchList = (ListView) findViewById(R.id.searchList);
			etSearchRingTone = (TextView) findViewById(R.id.etSearchRingTone);
			btSearch = (Button) findViewById(R.id.btSearch);
			cbSetDefaultRTone = (CheckBox) findViewById(R.id.cbSetDefaultTone);
			
			cbSetDefaultRTone.setOnClickListener(this);
			// Keeps the soft keyboard hidden when the screen opens, even though the screen has a
			// search field.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
			btSearch.setOnClickListener(this);
			searchList.setOnItemClickListener(this);
		} catch (Exception ex) {

		}
	}
	
	/**
	 * The dialog shows only the display name; both buttons act on the path field as it stands when
	 * they are pressed.
	 */
	private void setOrPlayRingtone(String name) {
		 new AlertDialog.Builder(this)
		 .setTitle("Set alarm Tone")
		 .setMessage(name)
		 .setPositiveButton("SET", new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int whichButton) {
		 		 DAO dao = new DAO(getApplicationContext()); 
			 	  // Single quotes in the path are doubled so that they stay inside the SQL string
			 	  // literal.
			 	  String upQuery = "UPDATE VARIABLE_DATA SET VARVALUE = '"+path.replace("'", "''")+"' where VARIABLE='" + EVariable.VARIABLE4.name() + "';";
				  dao.executeQuery(upQuery);
				  Toast.makeText(getApplicationContext(),"Alarm tone Set Succesfully",Toast.LENGTH_SHORT).show();  
				  // Unchecks the default box, since a specific tone now replaces the default.
				  cbSetDefaultRTone.setChecked(false);
				  finish();
		     }})
		  .setNegativeButton("PLAY", new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int whichButton) {
		    	 // PLAY leaves the activity open so the user can still choose SET afterwards.
		    	 playRingtone();
		     }
		  }).show();
	}
	
	private void playRingtone() {
		Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + path), "audio/*");
         startActivity(intent);
	}
	/**
	 * Stays empty until an item with a tag is tapped.
	 */
	String path = "";
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Log.d("RT", "clicked");
		try {
			// Rows without a tag are ignored; the tag's text is used as the file path.
			if(view.getTag() != null) {
				path = view.getTag().toString();
				// Entries are split on "<>" and the first part is the display name, so
				// "Morning<>x" shows "Morning"; text without the separator is used whole.
				String[] valArray = ((String)searchList.getItemAtPosition(position)).split("<>");
				if(valArray != null && valArray.length > 0) {
					setOrPlayRingtone(valArray[0]);
				}
				
			}
		} catch (Exception ex) {
			Log.d("RT", "Error in OnItemClick. Reason: " + ex.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		try {
			if(v.getId() == R.id.btSearch) {
				String searchString = etSearchRingTone.getText().toString();
				// A blank or whitespace-only query does nothing, so the current list stays,
				// filtered or not.
				if(searchString != null && searchString.trim().length() > 0) {
					List<String> tempList = new ArrayList<String>();
					for(String str : audioList) {
						// Matching is a case-insensitive substring check, so "ring" matches
						// "Ringtone1".
						if(str.toLowerCase().contains(searchString.toLowerCase())) {
							tempList.add(str);
						}
					}
					
	            String[] values = new String[tempList.size()];

	            ReportAdapter adapter = new ReportAdapter(getApplicationContext(), tempList.toArray(values));
	             searchList.setAdapter(adapter);
	             // Returns straight after showing the results; no further branches follow.
	             return;
				}
			}else if(v.getId() == R.id.cbSetDefaultTone) {
				// isChecked already reflects the new state after the click.
				if(cbSetDefaultRTone.isChecked()){
					DAO dao = new DAO(getApplicationContext()); 
				    String upQuery = "UPDATE VARIABLE_DATA SET VARVALUE = 'DEFAULT TONE' where VARIABLE='" + EVariable.VARIABLE4.name() + "';";
					dao.executeQuery(upQuery);
					Toast.makeText(getApplicationContext(),"Default tone Set Succesfully",Toast.LENGTH_SHORT).show();  
					finish();
				}else {
					// Unchecking only shows a message; the stored value is left unchanged.
					Toast.makeText(getApplicationContext(),"Default tone Removed",Toast.LENGTH_SHORT).show(); 
				}
			}
		}catch (Exception ex) {
			Log.d("RT", "Error in onClick. Reason: " + ex.getMessage());
		}
	}
}
