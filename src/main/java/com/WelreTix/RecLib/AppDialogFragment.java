/*
 * Builds the app's dialogs from one fragment class. A factory stores an integer id in the
 * arguments bundle, with an optional string and file list, and onCreateDialog switches on that id
 * to build the matching dialog. Each button gets its own small listener class that holds this
 * fragment and does the work, such as writing shared preferences, deleting recordings or opening
 * the Play Store. Because the choice lives in the arguments bundle rather than in fields, the
 * framework can rebuild the same dialog when it recreates the fragment.
 */
package com.WelreTix.RecLib;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;

import com.WelreTix.DigitalCallRecorderFull.R;

import java.util.ArrayList;

public final class AppDialogFragment extends DialogFragment {

    /**
     * Set only while building dialog 4, so it stays null for every other id; code reading it must
     * know this fragment holds the progress dialog.
     */
    ProgressDialog progressDialog;

    /**
     * The "title" key carries the dialog id, not a title; an id with no case in onCreateDialog
     * falls to the "Bad dialog" default.
     */
    public static AppDialogFragment newInstance(int dialogId) {
        AppDialogFragment fragment = new AppDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", dialogId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * msg means different things by id: the file to delete for 7, a failure reason for 11, 12, 13
     * and 17, and a preference key suffix for 14 and 15.
     */
    public static AppDialogFragment newInstanceWithMessage(int dialogId, String msg) {
        AppDialogFragment fragment = new AppDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", dialogId);
        args.putString("msg", msg);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This always creates dialog 9. msg is the number of selected recordings shown in the prompt,
     * and deleteFiles holds the paths removed on confirm.
     */
    public static AppDialogFragment newDeleteInstance(String selectedCount,
            ArrayList<String> deleteFiles) {
        AppDialogFragment fragment = new AppDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", 9);
        args.putString("msg", selectedCount);
        args.putStringArrayList("deleteFiles", deleteFiles);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must have been set by a factory; a fragment made with the bare constructor has
        // null arguments and throws NullPointerException here. A missing "title" reads as 0, which
        // lands on the default case.
        int dialogId = getArguments().getInt("title");
        // msg and deleteFiles are null when the factory did not set them; only cases 7, 9, 11 to
        // 15 and 17 read them.
        String msg = getArguments().getString("msg");
        ArrayList<String> deleteFiles = getArguments().getStringArrayList(
                "deleteFiles");

        switch (dialogId) {
        // The positive button is labelled exit, but ThankYouListener has an empty body, so it only
        // closes the dialog; the OK button opens the Play Store.
        case 1:
            return new AlertDialog.Builder(getActivity())
                    .setIcon(R.drawable.ic_preference_about)
                    .setTitle(R.string.thank_you)
                    .setMessage(
                            String.format(
                                    getString(R.string.thank_you_for_trying_our_software),
                                    getString(R.string.android_market)))
                    .setPositiveButton(R.string.exit,
                            new ThankYouListener(this))
                    .setNegativeButton(R.string.ok, new ThankYouOkListener(this))
                    .create();
        // Activate starts registration through ActivateListener; the exit button finishes the
        // hosting activity.
        case 2:
            return new AlertDialog.Builder(getActivity())
                    .setIcon(R.drawable.ic_preference_about)
                    .setTitle(R.string.registration)
                    .setMessage(R.string.activate_your_30_day)
                    .setPositiveButton(R.string.activate,
                            new ActivateListener(this))
                    .setNegativeButton(R.string.exit, new ExitAppListener(this))
                    .create();
        // OK opens the store page and clears "fdays", Later only dismisses, and Never clears
        // "fdays" without opening anything.
        case 3:
            return new AlertDialog.Builder(getActivity())
                    .setIcon(R.drawable.ic_preference_about)
                    .setTitle(R.string.please_rate_us)
                    .setMessage(
                            String.format(
                                    getString(R.string.what_you_do_you_think),
                                    getString(R.string.android_market)))
                    .setPositiveButton(R.string.ok, new RateUsListener(this))
                    .setNeutralButton(R.string.later, new LaterRateListener(this))
                    .setNegativeButton(R.string.never, new NeverRateListener(this))
                    .create();
        // An indeterminate spinner with no buttons that the user cannot cancel. It stays up until
        // other code dismisses it, and the instance is kept in progressDialog so that code can
        // reach it.
        case 4: {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setTitle(R.string.contacting_server);
            progressDialog.setMessage(getString(R.string.please_wait));
            return progressDialog;
        }
        case 5:
            return new AlertDialog.Builder(getActivity())
                    .setIcon(R.drawable.ic_alert)
                    .setTitle(R.string.error)
                    .setMessage(R.string.error_launching_file)
                    .setPositiveButton(R.string.ok, new ErrorDismissListener(this))
                    .create();
        // No message is set; msg is the file to delete and goes to DeleteFileListener, while
        // cancel only sends a refresh broadcast.
        case 7:
            return new AlertDialog.Builder(getActivity())
                    .setIcon(R.drawable.ic_alert)
                    .setTitle(R.string.dialog_delete_title)
                    .setPositiveButton(R.string.delete,
                            new DeleteFileListener(this, msg))
                    .setNegativeButton(R.string.cancel, new DeleteCancelListener(this))
                    .create();
        // Single-choice list of recording sources; the stored "source" preference picks the
        // checked row.
        case 8:
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
            final CharSequence[] sourceNames = getResources().getStringArray(R.array.Source);
            final CharSequence[] sourceValues = getResources().getStringArray(R.array.SourceValues);
            RecorderUtils.reset();
            // -1 tells setSingleChoiceItems to check no row. It stays -1 when the preference is
            // missing (the "PREFERENCE ERROR" default) or holds anything other than "1" to "4".
            int currentSource = -1;
            {
                String srcPrefString = settings.getString("source", "PREFERENCE ERROR");
                // Stored values map to rows by subtracting one, so "3" checks row 2. This matches
                // the list only if R.array.SourceValues holds "1" to "4" in that order, since
                // SourceChoiceListener saves sourceValues[which] for the chosen row.
                if (srcPrefString.equals("1")) {
                    currentSource = 0;
                }
                if (srcPrefString.equals("2")) {
                    currentSource = 1;
                }
                if (srcPrefString.equals("3")) {
                    currentSource = 2;
                }
                if (srcPrefString.equals("4")) {
                    currentSource = 3;
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.preference_source_title);
            builder.setIcon(R.drawable.ic_action_source);
            
            // Tapping a row saves at once; the dialog has no confirm button.
            builder.setSingleChoiceItems(sourceNames,
                    currentSource,
                    new SourceChoiceListener(this, sourceValues, sourceNames));

            return builder.create();
        // msg is formatted into the prompt and deleteFiles goes to DeleteFilesListener; the cancel
        // listener does nothing.
        case 9:
            return new AlertDialog.Builder(getActivity())
                    .setIcon(R.drawable.ic_alert)
                    .setTitle(R.string.delete)
                    .setMessage(
                            String.format(
                                    getActivity()
                                            .getString(
                                                    R.string.are_you_sure_you_want_to_delete_files_in_folder),
                                    msg))
                    .setPositiveButton(R.string.delete,
                            new DeleteFilesListener(this, deleteFiles))
                    .setNegativeButton(R.string.cancel,
                            new DeleteFilesCancelListener(this)).create();
        // Both buttons write false under "promo"; only yes also opens the Play Store.
        case 10:
            return new AlertDialog.Builder(getActivity())
                    .setIcon(R.drawable.ic_preference_about)
                    .setTitle(R.string.offer)
                    .setMessage(
                            R.string.get_full_version_with_40_disccount_on_a_limited_time_offer)
                    .setPositiveButton(R.string.yes, new PromoOkListener(this))
                    .setNegativeButton(R.string.no,
                            new DisablePromoListener(this)).create();
        // msg is appended in parentheses after the formatted text, so reason "3" ends the message
        // with " (3)", and a null msg shows " (null)". The text matches dialog 17, which differs
        // only in its icon and listener.
        case 11:
            return new AlertDialog.Builder(getActivity())
                    .setIcon(R.drawable.ic_preference_about)
                    .setTitle(R.string.license_failed_title)
                    .setMessage(
                            String.format(
                                    getString(R.string.license_failed_message),
                                    getString(R.string.android_market))
                                    + " (" + msg + ")")
                    .setPositiveButton(R.string.exit, new LicenseFailListener(this))
                    .create();
        // The text matches dialog 13, and the two differ only in the listener class; both
        // listeners have empty bodies, so the button only closes the dialog.
        case 12:
            return new AlertDialog.Builder(getActivity())
                    .setIcon(R.drawable.ic_preference_about)
                    .setTitle(R.string.license_error_title)
                    .setMessage(
                            String.format(
                                    getString(R.string.license_error_message),
                                    getString(R.string.android_market))
                                    + " (" + msg + ")")
                    .setPositiveButton(R.string.exit, new LicenseErrorListener(this))
                    .create();
        case 13:
            return new AlertDialog.Builder(getActivity())
                    .setIcon(R.drawable.ic_preference_about)
                    .setTitle(R.string.license_error_title)
                    .setMessage(
                            String.format(
                                    getString(R.string.license_error_message),
                                    getString(R.string.android_market))
                                    + " (" + msg + ")")
                    .setPositiveButton(R.string.exit, new LicenseErrorIgnoreListener(this))
                    .create();
        // msg is not shown; it only suffixes the "features" preference key. The cancel label sits
        // on the positive button and OK on the negative; both clear the key, and only OK opens the
        // store.
        case 14:
            return new AlertDialog.Builder(getActivity())
                    .setIcon(R.drawable.ic_preference_about)
                    .setTitle(R.string.full_version)
                    .setMessage(getString(R.string.features))
                    .setPositiveButton(R.string.cancel,
                            new FeatureCancelListener(this, msg))
                    .setNegativeButton(R.string.ok,
                            new FeatureOkListener(this, msg)).create();
        // msg fills the second format argument of R.string.remaining and also suffixes the
        // "remaining" preference key; the buttons behave like those of dialog 14.
        case 15: 
            return new AlertDialog.Builder(getActivity())
                    .setIcon(R.drawable.ic_preference_about)
                    .setTitle(R.string.expiration_date)
                    .setMessage(String.format(
                                    getString(R.string.remaining),
                                    getString(R.string.android_market),
                                    msg))
                    .setPositiveButton(R.string.cancel,
                            new RemainingCancelListener(this, msg))
                    .setNegativeButton(R.string.ok,
                            new RemainingOkListener(this, msg)).create();
        // Shown by LicenseCallback's stronger deny path; its exit button's listener does nothing
        // itself.
        case 17:
                return new AlertDialog.Builder(getActivity())
                        .setIcon(R.drawable.ic_alert)
                        .setTitle(R.string.license_failed_title)
                        .setMessage(
                                String.format(
                                        getString(R.string.license_failed_message),
                                        getString(R.string.android_market))
                                        + " (" + msg + ")")
                        .setPositiveButton(R.string.exit, new LicenseFailIgnoreListener(this))
                        .create();
        // Ids 6 and 16, and any other value without a case, get a buttonless "Bad dialog" error.
        default:
            return new AlertDialog.Builder(getActivity())
                    .setIcon(R.drawable.ic_preference_about)
                    .setTitle(R.string.error).setMessage("Bad dialog").create();
        }
    }
}
