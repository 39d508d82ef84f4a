// Stands in for com.google.android.gms.ads.AdError (play-services-ads). The stand-in serves its
// ads locally and never fails, so no error is ever made.
package com.google.android.gms.ads;

public class AdError {
}
