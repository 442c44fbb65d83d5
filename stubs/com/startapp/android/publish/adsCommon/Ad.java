// Stand-in for the StartApp ad SDK (not served): the ad that its load listener is told about.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
