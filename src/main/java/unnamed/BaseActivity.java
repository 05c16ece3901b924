package unnamed;

import android.support.v7.app.AppCompatActivity;

/**
 * Common base of the app's screens; AppCompat gives them getSupportActionBar().
 */
public class BaseActivity extends AppCompatActivity {
}
