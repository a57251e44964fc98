/*
 * Drives the filter action item in the searchable list's menu. Expanding it hides the fragment's
 * menu items, fills the item's spinner with four filter choices, and hands selections to a
 * FilterSpinnerListener that sets the fragment's filterType. Collapsing it clears filterType,
 * reapplies the search with no query text, and shows the items again. MainActivity is told of both
 * transitions.
 */
package com.WelreTix.RecLib;

import android.view.MenuItem;
import android.widget.Spinner;
import android.widget.TextView;

import com.WelreTix.DigitalCallRecorderFull.R;

import java.util.ArrayList;

final class FilterExpandListener implements MenuItem.OnActionExpandListener {
final SearchableRecordingListFragment fragment;

FilterExpandListener(SearchableRecordingListFragment self){
	fragment = self;
}

Spinner spinner;
TextView filterLabel;
@Override
public final boolean onMenuItemActionExpand(MenuItem item) {

((MainActivity)fragment.getActivity()).onMenuActionExpanded();
for(int i = 0; i < fragment.menu.size(); i++){
	fragment.menu.getItem(i).setVisible(false);
}

// Row order must match the positions FilterSpinnerListener switches on: 0 no filter, 1 incoming, 2
// outgoing, 3 locked. The third MenuRow argument repeats that position.
final ArrayList<MenuRow> rows=new ArrayList<MenuRow>();
rows.add(new MenuRow(R.drawable.ic_action_none,fragment.getString(R.string.select_filter),0));
rows.add(new MenuRow(android.R.drawable.sym_call_incoming,fragment.getString(R.string.incoming),1));
rows.add(new MenuRow(android.R.drawable.sym_call_outgoing,fragment.getString(R.string.outgoing),2));
rows.add(new MenuRow(R.drawable.ic_preference_lock,fragment.getString(R.string.locked),3));

MenuRowAdapter adapter = new MenuRowAdapter(fragment.getActivity(),rows);     	
spinner = (Spinner) item.getActionView().findViewById(R.id.spinner1);
filterLabel=(TextView) item.getActionView().findViewById(R.id.filtertv);
spinner.setAdapter(adapter);
spinner.setOnItemSelectedListener(new FilterSpinnerListener(this));

return true;
}

@Override
public final boolean onMenuItemActionCollapse(MenuItem item) {
	fragment.filterType = null;
	fragment.onQueryTextChange(null);
	((MainActivity)fragment.getActivity()).onMenuActionCollapsed();
	for(int i = 0; i < fragment.menu.size(); i++){
		fragment.menu.getItem(i).setVisible(true);
	}
	return true;
}
}
