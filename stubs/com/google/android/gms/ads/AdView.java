// Stand-in for the AdMob SDK (no ad service can be had here): a plain grey banner that says it is
// an ad. Loading fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView
{
    private String adUnitId;

    public AdView(Context context)
    {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
        setText("Ad");
    }

    public void setAdSize(AdSize size)
    {
        setMinHeight((int) (size.heightDp * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String id)
    {
        adUnitId = id;
    }

    public void loadAd(AdRequest request)
    {
        setText("Ad (" + adUnitId + ")");
    }

    // The stand-in runs nothing in the background: there is nothing to pause, resume or release.
    public void pause()
    {
    }

    public void resume()
    {
    }

    public void destroy()
    {
    }
}
