// Stand-in for the StartApp ad SDK (not served): an empty 3D banner view that never shows an ad.
package com.startapp.android.publish.ads.banner.banner3d;

import android.content.Context;
import android.widget.FrameLayout;

public class Banner3D extends FrameLayout {

    public Banner3D(Context context) {
        super(context);
    }
}
