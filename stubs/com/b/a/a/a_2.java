// Stand-in for the ad preloader StartFragment makes (its library is not served): preloads nothing.
package com.b.a.a;

import android.app.Activity;

public class a_2 {

    public a_2(Activity activity) {
    }

    public void a() {
    }
}
