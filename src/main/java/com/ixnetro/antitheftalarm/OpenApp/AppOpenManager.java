package com.ixnetro.antitheftalarm.OpenApp;

/**
 * The app-open ad's state, which the splash reads. The ads stand-in in stubs/ never fills an ad,
 * so no app-open ad shows and both flags stay false.
 */
public class AppOpenManager {

    /** An app-open ad was shown over the splash; the splash moves on when it is back. */
    public static boolean splashAdShown = false;
    /** An app-open ad is on the screen now. */
    public static boolean isShowingAd = false;
}
