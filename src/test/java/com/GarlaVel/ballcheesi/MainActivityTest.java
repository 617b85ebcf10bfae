/*
 * Drives MainActivity as a player would: clicks views found by id or by their text, reads which
 * screen is visible, and edits a game's board directly to reach a wanted state fast. Each click or
 * press is followed by 50 ms of looper time, so posted work runs before the assertions.
 * startOfflineGame first backs out to the menu when another screen shows, so one test can start
 * several games in turn.
 */
package com.GarlaVel.ballcheesi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.android.gms.games.Games;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;

// The menu, offline set-up, play, resume, mute and the offline achievement, through MainActivity
// as a player uses it.
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * A new activity for each test, built in startTheApp.
     */
    private MainActivity activity;

    @Before
    public void startTheApp()
    {
        // Each audio source gets a 200 ms duration and no preparation delay, so the sounds the
        // game views create can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // The computer plans while the rings spin for 2 s; here that time passes at once, so the
        // planning runs at its start, where a device would be done with it long before the end.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // setupActivity takes the activity through create, start and resume, so the menu is laid
        // out before any test step.
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    static void idle(long millis)
    {
        // Advances the paused main looper's clock by millis, running every message and animation
        // frame due in that span; the tests treat it as time passing on the device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void click(int id)
    {
        // performClick runs the view's click handling on this thread; idle then lets anything it
        // posted run.
        activity.findViewById(id).performClick();
        idle(50);
    }

    // Presses the button that shows this text.
    private void press(String text)
    {
        ArrayList<View> found = new ArrayList<>();
        // The match is a case-insensitive containment, so the first view holding the text anywhere
        // in the window is the one pressed.
        activity.getWindow().getDecorView().findViewsWithText(found, text,
                View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle(50);
    }

    // Menu, Play offline, then the set-up's seats and difficulty, and Start.
    private GameView startOfflineGame(int difficultyButton, int... seatButtons)
    {
        if (visibleScreen() != R.id.screen_main)
        {
            // From the offline game or the set-up, one back press returns to the menu and keeps an
            // offline game saved.
            activity.onBackPressed();
        }
        press("Play offline");
        // Checking a RadioButton clears the others in its group, so only the seats named here
        // change; the rest keep their layout defaults.
        for (int button : seatButtons)
        {
            ((RadioButton) activity.findViewById(button)).setChecked(true);
        }
        ((RadioButton) activity.findViewById(difficultyButton)).setChecked(true);
        press("Start");
        return activity.offlineFrag.offlineGame;
    }

    // A finger put down on the view at (x, y).
    static void touchAt(View view, int x, int y)
    {
        // Only a down event is sent, with no up, at view-relative coordinates and meta state 0.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once dispatched and must not be used after this.
        event.recycle();
    }

    private static void touch(GameView game, int level, int position)
    {
        // Touches the point the view keeps for that level and position.
        touchAt(game, game.middleX[level][position], game.middleY[level][position]);
    }

    private int visibleScreen()
    {
        for (int id : new int[]{R.id.screen_main, R.id.screen_player_selection,
                R.id.screen_offline_game, R.id.screen_online_game, R.id.screen_wait})
        {
            if (activity.findViewById(id).getVisibility() == View.VISIBLE)
            {
                // switchToScreen shows one screen at a time, so the first visible one is the
                // current screen; 0 means none is shown.
                return id;
            }
        }
        return 0;
    }

    @Test
    public void opensOnTheMenuFromWhichTheOfflineSetUpIsReached()
    {
        assertEquals(R.id.screen_main, visibleScreen());
        assertEquals(View.GONE, activity.findViewById(R.id.button_resume).getVisibility());
        // switchToScreen enables quick match only while the client is connected, and this test
        // never signs in.
        assertTrue(!activity.findViewById(R.id.button_quick_match).isEnabled());
        press("Play offline");
        assertEquals(R.id.screen_player_selection, visibleScreen());
    }

    @Test
    public void startBuildsTheGameFromNamesSeatsAndDifficulty()
    {
        ((EditText) activity.findViewById(R.id.editTextPlayer1)).setText("Ann");
        ((EditText) activity.findViewById(R.id.editTextPlayer4)).setText("Dan");
        // Seat 3 is left empty and seat 4 is a computer, so startGame moves seat 4 up: three
        // players, with code3 = 2.
        GameView game = startOfflineGame(R.id.buttonMedium, R.id.button2Human, R.id.button3None,
                R.id.button4Computer);

        Bundle arguments = activity.offlineFrag.getArguments();
        assertEquals(3, arguments.getInt("howManyPlayers"));
        assertEquals("Ann", arguments.getString("name1"));
        // A seat left without a name takes its default player_2 string.
        assertEquals("Player 2", arguments.getString("name2"));
        // seat 4 moves up into the empty seat 3
        assertEquals("Dan", arguments.getString("name3"));
        assertEquals(1, arguments.getByte("code2"));
        assertEquals(2, arguments.getByte("code3"));
        // startGame maps easy, medium and hard to 0, 1 and 2.
        assertEquals(1, arguments.getByte("difficulty"));
        assertEquals(3, game.PLAYERS);
        assertTrue(game.isAttachedToWindow());
        assertEquals(R.id.screen_offline_game, visibleScreen());
    }

    @Test
    public void aHumanStepsByTouchAndTheComputerAnswers()
    {
        GameView game = startOfflineGame(R.id.buttonEasy, R.id.button1Human, R.id.button2Computer);
        GameLogic logic = game._logic;
        // One piece with one step: the turn ends after it.
        for (int position = logic.homeStart[1]; position < logic.homeStart[1] + 5; position++)
        {
            // Of player 1's five home circles only (3, 6) keeps a step, exactly one, so one step
            // ends the human's turn.
            logic.board[3][position].moves = position == 6 ? 1 : 0;
        }
        // The first touch picks the piece; active reports that a piece is picked.
        touch(game, 3, 6);
        assertTrue(game.active);
        // The piece leaves home, the rings spin for the hand-over, the computer plays its turn
        // and hands back: the host's clock runs on while anything is animated.
        touch(game, 2, 3);
        // One second covers the step, the ring spin that hands over the turn and the computer's
        // whole turn back to seat 1.
        idle(1000);
        assertEquals(0, logic.board[3][6].color);
        assertEquals(1, logic.turn);
        int atHome = 0;
        for (int position = logic.homeStart[2]; position < logic.homeStart[2] + 5; position++)
        {
            atHome += logic.board[3][position].color == 2 ? 1 : 0;
        }
        // Fewer than five of player 2's pieces left on its home circles shows the computer moved.
        assertTrue(atHome < 5);
    }

    @Test
    public void theMenuKeepsAGameToResumeUntilANewOneReplacesIt()
    {
        GameView game = startOfflineGame(R.id.buttonEasy, R.id.button1Human, R.id.button2Human);
        // Back from the offline game keeps savedOfflineGame set, so switchToScreen shows the
        // resume button.
        activity.onBackPressed();
        assertEquals(R.id.screen_main, visibleScreen());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_resume).getVisibility());

        click(R.id.button_resume);
        assertEquals(R.id.screen_offline_game, visibleScreen());
        // Resume shows the same view again instead of building a new game.
        assertSame(game, activity.offlineFrag.offlineGame);
        assertTrue(game.isAttachedToWindow());

        GameView next = startOfflineGame(R.id.buttonEasy, R.id.button1Human, R.id.button2Human);
        assertNotSame(game, next);
        // Start replaces the fragment, which detaches the old game's view.
        assertTrue(!game.isAttachedToWindow());
    }

    @Test
    public void muteSilencesTheGameAndHoldsForTheNextOne()
    {
        GameView game = startOfflineGame(R.id.buttonEasy, R.id.button1Human, R.id.button2Human);
        click(R.id.button_mute1);
        assertTrue(activity.isMuted);
        assertEquals(R.drawable.ic_muted, shadowOf(
                ((android.widget.ImageButton) activity.findViewById(R.id.button_mute1)).getDrawable())
                .getCreatedFromResId());
        for (android.media.MediaPlayer sound : new android.media.MediaPlayer[]{game.moveSound,
                game.bumpSound, game.spinSound, game.spikeSound, game.winSound})
        {
            // All five sounds of the muted game are at volume 0.
            assertEquals(0f, shadowOf(sound).getLeftVolume(), 0f);
        }

        GameView next = startOfflineGame(R.id.buttonEasy, R.id.button1Human, R.id.button2Human);
        // A game started while muted begins silent, and a second toggle restores volume 1.
        assertEquals(0f, shadowOf(next.spinSound).getLeftVolume(), 0f);
        click(R.id.button_mute1);
        assertEquals(1f, shadowOf(next.spinSound).getLeftVolume(), 0f);
    }

    // A signed-in player who alone beats the computer at hard earns offline_master; the end of
    // the win shows the player selection, and the finished game is not offered again.
    @Test
    public void aWinRecordsTheAchievementAndEndsOnThePlayerSelection()
    {
        // The sign-in comes first; the achievement is read from this client afterwards.
        click(R.id.button_sign_in);
        GameView game = startOfflineGame(R.id.buttonHard, R.id.button1Human, R.id.button2Computer);
        GameLogic logic = game._logic;
        // four pieces already on seat 2's home circles, the fifth one step away
        for (int k = 0; k < 5; k++)
        {
            // Player 1's home is cleared and four of seat 2's home circles hold player 1's colour;
            // (2, 10) then gets a new Circle built with 1 as its first argument.
            logic.board[3][logic.homeStart[1] + k].color = 0;
            logic.board[3][logic.homeStart[2] + k].color = k < 4 ? 1 : 0;
        }
        logic.board[2][10] = new Circle(1, 4, 1);
        // Picking the piece on (2, 10) and then seat 2's last home circle is the winning step.
        touch(game, 2, 10);
        touch(game, 3, logic.homeStart[2] + 4);
        idle(1000);
        // One second in, the game is already no longer offered for resume.
        assertTrue(!activity.savedOfflineGame);
        // By 10.5 s the win has ended and the player selection shows.
        idle(9500);
        assertEquals(R.id.screen_player_selection, visibleScreen());
        assertEquals(1, Games.Achievements.getSteps(activity.mGoogleApiClient,
                activity.getString(R.string.achievement_offline_master)));
        // Back from the set-up leads to the menu, where the resume button stays hidden.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.button_resume).getVisibility());
    }
}
