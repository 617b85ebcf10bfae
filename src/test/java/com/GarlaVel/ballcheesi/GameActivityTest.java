/*
 * Starts GameActivity from the set-up that PlayerSelectionActivityTest's chooseSeats and
 * pressStart build, then checks the player count, seat codes and names the game ends up with, and
 * that a finished win closes the activity. Each test gets a fresh activity from the @Before
 * method.
 */
package com.GarlaVel.ballcheesi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest
{
    private GameActivity game;

    @Before
    public void startTheChosenGame()
    {
        // Every audio source gets a 200 ms duration with no preparation delay, so the game's
        // MediaPlayers can be prepared without real sound files.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
        game = Robolectric.buildActivity(GameActivity.class,
                PlayerSelectionActivityTest.pressStart(PlayerSelectionActivityTest.chooseSeats()))
                .setup().get();
    }

    private GameView gameView()
    {
        ViewGroup content = game.findViewById(android.R.id.content);
        // The view is found by position, as the first child of the content view's first child; any
        // change to that nesting breaks this cast.
        return (GameView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void playsTheChosenSeatsWithSeat4MovedIntoTheEmptySeat3()
    {
        assertEquals(3, gameView().PLAYERS);
        assertArrayEquals(new byte[]{0, 1, 1, 2, 0}, game.player);
        assertEquals("Dee", game.name[3]);
    }

    @Test
    public void theGamesEndReturnsToThePlayerSelection()
    {
        assertFalse(game.isFinishing());
        gameView().winAnimator.start();
        // Ten seconds of looper time let the win animation run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(game.isFinishing());
    }
}
