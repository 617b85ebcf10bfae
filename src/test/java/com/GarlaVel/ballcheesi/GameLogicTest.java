package com.GarlaVel.ballcheesi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

// Planner results on the opening board, where only the listed step counts of player 1's pieces
// (home circles (3, 4) to (3, 8), piece numbers 0 to 4) are set.
public class GameLogicTest
{
    private static GameLogic opening(int... steps)
    {
        GameLogic logic = new GameLogic(2);
        byte[] moves = new byte[steps.length];
        for (int k = 0; k < steps.length; k++)
        {
            moves[k] = (byte) steps[k];
        }
        logic.setMoves(1, moves);
        return logic;
    }

    @Test
    public void plannersKeepTheFirstPairWhenNoLaterPairBeatsIt()
    {
        // Both pieces step out to (2, 2); that first pair scored is also the best one.
        assertArrayEquals(new int[][]{{3, 4}, {2, 2}, {0, 0}, {0, 0}, {3, 5}, {2, 2}, {0, 0}, {0, 0}},
                opening(1, 1, 0, 0, 0).planMove(1));
        // planEasyMove adds noise of 0..299 to each score, so here it used to return no plan
        // about one time in four; now a plan always starts on one of player 1's pieces.
        GameLogic logic = opening(1, 1, 0, 0, 0);
        for (int k = 0; k < 50; k++)
        {
            int[][] plan = logic.planEasyMove(1);
            assertEquals(1, logic.board[plan[0][0]][plan[0][1]].color);
        }
    }

    @Test
    public void plannersReadTheMoveEndForTheRingDirection()
    {
        // A move ending on an empty ring circle flips that ring's direction, which changes the
        // planner's pick: for a pair (checkClockwise), and for a lone piece on rings 1 and 2.
        assertArrayEquals(new int[][]{{3, 4}, {2, 2}, {0, 0}, {0, 0}, {3, 6}, {3, 5}, {0, 0}, {0, 0}},
                opening(1, 0, 1, 0, 0).planMove(1));
        assertArrayEquals(new int[][]{{3, 4}, {2, 2}, {1, 1}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}},
                opening(2, 0, 0, 0, 0).planMove(1));
        assertArrayEquals(new int[][]{{3, 7}, {2, 3}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}},
                opening(0, 0, 0, 1, 0).planMove(1));
    }

    @Test
    public void backupMoveKeepsALastStepOffTheForbiddenCircle()
    {
        // A piece with one step left on its home circle (3, 4), whose only level-2 neighbour
        // (2, 2) is forbidden: it steps along its home row instead.
        GameLogic logic = opening(1, 0, 0, 0, 0);
        assertArrayEquals(new int[]{3, 5}, logic.backupMove(3, 4, 2, 2));
        // A piece with one step left on (2, 2): (1, 1) and the forbidden (2, 1) are both a step
        // closer to the goal.
        logic = opening(2, 0, 0, 0, 0);
        logic.move(3, 4, 2, 2);
        assertArrayEquals(new int[]{1, 1}, logic.backupMove(2, 2, 2, 1));
    }
}
