/*
 * Tests the tone picker opened from settings, against a media-store provider holding two external
 * audio files. Rows pair a display name with a path. Tapping a row opens a dialog whose negative
 * button previews the file and whose positive button stores its path as VARIABLE4. The
 * default-tone box and the case-insensitive search are covered too.
 */
package com.mirarix.bcw.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirarix.bcw.AppTestCase;
import com.mirarix.bcw.constants.EVariable;
import com.save.my.battery.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class RingtoneActivityTest extends AppTestCase {

	/** The phone's media store: two audio files on external storage, none internal. */
	public static class AudioFiles extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Audio.Media._ID,
					MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA });
			// Only the external audio uri gets rows, so the internal one, or any other query,
			// returns an empty cursor with the same three columns.
			if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
				cursor.addRow(new Object[] { 1, "Bell.mp3", "/sdcard/Music/Bell.mp3" });
				cursor.addRow(new Object[] { 2, "Chime.ogg", "/sdcard/Music/Chime.ogg" });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private ListView list;

	@Before
	public void mediaStore() {
		// Registered under the media authority so the activity's media queries resolve to this
		// provider.
		Robolectric.setupContentProvider(AudioFiles.class, MediaStore.AUTHORITY);
		// AsyncTask work runs inline, so loading finishes at once and idle() drains the results it
		// posts.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app.sendStickyBroadcast(unplugged(50));
	}

	private RingtoneActivity openFromSettings() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.tvSetRingTone).performClick();
		// The picker is built from the intent settings started, so it sees what a real tap would
		// pass.
		RingtoneActivity activity = Robolectric.buildActivity(RingtoneActivity.class, nextStarted(settings))
				.setup().get();
		idle();
		list = (ListView) activity.findViewById(R.id.searchList);
		return activity;
	}

	private AlertDialog clickRow(int position) {
		shadowOf(list).performItemClick(position);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void picksAToneThatSettingsThenShows() {
		RingtoneActivity activity = openFromSettings();
		assertEquals(2, list.getCount());

		// Row 1 is Chime.ogg, the second row the provider returned.
		AlertDialog dialog = clickRow(1);
		assertEquals("Chime.ogg", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		Intent play = nextStarted(activity);
		// The preview is a view intent for the path as a file uri, typed as audio.
		assertEquals("file:///sdcard/Music/Chime.ogg", play.getDataString());
		assertEquals("audio/*", play.getType());

		clickRow(1).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("/sdcard/Music/Chime.ogg", stored(EVariable.VARIABLE4));
		assertTrue(activity.isFinishing());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("Set Tone: Chime.ogg", text(settings, R.id.tvSetRingTone));
	}

	@Test
	public void defaultToneBoxStoresTheDefaultMarker() {
		RingtoneActivity activity = openFromSettings();
		activity.findViewById(R.id.cbSetDefaultTone).performClick();
		// Ticking the box stores a fixed marker in place of a path and closes the picker.
		assertEquals("DEFAULT TONE", stored(EVariable.VARIABLE4));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void searchIgnoresCaseAndABlankQueryLeavesTheList() {
		RingtoneActivity activity = openFromSettings();
		TextView query = (TextView) activity.findViewById(R.id.etSearchRingTone);
		// The upper-case query still finds "Chime.ogg", and filtered items keep the name<>path
		// form.
		query.setText("CHIME");
		activity.findViewById(R.id.btSearch).performClick();
		assertEquals(1, list.getCount());
		assertEquals("Chime.ogg<>/sdcard/Music/Chime.ogg", list.getItemAtPosition(0));

		ListAdapter filtered = list.getAdapter();
		query.setText("   ");
		activity.findViewById(R.id.btSearch).performClick();
		// A whitespace-only query changes nothing: the adapter is the same instance.
		assertSame(filtered, list.getAdapter());
	}
}
