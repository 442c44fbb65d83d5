/*
 * Application subclass that sets up process-wide state. attachBaseContext installs MultiDex before
 * onCreate runs. onCreate creates the AdsHelper singleton with the application context, publishes
 * this instance for getInstance, and builds appTitle. Volley requests go through one lazily
 * created queue, and each gets the same tag.
 */
package com.draronor.adsconfig;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.draronor.landscape.couplephotoframes.pv4.R;

public class AppController extends Application {

    private static final String TAG = AppController.class.getSimpleName();

    public static String appTitle = "";
    public static String appTag = "";
    private static AppController instance;
    private RequestQueue requestQueue;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AdsHelper.getInstance(getApplicationContext());
        instance = this;

        String packageName = getApplicationContext().getPackageName();
        // Takes the text after the last dot: "com.example.app" gives "app", so appTitle becomes
        // the app name, a space, then "app"; a name with no dot gives index -1 + 1 = 0 and keeps
        // the whole name.
        String packageSuffix = packageName.substring(packageName.lastIndexOf(".") + 1);

        appTitle = getResources().getString(R.string.app_name)+ " " + packageSuffix;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public RequestQueue getRequestQueue() {
        // Created on first use and then reused, so every request shares one queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request gets the class name as its tag, so all of them can be matched together,
        // for example by RequestQueue.cancelAll.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }
}
