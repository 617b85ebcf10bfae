/*
 * Reads each seat's player code and name from the launching Intent, moves a lone fourth player
 * into an empty third seat, and counts the players. It then builds a layout with a GameView at the
 * top and a banner ad at the bottom. Seats use indexes 1 to 4, and index 0 is never set. The
 * banner follows the activity's pause, resume and destroy. A screen switch from the game just
 * finishes this activity.
 */
package com.GarlaVel.ballcheesi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

// A MainActivity, as GameView needs one for its mute setting, its games client and its end; this
// screen's own content view replaces MainActivity's.
public class GameActivity extends MainActivity
{
    /**
     * Codes match what PlayerSelectionActivity sends: 0 for an empty seat, 1 for human, 2 for
     * computer.
     */
    public byte[] player;
    public String[] name;
    private AdView myAdView;
    private RelativeLayout myLayout;
    private RelativeLayout.LayoutParams gameParams;
    private RelativeLayout.LayoutParams adParams;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        MobileAds.initialize(getApplicationContext(),
                "YOUR_ADMOB_APP_ID");

        Intent getter = getIntent();
        player = new byte[5];
        name = new String[5];
        name[1] = getter.getStringExtra("name1");
        name[2] = getter.getStringExtra("name2");
        name[3] = getter.getStringExtra("name3");
        name[4] = getter.getStringExtra("name4");
        // If an extra is absent, these defaults make seat 1 human and seat 2 computer, and leave
        // seats 3 and 4 empty.
        player[1] = getter.getByteExtra("player1",(byte)1);
        player[2] = getter.getByteExtra("player2",(byte)2);
        player[3] = getter.getByteExtra("player3",(byte)0);
        player[4] = getter.getByteExtra("player4",(byte)0);

        // Keeps the filled seats contiguous. For example, codes {1,2,0,2} become {1,2,2,0}, and pl
        // below then counts 3.
        if(player[3] == 0 && player[4] > 0)
        {
            player[3] = player[4];
            player[4] = 0;
            name[3] = name[4];
        }

        // Seats 1 and 2 always count, and each nonzero code in seats 3 and 4 adds one, so pl is 2
        // to 4.
        int pl = 2;
        if(player[3] > 0)
            pl++;
        if(player[4] > 0)
            pl++;

        // set up ad stuff
        myAdView = new AdView(this);
        myAdView.setAdSize(AdSize.SMART_BANNER);
        myAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        Bundle adExtras = new Bundle();
        // The family flag and the child-directed tag go into the only ad request built here.
        adExtras.putBoolean("is_designed_for_families", true);
        AdRequest request = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, adExtras)
                .tagForChildDirectedTreatment(true)
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        // The fifth argument fills the slot where OfflineFragment passes its difficulty; here it
        // is fixed at 2.
        GameView myGame = new GameView(this, pl, player, name,
                (byte)2);
        myLayout = new RelativeLayout(this);
        // The height is read from centerY right after construction, so the GameView constructor
        // has to set centerY. A centerY of 300 gives a 600-pixel game area.
        gameParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int)myGame.centerY*2);
        gameParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        myLayout.addView(myGame, gameParams);
        myAdView.loadAd(request);
        adParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        myLayout.addView(myAdView, adParams);
        setContentView(myLayout);
    }

    // The banner rests while the game is away, and is let go with the screen.
    @Override
    protected void onPause()
    {
        myAdView.pause();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        myAdView.resume();
    }

    @Override
    protected void onDestroy()
    {
        myAdView.destroy();
        super.onDestroy();
    }

    // The game's end (GameView asks for the player selection screen) returns to the
    // PlayerSelectionActivity that started this one.
    @Override
    void switchToScreen(int screenId)
    {
        finish();
    }
}
