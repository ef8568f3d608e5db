/*
 * Stand-in for Google Play services' availability check (not rebuilt here): it answers SUCCESS
 * unless a test's own call to setAvailability sets another code; its error dialog is a plain
 * dialog.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

    private static int availability = ConnectionResult.SUCCESS;

    private GooglePlayServicesUtil() {
    }

    public static void setAvailability(int code) {
        availability = code;
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return availability;
    }

    /**
     * Always a dialog, even for SUCCESS, where the real one gives null.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services is not available (" + errorCode + ")")
                .setPositiveButton("OK", null)
                .create();
    }
}
