/*
 * Drives MainActivity under Robolectric and checks which start-up notice fragment appears for a
 * given preference state, and what its buttons store or launch. A notice is known by its fragment
 * tag and by the int under its "title" argument. Registration runs RegistrationTask against a
 * local HttpServer whose reply each case sets. Crash reports go through ACRA to a report server,
 * started by reflection, that writes them into a temporary folder polled by awaitReport.
 * Background work is synchronised by queueing a latch on AsyncTask's serial executor and then
 * idling the main looper, while setUp and tearDown reset the shared static recording state and ads
 * flag.
 */
package com.WelreTix.RecLib;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.WelreTix.DigitalCallRecorderFull.R;
import com.sun.net.httpserver.HttpServer;

import org.acra.ACRA;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSenderException;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

/**
 * The licence check and the start-up notices of the main screen, the trial registration, crash
 * reports and analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
    /**
     * Gives each test its own empty folders, used for received reports and for the recordings
     * path, and removes them after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Looked up again in setUp, so each test uses the application and default preferences of its
     * own Robolectric environment.
     */
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Exceptions thrown on server, executor or loader threads are printed here, so they show
        // in the test output.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The recording state is static and outlives a single test, so each test starts with it at
        // 0.
        RecorderUtils.recordingState = 0;
    }

    @After
    public void tearDown() {
        // Tests switch ads off to act as registered; switching them back on leaves the next test
        // unregistered, which the notice sequences expect.
        RecorderUtils.setAdsEnabled(true);
    }

    /**
     * With serviceStartup set, each launch of a new MainActivity may show the licence refusal
     * under tag "dialog". Whether it shows, and how strong it is, follows the launches across
     * activities, so the loop tears each activity down before the next one.
     */
    @Test
    public void refusalAtStartShowsNoticeAsCounterSaysAndStrongOneStopsRecorder() {
        prefs.edit().putBoolean("serviceStartup", true).commit();
        // Notice code per launch: 11 on the first and third, none on the second and fourth, and 17
        // on the fifth and sixth.
        int[] expected = {11, 0, 11, 0, 17, 17};
        for (int want : expected) {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            idle();
            AppDialogFragment licence = shown(controller.get(), "dialog");
            // Every launch leaves recordMode at "D", whether or not a notice shows.
            assertEquals("D", prefs.getString("recordMode", ""));
            if (want == 0) {
                assertNull(licence);
            } else {
                assertEquals(want, code(licence));
                assertTrue(shadowOf((AlertDialog) licence.getDialog()).getMessage().toString().endsWith(" (561)"));
            }
            Intent stopped = shadowOf(app).getNextStoppedService();
            // Only the strong refusal, code 17, stops RecordingService; a weaker code or no notice
            // leaves it running.
            assertEquals(want == 17, stopped != null && stopped.getComponent().getClassName().equals(RecordingService.class.getName()));
            // The same refusal clears serviceStartup, which otherwise stays true.
            assertEquals(want != 17, prefs.getBoolean("serviceStartup", false));
            // Tearing down each activity makes the next iteration a fresh launch, so only state
            // kept outside the activity carries the sequence.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Walks the notices from the first due to the last by seeding preferences before each launch;
     * answer() checks the code and message, presses one button and checks whether the store
     * opened. Answering a notice with its positive or its negative button stores false under its
     * key, so the key is removed again to test the other button.
     */
    @Test
    public void eachNoticeShowsWhenDueAndItsButtonsStoreTheAnswer() {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // An install time of now keeps the install younger than three days, so the rating notice
        // is not yet due.
        info.firstInstallTime = System.currentTimeMillis();
        answer(14, "1", BUTTON_POSITIVE, false);
        assertFalse(prefs.getBoolean("features1", true));
        // Removing the answer makes notice 14 due again, so the other button can be tested.
        prefs.edit().remove("features1").commit();
        answer(14, "1", BUTTON_NEGATIVE, true);
        assertFalse(prefs.getBoolean("features1", true));
        answer(10, null, BUTTON_NEGATIVE, false);
        assertFalse(prefs.getBoolean("promo", true));
        prefs.edit().remove("promo").commit();
        answer(10, null, BUTTON_POSITIVE, true);
        assertFalse(prefs.getBoolean("promo", true));
        // Rate us waits for the third day after install; until then the registration offer shows.
        assertTrue(answer(2, null, BUTTON_NEGATIVE, false).isFinishing());
        // Moving the install three days back makes rating notice 3 due.
        info.firstInstallTime -= TimeUnit.DAYS.toMillis(3);
        // The neutral button stores nothing, so the same notice returns on the next launch.
        answer(3, null, BUTTON_NEUTRAL, false);
        assertFalse(prefs.contains("fdays"));
        answer(3, null, BUTTON_NEGATIVE, false);
        assertFalse(prefs.getBoolean("fdays", true));
        prefs.edit().remove("fdays").commit();
        answer(3, null, BUTTON_POSITIVE, true);
        assertFalse(prefs.getBoolean("fdays", true));
        answer(2, null, BUTTON_NEGATIVE, false);
        // The last week before a stored expiry, once per day count.
        prefs.edit().putString("reda", RecorderUtils.encrypt(LocalDate.now().plusDays(4).toString())).commit();
        answer(15, "3", BUTTON_POSITIVE, false);
        assertFalse(prefs.getBoolean("remaining3", true));
        prefs.edit().putString("reda", RecorderUtils.encrypt(LocalDate.now().plusDays(6).toString())).commit();
        answer(15, "5", BUTTON_NEGATIVE, true);
        assertFalse(prefs.getBoolean("remaining5", true));
        // Nine days ahead lies outside that window, so the registration offer returns; a stored
        // date alone leaves ads on.
        prefs.edit().putString("reda", RecorderUtils.encrypt(LocalDate.now().plusDays(9).toString())).commit();
        answer(2, null, BUTTON_NEGATIVE, false);
        assertTrue(RecorderUtils.isAdsEnabled());
        // Thank you, after an expired registration.
        prefs.edit().putBoolean("exp", true).commit();
        // Notice 1 shows again after its positive button, so the negative button, which opens the
        // store, is checked on the next launch.
        answer(1, null, BUTTON_POSITIVE, false);
        MainActivity main = answer(1, null, BUTTON_NEGATIVE, true);
        // A licence-check error comes first: 12 on trial, 13 once registered.
        new LicenseCallback(main, (byte) 0).applicationError(3);
        assertEquals("E3", prefs.getString("recordMode", ""));
        answer(12, "3", BUTTON_POSITIVE, false);
        // recordMode is seeded with "E3" again so the error notice is due on the next launch; with
        // ads off it then shows as 13.
        prefs.edit().putString("recordMode", "E3").commit();
        RecorderUtils.setAdsEnabled(false);
        answer(13, "3", BUTTON_POSITIVE, false);
    }

    /**
     * Presses the registration offer's positive button while AsyncTask's serial executor is held
     * by a task waiting on a latch. The registration task stays queued, so progress notice 4 can
     * be seen showing. Once the latch is released the request fails, the progress fragment goes,
     * and the latest dialog says the server could not be contacted, with nothing under "rede" and
     * ads still on.
     */
    @Test
    public void activateShowsProgressThenCouldNotContact() throws Exception {
        // Marking the three earlier notices answered makes the registration offer the first notice
        // due.
        prefs.edit().putBoolean("features1", false).putBoolean("promo", false).putBoolean("fdays", false).commit();
        MainActivity main = start();
        AppDialogFragment offer = shown(main, "notice");
        assertEquals(2, code(offer));
        CountDownLatch release = new CountDownLatch(1);
        // The serial executor runs one task at a time in order, so this blocking task holds back
        // everything queued after it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                release.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        try {
            ((AlertDialog) offer.getDialog()).getButton(BUTTON_POSITIVE).performClick();
            idle();
            AppDialogFragment progress = shown(main, "progress");
            assertEquals(4, code(progress));
            assertTrue(progress.getDialog().isShowing());
        } finally {
            // Released in finally, so a failed assertion does not leave later tasks waiting up to
            // 30 seconds.
            release.countDown();
        }
        awaitTasks();
        assertNull(shown(main, "progress"));
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.could_not_contact_registration_server), shadowOf(result).getMessage().toString());
        assertTrue(RecorderUtils.isAdsEnabled());
        assertFalse(prefs.contains("rede"));
    }

    /**
     * Runs RegistrationTask against a local server whose reply each case sets. It checks the title
     * and message of the dialog each refusal produces, that none stores "rede" or "reda", what the
     * posted form holds, and that one refusal also files a crash report. A successful reply with
     * active 0 and a past date then shows the thank-you notice and switches the settings to the
     * expired state.
     */
    @Test
    public void registrationProtocolShowsEachRefusal() throws Exception {
        MainActivity main = start();
        AtomicReference<String> answer = new AtomicReference<>();
        AtomicReference<String> form = new AtomicReference<>();
        // Port 0 lets the system choose a free port, which is read back through getAddress() when
        // the URL is built.
        HttpServer registration = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        registration.createContext("/", exchange -> {
            // Keeps the last posted form so its fields can be checked after the loop.
            form.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = answer.get().getBytes(StandardCharsets.UTF_8);
            // The response length is given exactly, so the client reads the whole body and the
            // exchange ends.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        registration.start();
        Path reports = tmp.newFolder().toPath();
        HttpServer reportServer = startReportServer(reports);
        String url = "http://localhost:" + registration.getAddress().getPort() + "/register";
        // Each row holds the reply body, the expected dialog title and the expected message; the
        // replies are encrypted JSON except the last, whose plain HTML is treated like an
        // unreachable server.
        String[][] refusals = {
                {RecorderUtils.encrypt("{\"success\":0}"), main.getString(R.string.registration), main.getString(R.string.registration_unsuccesfull)},
                {RecorderUtils.encrypt("{\"error\":1}"), main.getString(R.string.error), "Could not insert"},
                {RecorderUtils.encrypt("{\"error\":7}"), main.getString(R.string.error), main.getString(R.string.unkown_error)},
                {RecorderUtils.encrypt("{\"status\":1}"), main.getString(R.string.error), main.getString(R.string.no_data)},
                {"<html>busy</html>", main.getString(R.string.error), main.getString(R.string.could_not_contact_registration_server)}};
        try {
            for (String[] refusal : refusals) {
                answer.set(refusal[0]);
                new RegistrationTask(url, RecorderUtils.collectDeviceInfo(main), main).execute();
                awaitTasks();
                AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals(refusal[1], shadowOf(result).getTitle().toString());
                assertEquals(refusal[2], shadowOf(result).getMessage().toString());
                result.getButton(BUTTON_POSITIVE).performClick();
                idle();
                assertFalse(result.isShowing());
                assertFalse(prefs.contains("rede") || prefs.contains("reda"));
            }
            assertTrue(form.get().contains("package=com.WelreTix.DigitalCallRecorderFull"));
            assertTrue(form.get().contains("edition=2"));
            // The "error":1 refusal is also reported, under a "Registration check" exception
            // carrying its message.
            assertTrue(awaitReport(reports, "registration = Could not insert").contains("STACK_TRACE=java.lang.Exception: Registration check"));

            // active 0 with an ed date in the past ends as an expired registration: thank-you
            // notice 1 shows, and the asserts after the servers stop check the stored settings.
            answer.set(RecorderUtils.encrypt("{\"success\":1,\"active\":0,\"ed\":\"2024-01-01\",\"source\":\"2\"}"));
            new RegistrationTask(url, RecorderUtils.collectDeviceInfo(main), main).execute();
            awaitTasks();
            assertEquals(1, code(shown(main, "thanks")));
        } finally {
            registration.stop(0);
            reportServer.stop(0);
        }
        assertEquals("expired", prefs.getString("rede", ""));
        assertEquals("expired", prefs.getString("reda", ""));
        assertTrue(prefs.getBoolean("exp", false));
        assertEquals("0", prefs.getString("recordType", ""));
        assertEquals("none", prefs.getString("pattern", ""));
        assertEquals("1", prefs.getString("output", ""));
        assertFalse(prefs.getBoolean("afterCall", true) || prefs.getBoolean("time", true));
        assertTrue(RecorderUtils.isAdsEnabled());
        // With exp set, a new launch opens with thank-you notice 1.
        assertEquals(1, code(shown(start(), "notice")));
    }

    /**
     * Sends an exception with a custom bundle through RecorderUtils and ACRA to the report server,
     * then checks the report's lines for stack trace, custom data, package, version code and a
     * report id.
     */
    @Test
    public void reportedExceptionReachesReportServer() throws Exception {
        Path reports = tmp.newFolder().toPath();
        HttpServer server = startReportServer(reports);
        try {
            Bundle data = new Bundle();
            // The bundle entry appears in the report as CUSTOM_DATA "lim = 25".
            data.putString("lim", "25");
            RecorderUtils.reportExceptionWithData(new IllegalStateException("list failed"), data);
            String report = awaitReport(reports, "list failed");
            assertTrue(report.contains("STACK_TRACE=java.lang.IllegalStateException: list failed"));
            assertTrue(report.contains("CUSTOM_DATA=lim = 25"));
            assertTrue(report.contains("PACKAGE_NAME=com.WelreTix.DigitalCallRecorderFull"));
            assertTrue(report.contains("APP_VERSION_CODE=1"));
            assertTrue(report.matches("(?s).*REPORT_ID=\\S+.*"));
        } finally {
            server.stop(0);
        }
        // With the server gone the send fails, so ACRA keeps the report.
        ReportHttpSender sender = new ReportHttpSender("http://localhost:" + server.getAddress().getPort() + "/reports");
        assertThrows(ReportSenderException.class, () -> sender.send(app, new CrashReportData()));
    }

    /**
     * Points the recordings path at an empty folder and launches the main screen. Analytics hits
     * are appended as &-separated lines to analytics-hits.txt in the app's files folder, and the
     * test waits up to 20 seconds for the list-loading timing hit before checking the screen view
     * and the licence-fail event.
     */
    @Test
    public void analyticsHitsReachTheStandIn() throws Exception {
        prefs.edit().putString("path", tmp.newFolder().getPath()).commit();
        start();
        File hits = new File(app.getFilesDir(), "analytics-hits.txt");
        long until = System.currentTimeMillis() + 20000;
        // Idling between sleeps lets work posted to the main looper run, so the timing hit can be
        // written.
        while (!hit(hits, "t=timing", "utv=list loading time") && System.currentTimeMillis() < until) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(hit(hits, "t=timing", "utv=list loading time", "utc=resources"));
        assertTrue(hit(hits, "t=screenview", "cd=FragmentMain"));
        assertTrue(hit(hits, "t=event", "ec=License", "ea=License Fail", "el=Don't Allow"));
    }

    /**
     * Wrapping the line and each field in "&" makes a field match only whole parameters:
     * "cd=FragmentMain" matches "&cd=FragmentMain&" but not "cd=FragmentMainX", and the first and
     * last parameters match too. A missing file counts as no hit, so polling goes on until it
     * appears.
     */
    private static boolean hit(File hits, String... fields) throws Exception {
        if (!hits.exists()) {
            return false;
        }
        try (Stream<String> lines = Files.lines(hits.toPath())) {
            return lines.anyMatch(line -> Stream.of(fields).allMatch(f -> ("&" + line + "&").contains("&" + f + "&")));
        }
    }

    /** Starts the stand-in report server and points ACRA's sender at it. */
    private static HttpServer startReportServer(Path folder) throws Exception {
        // The report server class is looked up by name and its static start(int, Path) is called
        // with port 0; the real port is read back from the returned server.
        HttpServer server = (HttpServer) Class.forName("ReportServer").getMethod("start", int.class, Path.class)
                .invoke(null, 0, folder);
        // Replaces the sender of ACRA's shared reporter, so every report sent afterwards,
        // including registration reports, goes to this server.
        ACRA.getErrorReporter().setReportSender(
                new ReportHttpSender("http://localhost:" + server.getAddress().getPort() + "/reports"));
        return server;
    }

    /**
     * Reads every file in the folder every 50 ms for up to 20 seconds and returns the first whose
     * text contains the string; otherwise it fails the test.
     */
    private static String awaitReport(Path folder, String text) throws Exception {
        long until = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < until) {
            try (Stream<Path> files = Files.list(folder)) {
                // The cast lets for-each walk the stream's iterator while the try block still
                // closes the directory listing.
                for (Path file : (Iterable<Path>) files::iterator) {
                    String report = Files.readString(file);
                    if (report.contains(text)) {
                        return report;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no report with " + text);
    }

    /** Opens the main screen, checks the notice it shows and presses one of its buttons. */
    private MainActivity answer(int code, String msg, int button, boolean opensStore) {
        MainActivity main = start();
        AppDialogFragment notice = shown(main, "notice");
        assertEquals(code, code(notice));
        // A null msg means the notice was shown without a "msg" argument.
        assertEquals(msg, notice.getArguments().getString("msg"));
        // Drains the activity starts queued before the click, so the started activity read below
        // is the one the button launched.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        ((AlertDialog) notice.getDialog()).getButton(button).performClick();
        idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        // A store launch is recognised by the market details URI for this package.
        assertEquals(opensStore, store != null
                && ("market://details?id=" + app.getPackageName()).equals(store.getDataString()));
        // Pressing a button dismisses the notice and removes its fragment.
        assertFalse(notice.isAdded());
        return main;
    }

    private static MainActivity start() {
        // setup() takes the activity through create, start and resume; idling afterwards runs the
        // work those steps post, such as showing a notice.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static AppDialogFragment shown(MainActivity main, String tag) {
        // Returns null when no fragment carries the tag, which the tests use to assert that a
        // notice is absent.
        return (AppDialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static int code(AppDialogFragment dialog) {
        // The notice kind is the int under "title"; a missing key reads as 0.
        return dialog.getArguments().getInt("title");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the AsyncTasks queued so far have run, then delivers their results. */
    private static void awaitTasks() throws InterruptedException {
        // The latch counts down only when the executor reaches it, after every earlier task; the
        // 30-second wait fails the test if a task hangs.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        idle();
    }
}
