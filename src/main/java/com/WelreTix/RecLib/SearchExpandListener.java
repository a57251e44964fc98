/*
 * Reacts to the search action item opening and closing: expanding hides the fragment's menu items
 * and tells MainActivity; collapsing clears the adapter filter, shows the items again and tells
 * MainActivity.
 */
package com.WelreTix.RecLib;

import android.view.MenuItem;

final class SearchExpandListener implements MenuItem.OnActionExpandListener {
final SearchableRecordingListFragment fragment;

SearchExpandListener(SearchableRecordingListFragment self){
	fragment = self;
}

@Override
public final boolean onMenuItemActionCollapse(MenuItem item) {
	// Unlike FilterExpandListener, this calls the adapter filter directly, so searchQuery and
	// filterType keep their values.
	fragment.adapter.getFilter().filter(null);
	((MainActivity)fragment.getActivity()).onMenuActionCollapsed();
	for(int i = 0; i < fragment.menu.size(); i++){
		fragment.menu.getItem(i).setVisible(true);
	}
	return true;
}

@Override
public final boolean onMenuItemActionExpand(MenuItem item) {
	((MainActivity)fragment.getActivity()).onMenuActionExpanded();
	for(int i = 0; i < fragment.menu.size(); i++){
		fragment.menu.getItem(i).setVisible(false);
	}
	return true;
}
}
