/*
 * Puts an online game view in a room with no other members and gives its computer seat a board
 * from GameViewTest.boxIn, where one of that seat's pieces cannot move. Starting the spin animator
 * and running the looper ten seconds plays the computer turn, which must move the other piece and
 * return the turn to seat 1.
 */
package com.GarlaVel.ballcheesi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MultiplayerGameViewTest
{
    @Test
    public void computerSeatMovesItsOtherPieceWhenOneIsBoxedIn()
    {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // A room with no other members, so broadcasts go nowhere.
        ReflectionHelpers.setField(activity, "mParticipants", new ArrayList<String>());
        MultiplayerGameView view = new MultiplayerGameView(activity, 2,
                new String[]{null, "me", null}, new String[]{"", "Human", "Computer"}, 1);
        GameLogic logic = view._logic;
        // The computer seat picks its pieces at random; in either order one of them is boxed in.
        GameViewTest.boxIn(logic.board);
        logic.tempTurn = 2;
        // The animator is not reachable from this package, so it is read by reflection.
        ReflectionHelpers.<ValueAnimator>getField(view, "rotationAnimator").start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // Colour 0 on (3, 19) shows that piece moved, and turn 1 that the seat passed the turn on.
        assertEquals(0, logic.board[3][19].color);
        assertEquals(1, logic.turn);
    }
}
