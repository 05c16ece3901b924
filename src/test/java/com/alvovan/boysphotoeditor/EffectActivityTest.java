/*
 * Robolectric tests of Effect_Activity: open starts it with a one-colour photo under
 * "imageToShare-uri", and the tests click its buttons and read back the shown bitmap, the result
 * code and intent, the files written and the content resolver's inserts. Done and the eraser
 * button finish their work only once the main looper runs, so those tests idle it before reading
 * results. The eraser test also runs ImageEraser and hands its result back, closing the loop
 * ChooseOption and ImageEraser take in use.
 */
package com.alvovan.boysphotoeditor;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EffectActivityTest {

    /**
     * One colour for the whole photo, so any pixel of an unchanged image equals it at any scale.
     */
    static final int PHOTO = Color.rgb(100, 150, 200);

    /** A 400x300 photo of one colour, as a file URI. */
    static Uri photo() throws IOException {
        // PNG is lossless, so decoded pixels keep exactly PHOTO; each call overwrites the same
        // photo.png.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static ActivityController<Effect_Activity> open() throws IOException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Effect_Activity.class)
                .putExtra("imageToShare-uri", photo().toString());
        // setup takes the screen through resume and makes it visible, so views are laid out when a
        // test starts.
        return Robolectric.buildActivity(Effect_Activity.class, intent).setup();
    }

    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void showsThePhotoFittedAndTogglesTheStrip() throws IOException {
        Effect_Activity activity = open().get();
        Bitmap shown = shown(activity.imageView);
        // The 400x300 photo is shown at 320x240, the same 4:3 ratio, and the rootRelative area
        // takes that size; (160,120) is its centre.
        assertEquals(320, shown.getWidth());
        assertEquals(240, shown.getHeight());
        assertEquals(PHOTO, shown.getPixel(160, 120));
        View area = activity.findViewById(R.id.rootRelative);
        assertEquals(320, area.getWidth());
        assertEquals(240, area.getHeight());

        // The effects strip starts hidden and each click of the effect button flips it.
        assertEquals(View.INVISIBLE, activity.effectsScroll.getVisibility());
        activity.effectButton.performClick();
        assertEquals(View.VISIBLE, activity.effectsScroll.getVisibility());
        activity.effectButton.performClick();
        assertEquals(View.INVISIBLE, activity.effectsScroll.getVisibility());
    }

    @Test
    public void aPhotoThatCannotBeOpenedClosesTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Effect_Activity.class)
                .putExtra("imageToShare-uri", "file:///sdcard/deleted.png");
        // A file URI with nothing behind it: the screen is expected to be finishing once setup
        // returns.
        assertTrue(Robolectric.buildActivity(Effect_Activity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void originalAndEachEffectGiveTheirOwnImage() throws IOException {
        // The top-left pixel of a (100,150,200) photo under each effect, by its filter's rule.
        int[][] expected = {
                {R.id.effect1, 64, 179, 255}, {R.id.effect2, 170, 150, 255}, {R.id.effect3, 120, 170, 200},
                {R.id.effect4, 92, 152, 212}, {R.id.effect5, 130, 180, 230}, {R.id.effect6, 100, 190, 255},
                {R.id.effect7, 150, 200, 250}, {R.id.effect8, 110, 250, 255}, {R.id.effect9, 130, 200, 200},
                {R.id.effect10, 180, 150, 250}, {R.id.effect11, 200, 200, 200}, {R.id.effect12, 100, 150, 255},
                {R.id.effect13, 200, 200, 200}, {R.id.effect14, 130, 150, 255}, {R.id.effect15, 22, 32, 43},
                {R.id.effect16, 159, 190, 221}, {R.id.effect17, 180, 150, 200}, {R.id.effect18, 100, 210, 200},
                {R.id.effect19, 200, 218, 235}, {R.id.effect20, 8, 223, 255}, {R.id.original, 100, 150, 200},
        };
        // Every row was worked from the plain photo, so the loop also checks that each click
        // filters the original, not the previous effect's output; the last row brings back the
        // photo itself.
        Effect_Activity activity = open().get();
        for (int[] effect : expected) {
            activity.findViewById(effect[0]).performClick();
            assertEquals(activity.getResources().getResourceEntryName(effect[0]),
                    Color.rgb(effect[1], effect[2], effect[3]), shown(activity.imageView).getPixel(0, 0));
        }
    }

    @Test
    public void doneSavesThePngAndReturnsItsUri() throws IOException {
        Effect_Activity activity = open().get();
        activity.doneButton.performClick();
        // The bar shows at once, before the save that completes only when the looper is idled.
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        shadowOf(getMainLooper()).idleFor(1, SECONDS);

        // Result code 3 is the one ChooseOption's onActivityResult takes as an edited photo.
        assertEquals(3, shadowOf(activity).getResultCode());
        File saved = new File(Uri.parse(shadowOf(activity).getResultIntent().getStringExtra("erase_image")).getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Boys Photo Editor"), saved.getParentFile());
        assertTrue(saved.getName().matches("Boys Photo Editor_\\d{1,3}\\.png"));
        assertEquals(PHOTO, BitmapFactory.decodeStream(new FileInputStream(saved)).getPixel(160, 150));
        // The saved path is registered with MediaStore through an insert that the shadow content
        // resolver records.
        assertEquals(saved.getPath(), shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DATA));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneNeitherReportsAFailedSaveNorOverwrites() throws IOException {
        // A file where the folder belongs makes the write fail: nothing is registered or returned.
        File folder = new File(Environment.getExternalStorageDirectory(), "Boys Photo Editor");
        // A plain file at the folder's path makes creating the folder, and so the write, fail.
        assertTrue(folder.createNewFile());
        Effect_Activity failing = open().get();
        failing.doneButton.performClick();
        shadowOf(getMainLooper()).idleFor(1, SECONDS);
        assertFalse(failing.isFinishing());
        assertEquals(View.INVISIBLE, failing.progressBar.getVisibility());
        assertTrue(shadowOf(failing.getContentResolver()).getInsertStatements().isEmpty());

        // With every N from 0 to 999 taken, the save takes a new name.
        assertTrue(folder.delete() && folder.mkdir());
        for (int n = 0; n < 1000; n++) {
            assertTrue(new File(folder, "Boys Photo Editor_" + n + ".png").createNewFile());
        }
        Effect_Activity saving = open().get();
        saving.doneButton.performClick();
        shadowOf(getMainLooper()).idleFor(1, SECONDS);
        // 1001 entries means one new file beside the thousand taken names, so none was
        // overwritten.
        assertEquals(1001, folder.list().length);
        assertTrue(new File(saving.savedUri.getPath()).length() > 0);
    }

    @Test
    public void backLeavesAndLeavingClearsTheCache() throws IOException {
        ActivityController<Effect_Activity> controller = open();
        File cached = new File(controller.get().getCacheDir(), "snapshot.png");
        assertTrue(cached.createNewFile());
        controller.get().backButton.performClick();
        assertTrue(controller.get().isFinishing());
        // The cache file is checked once the finishing screen has gone through pause, stop and
        // destroy.
        controller.pause().stop().destroy();
        assertFalse(cached.exists());
        // Nothing, not even the progress dots' tick, runs on after the screen is gone.
        shadowOf(getMainLooper()).idleFor(2, SECONDS);
        // Duration.ZERO as the next task time means nothing is left queued on the main looper.
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void eraserRoundTrip() throws IOException {
        Effect_Activity effect = open().get();
        // The eraser button saves the current image first, which needs the looper idled, then
        // starts ImageEraser for result with request code 2 and savedUri under image_Uri.
        effect.eraserButton.performClick();
        shadowOf(getMainLooper()).idleFor(1, SECONDS);
        IntentForResult toEraser = shadowOf(effect).getNextStartedActivityForResult();
        assertEquals(2, toEraser.requestCode);
        assertEquals(ImageEraser.class.getName(), toEraser.intent.getComponent().getClassName());
        assertEquals(effect.savedUri.toString(), toEraser.intent.getStringExtra("image_Uri"));

        ImageEraser eraser = Robolectric.buildActivity(ImageEraser.class, toEraser.intent).setup().get();
        ImageView view = eraser.eraseImage;
        // A 100-pixel horizontal drag through the middle of the view; MotionEvent.obtain takes
        // down time, event time, action, x, y and meta state.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x - 50, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + 50, y, 0));
        Bitmap erased = shown(view);
        int cx = erased.getWidth() / 2, cy = erased.getHeight() / 2;
        // The middle of the drag lands on the bitmap centre, which turns transparent, while a
        // pixel 60 above lies outside the stroke and keeps the photo colour.
        assertEquals(Color.TRANSPARENT, erased.getPixel(cx, cy));
        assertEquals(PHOTO, erased.getPixel(cx, cy - 60));

        eraser.findViewById(R.id.erase_done).performClick();
        assertEquals(2, shadowOf(eraser).getResultCode());
        // The eraser's result is handed to the effect screen as the framework would, with request
        // code 2.
        shadowOf(effect).receiveResult(toEraser.intent, 2, shadowOf(eraser).getResultIntent());
        Bitmap back = shown(effect.imageView);
        // Alpha 0 at the centre shows the transparency survives the trip back into the effect
        // screen's image.
        assertEquals(0, Color.alpha(back.getPixel(cx, cy)));
        assertEquals(PHOTO, back.getPixel(cx, cy - 60));
    }
}
