/*
 * Exercises MainActivity under Robolectric. It covers the storage permission requests and the
 * snackbar shown on denial, and the start button. It also covers the download of the demo and
 * exit-ad XML from StubServer into external storage, and its parsing into parallel arrays. Finally
 * it checks the exit dialog's grid, store links and buttons. Tests share start() to run the
 * activity through setup, and waitFor to alternate short sleeps with main-looper idling while
 * downloads run on other threads.
 */
package unnamed;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alvovan.boysphotoeditor.ChooseOption;
import com.alvovan.boysphotoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * These are the package names the served exit-ad list is expected to yield, in list order;
     * tests index into this array to match grid positions.
     */
    static final String[] PACKAGES = {"com.example.redframes", "com.example.greenstickers", "com.example.bluecollage"};

    public static MainActivity start() {
        // setup() drives create, start, postCreate, resume and visible. Permission requests and
        // download tasks started in those callbacks have therefore begun when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the screen with the stub server up and waits until the exit-ad list has been read. */
    public static MainActivity startWithAppList() throws Exception {
        StubServer.start();
        MainActivity activity = start();
        // appPackages stays null until the parsed exit-ad list has been posted back to the main
        // thread.
        waitFor(() -> activity.appPackages != null);
        return activity;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times, 25 ms apart, so about 5 s of wall-clock time. It returns
        // silently on timeout and leaves the failure to the caller's assertions.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void asksForWriteAndReadStorage() {
        MainActivity activity = start();
        assertTrue(activity.getSupportActionBar() != null && !activity.getSupportActionBar().isShowing());
        assertEquals(View.INVISIBLE, activity.blackbg.getVisibility());
        PermissionsRequest last = shadowOf(activity).getLastRequestedPermission();
        // Without read permission, the first request is for read with code 1. Once read is
        // granted, a fresh activity asks for write with code 51, so read is requested before
        // write.
        assertEquals(1, last.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, last.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        last = shadowOf(start()).getLastRequestedPermission();
        assertEquals(51, last.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, last.requestedPermissions);
    }

    @Test
    public void deniedWriteShowsSnackbarWhoseEnableOpensSettings() {
        MainActivity activity = start();
        // The result is delivered by calling the method directly. Idling lets the snackbar's show
        // message run before its view is looked up.
        activity.onRequestPermissionsResult(51, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(getMainLooper()).idle();
        TextView text = activity.findViewById(R.id.snackbar_text);
        assertEquals("App Requires Storage Permissions Please Enable it", text.getText().toString());

        activity.findViewById(R.id.snackbar_action).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets the app's own package URI, so the user lands on this app's
        // details page.
        assertEquals("package:com.alvovan.boysphotoeditor", settings.getDataString());

        // A cancelled request delivers empty arrays and counts as not granted.
        MainActivity cancelled = start();
        cancelled.onRequestPermissionsResult(51, new String[0], new int[0]);
        assertFalse(cancelled.storageGranted);
    }

    @Test
    public void startButtonOpensChooseOption() {
        MainActivity activity = start();
        activity.startButton.performClick();
        assertEquals(ChooseOption.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadsLandAndBecomeTheAppList() throws Exception {
        // Both downloaded files must exist with content, and the parsed list must fill three
        // parallel arrays indexed alike, plus AppCatalog.appPackages in the same order. The icon
        // URL carries StubServer's port, so icons also come from the local server.
        MainActivity activity = startWithAppList();
        File storage = Environment.getExternalStorageDirectory();
        assertTrue(new File(storage, "2131099712Demo.xml").length() > 0);
        assertTrue(new File(storage, "2131099712exitadd.xml").length() > 0);
        assertArrayEquals(PACKAGES, activity.appPackages);
        assertEquals("Green Stickers", activity.appTitles[1]);
        assertEquals("http://127.0.0.1:18457/icon3.png", activity.appImageUrls[2]);
        assertEquals(Arrays.asList(PACKAGES), AppCatalog.appPackages);
    }

    @Test
    public void backWithNoNetworkCloses() {
        MainActivity activity = start();
        // With no server started in this test, back press finishes at once instead of showing the
        // exit dialog.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // An interrupted wait for ping gives no answer, which counts as no network.
        MainActivity interrupted = start();
        // The interrupt flag is set before the call so the wait inside it is interrupted.
        // Thread.interrupted() clears the flag in finally, so a later sleep on this test thread is
        // not hit by a leftover interrupt.
        Thread.currentThread().interrupt();
        try {
            interrupted.onBackPressed();
        } finally {
            Thread.interrupted();
        }
        assertTrue(interrupted.isFinishing());
    }

    @Test
    public void exitDialogListsAppsAndACellOpensTheStore() throws Exception {
        MainActivity activity = startWithAppList();
        activity.showExitDialog();
        // exitAdVisible records that the dialog is up; the grid must show one cell per downloaded
        // app, three here.
        assertTrue(activity.exitAdVisible);
        GridView grid = activity.exitDialog.findViewById(R.id.gridView1);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(3, grid.getAdapter().getCount());
        // A null convertView makes the adapter inflate a new cell, whose title must match the
        // first app.
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Red Frames", ((TextView) cell.findViewById(R.id.textView1)).getText().toString());

        grid.performItemClick(cell, 0, 0);
        // The first choice is the market: link for the clicked position's package.
        assertEquals("market://details?id=" + PACKAGES[0], shadowOf(activity).getNextStartedActivity().getDataString());

        // With nothing that handles market:, the https store page opens instead.
        Application app = RuntimeEnvironment.getApplication();
        String page = "https://play.google.com/store/apps/details?id=" + PACKAGES[1];
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        // The browser entry makes only the https page resolvable. checkActivities(true) makes
        // startActivity throw for intents that nothing resolves, as on a device. The click then
        // has to fall back from market: to the web page. The cell built for position 0 is reused,
        // but position 1 is passed, so the package comes from the position.
        shadowOf(app).checkActivities(true);
        grid.performItemClick(cell, 1, 1);
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitDialogWithNoListShowsTheHint() throws Exception {
        // The downloads wait until the list's URL points at a file that the stub server lacks (404).
        PausedExecutorService downloads = new PausedExecutorService();
        // AsyncTask work is held in the paused executor until runAll, which leaves time to change
        // exitAdUrl after start but before any download runs.
        ShadowPausedAsyncTask.overrideExecutor(downloads);
        StubServer.start();
        MainActivity activity = start();
        activity.exitAdUrl = "http://127.0.0.1:" + StubServer.PORT + "/missing.xml";
        downloads.runAll();
        shadowOf(getMainLooper()).idle();
        // File.length returns 0 both for a missing file and an empty one, so this holds whichever
        // the failed download leaves behind.
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "2131099712exitadd.xml").length());
        activity.showExitDialog();
        assertEquals(View.VISIBLE, activity.exitDialog.findViewById(R.id.enableinternet).getVisibility());
        // With no list, the dialog shows the enable-internet hint and hides the grid.
        assertEquals(View.INVISIBLE, activity.exitDialog.findViewById(R.id.gridView1).getVisibility());
    }

    @Test
    public void exitDialogNoStaysYesCloses() {
        MainActivity activity = start();
        // blackbg is made visible first so the test can see the No button hide it again.
        activity.blackbg.setVisibility(View.VISIBLE);
        activity.showExitDialog();
        activity.exitDialog.findViewById(R.id.dialogButton_no).performClick();
        // Idling lets the dialog's dismissal run before isShowing is checked.
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.exitDialog.isShowing());
        assertEquals(View.INVISIBLE, activity.blackbg.getVisibility());
        assertFalse(activity.isFinishing());

        activity.showExitDialog();
        // Yes finishes the activity without needing a looper idle, since the check follows the
        // click directly.
        activity.exitDialog.findViewById(R.id.dialogButtonyes).performClick();
        assertTrue(activity.isFinishing());
    }
}
