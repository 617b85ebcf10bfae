// Stand-in for the AdMob SDK (no ad service can be had here): initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds
{
    public static void initialize(Context context, String applicationId)
    {
    }
}
