/*
 * Sets up the offline game screen. onCreateView reads the player count, byte codes, names and
 * difficulty from the fragment arguments, inflates the layout, and shows the muted icon if the
 * host is muted. onViewCreated then adds a GameView at the top and raises the mute button above
 * it. Both steps that touch the game are skipped when the activity reports a saved offline game,
 * so the fields keep their current values. onAttach must run first, because its Context is the one
 * given to GameView.
 */
package com.GarlaVel.ballcheesi;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

// fragment that contains the GameView class,
// for playing the game against CPU players
public class OfflineFragment extends Fragment
{
    Context myContext;
    MainActivity activity;
    GameView offlineGame;
    ImageButton muteButton;
    /**
     * Indexed by seat from 1 to 4; slot 0 stays unused.
     */
    byte[] codes = new byte[5];
    String[] names = new String[5];
    /**
     * Used only when setup runs and the argument is missing.
     */
    int pl = 2;
    byte difficulty;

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
        // The cast requires the host to be a MainActivity, whose savedOfflineGame and isMuted
        // flags are read below.
        activity = (MainActivity)getActivity();
        // setting up the game parameters if activity
        // hasn't retained a saved game
        if (!activity.savedOfflineGame) 
        {
            // get the player data from activity's bundle
            Bundle bundle = getArguments();
            // The defaults match GameActivity's: seat 1 gets code 1, seat 2 gets code 2, seats 3
            // and 4 get code 0, and difficulty is 0.
            pl = bundle.getInt("howManyPlayers", 2);
            codes[1] = bundle.getByte("code1", (byte) 1);
            codes[2] = bundle.getByte("code2", (byte) 2);
            codes[3] = bundle.getByte("code3", (byte) 0);
            codes[4] = bundle.getByte("code4", (byte) 0);
            names[1] = bundle.getString("name1", "Player 1");
            names[2] = bundle.getString("name2", "Player 2");
            names[3] = bundle.getString("name3", "Player 3");
            names[4] = bundle.getString("name4", "Player 4");
            difficulty = bundle.getByte("difficulty", (byte)0);
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_offline, container, false);
        muteButton = (ImageButton)v.findViewById(R.id.button_mute1);
        // Only the muted state changes the icon; otherwise the layout's own drawable stays.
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
        // setup GameView
        if(!activity.savedOfflineGame)
        {
            RelativeLayout offlineLayout = (RelativeLayout)
                    view.findViewById(R.id.fragment_off);
            RelativeLayout.LayoutParams parameters =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            parameters.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // The height is WRAP_CONTENT, unlike GameActivity, which sizes its GameView from
            // centerY.
            offlineGame = new GameView(myContext, pl, codes, names, difficulty);
            offlineLayout.addView(offlineGame, parameters);
            // The GameView is added after the button from the layout, so without this call it
            // would cover the button.
            muteButton.bringToFront();
        }
    }
}
