// Stand-in for the AdMob SDK (no ad service can be had here): the banner size GameActivity asks
// for, as a height in dp.
package com.google.android.gms.ads;

public final class AdSize
{
    public static final AdSize SMART_BANNER = new AdSize(50);

    final int heightDp;

    private AdSize(int heightDp)
    {
        this.heightDp = heightDp;
    }
}
