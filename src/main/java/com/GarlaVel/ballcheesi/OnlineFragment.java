/*
 * Sets up the online game screen. onCreateView reads the player count, string codes, names and
 * this device's player number from the fragment arguments, then inflates a layout with nudge and
 * mute buttons. onViewCreated adds a MultiplayerGameView at the top and raises the mute button
 * over it. Unlike OfflineFragment, this setup runs on every view creation, with no saved-game
 * check. The Context captured in onAttach is the one handed to the game view.
 */
package com.GarlaVel.ballcheesi;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

// contains the MultiplayerGameView class,
// for playing with other people on the internet
public class OnlineFragment extends Fragment
{
    Context myContext;
    MainActivity activity;
    MultiplayerGameView myOnlineGame;
    byte myNumber;
    Button nudgeButton;
    ImageButton muteButton;
    /**
     * Codes here are strings rather than bytes. Slot 0 is unused, and any seat missing from the
     * arguments stays null.
     */
    String[] codes = new String[5];
    String[] names = new String[5];
    int pl = 2;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        myContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = (MainActivity)getActivity();
        Bundle bundle = getArguments();
        // get the players from the activity's bundle
        pl = bundle.getInt("howManyPlayers", 2);
        codes[1] = bundle.getString("code1", null);
        codes[2] = bundle.getString("code2", null);
        codes[3] = bundle.getString("code3", null);
        codes[4] = bundle.getString("code4", null);
        names[1] = bundle.getString("name1", null);
        names[2] = bundle.getString("name2", null);
        names[3] = bundle.getString("name3", null);
        names[4] = bundle.getString("name4", null);
        // With no default given, Bundle returns 0 when the key is absent.
        myNumber = bundle.getByte("myNumber");
        View v = inflater.inflate(R.layout.fragment_online, container, false);
        nudgeButton = (Button)v.findViewById(R.id.button_nudge);
        // This mute button id differs from OfflineFragment's, so each layout holds its own button.
        muteButton = (ImageButton)v.findViewById(R.id.button_mute2);
        if (activity.isMuted)
        {
            muteButton.setImageDrawable(ContextCompat.getDrawable(
                    activity, R.drawable.ic_muted));
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // setup the GameView
        RelativeLayout onlineLayout = (RelativeLayout)
                view.findViewById(R.id.fragment_on);
        RelativeLayout.LayoutParams parameters =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        parameters.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // myNumber tells the game view which seat belongs to this device.
        myOnlineGame = new MultiplayerGameView(myContext, pl,
                codes, names, myNumber);
        onlineLayout.addView(myOnlineGame, parameters);
        // The game view is added after the button, so this call keeps the button drawn and
        // tappable above it.
        muteButton.bringToFront();
    }
}
