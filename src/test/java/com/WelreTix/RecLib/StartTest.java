/*
 * Drives the app's start-up under Robolectric with native graphics, checking each step as it goes.
 * The test answers Init's permission requests and its dialog through grantAsUser. It then starts
 * MainActivity with the exact intent Init started. Next it checks the pager, the texts shown and
 * the status on both tabs, and saves each screen with save. grantAsUser keeps the last answered
 * request in a static field, so each call answers only requests made since the previous one.
 */
package com.WelreTix.RecLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.WelreTix.DigitalCallRecorderFull.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app as a user starts it: Init asks for each permission, the user grants it, and the main
 * screen opens with its two tabs. A picture of each screen goes to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherOpensMainScreenWithBothTabs() throws IOException {
        // Every thread's uncaught exceptions now go to this handler for the rest of the JVM,
        // because the default handler is global and is never reset here.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        Init init = Robolectric.buildActivity(Init.class).setup().get();
        grantAsUser(init);
        // The latest dialog is taken to be the contacts prompt; if none was shown this is null and
        // getButton throws.
        AlertDialog contacts = ShadowAlertDialog.getLatestAlertDialog();
        contacts.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        grantAsUser(init);
        // The next started intent is taken off Robolectric's queue, so it can be read only once;
        // the same intent starts MainActivity below.
        Intent next = shadowOf(init).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(init.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs tasks posted to the main looper during setup, so views they add exist before they
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Keeps the view the switcher shows now; the same object is read again after the tab
        // change.
        TextView status = (TextView) ((android.widget.TextSwitcher) main.findViewById(R.id.switcher)).getCurrentView();
        assertNotNull(main.findViewById(R.id.fragment_button));
        save(main, "main-record-tab");
        assertTrue("the action bar names the audio source item",
                textShown(main.getWindow().getDecorView(), main.getString(R.string.preference_source_title)));

        tabs.setCurrentTab(1);
        // Moves the paused main looper's clock one second on, so delayed tasks from the tab change
        // run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(textShown(main.getWindow().getDecorView(), main.getString(R.string.no_records_found)));
        assertEquals(main.getString(R.string.stopped), status.getText().toString());
        save(main, "main-recordings-tab");
    }

    /** Grants each permission the activity asks for, as the user taps Allow. */
    private static void grantAsUser(Init init) {
        ShadowActivity.PermissionsRequest request;
        // Requests are compared by identity. For example, with answered null and request R1
        // pending, R1 is granted; if that causes R2, R2 is granted too, and the loop stops once
        // the last request is the one just answered.
        while ((request = shadowOf(init).getLastRequestedPermission()) != answered) {
            answered = request;
            // Granting on the application shadow makes later permission checks report these
            // permissions as held.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            init.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    /**
     * Starts null, so a first call when no request was made answers nothing, since null equals
     * null.
     */
    private static ShadowActivity.PermissionsRequest answered;

    /**
     * Depth-first search that returns at the first match; isShown is false if the view or any
     * ancestor is hidden, and the text must match exactly.
     */
    static boolean textShown(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (textShown(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void save(android.app.Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // The decor view must already be laid out: a width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Resolved against the working directory; a second save with the same name overwrites the
        // file.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
