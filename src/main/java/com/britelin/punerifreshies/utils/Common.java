/*
 * Static helpers shared by the screens: toasts, a single blocking progress dialog, error logging,
 * toolbar and status-bar styling, Glide image loading, a connectivity check and the current time
 * in three formats. The progress dialog is the only shared state, so each wait should pair
 * showProgressDialog with closeProgressDialog.
 */
package com.britelin.punerifreshies.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.britelin.punerifreshies.R;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Common {

    private static final String TAG = "Common";
    /**
     * Holds at most one dialog, and keeps the context it was built with until it is closed.
     */
    private static ProgressDialog progressDialog;

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showProgressDialog(Context context) {
        // Closing first means a second call replaces the earlier dialog, which would otherwise
        // stay on screen with nothing left to dismiss it.
        closeProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a repeated call does nothing and the
        // old context is released.
        progressDialog = null;
    }

    public static void sendCrashReport(Context context, String report) {
        // Only writes to the error log under the tag Common, prefixed with the caller's class
        // name.
        Log.e(TAG, context.getClass().getSimpleName() + ": " + report);
    }

    /*Sets the screen's toolbar up as its action bar, with a back arrow that closes the screen*/
    public static void setToolbar(AppCompatActivity activity, String title) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
        activity.setSupportActionBar(toolbar);
        // getSupportActionBar is non-null because setSupportActionBar ran just before. The layout
        // must contain a Toolbar with id toolbar, or the first line throws NullPointerException.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setTitle(title);
        changeToolbarFont(toolbar, activity);
        setSystemBarColor(activity, R.color.colorPrimary);
        toolbar.setNavigationOnClickListener(v -> activity.finish());
    }

    /*Shows the toolbar's title in bold*/
    public static void changeToolbarFont(Toolbar toolbar, Activity activity) {
        // Only TextView children that exist at call time are changed, so this must run after the
        // title is set.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    public static void setSystemBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    public static void displayImageOriginal(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    public static boolean isNetwork(Context context) {
        // getActiveNetworkInfo returns null when no network is active, and that counts as offline.
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getCurrentDate() {
        // A new formatter per call, because SimpleDateFormat is not thread-safe; Locale.ENGLISH
        // keeps Latin digits whatever the device language.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }

    /*The payment gateway's date format*/
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    /*The date and time in digits only, a transaction id*/
    public static String getCurrentDateTimeNo() {
        // Fourteen digits with one-second resolution, so two calls in the same second give the
        // same value.
        return new SimpleDateFormat("ddMMyyyyHHmmss", Locale.ENGLISH).format(new Date());
    }
}
