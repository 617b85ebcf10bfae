// Stand-in for the AdMob SDK (no ad service can be had here): only the adapter class that
// GameActivity names to key its network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter
{
}
