/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no registry
 * here serves. It never fills an ad: every load reports a failure.
 */
package com.google.android.gms.ads;

public class AdError {
}
