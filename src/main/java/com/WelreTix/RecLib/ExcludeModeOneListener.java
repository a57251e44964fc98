/*
 * Click handler that saves 1 under "excludeContacts" in the default shared preferences, then
 * enables the owner's add button and shows its list panel.
 */
package com.WelreTix.RecLib;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

final class ExcludeModeOneListener implements View.OnClickListener {
	final ExCont	owner;

	ExcludeModeOneListener(ExCont owner) {
		this.owner = owner;
	}

    @Override
	public final void onClick(View arg0) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(owner.getBaseContext()).edit();
        editor.putInt("excludeContacts", 1);
        // commit writes synchronously, so the value is stored before the UI changes.
        editor.commit();
		owner.addButton.setEnabled(true);
		owner.listPanel.setVisibility(View.VISIBLE);
	}
}
