/*
 * Both public checks go through check, which runs the callback at once when every permission in
 * its set is already granted. Otherwise it asks for the whole set under its own request code, 1
 * for camera and 2 for storage, either right away or from the OK action of an indefinite Snackbar
 * when Android says a rationale should be shown. The callback runs only on the granted path; after
 * a request, the outcome reaches the activity's onRequestPermissionsResult with that code.
 */
package com.draronor.landscape.couplephotoframes.pv4.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.draronor.landscape.couplephotoframes.pv4.R;
import com.draronor.landscape.couplephotoframes.pv4.fragments.StartFragment;

/**
 * Runs a callback once its permissions are granted; otherwise asks for them, first showing the
 * rationale in a Snackbar when one is due.
 */
public class PermissionUtils {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_STORAGE = 2;
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    /**
     * Storage asks for write and read together, and both must be granted before the callback runs.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * True only when every permission in the array is granted; an empty array gives true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void checkCameraPermission(Activity activity, View view, String rationale,
                                             StartFragment.ChooserPermissionCallback callback) {
        check(activity, view, rationale, CAMERA, REQUEST_CAMERA, callback);
    }

    public static void checkStoragePermission(Activity activity, View view, String rationale,
                                              StartFragment.ChooserPermissionCallback callback) {
        check(activity, view, rationale, STORAGE, REQUEST_STORAGE, callback);
    }

    private static void check(final Activity activity, View view, String rationale,
                              final String[] permissions, final int requestCode,
                              StartFragment.ChooserPermissionCallback callback) {
        if (hasPermissions(activity, permissions)) {
            callback.onPermissionGranted();
            return;
        }
        // One permission needing a rationale is enough to show it for the whole set.
        boolean rationaleDue = false;
        for (String permission : permissions) {
            rationaleDue |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (rationaleDue) {
            // The view may be null (no focus yet); the content view then anchors the Snackbar.
            View anchor = view != null ? view : activity.findViewById(android.R.id.content);
            Snackbar.make(anchor, rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Asked only after the user taps OK; the Snackbar stays until then.
                            ActivityCompat.requestPermissions(activity, permissions, requestCode);
                        }
                    })
                    .show();
        } else {
            // No rationale due, as on a first request or after the user chose not to be asked
            // again; in the latter case Android denies without showing a dialog.
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }
}
