/*
 * Opens the image whose URI string arrives as the "imageToShare-uri" extra, scales it to fit the
 * screen less a 100 dp strip, and lets the user apply one preset filter at a time, open an eraser
 * screen, or save. Each preset redraws originalBitmap into filteredBitmap and filters that, so
 * presets replace rather than stack, while backupBitmap keeps an unscaled copy for the original
 * view. The eraser and done buttons capture the rootRelative view and write it as a PNG through
 * saveBitmap, then read savedUri. The eraser passes that URI to ImageEraser and takes an edited
 * image back in onActivityResult, while done returns it to the caller with result code 3. When an
 * interstitial ad is loaded, each of the four button listeners shows it and runs its action only
 * after it closes, then requests a new one.
 */
package com.alvovan.boysphotoeditor;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import unnamed.BaseActivity;
import unnamed.BrightnessFilter;
import unnamed.ColorOverlayFilter;
import unnamed.ContrastFilter;
import unnamed.CurvePoint;
import unnamed.ImageFilter;
import unnamed.SaturationFilter;
import unnamed.ToneCurveFilter;
import unnamed.VignetteFilter;

public class Effect_Activity extends BaseActivity {

    ImageView imageView;
    HorizontalScrollView effectsScroll;
    /**
     * originalBitmap is what presets start from, filteredBitmap is the scratch render they filter,
     * backupBitmap is the copy shown for the original preset, and savedBitmap is the last capture.
     */
    Bitmap originalBitmap, filteredBitmap, backupBitmap, savedBitmap;
    /**
     * sourceUri comes from the launching intent. savedUri is set by saveBitmap and is null after a
     * failed write.
     */
    Uri sourceUri, savedUri;
    int filterState = 0;
    RelativeLayout rootLayout;
    /**
     * screenHeight already has the 100 dp strip taken off in onCreate. imageWidth and imageHeight
     * are the layout size given to rootLayout and imageView.
     */
    int screenHeight, screenWidth, imageWidth, imageHeight;
    float density;
    ImageButton backButton, effectButton, eraserButton, doneButton;
    LinearLayout progressBar;
    /**
     * Replaced by each loadInterstitialAd call, so the listeners always read the newest ad.
     */
    private InterstitialAd interstitialAd;

    static {
        // Loaded once when the class initializes. If the library can't be found, class
        // initialization fails with an UnsatisfiedLinkError before the activity is created.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Removes the cache directory's contents and the directory itself. Any exception is swallowed,
     * so a partial delete goes unreported.
     */
    public static void clearCache(Context context) {
        try {
            deleteRecursive(context.getCacheDir());
        } catch (Exception e) {
        }
    }

    /**
     * Deletes children depth first, then the directory. It returns false for null or for a path
     * that is neither a file nor a directory, and it stops at the first child that can't be
     * deleted, leaving the rest in place.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null) {
            if (fileOrDirectory.isDirectory()) {
                for (String aChildren : fileOrDirectory.list()) {
                    boolean success = deleteRecursive(new File(fileOrDirectory, aChildren));
                    if (!success)
                        return false;
                }
                return fileOrDirectory.delete();
            } else if (fileOrDirectory.isFile()) {
                return fileOrDirectory.delete();
            }
        }
        return false;
    }

    /**
     * Rebuilds filteredBitmap from originalBitmap so that each preset starts from the unfiltered
     * image. The view's drawable is drawn at its intrinsic size into a new mutable ARGB_8888
     * bitmap that the filter chain then works on.
     */
    public void loadDisplayBitmap() {
        imageView.setImageBitmap(originalBitmap);

        Drawable bitmapDrawable = imageView.getDrawable();
        filteredBitmap = Bitmap.createBitmap(bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(filteredBitmap);
        bitmapDrawable.draw(canvas);

    }

    /**
     * Picks a preset by the clicked view's id, and an unlisted id changes nothing. Every preset
     * except original first calls loadDisplayBitmap, then applies a one-filter ImageFilter chain
     * to filteredBitmap and shows the result.
     */
    public void applyFilter(View v) {
        switch (v.getId()) {

            case R.id.original:
                // Shows backupBitmap, which is the unscaled decode from onCreate, or the eraser's
                // result once onActivityResult has run.
                imageView.setImageBitmap(backupBitmap);
                break;

            case R.id.effect1:
                loadDisplayBitmap();
                ImageFilter filter1 = new ImageFilter();
                filter1.addFilter(new ContrastFilter(2.3f));
                imageView.setImageBitmap(filter1.apply(filteredBitmap));
                break;

            case R.id.effect2:
                loadDisplayBitmap();
                ImageFilter filter2 = new ImageFilter();
                filter2.addFilter(new ColorOverlayFilter(100, 0.7f, 0.0f, 1.0f));
                imageView.setImageBitmap(filter2.apply(filteredBitmap));
                break;

            case R.id.effect3:
                loadDisplayBitmap();
                ImageFilter filter3 = new ImageFilter();
                filter3.addFilter(new ColorOverlayFilter(100, 0.2f, 0.2f, 0.0f));

                imageView.setImageBitmap(filter3.apply(filteredBitmap));
                break;

            case R.id.effect4:
                loadDisplayBitmap();
                ImageFilter filter4 = new ImageFilter();
                filter4.addFilter(new SaturationFilter(1.2f));
                imageView.setImageBitmap(filter4.apply(filteredBitmap));
                break;

            case R.id.effect5:
                loadDisplayBitmap();
                ImageFilter filter5 = new ImageFilter();
                filter5.addFilter(new BrightnessFilter(30));
                imageView.setImageBitmap(filter5.apply(filteredBitmap));
                break;

            case R.id.effect6:
                loadDisplayBitmap();
                ImageFilter filter6 = new ImageFilter();
                filter6.addFilter(new ColorOverlayFilter(100, 0.0f, 0.4f, 1.0f));

                imageView.setImageBitmap(filter6.apply(filteredBitmap));
                break;

            case R.id.effect7:
                loadDisplayBitmap();
                ImageFilter filter7 = new ImageFilter();
                filter7.addFilter(new ColorOverlayFilter(100, 0.5f, 0.5f, 0.5f));
                imageView.setImageBitmap(filter7.apply(filteredBitmap));
                break;


            case R.id.effect8:
                loadDisplayBitmap();
                ImageFilter filter8 = new ImageFilter();
                filter8.addFilter(new ColorOverlayFilter(100, 0.1f, 1.0f, 0.8f));
                imageView.setImageBitmap(filter8.apply(filteredBitmap));
                break;

            case R.id.effect9:
                loadDisplayBitmap();
                ImageFilter filter9 = new ImageFilter();
                filter9.addFilter(new ColorOverlayFilter(100, 0.3f, 0.5f, 0.0f));
                imageView.setImageBitmap(filter9.apply(filteredBitmap));
                break;

            case R.id.effect10:
                loadDisplayBitmap();
                ImageFilter filter10 = new ImageFilter();
                filter10.addFilter(new ColorOverlayFilter(100, 0.8f, 0.0f, 0.5f));
                imageView.setImageBitmap(filter10.apply(filteredBitmap));
                break;

            case R.id.effect11:
                loadDisplayBitmap();
                ImageFilter filter11 = new ImageFilter();
                filter11.addFilter(new ColorOverlayFilter(100, 1.0f, 0.5f, 0.0f));
                imageView.setImageBitmap(filter11.apply(filteredBitmap));

                break;

            case R.id.effect12:
                loadDisplayBitmap();
                ImageFilter filter12 = new ImageFilter();
                filter12.addFilter(new ColorOverlayFilter(100, 0.0f, 0.0f, 1.0f));
                imageView.setImageBitmap(filter12.apply(filteredBitmap));

                break;

            case R.id.effect13:
                loadDisplayBitmap();
                ImageFilter filter13 = new ImageFilter();
                filter13.addFilter(new ColorOverlayFilter(100, 1.0f, 0.5f, 0.0f));
                imageView.setImageBitmap(filter13.apply(filteredBitmap));
                break;

            case R.id.effect14:
                loadDisplayBitmap();
                ImageFilter filter14 = new ImageFilter();
                filter14.addFilter(new ColorOverlayFilter(100, 0.3f, 0.0f, 0.8f));
                imageView.setImageBitmap(filter14.apply(filteredBitmap));
                break;

            case R.id.effect15:
                loadDisplayBitmap();
                ImageFilter filter15 = new ImageFilter();
                filter15.addFilter(new VignetteFilter(getApplicationContext(), 200));
                imageView.setImageBitmap(filter15.apply(filteredBitmap));
                break;

            case R.id.effect16:
                loadDisplayBitmap();
                ImageFilter filter16 = new ImageFilter();
                // One curve given through three points is passed as the first of four curve
                // arguments, with the other three null.
                filter16.addFilter(new ToneCurveFilter(new CurvePoint[]{new CurvePoint(0,0),new CurvePoint(100, 159),new CurvePoint(255, 255)}, null,null,null));
                imageView.setImageBitmap(filter16.apply(filteredBitmap));
                break;

            case R.id.effect17:
                loadDisplayBitmap();
                ImageFilter filter17 = new ImageFilter();
                filter17.addFilter(new ColorOverlayFilter(100, 0.8f, 0.0f, 0.0f));
                imageView.setImageBitmap(filter17.apply(filteredBitmap));
                break;

            case R.id.effect18:
                loadDisplayBitmap();
                ImageFilter filter18 = new ImageFilter();
                filter18.addFilter(new ColorOverlayFilter(100, 0.0f, 0.6f, 0.0f));
                imageView.setImageBitmap(filter18.apply(filteredBitmap));

                break;

            case R.id.effect19:
                loadDisplayBitmap();
                ImageFilter filter19 = new ImageFilter();
                filter19.addFilter(new ToneCurveFilter(new CurvePoint[]{new CurvePoint(0,0),new CurvePoint(100, 200),new CurvePoint(255, 255)}, null,null,null));
                imageView.setImageBitmap(filter19.apply(filteredBitmap));

                break;

            case R.id.effect20:
                loadDisplayBitmap();
                ImageFilter filter20 = new ImageFilter();
                filter20.addFilter(new ContrastFilter(4.3f));
                imageView.setImageBitmap(filter20.apply(filteredBitmap));

                break;



        }
    }

    /**
     * The drawing-cache copy is used only for the view's size. The returned bitmap comes from
     * drawing the view again into a fresh ARGB_8888 canvas, so it holds whatever imageView
     * currently shows, including a preset's result.
     */
    public Bitmap captureScreen() {
        View v = findViewById(R.id.rootRelative);
        v.setDrawingCacheEnabled(true);
        Bitmap cachedBitmap = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        Bitmap layerBitmap = Bitmap.createBitmap(cachedBitmap.getWidth(), cachedBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas bitmapCanvas = new Canvas(layerBitmap);
        v.draw(bitmapCanvas);
        return layerBitmap;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        switch (requestCode) {

            case 2:
                if (resultCode == 2) {
                    InputStream stream = null;
                    try {
                        stream = getContentResolver().openInputStream(Uri.parse(result.getStringExtra("erase_image")));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    Bitmap erased = BitmapFactory.decodeStream(stream);
                    try {
                        if (stream != null) stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // An eraser image that can't be read leaves the current picture as it is.
                    if (erased == null) {
                        break;
                    }
                    // The erased image becomes both the preset source and the backup, and the
                    // layout is resized to its pixel size. Unlike in onCreate, it is not passed
                    // through scaleBitmap.
                    originalBitmap = erased;
                    imageWidth = originalBitmap.getWidth();
                    imageHeight = originalBitmap.getHeight();

                    rootLayout.getLayoutParams().width = imageWidth;
                    rootLayout.getLayoutParams().height = imageHeight;

                    imageView.getLayoutParams().width = imageWidth;
                    imageView.getLayoutParams().height = imageHeight;

                    System.out.println("#### width" + imageWidth + "height_i" + imageHeight);

                    // The backup is a separate mutable copy, so presets built from originalBitmap
                    // never alter it.
                    backupBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
                    imageView.setImageBitmap(originalBitmap);

                }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Exceptions from hiding the action bar, such as when there is none, are ignored.
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
        }
        // Below API 16 the full-screen window flag is set directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_effect_);
        loadInterstitialAd();
        imageView = findViewById(R.id.imageView);
        effectsScroll = findViewById(R.id.effectsscroll);

        effectButton = findViewById(R.id.effect);
        eraserButton = findViewById(R.id.eraser);
        doneButton = findViewById(R.id.done);

        rootLayout = findViewById(R.id.rootRelative);

        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.INVISIBLE);

        // The extra must hold a URI string. The stream opened from it is closed before the bitmap
        // is used.
        sourceUri = Uri.parse(getIntent().getStringExtra("imageToShare-uri"));
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        {
            // The strip is 100 dp converted to pixels. For example, 1920 px at density 3 leaves
            // 1920 - 300 = 1620 px for the image.
            density = getResources().getDisplayMetrics().density;
            int black_strip_height = 100;
            screenHeight = (int) (screenHeight - black_strip_height * density);
        }
        InputStream stream = null;

        try {
            stream = getContentResolver().openInputStream(sourceUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        originalBitmap = BitmapFactory.decodeStream(stream);
        try {
            if (stream != null) stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A picture that can't be opened or decoded leaves nothing to edit, so the screen closes.
        if (originalBitmap == null) {
            finish();
            return;
        }

        imageWidth = originalBitmap.getWidth();
        imageHeight = originalBitmap.getHeight();

        System.out.println("#### width" + imageWidth + "height_i" + imageHeight);

        // The copy is taken before scaling, so the original preset shows the full-resolution
        // decode.
        backupBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
        originalBitmap = scaleBitmap(originalBitmap, screenWidth, screenHeight);

        // Layout sizes use the decoded dimensions, capped at those of the scaled bitmap, so a
        // picture larger than the screen is laid out at the size it is shown.
        imageWidth = Math.min(imageWidth, originalBitmap.getWidth());
        imageHeight = Math.min(imageHeight, originalBitmap.getHeight());
        rootLayout.getLayoutParams().width = imageWidth;
        rootLayout.getLayoutParams().height = imageHeight;

        imageView.getLayoutParams().width = imageWidth;
        imageView.getLayoutParams().height = imageHeight;
        imageView.setImageBitmap(originalBitmap);

        //initially the effects view is kept invisible
        effectsScroll.setVisibility(View.INVISIBLE);

        backButton = findViewById(R.id.back_to_go);

        // Each listener holds this activity and runs its action at once, or after the interstitial
        // closes when one is loaded.
        backButton.setOnClickListener(new BackListener(this));

        effectButton.setOnClickListener(new EffectsToggleListener(this));

        eraserButton.setOnClickListener(new EraserListener(this));

        doneButton.setOnClickListener(new SaveListener(this));

    }


    @Override
    protected void onDestroy() {
        // filteredBitmap is recycled on its own, but backupBitmap and originalBitmap are recycled
        // only when both are set. The cache is cleared before super.onDestroy, and the gc and
        // runFinalization calls are only requests to the runtime.
        Runtime.getRuntime().gc();

        if (filteredBitmap != null) {
            filteredBitmap.recycle();
            filteredBitmap = null;
        }
        if (backupBitmap != null && originalBitmap != null) {

            backupBitmap.recycle();
            originalBitmap.recycle();

            backupBitmap = null;
            originalBitmap = null;

        }
        clearCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();

        super.onDestroy();

    }

    /**
     * Each call replaces interstitialAd with a new object and starts loading it. The listeners
     * call this from onAdClosed so that the next action has a fresh ad to check.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice
                (getResources().getString(R.string.test_device_id)).build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Fits origin inside newWidth by newHeight while keeping its aspect ratio, scaling down or up,
     * and truncates the sizes to whole pixels. For example, 4000x3000 into 1080x1620 gives factors
     * 0.27 and 0.54, takes 0.27 and yields 1080x810. A 500x400 image gives 2.16 and 4.05 and
     * yields 1080x864.
     */
    public Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        float scaledWidth;
        float scaledHeight;
        if ((height == newHeight) && (width == newWidth)) {
            scaledWidth = newWidth;
            scaledHeight = newHeight;
        } else {
            float widthFactor = ((float) newWidth) / width;
            float heightFactor = ((float) newHeight) / height;
            // keep the aspect ratio by using the smaller scale factor
            widthFactor = widthFactor >= heightFactor ? heightFactor : widthFactor;
            heightFactor = widthFactor;
            scaledWidth = width * widthFactor;
            scaledHeight = heightFactor * height;
        }
        return Bitmap.createScaledBitmap(origin, (int) scaledWidth, (int) scaledHeight, true);
    }

    /**
     * Writes a PNG to <external storage>/<app_name>/<app_name>_N.png, with N drawn from 0 to 999
     * and raised past every name already taken, so no older file is replaced. Only a fully written
     * file is registered and set as savedUri; when writing fails savedUri is null. For a null or
     * recycled bitmap nothing is written and savedUri keeps its previous value.
     */
    public void saveBitmap(Bitmap bitmap) {
        File bitmapFile;
        if (bitmap != null && !bitmap.isRecycled()) {
            String imageFileName;
            File storageDir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }
            // For example, if n is 41 and files _41 and _42 exist, the loop stops on _43. The
            // number can pass 999 when the names above it are taken.
            int n = new Random().nextInt(1000);
            do {
                imageFileName = String.format("%s_%d.png", getResources().getString(R.string.app_name), n);
                bitmapFile = new File(storageDir, imageFileName);
                n++;
            } while (bitmapFile.exists());

            // A file that took the chosen name since it was checked is deleted and recreated empty
            // before being written.
            if (bitmapFile.exists()) {
                if (bitmapFile.delete()) {
                    try {
                        bitmapFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            FileOutputStream out = null;
            boolean written = false;
            try {
                out = new FileOutputStream(bitmapFile);
                try {
                    written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If close throws after a successful compress, the catch below still marks the
                // write as failed.
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                written = false;
            } catch (Throwable error) {
                error.printStackTrace();
            }
            // A failed write is neither registered nor handed on. Callers read savedUri right
            // after this call, and a null one tells them that nothing was saved.
            if (!written) {
                savedUri = null;
                return;
            }
            // The file's path is recorded in the DATA column so the media store lists it. savedUri
            // itself is a file URI built from that path, not the row that insert returns.
            ContentValues image = new ContentValues(3);
            image.put(MediaStore.Images.Media.TITLE, "menhairstylepro");
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            image.put(MediaStore.Images.Media.DATA, bitmapFile.getAbsolutePath());
            savedUri = Uri.fromFile(bitmapFile.getAbsoluteFile());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        }

    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed runs straight away whether or not an ad is shown, so the ad never
        // holds back leaving the screen. Closing the ad only starts a new load.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitialAd();

                }
            });
            interstitialAd.show();

        }
        super.onBackPressed();
    }

    /**
     * Defers the back action until the ad closes, then goes through onBackPressed, which checks
     * the ad again.
     */
    class BackListener implements View.OnClickListener {

        final Effect_Activity activity;

        BackListener(Effect_Activity ac) {
            activity = ac;
        }

        @Override
        public void onClick(View v) {

            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                        activity.onBackPressed();

                    }
                });
                interstitialAd.show();

            } else {
                activity.onBackPressed();
            }
        }
    }

    /**
     * Toggles the effects strip between visible and invisible, tinting the effect button red while
     * it is open and #212121 while it is closed. When an ad is loaded, the same toggle runs after
     * the ad closes.
     */
    class EffectsToggleListener implements View.OnClickListener {

        final Effect_Activity activity;

        EffectsToggleListener(Effect_Activity ac) {
            activity = ac;
        }

        @Override
        public void onClick(View v) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                        if (activity.effectsScroll.getVisibility() == View.INVISIBLE) {
                            activity.effectsScroll.setVisibility(View.VISIBLE);
                            activity.effectButton.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
                        } else {
                            activity.effectsScroll.setVisibility(View.INVISIBLE);
                            activity.effectButton.setColorFilter(Color.parseColor("#212121"), PorterDuff.Mode.MULTIPLY);
                        }
                    }
                });
                interstitialAd.show();

            } else {
                if (activity.effectsScroll.getVisibility() == View.INVISIBLE) {
                    activity.effectsScroll.setVisibility(View.VISIBLE);
                    activity.effectButton.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
                } else {
                    activity.effectsScroll.setVisibility(View.INVISIBLE);
                    activity.effectButton.setColorFilter(Color.parseColor("#212121"), PorterDuff.Mode.MULTIPLY);

                }
            }
        }
    }

    /**
     * Sets filterState to 2, tints the eraser button and shows the progress bar, then runs
     * EraserRunnable one second later through a Handler on the thread that handled the click.
     */
    class EraserListener implements View.OnClickListener {

        final Effect_Activity activity;

        EraserListener(Effect_Activity ac) {
            activity = ac;
        }

        @Override
        public void onClick(View v) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                        activity.filterState = 2;

                        activity.eraserButton.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
                        activity.progressBar.setVisibility(View.VISIBLE);

                        new Handler().postDelayed(new EraserRunnable(EraserListener.this), 1000);

                    }
                });
                interstitialAd.show();

            } else {
                activity.filterState = 2;

                activity.eraserButton.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
                activity.progressBar.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new EraserRunnable(this), 1000);
            }

        }

        class EraserRunnable implements Runnable {

            final EraserListener listener;

            EraserRunnable(EraserListener eraserListener) {
                this.listener = eraserListener;
            }

            @Override
            public void run() {
                // Captures and saves the current view, then starts ImageEraser with the saved
                // file's URI as "image_Uri" under request code 2, which onActivityResult answers.
                // The tint and progress bar are reset whether or not the save worked.
                listener.activity.savedBitmap = listener.activity.captureScreen();
                listener.activity.saveBitmap(listener.activity.savedBitmap);

                // A failed save opens no eraser.
                if (listener.activity.savedUri != null) {
                    Intent eraser = new Intent(listener.activity, ImageEraser.class);
                    eraser.putExtra("image_Uri", listener.activity.savedUri.toString());
                    listener.activity.startActivityForResult(eraser, 2);
                }
                listener.activity.eraserButton.setColorFilter(Color.parseColor("#212121"), PorterDuff.Mode.MULTIPLY);
                listener.activity.progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Saves the current snapshot and finishes with result code 3, passing the file URI as
     * "erase_image". When the save fails the screen stays open.
     */
    class SaveListener implements View.OnClickListener {

        final Effect_Activity activity;

        SaveListener(Effect_Activity ac) {
            activity = ac;
        }

        @Override
        public void onClick(View view) {

            // The progress bar is shown before the one-second delay. The ad check happens only
            // when SaveRunnable runs.
            activity.progressBar.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new SaveRunnable(this), 1000);
        }

        class SaveRunnable implements Runnable {

            final SaveListener parent;

            SaveRunnable(SaveListener saveListener) {
                this.parent = saveListener;
            }

            @Override
            public void run() {
                // With an ad loaded, the capture, save and finish wait until the ad closes.
                // Otherwise the same steps run at once.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            parent.activity.savedBitmap = parent.activity.captureScreen();
                            parent.activity.saveBitmap(parent.activity.savedBitmap);
                            // A failed save returns nothing, and the screen stays open.
                            if (parent.activity.savedUri == null) {
                                parent.activity.progressBar.setVisibility(View.INVISIBLE);
                                return;
                            }
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("erase_image", parent.activity.savedUri.toString());
                            // Result code 3 carries the URI under "erase_image", the same key that
                            // onActivityResult here reads for result code 2.
                            parent.activity.setResult(3, returnIntent);
                            parent.activity.progressBar.setVisibility(View.INVISIBLE);

                            parent.activity.finish();

                        }
                    });
                    interstitialAd.show();

                } else {
                    parent.activity.savedBitmap = parent.activity.captureScreen();
                    parent.activity.saveBitmap(parent.activity.savedBitmap);
                    if (parent.activity.savedUri == null) {
                        parent.activity.progressBar.setVisibility(View.INVISIBLE);
                        return;
                    }
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("erase_image", parent.activity.savedUri.toString());

                    parent.activity.setResult(3, returnIntent);
                    parent.activity.progressBar.setVisibility(View.INVISIBLE);

                    parent.activity.finish();
                }

            }
        }
    }


}
