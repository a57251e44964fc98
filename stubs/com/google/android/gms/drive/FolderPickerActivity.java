// Stand-in for Google Drive's file picker (not served): lists the folders of the local Drive folder
// and returns the one tapped.
package com.google.android.gms.drive;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FolderPickerActivity extends ListActivity {
    static final String EXTRA_ROOT = "root";
    private final List<String> folders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only folders directly under the local root are listed, and a tap returns one at once;
        // the real picker browses into subfolders and shows files.
        File[] files = new File(getIntent().getStringExtra(EXTRA_ROOT)).listFiles(File::isDirectory);
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                folders.add(file.getName());
            }
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, folders));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        setResult(RESULT_OK, new Intent().putExtra(OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID,
                new DriveId(folders.get(position)).encodeToString()));
        finish();
    }
}
