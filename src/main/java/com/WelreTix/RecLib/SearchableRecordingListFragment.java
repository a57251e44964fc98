/*
 * Extends the recording list with a search view, a filter menu item and multi-select. The search
 * text in searchQuery and the filter marker in filterType, which FilterExpandListener and
 * FilterSpinnerListener set, are combined by onQueryTextChange into one string for the adapter's
 * filter. That filter is reapplied after every load. The options menu gains a selection item that
 * starts a RecordingSelectionCallback action mode.
 */
package com.WelreTix.RecLib;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;

import com.WelreTix.DigitalCallRecorderFull.R;

import java.util.List;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class SearchableRecordingListFragment extends RecordingListFragment
		implements LoaderCallbacks<List<RecordingEntry>>,OnQueryTextListener{
	
	/**
	 * One of "*IN*", "*OUT*", "*LOCKED*" or null, as set by FilterSpinnerListener and cleared when
	 * the filter item collapses.
	 */
	String filterType = null;
		
	/**
	 * Kept from onCreateOptionsMenu so the expand listeners can hide and show its items; null
	 * until the menu is created.
	 */
	Menu menu;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
				
		preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());

		setEmptyText(getActivity().getString(R.string.no_records_found));

		setHasOptionsMenu(true);

		// Create an empty adapter we will use to display the loaded data.
		adapter = new RecordingListAdapter(getActivity());
		// This new adapter replaces the one the superclass set, and the inherited methods use it
		// from now on since they read the same field.
		setListAdapter(adapter);
		setListShown(false);
		// Modal multiple choice lets a long press start the RecordingSelectionCallback action mode
		// for checking rows.
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		getListView().setMultiChoiceModeListener(
				new RecordingSelectionCallback(this));

		registerForContextMenu(getListView());

		// Prepare the loader. Either re-connect with an existing one,
		// or start a new one.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		
		// Empty or null values count as absent for both parts, giving four cases: query "bob" with
		// filter "*IN*" filters by "bob *IN*", the filter alone by "*IN*", the query alone by
		// "bob", and neither by null.
		searchQuery = TextUtils.isEmpty(newText) ? null : newText;
		filterType = !TextUtils.isEmpty(filterType) ? filterType : null;
		
		if(searchQuery == null && filterType == null)
			adapter.getFilter().filter(null);
		else if(searchQuery != null && filterType != null)
			adapter.getFilter().filter(searchQuery+" "+filterType);
		else if(searchQuery == null && filterType != null)
			adapter.getFilter().filter(filterType);
		else if(searchQuery != null && filterType == null)
			adapter.getFilter().filter(searchQuery);
		return true;
	}

	@Override
	public void onLoadFinished(Loader<List<RecordingEntry>> loader, List<RecordingEntry> data) {
		super.onLoadFinished(loader, data);
		// Once filtered, the adapter shows its filtered copy; filtering again shows the new rows.
		onQueryTextChange(searchQuery);
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Submitting does nothing further, since filtering already follows each text change.
		return true;
	}
	
	/**
	 * One instance is reused for every menu creation; it keeps the spinner and label views from
	 * its last expand.
	 */
	MenuItem.OnActionExpandListener filterExpandListener = new FilterExpandListener(this);

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean shouldCallUp = false;
		if (item.getItemId() == R.id.refresh) {
			RecorderUtils.sendRefreshBroadcast();
			shouldCallUp = true;
		} else if (item.getItemId() == R.id.msettings) {
			Intent saveIntent = new Intent(getActivity(), Preferences.class);
			startActivity(saveIntent);
			shouldCallUp = true;
		} else if (item.getItemId() == R.id.mSource) {
			AppDialogFragment.newInstance(8).show(getFragmentManager(),
					"source");
			shouldCallUp = true;
		} else if (item.getItemId() == R.id.sel) {
			// Multi-select starts with the first row that has a non-empty contactId checked. If no
			// row has one, i equals the row count after the loop and no row is checked.
			int i = 0;
			for (i = 0; i < getListView().getCount(); i++){
               if(((RecordingEntry) adapter.getItem(i)).contactId!=null && !((RecordingEntry) adapter.getItem(i)).contactId.equals("")){
				break;
			   }
			}
		
			getListView().startActionMode(
					new RecordingSelectionCallback(this));
			if (i < getListView().getCount()) {
				getListView().setItemChecked(i, true);
				getListView().setSelection(i);
			}
			shouldCallUp = true;
		} else {
			// Other ids, including the help item, fall back to the RecordingListFragment handling.
			shouldCallUp = super.onOptionsItemSelected(item);

		}
		return shouldCallUp;
	}

	/**
	 * A new SearchView is attached as the search item's action view with this fragment as its
	 * listener, so every text change reaches onQueryTextChange.
	 */
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.search, menu);
		inflater.inflate(R.menu.menu_list, menu);
		final SearchView searchView = new SearchView(getActivity());
		searchView.setOnQueryTextListener(this);
		menu.findItem(R.id.search).setActionView(searchView);
		menu.findItem(R.id.search).setOnActionExpandListener(
				new SearchExpandListener(this));
		menu.findItem(R.id.filter).setOnActionExpandListener(
				filterExpandListener);
		// Stored last, after all items exist, for the expand listeners.
		this.menu = menu;

	}

}
