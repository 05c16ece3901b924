/*
 * Robolectric tests of ChooseOption as reached from the start screen: one follows a picked photo
 * through Effect_Activity and back to the result image, the other checks the grid of apps from a
 * downloaded list. open clicks the start button and builds ChooseOption from the intent that click
 * started, so each test goes through the real launch path.
 */
package com.alvovan.boysphotoeditor;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import unnamed.MainActivity;
import unnamed.MainActivityTest;

@RunWith(RobolectricTestRunner.class)
public class ChooseOptionTest {

    /** ChooseOption as the start screen's button opens it. */
    static ChooseOption open(MainActivity main) {
        main.findViewById(R.id.button_id).performClick();
        // getNextStartedActivity pops the intent the click recorded; setup takes the new screen
        // through create and resume.
        return Robolectric.buildActivity(ChooseOption.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void pickedPhotoIsEditedAndTheSavedImageShown() throws Exception {
        ChooseOption choose = open(MainActivityTest.start());
        choose.findViewById(R.id.pick_photo).performClick();
        IntentForResult pick = shadowOf(choose).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        Uri photo = EffectActivityTest.photo();
        // receiveResult calls onActivityResult with the request code pick was started with, here
        // PICK_PHOTO, so ChooseOption then starts Effect_Activity for result.
        shadowOf(choose).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        IntentForResult edit = shadowOf(choose).getNextStartedActivityForResult();
        assertEquals(Effect_Activity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(photo.toString(), edit.intent.getStringExtra("imageToShare-uri"));

        Effect_Activity effect = Robolectric.buildActivity(Effect_Activity.class, edit.intent).setup().get();
        effect.doneButton.performClick();
        // Done saves on the main looper, so the result code and intent exist only after it is
        // idled; they are then passed back unchanged.
        shadowOf(getMainLooper()).idleFor(1, SECONDS);
        shadowOf(choose).receiveResult(edit.intent, shadowOf(effect).getResultCode(), shadowOf(effect).getResultIntent());
        // (160,150) is the centre of the 400x300 photo.
        assertEquals(EffectActivityTest.PHOTO,
                ((BitmapDrawable) choose.resultImage.getDrawable()).getBitmap().getPixel(160, 150));
    }

    @Test
    public void gridListsTheDownloadedAppsAndACellOpensTheStore() throws Exception {
        ChooseOption choose = open(MainActivityTest.startWithAppList());
        GridView grid = choose.findViewById(R.id.app_grid);
        assertEquals(3, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(2, null, grid);
        assertEquals("Blue Collage", ((TextView) cell.findViewById(R.id.textView1)).getText().toString());
        cell.performClick();
        // The third cell's click opens the store page of that app's package.
        assertEquals("market://details?id=com.example.bluecollage", shadowOf(choose).getNextStartedActivity().getDataString());
    }
}
