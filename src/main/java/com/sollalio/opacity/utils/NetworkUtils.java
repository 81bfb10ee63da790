package com.sollalio.opacity.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Network check made before every API call. The callers do nothing when it returns false, so the
 * user is told here, when showMessage is true.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context, boolean showMessage) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean available = info != null && info.isConnected();
        if (!available && showMessage) {
            Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
        }
        return available;
    }
}
