/*
 * The app's start screen. The start button opens ChooseOption, storage permissions are requested
 * on creation, and two AsyncTasks download a demo file and an exit-ad app list into external
 * storage from URLs in string resources. Pressing back checks connectivity with a blocking ping.
 * With a connection it reloads the exit list, and a second later ExitRetryTask shows a dialog
 * listing those apps over a black backdrop view, blackbg; otherwise the activity finishes. The
 * appTitles, appPackages and appImageUrls arrays are filled in ExitAdLoader on the main thread,
 * and ExitGridAdapter and AppItemClickListener index them by grid position.
 */
package unnamed;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvovan.boysphotoeditor.ChooseOption;
import com.google.android.gms.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class MainActivity extends BaseActivity {

    ImageButton startButton;
    Dialog exitDialog;
    Context context;
    Button blackbg;
    String demoUrl;
    /**
     * Set to true only when the write request with code 51 is granted. Nothing here resets it to
     * false.
     */
    boolean storageGranted;


    String exitAdUrl;
    /**
     * Parallel arrays in which index i of each describes the same app. They stay null until an
     * exit list has been read, and showExitDialog decides between grid and hint by checking
     * appPackages for null.
     */
    String appTitles[],appPackages[],appImageUrls[];
    /**
     * Records whether the dialog reported itself as showing right after show(). It is only printed
     * in onBackPressed.
     */
    boolean exitAdVisible;
    /**
     * Runtime permissions start at API 23 (M); below that, the install-time grant applies and the
     * method returns true. From M on, false means a request has just been started, and its answer
     * arrives later in onRequestPermissionsResult under reqCode.
     */
    private boolean requestReadStoragePermission(int reqCode) {
        boolean flag=true;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                flag=false;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},reqCode);
            }else {

                flag=true;
            }
        }else {

            flag=true;
        }

        return flag;
    }
    /**
     * Same pattern as the read request, for write access. onCreate passes code 51, which is the
     * only code onRequestPermissionsResult handles.
     */
    private boolean requestWriteStoragePermission(int reqCode) {
        boolean flag=true;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                flag=false;
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},reqCode);

            }else {
                flag=true;
            }
        }else {
            flag=true;
        }
        return flag;
    }

    /**
     * Builds a new Dialog on every call and replaces the exitDialog reference. ExitRetryTask shows
     * blackbg just before calling this, and the dismiss listener hides it again.
     */
    public void showExitDialog(){
        // R here is the imported library R class, so the theme comes from that library's
        // resources. Layouts and view ids are taken from the app's R by full name.
        exitDialog = new Dialog(context, R.style.Theme_IAPTheme);
        exitDialog.setContentView(com.alvovan.boysphotoeditor.R.layout.exitdialogbox);
        Button yesButton=exitDialog.findViewById(com.alvovan.boysphotoeditor.R.id.dialogButtonyes);
        Button noButton=exitDialog.findViewById(com.alvovan.boysphotoeditor.R.id.dialogButton_no);
        GridView gridView=exitDialog.findViewById(com.alvovan.boysphotoeditor.R.id.gridView1);
        TextView toplayout=exitDialog.findViewById(com.alvovan.boysphotoeditor.R.id.toplayout);
        TextView enableinternet=exitDialog.findViewById(com.alvovan.boysphotoeditor.R.id.enableinternet);
        enableinternet.setVisibility(View.INVISIBLE);
        gridView.setVisibility(View.INVISIBLE);

        // Loaded from assets each time the dialog is built. createFromAsset throws if the font
        // file is missing.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/MyriadPro-Cond.otf");
        toplayout.setTypeface(tf);
        enableinternet.setTypeface(tf);
        yesButton.setTypeface(tf);
        noButton.setTypeface(tf);

        // Until an exit list has been read, appPackages is null, so the hint asking for a
        // connection is shown instead of the grid.
        if (appPackages == null){
            enableinternet.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.INVISIBLE);
        } else {
            enableinternet.setVisibility(View.INVISIBLE);
            gridView.setVisibility(View.VISIBLE);
            // The adapter and the click listener read the activity's arrays on each call instead
            // of keeping copies. A later load that replaces the arrays therefore changes what new
            // cells and taps use.
            gridView.setAdapter(new ExitGridAdapter(this, this));
            gridView.setOnItemClickListener(new AppItemClickListener(this));
        }

        exitDialog.setOnDismissListener(new ExitDismissListener(this));
        yesButton.setOnClickListener(new ExitButtonListener(this));
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // cancel() also fires the dismiss listener, which hides blackbg as well.
                exitDialog.cancel();

            blackbg.setVisibility(View.INVISIBLE);
            }
        });
        exitDialog.show();
        if (exitDialog.isShowing()){
            exitAdVisible = true;
        } else {
            exitAdVisible = false;
        }
    }


    /**
     * Runs one ping and blocks the calling thread until the process exits; ping's -w deadline ends
     * it two seconds after it starts sending. Exit status 0 gives true and any other status gives
     * false. If starting or waiting throws, the result is null.
     */
    public Boolean hasInternetAccess() {
        // Callers test the result with Boolean.TRUE.equals, so this null counts the same as false.
        Boolean returnValue = null;
        try {
            // Both callers, onBackPressed and ExitRetryTask, run on the main thread, so one back
            // press can wait through two pings before the dialog appears.
            Process ping = Runtime.getRuntime().exec("ping -c 1 -w 2 www.google.com");

            // waitFor returns the exit status, and ping exits with 0 only when a reply arrived.
            if (ping.waitFor() == 0) {
                returnValue = true;
                System.out.println("Internet access");
            } else {
                returnValue = false;
                System.out.println("No Internet access");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    @Override
    public void onBackPressed() {
        System.out.println("isExitAdVisible B" + exitAdVisible);

        // With no reachable network, or no answer from the check, back simply closes the activity.
        if (!Boolean.TRUE.equals(hasInternetAccess())) {
            finish();
        } else{
            // The backdrop is hidden when no dialog exists yet or while one is still open. If a
            // dialog exists but is not showing, blackbg is left as it is.
            if (exitDialog == null){
                blackbg.setVisibility(View.INVISIBLE);
            } else if (exitDialog.isShowing()){

                blackbg.setVisibility(View.INVISIBLE);
            }

            // Starts a new download of the exit list without waiting for it. After 1000 ms
            // ExitRetryTask checks connectivity again and shows the dialog, which may still use
            // the arrays from an earlier load.
            loadExitAd();
            new Handler().postDelayed(new ExitRetryTask(this), 1000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {

            // getSupportActionBar returns null when the theme has no action bar, and the catch
            // absorbs the resulting exception.
            getSupportActionBar().hide();
        }
        catch (Exception e) {}

        // Below API 16, fullscreen is set through window flags here and again after the listeners
        // are attached. On every version the flag is added once the content view is set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }


        setContentView(com.alvovan.boysphotoeditor.R.layout.activity_main);
        // Codes 51 and 1 tell the two answers apart. Both requests are started back to back
        // without waiting for the first answer.
        requestWriteStoragePermission(51);
        requestReadStoragePermission(1);

        startButton = findViewById(com.alvovan.boysphotoeditor.R.id.button_id);
        // The downloads run on a worker thread and read demoUrl and exitAdUrl there.
        demoUrl = getString(com.alvovan.boysphotoeditor.R.string.demo_url);
        exitAdUrl = getString(com.alvovan.boysphotoeditor.R.string.exit_ad_url);
        // execute() uses AsyncTask's serial executor, so the ExitAdLoader started by loadExitAd
        // below runs only after this download finishes or fails.
        new DemoLoader(this).execute();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        startButton.setOnClickListener(new StartButtonListener());
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // showExitDialog builds its Dialog from this field, so it must be set before any back
        // press reaches that method.
        context=this;
        blackbg=findViewById(com.alvovan.boysphotoeditor.R.id.blank);
        // blackbg is a Button used as a full black backdrop. It stays hidden until ExitRetryTask
        // shows the dialog.
        blackbg.setBackgroundColor(Color.BLACK);
        blackbg.setVisibility(View.INVISIBLE);

        // Loads the exit list at startup so the arrays can be ready by the first back press.
        loadExitAd();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[],int[] grantResults) {
        switch (requestCode) {
            case 51: {
                // Each request asks for a single permission, so index 0 carries the result. A
                // cancelled request gives empty arrays and counts as not granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Environment.getExternalStorageDirectory().canWrite();
                    storageGranted=true;


                } else {

                    // LENGTH_INDEFINITE keeps the bar on screen until its action is tapped or
                    // another snackbar replaces it.
                    Snackbar s= Snackbar
                            .make(findViewById(android.R.id.content),"App Requires Storage Permissions Please Enable it", Snackbar.LENGTH_INDEFINITE)
                            .setAction("ENABLE", new StoragePermissionListener());

                    s.setActionTextColor(Color.RED);
                    // Changing message text color
                    View snackbarView = s.getView();
                    // Finds the snackbar's message TextView through the id snackbar_text, resolved
                    // from the app's R.
                    TextView textView = snackbarView.findViewById(com.alvovan.boysphotoeditor.R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    s.show();
                }

            }
        }
    }

    /**
     * Opens this app's page in system settings, where the user can grant storage access by hand.
     * NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS start settings as a separate task that leaves
     * no back-stack or recents entry once closed.
     */
    class StoragePermissionListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {


            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
        }
    }

    /**
     * An AsyncTask instance can run only once, so every call creates a new ExitAdLoader.
     */
    public void loadExitAd(){
        System.out.println("++++++++Entered");
        new ExitAdLoader(this).execute();
    }

    class StartButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(getApplicationContext(), ChooseOption.class));
        }
    }

    /*

    DEMO TASK

     */

    public class DemoLoader extends AsyncTask<String, String, URLConnection> {

        /**
         * Held so the worker thread can read demoUrl. The task keeps the activity reachable until
         * it ends.
         */
        final MainActivity activity;

        public DemoLoader(MainActivity activity) {
            this.activity = activity;
        }

        /**
         * Runs on a worker thread. The execute arguments pass through unused, and onCreate passes
         * none; the URL comes from activity.demoUrl.
         */
        @Override
        protected URLConnection doInBackground(String... aurl) {
            return fetchDemo(aurl);
        }

        @Override
        protected void onPostExecute(URLConnection result) {
            // Runs on the main thread after the download. The result is always null, because
            // downloadDemoFile returns null on every path.
            handleDemoResult(result);
        }

        protected URLConnection fetchDemo(String... aurl) {
            return downloadDemoFile(aurl);
        }

        protected URLConnection downloadDemoFile(String... aurl) {
            try {
                // A malformed URL string throws MalformedURLException from the URL constructor,
                // which is caught below before any file is touched.
                HttpURLConnection connection = (HttpURLConnection) new URL(activity.demoUrl).openConnection();

                connection.connect();

                connection.getContentLength();

                //erase existing file
                File myFile = new File(Environment.getExternalStorageDirectory(), "2131099712" + "Demo" + ".xml");

                // A failed delete is only logged; the FileOutputStream opened below truncates the
                // old contents anyway. If reading fails partway, the file keeps only the bytes
                // written so far.
                if (myFile.exists()) {
                    if (myFile.delete()) {
                        System.out.println("file Deleted :" );
                    } else {
                        System.out.println("file not Deleted :" );
                    }
                }

                myFile.createNewFile();



                FileOutputStream fos = new FileOutputStream(myFile);
                InputStream is = connection.getInputStream();

                byte[] buffer = new byte[1024];
                int len1 = 0;

                // read returns -1 at end of stream, which ends the loop. For example, a 2500-byte
                // body is written in chunks of 1024, 1024 and 452 bytes.
                while ((len1 = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, len1);
                }
                fos.close();
                is.close();
                connection.disconnect();


            } catch (MalformedURLException e) {

                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;

        }

        protected void onDemoDownloaded(URLConnection result) {
        }

        protected void handleDemoResult(URLConnection result) {
            onDemoDownloaded(result);
        }
    }


public class ExitAdLoader extends AsyncTask<String, String, URLConnection> {

    /**
     * Held so doInBackground can read exitAdUrl and onPostExecute can write the three arrays back
     * to the activity.
     */
    final MainActivity activity;

    public ExitAdLoader(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected URLConnection doInBackground(String... aurl) {
        // Same download as DemoLoader, but into the exitadd file. onPostExecute then reads that
        // file on the main thread.
        return fetchExitAd(aurl);
    }

    @Override
    protected void onPostExecute(URLConnection result) {
        // Runs on the main thread, the same thread the grid adapter reads the arrays on, so the
        // assignments never happen while a cell is being drawn.
        handleExitAdResult(result);
    }

    protected URLConnection fetchExitAd(String... aurl) {
        return downloadExitAdFile(aurl);
    }

    protected URLConnection downloadExitAdFile(String... aurl) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(activity.exitAdUrl).openConnection();

            connection.connect();

            connection.getContentLength();

            //erase existing file
            File myFile = new File(Environment.getExternalStorageDirectory(), "2131099712" + "exitadd" + ".xml");

            if (myFile.exists()) {
                if (myFile.delete()) {
                    System.out.println("file Deleted :" );
                } else {
                    System.out.println("file not Deleted :" );
                }
            }

            myFile.createNewFile();



            FileOutputStream fos = new FileOutputStream(myFile);
            InputStream is = connection.getInputStream();

            byte[] buffer = new byte[1024];
            int len1 = 0;

            while ((len1 = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len1);
            }
            fos.close();
            is.close();
            connection.disconnect();


        } catch (MalformedURLException e) {

            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Reads the downloaded list into AppCatalog and the exit dialog's arrays. With no readable
     * file, or one that lists no app, the arrays stay as they were, so the dialog shows its
     * connection hint.
     */
    protected void onExitAdDownloaded(URLConnection result) {
        // The file is read whether or not this download succeeded, so a failed fetch can still
        // load a list saved by an earlier run.
        if (AppCatalog.load(new File(Environment.getExternalStorageDirectory(), "2131099712" + "exitadd" + ".xml"))) {
            // toArray(new String[0]) returns a new array sized to the list, so later changes to
            // AppCatalog's lists do not reach these arrays.
            activity.appTitles = AppCatalog.appTitles.toArray(new String[0]);
            activity.appPackages = AppCatalog.appPackages.toArray(new String[0]);
            activity.appImageUrls = AppCatalog.appImageUrls.toArray(new String[0]);
        }
    }

    protected void handleExitAdResult(URLConnection result) {
        onExitAdDownloaded(result);
    }
}

    /**
     * Posted with a one-second delay from onBackPressed. It checks connectivity again, because the
     * connection may have dropped in that second.
     */
    class ExitRetryTask implements Runnable {

        final MainActivity activity;

        ExitRetryTask(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // With access, the backdrop is shown first and the dialog then appears over it.
            // Without access, another exit-list load is started and the activity finishes.
            if (Boolean.TRUE.equals(hasInternetAccess())) {
                blackbg.setVisibility(View.VISIBLE);
                showExitDialog();
            }else{
                loadExitAd();
                finish();
            }
        }
    }

    /**
     * Runs on every dismissal, whether from the No button, cancel by the back key or a touch
     * outside, or a direct dismiss. Closing the dialog by any route therefore hides the backdrop.
     */
    class ExitDismissListener implements DialogInterface.OnDismissListener {

        final MainActivity activity;

        ExitDismissListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            blackbg.setVisibility(View.INVISIBLE);
        }
    }

    class ExitButtonListener implements View.OnClickListener {

        final MainActivity activity;

        ExitButtonListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // finish() only schedules the activity's close, so hiding the backdrop afterwards
            // still runs.
            finish();
            blackbg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * position indexes appPackages directly, so it must follow the cell order ExitGridAdapter
     * produces. When no app handles the market: URI, the https store page opens instead.
     */
    class AppItemClickListener implements AdapterView.OnItemClickListener {

        final MainActivity activity;

        AppItemClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + activity.appPackages[position])));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.appPackages[position])));
            }

        }
    }






    /**
     * getCount reads appPackages.length, while getView indexes appTitles and appImageUrls. All
     * three arrays must therefore share a length, or getView throws
     * ArrayIndexOutOfBoundsException.
     */
    public class ExitGridAdapter extends BaseAdapter{

        final MainActivity activity;

        /**
         * Fetched the first time a cell has to be inflated.
         */
        LayoutInflater inflater = null;
        private Context context;

        public ExitGridAdapter(MainActivity activity, Context c) {
            this.activity = activity;
            context = c;
        }

        @Override
        public int getCount() {
            return activity.appPackages.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ExitGridViewHolder {

            RelativeLayout layout;
            ImageView icon;
            TextView title;
            final ExitGridAdapter adapter;

            public ExitGridViewHolder(ExitGridAdapter adapter) {
                this.adapter = adapter;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup p) {

            // Reuses convertView when the grid offers one and inflates a new cell otherwise. In
            // both cases every field is set again, so a recycled cell shows its new position.
            if(convertView == null){

                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(com.alvovan.boysphotoeditor.R.layout.gridimagelist, null);


            }

            ExitGridViewHolder gridViewHolder = new ExitGridViewHolder(this);

            //icon
            gridViewHolder.layout = convertView.findViewById(com.alvovan.boysphotoeditor.R.id.layout_shape);

            gridViewHolder.icon = convertView.findViewById(com.alvovan.boysphotoeditor.R.id.imageView1);



            gridViewHolder.title = convertView.findViewById(com.alvovan.boysphotoeditor.R.id.textView1);
            gridViewHolder.title.setText(activity.appTitles[position]);
            // The font is loaded from assets again for each cell drawn.
            Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/MyriadPro-Cond.otf");
            gridViewHolder.title.setTypeface(tf);
            // The launcher icon is shown until the image arrives. fit() waits for the ImageView's
            // measured size and resizes to it, and centerCrop fills the view, cropping the
            // overflow.
            Picasso
                    .with(context)
                    .load(activity.appImageUrls[position])
                    .placeholder(com.alvovan.boysphotoeditor.R.mipmap.ic_launcher)
                    .fit()
                    .centerCrop()
                    .into(gridViewHolder.icon);

            return convertView;
        }
    }

}
