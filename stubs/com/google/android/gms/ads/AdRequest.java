// Stand-in for the AdMob SDK (no ad service can be had here): a request with nothing to ask for,
// since the stand-in banner loads nothing.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest
{
    public static final class Builder
    {
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras)
        {
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean tag)
        {
            return this;
        }

        public Builder addTestDevice(String deviceId)
        {
            return this;
        }

        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
