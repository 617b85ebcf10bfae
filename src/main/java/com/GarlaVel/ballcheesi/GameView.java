/*
 * Runs an offline game on a round board, made of a centre cell, two rings that turn between turns
 * and one home arc per player, while GameLogic holds the board and the rules. The constructor
 * works out the screen geometry, paints and drawables, then wires a chain of ValueAnimators that
 * serve as the turn state machine. helperAnimator picks an AI piece and its next step, and
 * autoMoveAnimator or moveAnimator slides the piece. bumpedAnimator plays any chain of knocked
 * pieces, and rotationAnimator turns the rings once a turn ends. Human moves come in through
 * onTouchEvent, and BackgroundAI plans the next player's moves on a worker thread while the rings
 * spin. The animators start one another from their listeners and share fields such as rVal, cVal,
 * oldR, oldC, turnCount and intermediateValue, which onDraw reads on every frame.
 */
package com.GarlaVel.ballcheesi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.google.android.gms.games.Games;

import java.util.Random;

// Class to handle all logic and graphics in the game.
public class GameView extends View {

    // Holds logic of the game, responsible for manipulating the board and determining move possibility
    GameLogic _logic;

    /**
     * Assigned only when the context is a MainActivity. The constructor reads savedOfflineGame,
     * isMuted and the window through it straight away, so the view needs that activity as its
     * context.
     */
    private MainActivity activity;

    // Bitmaps
    public Drawable background;

    // Coordinates of the center of the screen
    private float centerX;
    /**
     * Vertical centre of the board in pixels. It is computed from the taller screen side, less a
     * reserved bar height and the content view's top offset, and then halved.
     */
    float centerY;

    // Length determined as a proportional size of the screen (dependent on number of scales).
    public float CIRCLE_SIZE;


    /**
     * Index table from _logic.shuffle(36), read only by the victory confetti in onDraw. There each
     * entry minus 18 gives an offset in steps of half a CIRCLE_SIZE.
     */
    private int[] shuffled;
    /**
     * A single generator serves two places: it fills randomValues once, and inside BackgroundAI on
     * the worker thread it picks between the two planners at difficulty 1.
     */
    private Random random;
    /**
     * Thirty pixel jitters fixed at construction. The confetti reads indices delay / 36 and delay
     * / 36 + 1, which reach 24 and 25 at the largest delay, 894.
     */
    private int[] randomValues;

    /**
     * First line of the victory text. It starts as a resource string and is replaced by the
     * winner's name once a win is detected; wonGame2 is the line drawn under it.
     */
    private String wonGame;
    private String wonGame2;

    // Bitmaps
    public Drawable ring, spotlight, piece[], pieceFull[];

    public LinearGradient gradblue, gradred;

    // List of paint of different colors
    private Paint paint[];
    /**
     * Index 0 is the empty-cell colour and 1 to PLAYERS are the player colours, followed by light
     * grey, yellow and black at PLAYERS + 1 to PLAYERS + 3. Paint entries 0 to PLAYERS + 3 match
     * it one to one.
     */
    private int colors[];
    // Value used while moving a piece.
    public int moveX, moveY;
    /**
     * The part of the current animation fraction past its kick threshold, which is 0.6 for a move
     * and 0.8 for a bump. It pushes the next piece of a bump chain out of the cell it is struck
     * in.
     */
    private float bumpedValue;
    /**
     * Start point of the piece now flying in bumpedAnimator. It is bumpedX[0] when the chain
     * begins, then the landing point of the previous piece at each repeat.
     */
    private float bumpedXSource, bumpedYSource;


    // Value of position while moving.
    private int movingPosition;
    // int level and position (r, c) value of a previously chosen piece
    int rVal, cVal;
    /**
     * oldR and oldC hold the cell a piece leaves while it animates, and lev and pos hold the AI's
     * chosen source or target cell. moveCount is the step within the current plan row and
     * moveLength the chosen piece's moves when picked. total is the slot count of the outermost
     * level, recomputed in onDraw.
     */
    private int oldR, oldC, pos, lev, total, moveCount, moveLength;
    // Color of the moving piece
    private int moveColor;
    /**
     * Player number of the winner, set once countGoal reaches GAME_PIECES. It indexes piece,
     * pieceFull, colors and name during the victory animation.
     */
    private int winner;
    /**
     * True once the selected human piece has taken a step, so tapping it can no longer deselect
     * it. It is cleared on the next fresh selection.
     */
    boolean hasMoved;
    private String name[];
    /**
     * Set when a win is detected. It blocks touch input, stops the AI loop from restarting
     * helperAnimator and turns on the victory overlay in onDraw.
     */
    private boolean isGameOver;

    // Index of the piece currently being bumped
    private int counter;
    /**
     * Number of players. The name layout handles 2 and 3 and treats any other count as 4. Arrays
     * sized PLAYERS + 1 number the players from 1, so slot 0 goes unused.
     */
    public int PLAYERS;
    /**
     * Screen positions of the pieces in a bump chain: index 0 is the piece the mover strikes and
     * index k + 1 is the piece struck by piece k. A chain uses indices 0 to bumpCounter, so ten
     * slots hold at most nine bumps.
     */
    private float[] bumpedX, bumpedY;
    /**
     * isMoving means the landed cell is hidden and the piece is drawn at moveX, moveY instead.
     * isCancelled marks a helperAnimator pass that must move nothing, such as one that ended the
     * turn. isNewPiece asks the next helperAnimator start to choose a fresh AI piece.
     */
    private boolean isMoving, isCancelled, isNewPiece;
    private Configuration config;

    /**
     * Pieces still to play this turn. It starts at 2 and drops by one each time a piece spends its
     * moves; at 0 the turn passes on and it is reset to 2. At 2 the AI plan reads moveList rows 0
     * to 3, and at 1 rows 4 to 7.
     */
    int turnCount;
    /**
     * AI level. 0 uses planEasyMove and easyMove, 2 uses planMove and the four-argument
     * backupMove, and 1 mixes the two at random in BackgroundAI.
     */
    private byte difficulty;
    // Indicates if a piece is currently selected.
    boolean active;

    /**
     * Screen size in dp as the configuration reports it, not pixels. The constructor multiplies by
     * the display density when it places the centre.
     */
    private int width, height;

    /**
     * Created once in the constructor and silenced with setVolume(0, 0) when the activity reports
     * mute at that moment.
     */
    MediaPlayer moveSound, bumpSound, spinSound, spikeSound, winSound;
    /**
     * Interpolates ARGB colours. Here it fades paint[PLAYERS + 4] from black to fully transparent
     * as a moving piece's spent dot disappears.
     */
    private ArgbEvaluator colorChanger;
    /**
     * Progress of winAnimator from 0 to 9 over nine seconds. onDraw fades the overlay in from 0 to
     * 1, enlarges the winner's pieces above 2 and spins the confetti above 3.
     */
    public float winValue;

    // Objects used for winning animation
    public RadialGradient winGrad;

    //animator that rotates the board
    ValueAnimator rotationAnimator, winAnimator;
    /**
     * bumpedAnimator plays knocked pieces, autoMoveAnimator slides an AI step, helperAnimator
     * drives the AI loop and moveAnimator slides a human step. All of them are created and wired
     * in the constructor.
     */
    private ValueAnimator bumpedAnimator, autoMoveAnimator, helperAnimator, moveAnimator;

    // Rectangles used to determine location of object for drawing
    private RectF rectangleHome, rectangleHomeLarger, rectangleOuter, rectangleInner;

    // Positions to draw text
    private float namePosX[], namePosY[];

    // Points used to draw arrows
    private Point[] counterTrianglePoint, clockwiseTrianglePoint;

    // Position of circles for drawing
    public int[][] middleX, middleY;


    // Paths used to draw arrows
    private Path[] triangle;
    private Point[] iconTrianglePoints;
    private Path iconTriangleUp, iconTriangleDown;
    /**
     * turnRotator is how far, in degrees, the active-player halo has turned during
     * rotationAnimator. intermediateValue holds the fraction from whichever animator updated last,
     * since all of them write it.
     */
    private float turnRotator, intermediateValue;
    private int replicator;

    /**
     * isHuman[p] is true when player p plays by touch. The two direction flags record which way
     * each ring was last shifted, so rotationAnimator can slide its pieces from the old angle to
     * the new one.
     */
    private boolean isHuman[], isInnerClockwise, isOuterClockwise;
    // Used for moving pieces.
    public int[][] moveList;
    public int[] intrBounds;
    /**
     * Moves left on the piece in flight, saved before its cell is cleared. It picks the dot layout
     * drawn on the moving piece and is written back when the piece lands on a stack.
     */
    private int moveMoves;


    /**
     * newCodes and newNames are indexed by player number from 1, so each needs at least PLAYERS +
     * 1 entries. newDifficulty takes the values 0, 1 and 2 that the AI code tests.
     */
    public GameView(Context context, int newPlayers, byte[] newCodes, String[] newNames,
            byte newDifficulty) {

        super(context);

        if (context instanceof MainActivity) {

            activity = (MainActivity) context;
        }
        //keeps track of whether the game has been completed
        activity.savedOfflineGame = true;
        // Initialize values based on parameters.
        name = newNames;
        PLAYERS = newPlayers;
        difficulty = newDifficulty;
        //Class handling all behind the scene actions
        _logic = new GameLogic(PLAYERS);
        isGameOver = false;
        // Indexed by player number 1 to PLAYERS, so slot 0 is unused. newCodes needs PLAYERS + 1
        // entries. 1 marks a human and 2 an AI; any other value leaves the player as an AI.
        isHuman = new boolean[PLAYERS + 1];
        turnRotator = 0;
        intrBounds = new int[4];
        replicator = 0;
        hasMoved = false;
        //initializes values regarding on who are human players and who are AI
        for (int i = 1; i < PLAYERS + 1; i++) {
            if (newCodes[i] == 1) {

                isHuman[i] = true;

            } else if (newCodes[i] == 2) {

                isHuman[i] = false;
            }
        }

        // Eight (level, position) rows. Row 0 is the first piece's cell and rows 1 to 3 are its
        // steps; row 4 is the second piece's cell and rows 5 to 7 are its steps. BackgroundAI
        // swaps in a whole new array through setMoves.
        moveList = new int[8][2];
        bumpedX = new float[10];
        bumpedY = new float[10];
        // piece holds six sprites: slots 0 to 4 are indexed by cell colour and slot 5 is the grey
        // base. pieceFull fills only slots 1 to 4, for stacked cells.
        piece = new Drawable[6];
        pieceFull = new Drawable[5];
        isMoving = false;
        isCancelled = false;
        //sets nearly all values to true as it is the start of the game
        isNewPiece = true;
        Configuration configuration = getResources().getConfiguration();
        float pixelDensity = context.getResources().getDisplayMetrics().density;
        // Get screen width and height from configuration

        width = configuration.screenWidthDp;
        height = configuration.screenHeightDp;
        // Compute centerX and Y and scale value based on smaller dimension, used to make largest possible board
        int SMALLER_DIMENSION = Math.min(width, height);
        int LARGER_DIMENSION = Math.max(width, height);


        background = ContextCompat.getDrawable(context, R.drawable.background);
        // Pixel offset of the content view's top edge inside the window, read once while the view
        // is being built.
        int topSpace = activity.getWindow().findViewById(android.R.id.content).getTop();

        // Example: a 360 by 640 dp screen at density 3 gives centerX = 360 * 3 / 2 = 540 pixels.
        centerX = SMALLER_DIMENSION * pixelDensity / 2;
        //centers board accounting for the space on top taken by other gui elements
        centerY = (LARGER_DIMENSION - (height <= 400 ? 36 : (height <= 720 ? 54 : 94))) * pixelDensity;
        // With a content top of 0 the example ends at centerY = 879.
        centerY = (centerY - topSpace) / 2;


        // The unit for every size on the board: half the width must hold 5.5 units and half the
        // height 7, so the smaller quotient wins. For the example, min(540 / 5.5, 879 / 7) =
        // min(98.2, 125.6) = 98.2 pixels.
        CIRCLE_SIZE = Math.min(centerX / 5.5f, centerY / 7f);

        // Built once here, so the confetti layout stays the same on every frame of the victory
        // animation.
        shuffled = _logic.shuffle(36);
        random = new Random();
        randomValues = new int[30];

        for (int i = 0; i < 30; i++) {
            // nextInt(50) - 25 lies in -25 to 24, so each jitter lies within about half a
            // CIRCLE_SIZE either side. With CIRCLE_SIZE 98.2 the range is -49 to 47 pixels after
            // truncation.
            randomValues[i] = (int) ((CIRCLE_SIZE / 50) * (random.nextInt(50) - 25));
        }

        // -1 means no piece is selected. Touch code tests rVal > -1 before using it as a move
        // source.
        rVal = -1;
        cVal = -1;
        oldR = 0;
        oldC = 0;
        active = false;
        // Two pieces are played per turn, and the first player starts with both.
        turnCount = 2;
        wonGame = getResources().getString(R.string.player_2_won);
        wonGame2 = getResources().getString(R.string.won);

        // Initialize paint and set values
        colors = new int[PLAYERS + 4];
        // Paints 0 to PLAYERS + 3 are built from colors in the loop below. The last four, PLAYERS
        // + 4 to PLAYERS + 7, are made separately for the fading dot, the solid dots and arrow
        // heads, the victory text and the victory glow.
        paint = new Paint[PLAYERS + 8];
        // Color for no marble, marble 1, 2, 3 and 4

        colors[0] = Color.WHITE;
        colors[1] = Color.BLUE;
        colors[2] = Color.RED;

        if (PLAYERS > 2) {

            colors[3] = Color.parseColor("#39A61A");
        }
        if (PLAYERS > 3) {

            colors[4] = Color.YELLOW;
        }


        // These three follow the player colours, so their indices shift with PLAYERS and must
        // always be reached through PLAYERS + n.
        colors[PLAYERS + 1] = Color.LTGRAY;
        colors[PLAYERS + 2] = Color.YELLOW;
        // Color for house halo, arrows and the fading move dots
        colors[PLAYERS + 3] = Color.BLACK;
        //setting paints to default values
        for (int counter = 0; counter < PLAYERS + 4; counter++) {

            // Every base paint gets text size CIRCLE_SIZE / 2 and centred alignment, so paint[p]
            // draws player p's name in that player's colour, centred on namePosX[p].
            paint[counter] = new Paint();
            paint[counter].setStyle(Paint.Style.FILL);
            paint[counter].setColor(colors[counter]);
            paint[counter].setTextSize(CIRCLE_SIZE / 2);
            paint[counter].setTextAlign(Paint.Align.CENTER);
        }
        //getting the necessary bitmaps for the game board
        piece[0] = ContextCompat.getDrawable(context, R.drawable.piece0);
        piece[1] = ContextCompat.getDrawable(context, R.drawable.piece1);
        piece[2] = ContextCompat.getDrawable(context, R.drawable.piece2);
        piece[3] = ContextCompat.getDrawable(context, R.drawable.piece3);
        piece[4] = ContextCompat.getDrawable(context, R.drawable.piece6);
        piece[5] = ContextCompat.getDrawable(context, R.drawable.piece5);

        spotlight = ContextCompat.getDrawable(context, R.drawable.spotlight);

        pieceFull[1] = ContextCompat.getDrawable(context, R.drawable.piece1full);
        pieceFull[2] = ContextCompat.getDrawable(context, R.drawable.piece2full);
        pieceFull[3] = ContextCompat.getDrawable(context, R.drawable.piece3full);
        pieceFull[4] = ContextCompat.getDrawable(context, R.drawable.piece6full);

        ring = ContextCompat.getDrawable(context, R.drawable.outer_disk_test);

        // Moving sounds
        moveSound = MediaPlayer.create(context, R.raw.move);
        bumpSound = MediaPlayer.create(context, R.raw.bump);
        spinSound = MediaPlayer.create(context, R.raw.spin);
        spikeSound = MediaPlayer.create(context, R.raw.spikes);
        winSound = MediaPlayer.create(context, R.raw.win);

        //silences all audio if option in menu is selected
        if (activity.isMuted) {

            moveSound.setVolume(0, 0);
            bumpSound.setVolume(0, 0);
            spinSound.setVolume(0, 0);
            spikeSound.setVolume(0, 0);
            winSound.setVolume(0, 0);
        }

        // Objects used for house
        paint[PLAYERS + 3].setStyle(Paint.Style.STROKE);
        paint[PLAYERS + 3].setStrokeWidth(CIRCLE_SIZE / 8);
        paint[PLAYERS + 3].setTextAlign(Paint.Align.CENTER);

        //calculates in between colors for various animations
        colorChanger = new ArgbEvaluator();

        // Black fill whose colour the move animators fade to transparent. It draws the dot a
        // moving piece is losing.
        paint[PLAYERS + 4] = new Paint();
        paint[PLAYERS + 4].setColor(Color.BLACK);
        paint[PLAYERS + 4].setStyle(Paint.Style.FILL);

        // Solid black used for the move dots on pieces and for the filled arrow heads.
        paint[PLAYERS + 5] = new Paint();
        paint[PLAYERS + 5].setColor(Color.BLACK);
        paint[PLAYERS + 5].setStyle(Paint.Style.FILL);
        paint[PLAYERS + 5].setTextSize(40);

        // Victory text paint, hidden by alpha 0 until winAnimator raises it. Its colour is changed
        // to the winner's when the win is found.
        paint[PLAYERS + 6] = new Paint();
        paint[PLAYERS + 6].setTextSize((CIRCLE_SIZE) * 1.5f);
        paint[PLAYERS + 6].setFakeBoldText(true);
        paint[PLAYERS + 6].setColor(Color.RED);
        paint[PLAYERS + 6].setTextAlign(Paint.Align.CENTER);
        paint[PLAYERS + 6].setAlpha(0);

        paint[PLAYERS + 7] = new Paint();
        // Glow behind the victory text. It runs from white at the centre to transparent at 4
        // CIRCLE_SIZE and stays transparent beyond (CLAMP), and alpha 0 hides it until the win.
        winGrad = new RadialGradient(centerX, centerY, CIRCLE_SIZE * 4, colors[0], Color.TRANSPARENT,
                Shader.TileMode.CLAMP);
        paint[PLAYERS + 7].setShader(winGrad);
        paint[PLAYERS + 7].setStyle(Paint.Style.FILL);
        paint[PLAYERS + 7].setAlpha(0);

        // Array used to keep track of x and y values of circle on board
        middleX = new int[_logic.LEVELS][_logic.POSITIONS * (int) Math.pow(2, _logic.LEVELS - 1)];
        middleY = new int[_logic.LEVELS][_logic.POSITIONS * (int) Math.pow(2, _logic.LEVELS - 1)];

        namePosX = new float[PLAYERS + 1];
        namePosY = new float[PLAYERS + 1];

        // Positions of names of players, varies depending on number of players
        if (PLAYERS == 2) {

            namePosX[1] = centerX;
            namePosY[1] = centerY + 6 * CIRCLE_SIZE;

            namePosX[2] = centerX;
            namePosY[2] = (float) (centerY - 5.6 * CIRCLE_SIZE);
        } else if (PLAYERS == 3) {

            namePosX[1] = (float) (centerX + 2.8 * CIRCLE_SIZE);
            namePosY[1] = (float) (centerY + 5.7 * CIRCLE_SIZE);

            namePosX[2] = (float) (centerX - 2.8 * CIRCLE_SIZE);
            namePosY[2] = (float) (centerY + 5.7 * CIRCLE_SIZE);

            namePosX[3] = centerX;
            namePosY[3] = (float) (centerY - 5.6 * CIRCLE_SIZE);
        } else {

            namePosX[1] = (float) (centerX + 2.8 * CIRCLE_SIZE);
            namePosY[1] = (float) (centerY + 5.7 * CIRCLE_SIZE);

            namePosX[2] = (float) (centerX - 2.8 * CIRCLE_SIZE);
            namePosY[2] = (float) (centerY + 5.7 * CIRCLE_SIZE);

            namePosX[3] = (float) (centerX - 2.8 * CIRCLE_SIZE);
            namePosY[3] = (float) (centerY - 5.6 * CIRCLE_SIZE);

            namePosX[4] = (float) (centerX + 2.8 * CIRCLE_SIZE);
            namePosY[4] = (float) (centerY - 5.6 * CIRCLE_SIZE);
        }
        // Array used to keep track of x and y values of circle on board
        int levelCounter, posCounter;
        // Walks every cell in a flat order. Index 0 is the centre, 1 to 6 the inner ring and 7 to
        // 18 the outer ring, then GAME_PIECES home cells per player starting at homeStart[p] on
        // level 3. The bounds 7 and 19 are fixed, so they assume six inner and twelve outer cells.
        // onDraw and onTouchEvent repeat the same mapping.
        for (int counter = 0; counter < _logic.BOARD_SIZE; counter++) {

            //center
            if (counter == 0) {

                levelCounter = 0;
                posCounter = 0;
            }

            //inner ring
            else if (counter < 7) {

                levelCounter = 1;
                posCounter = counter - 1;
            }

            //outer ring
            else if (counter < 19) {

                levelCounter = 2;
                posCounter = counter - 7;
            }

            //player 1 home
            else if (counter < _logic.GAME_PIECES + 19) {

                levelCounter = 3;
                posCounter = counter - 19 + _logic.homeStart[1];
            }

            //player 2 home
            else if (counter < 2 * _logic.GAME_PIECES + 19) {

                levelCounter = 3;
                posCounter = counter - (_logic.GAME_PIECES + 19) + _logic.homeStart[2];
            }

            //player 3 home
            else if (counter < 3 * _logic.GAME_PIECES + 19) {

                levelCounter = 3;
                posCounter = counter - (2 * _logic.GAME_PIECES + 19) + _logic.homeStart[3];
            }

            //player 4 home
            else {

                levelCounter = 3;
                posCounter = counter - (3 * _logic.GAME_PIECES + 19) + _logic.homeStart[4];
            }

            //code that sets where to put the board tile (the radius is 1.5*CIRCLE_SIZE per level)
            middleX[levelCounter][posCounter] = (int) (centerX + levelCounter * 1.5 * CIRCLE_SIZE * Math.cos(2 * Math.PI * posCounter / (_logic.POSITIONS * Math.pow(2, levelCounter - 1))));
            middleY[levelCounter][posCounter] = (int) (centerY + levelCounter * 1.5 * CIRCLE_SIZE * Math.sin(2 * Math.PI * posCounter / (_logic.POSITIONS * Math.pow(2, levelCounter - 1))));
        }
        // Sweeps one inner-ring step, 2 pi / POSITIONS radians, in two seconds; the outer ring
        // takes half that angle, so each ring moves exactly one of its cells. It is always started
        // after the board arrays have been shifted, so it only animates the view.
        rotationAnimator = ValueAnimator.ofFloat(0, (float) (Math.PI * 2 / _logic.POSITIONS));
        rotationAnimator.setDuration(2000);

        rotationAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        intermediateValue = (float) animation.getAnimatedValue();
                        // Converts the sweep into degrees for the halo, scaled so the full run
                        // turns it by 360 / PLAYERS. At the end intermediateValue * POSITIONS = 2
                        // pi, which gives 360 / PLAYERS, for example 180 degrees with two players.
                        turnRotator = (float) (intermediateValue * _logic.POSITIONS * 360 / (PLAYERS * 2 * Math.PI));
                        replicator = (int) (intermediateValue * 360 / (4 * Math.PI));

                        // Various algorithms used to fill middleX and middleY values for board ring and inner ring
                        if (isInnerClockwise) {

                            for (int counter = 0; counter < _logic.POSITIONS; counter++) {

                                middleX[1][counter] = (int) (centerX + 1.5 * CIRCLE_SIZE
                                        * Math.cos(intermediateValue + 2.0 * Math.PI
                                        * (counter - 1) / _logic.POSITIONS));
                                middleY[1][counter] = (int) (centerY + 1.5 * CIRCLE_SIZE
                                        * Math.sin(intermediateValue + 2.0 * Math.PI
                                        * (counter - 1) / _logic.POSITIONS));
                            }
                        } else {

                            for (int counter = 0; counter < _logic.POSITIONS; counter++) {

                                middleX[1][counter] = (int) (centerX + 1.5 * CIRCLE_SIZE
                                        * Math.cos(-intermediateValue + 2.0 * Math.PI
                                        * (counter + 1) / _logic.POSITIONS));
                                middleY[1][counter] = (int) (centerY + 1.5 * CIRCLE_SIZE
                                        * Math.sin(-intermediateValue + 2.0 * Math.PI
                                        * (counter + 1) / _logic.POSITIONS));
                            }
                        }

                        // The outer ring has twice the slots, so half the inner sweep moves it one
                        // of its cells: pi / POSITIONS + 2 pi (counter - 1) / (2 POSITIONS) equals
                        // 2 pi counter / (2 POSITIONS).
                        if (isOuterClockwise) {

                            for (int counter = 0; counter < _logic.POSITIONS * 2; counter++) {

                                middleX[2][counter] = (int) (centerX + 3.0 * CIRCLE_SIZE
                                        * Math.cos(intermediateValue / 2 + 2.0 * Math.PI
                                        * (counter - 1) / (_logic.POSITIONS * 2)));
                                middleY[2][counter] = (int) (centerY + 3.0 * CIRCLE_SIZE
                                        * Math.sin(intermediateValue / 2 + 2.0 * Math.PI
                                        * (counter - 1) / (_logic.POSITIONS * 2)));
                            }
                        } else {

                            for (int counter = 0; counter < _logic.POSITIONS * 2; counter++) {

                                middleX[2][counter] = (int) (centerX + 3.0 * CIRCLE_SIZE
                                        * Math.cos(-intermediateValue / 2 + 2.0 * Math.PI
                                        * (counter + 1) / (_logic.POSITIONS * 2)));
                                middleY[2][counter] = (int) (centerY + 3.0 * CIRCLE_SIZE
                                        * Math.sin(-intermediateValue / 2 + 2.0 * Math.PI
                                        * (counter + 1) / (_logic.POSITIONS * 2)));
                            }
                        }
                        invalidate();
                    }
                });

        rotationAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                spinSound.start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Ends rotating animation
                turnRotator = 0;
                replicator = 0;
                // tempTurn was chosen when the previous turn ended. Copying it into turn wakes
                // input and drawing again, since both ignore the value -1 used during the spin.
                _logic.turn = _logic.tempTurn;
                // Clears the flag set when helperAnimator ended the previous AI turn, so the next
                // helperAnimator pass is allowed to move a piece.
                isCancelled = false;

                // Checks to see if all the pieces of that players will be able to move, if not, have the game generate random moves
                if (_logic.hasNoMoves()) {

                    _logic.randMoves(_logic.tempTurn);
                }

                invalidate();
                counter = 0;

                // Only an AI is driven through helperAnimator; a human turn waits for touches
                // instead.
                if (!isHuman[_logic.tempTurn]) {

                    helperAnimator.start();
                }
            }
        });

        // Animates one AI step in 900 ms with linear timing. helperAnimator's end has already
        // applied the move and set oldR, oldC, rVal and cVal, so this animator only moves the
        // sprite and then decides what runs next.
        autoMoveAnimator = ValueAnimator.ofFloat(0, 1);
        autoMoveAnimator.setDuration(900);
        autoMoveAnimator.setRepeatCount(0);
        autoMoveAnimator.setInterpolator(new LinearInterpolator());
        autoMoveAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        intermediateValue = (float) animation.getAnimatedValue();
                        // The spent dot fades with the square root of the fraction, so it goes
                        // quickly at first: at a fraction of 0.25 it is already halfway to
                        // transparent.
                        paint[PLAYERS + 4].setColor((Integer) colorChanger.evaluate((float) Math.pow(intermediateValue, 0.5), colors[PLAYERS + 3], 0));
                        // Linear path from the old cell to the new one. movingPosition shrinks
                        // from CIRCLE_SIZE / 4 to 0 and slides the remaining dots into their new
                        // layout.
                        moveX = (int) ((1 - intermediateValue) * middleX[oldR][oldC] + intermediateValue * middleX[rVal][cVal]);
                        moveY = (int) ((1 - intermediateValue) * middleY[oldR][oldC] + intermediateValue * middleY[rVal][cVal]);
                        movingPosition = (int) ((1 - intermediateValue) * CIRCLE_SIZE / 4);
                        // bumpedValue stays 0 until 60 % of the move, then rises to 0.4. The
                        // square root of bumpedValue / 0.4 pushes the struck piece from the target
                        // out to one full step beyond it, along the direction of travel. Example:
                        // old x 100 and target x 200 give a factor of sqrt(0.5) = 0.71 at a
                        // fraction of 0.8, so bumpedX[0] is about 271, and 300 at the end.
                        bumpedValue = (float) (Math.max(0.6, intermediateValue) - 0.6);
                        // The bump sound plays once near the moment of contact, between 40 % and
                        // 60 % of the move, and only when the move set up a bump chain.
                        if (_logic.bumpCounter > 0
                                && intermediateValue > 0.4
                                && intermediateValue < 0.6
                                && !bumpSound.isPlaying()) {
                            bumpSound.start();
                        }
                        bumpedX[0] = middleX[rVal][cVal] + (float) Math.pow(bumpedValue / 0.4, 0.5) * (middleX[rVal][cVal] - middleX[oldR][oldC]);
                        bumpedY[0] = middleY[rVal][cVal] + (float) Math.pow(bumpedValue / 0.4, 0.5) * (middleY[rVal][cVal] - middleY[oldR][oldC]);
                        invalidate();
                    }
                });

        autoMoveAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                moveSound.start();
            }

            // Animation ends depending on if only one marble is being moved
            @Override
            public void onAnimationEnd(Animator animation) {

                // With no bumps, a landing cell that is not blank must be the lower half of a
                // stack, whose colour helperAnimator kept instead of clearing it. The pair is
                // stacked again: the lower piece's moves go to hiddenMoves and the mover's saved
                // moves are shown. Otherwise the blank cell gets the mover's colour back.
                if (_logic.board[rVal][cVal].color != 0
                        && _logic.bumpCounter <= 0) {
                    _logic.board[rVal][cVal].hiddenMoves = _logic.board[rVal][cVal].moves;
                    _logic.board[rVal][cVal].moves = moveMoves;
                    _logic.board[rVal][cVal].full = true;
                    spikeSound.start();
                } else {
                    _logic.board[rVal][cVal].color = moveColor;
                }

                if (_logic.bumpCounter > 0) {
                    // A chain continues in bumpedAnimator with one repeat for each extra piece,
                    // and that animator's end runs the win and turn checks instead of this one.
                    bumpedAnimator.setRepeatCount(_logic.bumpCounter - 1);
                    // The first bumped piece starts from wherever the move's kick left it.
                    bumpedXSource = bumpedX[0];
                    bumpedYSource = bumpedY[0];
                    counter = 0;
                    bumpedAnimator.start();
                } else {
                    isMoving = false;
                    // Checks if someone won the game

                    if (_logic.countGoal(_logic.turn) == _logic.GAME_PIECES) {
                        invalidate();
                        // The mover's player has all GAME_PIECES in goal. winAnimator takes over
                        // from here, and the isGameOver tests below stop the AI loop from
                        // restarting.
                        winner = _logic.turn;
                        wonGame = name[winner];
                        paint[PLAYERS + 6].setColor(colors[winner]);
                        isGameOver = true;
                        winAnimator.start();
                    }
                    // Checks if removes stagnant moves
                    if (_logic.board[rVal][cVal].moves > 0
                            && _logic.allConnected(rVal, cVal, _logic.turn) == 0 && !isGameOver) {

                        // A piece with moves left but no reachable cell loses them, so the check
                        // below counts it as finished.
                        Toast noMoves = Toast.makeText(activity, "That piece has no possible moves", Toast.LENGTH_LONG);
                        noMoves.setGravity(Gravity.CENTER, 0, 0);
                        noMoves.show();
                        _logic.board[rVal][cVal].moves = 0;
                    }

                    // The whole side is stuck, so turnCount is forced to 1. Once this piece is
                    // spent, the decrement below takes turnCount to 0 and the next helperAnimator
                    // start ends the turn. The turnCount > 1 test keeps the message from showing
                    // twice in one turn.
                    if (_logic.turn > 0 && _logic.hasNoMoves() && turnCount > 1 && !isGameOver) {

                        Toast noMoves = Toast.makeText(activity,
                                name[_logic.turn] + " has no more moves!", Toast.LENGTH_LONG);
                        noMoves.setGravity(Gravity.CENTER, 0, 0);
                        noMoves.show();
                        turnCount = 1;
                    }
                    // No more moves, must end turn
                    if (_logic.board[rVal][cVal].moves == 0 && !isGameOver) {
                        active = false;
                        turnCount--;

                        isNewPiece = true;
                    }
                    if (!isGameOver) {

                        // Restarts the AI loop. Each helperAnimator pass either continues this
                        // piece with its next planned step or, with isNewPiece set, chooses the
                        // next piece.
                        helperAnimator.start();
                    }
                }
            }
        });

        // Flies one bumped piece per 900 ms cycle. The repeat count is bumpCounter - 1, so a chain
        // of n pieces runs n cycles and counter goes from 0 to n - 1. bumpedPiece stores each
        // landing cell as a (level, position) pair at indices 2k and 2k + 1.
        bumpedAnimator = ValueAnimator.ofFloat(0, 1);
        bumpedAnimator.setDuration(900);
        bumpedAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                intermediateValue = (float) animation.getAnimatedValue();
                // Piece counter moves in a straight line from its kick-off point to its landing
                // cell.
                bumpedX[counter] = (1 - intermediateValue) * bumpedXSource + intermediateValue * middleX[_logic.bumpedPiece[counter * 2]][_logic.bumpedPiece[counter * 2 + 1]];
                bumpedY[counter] = (1 - intermediateValue) * bumpedYSource + intermediateValue * middleY[_logic.bumpedPiece[counter * 2]][_logic.bumpedPiece[counter * 2 + 1]];
                // After 80 % of the cycle, the next piece in the chain is kicked out of this
                // landing cell, away from where this piece came from. bumpedValue / 0.2 runs from
                // 0 to 1 over the last fifth, and its square root gives a fast start.
                bumpedValue = (float) (Math.max(0.8, intermediateValue) - 0.8);
                if (_logic.bumpCounter > counter + 1
                        && intermediateValue > 0.5
                        && intermediateValue < 0.7
                        && !bumpSound.isPlaying()) {
                    bumpSound.start();
                }
                // For the last piece this writes index bumpCounter, which onDraw never draws,
                // since it shows only indices below bumpCounter.
                bumpedX[counter + 1] = middleX[_logic.bumpedPiece[counter * 2]][_logic.bumpedPiece[counter * 2 + 1]] + (float) Math.pow(bumpedValue / 0.2, 0.5) * (middleX[_logic.bumpedPiece[counter * 2]][_logic.bumpedPiece[counter * 2 + 1]] - bumpedXSource);
                bumpedY[counter + 1] = middleY[_logic.bumpedPiece[counter * 2]][_logic.bumpedPiece[counter * 2 + 1]] + (float) Math.pow(bumpedValue / 0.2, 0.5) * (middleY[_logic.bumpedPiece[counter * 2]][_logic.bumpedPiece[counter * 2 + 1]] - bumpedYSource);
                invalidate();
            }
        });
        bumpedAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationRepeat(Animator animation) {
                // At each cycle boundary the piece that just arrived is written into its landing
                // cell, and the next piece starts from where it was kicked to.
                _logic.board[_logic.bumpedPiece[counter * 2]][_logic.bumpedPiece[counter * 2 + 1]].color = _logic.bumpedColor[counter];
                counter++;
                bumpedXSource = bumpedX[counter];
                bumpedYSource = bumpedY[counter];
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The last piece lands. A blank cell takes its colour, while a cell that kept its
                // colour was the lower half of a stack and is marked full again.
                if (_logic.board[_logic.bumpedPiece[counter * 2]][_logic.bumpedPiece[counter * 2 + 1]].color == 0) {
                    _logic.board[_logic.bumpedPiece[counter * 2]][_logic.bumpedPiece[counter * 2 + 1]].color = _logic.bumpedColor[counter];
                } else {
                    _logic.board[_logic.bumpedPiece[counter * 2]][_logic.bumpedPiece[counter * 2 + 1]].full = true;
                    spikeSound.start();
                }

                counter = 0;

                // Clearing the count stops onDraw from drawing flying pieces and stops the move
                // animators from playing bump effects.
                _logic.bumpCounter = 0;

                // Same win test as the move animators, run here because a chain that ends in a
                // goal can finish the game.
                if (_logic.countGoal(_logic.turn) == _logic.GAME_PIECES) {
                    invalidate();
                    winner = _logic.turn;
                    wonGame = name[winner];
                    paint[PLAYERS + 6].setColor(colors[winner]);
                    isGameOver = true;
                    winAnimator.start();
                }

                isMoving = false;
                // Checks and removes moves that are taking marbles the wrong way

                if (_logic.board[rVal][cVal].moves > 0
                        && _logic.allConnected(rVal, cVal, _logic.turn) == 0) {

                    Toast noMoves = Toast.makeText(activity, "That piece can move no further", Toast.LENGTH_LONG);
                    noMoves.setGravity(Gravity.CENTER, 0, 0);
                    noMoves.show();

                    _logic.board[rVal][cVal].moves = 0;
                }
                // The same stuck-side rule as the move paths: forcing turnCount to 1 lets this
                // piece's decrement end the turn.
                if (_logic.turn > 0 && _logic.hasNoMoves() && turnCount > 1) {

                    Toast noMoves = Toast.makeText(activity,
                            name[_logic.turn] + " has no more moves!", Toast.LENGTH_LONG);
                    noMoves.setGravity(Gravity.CENTER, 0, 0);
                    noMoves.show();
                    turnCount = 1;
                }
                // A spent piece also clears rVal and cVal, so the next human tap starts a fresh
                // selection.
                if (_logic.board[rVal][cVal].moves == 0) {
                    turnCount--;

                    active = false;

                    isNewPiece = true;

                    rVal = -1;
                    cVal = -1;
                }
                // A human's turn ends here once turnCount reaches 0; a human with pieces left just
                // waits for the next touch. An AI goes back through helperAnimator, which ends its
                // turn on its next start.
                if (isHuman[_logic.turn] && !isGameOver) {
                    if (turnCount == 0) {
                        turnCount = 2;
                        // Players are numbered 1 to PLAYERS, so the last player wraps to 1; with
                        // three players, player 3 is followed by player 1.
                        if (_logic.turn == PLAYERS) {
                            _logic.tempTurn = 1;
                        } else {
                            _logic.tempTurn = _logic.turn + 1;
                        }
                        // turn -1 marks the ring rotation. Touches are ignored, no name spotlight
                        // or halo is drawn for a player, and rotationAnimator's end restores turn
                        // from tempTurn.
                        _logic.turn = -1;

                        Circle temp;
                        int[] tempDist;
                        // The parity of countLevel on each ring picks its shift direction. onDraw
                        // uses the same test to point the arrows, so the arrows show which way
                        // each ring will turn next.
                        if (_logic.countLevel(1) % 2 == 0) {
                            //inner ring
                            isInnerClockwise = true;
                            // Shifts the Circle objects one cell clockwise, so index counter takes
                            // counter - 1 and the last wraps to 0. Each piece's colour and moves
                            // travel with the ring.
                            temp = _logic.board[1][_logic.POSITIONS - 1];
                            for (int counter = _logic.POSITIONS - 1; counter > 0; counter--) {

                                _logic.board[1][counter] = _logic.board[1][counter - 1];
                            }
                            _logic.board[1][0] = temp;

                            // The distance arrays then shift back the other way, which returns
                            // each index its own previous array. distance thus stays with the
                            // board position, not with the piece that moved onto it.
                            tempDist = _logic.board[1][0].distance;
                            for (int counter = 0; counter < _logic.POSITIONS - 1; counter++) {

                                _logic.board[1][counter].distance = _logic.board[1][counter + 1].distance;
                            }
                            _logic.board[1][_logic.POSITIONS - 1].distance = tempDist;
                            // Resting angles for the new layout. rotationAnimator overwrites them
                            // on every frame and ends on these same angles.
                            for (int counter = 0; counter < _logic.POSITIONS; counter++) {

                                middleX[1][counter] = (int) (centerX + 1.5 * CIRCLE_SIZE
                                        * Math.cos(2 * Math.PI * counter / _logic.POSITIONS));
                                middleY[1][counter] = (int) (centerY + 1.5 * CIRCLE_SIZE
                                        * Math.sin(2 * Math.PI * counter / _logic.POSITIONS));
                            }
                        } else {
                            // Mirror image: shifting left makes index counter take counter + 1 and
                            // sends index 0 to the end, and the distance arrays shift right to
                            // stay on their positions.
                            isInnerClockwise = false;
                            temp = _logic.board[1][0];
                            for (int counter = 0; counter < _logic.POSITIONS - 1; counter++) {

                                _logic.board[1][counter] = _logic.board[1][counter + 1];
                            }
                            _logic.board[1][_logic.POSITIONS - 1] = temp;
                            tempDist = _logic.board[1][_logic.POSITIONS - 1].distance;
                            for (int counter = (_logic.POSITIONS - 1); counter > 0; counter--) {

                                _logic.board[1][counter].distance = _logic.board[1][counter - 1].distance;
                            }
                            _logic.board[1][0].distance = tempDist;

                            for (int counter = 0; counter < _logic.POSITIONS; counter++) {

                                middleX[1][counter] = (int) (centerX + 1.5 * CIRCLE_SIZE
                                        * Math.cos(2 * Math.PI * counter / _logic.POSITIONS));
                                middleY[1][counter] = (int) (centerY + 1.5 * CIRCLE_SIZE
                                        * Math.sin(2 * Math.PI * counter / _logic.POSITIONS));
                            }
                        }
                        // Same shift on the outer ring, which has POSITIONS * 2 cells and uses
                        // radius 3 CIRCLE_SIZE for its resting positions.
                        if (_logic.countLevel(2) % 2 == 0) {
                            // outer ring
                            isOuterClockwise = true;
                            temp = _logic.board[2][_logic.POSITIONS * 2 - 1];
                            for (int counter = _logic.POSITIONS * 2 - 1; counter > 0; counter--) {

                                _logic.board[2][counter] = _logic.board[2][counter - 1];
                            }
                            _logic.board[2][0] = temp;

                            tempDist = _logic.board[2][0].distance;
                            for (int counter = 0; counter < _logic.POSITIONS * 2 - 1; counter++) {

                                _logic.board[2][counter].distance = _logic.board[2][counter + 1].distance;
                            }
                            _logic.board[2][_logic.POSITIONS * 2 - 1].distance = tempDist;

                            for (int counter = 0; counter < _logic.POSITIONS * 2; counter++) {

                                middleX[2][counter] = (int) (centerX + 3.0 * CIRCLE_SIZE
                                        * Math.cos(2.0 * Math.PI * counter / (_logic.POSITIONS * 2)));
                                middleY[2][counter] = (int) (centerY + 3.0 * CIRCLE_SIZE
                                        * Math.sin(2.0 * Math.PI * counter / (_logic.POSITIONS * 2)));
                            }
                        } else {
                            isOuterClockwise = false;
                            temp = _logic.board[2][0];

                            for (int counter = 0; counter < _logic.POSITIONS * 2 - 1; counter++) {

                                _logic.board[2][counter] = _logic.board[2][counter + 1];
                            }
                            _logic.board[2][_logic.POSITIONS * 2 - 1] = temp;

                            tempDist = _logic.board[2][_logic.POSITIONS * 2 - 1].distance;
                            for (int counter = (_logic.POSITIONS * 2 - 1); counter > 0; counter--) {

                                _logic.board[2][counter].distance = _logic.board[2][counter - 1].distance;
                            }
                            _logic.board[2][0].distance = tempDist;

                            for (int counter = 0; counter < _logic.POSITIONS * 2; counter++) {

                                middleX[2][counter] = (int) (centerX + 3.0 * CIRCLE_SIZE
                                        * Math.cos(2.0 * Math.PI * counter / (_logic.POSITIONS * 2)));
                                middleY[2][counter] = (int) (centerY + 3.0 * CIRCLE_SIZE
                                        * Math.sin(2.0 * Math.PI * counter / (_logic.POSITIONS * 2)));
                            }
                        }

                        // Clears the ready flag and plans the next player's moves on a worker
                        // thread while the two-second spin plays. onPostExecute installs the plan
                        // through setMoves.
                        _logic.areMovesSet = false;
                        new BackgroundAI().execute(_logic.tempTurn);

                        rVal = -1;
                        cVal = -1;

                        // Starts the visual spin; its end hands control to the next player.
                        rotationAnimator.start();
                    }
                } else {
                    if (!isGameOver) {
                        helperAnimator.start();
                    }
                }
            }
        });

        // A 200 ms pulse whose update does nothing; it exists for its listener callbacks, which
        // form the AI loop. Its start picks the piece or ends the turn, and its end applies the
        // next planned step and starts autoMoveAnimator, whose end starts this pulse again.
        helperAnimator = ValueAnimator.ofFloat(0, 1);
        helperAnimator.setDuration(200);
        helperAnimator.setRepeatCount(0);
        helperAnimator.setInterpolator(new LinearInterpolator());
        helperAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                    }
                });

        helperAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {

                // A new piece is needed: row 0 of the plan names it at turnCount 2 and row 4 at
                // turnCount 1. If that cell no longer holds one of the player's pieces with moves
                // left, backupPiece supplies another.
                if (isNewPiece) {
                    if (turnCount == 2) {

                        lev = moveList[0][0];
                        pos = moveList[0][1];
                        if (_logic.board[lev][pos].color != _logic.turn
                                || _logic.board[lev][pos].moves <= 0) {
                            // backupPiece returns a (level, position) pair for a piece of the
                            // given player.
                            int[] backup = _logic.backupPiece(_logic.turn);
                            lev = backup[0];
                            pos = backup[1];
                        }
                        isNewPiece = false;
                    } else if (turnCount == 1) {

                        lev = moveList[4][0];
                        pos = moveList[4][1];
                        if (_logic.board[lev][pos].color != _logic.turn
                                || _logic.board[lev][pos].moves <= 0) {
                            int[] backup = _logic.backupPiece(_logic.turn);
                            lev = backup[0];
                            pos = backup[1];
                        }
                        isNewPiece = false;
                    } else {

                        // turnCount 0 means both pieces are spent, so this pass ends the AI turn.
                        // isCancelled stays true until rotationAnimator ends, so this pass's end
                        // and the selection below do nothing.
                        turnCount = 2;

                        isCancelled = true;
                        if (_logic.turn == PLAYERS) {
                            _logic.tempTurn = 1;
                        } else {
                            _logic.tempTurn = _logic.turn + 1;
                        }
                        _logic.turn = -1;
                        Circle temp;
                        int[] tempDist;
                        // Same ring shift as at the end of a human turn: the direction follows the
                        // parity of countLevel, the Circles move one cell, the distance arrays
                        // move back so they stay on their positions, and the resting angles are
                        // restored.
                        if (_logic.countLevel(1) % 2 == 0) {
                            //inner ring
                            isInnerClockwise = true;
                            temp = _logic.board[1][_logic.POSITIONS - 1];
                            for (int counter = _logic.POSITIONS - 1; counter > 0; counter--) {

                                _logic.board[1][counter] = _logic.board[1][counter - 1];
                            }
                            _logic.board[1][0] = temp;

                            tempDist = _logic.board[1][0].distance;

                            for (int counter = 0; counter < _logic.POSITIONS - 1; counter++) {

                                _logic.board[1][counter].distance = _logic.board[1][counter + 1].distance;
                            }
                            _logic.board[1][_logic.POSITIONS - 1].distance = tempDist;

                            for (int counter = 0; counter < _logic.POSITIONS; counter++) {

                                middleX[1][counter] = (int) (centerX + 1.5 * CIRCLE_SIZE
                                        * Math.cos(2 * Math.PI * counter / _logic.POSITIONS));
                                middleY[1][counter] = (int) (centerY + 1.5 * CIRCLE_SIZE
                                        * Math.sin(2 * Math.PI * counter / _logic.POSITIONS));
                            }
                        } else {
                            isInnerClockwise = false;
                            temp = _logic.board[1][0];
                            for (int counter = 0; counter < _logic.POSITIONS - 1; counter++) {

                                _logic.board[1][counter] = _logic.board[1][counter + 1];
                            }
                            _logic.board[1][_logic.POSITIONS - 1] = temp;
                            tempDist = _logic.board[1][_logic.POSITIONS - 1].distance;
                            for (int counter = (_logic.POSITIONS - 1); counter > 0; counter--) {

                                _logic.board[1][counter].distance = _logic.board[1][counter - 1].distance;
                            }
                            _logic.board[1][0].distance = tempDist;

                            for (int counter = 0; counter < _logic.POSITIONS; counter++) {

                                middleX[1][counter] = (int) (centerX + 1.5 * CIRCLE_SIZE
                                        * Math.cos(2 * Math.PI * counter / _logic.POSITIONS));
                                middleY[1][counter] = (int) (centerY + 1.5 * CIRCLE_SIZE
                                        * Math.sin((2 * Math.PI * counter / _logic.POSITIONS)));
                            }
                        }
                        // Outer-ring counterpart, over POSITIONS * 2 cells.
                        if (_logic.countLevel(2) % 2 == 0) {
                            // outer ring
                            isOuterClockwise = true;
                            temp = _logic.board[2][_logic.POSITIONS * 2 - 1];
                            for (int counter = _logic.POSITIONS * 2 - 1; counter > 0; counter--) {

                                _logic.board[2][counter] = _logic.board[2][counter - 1];
                            }
                            _logic.board[2][0] = temp;

                            tempDist = _logic.board[2][0].distance;
                            for (int counter = 0; counter < _logic.POSITIONS * 2 - 1; counter++) {

                                _logic.board[2][counter].distance = _logic.board[2][counter + 1].distance;
                            }
                            _logic.board[2][_logic.POSITIONS * 2 - 1].distance = tempDist;

                            for (int counter = 0; counter < _logic.POSITIONS * 2; counter++) {

                                middleX[2][counter] = (int) (centerX + 3.0 * CIRCLE_SIZE
                                        * Math.cos(2.0 * Math.PI * counter / (_logic.POSITIONS * 2)));
                                middleY[2][counter] = (int) (centerY + 3.0 * CIRCLE_SIZE
                                        * Math.sin(2.0 * Math.PI * counter / (_logic.POSITIONS * 2)));
                            }
                        } else {
                            isOuterClockwise = false;
                            temp = _logic.board[2][0];

                            for (int counter = 0; counter < _logic.POSITIONS * 2 - 1; counter++) {

                                _logic.board[2][counter] = _logic.board[2][counter + 1];
                            }
                            _logic.board[2][_logic.POSITIONS * 2 - 1] = temp;

                            tempDist = _logic.board[2][_logic.POSITIONS * 2 - 1].distance;
                            for (int counter = (_logic.POSITIONS * 2 - 1); counter > 0; counter--) {

                                _logic.board[2][counter].distance = _logic.board[2][counter - 1].distance;
                            }
                            _logic.board[2][0].distance = tempDist;

                            for (int counter = 0; counter < _logic.POSITIONS * 2; counter++) {

                                middleX[2][counter] = (int) (centerX + 3.0 * CIRCLE_SIZE
                                        * Math.cos(2.0 * Math.PI * counter / (_logic.POSITIONS * 2)));
                                middleY[2][counter] = (int) (centerY + 3.0 * CIRCLE_SIZE
                                        * Math.sin(2.0 * Math.PI * counter / (_logic.POSITIONS * 2)));
                            }
                        }
                        // As in the human path, the next player's plan is computed during the
                        // spin.
                        _logic.areMovesSet = false;
                        new BackgroundAI().execute(_logic.tempTurn);

                        rVal = -1;
                        cVal = -1;

                        rotationAnimator.start();
                    }

                    // moveCount restarts at 0 for the new piece, and each end of this pulse
                    // advances it to the next plan row.
                    if (!isCancelled) {

                        moveCount = 0;
                        moveLength = _logic.board[lev][pos].moves;
                        // The piece is selected only if it belongs to the mover and has moves
                        // left. Otherwise rVal and cVal keep their previous values.
                        if (_logic.turn == _logic.board[lev][pos].color
                                && moveLength > 0) {
                            // allConnected returning 0 is treated as no reachable cell, so the
                            // piece loses its moves and counts as done. The pass is cancelled (its
                            // end then moves nothing) so that the restart runs this listener again:
                            // it picks the next piece, or, at turnCount 0, ends the turn.
                            if (_logic.allConnected(lev, pos, _logic.turn) == 0) {

                                Toast noMoves = Toast.makeText(activity, "That piece has no possible moves", Toast.LENGTH_LONG);
                                noMoves.setGravity(Gravity.CENTER, 0, 0);
                                noMoves.show();

                                _logic.board[lev][pos].moves = 0;

                                turnCount--;

                                if (_logic.hasNoMoves()) {

                                    turnCount = 0;
                                }
                                isCancelled = true;
                                isNewPiece = true;
                                helperAnimator.cancel();
                                isCancelled = false;
                                helperAnimator.start();
                            } else {

                                // The selected piece becomes the source of the steps applied at
                                // the end of this pulse, and the spotlight marks it.
                                rVal = lev;
                                cVal = pos;
                                active = true;
                            }
                        }
                    }
                }
                invalidate();
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Skipped for passes that ended a turn, and for passes cancelled so that a piece
                // could be picked again.
                if (!isCancelled) {

                    // Steps through the plan: moveCount 1, 2 and 3 read rows 1 to 3 at turnCount 2
                    // and rows 5 to 7 at turnCount 1.
                    moveCount++;
                    if (turnCount == 2) {
                        lev = moveList[moveCount][0];
                        pos = moveList[moveCount][1];
                    } else if (turnCount == 1) {

                        lev = moveList[moveCount + 4][0];
                        pos = moveList[moveCount + 4][1];
                    } else {
                        // No plan row applies, so -1, -1 is passed to move as the target.
                        lev = -1;
                        pos = -1;
                    }
                    // The code below treats a true result as the board already holding the move,
                    // including any bump chain recorded in bumpCounter, bumpedPiece and
                    // bumpedColor. It then hides that result so the animation can reveal it.
                    if (_logic.move(rVal, cVal, lev, pos)) {
                        oldR = rVal;
                        oldC = cVal;
                        rVal = lev;
                        cVal = pos;

                        isMoving = true;
                        // Hides the landed piece: its colour and moves are saved for the flying
                        // sprite and the cell is blanked. A cell marked full holds a stack, so it
                        // keeps the lower piece's colour, gets back that piece's hiddenMoves and
                        // stays unstacked until autoMoveAnimator's end stacks it again.
                        if (!_logic.board[rVal][cVal].full) {
                            moveColor = _logic.board[rVal][cVal].color;
                            _logic.board[rVal][cVal].color = 0;
                            moveMoves = _logic.board[rVal][cVal].moves;
                        } else {
                            moveColor = _logic.board[rVal][cVal].color;
                            moveMoves = _logic.board[rVal][cVal].moves;
                            _logic.board[rVal][cVal].moves = _logic.board[rVal][cVal].hiddenMoves;
                            _logic.board[rVal][cVal].full = false;
                        }

                        // Hides the bump results so each appears as its piece lands. The last
                        // landing cell is blanked or unstacked. Each earlier landing cell is
                        // blanked, while bumpedX[i] starts piece i at the cell it sits in, which
                        // is where piece i - 1 will land.
                        if (_logic.bumpCounter > 0) {
                            if (!_logic.board[_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2]][_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2 + 1]].full) {
                                _logic.board[_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2]][_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2 + 1]].color = 0;
                            } else {
                                _logic.board[_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2]][_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2 + 1]].full = false;
                            }
                            for (int i = 1; i < _logic.bumpCounter; i++) {

                                _logic.board[_logic.bumpedPiece[(i - 1) * 2]][_logic.bumpedPiece[(i - 1) * 2 + 1]].color = 0;
                                bumpedX[i] = middleX[_logic.bumpedPiece[(i - 1) * 2]][_logic.bumpedPiece[(i - 1) * 2 + 1]];
                                bumpedY[i] = middleY[_logic.bumpedPiece[(i - 1) * 2]][_logic.bumpedPiece[(i - 1) * 2 + 1]];
                            }
                        }
                    } else {
                        // The planned step was refused, so GameLogic supplies a substitute target.
                        // For the first piece, difficulty 2 calls backupMove and passes the second
                        // piece's cell from row 4, difficulty 1 calls the two-argument backupMove
                        // and 0 calls easyMove. For the second piece any non-zero difficulty uses
                        // backupMove.
                        if (turnCount == 2) {
                            if (difficulty == 2) {
                                int[] backup = _logic.backupMove(rVal, cVal, moveList[4][0], moveList[4][1]);
                                lev = backup[0];
                                pos = backup[1];
                            } else if (difficulty == 1) {
                                int[] backup = _logic.backupMove(rVal, cVal);
                                lev = backup[0];
                                pos = backup[1];
                            } else {
                                int[] backup = _logic.easyMove(rVal, cVal);
                                lev = backup[0];
                                pos = backup[1];
                            }
                        } else {
                            if (difficulty > 0) {
                                int[] backup = _logic.backupMove(rVal, cVal);
                                lev = backup[0];
                                pos = backup[1];
                            } else {
                                int[] backup = _logic.easyMove(rVal, cVal);
                                lev = backup[0];
                                pos = backup[1];
                            }
                        }

                        // Same bookkeeping as for the planned step above: hide the landed piece,
                        // unstack a full cell and hide the bump chain until it plays.
                        if (_logic.move(rVal, cVal, lev, pos)) {
                            oldR = rVal;
                            oldC = cVal;
                            rVal = lev;
                            cVal = pos;
                            isMoving = true;
                            if (!_logic.board[rVal][cVal].full) {
                                moveColor = _logic.board[rVal][cVal].color;
                                _logic.board[rVal][cVal].color = 0;
                                moveMoves = _logic.board[rVal][cVal].moves;
                            } else {
                                moveColor = _logic.board[rVal][cVal].color;
                                moveMoves = _logic.board[rVal][cVal].moves;
                                _logic.board[rVal][cVal].moves = _logic.board[rVal][cVal].hiddenMoves;
                                _logic.board[rVal][cVal].full = false;
                            }

                            if (_logic.bumpCounter > 0) {
                                if (!_logic.board[_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2]][_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2 + 1]].full) {
                                    _logic.board[_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2]][_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2 + 1]].color = 0;
                                } else {
                                    _logic.board[_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2]][_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2 + 1]].full = false;
                                }
                                for (int i = 1; i < _logic.bumpCounter; i++) {

                                    _logic.board[_logic.bumpedPiece[(i - 1) * 2]][_logic.bumpedPiece[(i - 1) * 2 + 1]].color = 0;
                                    bumpedX[i] = middleX[_logic.bumpedPiece[(i - 1) * 2]][_logic.bumpedPiece[(i - 1) * 2 + 1]];
                                    bumpedY[i] = middleY[_logic.bumpedPiece[(i - 1) * 2]][_logic.bumpedPiece[(i - 1) * 2 + 1]];
                                }
                            }
                        }
                    }

                    // Started on every non-cancelled pass. autoMoveAnimator's end does the
                    // landing, win and turn checks and then restarts this pulse.
                    autoMoveAnimator.start();
                }
            }
        });

        // Human counterpart of autoMoveAnimator: 500 ms, started by onTouchEvent after the move
        // has been applied. Its update matches autoMoveAnimator except that the bump sound window
        // runs to 70 %.
        moveAnimator = ValueAnimator.ofFloat(0, 1);
        moveAnimator.setDuration(500);
        moveAnimator.setInterpolator(new LinearInterpolator());
        moveAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        intermediateValue = (float) animation.getAnimatedValue();
                        // Same fading dot and linear path as the AI move; the dot fades by the
                        // square root of the fraction.
                        paint[PLAYERS + 4].setColor((Integer) colorChanger.evaluate((float) Math.pow(intermediateValue, 0.5), colors[PLAYERS + 3], 0));
                        moveX = (int) ((1 - intermediateValue) * middleX[oldR][oldC] + intermediateValue * middleX[rVal][cVal]);
                        moveY = (int) ((1 - intermediateValue) * middleY[oldR][oldC] + intermediateValue * middleY[rVal][cVal]);
                        movingPosition = (int) ((1 - intermediateValue) * CIRCLE_SIZE / 4);
                        bumpedValue = (float) (Math.max(0.6, intermediateValue) - 0.6);
                        if (_logic.bumpCounter > 0
                                && intermediateValue > 0.4
                                && intermediateValue < 0.7
                                && !bumpSound.isPlaying()) {
                            bumpSound.start();
                        }
                        // Same kick as the AI move: from 60 % on, the struck piece is pushed one
                        // step past the target.
                        bumpedX[0] = middleX[rVal][cVal] + (float) Math.pow(bumpedValue / 0.4, 0.5) * (middleX[rVal][cVal] - middleX[oldR][oldC]);
                        bumpedY[0] = middleY[rVal][cVal] + (float) Math.pow(bumpedValue / 0.4, 0.5) * (middleY[rVal][cVal] - middleY[oldR][oldC]);
                        invalidate();
                    }
                });

        moveAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                moveSound.start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Same landing rule as the AI move: restack a cell that kept its colour, or put
                // the mover's colour back on a blank one.
                if (_logic.board[rVal][cVal].color != 0
                        && _logic.bumpCounter <= 0) {
                    _logic.board[rVal][cVal].hiddenMoves = _logic.board[rVal][cVal].moves;
                    _logic.board[rVal][cVal].moves = moveMoves;
                    _logic.board[rVal][cVal].full = true;
                    spikeSound.start();
                } else {
                    _logic.board[rVal][cVal].color = moveColor;
                }

                if (_logic.bumpCounter > 0) {
                    // A chain hands over to bumpedAnimator, which runs the turn checks for the
                    // human as well.
                    bumpedAnimator.setRepeatCount(_logic.bumpCounter - 1);
                    bumpedXSource = bumpedX[0];
                    bumpedYSource = bumpedY[0];
                    counter = 0;
                    bumpedAnimator.start();
                } else {
                    isMoving = false;
                    if (_logic.countGoal(_logic.turn) == _logic.GAME_PIECES) {
                        invalidate();
                        winner = _logic.turn;
                        // The winner's name replaces the first line of the victory text, and the
                        // text paint takes the winner's colour.
                        wonGame = name[winner];
                        paint[PLAYERS + 6].setColor(colors[winner]);
                        isGameOver = true;
                        winAnimator.start();
                    }

                    if (_logic.board[rVal][cVal].moves > 0
                            && _logic.allConnected(rVal, cVal, _logic.turn) == 0 && !isGameOver) {

                        // A piece with moves left but nowhere to go loses them, which the next
                        // check treats as finished.
                        Toast noMoves = Toast.makeText(activity, "That piece can move no further", Toast.LENGTH_LONG);
                        noMoves.setGravity(Gravity.CENTER, 0, 0);
                        noMoves.show();

                        _logic.board[rVal][cVal].moves = 0;
                    }

                    // The human's piece is spent, so turnCount drops. It drops straight to 0 when
                    // the player has no moves at all, which ends the turn just below.
                    if (_logic.board[rVal][cVal].moves == 0 && !isGameOver) {

                        turnCount--;
                        if (_logic.hasNoMoves()) {

                            turnCount = 0;
                        }
                        active = false;
                        // Deselects so the next tap must choose a new piece.
                        rVal = -1;
                        cVal = -1;
                        if (turnCount == 0) {
                            turnCount = 2;
                            // Next player with wrap-around from PLAYERS to 1.
                            if (_logic.turn == PLAYERS) {
                                _logic.tempTurn = 1;
                            } else {
                                _logic.tempTurn = _logic.turn + 1;
                            }
                            _logic.turn = -1;

                            Circle temp;
                            int[] tempDist;
                            // Same shift of both rings as at every turn end; the direction is set
                            // by the parity of the piece count that countLevel reports.
                            if (_logic.countLevel(1) % 2 == 0) {
                                //inner ring
                                isInnerClockwise = true;
                                temp = _logic.board[1][_logic.POSITIONS - 1];
                                for (int counter = _logic.POSITIONS - 1; counter > 0; counter--) {

                                    _logic.board[1][counter] = _logic.board[1][counter - 1];
                                }
                                _logic.board[1][0] = temp;

                                tempDist = _logic.board[1][0].distance;
                                for (int counter = 0; counter < _logic.POSITIONS - 1; counter++) {

                                    _logic.board[1][counter].distance = _logic.board[1][counter + 1].distance;
                                }
                                _logic.board[1][_logic.POSITIONS - 1].distance = tempDist;
                                for (int counter = 0; counter < _logic.POSITIONS; counter++) {

                                    middleX[1][counter] = (int) (centerX + 1.5 * CIRCLE_SIZE
                                            * Math.cos(2 * Math.PI * counter / _logic.POSITIONS));
                                    middleY[1][counter] = (int) (centerY + 1.5 * CIRCLE_SIZE
                                            * Math.sin(2 * Math.PI * counter / _logic.POSITIONS));
                                }
                            } else {
                                isInnerClockwise = false;
                                temp = _logic.board[1][0];
                                for (int counter = 0; counter < _logic.POSITIONS - 1; counter++) {

                                    _logic.board[1][counter] = _logic.board[1][counter + 1];
                                }
                                _logic.board[1][_logic.POSITIONS - 1] = temp;
                                tempDist = _logic.board[1][_logic.POSITIONS - 1].distance;
                                for (int counter = (_logic.POSITIONS - 1); counter > 0; counter--) {

                                    _logic.board[1][counter].distance = _logic.board[1][counter - 1].distance;
                                }
                                _logic.board[1][0].distance = tempDist;

                                for (int counter = 0; counter < _logic.POSITIONS; counter++) {

                                    middleX[1][counter] = (int) (centerX + 1.5 * CIRCLE_SIZE
                                            * Math.cos(2 * Math.PI * counter / _logic.POSITIONS));
                                    middleY[1][counter] = (int) (centerY + 1.5 * CIRCLE_SIZE
                                            * Math.sin((2 * Math.PI * counter / _logic.POSITIONS)));
                                }
                            }
                            if (_logic.countLevel(2) % 2 == 0) {
                                // outer ring
                                isOuterClockwise = true;
                                temp = _logic.board[2][_logic.POSITIONS * 2 - 1];
                                for (int counter = _logic.POSITIONS * 2 - 1; counter > 0; counter--) {

                                    _logic.board[2][counter] = _logic.board[2][counter - 1];
                                }
                                _logic.board[2][0] = temp;

                                tempDist = _logic.board[2][0].distance;
                                for (int counter = 0; counter < _logic.POSITIONS * 2 - 1; counter++) {

                                    _logic.board[2][counter].distance = _logic.board[2][counter + 1].distance;
                                }
                                _logic.board[2][_logic.POSITIONS * 2 - 1].distance = tempDist;

                                for (int counter = 0; counter < _logic.POSITIONS * 2; counter++) {

                                    middleX[2][counter] = (int) (centerX + 3.0 * CIRCLE_SIZE
                                            * Math.cos(2.0 * Math.PI * counter / (_logic.POSITIONS * 2)));
                                    middleY[2][counter] = (int) (centerY + 3.0 * CIRCLE_SIZE
                                            * Math.sin(2.0 * Math.PI * counter / (_logic.POSITIONS * 2)));
                                }
                            } else {
                                isOuterClockwise = false;
                                temp = _logic.board[2][0];
                                for (int counter = 0; counter < _logic.POSITIONS * 2 - 1; counter++) {

                                    _logic.board[2][counter] = _logic.board[2][counter + 1];
                                }
                                _logic.board[2][_logic.POSITIONS * 2 - 1] = temp;
                                tempDist = _logic.board[2][_logic.POSITIONS * 2 - 1].distance;
                                for (int counter = (_logic.POSITIONS * 2 - 1); counter > 0; counter--) {

                                    _logic.board[2][counter].distance = _logic.board[2][counter - 1].distance;
                                }
                                _logic.board[2][0].distance = tempDist;

                                for (int counter = 0; counter < _logic.POSITIONS * 2; counter++) {

                                    middleX[2][counter] = (int) (centerX + 3.0 * CIRCLE_SIZE
                                            * Math.cos(2.0 * Math.PI * counter / (_logic.POSITIONS * 2)));
                                    middleY[2][counter] = (int) (centerY + 3.0 * CIRCLE_SIZE
                                            * Math.sin(2.0 * Math.PI * counter / (_logic.POSITIONS * 2)));
                                }
                            }
                            // The next player's plan is computed during the spin.
                            _logic.areMovesSet = false;
                            new BackgroundAI().execute(_logic.tempTurn);
                            rVal = -1;
                            cVal = -1;

                            rotationAnimator.start();
                        }
                    }

                    // Catches a player who is stuck while turnCount is still above 0 after the
                    // checks above, and passes the turn at once with the same shifts and spin. The
                    // turn > 0 test skips this when the block above has just ended the turn.
                    if (_logic.turn > 0 && _logic.hasNoMoves() && turnCount > 0 && !isGameOver) {

                        Toast noMoves = Toast.makeText(activity,
                                name[_logic.turn] + " has no more moves!", Toast.LENGTH_LONG);
                        noMoves.setGravity(Gravity.CENTER, 0, 0);
                        noMoves.show();
                        // turnCount goes back to 2 for the next player before the spin starts.
                        turnCount = 2;
                        if (_logic.turn == PLAYERS) {
                            _logic.tempTurn = 1;
                        } else {
                            _logic.tempTurn = _logic.turn + 1;
                        }
                        _logic.turn = -1;

                        Circle temp;
                        int[] tempDist;
                        // Same inner-ring shift as the other turn ends.
                        if (_logic.countLevel(1) % 2 == 0) {
                            //inner ring
                            isInnerClockwise = true;
                            temp = _logic.board[1][_logic.POSITIONS - 1];
                            for (int counter = _logic.POSITIONS - 1; counter > 0; counter--) {

                                _logic.board[1][counter] = _logic.board[1][counter - 1];
                            }
                            _logic.board[1][0] = temp;

                            tempDist = _logic.board[1][0].distance;
                            for (int counter = 0; counter < _logic.POSITIONS - 1; counter++) {

                                _logic.board[1][counter].distance = _logic.board[1][counter + 1].distance;
                            }
                            _logic.board[1][_logic.POSITIONS - 1].distance = tempDist;
                            for (int counter = 0; counter < _logic.POSITIONS; counter++) {

                                middleX[1][counter] = (int) (centerX + 1.5 * CIRCLE_SIZE
                                        * Math.cos(2 * Math.PI * counter / _logic.POSITIONS));
                                middleY[1][counter] = (int) (centerY + 1.5 * CIRCLE_SIZE
                                        * Math.sin(2 * Math.PI * counter / _logic.POSITIONS));
                            }
                        } else {
                            isInnerClockwise = false;
                            temp = _logic.board[1][0];
                            for (int counter = 0; counter < _logic.POSITIONS - 1; counter++) {

                                _logic.board[1][counter] = _logic.board[1][counter + 1];
                            }
                            _logic.board[1][_logic.POSITIONS - 1] = temp;
                            tempDist = _logic.board[1][_logic.POSITIONS - 1].distance;
                            for (int counter = (_logic.POSITIONS - 1); counter > 0; counter--) {

                                _logic.board[1][counter].distance = _logic.board[1][counter - 1].distance;
                            }
                            _logic.board[1][0].distance = tempDist;

                            for (int counter = 0; counter < _logic.POSITIONS; counter++) {

                                middleX[1][counter] = (int) (centerX + 1.5 * CIRCLE_SIZE
                                        * Math.cos(2 * Math.PI * counter / _logic.POSITIONS));
                                middleY[1][counter] = (int) (centerY + 1.5 * CIRCLE_SIZE
                                        * Math.sin((2 * Math.PI * counter / _logic.POSITIONS)));
                            }
                        }
                        if (_logic.countLevel(2) % 2 == 0) {
                            // outer ring
                            isOuterClockwise = true;
                            temp = _logic.board[2][_logic.POSITIONS * 2 - 1];
                            for (int counter = _logic.POSITIONS * 2 - 1; counter > 0; counter--) {

                                _logic.board[2][counter] = _logic.board[2][counter - 1];
                            }
                            _logic.board[2][0] = temp;

                            tempDist = _logic.board[2][0].distance;
                            for (int counter = 0; counter < _logic.POSITIONS * 2 - 1; counter++) {

                                _logic.board[2][counter].distance = _logic.board[2][counter + 1].distance;
                            }
                            _logic.board[2][_logic.POSITIONS * 2 - 1].distance = tempDist;

                            for (int counter = 0; counter < _logic.POSITIONS * 2; counter++) {

                                middleX[2][counter] = (int) (centerX + 3.0 * CIRCLE_SIZE
                                        * Math.cos(2.0 * Math.PI * counter / (_logic.POSITIONS * 2)));
                                middleY[2][counter] = (int) (centerY + 3.0 * CIRCLE_SIZE
                                        * Math.sin(2.0 * Math.PI * counter / (_logic.POSITIONS * 2)));
                            }
                        } else {
                            isOuterClockwise = false;
                            temp = _logic.board[2][0];

                            for (int counter = 0; counter < _logic.POSITIONS * 2 - 1; counter++) {

                                _logic.board[2][counter] = _logic.board[2][counter + 1];
                            }
                            _logic.board[2][_logic.POSITIONS * 2 - 1] = temp;

                            tempDist = _logic.board[2][_logic.POSITIONS * 2 - 1].distance;
                            for (int counter = (_logic.POSITIONS * 2 - 1); counter > 0; counter--) {

                                _logic.board[2][counter].distance = _logic.board[2][counter - 1].distance;
                            }
                            _logic.board[2][0].distance = tempDist;

                            for (int counter = 0; counter < _logic.POSITIONS * 2; counter++) {

                                middleX[2][counter] = (int) (centerX + 3.0 * CIRCLE_SIZE
                                        * Math.cos(2.0 * Math.PI * counter / (_logic.POSITIONS * 2)));
                                middleY[2][counter] = (int) (centerY + 3.0 * CIRCLE_SIZE
                                        * Math.sin(2.0 * Math.PI * counter / (_logic.POSITIONS * 2)));
                            }
                        }
                        // Plan for the next player, computed during the spin.
                        _logic.areMovesSet = false;
                        new BackgroundAI().execute(_logic.tempTurn);

                        rVal = -1;
                        cVal = -1;

                        rotationAnimator.start();
                    }
                }
            }
        });

        // Runs from 0 to 9 over nine seconds, one unit per second, and feeds winValue to onDraw.
        winAnimator = ValueAnimator.ofFloat(0, 9);
        winAnimator.setDuration(9000);
        winAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        winValue = (float) animation.getAnimatedValue();
                        if (winValue <= 1) {

                            // Fades the victory text and glow in during the first second, taking
                            // alpha from 0 to 255.
                            paint[PLAYERS + 6].setAlpha((int) (winValue * 255));
                            paint[PLAYERS + 7].setAlpha((int) (winValue * 255));
                        }
                        invalidate();
                    }
                });
        winAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Only counts when a human won and every AI lost
                boolean isRelevant = true;
                for (int i = 1; i < PLAYERS + 1; i++) {

                    // The test fails for a human who did not win and for an AI that did. It
                    // therefore holds only when the winner is the one human player; with two
                    // humans, one of them always fails it.
                    if (!(isHuman[i] && winner == i) && !(!isHuman[i] && winner != i)) {

                        isRelevant = false;
                    }
                }
                // The achievement is incremented only at difficulty 2 and only while the Games
                // client is connected; otherwise the win is not recorded.
                if (isRelevant && difficulty == 2) {
                    if (activity.mGoogleApiClient.isConnected()) {
                        Games.Achievements.increment(activity.mGoogleApiClient, getResources()
                                        .getString(R.string.achievement_offline_master),
                                1);
                    }
                }
                //game is no longer considered unfinished
                activity.savedOfflineGame = false;
                winSound.start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the nine seconds are over, control returns to the player selection screen.
                activity.switchToScreen(R.id.screen_player_selection);
            }
        });

        // Rectangles used to define where to draw arcs
        rectangleHome = new RectF((float) (centerX - (_logic.LEVELS - 0.5) * 1.5 * CIRCLE_SIZE),
                (float) (centerY - (_logic.LEVELS - 0.5) * 1.5 * CIRCLE_SIZE),
                (float) (centerX + (_logic.LEVELS - 0.5) * 1.5 * CIRCLE_SIZE),
                (float) (centerY + (_logic.LEVELS - 0.5) * 1.5 * CIRCLE_SIZE));

        // A copy of rectangleHome, enlarged so the halo is drawn just outside the goal arcs.
        rectangleHomeLarger = new RectF(rectangleHome);
        rectangleHomeLarger.inset(-CIRCLE_SIZE / 13, -CIRCLE_SIZE / 13);

        // Circles through the outer-ring centres at 3 CIRCLE_SIZE and the inner-ring centres at
        // 1.5 CIRCLE_SIZE; the arrow arcs are drawn along them.
        rectangleOuter = new RectF(centerX - 3 * CIRCLE_SIZE, centerY - 3 * CIRCLE_SIZE,
                centerX + 3 * CIRCLE_SIZE, centerY + 3 * CIRCLE_SIZE);
        rectangleInner = new RectF((float) (centerX - 1.5 * CIRCLE_SIZE), (float) (centerY - 1.5 * CIRCLE_SIZE),
                (float) (centerX + 1.5 * CIRCLE_SIZE), (float) (centerY + 1.5 * CIRCLE_SIZE));

        // Anchor points sit at arc ends. Index 0 is at 195 degrees on the outer ring for the
        // clockwise head and at 165 for the counter-clockwise one. Index 4 is at 30 and 330
        // degrees on the inner ring. Indices 1 to 3 and 5 to 7 are the corners of the heads.
        clockwiseTrianglePoint = new Point[8];
        counterTrianglePoint = new Point[8];

        //arrows
        clockwiseTrianglePoint[0] = new Point((int) (centerX - 3 * CIRCLE_SIZE * Math.cos(15 * (Math.PI / 180))),
                (int) (centerY - 3 * CIRCLE_SIZE * Math.sin(15 * (Math.PI / 180))));
        clockwiseTrianglePoint[4] = new Point((int) (centerX + 1.5 * CIRCLE_SIZE * Math.cos(30 * (Math.PI / 180))),
                (int) (centerY + 1.5 * CIRCLE_SIZE * Math.sin(30 * (Math.PI / 180))));

        counterTrianglePoint[0] = new Point((int) (centerX - 3 * CIRCLE_SIZE * Math.cos(15 * (Math.PI / 180))),
                (int) (centerY + 3 * CIRCLE_SIZE * Math.sin(15 * (Math.PI / 180))));
        counterTrianglePoint[4] = new Point((int) (centerX + 1.5 * CIRCLE_SIZE * Math.cos(30 * (Math.PI / 180))),
                (int) (centerY - 1.5 * CIRCLE_SIZE * Math.sin(30 * (Math.PI / 180))));

        // Arrow head corners, offset from the anchor points above
        clockwiseTrianglePoint[1] = new Point((int) (clockwiseTrianglePoint[0].x + 0.10 * CIRCLE_SIZE),
                (int) (clockwiseTrianglePoint[0].y - 0.20 * CIRCLE_SIZE));

        // Each corner is a fixed fraction of CIRCLE_SIZE from its anchor, so the heads scale with
        // the board.
        clockwiseTrianglePoint[2] = new Point((int) (clockwiseTrianglePoint[0].x - 0.20 * CIRCLE_SIZE),
                (int) (clockwiseTrianglePoint[0].y + 0.03 * CIRCLE_SIZE));

        clockwiseTrianglePoint[3] = new Point((int) (clockwiseTrianglePoint[0].x + 0.17 * CIRCLE_SIZE),
                (int) (clockwiseTrianglePoint[0].y + 0.14 * CIRCLE_SIZE));

        clockwiseTrianglePoint[5] = new Point((int) (clockwiseTrianglePoint[4].x - 0.13 * CIRCLE_SIZE),
                (int) (clockwiseTrianglePoint[4].y + 0.20 * CIRCLE_SIZE));

        clockwiseTrianglePoint[6] = new Point((int) (clockwiseTrianglePoint[4].x + 0.20 * CIRCLE_SIZE),
                (int) (clockwiseTrianglePoint[4].y + 0.07 * CIRCLE_SIZE));

        clockwiseTrianglePoint[7] = new Point((int) (clockwiseTrianglePoint[4].x - 0.15 * CIRCLE_SIZE),
                (int) (clockwiseTrianglePoint[4].y - 0.13 * CIRCLE_SIZE));

        counterTrianglePoint[1] = new Point((int) (counterTrianglePoint[0].x + 0.10 * CIRCLE_SIZE),
                (int) (counterTrianglePoint[0].y + 0.20 * CIRCLE_SIZE));

        counterTrianglePoint[2] = new Point((int) (counterTrianglePoint[0].x - 0.20 * CIRCLE_SIZE),
                (int) (counterTrianglePoint[0].y - 0.03 * CIRCLE_SIZE));

        counterTrianglePoint[3] = new Point((int) (counterTrianglePoint[0].x + 0.17 * CIRCLE_SIZE),
                (int) (counterTrianglePoint[0].y - 0.14 * CIRCLE_SIZE));

        counterTrianglePoint[5] = new Point((int) (counterTrianglePoint[4].x - 0.13 * CIRCLE_SIZE),
                (int) (counterTrianglePoint[4].y - 0.20 * CIRCLE_SIZE));

        counterTrianglePoint[6] = new Point((int) (counterTrianglePoint[4].x + 0.20 * CIRCLE_SIZE),
                (int) (counterTrianglePoint[4].y - 0.07 * CIRCLE_SIZE));

        counterTrianglePoint[7] = new Point((int) (counterTrianglePoint[4].x - 0.15 * CIRCLE_SIZE),
                (int) (counterTrianglePoint[4].y + 0.13 * CIRCLE_SIZE));

        // Indices 0 and 1 are the outer-ring heads and 2 and 3 the inner-ring heads, clockwise
        // first in each pair. The paths are left open, and the fill paint closes them.
        triangle = new Path[4];

        ///CLOCKWISE FILL
        triangle[0] = new Path();
        triangle[0].moveTo(clockwiseTrianglePoint[1].x, clockwiseTrianglePoint[1].y);
        triangle[0].lineTo(clockwiseTrianglePoint[2].x, clockwiseTrianglePoint[2].y);
        triangle[0].lineTo(clockwiseTrianglePoint[3].x, clockwiseTrianglePoint[3].y);

        //COUNTERCLOCKWISE FILL
        triangle[1] = new Path();
        triangle[1].moveTo(counterTrianglePoint[1].x, counterTrianglePoint[1].y);
        triangle[1].lineTo(counterTrianglePoint[2].x, counterTrianglePoint[2].y);
        triangle[1].lineTo(counterTrianglePoint[3].x, counterTrianglePoint[3].y);

        //CLOCKWISE BORDER
        triangle[2] = new Path();
        triangle[2].moveTo(clockwiseTrianglePoint[5].x, clockwiseTrianglePoint[5].y);
        triangle[2].lineTo(clockwiseTrianglePoint[6].x, clockwiseTrianglePoint[6].y);
        triangle[2].lineTo(clockwiseTrianglePoint[7].x, clockwiseTrianglePoint[7].y);

        //COUNTERCLOCKWISE BORDER
        triangle[3] = new Path();
        triangle[3].moveTo(counterTrianglePoint[5].x, counterTrianglePoint[5].y);
        triangle[3].lineTo(counterTrianglePoint[6].x, counterTrianglePoint[6].y);
        triangle[3].lineTo(counterTrianglePoint[7].x, counterTrianglePoint[7].y);


        // Opening moves for an AI player going first
        if (!isHuman[_logic.turn]) {
            // Rows 0 and 4 are the home cells at homeStart and homeStart + 1 on level 3. Rows 1
            // and 5 both target the outer-ring cell at half the home slot index, plus one with
            // four players, since the outer level has half as many slots; homeStart 4 gives outer
            // cell 2, or 3 with four players. Rows 2, 3, 6 and 7 keep their initial zeros.
            moveList[0][0] = 3;
            moveList[0][1] = (_logic.homeStart[_logic.turn]);
            moveList[1][0] = 2;

            moveList[4][0] = 3;
            moveList[4][1] = (_logic.homeStart[_logic.turn] + 1);
            moveList[5][0] = 2;
            if (PLAYERS == 4) {
                moveList[1][1] = moveList[0][1] / 2 + 1;
                moveList[5][1] = moveList[0][1] / 2 + 1;
            } else {
                moveList[1][1] = moveList[0][1] / 2;
                moveList[5][1] = moveList[0][1] / 2;
            }
            // Starts the AI loop at once. A human first player instead gets randMoves and waits
            // for touches.
            helperAnimator.start();
        } else {
            _logic.randMoves(_logic.turn);
        }
        invalidate();
    }

    // Override onDraw method to draw graphics
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Sets aspect of board
        background.setBounds(0, 0, (int) (centerX * 2), (int) (centerY * 2));
        // The background fills the box twice the size of the centre coordinates, the area the
        // board was laid out in.
        background.draw(canvas);

        // Slots on the outermost level, POSITIONS * 2^(LEVELS - 2), which is the row length that
        // level LEVELS - 1 uses in middleX. The goal arc angles below divide 360 by it.
        total = (int) (_logic.POSITIONS * Math.pow(2, _logic.LEVELS - 2));
        if (_logic.turn > 0) {
            // Spotlight behind the current player's name, four CIRCLE_SIZE wide; it is skipped
            // while turn is -1 during a spin.
            spotlight.setBounds((int) (namePosX[_logic.turn] - 2 * CIRCLE_SIZE),
                    (int) (namePosY[_logic.turn] - 2 * CIRCLE_SIZE),
                    (int) (namePosX[_logic.turn] + 2 * CIRCLE_SIZE),
                    (int) (namePosY[_logic.turn] + 2 * CIRCLE_SIZE));
            spotlight.draw(canvas);
        }
        //draws goal arcs
        for (int counter = 1; counter < PLAYERS + 1; counter++) {

            // Each home wedge starts one slot before homeStart and spans GAME_PIECES + 1 slots,
            // leaving half a slot around the first and last cell. Example with total 24 (15
            // degrees a slot), homeStart 2 and GAME_PIECES 3: start 15, sweep 60, covering cell
            // centres at 30, 45 and 60 degrees. The angles use integer arithmetic.
            canvas.drawArc(rectangleHome, (_logic.homeStart[counter] - 1) * 360 / total, (_logic.GAME_PIECES + 1) * 360 / total, true, paint[counter]);
        }
        //draws a halo around the active player's goal arc
        if (_logic.turn > 0) {
            // Drawn before the white disc like the wedges, so only its outer rim shows, pushed
            // slightly outward by the enlarged rectangle.
            canvas.drawArc(rectangleHomeLarger, (_logic.homeStart[_logic.turn] - 1) * 360 / total,
                    (_logic.GAME_PIECES + 1) * 360 / total, true, paint[PLAYERS + 3]);
        }

        //draws middle white circle
        canvas.drawCircle((int) centerX, (int) centerY, (int) (4.6 * CIRCLE_SIZE), paint[0]);
        //draws board rings
        ring.setBounds((int) (centerX - 4.5 * CIRCLE_SIZE), (int) (centerY - 4.5 * CIRCLE_SIZE), (int) (centerX + 4.5 * CIRCLE_SIZE), (int) (centerY + 4.5 * CIRCLE_SIZE));
        // The same ring drawable is drawn with half-widths of 4.5, 3.75, 2.3 and 0.85 CIRCLE_SIZE,
        // while the cell levels sit at radii 1.5, 3 and 4.5.
        ring.draw(canvas);

        ring.setBounds((int) (centerX - 3.75 * CIRCLE_SIZE), (int) (centerY - 3.75 * CIRCLE_SIZE), (int) (centerX + 3.75 * CIRCLE_SIZE), (int) (centerY + 3.75 * CIRCLE_SIZE));
        ring.draw(canvas);

        ring.setBounds((int) (centerX - 2.3 * CIRCLE_SIZE), (int) (centerY - 2.3 * CIRCLE_SIZE), (int) (centerX + 2.3 * CIRCLE_SIZE), (int) (centerY + 2.3 * CIRCLE_SIZE));
        ring.draw(canvas);

        ring.setBounds((int) (centerX - 0.85 * CIRCLE_SIZE), (int) (centerY - 0.85 * CIRCLE_SIZE), (int) (centerX + 0.85 * CIRCLE_SIZE), (int) (centerY + 0.85 * CIRCLE_SIZE));
        ring.draw(canvas);
        //draws the arcs that are the outer arrows
        canvas.drawArc(rectangleOuter, 75, 30, false, paint[PLAYERS + 3]);
        // Four 30 degree arcs on the outer ring are centred on 0, 90, 180 and 270 degrees, and two
        // 60 degree arcs on the inner ring on 0 and 180. The heads drawn next sit at their ends.
        canvas.drawArc(rectangleOuter, 165, 30, false, paint[PLAYERS + 3]);
        canvas.drawArc(rectangleOuter, 255, 30, false, paint[PLAYERS + 3]);
        canvas.drawArc(rectangleOuter, 345, 30, false, paint[PLAYERS + 3]);

        //draws arcs that are the inner arrows
        canvas.drawArc(rectangleInner, 150, 60, false, paint[PLAYERS + 3]);
        canvas.drawArc(rectangleInner, 330, 60, false, paint[PLAYERS + 3]);

        // An even countLevel(1) gets clockwise heads, the same parity that picks a clockwise shift
        // when a turn ends. Two 180 degree turns put a head on both inner arcs and bring the
        // canvas back to where it started; the outer ring does the same with four 90 degree turns.
        if (_logic.countLevel(1) % 2 == 0) {
            for (int counter = 0; counter < 2; counter++) {
                canvas.rotate(180, centerX, centerY);
                canvas.drawPath(triangle[2], paint[PLAYERS + 5]);
            }
        } else {
            for (int counter = 0; counter < 2; counter++) {
                canvas.rotate(180, centerX, centerY);
                canvas.drawPath(triangle[3], paint[PLAYERS + 5]);
            }
        }
        if (_logic.countLevel(2) % 2 == 0) {
            for (int counter = 0; counter < 4; counter++) {
                canvas.rotate(90, centerX, centerY);
                canvas.drawPath(triangle[0], paint[PLAYERS + 5]);
            }
        } else {
            for (int counter = 0; counter < 4; counter++) {
                canvas.rotate(90, centerX, centerY);
                canvas.drawPath(triangle[1], paint[PLAYERS + 5]);
            }
        }

        //draws base for goal pieces

        int levelCounter, posCounter;
        // Draws every cell in the constructor's flat order. Each gets a white disc under it if it
        // is on the outermost level, then the grey base piece[5], a little larger than the ball,
        // then the ball sprite chosen by the cell colour; colour 0 draws piece[0] for an empty
        // cell.
        for (int counter = 0; counter < _logic.BOARD_SIZE; counter++) {

            //center
            if (counter == 0) {

                levelCounter = 0;
                posCounter = 0;
            }

            //inner ring
            else if (counter < 7) {

                levelCounter = 1;
                posCounter = counter - 1;
            }

            //outer ring
            else if (counter < 19) {

                levelCounter = 2;
                posCounter = counter - 7;
            }

            //player 1 home
            else if (counter < _logic.GAME_PIECES + 19) {

                levelCounter = 3;
                posCounter = counter - 19 + _logic.homeStart[1];
            }

            //player 2 home
            else if (counter < 2 * _logic.GAME_PIECES + 19) {

                levelCounter = 3;
                posCounter = counter - (_logic.GAME_PIECES + 19) + _logic.homeStart[2];
            }

            //player 3 home
            else if (counter < 3 * _logic.GAME_PIECES + 19) {

                levelCounter = 3;
                posCounter = counter - (2 * _logic.GAME_PIECES + 19) + _logic.homeStart[3];
            }

            //player 4 home
            else {

                levelCounter = 3;
                posCounter = counter - (3 * _logic.GAME_PIECES + 19) + _logic.homeStart[4];
            }

            //draws empty ball
            if (levelCounter == _logic.LEVELS - 1) {
                canvas.drawCircle(middleX[levelCounter][posCounter], middleY[levelCounter][posCounter],
                        (int) (CIRCLE_SIZE / 1.6), paint[0]);
            }

            //draws grey circle for each placement
            piece[5].setBounds(
                    (int) (middleX[levelCounter][posCounter] - CIRCLE_SIZE / 1.8), (int) (middleY[levelCounter][posCounter] - CIRCLE_SIZE / 1.8),
                    (int) (middleX[levelCounter][posCounter] + CIRCLE_SIZE / 1.8), (int) (middleY[levelCounter][posCounter] + CIRCLE_SIZE / 1.8));
            // The base has a half-width of CIRCLE_SIZE / 1.8 against the ball's CIRCLE_SIZE / 2,
            // so it shows as a rim.
            piece[5].draw(canvas);
            //draws appropriate colored ball
            piece[_logic.board[levelCounter][posCounter].color].setBounds(
                    (int) (middleX[levelCounter][posCounter] - CIRCLE_SIZE / 2), (int) (middleY[levelCounter][posCounter] - CIRCLE_SIZE / 2),
                    (int) (middleX[levelCounter][posCounter] + CIRCLE_SIZE / 2), (int) (middleY[levelCounter][posCounter] + CIRCLE_SIZE / 2));
            piece[_logic.board[levelCounter][posCounter].color].draw(canvas);
        }

        //draws black halo if piece is full
        for (int counter = 0; counter < _logic.BOARD_SIZE; counter++) {

            //center
            if (counter == 0) {

                levelCounter = 0;
                posCounter = 0;
            }

            //inner ring
            else if (counter < 7) {

                levelCounter = 1;
                posCounter = counter - 1;
            }

            //outer ring
            else if (counter < 19) {

                levelCounter = 2;
                posCounter = counter - 7;
            }

            //player 1 home
            else if (counter < _logic.GAME_PIECES + 19) {

                levelCounter = 3;
                posCounter = counter - 19 + _logic.homeStart[1];
            }

            //player 2 home
            else if (counter < 2 * _logic.GAME_PIECES + 19) {

                levelCounter = 3;
                posCounter = counter - (_logic.GAME_PIECES + 19) + _logic.homeStart[2];
            }

            //player 3 home
            else if (counter < 3 * _logic.GAME_PIECES + 19) {

                levelCounter = 3;
                posCounter = counter - (2 * _logic.GAME_PIECES + 19) + _logic.homeStart[3];
            }

            //player 4 home
            else {

                levelCounter = 3;
                posCounter = counter - (3 * _logic.GAME_PIECES + 19) + _logic.homeStart[4];
            }

            // A stacked cell gets the pieceFull sprite of its colour drawn over its ball.
            if (_logic.board[levelCounter][posCounter].full) {
                pieceFull[_logic.board[levelCounter][posCounter].color].setBounds(
                        (int) (middleX[levelCounter][posCounter] - 1.0f * CIRCLE_SIZE / 2.0f), (int) (middleY[levelCounter][posCounter] - 1.0f * CIRCLE_SIZE / 2.0f),
                        (int) (middleX[levelCounter][posCounter] + 1.0f * CIRCLE_SIZE / 2.0f), (int) (middleY[levelCounter][posCounter] + 1.0f * CIRCLE_SIZE / 2.0f));
                pieceFull[_logic.board[levelCounter][posCounter].color].draw(canvas);
            }

            // Draws box around a piece.
            // Draws value of moves for each piece on board

            if (active && !isMoving && rVal == levelCounter && cVal == posCounter && _logic.turn > 0) {

                // The spotlight is hidden while the piece is in flight, since it then follows
                // moveX and moveY instead.
                spotlight.setBounds((int) (middleX[rVal][cVal] - CIRCLE_SIZE), (int) (middleY[rVal][cVal] - CIRCLE_SIZE), (int) (middleX[rVal][cVal] + CIRCLE_SIZE), (int) (middleY[rVal][cVal] + CIRCLE_SIZE));
                spotlight.draw(canvas);
            }
            // Move dots appear only on the current player's pieces: one centred, two a quarter
            // CIRCLE_SIZE above and below, three as a triangle. Counts above 3 draw no dots.
            if (_logic.board[levelCounter][posCounter].color == _logic.turn) {
                if (_logic.board[levelCounter][posCounter].moves == 1) {
                    canvas.drawCircle(middleX[levelCounter][posCounter], middleY[levelCounter][posCounter],
                            (int) CIRCLE_SIZE / 8, paint[PLAYERS + 5]);
                } else if (_logic.board[levelCounter][posCounter].moves == 2) {
                    canvas.drawCircle(middleX[levelCounter][posCounter],
                            middleY[levelCounter][posCounter] - CIRCLE_SIZE / 4, (int) CIRCLE_SIZE / 8, paint[PLAYERS + 5]);

                    canvas.drawCircle(middleX[levelCounter][posCounter],
                            middleY[levelCounter][posCounter] + CIRCLE_SIZE / 4, (int) CIRCLE_SIZE / 8, paint[PLAYERS + 5]);
                } else if (_logic.board[levelCounter][posCounter].moves == 3) {
                    canvas.drawCircle(middleX[levelCounter][posCounter],
                            middleY[levelCounter][posCounter] - CIRCLE_SIZE / 4, (int) CIRCLE_SIZE / 8, paint[PLAYERS + 5]);

                    canvas.drawCircle(middleX[levelCounter][posCounter] - CIRCLE_SIZE / 4,
                            middleY[levelCounter][posCounter] + CIRCLE_SIZE / 4, (int) CIRCLE_SIZE / 8, paint[PLAYERS + 5]);

                    canvas.drawCircle(middleX[levelCounter][posCounter] + CIRCLE_SIZE / 4,
                            middleY[levelCounter][posCounter] + CIRCLE_SIZE / 4, (int) CIRCLE_SIZE / 8, paint[PLAYERS + 5]);
                }
            }
        }
        // The flying piece is drawn on top with a spotlight. Its dots change from the layout for
        // moveMoves + 1 to the layout for moveMoves: the spent dot fades through paint[PLAYERS +
        // 4] while the others slide by movingPosition, which falls from CIRCLE_SIZE / 4 to 0.
        if (isMoving) {
            piece[moveColor].setBounds((int) (moveX - CIRCLE_SIZE / 2.0f), (int) (moveY - CIRCLE_SIZE / 2.0f), (int) (moveX + CIRCLE_SIZE / 2.0f), (int) (moveY + CIRCLE_SIZE / 2.0f));
            piece[moveColor].draw(canvas);
            spotlight.setBounds((int) (moveX - CIRCLE_SIZE), (int) (moveY - CIRCLE_SIZE), (int) (moveX + CIRCLE_SIZE), (int) (moveY + CIRCLE_SIZE));
            spotlight.draw(canvas);

            if (moveMoves == 0) {

                // The fading dot also shrinks: its radius is capped at movingPosition / 2, an
                // integer division that reaches 0 as the move ends.
                canvas.drawCircle(moveX, moveY, Math.min(CIRCLE_SIZE / 8.0f, movingPosition / 2), paint[PLAYERS + 4]);
            } else if (moveMoves == 1) {

                // For one remaining move, the top dot of the two-dot layout slides down to the
                // centre while the bottom dot fades.
                canvas.drawCircle(moveX, moveY + CIRCLE_SIZE / 4, Math.min(CIRCLE_SIZE / 8.0f, movingPosition / 2), paint[PLAYERS + 4]);
                canvas.drawCircle(moveX, moveY - movingPosition, CIRCLE_SIZE / 8.0f, paint[PLAYERS + 5]);
            } else if (moveMoves == 2) {

                // For two remaining moves, the bottom-right dot slides to the bottom centre and
                // the bottom-left dot fades, which leaves the two-dot layout.
                canvas.drawCircle(moveX + movingPosition, moveY + CIRCLE_SIZE / 4,
                        CIRCLE_SIZE / 8.0f, paint[PLAYERS + 5]);
                canvas.drawCircle(moveX, moveY - CIRCLE_SIZE / 4,
                        CIRCLE_SIZE / 8.0f, paint[PLAYERS + 5]);
                canvas.drawCircle(moveX - CIRCLE_SIZE / 4, moveY + CIRCLE_SIZE / 4,
                        Math.min(CIRCLE_SIZE / 8.0f, movingPosition / 2), paint[PLAYERS + 4]);
            }
        }
        // During a spin the halo is drawn as an open outline starting at homeStart[tempTurn - 1]
        // and turned by turnRotator, up to 360 / PLAYERS degrees over the rotation.
        if (_logic.turn == -1) {
            //rotates the home halo so it moves along with board
            canvas.drawArc(rectangleHomeLarger, (_logic.homeStart[_logic.tempTurn - 1] - 1) * 360 / total + turnRotator,
                    (_logic.GAME_PIECES + 1) * 360 / total, false, paint[PLAYERS + 3]);
        }

        //draws names of players
        for (int i = 1; i < PLAYERS + 1; i++) {

            // Each name uses its player's base paint, so it is drawn in that player's colour and
            // centred on its position.
            canvas.drawText(name[i], namePosX[i], namePosY[i], paint[i]);
        }

        //draws bumped moves
        if (_logic.bumpCounter > 0) {

            // Drawn from the last piece to the first, so piece 0, the one struck by the mover,
            // ends up on top.
            for (int counter = _logic.bumpCounter - 1; counter >= 0; counter--) {

                piece[_logic.bumpedColor[counter]].setBounds(
                        (int) (bumpedX[counter] - CIRCLE_SIZE / 2.0f), (int) (bumpedY[counter] - CIRCLE_SIZE / 2.0f),
                        (int) (bumpedX[counter] + CIRCLE_SIZE / 2.0f), (int) (bumpedY[counter] + CIRCLE_SIZE / 2.0f));
                piece[_logic.bumpedColor[counter]].draw(canvas);
            }
        }

        //Victory animation
        if (isGameOver) {

            // After three seconds the confetti layer spins. The canvas turns by 16 * (winValue -
            // 3) degrees, reaching 96 at the end, and turns back by the same amount afterwards so
            // later drawing is unaffected.
            if (winValue > 3) {
                canvas.rotate(16 * (winValue - 3), centerX, centerY);
                // Up to 895 winner sprites appear, one every 0.005 of winValue (5 ms), so all are
                // showing by 3 + 894 * 0.005 = 7.47. Each sits (shuffled value - 18) half
                // CIRCLE_SIZEs from the centre on each axis plus a jitter from randomValues, with
                // a half-width of CIRCLE_SIZE / 5 times 1, 2 or 3. The three delay % 3 branches
                // change which entries feed each axis.
                for (int delay = 0; delay < 895; delay++) {

                    if (winValue > 3 + 0.005 * delay) {
                        if (delay % 3 == 0) {
                            piece[winner].setBounds((int) (centerX + randomValues[delay / 36] + CIRCLE_SIZE * (shuffled[delay % 36] - 18) / 2.0f - CIRCLE_SIZE / 5.0f * (shuffled[(delay + 4 + delay / 36) % 36] % 3 + 1)), (int) (centerY + randomValues[delay / 36 + 1] + CIRCLE_SIZE * (shuffled[(delay + 1 + delay / 36) % 36] - 18) / 2.0f - CIRCLE_SIZE / 5.0f * (shuffled[(delay + 4 + delay / 36) % 36] % 3 + 1)), (int) (centerX + randomValues[delay / 36] + CIRCLE_SIZE * (shuffled[delay % 36] - 18) / 2.0f + CIRCLE_SIZE / 5.0f * (shuffled[(delay + 4 + delay / 36) % 36] % 3 + 1)), (int) (centerY + randomValues[delay / 36 + 1] + CIRCLE_SIZE * (shuffled[(delay + 1 + delay / 36) % 36] - 18) / 2.0f + CIRCLE_SIZE / 5.0f * (shuffled[(delay + 4 + delay / 36) % 36] % 3 + 1)));
                        } else if (delay % 3 == 1) {
                            piece[winner].setBounds((int) (centerX + randomValues[delay / 36 + 1] + CIRCLE_SIZE * (shuffled[delay % 36] - 18) / 2.0f - CIRCLE_SIZE / 5.0f * (shuffled[(delay + 4 + delay / 36) % 36] % 3 + 1)), (int) (centerY + randomValues[delay / 36] + CIRCLE_SIZE * (shuffled[(delay + 2 + delay / 36) % 36] - 18) / 2.0f - CIRCLE_SIZE / 5.0f * (shuffled[(delay + 4 + delay / 36) % 36] % 3 + 1)), (int) (centerX + randomValues[delay / 36 + 1] + CIRCLE_SIZE * (shuffled[delay % 36] - 18) / 2.0f + CIRCLE_SIZE / 5.0f * (shuffled[(delay + 4 + delay / 36) % 36] % 3 + 1)), (int) (centerY + randomValues[delay / 36] + CIRCLE_SIZE * (shuffled[(delay + 2 + delay / 36) % 36] - 18) / 2.0f + CIRCLE_SIZE / 5.0f * (shuffled[(delay + 4 + delay / 36) % 36] % 3 + 1)));
                        } else {

                            piece[winner].setBounds((int) (centerX + randomValues[delay / 36] + CIRCLE_SIZE * (shuffled[delay % 36] - 18) / 2.0f - CIRCLE_SIZE / 5.0f * (shuffled[(delay + 4 + delay / 36) % 36] % 3 + 1)), (int) (centerY + CIRCLE_SIZE * (shuffled[(delay + 3 + delay / 36) % 36] - 18) / 2.0f - CIRCLE_SIZE / 5.0f * (shuffled[(delay + 4 + delay / 36) % 36] % 3 + 1)), (int) (centerX + randomValues[delay / 36] + CIRCLE_SIZE * (shuffled[delay % 36] - 18) / 2.0f + CIRCLE_SIZE / 5.0f * (shuffled[(delay + 4 + delay / 36) % 36] % 3 + 1)), (int) (centerY + CIRCLE_SIZE * (shuffled[(delay + 3 + delay / 36) % 36] - 18) / 2.0f + CIRCLE_SIZE / 5.0f * (shuffled[(delay + 4 + delay / 36) % 36] % 3 + 1)));
                        }
                        piece[winner].draw(canvas);
                    }
                }
                // Undoes the confetti rotation before the text and glow are drawn.
                canvas.rotate(16 * (3 - winValue), centerX, centerY);
            }
            // The glow and both lines of victory text are drawn on every frame; winAnimator sets
            // their alpha.
            canvas.drawCircle(centerX, centerY, 5 * CIRCLE_SIZE, paint[PLAYERS + 7]);
            canvas.drawText(wonGame, centerX, centerY, paint[PLAYERS + 6]);
            canvas.drawText(wonGame2, centerX, centerY + 1.5f * CIRCLE_SIZE,
                    paint[PLAYERS + 6]);

            //expands the winner's pieces for emphasis
            for (int counter = 0; counter < _logic.BOARD_SIZE; counter++) {
                int levelCounterTemp;
                int posCounterTemp;
                //center
                if (counter == 0) {

                    levelCounterTemp = 0;
                    posCounterTemp = 0;
                }

                //inner ring
                else if (counter < 7) {

                    levelCounterTemp = 1;
                    posCounterTemp = counter - 1;
                }

                //outer ring
                else if (counter < 19) {

                    levelCounterTemp = 2;
                    posCounterTemp = counter - 7;
                }

                //player 1 home
                else if (counter < _logic.GAME_PIECES + 19) {

                    levelCounterTemp = 3;
                    posCounterTemp = counter - 19 + _logic.homeStart[1];
                }

                //player 2 home
                else if (counter < 2 * _logic.GAME_PIECES + 19) {

                    levelCounterTemp = 3;
                    posCounterTemp = counter - (_logic.GAME_PIECES + 19) + _logic.homeStart[2];
                }

                //player 3 home
                else if (counter < 3 * _logic.GAME_PIECES + 19) {

                    levelCounterTemp = 3;
                    posCounterTemp = counter - (2 * _logic.GAME_PIECES + 19) + _logic.homeStart[3];
                }

                //player 4 home
                else {

                    levelCounterTemp = 3;
                    posCounterTemp = counter - (3 * _logic.GAME_PIECES + 19) + _logic.homeStart[4];
                }

                levelCounter = levelCounterTemp;
                posCounter = posCounterTemp;
                if (winValue > 2) {
                    // A stacked winner cell grows with its pieceFull sprite, other winner cells
                    // with the plain ball.
                    if (_logic.board[levelCounter][posCounter].color == winner
                            && (_logic.board[levelCounter][posCounter].full)) {
                        pieceFull[winner].setBounds(
                                (int) (middleX[levelCounter][posCounter] - Math.min(5, winValue) * CIRCLE_SIZE / 4), (int) (middleY[levelCounter][posCounter] - Math.min(5, winValue) * CIRCLE_SIZE / 4),
                                (int) (middleX[levelCounter][posCounter] + Math.min(5, winValue) * CIRCLE_SIZE / 4), (int) (middleY[levelCounter][posCounter] + Math.min(5, winValue) * CIRCLE_SIZE / 4));
                        pieceFull[winner].draw(canvas);
                    } else if (_logic.board[levelCounter][posCounter].color == winner) {
                        piece[winner].setBounds(
                                (int) (middleX[levelCounter][posCounter] - Math.min(5, winValue) * CIRCLE_SIZE / 4), (int) (middleY[levelCounter][posCounter] - Math.min(5, winValue) * CIRCLE_SIZE / 4),
                                (int) (middleX[levelCounter][posCounter] + Math.min(5, winValue) * CIRCLE_SIZE / 4), (int) (middleY[levelCounter][posCounter] + Math.min(5, winValue) * CIRCLE_SIZE / 4));
                        piece[winner].draw(canvas);
                    }
                }
            }
        }
    }

    // Override onTouchEvent to detect user touch and triggers animations
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returns true for every event so the view receives the rest of the gesture, which lets a
        // drag onto a target cell perform a move.
        clearAnimation();
        float x = event.getX();
        float y = event.getY();
        int tempR = 0;
        int tempC = 0;
        // Starts at CIRCLE_SIZE squared, so only cells nearer than one CIRCLE_SIZE can win; all
        // comparisons stay squared, which avoids square roots.
        double tempDistance = Math.pow(CIRCLE_SIZE, 2);

        // Input counts only during a human's live turn, while nothing is moving and the game is
        // not over; the value -1 during a spin fails the turn > 0 test.
        if ((!isMoving) && (_logic.turn > 0) && (isHuman[_logic.turn]) && !isGameOver) {

            for (int counter = 0; counter < _logic.BOARD_SIZE; counter++) {

                int levelCounterTemp;
                int posCounterTemp;
                //center
                if (counter == 0) {

                    levelCounterTemp = 0;
                    posCounterTemp = 0;
                }

                //inner ring
                else if (counter < 7) {

                    levelCounterTemp = 1;
                    posCounterTemp = counter - 1;
                }

                //outer ring
                else if (counter < 19) {

                    levelCounterTemp = 2;
                    posCounterTemp = counter - 7;
                }

                //player 1 home
                else if (counter < _logic.GAME_PIECES + 19) {

                    levelCounterTemp = 3;
                    posCounterTemp = counter - 19 + _logic.homeStart[1];
                }

                //player 2 home
                else if (counter < 2 * _logic.GAME_PIECES + 19) {

                    levelCounterTemp = 3;
                    posCounterTemp = counter - (_logic.GAME_PIECES + 19) + _logic.homeStart[2];
                }

                //player 3 home
                else if (counter < 3 * _logic.GAME_PIECES + 19) {

                    levelCounterTemp = 3;
                    posCounterTemp = counter - (2 * _logic.GAME_PIECES + 19) + _logic.homeStart[3];
                }

                //player 4 home
                else {

                    levelCounterTemp = 3;
                    posCounterTemp = counter - (3 * _logic.GAME_PIECES + 19) + _logic.homeStart[4];
                }

                // Keeps the closest board position within one circle size of the touch
                if (((Math.pow(middleX[levelCounterTemp][posCounterTemp] - x, 2)
                        + Math.pow(middleY[levelCounterTemp][posCounterTemp] - y, 2)) < Math.pow(CIRCLE_SIZE, 2))
                        && (Math.pow(middleX[levelCounterTemp][posCounterTemp] - x, 2)
                        + Math.pow(middleY[levelCounterTemp][posCounterTemp] - y, 2)) < tempDistance) {
                    // Example with CIRCLE_SIZE 98: a touch 50 pixels from a cell gives 2500, which
                    // is under 9604 (98 squared), so the cell becomes a candidate. A later cell
                    // replaces it only if it is nearer still.
                    tempR = levelCounterTemp;
                    tempC = posCounterTemp;
                    tempDistance = (Math.pow(middleX[levelCounterTemp][posCounterTemp] - x, 2)
                            + Math.pow(middleY[levelCounterTemp][posCounterTemp] - y, 2));
                }

            }
            // A cell was hit. With no hit, tempDistance is still CIRCLE_SIZE squared and the touch
            // only triggers a redraw.
            if (tempDistance < Math.pow(CIRCLE_SIZE, 2)) {
                int r = tempR;
                int c = tempC;
                // With nothing selected, only a press selects, and the piece must be the player's
                // own with moves left.
                if ((active == false) && (event.getAction() == MotionEvent.ACTION_DOWN)) {

                    hasMoved = false;
                    // Selects piece to move based on if it is a new or old piece
                    if ((_logic.turn == _logic.board[r][c].color)
                            && (_logic.board[r][c].moves > 0)) {
                        // A piece that can reach nothing loses its moves at once and counts as
                        // played. If that ends the turn, the rings shift and spin just as after a
                        // completed turn.
                        if (_logic.allConnected(r, c, _logic.turn) == 0) {

                            Toast noMoves = Toast.makeText(activity, "That piece has no possible moves", Toast.LENGTH_LONG);
                            noMoves.setGravity(Gravity.CENTER, 0, 0);
                            noMoves.show();

                            _logic.board[r][c].moves = 0;

                            // One piece fewer to play, or none when the whole side is stuck.
                            turnCount--;

                            if (_logic.hasNoMoves()) {

                                turnCount = 0;
                            }
                            if (turnCount == 0) {
                                turnCount = 2;
                                if (_logic.turn == PLAYERS) {
                                    _logic.tempTurn = 1;
                                } else {
                                    _logic.tempTurn = _logic.turn + 1;
                                }
                                _logic.turn = -1;

                                Circle temp;
                                int[] tempDist;
                                // Same shift of both rings as every turn end, with the direction
                                // picked by countLevel parity.
                                if (_logic.countLevel(1) % 2 == 0) {
                                    //inner ring
                                    isInnerClockwise = true;
                                    temp = _logic.board[1][_logic.POSITIONS - 1];
                                    for (int counter = _logic.POSITIONS - 1; counter > 0; counter--) {

                                        _logic.board[1][counter] = _logic.board[1][counter - 1];
                                    }
                                    _logic.board[1][0] = temp;

                                    tempDist = _logic.board[1][0].distance;
                                    for (int counter = 0; counter < _logic.POSITIONS - 1; counter++) {

                                        _logic.board[1][counter].distance = _logic.board[1][counter + 1].distance;
                                    }
                                    _logic.board[1][_logic.POSITIONS - 1].distance = tempDist;
                                    for (int counter = 0; counter < _logic.POSITIONS; counter++) {

                                        middleX[1][counter] = (int) (centerX + 1.5 * CIRCLE_SIZE
                                                * Math.cos(2 * Math.PI * counter / _logic.POSITIONS));
                                        middleY[1][counter] = (int) (centerY + 1.5 * CIRCLE_SIZE
                                                * Math.sin(2 * Math.PI * counter / _logic.POSITIONS));
                                    }
                                } else {
                                    isInnerClockwise = false;
                                    temp = _logic.board[1][0];
                                    for (int counter = 0; counter < _logic.POSITIONS - 1; counter++) {

                                        _logic.board[1][counter] = _logic.board[1][counter + 1];
                                    }
                                    _logic.board[1][_logic.POSITIONS - 1] = temp;
                                    tempDist = _logic.board[1][_logic.POSITIONS - 1].distance;
                                    for (int counter = (_logic.POSITIONS - 1); counter > 0; counter--) {

                                        _logic.board[1][counter].distance = _logic.board[1][counter - 1].distance;
                                    }
                                    _logic.board[1][0].distance = tempDist;

                                    for (int counter = 0; counter < _logic.POSITIONS; counter++) {

                                        middleX[1][counter] = (int) (centerX + 1.5 * CIRCLE_SIZE
                                                * Math.cos(2 * Math.PI * counter / _logic.POSITIONS));
                                        middleY[1][counter] = (int) (centerY + 1.5 * CIRCLE_SIZE
                                                * Math.sin((2 * Math.PI * counter / _logic.POSITIONS)));
                                    }
                                }
                                if (_logic.countLevel(2) % 2 == 0) {
                                    // outer ring
                                    isOuterClockwise = true;
                                    temp = _logic.board[2][_logic.POSITIONS * 2 - 1];
                                    for (int counter = _logic.POSITIONS * 2 - 1; counter > 0; counter--) {

                                        _logic.board[2][counter] = _logic.board[2][counter - 1];
                                    }
                                    _logic.board[2][0] = temp;

                                    tempDist = _logic.board[2][0].distance;
                                    for (int counter = 0; counter < _logic.POSITIONS * 2 - 1; counter++) {

                                        _logic.board[2][counter].distance = _logic.board[2][counter + 1].distance;
                                    }
                                    _logic.board[2][_logic.POSITIONS * 2 - 1].distance = tempDist;

                                    for (int counter = 0; counter < _logic.POSITIONS * 2; counter++) {

                                        middleX[2][counter] = (int) (centerX + 3.0 * CIRCLE_SIZE
                                                * Math.cos(2.0 * Math.PI * counter / (_logic.POSITIONS * 2)));
                                        middleY[2][counter] = (int) (centerY + 3.0 * CIRCLE_SIZE
                                                * Math.sin(2.0 * Math.PI * counter / (_logic.POSITIONS * 2)));
                                    }
                                } else {
                                    isOuterClockwise = false;
                                    temp = _logic.board[2][0];
                                    for (int counter = 0; counter < _logic.POSITIONS * 2 - 1; counter++) {

                                        _logic.board[2][counter] = _logic.board[2][counter + 1];
                                    }
                                    _logic.board[2][_logic.POSITIONS * 2 - 1] = temp;
                                    tempDist = _logic.board[2][_logic.POSITIONS * 2 - 1].distance;
                                    for (int counter = (_logic.POSITIONS * 2 - 1); counter > 0; counter--) {

                                        _logic.board[2][counter].distance = _logic.board[2][counter - 1].distance;
                                    }
                                    _logic.board[2][0].distance = tempDist;

                                    for (int counter = 0; counter < _logic.POSITIONS * 2; counter++) {

                                        middleX[2][counter] = (int) (centerX + 3.0 * CIRCLE_SIZE
                                                * Math.cos(2.0 * Math.PI * counter / (_logic.POSITIONS * 2)));
                                        middleY[2][counter] = (int) (centerY + 3.0 * CIRCLE_SIZE
                                                * Math.sin(2.0 * Math.PI * counter / (_logic.POSITIONS * 2)));
                                    }
                                }
                                // The next player's plan is computed during the spin.
                                _logic.areMovesSet = false;
                                new BackgroundAI().execute(_logic.tempTurn);

                                rVal = -1;
                                cVal = -1;

                                rotationAnimator.start();
                            }

                        } else {
                            rVal = r;
                            cVal = c;
                            // Selects the piece; later touches on a reachable cell move it.
                            active = true;
                        }
                    }

                } else if (rVal > -1 && _logic.move(rVal, cVal, r, c)) {
                    // Changes rVal and cVal to new position and starts animation
                    oldR = rVal;
                    oldC = cVal;
                    rVal = r;
                    cVal = c;

                    // Once it has moved, the piece stays selected until its moves run out; the
                    // deselect branch below checks this flag.
                    hasMoved = true;
                    // Same hiding as in the AI path: the cell is blanked, or unstacked when full,
                    // and its moves are saved so moveAnimator's end can put the piece back.
                    if (!_logic.board[rVal][cVal].full) {
                        moveColor = _logic.board[rVal][cVal].color;
                        _logic.board[rVal][cVal].color = 0;
                        moveMoves = _logic.board[rVal][cVal].moves;
                    } else {
                        moveColor = _logic.board[rVal][cVal].color;
                        moveMoves = _logic.board[rVal][cVal].moves;
                        _logic.board[rVal][cVal].moves = _logic.board[rVal][cVal].hiddenMoves;
                        _logic.board[rVal][cVal].full = false;
                    }
                    // Blanks the bump landing cells and sets each chained piece's start point, so
                    // bumpedAnimator can reveal them one by one.
                    if (_logic.bumpCounter > 0) {
                        if (!_logic.board[_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2]][_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2 + 1]].full) {
                            _logic.board[_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2]][_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2 + 1]].color = 0;
                        } else {
                            _logic.board[_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2]][_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2 + 1]].full = false;
                        }
                        for (int counter = 1; counter < _logic.bumpCounter; counter++) {

                            _logic.board[_logic.bumpedPiece[(counter - 1) * 2]][_logic.bumpedPiece[(counter - 1) * 2 + 1]].color = 0;
                            bumpedX[counter] = middleX[_logic.bumpedPiece[(counter - 1) * 2]][_logic.bumpedPiece[(counter - 1) * 2 + 1]];
                            bumpedY[counter] = middleY[_logic.bumpedPiece[(counter - 1) * 2]][_logic.bumpedPiece[(counter - 1) * 2 + 1]];
                        }
                    }
                    isMoving = true;
                    // moveAnimator's end lands the piece and then runs the bump, win and turn
                    // logic.
                    moveAnimator.start();

                } else if ((event.getAction() == MotionEvent.ACTION_DOWN)
                        && (_logic.turn == _logic.board[r][c].color) && (hasMoved == false)
                        && (rVal == r) && (cVal == c)) {
                    // Allows user to deselect piece
                    active = false;
                    rVal = -1;
                    cVal = -1;
                }
            }
        }
        invalidate();
        return true;
    }

    /**
     * Called on the UI thread by BackgroundAI.onPostExecute. The array replaces the plan by
     * reference and is read by helperAnimator's listeners.
     */
    public void setMoves(int[][] moveListAI) {

        moveList = moveListAI;

    }

    /**
     * Plans a player's moves off the UI thread. doInBackground fills an eight-row plan, and
     * onPostExecute, back on the UI thread, installs it and sets areMovesSet.
     */
    private class BackgroundAI extends AsyncTask<Integer, Void, MoveWrapper> {


        @Override
        protected MoveWrapper doInBackground(Integer... player) {
            // Random moves are set for the player before either planner runs.
            _logic.randMoves(player[0]);
            MoveWrapper m = new MoveWrapper();
            // For a player number of 0 or below, or a difficulty outside 0 to 2, the plan stays
            // the default array from MoveWrapper.
            if (player[0] > 0) {

                if (difficulty == 2) {

                    m.moves = _logic.planMove(player[0]);
                } else if (difficulty == 0) {

                    m.moves = _logic.planEasyMove(player[0]);
                } else if (difficulty == 1) {

                    // Difficulty 1 uses the full planner with probability 2 / (PLAYERS + 2): one
                    // half with two players and one third with four.
                    if (random.nextInt(PLAYERS + 2) < 2) {

                        m.moves = _logic.planMove(player[0]);
                    } else {

                        m.moves = _logic.planEasyMove(player[0]);
                    }
                }

            }
            return m;
        }

        @Override
        protected void onPostExecute(MoveWrapper result) {
            setMoves(result.moves);

            // Marks the plan as delivered; it is cleared each time a turn ends and a new task is
            // started.
            _logic.areMovesSet = true;
        }
    }

    /**
     * Carries the plan back from the worker thread. A new instance starts with eight (level,
     * position) rows, the same shape as moveList.
     */
    public class MoveWrapper {

        public int[][] moves;

        public MoveWrapper() {

            moves = new int[8][2];
        }
    }
}
