// Stand-in for the AdMob SDK (no ad service can be had here): a request that only keeps what
// GameActivity puts into it.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdRequest
{
    final Map<Class<?>, Bundle> networkExtras;
    final boolean childDirected;
    final List<String> testDevices;

    private AdRequest(Builder builder)
    {
        networkExtras = builder.networkExtras;
        childDirected = builder.childDirected;
        testDevices = builder.testDevices;
    }

    public static final class Builder
    {
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();
        private boolean childDirected;
        private final List<String> testDevices = new ArrayList<>();

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras)
        {
            networkExtras.put(adapter, extras);
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean tag)
        {
            childDirected = tag;
            return this;
        }

        public Builder addTestDevice(String deviceId)
        {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build()
        {
            return new AdRequest(this);
        }
    }
}
