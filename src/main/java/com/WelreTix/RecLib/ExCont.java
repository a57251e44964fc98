/*
 * Lets the user choose how the excluded-contacts list applies and edit that list. The mode comes
 * from the excludeContacts preference, 0 meaning off, and sets the radio buttons, the add button
 * and the list panel. The add button opens the contact picker with request code 1.
 * onActivityResult then stores the picked contact id through ExcludeDatabaseHelper and rebuilds
 * the list.
 */
package com.WelreTix.RecLib;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;

import com.WelreTix.DigitalCallRecorderFull.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Excluded contacts: mode 1 records everyone but the listed contacts, mode 2 only them. Contacts are
 * added through the contact picker and removed by tapping them.
 */
public class ExCont extends Activity {
    Button addButton;
    View listPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.excont);
        addButton = (Button) findViewById(R.id.addButton);
        listPanel = findViewById(R.id.listPanel);
        RadioButton modeOne = (RadioButton) findViewById(R.id.modeOne);
        RadioButton modeTwo = (RadioButton) findViewById(R.id.modeTwo);
        modeOne.setOnClickListener(new ExcludeModeOneListener(this));
        modeTwo.setOnClickListener(new ExcludeModeTwoListener(this));
        int mode = PreferenceManager.getDefaultSharedPreferences(this).getInt("excludeContacts", 0);
        modeOne.setChecked(mode == 1);
        modeTwo.setChecked(mode == 2);
        // With mode 0 neither radio button is checked, adding is disabled and the list is hidden.
        addButton.setEnabled(mode != 0);
        listPanel.setVisibility(mode != 0 ? View.VISIBLE : View.GONE);
        addButton.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1));
        refreshList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // The picked contact URI ends with the contact's row id, which is narrowed to int
            // before it is stored.
            new ExcludeDatabaseHelper(getBaseContext()).addContact((int) ContentUris.parseId(data.getData()));
            refreshList();
        }
    }

    final void refreshList() {
        List contacts = new ExcludeDatabaseHelper(getBaseContext()).getContacts();
        // A null result from getContacts is shown as an empty list, so the adapter and click
        // listener always get a list.
        if (contacts == null) {
            contacts = new ArrayList();
        }
        ListView list = (ListView) findViewById(R.id.contactList);
        // Each row shows the contactId value of its map.
        list.setAdapter(new SimpleAdapter(this, contacts, android.R.layout.simple_list_item_1,
                new String[]{"contactId"}, new int[]{android.R.id.text1}));
        list.setOnItemClickListener(new ExListItemClickListener(this, contacts));
    }
}
