// Stand-in for AdMob's OnInitializationCompleteListener (not served): the callback the app passes.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
