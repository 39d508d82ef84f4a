// Stands in for com.google.ads.mediation.admob.AdMobAdapter (play-services-ads): the app uses
// only its class, as the key of the AdMob network extras (npa).
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
