/*
 * Shows the call recordings as a list: a loader fills a RecordingListAdapter, each row's context
 * menu offers play, share, delete and comment, and the options menu refreshes, opens settings,
 * shows an AppDialogFragment or calls RecorderUtils.openFaq. The row picked for a context menu is
 * kept in selectedPosition, which the menu handler and the comment dialog's listeners read later.
 * A broadcast receiver registered while the view exists restarts the loader on refresh. The
 * fragment also builds the shared contact image loader, whose photos come from loadContactPhoto.
 */
package com.WelreTix.RecLib;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.WelreTix.DigitalCallRecorderFull.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class RecordingListFragment extends ListFragment implements
		LoaderCallbacks<List<RecordingEntry>> {

	// This is the Adapter being used to display the list's data.
	RecordingListAdapter adapter;

	// If non-null, this is the current filter the user has provided.
	String searchQuery;

	SharedPreferences preferences;

	/**
	 * Adapter position of the row whose context menu was last opened; set in onCreateContextMenu
	 * and read by onContextItemSelected and by CommentSaveListener when OK is pressed.
	 */
	int selectedPosition = 0;

	/**
	 * Created with the fragment, registered in onActivityCreated and unregistered in
	 * onDestroyView, so it only hears refreshes while the list view exists.
	 */
	private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());

		setEmptyText(getActivity().getString(R.string.no_records_found));

		setHasOptionsMenu(true);

		final FragmentActivity activity = getActivity();

		// Create an empty adapter we will use to display the loaded data.
		adapter = new RecordingListAdapter(activity);
		setListAdapter(adapter);
		// Hides the list behind the progress indicator until onLoadFinished shows it.
		setListShown(false);
		getListView().setItemsCanFocus(false);

		registerForContextMenu(getListView());

		// Prepare the loader. Either re-connect with an existing one,
		// or start a new one.

		final TypedValue value = new TypedValue();
		// The image size handed to the loader is the theme's preferred list item height converted
		// to pixels for this display; a 64dp attribute at density 2.0 gives max 128.
		getActivity()
				.getTheme()
				.resolveAttribute(android.R.attr.listPreferredItemHeight,
						value, true);
		final DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		final int max = (int) value.getDimension(metrics);

		// Stored in a static field of RecordingListActivity so ListScrollListener and onPause can
		// reach it; it calls back into loadContactPhoto for each photo.
		RecordingListActivity.imageLoader = new ContactImageLoader(this,
				activity, max);
		RecordingListActivity.imageLoader
				.setLoadingImage(R.drawable.ic_contact_picture);
		RecordingListActivity.imageLoader.addImageCache(getActivity()
				.getSupportFragmentManager(), 0.1f);
		this.getListView().setOnScrollListener(new ListScrollListener(this));
		// Loader id 0 is the one RefreshReceiver restarts.
		getLoaderManager().initLoader(0, null, this);

		final IntentFilter refreshIntentFilter = new IntentFilter();
		// This action string must match the one RefreshReceiver checks. Registered once
		// per view, as onDestroyView unregisters it.
		refreshIntentFilter.addAction("com.WelreTix.RecLib.Refresh");
		getActivity().registerReceiver(refreshReceiver, refreshIntentFilter);
	}

	@Override
	public void onResume() {
		super.onResume();

		Ini.manager.trackScreen("FragmentList");
	}

	@Override
	public void onDestroyView() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so this
		// relies on onActivityCreated having run for this view.
		getActivity().unregisterReceiver(refreshReceiver);
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears any pause left by a fling in ListScrollListener, so the shared loader is not left
		// paused when the fragment leaves the screen.
		RecordingListActivity.imageLoader.setPauseWork(false);
	}

	@Override
	public Loader<List<RecordingEntry>> onCreateLoader(int id, Bundle args) {
		// Only one Loader is used, so the ID is ignored.
		return new RecordingsLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<RecordingEntry>> loader,
			List<RecordingEntry> data) {
		// Set the new data in the adapter.
		adapter.setRecordings(data);

		// The list should now be shown.
		if (isResumed()) {
			// Animated when resumed; a load that finishes while not resumed switches from progress
			// to list without animation.
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}

	}

	@Override
	public void onLoaderReset(Loader<List<RecordingEntry>> loader) {
		// Clear the data in the adapter.
		adapter.setRecordings(null);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		RecorderUtils.playRecording((RecordingEntry) adapter.getItem(position),
				getActivity());
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Remembers the long-pressed row for onContextItemSelected and the comment dialog.
		selectedPosition = info.position;
		menu.add(Menu.NONE, 0, 0, R.string.play);
		menu.add(Menu.NONE, 1, 0, R.string.share);
		menu.add(Menu.NONE, 2, 0, R.string.delete);
		menu.add(Menu.NONE, 4, 0, R.string.comment);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Each handled id from 0 to 4 returns true; only other ids reach the superclass.
		boolean shouldCallUp = false;
		switch (item.getItemId()) {

		case 0:
			shouldCallUp = true;
			RecorderUtils.playRecording(
					(RecordingEntry) adapter.getItem(selectedPosition),
					getActivity());
			break;
		case 1:
			shouldCallUp = true;
			RecorderUtils.shareRecording(
					((RecordingEntry) adapter.getItem(selectedPosition)).filePath,
					getActivity());
			break;
		case 2:
			shouldCallUp = true;
			// The delete action is handed to AppDialogFragment with the code 7 and the recording's
			// file path; the file is not touched here.
			AppDialogFragment
					.newInstanceWithMessage(
							7,
							((RecordingEntry) adapter
									.getItem(selectedPosition)).filePath)
					.show(this.getFragmentManager(), "dialog");

			break;
		case 3:
			shouldCallUp = true;
			break;
		case 4:
			shouldCallUp = true;
			// With ads enabled, the comment dialog is not built and only the full-version toast is
			// shown.
			if (RecorderUtils.isAdsEnabled()) {
				Toast.makeText(getActivity(),
						getString(R.string.available_only_in_full_version),
						Toast.LENGTH_LONG).show();

			} else {
				AlertDialog.Builder alert = new AlertDialog.Builder(
						getActivity());

				alert.setMessage(R.string.insert_comment);

				// Set an EditText view to get user input
				final EditText input = new EditText(getActivity());

				// The text box starts with the row's current comment, so OK with no edits writes
				// the same text back.
				input.setText(((RecordingEntry) adapter
						.getItem(selectedPosition)).comment);
				alert.setView(input);

				// CommentSaveListener reads adapter and selectedPosition from this fragment when
				// OK is pressed, not when the dialog opens.
				alert.setPositiveButton(R.string.ok,
						new CommentSaveListener(this, input));

				alert.setNegativeButton(R.string.cancel,
						new CommentCancelListener(this));

				alert.show();
			}
			break;
		}
		return shouldCallUp ? shouldCallUp : super
				.onContextItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		MenuInflater inflater = new MenuInflater(getActivity());
		inflater.inflate(R.menu.menu_list, menu);
	}

	/**
	 * On API 11 and above, contactPhoto is a photo Uri string; below that, it is a contact id that
	 * is appended to the contacts Uri along with the photo directory. Returns null when no stream
	 * opens or decoding fails.
	 */
	final Bitmap loadContactPhoto(String contactPhoto) {

		InputStream stream = null;
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			uri = Uri.parse(contactPhoto);
		} else {
			uri = Uri.withAppendedPath((Uri.withAppendedPath(
					ContactsContract.Contacts.CONTENT_URI, contactPhoto)),
					ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
		}
		try {
			stream = getActivity().getContentResolver()
					.openInputStream(uri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		Bitmap bitmap = null;
		// A missing photo makes openInputStream throw FileNotFoundException, which is logged,
		// leaving stream null.
		if (stream != null) {
			try {
				bitmap = BitmapFactory.decodeStream(stream);
			} finally {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Refresh goes through RecorderUtils.sendRefreshBroadcast rather than restarting the
		// loader here, the same call CommentSaveListener makes.
		if (item.getItemId() == R.id.refresh) {
			RecorderUtils.sendRefreshBroadcast();
			return true;
		} else if (item.getItemId() == R.id.msettings) {
			Intent saveIntent = new Intent(getActivity(), Preferences.class);
			startActivity(saveIntent);
			return true;
		} else if (item.getItemId() == R.id.mSource) {
			AppDialogFragment.newInstance(8).show(getFragmentManager(),
					"source");
			return true;
		} else if (item.getItemId() == R.id.mHelp) {
			RecorderUtils.openFaq();
			return true;
		} else return super.onOptionsItemSelected(item);
	}

}
