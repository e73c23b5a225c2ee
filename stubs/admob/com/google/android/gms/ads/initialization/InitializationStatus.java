// Stand-in for AdMob's InitializationStatus (not served): the type the app's listener receives.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
