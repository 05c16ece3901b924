package com.google.android.gms;

/**
 * Stand-in for the R class of the Google Play services library, which is not to be had here: only
 * the dialog theme that MainActivity's exit dialog names, pointing at the app's own style.
 */
public final class R {
    public static final class style {
        public static final int Theme_IAPTheme = com.alvovan.boysphotoeditor.R.style.Theme_IAPTheme;
    }
}
