// Stand-in for the StartApp ad SDK (not served): the splash settings, taken and never shown.
package com.startapp.android.publish.ads.splash;

public class SplashConfig {

    public enum Theme {
        BLAZE, USER_DEFINED
    }

    public enum Orientation {
        AUTO
    }

    public enum MaxAdDisplayTime {
        SHORT
    }

    public enum MinSplashTime {
        SHORT
    }

    /**
     * Each setter ignores its argument and returns this, while StartApp's SplashConfig keeps the
     * value.
     */
    public SplashConfig setTheme(Theme theme) {
        return this;
    }

    public SplashConfig setAppName(String appName) {
        return this;
    }

    public SplashConfig setLogo(int logo) {
        return this;
    }

    public SplashConfig setOrientation(Orientation orientation) {
        return this;
    }

    public SplashConfig setMaxAdDisplayTime(MaxAdDisplayTime maxAdDisplayTime) {
        return this;
    }

    public SplashConfig setMinSplashTime(MinSplashTime minSplashTime) {
        return this;
    }

    public SplashConfig setCustomScreen(int customScreen) {
        return this;
    }
}
