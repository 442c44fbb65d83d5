// Replacement for the one Play Services helper the adapters call (not served): runs a task on the
// main thread.
package com.google.android.gms.internal;

import android.os.Handler;
import android.os.Looper;

public class zzahg {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
