/*
 * Maps the filter spinner's selected position to a marker string in the fragment's filterType. It
 * then refilters by calling onQueryTextChange with null, which keeps filterType but drops the
 * current search text.
 */
package com.WelreTix.RecLib;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

final class FilterSpinnerListener implements
		AdapterView.OnItemSelectedListener {
	final FilterExpandListener expandListener;
	
	FilterSpinnerListener(FilterExpandListener expandListener){
		this.expandListener = expandListener;
	}
	
public final void onItemSelected(AdapterView<?> parent, View view, int position,
		long id) {
	switch(position){
	case 0:
		expandListener.fragment.filterType = null;
		expandListener.fragment.onQueryTextChange(null);
		break;
	case 1:
		expandListener.fragment.filterType = "*IN*";
		expandListener.fragment.onQueryTextChange(null);
		break;
	case 2:
		expandListener.fragment.filterType = "*OUT*";
		expandListener.fragment.onQueryTextChange(null);
		break;
	case 3:
		expandListener.fragment.filterType = "*LOCKED*";
		expandListener.fragment.onQueryTextChange(null);
		break;
	}
}

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
@Override
public final void onNothingSelected(AdapterView<?> arg0) {
	// With no selection, the filter is cleared by running the filter item's collapse steps with a
	// null item, which also shows the menu items again and tells MainActivity.
	expandListener.onMenuItemActionCollapse(null);
}

}
