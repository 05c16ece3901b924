package com.alvovan.boysphotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.BaseActivity;

/**
 * Opened by Effect_Activity with an image's URI string under "image_Uri". A finger erases the
 * image under it (those pixels become transparent); done saves the result as a PNG and returns
 * its URI string under "erase_image" with result code 2.
 */
public class ImageEraser extends BaseActivity {

    /** Radius of the erased spot under the finger, in dp on screen. */
    static final float ERASE_RADIUS_DP = 20;

    ImageView eraseImage;
    Bitmap bitmap;
    final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    float[] lastPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_eraser);
        eraseImage = findViewById(R.id.erase_image);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeCap(Paint.Cap.ROUND);

        InputStream image = null;
        try {
            image = getContentResolver().openInputStream(Uri.parse(getIntent().getStringExtra("image_Uri")));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bitmap = BitmapFactory.decodeStream(image).copy(Bitmap.Config.ARGB_8888, true);
        eraseImage.setImageBitmap(bitmap);

        eraseImage.setOnTouchListener(new EraseTouchListener());
        findViewById(R.id.erase_done).setOnClickListener(new DoneListener());
    }

    class EraseTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Maps the finger from view to bitmap coordinates through the inverse of the image's
            // display matrix, so the spot lands under the finger at any scale.
            Matrix toBitmap = new Matrix();
            eraseImage.getImageMatrix().invert(toBitmap);
            float[] point = {event.getX(), event.getY()};
            toBitmap.mapPoints(point);
            eraser.setStrokeWidth(2 * toBitmap.mapRadius(ERASE_RADIUS_DP * getResources().getDisplayMetrics().density));
            // A round-capped line from the last point, so a fast drag leaves no gaps.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastPoint = point;
            }
            new Canvas(bitmap).drawLine(lastPoint[0], lastPoint[1], point[0], point[1], eraser);
            lastPoint = point;
            eraseImage.invalidate();
            return true;
        }
    }

    class DoneListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The cache directory is cleared when the effect screen is left.
            File erased = new File(getCacheDir(), "erased.png");
            try (FileOutputStream out = new FileOutputStream(erased)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Intent result = new Intent();
            result.putExtra("erase_image", Uri.fromFile(erased).toString());
            setResult(2, result);
            finish();
        }
    }
}
