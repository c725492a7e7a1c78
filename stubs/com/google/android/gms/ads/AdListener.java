// Stand-in for Google Mobile Ads' listener: a base class whose callbacks do nothing until overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * This is the only callback here; the library's class has several more.
     */
    public void onAdClosed() {
    }
}
