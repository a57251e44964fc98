/*
 * Multi-choice action-mode handler for the recordings list. Creating the mode inflates the action
 * menu and, unless the debug flag is set, enters MainActivity's selection mode, and each check
 * change updates the count in the subtitle. Menu clicks walk all list positions and act on the
 * checked ones: share, delete through a dialog, select all, comment, lock and unlock. Comment,
 * lock and unlock are blocked in the lite version; otherwise they update DatabaseHelper rows by
 * recordId and broadcast a refresh, and the comment dialog's save button comes back through
 * applyComment.
 */
package com.WelreTix.RecLib;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Toast;

import com.WelreTix.DigitalCallRecorderFull.R;

import java.util.ArrayList;

final class RecordingSelectionCallback implements AbsListView.MultiChoiceModeListener {
    final SearchableRecordingListFragment fragment;

    RecordingSelectionCallback(SearchableRecordingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int itemId = item.getItemId();
        // Builds one SEND_MULTIPLE intent with a file URI per checked row; for example, two
        // checked rows give two URIs and the text "s1\n\ns2\n\n".
        if (itemId == R.id.share) {
            ArrayList<Uri> uris = new ArrayList<>();
            String text = "";
            for (int i = 0; i < this.fragment.getListView().getCount(); i++) {
                if (this.fragment.getListView().isItemChecked(i)) {
                    RecordingEntry entry = (RecordingEntry) this.fragment.getListView().getItemAtPosition(i);
                    uris.add(Uri.parse("file://" + entry.filePath));
                    text = text + entry.summary + "\n\n";
                }
            }
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND_MULTIPLE");
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
            intent.putExtra("android.intent.extra.SUBJECT", this.fragment.getString(R.string.app_name));
            intent.putExtra("android.intent.extra.TEXT", text);
            intent.putExtra("android.intent.extra.TITLE", this.fragment.getString(R.string.app_name));
            intent.setType("audio/*");
            // A chooser titled with the share string is shown rather than a default target.
            this.fragment.startActivity(Intent.createChooser(intent, this.fragment.getActivity().getString(R.string.share)));
            // Finishing the mode also triggers onDestroyActionMode, which calls exitSelectionMode
            // as well.
            mode.finish();
            ((MainActivity) this.fragment.getActivity()).exitSelectionMode();
        } else if (itemId == R.id.delete) {
            // Paths are collected from the adapter, while the count passed to the dialog comes
            // from the list's checked count, as a string.
            ArrayList<String> paths = new ArrayList<>();
            for (int i = 0; i < this.fragment.getListView().getCount(); i++) {
                if (this.fragment.getListView().isItemChecked(i)) {
                    paths.add(((RecordingEntry) this.fragment.adapter.getItem(i)).filePath);
                }
            }
            AppDialogFragment.newDeleteInstance(String.valueOf(this.fragment.getListView().getCheckedItemCount()), paths)
                    .show(this.fragment.getFragmentManager(), "dialog");
            mode.finish();
            ((MainActivity) this.fragment.getActivity()).exitSelectionMode();
        } else if (itemId == R.id.select) {
            ((MainActivity) this.fragment.getActivity()).enterSelectionMode();
            // Selection mode is entered again, and the action mode stays open so the user can act
            // on every checked row.
            for (int i = 0; i < this.fragment.getListView().getCount(); i++) {
                // Date header rows have no file and are left unchecked.
                if (((RecordingEntry) this.fragment.getListView().getItemAtPosition(i)).filePath != null) {
                    this.fragment.getListView().setItemChecked(i, true);
                }
            }
        } else if (itemId == R.id.comment) {
            // The mode is not finished here, so the rows stay checked until applyComment reads
            // them after the dialog is confirmed.
            if (!RecorderUtils.isLiteVersion()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity());
                builder.setMessage(R.string.insert_comment);
                EditText input = new EditText(this.fragment.getActivity());
                String comment = "";
                // Prefill with the comment of the first checked recording.
                for (int i = 0; i < this.fragment.getListView().getCount(); i++) {
                    if (this.fragment.getListView().isItemChecked(i)) {
                        comment = ((RecordingEntry) this.fragment.adapter.getItem(i)).comment;
                        break;
                    }
                }
                input.setText(comment);
                builder.setView(input);
                // Save passes the typed text and this mode to applyComment; cancel leaves the mode
                // and checks as they are.
                builder.setPositiveButton(R.string.ok, new SelectionCommentSaveListener(this, input, mode));
                builder.setNegativeButton(R.string.cancel, new SelectionCommentCancelListener(this));
                builder.show();
                // Returns early; the other branches fall through to the final return true.
                return true;
            }
            Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.available_only_in_full_version), Toast.LENGTH_LONG).show();
        } else if (itemId == R.id.action_lock) {
            if (RecorderUtils.isLiteVersion()) {
                Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.available_only_in_full_version), Toast.LENGTH_LONG).show();
            } else {
                // Sets dontDelete on each eligible record and stores the name returned by
                // renameWithLock(…, true); the database is closed before the mode ends and the
                // refresh broadcast is sent.
                DatabaseHelper db = new DatabaseHelper(this.fragment.getActivity());
                // Checked rows with a recordId of 0 are skipped. A looked-up record with id -1 is
                // also skipped.
                for (int i = 0; i < this.fragment.getListView().getCount(); i++) {
                    if (this.fragment.getListView().isItemChecked(i) && ((RecordingEntry) this.fragment.adapter.getItem(i)).recordId != 0L) {
                        CallRecord record = db.getRecordById(((RecordingEntry) this.fragment.adapter.getItem(i)).recordId);
                        if (record.id != -1L) {
                            record.dontDelete = true;
                            record.fileName = RecorderUtils.renameWithLock(record.fileName, true);
                            db.updateRecord(record);
                        }
                    }
                }
                db.close();
                mode.finish();
                ((MainActivity) this.fragment.getActivity()).exitSelectionMode();
                RecorderUtils.sendRefreshBroadcast();
            }
        } else if (itemId == R.id.action_unlock) {
            if (RecorderUtils.isLiteVersion()) {
                Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.available_only_in_full_version), Toast.LENGTH_LONG).show();
            } else {
                // Mirror of lock: clears dontDelete and renames with false, with the same skips
                // for a recordId of 0 and an id of -1.
                DatabaseHelper db = new DatabaseHelper(this.fragment.getActivity());
                for (int i = 0; i < this.fragment.getListView().getCount(); i++) {
                    if (this.fragment.getListView().isItemChecked(i) && ((RecordingEntry) this.fragment.adapter.getItem(i)).recordId != 0L) {
                        CallRecord record = db.getRecordById(((RecordingEntry) this.fragment.adapter.getItem(i)).recordId);
                        if (record.id != -1L) {
                            record.dontDelete = false;
                            record.fileName = RecorderUtils.renameWithLock(record.fileName, false);
                            db.updateRecord(record);
                        }
                    }
                }
                db.close();
                mode.finish();
                ((MainActivity) this.fragment.getActivity()).exitSelectionMode();
                RecorderUtils.sendRefreshBroadcast();
            }
        }
        return true;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // With the debug flag set, selection mode is entered only through select all.
        if (!RecorderUtils.isDebugFlag()) {
            ((MainActivity) this.fragment.getActivity()).enterSelectionMode();
        }
        this.fragment.getActivity().getMenuInflater().inflate(R.menu.action, menu);
        mode.setTitle(R.string.select_items);
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        ((MainActivity) this.fragment.getActivity()).exitSelectionMode();
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public final void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // The subtitle is the checked count followed by the items_selected string, for example "3
        // " and then that text.
        mode.setSubtitle("" + this.fragment.getListView().getCheckedItemCount() + " " + this.fragment.getString(R.string.items_selected));
    }

    /**
     * Same walk as lock: each checked row with a non-zero recordId whose looked-up id is not -1
     * gets the comment and a file name from renameWithChecksum. The method then closes the
     * database, ends the mode, exits selection mode and broadcasts a refresh.
     */
    public final void applyComment(String comment, ActionMode mode) {
        DatabaseHelper db = new DatabaseHelper(this.fragment.getActivity());
        for (int i = 0; i < this.fragment.getListView().getCount(); i++) {
            if (this.fragment.getListView().isItemChecked(i) && ((RecordingEntry) this.fragment.adapter.getItem(i)).recordId != 0L) {
                CallRecord record = db.getRecordById(((RecordingEntry) this.fragment.adapter.getItem(i)).recordId);
                if (record.id != -1L) {
                    record.comment = comment;
                    record.fileName = RecorderUtils.renameWithChecksum(record.fileName, comment);
                    db.updateRecord(record);
                }
            }
        }
        db.close();
        mode.finish();
        ((MainActivity) this.fragment.getActivity()).exitSelectionMode();
        RecorderUtils.sendRefreshBroadcast();
    }
}
