/*
 * Browses the folder tree one level at a time, listing only subfolders, with a parent entry at the
 * top when there is one. showFolder rebuilds both the shown names and the parallel paths list, so
 * a clicked position maps straight to a folder path. Tapping an entry opens it when it is readable
 * and records it as selectedFile. currentPath, selectedFile and fileNameText stay package-visible
 * for the button listeners. The new-name and cancel buttons swap the select and create layouts.
 */
package com.WelreTix.RecLib;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.WelreTix.DigitalCallRecorderFull.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Chooses a folder, from "START_PATH" and up, and returns it as "RESULT_PATH": the folder last
 * opened, the default folder, or a new folder named in the current one.
 */
public class FileDialog extends ListActivity {
    String currentPath;
    File selectedFile;
    EditText fileNameText;
    private final List<String> paths = new ArrayList<>();
    private View selectLayout;
    private View createLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_dialog);
        fileNameText = (EditText) findViewById(R.id.fdEditTextFile);
        selectLayout = findViewById(R.id.fdLinearLayoutSelect);
        createLayout = findViewById(R.id.fdLinearLayoutCreate);
        findViewById(R.id.fdButtonNew).setOnClickListener(new ClearNameClickListener(this));
        findViewById(R.id.fdButtonSelect).setOnClickListener(new ResultPathClickListener(this));
        findViewById(R.id.fdButtonDefault).setOnClickListener(new DefaultPathClickListener(this));
        findViewById(R.id.fdButtonCancel).setOnClickListener(new CancelNameClickListener(this));
        findViewById(R.id.fdButtonCreate).setOnClickListener(new FileNameConfirmListener(this));
        String start = getIntent().getStringExtra("START_PATH");
        // With no START_PATH the listing starts at the root.
        File folder = new File(start == null ? "/" : start);
        // Starts from the nearest folder that exists.
        while (!folder.isDirectory() && folder.getParentFile() != null) {
            folder = folder.getParentFile();
        }
        showFolder(folder);
    }

    private void showFolder(File folder) {
        currentPath = folder.getPath();
        ((TextView) findViewById(R.id.path)).setText(currentPath);
        paths.clear();
        List<String> names = new ArrayList<>();
        // The parent entry comes first, so position 0 is "../" whenever the folder has a parent.
        if (folder.getParentFile() != null) {
            names.add("../");
            paths.add(folder.getParent());
        }
        // listFiles gives null when the folder can't be listed, and then only the parent entry
        // shows.
        File[] files = folder.listFiles();
        if (files != null) {
            // Files are sorted by path, and plain files are skipped, so names and paths grow
            // together and stay aligned by position.
            Arrays.sort(files);
            for (File file : files) {
                if (file.isDirectory()) {
                    names.add(file.getName() + "/");
                    paths.add(file.getPath());
                }
            }
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        File folder = new File(paths.get(position));
        // An unreadable folder is not opened; the current listing stays and an alert names it.
        if (folder.canRead()) {
            selectedFile = folder;
            showFolder(folder);
        } else {
            new AlertDialog.Builder(this).setIcon(R.drawable.ic_alert)
                    .setTitle(getString(R.string.cant_read_folder, folder.getName()))
                    .setPositiveButton(R.string.ok, new NoOpDialogListener(this)).show();
        }
    }

    /**
     * The new-name button: the name field and its buttons take the place of the select buttons.
     */
    static void showNameField(FileDialog owner, View view) {
        owner.selectLayout.setVisibility(View.GONE);
        owner.createLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The cancel button of the name field: back to the select buttons.
     */
    static void showSelectButtons(FileDialog owner, View view) {
        owner.createLayout.setVisibility(View.GONE);
        owner.selectLayout.setVisibility(View.VISIBLE);
    }
}
