/*
 * Holds the state of one board space: a color, a number and a move count (both default to -1),
 * hidden copies of those two, a full flag, and a five-slot distance array.
 */
package com.GarlaVel.ballcheesi;

// represents a space on the game board
class Circle
{
    int color;
    int number;
    int moves;
    int hiddenNumber;
    int hiddenMoves;
    boolean full;
    int[] distance;

    Circle()
    {
        color = 0;
        number = -1;
        moves = -1;
        hiddenNumber = -1;
        hiddenMoves = -1;
        full = false;
        distance = new int[5];
    }

    Circle(int new_color, int new_number, int new_moves)
    {
        color = new_color;
        number = new_number;
        moves = new_moves;
        hiddenNumber = -1;
        hiddenMoves = -1;
        full = false;
        distance = new int[5];
    }
}
