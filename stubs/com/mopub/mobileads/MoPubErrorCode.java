// Stand-in for the MoPub ad SDK (not served): error codes of a banner or interstitial that failed.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
