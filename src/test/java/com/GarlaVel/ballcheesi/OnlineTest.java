/*
 * Runs two to four MainActivity instances in one Robolectric run, one per device; each signs in
 * and asks for a quick match, and once the room fills, each device shows the online game with the
 * same seat order and its own seat. Tests step by touch on one device and compare boards through
 * colours, and check that a leaver's seat turns computer, that a waiting player can nudge once and
 * that a win ends the game on every device.
 */
package com.GarlaVel.ballcheesi;

import static com.GarlaVel.ballcheesi.MainActivityTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import com.google.android.gms.games.Games;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

// Online play, leaving, nudges and online achievements: activities in one run are the devices,
// the room stand-in joins them.
@RunWith(RobolectricTestRunner.class)
public class OnlineTest
{
    @Before
    public void hostKnowsTheSounds()
    {
        // Each audio source gets a 200 ms duration and no preparation delay, so every device's
        // sounds can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    // Each device signs in and asks for a quick match of that many players, in turn.
    private static MainActivity[] quickMatch(int players)
    {
        MainActivity[] devices = new MainActivity[players];
        // Two and three pick their own buttons; any other count picks the four-player one.
        int button = players == 2 ? R.id.buttonOnline2 : players == 3 ? R.id.buttonOnline3
                : R.id.buttonOnline4;
        for (int k = 0; k < players; k++)
        {
            devices[k] = Robolectric.setupActivity(MainActivity.class);
            devices[k].findViewById(R.id.button_sign_in).performClick();
            // The 50 ms let the connection finish, after which onConnected's switchToScreen
            // enables the quick match button clicked next.
            idle(50);
            ((RadioButton) devices[k].findViewById(button)).setChecked(true);
            devices[k].findViewById(R.id.button_quick_match).performClick();
        }
        // Half a second for the room to fill, each device to build its game and the 200 ms ticker
        // to start.
        idle(500);
        return devices;
    }

    private static MultiplayerGameView game(MainActivity device)
    {
        // onlineFrag is null until onRoomConnected has built the game.
        return device.onlineFrag.myOnlineGame;
    }

    private static void touch(MultiplayerGameView game, int level, int position)
    {
        MainActivityTest.touchAt(game, game.middleX[level][position], game.middleY[level][position]);
    }

    // The device's player takes one step: picks a piece, then a cell it reaches.
    private static void step(MultiplayerGameView game)
    {
        // The logic's backupPiece chooses a piece of this seat, and backupMove a cell it can
        // reach.
        int[] piece = game._logic.backupPiece(game.myNumber);
        touch(game, piece[0], piece[1]);
        int[] target = game._logic.backupMove(piece[0], piece[1]);
        touch(game, target[0], target[1]);
        // Two seconds for the step's animation and for its message to be replayed on the other
        // devices.
        idle(2000);
    }

    private static int[] colours(MultiplayerGameView game)
    {
        // Four levels of 24 positions, flattened as level * 24 + position.
        int[] colours = new int[4 * 24];
        for (int level = 0; level < 4; level++)
        {
            for (int position = 0; position < 24; position++)
            {
                Circle circle = game._logic.board[level][position];
                // Null circles give -1 and a full circle multiplies its colour by 10, so a
                // colour-2 circle reads 20 when full and 2 when not.
                colours[level * 24 + position] = circle == null ? -1 : circle.color * (circle.full ? 10 : 1);
            }
        }
        return colours;
    }

    @Test
    public void aMoveOnOneDeviceIsReplayedOnTheOther()
    {
        MainActivity[] devices = quickMatch(2);
        MultiplayerGameView first = game(devices[0]);
        MultiplayerGameView second = game(devices[1]);
        assertEquals(View.VISIBLE, devices[1].findViewById(R.id.screen_online_game).getVisibility());
        // Both devices take their seats from the room's participant list, so their codes match.
        assertArrayEquals(devices[0].onlineFrag.codes, devices[1].onlineFrag.codes);
        // The first device to ask for the match is seat 1, the second seat 2.
        assertEquals(1, first.myNumber);
        assertEquals(2, second.myNumber);
        // the moves seat 1 rolled reached the other device
        for (int position = 4; position < 9; position++)
        {
            // Seat 1's moves, sent to the other device as a five-byte message and passed to
            // setMoves there, match on its five home circles (3, 4) to (3, 8).
            assertEquals(first._logic.board[3][position].moves, second._logic.board[3][position].moves);
        }

        int[] before = colours(first);
        step(first);
        assertFalse(Arrays.equals(before, colours(first)));
        assertArrayEquals(colours(first), colours(second));
    }

    // A leaver's seat becomes a computer seat, driven by one device, replayed by the others.
    @Test
    public void aLeaversSeatIsPlayedByTheComputerToTheEnd()
    {
        MainActivity[] devices = quickMatch(3);
        MultiplayerGameView first = game(devices[0]);
        MultiplayerGameView second = game(devices[1]);
        // Back from the online game calls leaveRoom; the other devices get onPeerLeft, whose
        // queued id marks seat 3 as no longer human.
        devices[2].onBackPressed();
        idle(500);
        assertEquals(View.VISIBLE, devices[2].findViewById(R.id.screen_main).getVisibility());
        assertFalse(first.isHuman[3]);
        assertFalse(second.isHuman[3]);

        for (int turns = 0; turns < 2; turns++)
        {
            MultiplayerGameView player = turns == 0 ? first : second;
            // Three seconds for the turn to reach this device before it steps until the turn moves
            // on.
            idle(3000);
            while (player._logic.turn == player.myNumber)
            {
                step(player);
            }
        }
        // Forty seconds for the computer seat 3 to play its turn and hand the turn back to seat 1.
        idle(40000);
        assertEquals(1, first._logic.turn);
        assertArrayEquals(colours(first), colours(second));
        int atHome = 0;
        for (int position = first._logic.homeStart[3]; position < first._logic.homeStart[3] + 5; position++)
        {
            atHome += first._logic.board[3][position].color == 3 ? 1 : 0;
        }
        // Fewer than five of seat 3's pieces at home shows the computer seat moved.
        assertTrue(atHome < 5);
    }

    @Test
    public void aPlayerWhoHoldsTheTurnCanBeNudgedOnce()
    {
        MainActivity[] devices = quickMatch(2);
        // At five ticks a second, myTime passes NUDGE_AFTER_SECONDS after 100 ticks; the extra
        // second clears that mark.
        idle(MainActivity.NUDGE_AFTER_SECONDS * 1000 + 1000);
        View nudge = devices[1].findViewById(R.id.button_nudge);
        // Device 1 waits on seat 1, a human on another device, so its button shows; device 0 holds
        // the turn itself, so turn equals myNumber and its button stays hidden.
        assertEquals(View.VISIBLE, nudge.getVisibility());
        assertEquals(View.GONE, devices[0].findViewById(R.id.button_nudge).getVisibility());

        // sendNudge sends one byte to the seat in turn, and the receiving device treats a one-byte
        // message as a nudge and shows a toast.
        nudge.performClick();
        idle(500);
        assertEquals(View.GONE, nudge.getVisibility());
        assertTrue(game(devices[1]).isNudged);
        // The toast shown on device 0 carries its nudged string.
        assertEquals(devices[0].getString(R.string.nudged), ShadowToast.getTextOfLatestToast());
    }

    // The winner's device records its achievements; both go back to the menu.
    @Test
    public void aWinRecordsAchievementsAndLeavesTheRoom()
    {
        MainActivity[] devices = quickMatch(2);
        for (MainActivity device : devices)
        {
            // Both devices get the same edited board, so they still agree before the winning step.
            GameLogic logic = game(device)._logic;
            for (int k = 0; k < 5; k++)
            {
                logic.board[3][logic.homeStart[1] + k].color = 0;
                logic.board[3][logic.homeStart[2] + k].color = k < 4 ? 1 : 0;
            }
            logic.board[2][10] = new Circle(1, 4, 1);
        }
        MultiplayerGameView first = game(devices[0]);
        touch(first, 2, 10);
        touch(first, 3, first._logic.homeStart[2] + 4);
        // Eleven seconds for the win animation to end and both devices to leave the room.
        idle(11000);

        String winFive = devices[0].getString(R.string.achievement_win_five);
        assertEquals(1, Games.Achievements.getSteps(devices[0].mGoogleApiClient, winFive));
        assertEquals(1, Games.Achievements.getSteps(devices[0].mGoogleApiClient,
                devices[0].getString(R.string.achievement_triple_threat)));
        // The losing device records no step of win_five.
        assertEquals(0, Games.Achievements.getSteps(devices[1].mGoogleApiClient, winFive));
        for (MainActivity device : devices)
        {
            assertEquals(View.VISIBLE, device.findViewById(R.id.screen_main).getVisibility());
        }
    }
}
