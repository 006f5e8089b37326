// Stand-in for Google Mobile Ads' listener: the screens override onAdClosed.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
