/*
 * Builds recordings as empty files in a cache folder, named the way the rec helper lays out a
 * recording, points the "path" preference there, and answers contact lookups from a small
 * provider. It then drives the recordings tab of MainActivity and RecordingListActivity. Lists
 * load off the main thread, so helpers poll with waitFor while idling the main looper, and
 * reloaded spots a refresh by a new entry object at a row. Rows are RecordingEntry objects, day
 * headers included; dialogs are reached as the latest AlertDialog, and the database through
 * DatabaseHelper on the current activity.
 */
package com.WelreTix.RecLib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.widget.*;

import com.WelreTix.DigitalCallRecorderFull.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordingListTest {
    /**
     * Static because Robolectric creates the Contacts provider itself, and the provider must read
     * the photo file that setUp writes.
     */
    static File photo;
    File dir;
    /**
     * One clock for the whole test, so file times and the expected date labels agree.
     */
    long now = System.currentTimeMillis();

    /** The contacts: Ann and Cat with a photo, Bob without. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * The looked-up number is the last path segment. Values are placed by position into the
         * caller's projection as id, name, photo URI and lookup key. Any other number gives an
         * empty cursor, so its row shows the bare number.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            String n = uri.getLastPathSegment();
            // Both photo URIs point at the same red image but differ by their query, so they are
            // distinct URIs.
            if (n.equals("111")) c.addRow(new Object[]{1, "Ann", Uri.fromFile(photo) + "?1", "k1"});
            if (n.equals("444")) c.addRow(new Object[]{4, "Cat", Uri.fromFile(photo) + "?4", "k4"});
            if (n.equals("222")) c.addRow(new Object[]{2, "Bob", null, "k2"});
            return c;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        // Ads off counts as registered, which comment actions need; the tap test turns ads on once
        // to see a comment refused.
        RecorderUtils.setAdsEnabled(false);
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rec");
        dir.mkdirs();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("path", dir.getPath()).putString("itemLimit", "0").commit();
        // The photo sits next to the recordings folder, not in it, so it is never listed and does
        // not count when the folder must end up empty.
        photo = new File(dir.getParent(), "ann.png");
        // A 5×5 red PNG lets tests tell the loaded photo from the placeholder by one pixel's
        // colour.
        Bitmap b = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers the provider under the contacts authority, so the list's lookups reach
        // Contacts.query.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
    }

    /** A recording named as RecordingService names it, made daysAgo days and seconds ago. */
    File rec(String number, String dir2, int daysAgo, int secs, String comment, String lock) throws Exception {
        // For example, daysAgo 1 and secs 0 give now minus 86,400,000 ms, and daysAgo 0 and secs
        // 10 give now minus 10,000 ms.
        long t = now - daysAgo * 86400000L - secs * 1000L;
        // Split on "_", the name has eight fields because the date pattern holds one "_": number,
        // direction, date, time, epoch milliseconds, "0", encoded comment, and the lock flag with
        // ".wav".
        String name = number + "_" + dir2 + "_" + new java.text.SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(t)
                + "_" + t + "_0_" + Base642.encodeToString(comment.getBytes()) + "_" + lock + ".wav";
        return file(name, t);
    }

    File rec(String number, String direction, int daysAgo, int secs) throws Exception {
        return rec(number, direction, daysAgo, secs, "", "0");
    }

    File file(String name, long t) throws Exception {
        File f = new File(dir, name);
        // The file is empty, so every row shows a length of "0 B"; only the name and modification
        // time matter.
        new FileOutputStream(f).close();
        f.setLastModified(t);
        return f;
    }

    /**
     * Set by mainList and plainList; stored() opens the database through it.
     */
    FragmentActivity main;

    /** The recordings tab of the main screen, loaded. */
    SearchableRecordingListFragment mainList() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        SearchableRecordingListFragment list = (SearchableRecordingListFragment) main.getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof SearchableRecordingListFragment).findFirst().get();
        // The loader runs in the background, so the list is ready only once the adapter has rows.
        waitFor(() -> list.adapter.getCount() > 0);
        return list;
    }

    RecordingListFragment plainList() throws Exception {
        main = Robolectric.buildActivity(RecordingListActivity.class).setup().get();
        // RecordingListActivity hosts the fragment directly in android.R.id.content.
        RecordingListFragment list = (RecordingListFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        waitFor(() -> list.adapter.getCount() > 0);
        return list;
    }

    static RecordingEntry row(RecordingListFragment list, int i) {
        return (RecordingEntry) list.adapter.getItem(i);
    }

    /** Waits for the list to reload after a refresh (a new entry object at position i). */
    static void reloaded(RecordingListFragment list, int i, RecordingEntry old) throws Exception {
        // Also true once the list has shrunk to i rows or fewer, as after a deletion.
        waitFor(() -> list.adapter.getCount() <= i || row(list, i) != old);
    }

    static String text(View row, int id) {
        TextView t = row.findViewById(id);
        // Hidden views read as "-", so expected arrays can tell a hidden field from an empty one
        // that is shown.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "-";
    }

    static Bitmap photoOf(View row) throws Exception {
        ImageView badge = row.findViewById(R.id.badge);
        // The badge holds an AsyncDrawable while the photo loads; the wait ends once a plain
        // bitmap has replaced it.
        waitFor(() -> !(badge.getDrawable() instanceof AsyncDrawable));
        return ((BitmapDrawable) badge.getDrawable()).getBitmap();
    }

    CallRecord stored(String name) {
        // A missing record comes back with id -1, which the delete checks rely on.
        return new DatabaseHelper(main).getRecordByFilename(name);
    }

    static AlertDialog dialog() {
        // Idling first lets a dialog posted to the main looper be created before the latest one is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void ok(String text) {
        AlertDialog d = dialog();
        // Dialogs that take text show an EditText as their view; a null text only confirms, as for
        // delete.
        if (text != null) ((EditText) shadowOf(d).getView()).setText(text);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-press menu of row pos, item n (play, share, delete, comment). */
    static void contextMenu(RecordingListFragment list, int pos, int n) {
        ListView lv = list.getListView();
        // ListView children are only the rows on screen, so the position minus the first visible
        // position gives the child index.
        lv.showContextMenuForChild(lv.getChildAt(pos - lv.getFirstVisiblePosition()));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(n);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(done, true);
    }

    static void waitFor(BooleanSupplier done, boolean check) throws InterruptedException {
        // Runs at most 500 rounds of idling and a 10 ms sleep, roughly five seconds plus idle
        // time; check false leaves the final assertion to the caller.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!check || done.getAsBoolean());
    }

    /**
     * Lists two recordings from today (Ann with a comment, Bob locked and without a photo), one
     * from yesterday for a number with no contact, an mp3 and a text file. It checks each row's
     * text, the lock mark, the photos, and a refresh made while the list flings.
     */
    @Test
    public void listShowsDaysNamesPhotosMarksAndRefreshes() throws Exception {
        File ann = rec("111", "IN", 0, 10, "call back", "0");
        rec("222", "OUT", 0, 20, "", "1");
        File third = rec("333", "IN", 1, 0);
        file("song.mp3", now - 5 * 86400000L);
        file("notes.txt", now);
        long t = now - 86400000L;
        // The service stores each recording it saves as new.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insertRecord(new CallRecord("333", "IN",
                RecorderUtils.formatTime("" + t), "0:03", "0 B", "wav", third.getName(), "" + t, "", "", true, false));
        // The player reports 65,400 ms for Ann's file, which the row shows as "1:05"; the database
        // entry above supplies 333's "0:03" and its new mark.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(ann)),
                new ShadowMediaPlayer.MediaInfo(65400, 0));
        SearchableRecordingListFragment list = mainList();
        ListView lv = list.getListView();
        // Columns are name, date and time, comment, new mark, length and duration. Rows are the
        // "Today" header, Ann, Bob, the "Yesterday" header, 333, then song.mp3 shown as "song"
        // with no date; notes.txt is not listed.
        String[][] want = {{"-", "Today", "-", "-", "", ""}, {"Ann", RecorderUtils.formatTime("" + (now - 10000)), "call back", "-", "0 B", "1:05"},
                {"Bob", RecorderUtils.formatTime("" + (now - 20000)), "", "-", "0 B", ""}, {"-", "Yesterday", "-", "-", "", ""},
                {"333", RecorderUtils.formatTime("" + t), "", "NEW ", "0 B", "0:03"}, {"song", "", "", "-", "0 B", ""}};
        assertEquals(want.length, list.adapter.getCount());
        View[] rows = new View[want.length];
        for (int i = 0; i < want.length; i++) {
            rows[i] = list.adapter.getView(i, null, lv);
            assertArrayEquals(want[i], new String[]{text(rows[i], R.id.textName), text(rows[i], R.id.textDateTime),
                    rows[i].findViewById(R.id.comment).getVisibility() == View.GONE ? "-" : text(rows[i], R.id.comment).replace("-", ""),
                    text(rows[i], R.id.textNew), text(rows[i], R.id.textLength), text(rows[i], R.id.textDuration)});
            // Only Bob's row, saved with lock flag "1", shows the lock.
            assertEquals(i == 2, rows[i].findViewById(R.id.lock).getVisibility() == View.VISIBLE);
        }
        assertEquals(Color.RED, photoOf(rows[1]).getPixel(2, 2));
        Bitmap loading = photoOf(rows[2]);
        // Bob has no photo and 333 has no contact, and both rows show the same placeholder bitmap
        // object.
        assertEquals(loading, photoOf(rows[4]));
        // While the list flings no photo loads; a refresh from the menu brings in a new recording.
        RecordingEntry annFirst = row(list, 1);
        shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        rec("444", "OUT", 0, 0);
        shadowOf(main).clickMenuItem(R.id.refresh);
        reloaded(list, 1, annFirst);
        assertEquals("Cat", row(list, 1).contactName);
        View cat = list.adapter.getView(1, null, lv);
        // After 300 ms the badge still holds the placeholder, because loading waits while the list
        // flings.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        Object d = ((ImageView) cat.findViewById(R.id.badge)).getDrawable();
        assertTrue(d instanceof AsyncDrawable && ((AsyncDrawable) d).getBitmap() == loading);
        // Going idle releases the held load, and Cat's red photo arrives.
        shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(Color.RED, photoOf(cat).getPixel(1, 1));
        // Read back from the database, a recording shows as it did when first parsed.
        RecordingEntry annLater = row(list, 2);
        assertNotSame(annFirst, annLater);
        // Compared field by field because the two entries are different objects.
        assertArrayEquals(new String[]{annFirst.contactId, annFirst.contactName, annFirst.direction, annFirst.dateTime, annFirst.comment},
                new String[]{annLater.contactId, annLater.contactName, annLater.direction, annLater.dateTime, annLater.comment});
    }

    /**
     * Header rows have empty names, so ",Ann,Bob,,333," reads as header, Ann, Bob, header, 333.
     */
    static String names(RecordingListFragment list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.adapter.getCount(); i++) b.append(row(list, i).contactName).append(",");
        return b.toString();
    }

    static void showsRows(RecordingListFragment list, String want) throws Exception {
        // Polls without asserting, so the assertEquals below reports both strings when they
        // differ.
        waitFor(() -> names(list).equals(want), false);
        assertEquals(want, names(list));
    }

    /**
     * Checks that search hides the tabs and matches names or numbers, that the filter spinner's
     * four choices leave the right rows, and that reloads keep the active filter until it closes.
     */
    @Test
    public void searchAndFilterLeaveTheRightRows() throws Exception {
        rec("111", "IN", 0, 10);
        rec("222", "OUT", 0, 20, "", "1");
        rec("333", "IN", 1, 0);
        SearchableRecordingListFragment list = mainList();
        String all = ",Ann,Bob,,333,";
        showsRows(list, all);
        Menu menu = shadowOf(main).getOptionsMenu();
        View tabs = ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget();
        menu.findItem(R.id.search).expandActionView();
        assertEquals(View.GONE, tabs.getVisibility());
        SearchView search = (SearchView) menu.findItem(R.id.search).getActionView();
        search.setQuery("ann", false);
        // A query by name or by number leaves only matching recordings, without day headers.
        showsRows(list, "Ann,");
        search.setQuery("33", false);
        showsRows(list, "333,");
        menu.findItem(R.id.search).collapseActionView();
        showsRows(list, all);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        menu.findItem(R.id.filter).expandActionView();
        Spinner spinner = menu.findItem(R.id.filter).getActionView().findViewById(R.id.spinner1);
        assertEquals(4, spinner.getAdapter().getCount());
        assertEquals(main.getString(R.string.locked), text(spinner.getAdapter().getView(3, null, spinner), R.id.username));
        // Indexed by spinner position: 0 is all rows, 1 the incoming Ann and 333, 2 the outgoing
        // Bob, and 3 the locked Bob. Ending on 0 shows that the filter can return to all rows.
        String[] filtered = {all, "Ann,333,", "Bob,", "Bob,"};
        for (int i : new int[]{1, 2, 3, 0}) {
            spinner.setSelection(i);
            showsRows(list, filtered[i]);
        }
        spinner.setSelection(2);
        showsRows(list, "Bob,");
        // A reload keeps the filter and shows the new rows; so does one after the filter closes.
        rec("222", "OUT", 0, 5);
        RecorderUtils.sendRefreshBroadcast();
        showsRows(list, "Bob,Bob,");
        menu.findItem(R.id.filter).collapseActionView();
        rec("333", "IN", 0, 0);
        shadowOf(main).clickMenuItem(R.id.refresh);
        // With the filter closed, newest first: the Today header, the 333 made just now, Bob 5 s
        // ago, Ann 10 s, Bob 20 s, the Yesterday header and yesterday's 333.
        showsRows(list, ",333,Bob,Ann,Bob,,333,");
    }

    /**
     * On RecordingListActivity, a tap opens AudioPlayer with the file path. Playing a file deleted
     * from disk shows an error, sharing wraps ACTION_SEND with the file URI in a chooser, and a
     * comment is refused while ads are on. Comment and delete then rename or remove the file and
     * update the database.
     */
    @Test
    public void plainListTapAndContextMenuActions() throws Exception {
        File ann = rec("111", "IN", 0, 10);
        File bob = rec("222", "OUT", 0, 20);
        File gone = rec("555", "OUT", 0, 30);
        RecordingListFragment list = plainList();
        showsRows(list, ",Ann,Bob,555,");
        ListView lv = list.getListView();
        // Row 1 is Ann, below the Today header at row 0.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(AudioPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(ann.getPath(), play.getStringExtra("filePath"));
        contextMenu(list, 2, 0);
        assertEquals(bob.getPath(), shadowOf(main).getNextStartedActivity().getStringExtra("filePath"));
        // The row stays, since the list is not reloaded, but playing it now fails.
        gone.delete();
        contextMenu(list, 3, 0);
        assertEquals(main.getString(R.string.error_launching_file), shadowOf(dialog()).getMessage());
        contextMenu(list, 2, 1);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The chooser carries the share intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(bob), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Comment: only after registration; then stored, written into the file name, shown after the
        // refresh and after a reload.
        RecorderUtils.setAdsEnabled(true);
        contextMenu(list, 1, 3);
        assertEquals(main.getString(R.string.available_only_in_full_version), ShadowToast.getTextOfLatestToast());
        RecorderUtils.setAdsEnabled(false);
        RecordingEntry old = row(list, 1);
        contextMenu(list, 1, 3);
        ok("Hi, there?");
        // Saving a comment renames the file, so the row at position 1 is a new entry once the list
        // reloads.
        reloaded(list, 1, old);
        assertEquals("Hi, there?", row(list, 1).comment);
        assertFalse(ann.exists());
        String renamed = new File(row(list, 1).filePath).getName();
        // The expected name puts the value shown in place of the sixth field's "0", and the
        // encoded comment into the empty comment field; the lock flag stays "0".
        assertEquals(ann.getName().replace("_0__0", "_33d32cd3_SGksIHRoZXJlPw==_0"), renamed);
        assertEquals("Hi, there?", stored(renamed).comment);
        contextMenu(list, 2, 2);
        old = row(list, 2);
        ok(null);
        reloaded(list, 2, old);
        assertFalse(bob.exists());
        // The delete also removes Bob's database record, which now reads back with id -1.
        assertEquals(-1, stored(bob.getName()).id);
        // Only the header and Ann remain: Bob was deleted, and the file removed from disk earlier
        // drops out on reload.
        showsRows(list, ",Ann,");
        // A new activity loads the list again and still shows Ann's comment.
        list = plainList();
        assertEquals("Hi, there?", text(list.adapter.getView(1, null, list.getListView()), R.id.comment));
    }

    /**
     * Runs the list's selection mode once per action, and select-all checks rows 1, 2 and 4 while
     * leaving the headers at 0 and 3 unchecked. The first round only checks that Delete shows,
     * share sends the three files, and comment, lock, unlock and delete change files, rows and
     * database after a reload. The order matters: the comment set in the second round is still
     * asserted in the lock and unlock rounds, and delete ends the loop.
     */
    @Test
    @Config(qualifiers = "w480dp") // wide enough for Delete to stand in the action mode's bar
    public void selectionActionsChangeFilesRowsAndDatabase() throws Exception {
        rec("111", "IN", 0, 10);
        File bob = rec("222", "OUT", 0, 20);
        rec("333", "IN", 1, 0);
        SearchableRecordingListFragment list = mainList();
        ListView lv = list.getListView();
        View tabs = ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget();
        String[] actions = {"select", "comment", "lock", "unlock", "share", "delete"};
        int[] ids = {0, R.id.comment, R.id.action_lock, R.id.action_unlock, R.id.share, R.id.delete};
        for (int a = 0; a < ids.length; a++) {
            String action = actions[a];
            shadowOf(main).clickMenuItem(R.id.sel);
            assertEquals(View.GONE, tabs.getVisibility());
            // ListView does not expose its action mode, so the private field is read.
            ActionMode mode = ReflectionHelpers.getField(lv, "mChoiceActionMode");
            mode.getMenu().performIdentifierAction(R.id.select, 0);
            // "01101" is the checked state of rows 0 to 4.
            assertEquals("01101", "" + (lv.isItemChecked(0) ? 1 : 0) + (lv.isItemChecked(1) ? 1 : 0) + (lv.isItemChecked(2) ? 1 : 0)
                    + (lv.isItemChecked(3) ? 1 : 0) + (lv.isItemChecked(4) ? 1 : 0));
            if (a == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue("the action mode names Delete",
                        StartTest.textShown(main.getWindow().getDecorView(), main.getString(R.string.delete)));
                mode.finish();
                continue;
            }
            RecordingEntry old = row(list, 1);
            mode.getMenu().performIdentifierAction(ids[a], 0);
            if (action.equals("share")) {
                Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
                assertEquals(3, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
                assertEquals(View.VISIBLE, tabs.getVisibility());
                continue;
            }
            if (!action.endsWith("lock")) ok(action.equals("comment") ? "???" : null); // lock and unlock ask nothing
            reloaded(list, 1, old);
            assertEquals(View.VISIBLE, tabs.getVisibility());
            if (action.equals("delete")) {
                waitFor(() -> list.adapter.getCount() == 0);
                // Only the recordings folder is listed; the photo lives one level up.
                assertEquals(0, dir.list().length);
                assertEquals(-1, stored(bob.getName()).id);
                break;
            }
            // Rows 1, 2 and 4 are the three recordings.
            for (int i : new int[]{1, 2, 4}) {
                RecordingEntry e = row(list, i);
                String name = new File(e.filePath).getName();
                assertTrue(new File(dir, name).exists());
                CallRecord r = stored(name);
                assertEquals("???", e.comment);
                assertEquals("???", r.comment);
                assertEquals(action.equals("lock"), e.isLocked);
                assertEquals(action.equals("lock"), r.dontDelete);
                // Locking rewrites the last name field to "1" and unlocking back to "0", and the
                // database's dontDelete follows.
                assertTrue(name.endsWith(action.equals("lock") ? "_1.wav" : "_0.wav"));
            }
        }
    }

    /**
     * Checks the loader's item limit, its null result and toast for a missing path, and that a
     * comment written into a file name by renameWithChecksum reads back unchanged.
     */
    @Test
    public void loaderRulesAndCommentsInFileNames() throws Exception {
        rec("111", "IN", 0, 10);
        rec("222", "OUT", 0, 20);
        rec("333", "IN", 1, 0);
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("itemLimit", "2").commit();
        // Limit 2 gives three items, the count of today's header and today's two recordings; limit
        // 0 gives five, all three recordings and both day headers.
        assertEquals(3, ((List) new RecordingsLoader(app).loadInBackground()).size());
        prefs.edit().putString("itemLimit", "0").commit();
        assertEquals(5, ((List) new RecordingsLoader(app).loadInBackground()).size());
        prefs.edit().putString("path", "ERR").commit();
        // A path that does not exist makes the loader return null and show a toast once the main
        // looper runs.
        assertNull(new RecordingsLoader(app).loadInBackground());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.path_not_found), ShadowToast.getTextOfLatestToast());
        prefs.edit().putString("path", dir.getPath()).commit();
        // Comments with spaces, commas, punctuation, repeated symbols and a non-ASCII letter all
        // make the round trip.
        for (String comment : new String[]{"", "Call back, please: 5 p.m.!", "???", ">>>", "naïve"}) {
            String name = rec("999", "IN", 0, 0).getName();
            String renamed = RecorderUtils.renameWithChecksum(name, comment);
            // Eight fields means the encoded comment added no "_"; equality with getName means it
            // added no path separator.
            assertEquals(8, renamed.split("_", -1).length);
            assertEquals(renamed, new File(renamed).getName());
            assertEquals(comment, new RecordingEntry(new File(dir, renamed), app).comment);
        }
    }
}
