/*
 * Starts the app the way a device launcher would, but inside Robolectric and against the local
 * StubServer. The activity class is read from the launch intent rather than named in code. After
 * setup, the main looper is driven in short real-time steps so that background work can post its
 * results. The decor view is then drawn into a bitmap and written to disk. The view tree is walked
 * last, once the screen has settled.
 */
package launcher;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The README's start command (mvn test -Dtest=StartApp): does the host's part only. With the stub
 * server running, it starts the launcher activity that the manifest names, lets the main looper
 * run, saves the screen as target/start-screen.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server is started before the activity is built so that any download the activity
        // begins at launch finds a listener; a second call in the same JVM does nothing.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's launcher activity; if the manifest
        // declared none it would return null and the next line would throw.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Each of the 30 rounds sleeps 50 ms of wall-clock time so worker threads can finish, then
        // runs 100 ms of simulated looper time so that whatever they posted, and any delayed
        // messages now due, execute: about 1.5 s real and 3 s simulated in total.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(100, MILLISECONDS);
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap rejects a zero width or
        // height, so this relies on setup having laid the window out.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality argument has no effect on the output.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("started " + launcher.getName() + "; screen saved as target/start-screen.png");
        printTexts(screen);
    }

    /**
     * The walk is depth-first and visits a view before its children. It returns early for any view
     * that is not VISIBLE, so a hidden container hides its whole subtree. A TextView with empty
     * text falls through to the content-description branch.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("button: " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
