package com.GarlaVel.ballcheesi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameViewTest
{
    // Player 2's piece on (3, 16) keeps one step, but both its neighbours are full: (3, 17)
    // holds player 2's pieces 1 and 2, and (2, 8) player 1's pieces 0 and 1. Player 2's piece
    // on (3, 19) has the only other step.
    static void boxIn(Circle[][] board)
    {
        board[3][4].color = 0;
        board[3][5].color = 0;
        board[2][8].color = 1;
        board[2][8].number = 0;
        board[2][8].full = true;
        board[2][8].hiddenNumber = 1;
        board[3][17].full = true;
        board[3][17].hiddenNumber = 2;
        board[3][18].color = 0;
        board[3][16].moves = 1;
        board[3][17].moves = 0;
        board[3][19].moves = 1;
        board[3][20].moves = 0;
    }

    @Test
    public void computerMovesItsSecondPieceWhenTheFirstIsBoxedIn()
    {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
        GameView view = new GameView(Robolectric.setupActivity(MainActivity.class), 2,
                new byte[]{0, 1, 2}, new String[]{"", "Human", "Computer"}, (byte) 0);
        GameLogic logic = view._logic;
        boxIn(logic.board);
        view.setMoves(new int[][]{{3, 16}, {2, 8}, {0, 0}, {0, 0}, {3, 19}, {2, 10}, {0, 0}, {0, 0}});
        // The end of the ring spin hands the turn to player 2, the computer.
        logic.tempTurn = 2;
        view.rotationAnimator.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(0, logic.board[3][19].color);
        assertEquals(1, logic.turn);
    }
}
