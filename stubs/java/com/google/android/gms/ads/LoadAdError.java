// Stands in for com.google.android.gms.ads.LoadAdError (play-services-ads): see AdError.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
