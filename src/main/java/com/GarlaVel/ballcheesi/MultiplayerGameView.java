/*
 * Runs one online match of the spinning-ring board game as an Android View. Each device holds its
 * own GameLogic and replays the other devices' steps from broadcast messages. A step comes from a
 * local touch in onTouchEvent or from a remote (ring, slot) pair in executeMessage or
 * executeBumpMessage, and it either toggles a piece's selection or moves it. A move plays through
 * moveAnimator or autoMoveAnimator, then bumpedAnimator for pushed pieces, and their end listeners
 * test for a win, spend the seat's activations and, at zero, shift the inner and outer rings one
 * slot, broadcast the next seat's allowances from randMoves and play rotationAnimator. When the
 * spin ends, amIRunningGame decides whether this device drives the next seat, helperAnimator steps
 * computer seats on that device only, and onDraw paints everything from the fields these animators
 * keep updating.
 */
package com.GarlaVel.ballcheesi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.google.android.gms.games.Games;

import java.util.Random;

public class MultiplayerGameView extends View {
    /**
     * Hosting activity, assigned only when the constructor's context is a MainActivity. The
     * constructor and listeners use it without a null check for preferences, toasts, broadcasting
     * and achievements, so the view must be created with one.
     */
    MainActivity activity;
    /**
     * Number of seats, numbered 1 to PLAYERS. Seat-indexed arrays such as isHuman and namePosX
     * therefore keep a slot 0 that the seat loops never read.
     */
    public int PLAYERS;
    /**
     * Pixel centre of each cell as [ring][slot]. Ring 0 is the single centre cell. Rings 1 and 2
     * are rewritten on every frame of rotationAnimator and reset to their rest angles at each
     * handover.
     */
    public int[][] middleX; //horizontal center of level and position
    public int[][] middleY; //vertical center of level and position
    /**
     * Base length in pixels. Ring r sits at radius 1.5·r·CIRCLE_SIZE, a piece is drawn CIRCLE_SIZE
     * wide, and a touch must land within CIRCLE_SIZE of a centre to pick that cell.
     */
    public float CIRCLE_SIZE;
    /**
     * True while a piece is selected at rVal, cVal. A step arriving with active false is read as a
     * selection; with active true it is read as a move target or as a deselect of the same cell.
     */
    private boolean active;
    /**
     * True from the start of a move animation until the last animator of that move ends:
     * moveAnimator or autoMoveAnimator when nothing is bumped, otherwise bumpedAnimator. Touches
     * and remote steps are ignored meanwhile.
     */
    boolean isMoving;
    /**
     * Pixel position of the piece in flight, interpolated from its old cell to its new one by
     * whichever move animator is running.
     */
    public int moveX;
    public int moveY;
    /**
     * Start point of the current bump hop. It is copied from bumpedX before each hop, so a piece
     * starts from wherever the previous pusher left it.
     */
    private float bumpedXSource;
    private float bumpedYSource;
    /**
     * Ring and slot of the selected piece, or -1 when none. After a move they point at the
     * destination, so a piece with moves left stays selected in its new cell.
     */
    private int rVal;
    private int cVal;
    /**
     * Cell the piece in flight left; the move animators interpolate from here.
     */
    private int oldR;
    private int oldC;
    /**
     * Latest fraction reported by whichever animator updated last; every update listener
     * overwrites it before reading it.
     */
    private float intermediateValue;
    /**
     * Spin direction of the outer ring for the current rotation, set at handover from the parity
     * of countLevel(2) and read by rotationAnimator.
     */
    private boolean isOuterClockwise;
    /**
     * Elapsed seconds of winAnimator, 0 to 9; onDraw stages the fade-in, growth and scattered
     * pieces on it.
     */
    public float winValue;
    /**
     * Index of the pushed piece whose hop bumpedAnimator is playing. It is 0 at start, advances on
     * each repeat and returns to 0 at the end.
     */
    private int counter;
    int testCounter;
    /**
     * Draw positions of pushed pieces in chain order. Entry 0 is the piece the mover lands on, and
     * entry k+1 is pushed while entry k hops, so ten entries hold chains of at most nine bumps.
     */
    private float[] bumpedX;
    private float[] bumpedY;
    /**
     * Activations left for the current seat this turn, starting at 2. It drops each time the
     * selected piece's moves reach 0, and the turn passes when it reaches 0.
     */
    private int turnCount;
    /**
     * Permutation that scatters the winner's pieces in the celebration; it is indexed modulo 36.
     */
    private int[] shuffled;
    /**
     * Tells helperAnimator's start listener to choose a fresh piece for a computer seat instead of
     * continuing with the selected one.
     */
    private boolean isNewPiece;
    /**
     * Thirty jitter offsets of about ±CIRCLE_SIZE/2, added to the celebration pieces.
     */
    private int[] randomValues;
    private Random random;
    /**
     * Degrees the turn marker has travelled during rotationAnimator; 0 outside a spin.
     */
    private float turnRotator;
    public int[] intrBounds;
    private int replicator;
    private Configuration config;
    private int lev;
    private int pos;
    /**
     * The moving piece's remaining moves and its color. They are held off the board while the
     * piece is animated and written back by the move animator's end listener.
     */
    private int moveMoves;
    private int moveColor;
    private int moveCount;
    private int total;
    private int moveLength;
    /**
     * Push progress: 0 until late in a move animation, then rising; it sets how far the pushed
     * piece has slid.
     */
    private float bumpedValue;
    /**
     * Seat number of the winner; it tints the win text and picks which pieces celebrate.
     */
    private int winner;
    private String wonGame;
    /**
     * Second line of the win text, drawn under the winner's name.
     */
    private String wonGame2;
    private boolean isInnerClockwise;
    /**
     * Once true, no further helper passes or handovers start, and onDraw adds the celebration.
     */
    private boolean isGameOver;
    /**
     * When true at helperAnimator's end, that pass moves nothing. It is set when the pass handed
     * over the turn, is waiting for another device, or discarded a stuck piece.
     */
    private boolean isCancelled;
    /**
     * Pixels the move-count dots still have to shift, falling from CIRCLE_SIZE/4 to 0 during a
     * move. Half of it is also the radius of the dot being spent.
     */
    private int movingPosition;
    GameLogic _logic;
    /**
     * Seat-indexed flags, true where the constructor's player entry is non-null. Seats with false
     * are computer players, stepped by helperAnimator.
     */
    boolean[] isHuman;
    String[] name;
    /**
     * Piece images indexed by board color 0 to 4; index 5 is the base disc drawn under every cell.
     */
    public Drawable[] piece;
    /**
     * Overlay for a cell holding two pieces, indexed by color 1 to 4.
     */
    public Drawable[] pieceFull;
    public Drawable spotlight;
    public Drawable ring;
    public Drawable background;
    private Drawable adverts;
    /**
     * Paints 0 to PLAYERS+3 match colors. PLAYERS+3 is then turned into the black outline,
     * PLAYERS+4 fades the spent dot, PLAYERS+5 fills dots and arrows, PLAYERS+6 writes the win
     * text and PLAYERS+7 draws the win glow.
     */
    private Paint[] paint;
    private int[] colors;
    private boolean hasMoved;
    private int width;
    private int height;
    private ArgbEvaluator colorChanger;
    float centerY;
    private float centerX;
    /**
     * Two-entry [ring, slot] answer from backupPiece or easyMove.
     */
    private int[] backup;
    public RadialGradient winGrad;
    int myTime;
    /**
     * This device's seat number, compared with turn to decide who acts.
     */
    int myNumber;
    int timeCounter;
    /**
     * Cleared whenever a spin starts.
     */
    boolean isNudged;
    /**
     * True when this device must produce the current seat's steps. That holds when the seat is its
     * own, or when the seat is a computer and, scanning forward from it in cyclic order, this
     * device's seat comes before any other human seat.
     */
    boolean amIRunningGame;
    /**
     * Raised whenever the next step is expected from a remote message, and lowered when this
     * device broadcasts that step itself.
     */
    boolean isMessageReady;
    /**
     * Last allowance array from randMoves, sent with broadcastNewMoves. Each broadcast of it first
     * replaces it with a new randMoves result.
     */
    byte[] movementUpdate;
    MediaPlayer moveSound;
    MediaPlayer bumpSound;
    MediaPlayer spinSound;
    MediaPlayer spikeSound;
    MediaPlayer winSound;
    /**
     * The activity's private preferences. They hold the win counters that winAnimator's
     * achievement logic reads and updates.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    private ValueAnimator rotationAnimator;
    private ValueAnimator autoMoveAnimator;
    private ValueAnimator bumpedAnimator;
    private ValueAnimator helperAnimator;
    private ValueAnimator moveAnimator;
    ValueAnimator winAnimator;
    /**
     * Bounding square of the goal wedges, with half-side (LEVELS-0.5)·1.5·CIRCLE_SIZE, half a ring
     * step beyond the outermost ring.
     */
    private RectF rectangleHome;
    private RectF rectangleHomeLarger;
    private RectF rectangleOuter;
    private RectF rectangleInner;
    /**
     * Index 0 is an anchor on the outer ring and index 4 an anchor on the inner ring. Indices 1 to
     * 3 and 5 to 7 are the corners of the arrow triangles placed around them.
     */
    private Point[] clockwiseTrianglePoint;
    private Point[] counterTrianglePoint;
    /**
     * Arrow paths: 0 and 1 are the outer ring's clockwise and counterclockwise arrows, 2 and 3 the
     * inner ring's.
     */
    private Path[] triangle;

    /** The main content of a multiplayer game */
    public MultiplayerGameView(Context context, int players, String[] player, String[] givenNames, int givenNumber) {
        super(context);
        if(context instanceof MainActivity){
            activity = (MainActivity) context;
        }
        testCounter = 0;
        // The player, givenNames and isHuman arrays are all read by seat number from 1. A non-null
        // player entry marks a human seat, and givenNumber is this device's seat.
        name = givenNames;
        PLAYERS = players; // 2-4 players
        myNumber = givenNumber;
        // GameLogic owns the board cells, turn, tempTurn and bump records. This view both calls
        // its rules and edits its cells directly.
        _logic = new GameLogic(PLAYERS);
        isGameOver = false;
        // Sized PLAYERS+1 so seat numbers index it directly, which means player needs at least
        // PLAYERS+1 entries; slot 0 stays false.
        isHuman = new boolean[PLAYERS+1];
        for(int h = 1; h < PLAYERS+1 ; h++){
            isHuman[h] = player[h] != null;
        }
        turnRotator = 0;
        intrBounds = new int [4];
        replicator = 0;
        hasMoved = false;
        // The shuffle(36) result assigned further down replaces this one before anything reads
        // shuffled.
        shuffled = _logic.shuffle(26);
        amIRunningGame = false;
        isMessageReady = false;
        movementUpdate = new byte[5];
        // This dereferences activity, which is one reason the context must be a MainActivity.
        pref = activity.getPreferences(Context.MODE_PRIVATE);
        editor = pref.edit();
        isNudged = false;

        // Testing data
        for(int k = 0; k < 24; k++){
            // Clears the move count of every existing ring-3 cell in slots 0 to 23, so pieces in
            // the goal ring start with no move dots.
            if(_logic.board[3][k] != null){
                _logic.board[3][k].moves = 0;
            }
        }
        // Ten entries bound the bump chain length, as described on the field.
        bumpedX = new float[10];
        bumpedY = new float[10];
        piece = new Drawable[6];
        pieceFull = new Drawable[5];
        isMoving = false;
        isCancelled = false;
        isNewPiece = true;
        wonGame2 = getResources().getString(R.string.won);

        // Screen size comes from the configuration in dp. Taking min and max below makes the
        // layout independent of orientation, with the short side always giving the board width.
        config = getResources().getConfiguration();
        float pixelDensity = activity.getResources().getDisplayMetrics().density;

        width = config.screenWidthDp;
        height = config.screenHeightDp;
        int min = Math.min(width, height);
        int max = Math.max(width, height);

        background = ContextCompat.getDrawable(context, R.drawable.background);

        // Top of the content area in pixels; it is subtracted so centerY is measured inside the
        // view.
        int contentViewTop = activity.getWindow().findViewById(android.R.id.content).getTop();

        // Half the short side in pixels. For example, 360 dp at density 2.0 gives 360·2/2 = 360
        // px.
        centerX = min*pixelDensity/2;
        // Reserves 36, 54 or 94 dp of the long side for bars, chosen by height. For example, 640
        // dp at density 2.0 with a content top of 0 takes the 54 dp branch: ((640−54)·2 − 0)/2 =
        // 586 px.
        if(height <= 400) { // Leave room for the bars, depending on screen height
            centerY = ((max - 36) * pixelDensity - contentViewTop) / 2;
        } else if(height <= 720) {
            centerY = ((max - 54) * pixelDensity - contentViewTop) / 2;
        } else{
            centerY = ((max - 94) * pixelDensity - contentViewTop) / 2;
        }
        // The board needs 5.5 sizes across half the width and 7 down half the height. For the
        // example, min(360/5.5, 586/7) = min(65.45, 83.71) ≈ 65.45 px.
        CIRCLE_SIZE = Math.min(centerX/5.5f, centerY/7.0f);
        shuffled = _logic.shuffle(36);
        random = new Random();
        randomValues = new int[30];
        // nextInt(50)−25 ranges from −25 to 24. Scaled by CIRCLE_SIZE/50 and truncated, a 65.45 px
        // size gives offsets of about −32 to 31 px.
        for(int k=0; k < 30; k++){
            randomValues[k] = (int) (CIRCLE_SIZE / 50.0f * (random.nextInt(50) - 25));
        }
        // −1 marks no selected piece; oldR and oldC start at the centre cell.
        rVal = -1;
        cVal = -1;
        oldR = 0;
        oldC = 0;
        active = false;
        // Each turn allows two activations: two pieces selected and moved until their moves run
        // out.
        turnCount = 2;

        // Layout: 0 is the white board, 1 to PLAYERS are the seats, followed by light gray, yellow
        // and black. Colors 3 and 4 are set only when those seats exist, so the three extras
        // always sit right after the last seat.
        colors = new int[PLAYERS + 4];
        paint = new Paint[PLAYERS+8];
        colors[0]=Color.WHITE;
        colors[1]=Color.BLUE;
        colors[2]=Color.RED;
        if(PLAYERS > 2) {
            colors[3] = Color.parseColor("#39a61a");
        }
        if(PLAYERS > 3) {
            colors[4] = Color.YELLOW;
        }
        colors[PLAYERS+1]=Color.LTGRAY;
        colors[PLAYERS+2]=Color.YELLOW;
        colors[PLAYERS+3]=Color.BLACK;
        // Every base paint shares a text size and centre alignment, so seat names drawn with
        // paint[k] are centred on their name positions.
        for(int i = 0; i < PLAYERS + 4; i++){
            paint[i]=new Paint();
            paint[i].setStyle(Paint.Style.FILL);
            paint[i].setColor(colors[i]);
            paint[i].setTextSize(CIRCLE_SIZE / 2.0f);
            paint[i].setTextAlign(Paint.Align.CENTER);
        }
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
        // A single ring drawable is redrawn at four radii in onDraw by changing its bounds before
        // each draw.
        ring = ContextCompat.getDrawable(context, R.drawable.outer_disk_test);

        moveSound = MediaPlayer.create(context, R.raw.move);
        bumpSound = MediaPlayer.create(context, R.raw.bump);
        spinSound = MediaPlayer.create(context, R.raw.spin);
        spikeSound = MediaPlayer.create(context, R.raw.spikes);
        winSound = MediaPlayer.create(context, R.raw.win);
        // Muting sets the volume to zero instead of skipping playback, so every later start() call
        // still runs the same way.
        if(activity.isMuted){
            moveSound.setVolume(0.0f, 0.0f);
            bumpSound.setVolume(0.0f, 0.0f);
            spinSound.setVolume(0.0f, 0.0f);
            spikeSound.setVolume(0.0f, 0.0f);
            winSound.setVolume(0.0f, 0.0f);
        }

        // Paint PLAYERS+3 was the black fill. From here it is a stroke CIRCLE_SIZE/8 wide, used
        // for the turn outline, the spin marker and the meter arcs.
        paint[PLAYERS+3].setStyle(Paint.Style.STROKE);
        paint[PLAYERS+3].setStrokeWidth(CIRCLE_SIZE/8);
        paint[PLAYERS+3].setTextAlign(Paint.Align.CENTER);

        colorChanger = new ArgbEvaluator();
        // Dot being spent; the move animators shift its color from black toward transparent.
        paint[PLAYERS+4]=new Paint();
        paint[PLAYERS+4].setColor(Color.BLACK);
        paint[PLAYERS+4].setStyle(Paint.Style.FILL);
        // Black fill for the move-count dots and the direction arrows.
        paint[PLAYERS+5]=new Paint();
        paint[PLAYERS+5].setColor(Color.BLACK);
        paint[PLAYERS+5].setStyle(Paint.Style.FILL);
        paint[PLAYERS+5].setTextSize(40);

        // Win text, invisible until winAnimator raises its alpha. Its color is swapped to the
        // winner's when a win is found.
        paint[PLAYERS+6] = new Paint();
        paint[PLAYERS+6].setTextSize(1.5f * CIRCLE_SIZE);
        paint[PLAYERS+6].setFakeBoldText(true);
        paint[PLAYERS+6].setColor(Color.RED);
        paint[PLAYERS+6].setTextAlign(Paint.Align.CENTER);
        paint[PLAYERS+6].setAlpha(0);

        // Glow disc: a radial gradient from white at the centre to transparent at 4·CIRCLE_SIZE,
        // also starting invisible.
        paint[PLAYERS+7] = new Paint();
        winGrad = new RadialGradient(centerX, centerY, 4.0f * CIRCLE_SIZE, colors[0], Color.TRANSPARENT, Shader.TileMode.CLAMP);
        paint[PLAYERS+7].setShader(winGrad);
        paint[PLAYERS+7].setStyle(Paint.Style.FILL);
        paint[PLAYERS+7].setAlpha(0);

        // The second dimension is POSITIONS·2^(LEVELS−1), twice the slot count of the outermost
        // ring, so every ring's slots fit. For example, POSITIONS 6 and LEVELS 4 give 48 entries
        // for a 24-slot outer ring.
        middleX = new int [_logic.LEVELS][_logic.POSITIONS*(int)Math.pow(2,_logic.LEVELS-1)];
        middleY = new int [_logic.LEVELS][_logic.POSITIONS*(int)Math.pow(2,_logic.LEVELS-1)];

        // Where each seat's name is written and where the turn spotlight is centred.
        namePosX = new float[PLAYERS + 1];
        namePosY = new float[PLAYERS + 1];
        // Determine display of player names and turn-markers
        if(PLAYERS == 2) {
            // With y growing downward: for 2 seats, seat 1 is below and seat 2 above. For 3 seats,
            // seats 1 and 2 are below right and below left, and seat 3 is above. For 4 seats, 1 is
            // below right, 2 below left, 3 above left and 4 above right.
            namePosX[1] = centerX;
            namePosY[1] = (float) (centerY + 6.0 * CIRCLE_SIZE);
            namePosX[2] = centerX;
            namePosY[2] = (float) (centerY - 5.6 * CIRCLE_SIZE);
        } else if(PLAYERS == 3){
            namePosX[1] = (float) (centerX + 2.8 * CIRCLE_SIZE);
            namePosY[1] = (float) (centerY + 5.7 * CIRCLE_SIZE);
            namePosX[2] = (float) (centerX - 2.8 * CIRCLE_SIZE);
            namePosY[2] = (float) (centerY + 5.7 * CIRCLE_SIZE);
            namePosX[3] = centerX;
            namePosY[3] = (float) (centerY - 5.6 * CIRCLE_SIZE);
        } else{
            namePosX[1] = (float) (centerX + 2.8 * CIRCLE_SIZE);
            namePosY[1] = (float) (centerY + 5.7 * CIRCLE_SIZE);
            namePosX[2] = (float) (centerX - 2.8 * CIRCLE_SIZE);
            namePosY[2] = (float) (centerY + 5.7 * CIRCLE_SIZE);
            namePosX[3] = (float) (centerX - 2.8 * CIRCLE_SIZE);
            namePosY[3] = (float) (centerY - 5.6 * CIRCLE_SIZE);
            namePosX[4] = (float) (centerX + 2.8 * CIRCLE_SIZE);
            namePosY[4] = (float) (centerY - 5.6 * CIRCLE_SIZE);
        }

        /* This section determines the placement of all the pieces (centers of circles) */
        for(int k = 0; k < _logic.BOARD_SIZE; k++){
            // Maps the flat index k to a cell. 0 is the centre, 1–6 are ring 1 and 7–18 are ring
            // 2, then each seat has GAME_PIECES ring-3 cells from its homeStart slot. onDraw and
            // onTouchEvent repeat this mapping, and all copies must stay identical.
            int r;
            int c;
            if (k == 0){ r = 0; c = 0; }
            else if (k < 7){
                r = 1;
                c = k - 1;
            }
            else if (k < 19){
                r = 2;
                c = k - 7;
            }
            else if (k < _logic.GAME_PIECES + 19){
                r = 3;
                c = k - 19 + _logic.homeStart[1];
            }
            else if (k < 2*_logic.GAME_PIECES + 19){
                r = 3;
                c = k - _logic.GAME_PIECES - 19 + _logic.homeStart[2];
            }
            else if (k < 3*_logic.GAME_PIECES + 19){
                r = 3;
                c = k - 2*_logic.GAME_PIECES - 19 + _logic.homeStart[3];
            }
            else{
                r = 3;
                c = k - 3*_logic.GAME_PIECES - 19 + _logic.homeStart[4];
            }
            // Polar placement at radius 1.5·r·CIRCLE_SIZE and angle 2π·c/(POSITIONS·2^(r−1)). For
            // example, with POSITIONS 6, ring 2 slot 3 sits at π/2, straight below the centre at
            // 3·CIRCLE_SIZE. Ring 0 has radius 0, so it lands on the centre.
            middleX[r][c] = (int) (centerX + r * 1.5 * CIRCLE_SIZE * Math.cos((2*Math.PI) * c / (_logic.POSITIONS*Math.pow(2,r-1))));
            middleY[r][c] = (int) (centerY + r * 1.5 * CIRCLE_SIZE * Math.sin((2*Math.PI) * c / (_logic.POSITIONS*Math.pow(2,r-1))));
        }
        /* End placement of circles */

        // Game-changing spin of inner & outer circles
         rotationAnimator = ValueAnimator.ofFloat(0, (float) (2*Math.PI/_logic.POSITIONS));
         // Turns ring 1 through one slot, 2π/POSITIONS, over 2 s; ring 2 turns half that angle
         // because it has twice the slots. The handover shifts the board arrays before starting
         // this, so each piece is carried from its old slot's angle to its new one.
         rotationAnimator.setDuration(2000);
         rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
         @Override
             public void onAnimationUpdate(ValueAnimator valueAnimator) {
                 intermediateValue = (float) valueAnimator.getAnimatedValue();
                 // Marker angle. At the end value 2π/POSITIONS it equals 360/PLAYERS degrees, e.g.
                 // 90° for four seats: exactly one seat's sector.
                 turnRotator = (float) ((intermediateValue*_logic.POSITIONS*360)/(PLAYERS*2*Math.PI));
                 replicator = (int) (intermediateValue*360/(4*Math.PI));
                 int k;
                 // After a clockwise shift, slot k holds the piece that was in slot k−1. It is
                 // drawn from angle 2π(k−1)/POSITIONS plus the animated value, so it reaches slot
                 // k's rest angle at the end.
                 if(isInnerClockwise){
                     for(k=0;k < _logic.POSITIONS; k++){
                         middleX[1][k] = (int) (centerX + 1.5 * CIRCLE_SIZE * Math.cos(intermediateValue + (2*Math.PI) * (k - 1) / _logic.POSITIONS));
                         middleY[1][k] = (int) (centerY + 1.5 * CIRCLE_SIZE * Math.sin(intermediateValue + (2*Math.PI) * (k - 1) / _logic.POSITIONS));
                     }
                 }else{
                     // After a counterclockwise shift, slot k holds the piece from slot k+1, so
                     // the angle starts there and the animated value is subtracted.
                     for(k=0;k < _logic.POSITIONS; k++){
                         middleX[1][k] = (int) (centerX + 1.5 * CIRCLE_SIZE * Math.cos(-intermediateValue + (2*Math.PI) * (k + 1) / _logic.POSITIONS));
                         middleY[1][k] = (int) (centerY + 1.5 * CIRCLE_SIZE * Math.sin(-intermediateValue + (2*Math.PI) * (k + 1) / _logic.POSITIONS));
                     }
                 }
                 if(isOuterClockwise){
                     for(k=0;k < _logic.POSITIONS*2; k++){
                         // Same idea for ring 2, with half the animated angle and 2·POSITIONS
                         // slots.
                         middleX[2][k] = (int) (centerX + 3.0 * CIRCLE_SIZE * Math.cos(intermediateValue/2 + (2*Math.PI) * (k - 1) / (_logic.POSITIONS*2)));
                         middleY[2][k] = (int) (centerY + 3.0 * CIRCLE_SIZE * Math.sin(intermediateValue/2 + (2*Math.PI) * (k - 1) / (_logic.POSITIONS*2)));
                     }
                 }else{
                     for(k=0;k < _logic.POSITIONS*2; k++){
                         middleX[2][k] = (int) (centerX + 3.0 * CIRCLE_SIZE * Math.cos(-intermediateValue/2 + (2*Math.PI) * (k + 1) / (_logic.POSITIONS*2)));
                         middleY[2][k] = (int) (centerY + 3.0 * CIRCLE_SIZE * Math.sin(-intermediateValue/2 + (2*Math.PI) * (k + 1) / (_logic.POSITIONS*2)));
                     }
                 }
                 invalidate();
             }
         });
         rotationAnimator.addListener(new AnimatorListenerAdapter() {
             @Override
             public void onAnimationStart(Animator animation) {
                 // Nudge button should be hidden on animation start
                 if(activity.onlineFrag != null && activity.onlineFrag.nudgeButton != null) {
                     // Hides the activity's nudge button at the start of each spin.
                     activity.onlineFrag.nudgeButton.setVisibility(GONE);
                 }
                 // Clears isNudged and plays the spin sound as the rotation begins.
                 isNudged = false;
                 spinSound.start();
             }

             @Override
             public void onAnimationEnd(Animator animation) {
                 // Clearing turnRotator and copying tempTurn into turn ends the −1 spin phase.
                 // Until this point, onDraw shows the travelling marker, and touches and remote
                 // steps are ignored because turn is not positive.
                 turnRotator = 0;
                 replicator = 0;
                 _logic.turn = _logic.tempTurn;
                 isCancelled = false;
                 invalidate();
                 myTime = 0;
                 timeCounter = 0;
                 counter = 0;
                 // Decides who drives the new seat. For example, with four seats, turn 3 a
                 // computer, myNumber 1 and seat 4 a computer: p=1 finds seat 4 neither this
                 // device nor human, and p=2 wraps 5 to seat 1, this device, so it drives. A human
                 // seat met first means another device drives.
                 if(myNumber == _logic.turn) {
                     amIRunningGame = true;
                 } else if(!isHuman[_logic.turn]){
                     // Search for the first handled human player
                     for(int p = 1; p < PLAYERS; p++){
                         if((_logic.turn + p <= PLAYERS && myNumber == _logic.turn + p) || (_logic.turn + p > PLAYERS && myNumber == _logic.turn + p - PLAYERS)){
                             amIRunningGame = true;
                             break;
                         }else if((_logic.turn + p <= PLAYERS && isHuman[_logic.turn + p]) || (_logic.turn + p > PLAYERS && isHuman[_logic.turn + p - PLAYERS])){
                             amIRunningGame = false;
                             break;
                         }
                     }
                 }
                 // A device that does not drive the seat waits for messages. The driving device
                 // starts the helper only for a computer seat, because a human seat moves by
                 // touch.
                 if(!amIRunningGame){
                     isMessageReady = true;
                 }else{
                     if(!isHuman[_logic.turn]) {
                         isNewPiece = true;
                         helperAnimator.start();
                     }
                 }
                 invalidate();
             }
         });
        // End board spin

        // Movement animator
        autoMoveAnimator = ValueAnimator.ofFloat(0, 1);
        // Plays a move received from another device, or one chosen for a computer seat, over 900
        // ms at constant speed.
        autoMoveAnimator.setDuration(900);
        autoMoveAnimator.setRepeatCount(0);
        autoMoveAnimator.setInterpolator(new LinearInterpolator());
        autoMoveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                intermediateValue = (float) valueAnimator.getAnimatedValue();
                // The square root of the fraction fades the spent dot quickly at first; evaluating
                // toward color 0 ends fully transparent.
                paint[PLAYERS+4].setColor((int) colorChanger.evaluate((float) Math.pow(intermediateValue, 1.0f/2), colors[PLAYERS+3], 0));
                // The piece travels in a straight line between the two cell centres, not along the
                // ring.
                moveX = (int) ((1 - intermediateValue) * middleX[oldR][oldC] + intermediateValue * middleX[rVal][cVal]);
                moveY = (int) ((1 - intermediateValue) * middleY[oldR][oldC] + intermediateValue * middleY[rVal][cVal]);
                // Dots converge: CIRCLE_SIZE/4 pixels of shift at the start, none at the end.
                movingPosition = (int) ((1 - intermediateValue) * CIRCLE_SIZE / 4);
                // The push takes the last 40% of the animation: bumpedValue stays 0 until fraction
                // 0.6 and reaches 0.4 at the end.
                bumpedValue = (float) (Math.max(0.6, intermediateValue) - 0.6);
                // The bump sound starts once, mid-flight, as the mover reaches the piece it
                // pushes, and only when this move bumps.
                if(_logic.bumpCounter > 0 && intermediateValue > 0.4 && intermediateValue < 0.6 && !bumpSound.isPlaying()) {
                    bumpSound.start();
                }
                // The pushed piece slides from the target along the move's direction by
                // sqrt(bumpedValue/0.4) of one move vector. At fraction 0.8 that is sqrt(0.5) ≈
                // 0.71, and at 1 the full vector, so a move from A to B pushes B's piece toward B
                // + (B − A).
                bumpedX[0] = middleX[rVal][cVal] + (float) Math.pow(bumpedValue / 0.4, 1.0f/2) * (middleX[rVal][cVal] - middleX[oldR][oldC]);
                bumpedY[0] = middleY[rVal][cVal] + (float) Math.pow(bumpedValue / 0.4, 1.0f/2) * (middleY[rVal][cVal] - middleY[oldR][oldC]);
                invalidate();
            }
        });
        autoMoveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                moveSound.start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A non-zero color at the target with no bumps means the destination was a stacked
                // cell whose lower piece stayed drawn. The two are stacked again: the lower
                // piece's moves go to hiddenMoves, the mover's to moves, and full is set.
                // Otherwise the mover's color is simply written back.
                if(_logic.board[rVal][cVal].color != 0 && _logic.bumpCounter <= 0){
                    _logic.board[rVal][cVal].hiddenMoves = _logic.board[rVal][cVal].moves;
                    _logic.board[rVal][cVal].moves = moveMoves;
                    _logic.board[rVal][cVal].full = true;
                    spikeSound.start();
                }else{
                    _logic.board[rVal][cVal].color = moveColor;
                }
                // With bumps, the move ends after bumpedAnimator. It runs once per pushed piece
                // through bumpCounter−1 repeats and starts from where the push left piece 0.
                if(_logic.bumpCounter > 0){
                    // Animate bumped pieces
                    bumpedAnimator.setRepeatCount(_logic.bumpCounter-1);
                    bumpedXSource = bumpedX[0];
                    bumpedYSource = bumpedY[0];
                    counter = 0;
                    bumpedAnimator.start();
                } else {
                    // If this is not the bumper of bumped pieces, execute below.
                    isMoving = false;
                    // Test for win
                    if (_logic.countGoal(_logic.turn) == _logic.GAME_PIECES) {
                        // A win is when countGoal for the seat equals GAME_PIECES; the celebration
                        // then takes over and no further pass starts.
                        invalidate();
                        winner = _logic.turn;
                        wonGame = name[winner];
                        paint[PLAYERS+6].setColor(colors[winner]);
                        isGameOver = true;
                        winAnimator.start();
                    }
                    // To test for trapped pieces
                    if (_logic.board[rVal][cVal].moves > 0 && _logic.allConnected(rVal, cVal, _logic.turn) == 0 && !isGameOver) {
                        // A piece with moves left but no reachable cell loses them, so the
                        // activation can end instead of stalling on it.
                        String uselessMoves = "That piece can move no further!";
                        Toast movesDone = Toast.makeText(getContext(), uselessMoves, Toast.LENGTH_LONG);
                        movesDone.setGravity(Gravity.CENTER, 0, 0);
                        movesDone.show();
                        _logic.board[rVal][cVal].moves = 0;
                    }
                    // If the seat has no movable piece while both activations remain, turnCount is
                    // cut to 1, so the next spent piece ends the turn.
                    if (_logic.turn > 0 && _logic.hasNoMoves() && turnCount > 1 && !isGameOver) {
                        String noMoreMoves = name[_logic.turn] + " has no more moves!";
                        Toast noMoves = Toast.makeText(activity, noMoreMoves, Toast.LENGTH_LONG);
                        noMoves.setGravity(Gravity.CENTER, 0, 0);
                        noMoves.show();
                        turnCount = 1;
                    }
                    // The piece is spent: this activation ends and the helper's next pass chooses
                    // a new piece.
                    if (_logic.board[rVal][cVal].moves == 0){
                        if(!isGameOver) {
                            active = false;
                            turnCount--;
                            isNewPiece = true;
                        }
                    }
                    // Restarts the helper. On the driving device with a computer seat, its passes
                    // pick or move the next piece; on a device that does not drive the seat, its
                    // end marks the view as waiting.
                    if(!isGameOver) {
                        isCancelled = false;
                        helperAnimator.start();
                    }
                }
            }
        });
        // End movement animator

        bumpedAnimator = ValueAnimator.ofFloat(0, 1);
        // Plays the chain of pushed pieces, one 900 ms hop per piece.
        bumpedAnimator.setDuration(900);
        bumpedAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                intermediateValue = (float) valueAnimator.getAnimatedValue();
                // Piece counter travels from its start to the cell recorded for it in bumpedPiece,
                // which stores a ring and a slot for each piece in turn.
                bumpedX[counter] = (1 - intermediateValue) * bumpedXSource + intermediateValue * middleX[_logic.bumpedPiece[counter*2]][_logic.bumpedPiece[counter*2+1]];
                bumpedY[counter] = (1 - intermediateValue) * bumpedYSource + intermediateValue * middleY[_logic.bumpedPiece[counter*2]][_logic.bumpedPiece[counter*2+1]];

                // The next piece in the chain is pushed during the last 20% of the hop. At
                // fraction 0.9 it has slid sqrt(0.1/0.2) ≈ 0.71 of the hop vector beyond the cell.
                bumpedValue = (float) (Math.max(0.8, intermediateValue) - 0.8);
                // The sound plays only when a further piece will be pushed.
                if((_logic.bumpCounter > counter+1) && intermediateValue > 0.5 && intermediateValue < 0.7 && !bumpSound.isPlaying()) {
                    bumpSound.start();
                }
                // Direction of the push is the hop's own direction, so the chain keeps moving the
                // same way the pusher came.
                bumpedX[counter+1] = middleX[_logic.bumpedPiece[counter*2]][_logic.bumpedPiece[counter*2+1]] + (float) Math.pow(bumpedValue / 0.2, 1.0f/2) * (middleX[_logic.bumpedPiece[counter*2]][_logic.bumpedPiece[counter*2+1]] - bumpedXSource);
                bumpedY[counter+1] = middleY[_logic.bumpedPiece[counter*2]][_logic.bumpedPiece[counter*2+1]] + (float) Math.pow(bumpedValue / 0.2, 1.0f/2) * (middleY[_logic.bumpedPiece[counter*2]][_logic.bumpedPiece[counter*2+1]] - bumpedYSource);
                invalidate();
            }
        });
        bumpedAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // The finished piece's color is written into its cell. The next hop starts from
                // where the push left the next piece.
                _logic.board[_logic.bumpedPiece[counter*2]][_logic.bumpedPiece[counter*2+1]].color = _logic.bumpedColor[counter];
                counter++;
                bumpedXSource = bumpedX[counter];
                bumpedYSource = bumpedY[counter];
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The last pushed piece lands on an empty cell, or stacks on the occupant as a
                // full cell with the spike sound.
                if(_logic.board[_logic.bumpedPiece[counter*2]][_logic.bumpedPiece[counter*2+1]].color == 0){
                    _logic.board[_logic.bumpedPiece[counter*2]][_logic.bumpedPiece[counter*2+1]].color = _logic.bumpedColor[counter];
                } else {
                    _logic.board[_logic.bumpedPiece[counter*2]][_logic.bumpedPiece[counter*2+1]].full = true;
                    spikeSound.start();
                }
                // Setting bumpCounter to 0 stops onDraw from drawing the pushed pieces as
                // overlays.
                counter = 0;
                _logic.bumpCounter = 0;
                // Because the delayed finish of this movement, the win case must be duplicated here.
                // Test for win
                if (_logic.countGoal(_logic.turn) == _logic.GAME_PIECES) {
                    invalidate();
                    winner = _logic.turn;
                    wonGame = name[winner];
                    paint[PLAYERS+6].setColor(colors[winner]);
                    isGameOver = true;
                    winAnimator.start();
                }
                // When bumping occurs, this method IS the final method of a movement.
                isMoving = false;
                // To test for trapped pieces
                if(_logic.board[rVal][cVal].moves > 0 && _logic.allConnected(rVal, cVal, _logic.turn) == 0){
                    // The same trap and no-moves checks as a move without bumps, because this
                    // listener is where a bumping move ends.
                    String uselessMoves = "That piece can move no further!";
                    Toast movesDone = Toast.makeText(getContext(), uselessMoves, Toast.LENGTH_LONG);
                    movesDone.setGravity(Gravity.CENTER, 0, 0);
                    movesDone.show();
                    _logic.board[rVal][cVal].moves = 0;
                }
                // Cuts the seat to one remaining activation when no piece can move, as in the move
                // animators.
                if(_logic.turn > 0 && _logic.hasNoMoves() && turnCount > 1){
                    String noMoreMoves = name[_logic.turn] + " has no more moves!";
                    Toast noMoves = Toast.makeText(activity, noMoreMoves, Toast.LENGTH_LONG);
                    noMoves.setGravity(Gravity.CENTER, 0, 0);
                    noMoves.show();
                    turnCount = 1;
                }
                // Change of turn triggered here:
                if (_logic.board[rVal][cVal].moves == 0){
                    // The spent piece also loses its selection here.
                    turnCount--;
                    active = false;
                    isNewPiece = true;
                    rVal = -1;
                    cVal = -1;
                }
                // Only the device driving a human seat, its owner, hands over here. Computer seats
                // and devices that are not driving continue through helperAnimator in the else
                // branch.
                if(amIRunningGame && isHuman[_logic.turn] && !isGameOver){
                    if(turnCount == 0){
                        // Handover: turnCount back to 2, the next seat into tempTurn with seat
                        // PLAYERS wrapping to 1, and turn set to −1 for the spin phase.
                        turnCount = 2;
                        if(_logic.turn == PLAYERS){
                            _logic.tempTurn = 1;
                        }else {
                            _logic.tempTurn = _logic.turn + 1;
                        }
                        _logic.turn = -1;
                        // An even countLevel(1) spins ring 1 clockwise. The Circle objects shift
                        // one slot (slot c takes slot c−1's, and the last wraps to 0), then the
                        // distance arrays shift back the other way. Each slot therefore keeps its
                        // own distance array while the pieces move; with six slots, slot 0 gets
                        // slot 5's piece but still holds its original distance.
                        if (_logic.countLevel(1)%2 == 0) {
                            isInnerClockwise = true;
                            Circle temp;
                            temp = _logic.board[1][_logic.POSITIONS - 1];
                            for (int c = _logic.POSITIONS - 1; c > 0; c--) {
                                _logic.board[1][c] = _logic.board[1][c - 1];
                            }
                            _logic.board[1][0] = temp;
                            // Because each object is already in its new slot, copying from slot
                            // c+1 hands slot c back the array it held before the shift.
                            int[] tempDist = _logic.board[1][0].distance;
                            for(int c = 0; c < _logic.POSITIONS - 1; c++) {
                                _logic.board[1][c].distance = _logic.board[1][c+1].distance;
                            }
                            _logic.board[1][_logic.POSITIONS - 1].distance = tempDist;

                            // Rest angles. rotationAnimator overrides them with its animated
                            // offset from the first frame of the spin.
                            for (int k = 0; k < _logic.POSITIONS; k++) {
                                middleX[1][k] = (int) (centerX + 1.5 * CIRCLE_SIZE * Math.cos((2 * Math.PI) * k / _logic.POSITIONS));
                                middleY[1][k] = (int) (centerY + 1.5 * CIRCLE_SIZE * Math.sin((2 * Math.PI) * k / _logic.POSITIONS));
                            }
                        } else {
                            // An odd count spins counterclockwise: slot c takes slot c+1's piece,
                            // slot 0's wraps to the last slot, and the distances shift back the
                            // other way.
                            isInnerClockwise = false;
                            Circle temp;
                            temp = _logic.board[1][0];
                            for (int c = 0; c < _logic.POSITIONS - 1; c++) {
                                _logic.board[1][c] = _logic.board[1][c + 1];
                            }
                            _logic.board[1][_logic.POSITIONS - 1] = temp;

                            int[] tempDist = _logic.board[1][_logic.POSITIONS - 1].distance;
                            for(int c = _logic.POSITIONS - 1; c > 0; c--) {
                                _logic.board[1][c].distance = _logic.board[1][c-1].distance;
                            }
                            _logic.board[1][0].distance = tempDist;

                            for (int k = 0; k < _logic.POSITIONS; k++) {
                                middleX[1][k] = (int) (centerX + 1.5 * CIRCLE_SIZE * Math.cos((2 * Math.PI) * k / _logic.POSITIONS));
                                middleY[1][k] = (int) (centerY + 1.5 * CIRCLE_SIZE * Math.sin((2 * Math.PI) * k / _logic.POSITIONS));
                            }
                        }
                        // Spin the outer disk
                        if (_logic.countLevel(2)%2 == 0) {
                            // Ring 2 follows the same rule with its 2·POSITIONS slots, and
                            // countLevel(2) gives the parity.
                            isOuterClockwise = true;
                            Circle temp;
                            temp = _logic.board[2][_logic.POSITIONS*2 - 1];
                            for (int c = _logic.POSITIONS*2 - 1; c > 0; c--) {
                                _logic.board[2][c] = _logic.board[2][c - 1];
                            }
                            _logic.board[2][0] = temp;
                            int[] tempDist = _logic.board[2][0].distance;
                            for(int c = 0; c < _logic.POSITIONS*2 - 1; c++) {
                                _logic.board[2][c].distance = _logic.board[2][c+1].distance;
                            }
                            _logic.board[2][_logic.POSITIONS*2 - 1].distance = tempDist;

                            for (int k = 0; k < _logic.POSITIONS*2; k++) {
                                middleX[2][k] = (int) (centerX + 3.0 * CIRCLE_SIZE * Math.cos((2*Math.PI) * k / (_logic.POSITIONS*2)));
                                middleY[2][k] = (int) (centerY + 3.0 * CIRCLE_SIZE * Math.sin((2*Math.PI) * k / (_logic.POSITIONS*2)));
                            }
                        } else {
                            isOuterClockwise = false;
                            Circle temp;
                            temp = _logic.board[2][0];
                            for (int c = 0; c < _logic.POSITIONS*2 - 1; c++) {
                                _logic.board[2][c] = _logic.board[2][c + 1];
                            }
                            _logic.board[2][_logic.POSITIONS*2 - 1] = temp;

                            int[] tempDist = _logic.board[2][_logic.POSITIONS*2 - 1].distance;
                            for(int c = _logic.POSITIONS*2 - 1; c > 0; c--) {
                                _logic.board[2][c].distance = _logic.board[2][c-1].distance;
                            }
                            _logic.board[2][0].distance = tempDist;

                            for (int k = 0; k < _logic.POSITIONS*2; k++) {
                                middleX[2][k] = (int) (centerX + 3.0 * CIRCLE_SIZE * Math.cos((2 * Math.PI) * k / (_logic.POSITIONS*2)));
                                middleY[2][k] = (int) (centerY + 3.0 * CIRCLE_SIZE * Math.sin((2 * Math.PI) * k / (_logic.POSITIONS*2)));
                            }
                        }
                        // Calculate random moves
                        movementUpdate = _logic.randMoves(_logic.tempTurn);
                        // The handing-over device computes and sends the next seat's allowances.
                        // It then stops driving, and rotationAnimator's end decides anew who
                        // drives.
                        activity.broadcastNewMoves(movementUpdate);
                        amIRunningGame = false;
                        _logic.areMovesSet = true;
                        rVal = -1;
                        cVal = -1;
                        isMessageReady = false;
                        // To start board-rotation
                        rotationAnimator.start();
                    }
                }else{
                    // For a computer seat, or on a device that does not drive the seat, the helper
                    // takes the next step unless the game is over.
                    if(!isGameOver) {
                        isCancelled = false;
                        helperAnimator.start();
                    }
                }
            }
        });

        // A 200 ms step whose listeners drive computer seats: the start chooses a piece or hands
        // over the turn, and the end moves the selected piece.
        helperAnimator = ValueAnimator.ofFloat(0, 1);
        helperAnimator.setDuration(200);
        helperAnimator.setRepeatCount(0);
        helperAnimator.setInterpolator(new LinearInterpolator());
        // Nothing changes per frame; only the pause and the two listeners matter.
        helperAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
            }
        });
        helperAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Runs only at the start of an activation. While a piece still has moves, the
                // start just redraws and the end keeps moving it.
                if (isNewPiece) {
                    // Backup idea here
                    if(turnCount > 0 && amIRunningGame && !isHuman[_logic.turn])
                    {
                        // The driving device with activations left picks the computer's piece with
                        // backupPiece. It broadcasts the selection so the other devices select the
                        // same cell through executeMessage.
                        backup = _logic.backupPiece(_logic.turn);
                        lev = backup[0];
                        pos = backup[1];
                        activity.broadcastMove((byte)lev, (byte)pos);
                        isNewPiece = false;
                    }
                    else if(turnCount > 0 && !amIRunningGame){
                        // A device that does not drive the seat waits for the broadcast selection;
                        // cancelling makes this pass's end do nothing.
                        isMessageReady = true;
                        isCancelled = true;
                    }
                    /************************************* New turn triggered here: ************************************/
                    else if (turnCount == 0) {
                        // No activations left: a handover as in bumpedAnimator's end, except that
                        // only the driving device computes allowances.
                        turnCount = 2;
                        isCancelled = true;
                        if (_logic.turn == PLAYERS) {
                            _logic.tempTurn = 1;
                        } else {
                            _logic.tempTurn = _logic.turn + 1;
                        }
                        _logic.turn = -1;
                        if (_logic.countLevel(1) % 2 == 0) {
                            isInnerClockwise = true;
                            Circle temp;
                            temp = _logic.board[1][_logic.POSITIONS - 1];
                            for (int c = _logic.POSITIONS - 1; c > 0; c--) {
                                _logic.board[1][c] = _logic.board[1][c - 1];
                            }
                            _logic.board[1][0] = temp;
                            int[] tempDist = _logic.board[1][0].distance;
                            for(int c = 0; c < _logic.POSITIONS - 1; c++) {
                                _logic.board[1][c].distance = _logic.board[1][c+1].distance;
                            }
                            _logic.board[1][_logic.POSITIONS - 1].distance = tempDist;

                            for (int k = 0; k < _logic.POSITIONS; k++) {
                                middleX[1][k] = (int) (centerX + 1.5 * CIRCLE_SIZE * Math.cos((2 * Math.PI) * k / _logic.POSITIONS));
                                middleY[1][k] = (int) (centerY + 1.5 * CIRCLE_SIZE * Math.sin((2 * Math.PI) * k / _logic.POSITIONS));
                            }
                        } else {
                            isInnerClockwise = false;
                            Circle temp;
                            temp = _logic.board[1][0];
                            for (int c = 0; c < _logic.POSITIONS - 1; c++) {
                                _logic.board[1][c] = _logic.board[1][c + 1];
                            }
                            _logic.board[1][_logic.POSITIONS - 1] = temp;

                            int[] tempDist = _logic.board[1][_logic.POSITIONS - 1].distance;
                            for(int c = _logic.POSITIONS - 1; c > 0; c--) {
                                _logic.board[1][c].distance = _logic.board[1][c-1].distance;
                            }
                            _logic.board[1][0].distance = tempDist;

                            for (int k = 0; k < _logic.POSITIONS; k++) {
                                middleX[1][k] = (int) (centerX + 1.5 * CIRCLE_SIZE * Math.cos((2 * Math.PI) * k / _logic.POSITIONS));
                                middleY[1][k] = (int) (centerY + 1.5 * CIRCLE_SIZE * Math.sin((2 * Math.PI) * k / _logic.POSITIONS));
                            }
                        }
                        // Spin the outer disk
                        if (_logic.countLevel(2) % 2 == 0) {
                            isOuterClockwise = true;
                            Circle temp;
                            temp = _logic.board[2][_logic.POSITIONS * 2 - 1];
                            for (int c = _logic.POSITIONS * 2 - 1; c > 0; c--) {
                                _logic.board[2][c] = _logic.board[2][c - 1];
                            }
                            _logic.board[2][0] = temp;
                            int[] tempDist = _logic.board[2][0].distance;
                            for(int c = 0; c < _logic.POSITIONS * 2 - 1; c++) {
                                _logic.board[2][c].distance = _logic.board[2][c+1].distance;
                            }
                            _logic.board[2][_logic.POSITIONS * 2 - 1].distance = tempDist;

                            for (int k = 0; k < _logic.POSITIONS * 2; k++) {
                                middleX[2][k] = (int) (centerX + 3.0 * CIRCLE_SIZE * Math.cos((2*Math.PI) * k / (_logic.POSITIONS * 2)));
                                middleY[2][k] = (int) (centerY + 3.0 * CIRCLE_SIZE * Math.sin((2*Math.PI) * k / (_logic.POSITIONS * 2)));
                            }
                        } else {
                            isOuterClockwise = false;
                            Circle temp;
                            temp = _logic.board[2][0];
                            for (int c = 0; c < _logic.POSITIONS * 2 - 1; c++) {
                                _logic.board[2][c] = _logic.board[2][c + 1];
                            }
                            _logic.board[2][_logic.POSITIONS * 2 - 1] = temp;

                            int[] tempDist = _logic.board[2][_logic.POSITIONS * 2 - 1].distance;
                            for(int c = _logic.POSITIONS * 2 - 1; c > 0; c--) {
                                _logic.board[2][c].distance = _logic.board[2][c-1].distance;
                            }
                            _logic.board[2][0].distance = tempDist;

                            for (int k = 0; k < _logic.POSITIONS * 2; k++) {
                                middleX[2][k] = (int) (centerX + 3.0 * CIRCLE_SIZE * Math.cos((2 * Math.PI) * k / (_logic.POSITIONS * 2)));
                                middleY[2][k] = (int) (centerY + 3.0 * CIRCLE_SIZE * Math.sin((2 * Math.PI) * k / (_logic.POSITIONS * 2)));
                            }
                        }
                        // Calculate and broadcast random moves
                        _logic.areMovesSet = false;
                        // areMovesSet stays false on a device that is not driving, until the
                        // driving device's allowances arrive; isMessageReady marks it as waiting.
                        if(amIRunningGame) {
                            movementUpdate = _logic.randMoves(_logic.tempTurn);
                            activity.broadcastNewMoves(movementUpdate);
                            _logic.areMovesSet = true;
                            isMessageReady = false;
                        }else{
                            isMessageReady = true;
                        }
                        // Start the board rotation
                        rVal = -1;
                        // The selection is cleared before the spin, so no spotlight follows a
                        // piece around the ring.
                        cVal = -1;
                        rotationAnimator.start();
                    }
                    // Select the chosen piece unless the turn was handed over
                    if (!isCancelled) {
                        // The selection mirrors executeMessage's selection branch. A piece of the
                        // seat's color with moves is selected unless no target is reachable, so
                        // every device applies the same penalty.
                        moveLength = _logic.board[lev][pos].moves;
                        if (_logic.turn == _logic.board[lev][pos].color && moveLength > 0) {
                            if (_logic.allConnected(lev, pos, _logic.turn) == 0) {
                                String uselessMoves = "That piece has no possible moves";
                                Toast movesDone = Toast.makeText(activity, uselessMoves, Toast.LENGTH_LONG);
                                movesDone.setGravity(Gravity.CENTER, 0, 0);
                                movesDone.show();
                                _logic.board[lev][pos].moves = 0;
                                // A piece with moves but no reachable target loses its moves and
                                // costs one activation. If no piece of the seat can move,
                                // turnCount drops to 0 at once. The pass is cancelled (its end
                                // then moves nothing) and the helper restarts, so the next pass
                                // hands over the turn or picks another piece.
                                turnCount--;
                                if (_logic.hasNoMoves()) {
                                    turnCount = 0;
                                }
                                isCancelled = true;
                                isNewPiece = true;
                                // Run animator to update turn count and broadcast the "Pass Turn" or new rotation (change of players) to others
                                helperAnimator.cancel();
                                isCancelled = false;
                                helperAnimator.start();
                            } else {
                                // Selected; the end of this same pass moves it.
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
                // Only the driving device moves a computer seat. With activations left, easyMove
                // picks a target for the selected piece; otherwise −1 is passed as the target.
                if (!isCancelled && amIRunningGame && !isHuman[_logic.turn]){
                    // Only the computer player moves from here, since it has to broadcast
                    // its move to the other player(s).
                    if (turnCount > 0) {
                        // backup now holds the target cell chosen for the piece at rVal, cVal.
                        backup = _logic.easyMove(rVal, cVal);
                        lev = backup[0];
                        pos = backup[1];
                    }else{
                        lev = -1;
                        pos = -1;
                    }
                    // On a legal move, the bookkeeping matches onTouchEvent's drop: the mover is
                    // lifted off its destination so only the animation shows it.
                    if(_logic.move(rVal, cVal, lev, pos)) {
                        oldR = rVal;
                        oldC = cVal;
                        rVal = lev;
                        cVal = pos;
                        isMoving = true;
                        // Not full: the destination holds only the mover, so its color is blanked.
                        // Full: the mover landed on another piece; its moves go to moveMoves, the
                        // lower piece gets its moves back from hiddenMoves, and full is cleared
                        // until the end stacks them again.
                        if(!_logic.board[rVal][cVal].full){
                            moveColor = _logic.board[rVal][cVal].color;
                            _logic.board[rVal][cVal].color = 0;
                            moveMoves = _logic.board[rVal][cVal].moves;
                        } else {
                            moveColor = _logic.board[rVal][cVal].color;
                            moveMoves = _logic.board[rVal][cVal].moves;
                            _logic.board[rVal][cVal].moves = _logic.board[rVal][cVal].hiddenMoves;
                            _logic.board[rVal][cVal].full = false;
                        }
                        // For bumps, the last pushed piece's landing cell is hidden, or unstacked
                        // if full. Each earlier landing cell k−1 is blanked and becomes
                        // bumpedX[k], the start point of the piece pushed on from there.
                        if(_logic.bumpCounter > 0) {
                            if(!_logic.board[_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2]][_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2 + 1]].full){
                                _logic.board[_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2]][_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2 + 1]].color = 0;
                            } else{
                                _logic.board[_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2]][_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2 + 1]].full = false;
                            }
                            for (int k = 1; k < _logic.bumpCounter; k++) {
                                _logic.board[_logic.bumpedPiece[(k - 1) * 2]][_logic.bumpedPiece[(k - 1) * 2 + 1]].color = 0;
                                bumpedX[k] = middleX[_logic.bumpedPiece[(k - 1) * 2]][_logic.bumpedPiece[(k - 1) * 2 + 1]];
                                bumpedY[k] = middleY[_logic.bumpedPiece[(k - 1) * 2]][_logic.bumpedPiece[(k - 1) * 2 + 1]];
                            }
                            // Send the bumped[] values to other players
                            byte[] messageToSend = new byte[_logic.bumpCounter * 2 + 2];
                            // Bump message: destination ring and slot, then one ring-slot pair per
                            // pushed piece, so two bumps give 6 bytes. A move without bumps is
                            // sent as a single pair through broadcastMove.
                            messageToSend[0] = (byte) rVal;
                            messageToSend[1] = (byte) cVal;
                            for (int k = 0; k < _logic.bumpCounter; k++) {
                                messageToSend[k * 2 + 2] = (byte) _logic.bumpedPiece[k * 2];
                                messageToSend[k * 2 + 3] = (byte) _logic.bumpedPiece[k * 2 + 1];
                            }
                            activity.broadcastNewMoves(messageToSend);
                        }else{
                            activity.broadcastMove((byte) rVal, (byte) cVal);
                        }
                    }
                    // autoMoveAnimator plays the move, and its end continues the computer's turn.
                    autoMoveAnimator.start();
                }else if(!isCancelled && !amIRunningGame){
                    // A device that does not drive the seat waits for the next remote step.
                    isMessageReady = true;
                }
            }
        });

        // Movement animator for human player
        moveAnimator = ValueAnimator.ofFloat(0, 1);
        // Local human move, shorter than the 900 ms used for remote and computer moves.
        moveAnimator.setDuration(500);
        moveAnimator.setInterpolator(new LinearInterpolator());
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                intermediateValue = (float) valueAnimator.getAnimatedValue();
                paint[PLAYERS+4].setColor((int) colorChanger.evaluate((float) Math.pow(intermediateValue, 1.0f/2), colors[PLAYERS+3], 0));
                moveX = (int) ((1 - intermediateValue) * middleX[oldR][oldC] + intermediateValue * middleX[rVal][cVal]);
                moveY = (int) ((1 - intermediateValue) * middleY[oldR][oldC] + intermediateValue * middleY[rVal][cVal]);
                movingPosition = (int) ((1 - intermediateValue) * CIRCLE_SIZE / 4);
                bumpedValue = (float) (Math.max(0.6, intermediateValue) - 0.6);
                // The sound window runs to 0.7 here, slightly wider than autoMoveAnimator's.
                if(_logic.bumpCounter > 0 && intermediateValue > 0.4 && intermediateValue < 0.7 && !bumpSound.isPlaying()) {
                    bumpSound.start();
                }
                bumpedX[0] = middleX[rVal][cVal] + (float) Math.pow(bumpedValue / 0.4, 1.0f/2) * (middleX[rVal][cVal] - middleX[oldR][oldC]);
                bumpedY[0] = middleY[rVal][cVal] + (float) Math.pow(bumpedValue / 0.4, 1.0f/2) * (middleY[rVal][cVal] - middleY[oldR][oldC]);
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
                // Restacks or writes back the mover exactly as autoMoveAnimator's end does.
                if(_logic.board[rVal][cVal].color != 0 && _logic.bumpCounter <= 0){
                    _logic.board[rVal][cVal].hiddenMoves = _logic.board[rVal][cVal].moves;
                    _logic.board[rVal][cVal].moves = moveMoves;
                    _logic.board[rVal][cVal].full = true;
                    spikeSound.start();
                }else{
                    _logic.board[rVal][cVal].color = moveColor;
                }
                // A bumping move continues in bumpedAnimator, which then handles the win, trap and
                // handover checks.
                if(_logic.bumpCounter > 0){
                    // Animate bumped pieces
                    bumpedAnimator.setRepeatCount(_logic.bumpCounter-1);
                    bumpedXSource = bumpedX[0];
                    bumpedYSource = bumpedY[0];
                    counter = 0;
                    bumpedAnimator.start();
                } else {
                    // If this is not the bumper of bumped pieces, execute below.
                    isMoving = false;
                    // Test for win
                    if (_logic.countGoal(_logic.turn) == _logic.GAME_PIECES) {
                        invalidate();
                        winner = _logic.turn;
                        wonGame = name[winner];
                        paint[PLAYERS+6].setColor(colors[winner]);
                        isGameOver = true;
                        winAnimator.start();
                    }
                    // To test for trapped pieces
                    if (_logic.board[rVal][cVal].moves > 0 && _logic.allConnected(rVal, cVal, _logic.turn) == 0 && !isGameOver) {
                        String uselessMoves = "That piece can move no further!";
                        Toast movesDone = Toast.makeText(activity, uselessMoves, Toast.LENGTH_LONG);
                        movesDone.setGravity(Gravity.CENTER, 0, 0);
                        movesDone.show();
                        _logic.board[rVal][cVal].moves = 0;
                    }
                    // Change of turn triggered here:
                    if (_logic.board[rVal][cVal].moves == 0 && !isGameOver){
                        // A spent piece ends this activation and drops the selection.
                        turnCount--;
                        active = false;
                        rVal = -1;
                        cVal = -1;
                        // Handover from the seat owner's device. It shifts and spins like the
                        // other handovers but raises isMessageReady, since this device will now
                        // wait.
                        if(turnCount == 0){
                            turnCount = 2;
                            if(_logic.turn == PLAYERS){
                                _logic.tempTurn = 1;
                            }else {
                                _logic.tempTurn = _logic.turn + 1;
                            }
                            _logic.turn = -1;
                            if (_logic.countLevel(1)%2 == 0) {
                                isInnerClockwise = true;
                                Circle temp;
                                temp = _logic.board[1][_logic.POSITIONS - 1];
                                for (int c = _logic.POSITIONS - 1; c > 0; c--) {
                                    _logic.board[1][c] = _logic.board[1][c - 1];
                                }
                                _logic.board[1][0] = temp;
                                int[] tempDist = _logic.board[1][0].distance;
                                for(int c = 0; c < _logic.POSITIONS - 1; c++) {
                                    _logic.board[1][c].distance = _logic.board[1][c+1].distance;
                                }
                                _logic.board[1][_logic.POSITIONS - 1].distance = tempDist;

                                for (int k = 0; k < _logic.POSITIONS; k++) {
                                    middleX[1][k] = (int) (centerX + 1.5 * CIRCLE_SIZE * Math.cos((2 * Math.PI) * k / _logic.POSITIONS));
                                    middleY[1][k] = (int) (centerY + 1.5 * CIRCLE_SIZE * Math.sin((2 * Math.PI) * k / _logic.POSITIONS));
                                }
                            } else {
                                isInnerClockwise = false;
                                Circle temp;
                                temp = _logic.board[1][0];
                                for (int c = 0; c < _logic.POSITIONS - 1; c++) {
                                    _logic.board[1][c] = _logic.board[1][c + 1];
                                }
                                _logic.board[1][_logic.POSITIONS - 1] = temp;

                                int[] tempDist = _logic.board[1][_logic.POSITIONS - 1].distance;
                                for(int c = _logic.POSITIONS - 1; c > 0; c--) {
                                    _logic.board[1][c].distance = _logic.board[1][c-1].distance;
                                }
                                _logic.board[1][0].distance = tempDist;

                                for (int k = 0; k < _logic.POSITIONS; k++) {
                                    middleX[1][k] = (int) (centerX + 1.5 * CIRCLE_SIZE * Math.cos((2 * Math.PI) * k / _logic.POSITIONS));
                                    middleY[1][k] = (int) (centerY + 1.5 * CIRCLE_SIZE * Math.sin((2 * Math.PI) * k / _logic.POSITIONS));
                                }
                            }
                            // Spin the outer disk
                            if (_logic.countLevel(2)%2 == 0) {
                                isOuterClockwise = true;
                                Circle temp;
                                temp = _logic.board[2][_logic.POSITIONS*2 - 1];
                                for (int c = _logic.POSITIONS*2 - 1; c > 0; c--) {
                                    _logic.board[2][c] = _logic.board[2][c - 1];
                                }
                                _logic.board[2][0] = temp;
                                int[] tempDist = _logic.board[2][0].distance;
                                for(int c = 0; c < _logic.POSITIONS*2 - 1; c++) {
                                    _logic.board[2][c].distance = _logic.board[2][c+1].distance;
                                }
                                _logic.board[2][_logic.POSITIONS*2 - 1].distance = tempDist;

                                for (int k = 0; k < _logic.POSITIONS*2; k++) {
                                    middleX[2][k] = (int) (centerX + 3.0 * CIRCLE_SIZE * Math.cos((2*Math.PI) * k / (_logic.POSITIONS*2)));
                                    middleY[2][k] = (int) (centerY + 3.0 * CIRCLE_SIZE * Math.sin((2*Math.PI) * k / (_logic.POSITIONS*2)));
                                }
                            } else {
                                isOuterClockwise = false;
                                Circle temp;
                                temp = _logic.board[2][0];
                                for (int c = 0; c < _logic.POSITIONS*2 - 1; c++) {
                                    _logic.board[2][c] = _logic.board[2][c + 1];
                                }
                                _logic.board[2][_logic.POSITIONS*2 - 1] = temp;

                                int[] tempDist = _logic.board[2][_logic.POSITIONS*2 - 1].distance;
                                for(int c = _logic.POSITIONS*2 - 1; c > 0; c--) {
                                    _logic.board[2][c].distance = _logic.board[2][c-1].distance;
                                }
                                _logic.board[2][0].distance = tempDist;

                                for (int k = 0; k < _logic.POSITIONS*2; k++) {
                                    middleX[2][k] = (int) (centerX + 3.0 * CIRCLE_SIZE * Math.cos((2 * Math.PI) * k / (_logic.POSITIONS*2)));
                                    middleY[2][k] = (int) (centerY + 3.0 * CIRCLE_SIZE * Math.sin((2 * Math.PI) * k / (_logic.POSITIONS*2)));
                                }
                            }
                            // The changes to the GUI occur automatically,
                            // but other players must be informed of the new configurations
                            movementUpdate = _logic.randMoves(_logic.tempTurn);
                            // The owner sends the next seat's allowances. Other devices learn the
                            // ring shift from their own copy of the same handover.
                            activity.broadcastNewMoves(movementUpdate);
                            amIRunningGame = false;
                            _logic.areMovesSet = true;
                            rVal = -1;
                            cVal = -1;
                            isMessageReady = true;
                            // To start board-rotation
                            rotationAnimator.start();
                        }
                    }
                    // Hand over the turn if the player has no more moves
                    if(_logic.turn > 0 && _logic.hasNoMoves() && turnCount > 0 && !isGameOver){
                        // If the seat has no movable piece but activations remain, the turn passes
                        // at once with the same shift, broadcast and spin. After a handover above,
                        // turn is −1, so this block is skipped.
                        String noMoreMoves = name[_logic.turn] + " has no more moves!";
                        Toast noMoves = Toast.makeText(activity, noMoreMoves, Toast.LENGTH_LONG);
                        noMoves.setGravity(Gravity.CENTER, 0, 0);
                        noMoves.show();
                        turnCount = 2;
                        if(_logic.turn == PLAYERS){
                            _logic.tempTurn = 1;
                        }else {
                            _logic.tempTurn = _logic.turn + 1;
                        }
                        _logic.turn = -1;
                        if (_logic.countLevel(1)%2 == 0) {
                            isInnerClockwise = true;
                            Circle temp;
                            temp = _logic.board[1][_logic.POSITIONS - 1];
                            for (int c = _logic.POSITIONS - 1; c > 0; c--) {
                                _logic.board[1][c] = _logic.board[1][c - 1];
                            }
                            _logic.board[1][0] = temp;
                            int[] tempDist = _logic.board[1][0].distance;
                            for(int c = 0; c < _logic.POSITIONS - 1; c++) {
                                _logic.board[1][c].distance = _logic.board[1][c+1].distance;
                            }
                            _logic.board[1][_logic.POSITIONS - 1].distance = tempDist;

                            for (int k = 0; k < _logic.POSITIONS; k++) {
                                middleX[1][k] = (int) (centerX + 1.5 * CIRCLE_SIZE * Math.cos((2 * Math.PI) * k / _logic.POSITIONS));
                                middleY[1][k] = (int) (centerY + 1.5 * CIRCLE_SIZE * Math.sin((2 * Math.PI) * k / _logic.POSITIONS));
                            }
                        } else {
                            isInnerClockwise = false;
                            Circle temp;
                            temp = _logic.board[1][0];
                            for (int c = 0; c < _logic.POSITIONS - 1; c++) {
                                _logic.board[1][c] = _logic.board[1][c + 1];
                            }
                            _logic.board[1][_logic.POSITIONS - 1] = temp;

                            int[] tempDist = _logic.board[1][_logic.POSITIONS - 1].distance;
                            for(int c = _logic.POSITIONS - 1; c > 0; c--) {
                                _logic.board[1][c].distance = _logic.board[1][c-1].distance;
                            }
                            _logic.board[1][0].distance = tempDist;

                            for (int k = 0; k < _logic.POSITIONS; k++) {
                                middleX[1][k] = (int) (centerX + 1.5 * CIRCLE_SIZE * Math.cos((2 * Math.PI) * k / _logic.POSITIONS));
                                middleY[1][k] = (int) (centerY + 1.5 * CIRCLE_SIZE * Math.sin((2 * Math.PI) * k / _logic.POSITIONS));
                            }
                        }
                        // Spin the outer disk
                        if (_logic.countLevel(2)%2 == 0) {
                            isOuterClockwise = true;
                            Circle temp;
                            temp = _logic.board[2][_logic.POSITIONS*2 - 1];
                            for (int c = _logic.POSITIONS*2 - 1; c > 0; c--) {
                                _logic.board[2][c] = _logic.board[2][c - 1];
                            }
                            _logic.board[2][0] = temp;
                            int[] tempDist = _logic.board[2][0].distance;
                            for(int c = 0; c < _logic.POSITIONS*2 - 1; c++) {
                                _logic.board[2][c].distance = _logic.board[2][c+1].distance;
                            }
                            _logic.board[2][_logic.POSITIONS*2 - 1].distance = tempDist;

                            for (int k = 0; k < _logic.POSITIONS*2; k++) {
                                middleX[2][k] = (int) (centerX + 3.0 * CIRCLE_SIZE * Math.cos((2*Math.PI) * k / (_logic.POSITIONS*2)));
                                middleY[2][k] = (int) (centerY + 3.0 * CIRCLE_SIZE * Math.sin((2*Math.PI) * k / (_logic.POSITIONS*2)));
                            }
                        } else {
                            isOuterClockwise = false;
                            Circle temp;
                            temp = _logic.board[2][0];
                            for (int c = 0; c < _logic.POSITIONS*2 - 1; c++) {
                                _logic.board[2][c] = _logic.board[2][c + 1];
                            }
                            _logic.board[2][_logic.POSITIONS*2 - 1] = temp;

                            int[] tempDist = _logic.board[2][_logic.POSITIONS*2 - 1].distance;
                            for(int c = _logic.POSITIONS*2 - 1; c > 0; c--) {
                                _logic.board[2][c].distance = _logic.board[2][c-1].distance;
                            }
                            _logic.board[2][0].distance = tempDist;

                            for (int k = 0; k < _logic.POSITIONS*2; k++) {
                                middleX[2][k] = (int) (centerX + 3.0 * CIRCLE_SIZE * Math.cos((2 * Math.PI) * k / (_logic.POSITIONS*2)));
                                middleY[2][k] = (int) (centerY + 3.0 * CIRCLE_SIZE * Math.sin((2 * Math.PI) * k / (_logic.POSITIONS*2)));
                            }
                        }
                        // Calculate random moves
                        movementUpdate = _logic.randMoves(_logic.tempTurn);
                        activity.broadcastNewMoves(movementUpdate);
                        amIRunningGame = false;
                        _logic.areMovesSet = true;
                        isMessageReady = false;
                        rVal = -1;
                        cVal = -1;
                        // To start board-rotation
                        rotationAnimator.start();
                    }
                    // These checks are for the computer player's moves so that it may continue until finished
                    if(amIRunningGame && !isHuman[_logic.turn]) {
                        // When this device drives a computer seat, a spent piece ends the
                        // activation and the helper continues.
                        if (_logic.board[rVal][cVal].moves == 0 && !isGameOver) {
                            active = false;
                            turnCount--;
                            isNewPiece = true;
                        }
                        if(!isGameOver) {
                            isCancelled = false;
                            helperAnimator.start();
                        }
                    }
                }
            }
        });

        // Runs 0 to 9 over 9000 ms, so winValue reads as seconds.
        winAnimator = ValueAnimator.ofFloat(0, 9);
        winAnimator.setDuration(9000);
        winAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                winValue = (float) valueAnimator.getAnimatedValue();
                // The first second fades in the text and the glow; for example, 0.5 gives alpha
                // 127.
                if(winValue <= 1) {
                    paint[PLAYERS + 6].setAlpha((int) (winValue * 255));
                    paint[PLAYERS + 7].setAlpha((int) (winValue * 255));
                }
                invalidate();
            }
        });
        winAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                winSound.start();
                // Achievements and the stored counters change only while the Play Games client is
                // connected.
                if(activity.mGoogleApiClient.isConnected()) {
                    // Give achievements
                    if (winner == myNumber) {
                        // These count toward thresholds and are incremented only on the winner's
                        // own device.
                        Games.Achievements.increment(activity.mGoogleApiClient, getResources().getString(R.string.achievement_win_five), 1);
                        Games.Achievements.increment(activity.mGoogleApiClient, getResources().getString(R.string.achievement_win_twenty), 1);
                        Games.Achievements.increment(activity.mGoogleApiClient, getResources().getString(R.string.achievement_win_fifty), 1);
                        // Achievement for beating three opponents
                        if (PLAYERS == 4) {
                            Games.Achievements.increment(activity.mGoogleApiClient, getResources().getString(R.string.achievement_beat_everyone), 1);
                        }
                        // Each seat count adds at most 3 increments to the shared achievement. The
                        // count is tracked separately in play2Wins, play3Wins or play4Wins.
                        if (PLAYERS == 2 && pref.getInt("play2Wins", 0) < 3) {
                            Games.Achievements.increment(activity.mGoogleApiClient, getResources().getString(R.string.achievement_triple_threat), 1);
                            editor.putInt("play2Wins", pref.getInt("play2Wins", 0) + 1);
                            editor.apply();
                        } else if (PLAYERS == 3 && pref.getInt("play3Wins", 0) < 3) {
                            Games.Achievements.increment(activity.mGoogleApiClient, getResources().getString(R.string.achievement_triple_threat), 1);
                            editor.putInt("play3Wins", pref.getInt("play3Wins", 0) + 1);
                            editor.apply();
                        } else if (PLAYERS == 4 && pref.getInt("play4Wins", 0) < 3) {
                            Games.Achievements.increment(activity.mGoogleApiClient, getResources().getString(R.string.achievement_triple_threat), 1);
                            editor.putInt("play4Wins", pref.getInt("play4Wins", 0) + 1);
                            editor.apply();
                        }
                    }
                    // Check for "five wins in a row" achievement
                    if (winner == myNumber && pref.getInt("winningStreak", 0) == 4) {
                        // Streak: a win with the stored streak at 4 is the fifth in a row and
                        // unlocks, leaving the count at 4. A win below that adds 1 (2 becomes 3),
                        // and any other winner resets it to 0.
                        Games.Achievements.unlock(activity.mGoogleApiClient, getResources().getString(R.string.achievement_unstoppable));
                    } else if (winner == myNumber) {
                        editor.putInt("winningStreak", pref.getInt("winningStreak", 0) + 1);
                        editor.apply();
                    } else {
                        editor.putInt("winningStreak", 0);
                        editor.apply();
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the celebration ends, the activity leaves the room.
                activity.leaveRoom(); // Return to menu screen
            }
        });

        // For example, LEVELS 4 gives a half-side of 3.5·1.5 = 5.25·CIRCLE_SIZE.
        rectangleHome = new RectF((float) (centerX - (_logic.LEVELS - 0.5) * 1.5 * CIRCLE_SIZE),
                (float) (centerY - (_logic.LEVELS - 0.5) * 1.5 * CIRCLE_SIZE),
                (float) (centerX + (_logic.LEVELS - 0.5) * 1.5 * CIRCLE_SIZE),
                (float) (centerY + (_logic.LEVELS - 0.5) * 1.5 * CIRCLE_SIZE));
        rectangleHomeLarger = new RectF(rectangleHome);
        // A negative inset grows the square by CIRCLE_SIZE/13 on each side, so the turn outline
        // sits just outside the goal wedges.
        rectangleHomeLarger.inset(- CIRCLE_SIZE / 13.0f, -CIRCLE_SIZE / 13.0f);
        // Each side arc for the bonus meter (ovals come from the diameter)
        rectangleOuter = new RectF(centerX - 3.0f*CIRCLE_SIZE, centerY - 3.0f*CIRCLE_SIZE, centerX + 3.0f*CIRCLE_SIZE, centerY + 3.0f*CIRCLE_SIZE);
        // The inner meter arcs ride on ring 1's radius, 1.5·CIRCLE_SIZE.
        rectangleInner = new RectF((float) (centerX - 1.5 * CIRCLE_SIZE), (float) (centerY - 1.5 * CIRCLE_SIZE), (float) (centerX + 1.5 * CIRCLE_SIZE), (float) (centerY + 1.5 * CIRCLE_SIZE));

        clockwiseTrianglePoint = new Point[8];
        counterTrianglePoint = new Point[8];
        // drawArc angles run clockwise from the right on this y-down canvas. Point 0 lies on the
        // outer ring at 195°, the end of the 165°–195° meter arc, and point 4 on the inner ring at
        // 30°, the end of the 330°–30° arc. The counterclockwise anchors mirror these vertically
        // to 165° and 330°, the start of the same arcs.
        clockwiseTrianglePoint[0] = new Point((int) (centerX - 3.0f * CIRCLE_SIZE * Math.cos(Math.PI / 12)), (int) (centerY - 3.0f * CIRCLE_SIZE * Math.sin(Math.PI / 12)));
        clockwiseTrianglePoint[4] = new Point((int) (centerX + 1.5 * CIRCLE_SIZE * Math.cos(Math.PI / 6)), (int) (centerY + 1.5 * CIRCLE_SIZE * Math.sin(Math.PI / 6)));
        counterTrianglePoint[0] = new Point((int) (centerX - 3.0f * CIRCLE_SIZE * Math.cos(Math.PI / 12)), (int) (centerY + 3.0f * CIRCLE_SIZE * Math.sin(Math.PI / 12)));
        counterTrianglePoint[4] = new Point((int) (centerX + 1.5 * CIRCLE_SIZE * Math.cos(Math.PI / 6)), (int) (centerY - 1.5 * CIRCLE_SIZE * Math.sin(Math.PI / 6)));
        // Triangle corners are fixed offsets in CIRCLE_SIZE units around the anchors; the
        // counterclockwise set flips the sign of every y offset.
        clockwiseTrianglePoint[1] = new Point((int) (clockwiseTrianglePoint[0].x + 0.1*CIRCLE_SIZE), (int) (clockwiseTrianglePoint[0].y - 0.2*CIRCLE_SIZE));
        clockwiseTrianglePoint[2] = new Point((int) (clockwiseTrianglePoint[0].x - 0.2*CIRCLE_SIZE), (int) (clockwiseTrianglePoint[0].y + 0.03*CIRCLE_SIZE));
        clockwiseTrianglePoint[3] = new Point((int) (clockwiseTrianglePoint[0].x + 0.17*CIRCLE_SIZE), (int) (clockwiseTrianglePoint[0].y + 0.14*CIRCLE_SIZE));
        clockwiseTrianglePoint[5] = new Point((int) (clockwiseTrianglePoint[4].x - 0.13*CIRCLE_SIZE), (int) (clockwiseTrianglePoint[4].y + 0.2*CIRCLE_SIZE));
        clockwiseTrianglePoint[6] = new Point((int) (clockwiseTrianglePoint[4].x + 0.2*CIRCLE_SIZE), (int) (clockwiseTrianglePoint[4].y + 0.07*CIRCLE_SIZE));
        clockwiseTrianglePoint[7] = new Point((int) (clockwiseTrianglePoint[4].x - 0.15*CIRCLE_SIZE), (int) (clockwiseTrianglePoint[4].y - 0.13*CIRCLE_SIZE));
        counterTrianglePoint[1] = new Point((int) (counterTrianglePoint[0].x + 0.1*CIRCLE_SIZE), (int) (counterTrianglePoint[0].y + 0.2*CIRCLE_SIZE));
        counterTrianglePoint[2] = new Point((int) (counterTrianglePoint[0].x - 0.2*CIRCLE_SIZE), (int) (counterTrianglePoint[0].y - 0.03*CIRCLE_SIZE));
        counterTrianglePoint[3] = new Point((int) (counterTrianglePoint[0].x + 0.17*CIRCLE_SIZE), (int) (counterTrianglePoint[0].y - 0.14*CIRCLE_SIZE));
        counterTrianglePoint[5] = new Point((int) (counterTrianglePoint[4].x - 0.13*CIRCLE_SIZE), (int) (counterTrianglePoint[4].y - 0.2*CIRCLE_SIZE));
        counterTrianglePoint[6] = new Point((int) (counterTrianglePoint[4].x + 0.2*CIRCLE_SIZE), (int) (counterTrianglePoint[4].y - 0.07*CIRCLE_SIZE));
        counterTrianglePoint[7] = new Point((int) (counterTrianglePoint[4].x - 0.15*CIRCLE_SIZE), (int) (counterTrianglePoint[4].y + 0.13*CIRCLE_SIZE));

        // Each path is three points, and the fill paint closes it into a triangle.
        triangle = new Path[4];
        triangle[0] = new Path();
        triangle[0].moveTo(clockwiseTrianglePoint[1].x,clockwiseTrianglePoint[1].y);
        triangle[0].lineTo(clockwiseTrianglePoint[2].x,clockwiseTrianglePoint[2].y);
        triangle[0].lineTo(clockwiseTrianglePoint[3].x,clockwiseTrianglePoint[3].y);
        triangle[1] = new Path();
        triangle[1].moveTo(counterTrianglePoint[1].x,counterTrianglePoint[1].y);
        triangle[1].lineTo(counterTrianglePoint[2].x,counterTrianglePoint[2].y);
        triangle[1].lineTo(counterTrianglePoint[3].x,counterTrianglePoint[3].y);
        triangle[2] = new Path();
        triangle[2].moveTo(clockwiseTrianglePoint[5].x,clockwiseTrianglePoint[5].y);
        triangle[2].lineTo(clockwiseTrianglePoint[6].x,clockwiseTrianglePoint[6].y);
        triangle[2].lineTo(clockwiseTrianglePoint[7].x,clockwiseTrianglePoint[7].y);
        triangle[3] = new Path();
        triangle[3].moveTo(counterTrianglePoint[5].x,counterTrianglePoint[5].y);
        triangle[3].lineTo(counterTrianglePoint[6].x,counterTrianglePoint[6].y);
        triangle[3].lineTo(counterTrianglePoint[7].x,counterTrianglePoint[7].y);

        // Decide which device runs the first turn
        if(myNumber == _logic.turn) {
            // The same driving-device decision as rotationAnimator's end, applied to the starting
            // seat.
            amIRunningGame = true;
        } else if(!isHuman[_logic.turn]){
            // Search for the first handled human player
            for(int p = 1; p < PLAYERS; p++){
                if((_logic.turn + p <= PLAYERS && myNumber == _logic.turn + p) || (_logic.turn + p > PLAYERS && myNumber == _logic.turn + p - PLAYERS)){
                    amIRunningGame = true;
                    break;
                }else if((_logic.turn + p <= PLAYERS && isHuman[_logic.turn + p]) || (_logic.turn + p > PLAYERS && isHuman[_logic.turn + p - PLAYERS])){
                    amIRunningGame = false;
                    break;
                }
            }
        }
        myTime = 0;
        timeCounter = 0;
        // A device that does not drive waits. The driving device sends the first allowances and
        // starts the helper if the starting seat is a computer.
        if(!amIRunningGame){
            isMessageReady = true;
        }else{
            movementUpdate = _logic.randMoves(_logic.turn);
            activity.broadcastNewMoves(movementUpdate);
            if(!isHuman[_logic.turn]) {
                helperAnimator.start();
            }
        }
        invalidate();
    }
    //
    // END Constructor
    //

    private float[] namePosX;
    /**
     * Text position of each seat's name, also the centre of that seat's turn spotlight.
     */
    private float[] namePosY;
    /** Draw the graphics for the game screen */
    @Override
    protected void onDraw(Canvas canvas) {
        /** Draw the board on screen */
        super.onDraw(canvas);
        // The background covers 2·centerX by 2·centerY, the area the board layout was measured on.
        background.setBounds(0, 0, (int) (2 * centerX), (int) (2 * centerY));
        background.draw(canvas);

        // Slot count of the outermost ring, so one goal cell spans 360/total degrees.
        total = (int) (_logic.POSITIONS*Math.pow(2,_logic.LEVELS -2)); // Total goal positions for normalizing
        // The spotlight sits behind the current seat's name and is skipped during a spin, when
        // turn is −1.
        if(_logic.turn > 0){
            spotlight.setBounds((int) (namePosX[_logic.turn] - 2*CIRCLE_SIZE), (int) (namePosY[_logic.turn] - 2*CIRCLE_SIZE), (int) (namePosX[_logic.turn] + 2*CIRCLE_SIZE), (int) (namePosY[_logic.turn] + 2*CIRCLE_SIZE));
            spotlight.draw(canvas);
        }

        // The goal structure
        for(int i = 1; i < PLAYERS+1; i++){
            // Each goal wedge starts one cell-step before the seat's first goal cell and spans
            // GAME_PIECES+1 steps, using integer degrees. With total 24, homeStart 3 and
            // GAME_PIECES 4, it runs from 30° through 75° of sweep, with cells at 45°–90°.
            canvas.drawArc(rectangleHome, (_logic.homeStart[i]-1) * 360 / total, (_logic.GAME_PIECES+1) * 360 / total, true, paint[i]);
        }

        // The current player is indicated here
        if(_logic.turn > 0){
            // Outline of the current seat's wedge on the slightly larger square.
            canvas.drawArc(rectangleHomeLarger, (_logic.homeStart[_logic.turn]-1) * 360 / total, (_logic.GAME_PIECES+1) * 360 / total, true, paint[PLAYERS+3]);
        }

        // Board background and rings
        canvas.drawCircle((int) centerX, (int) centerY, (int) (4.6 * CIRCLE_SIZE), paint[0]);
        // The white disk of radius 4.6·CIRCLE_SIZE covers the inner part of the wedges, leaving a
        // coloured band outside it; the ring drawable then marks four radii.
        ring.setBounds((int)(centerX -4.5*CIRCLE_SIZE), (int)(centerY -4.5*CIRCLE_SIZE), (int)(centerX +4.5*CIRCLE_SIZE), (int) (centerY +4.5*CIRCLE_SIZE));
        ring.draw(canvas);
        ring.setBounds((int)(centerX -3.75*CIRCLE_SIZE), (int)(centerY -3.75*CIRCLE_SIZE), (int)(centerX +3.75*CIRCLE_SIZE), (int)(centerY +3.75*CIRCLE_SIZE));
        ring.draw(canvas);
        ring.setBounds((int)(centerX -2.3*CIRCLE_SIZE), (int) (centerY -2.3*CIRCLE_SIZE), (int)(centerX +2.3*CIRCLE_SIZE), (int) (centerY +2.3*CIRCLE_SIZE));
        ring.draw(canvas);
        ring.setBounds((int)(centerX -0.85*CIRCLE_SIZE), (int)(centerY -0.85*CIRCLE_SIZE), (int)(centerX +0.85*CIRCLE_SIZE), (int)(centerY +0.85*CIRCLE_SIZE));
        ring.draw(canvas);

        // Start drawing the outer bonus meter
        canvas.drawArc(rectangleOuter, 75, 30, false, paint[PLAYERS+3]); // Part 1 of 6
        // The outer meter has four 30° arcs centred on 90°, 180°, 270° and 0°; the inner meter has
        // two 60° arcs centred on 180° and 0°.
        canvas.drawArc(rectangleOuter, 165, 30, false, paint[PLAYERS+3]);
        canvas.drawArc(rectangleOuter, 255, 30, false, paint[PLAYERS+3]);
        canvas.drawArc(rectangleOuter, 345, 30, false, paint[PLAYERS+3]);
        canvas.drawArc(rectangleInner, 150, 60, false, paint[PLAYERS+3]);
        canvas.drawArc(rectangleInner, 330, 60, false, paint[PLAYERS+3]);

        // Arrow direction uses the same parity test the handover uses to pick the spin. Each loop
        // rotates the canvas through a net 360°, leaving it unrotated, and places the arrows at
        // the end of every meter arc in the spin direction.
        if(_logic.countLevel(1)%2 ==0) {
            for(int j=0; j<2; j++) {// 2 triangles (inner circle)
                canvas.rotate(180,centerX, centerY);
                canvas.drawPath(triangle[2], paint[PLAYERS + 5]);
            }
        } else{
            for(int j=0; j<2; j++) {// 2 triangles (inner circle)
                canvas.rotate(180,centerX, centerY);
                canvas.drawPath(triangle[3], paint[PLAYERS + 5]);
            }
        }
        if(_logic.countLevel(2)%2 ==0) {
            for(int j=0; j<4; j++) {// 4 triangles (outer circle)
                canvas.rotate(90,centerX, centerY);
                canvas.drawPath(triangle[0], paint[PLAYERS + 5]);
            }
        } else{
            for(int j=0; j<4; j++) {// 4 triangles (outer circle)
                canvas.rotate(90,centerX, centerY);
                canvas.drawPath(triangle[1], paint[PLAYERS + 5]);
            }
        }

        // First instance of all pieces drawn below
        // They are drawn atop smaller circles that hide the bonus levels' internal mechanics
        // 'r' for "radius", 'c' for "circumference"
        int r; int c;
        // First pass draws every cell's base and piece. Overlays wait for the second pass so no
        // neighbouring base covers them.
        for (int k = 0; k < _logic.BOARD_SIZE; k++) {
            if (k == 0){ r = 0; c = 0; }
            else if (k < 7){ r = 1; c = k - 1; }
            else if (k < 19){ r = 2; c = k - 7; }
            else if (k < _logic.GAME_PIECES + 19){ r = 3; c = k - 19 + _logic.homeStart[1]; }
            else if (k < 2*_logic.GAME_PIECES + 19) { r = 3; c = k - _logic.GAME_PIECES - 19 + _logic.homeStart[2]; }
            else if (k < 3*_logic.GAME_PIECES + 19) { r = 3; c = k - 2*_logic.GAME_PIECES - 19 + _logic.homeStart[3]; }
            else { r = 3; c = k - 3*_logic.GAME_PIECES - 19 + _logic.homeStart[4]; }
            // The outermost ring gets a white backing disc under its base.
            if(r == _logic.LEVELS - 1){
                canvas.drawCircle(middleX[r][c], middleY[r][c], (int) (CIRCLE_SIZE / 1.6), paint[0]);
            }
            // The base disc has a half-size of CIRCLE_SIZE/1.8, larger than the piece's
            // CIRCLE_SIZE/2, so it forms a rim.
            piece[5].setBounds((int) (middleX[r][c] - CIRCLE_SIZE / (1.8)), (int) (middleY[r][c] - CIRCLE_SIZE / (1.8)), (int) (middleX[r][c] + CIRCLE_SIZE / (1.8)), (int) (middleY[r][c] + CIRCLE_SIZE / (1.8)));
            piece[5].draw(canvas);
            // The board color indexes piece directly, so it must stay within 0 to 4; 0 draws the
            // empty-cell image.
            piece[_logic.board[r][c].color].setBounds((int) (middleX[r][c] - CIRCLE_SIZE / 2.0f), (int) (middleY[r][c] - CIRCLE_SIZE / 2.0f), (int) (middleX[r][c] + CIRCLE_SIZE / 2.0f), (int) (middleY[r][c] + CIRCLE_SIZE / 2.0f));
            piece[_logic.board[r][c].color].draw(canvas);
        }
        // Second pass: stacked overlays, the selection spotlight and the move dots.
        for (int k = 0; k < _logic.BOARD_SIZE; k++) {
            if (k == 0){ r = 0; c = 0; }
            else if (k < 7){
                r = 1;
                c = k - 1;
            }
            else if (k < 19){
                r = 2;
                c = k - 7;
            }
            else if (k < _logic.GAME_PIECES + 19){
                r = 3;
                c = k - 19 + _logic.homeStart[1];
            }
            else if (k < 2*_logic.GAME_PIECES + 19){
                r = 3;
                c = k - _logic.GAME_PIECES - 19 + _logic.homeStart[2];
            }
            else if (k < 3*_logic.GAME_PIECES + 19){
                r = 3;
                c = k - 2*_logic.GAME_PIECES - 19 + _logic.homeStart[3];
            }
            else{
                r = 3;
                c = k - 3*_logic.GAME_PIECES - 19 + _logic.homeStart[4];
            }
            // Stacked cells show the two-piece image over the piece drawn in the first pass.
            if(_logic.board[r][c].full){
                pieceFull[_logic.board[r][c].color].setBounds((int) (middleX[r][c] - 1.0f * CIRCLE_SIZE / 2.0f), (int) (middleY[r][c] - 1.0f * CIRCLE_SIZE / 2.0f), (int) (middleX[r][c] + 1.0f * CIRCLE_SIZE / 2.0f), (int) (middleY[r][c] + 1.0f * CIRCLE_SIZE / 2.0f));
                pieceFull[_logic.board[r][c].color].draw(canvas);
            }
            // The selection spotlight is hidden while a move is in flight, because the moving
            // piece carries its own.
            if(active && !isMoving && rVal == r && cVal == c && _logic.turn > 0){
                spotlight.setBounds((int) (middleX[r][c] - CIRCLE_SIZE), (int) (middleY[r][c] - CIRCLE_SIZE), (int) (middleX[r][c] + CIRCLE_SIZE), (int) (middleY[r][c] + CIRCLE_SIZE));
                spotlight.draw(canvas);
            }
            // Only the current seat's pieces show dots: one in the centre for 1, a vertical pair
            // for 2, a triangle for 3, and none for other counts.
            if(_logic.board[r][c].color == _logic.turn){
                if(_logic.board[r][c].moves == 1) {
                    canvas.drawCircle(middleX[r][c], middleY[r][c], (int) CIRCLE_SIZE / 8, paint[PLAYERS+5]);
                } else if(_logic.board[r][c].moves == 2){
                    canvas.drawCircle(middleX[r][c], middleY[r][c] - CIRCLE_SIZE / 4, (int) CIRCLE_SIZE / 8, paint[PLAYERS+5]);
                    canvas.drawCircle(middleX[r][c], middleY[r][c] + CIRCLE_SIZE / 4, (int) CIRCLE_SIZE / 8, paint[PLAYERS+5]);
                } else if(_logic.board[r][c].moves == 3){
                    canvas.drawCircle(middleX[r][c], middleY[r][c] - CIRCLE_SIZE / 4, (int) CIRCLE_SIZE / 8, paint[PLAYERS+5]);
                    canvas.drawCircle(middleX[r][c] - CIRCLE_SIZE / 4, middleY[r][c] + CIRCLE_SIZE / 4, (int) CIRCLE_SIZE / 8, paint[PLAYERS+5]);
                    canvas.drawCircle(middleX[r][c] + CIRCLE_SIZE / 4, middleY[r][c] + CIRCLE_SIZE / 4, (int) CIRCLE_SIZE / 8, paint[PLAYERS+5]);
                }
            }
        }

        // The piece in motion
        if(isMoving){
            // The mover is drawn at moveX, moveY with a spotlight, since its cell was blanked when
            // the move began.
            piece[moveColor].setBounds((int) (moveX - CIRCLE_SIZE / 2.0f), (int) (moveY - CIRCLE_SIZE / 2.0f), (int) (moveX + CIRCLE_SIZE / 2.0f), (int) (moveY + CIRCLE_SIZE / 2.0f));
            piece[moveColor].draw(canvas);
            spotlight.setBounds((int) (moveX - CIRCLE_SIZE), (int) (moveY - CIRCLE_SIZE), (int) (moveX + CIRCLE_SIZE), (int) (moveY + CIRCLE_SIZE));
            spotlight.draw(canvas);
            // The dots morph from the layout for moveMoves+1 into the layout for moveMoves. For 1,
            // the pair's bottom dot fades while the top one slides down to the centre. For 2, the
            // triangle's lower-left dot fades and the lower-right one slides under the top,
            // forming the pair.
            if(moveMoves == 0){
                canvas.drawCircle(moveX, moveY, Math.min(CIRCLE_SIZE / 8.0f, movingPosition/2), paint[PLAYERS+4]);
            } else if(moveMoves == 1){
                canvas.drawCircle(moveX, moveY + CIRCLE_SIZE / 4, Math.min(CIRCLE_SIZE / 8.0f, movingPosition/2), paint[PLAYERS+4]);
                canvas.drawCircle(moveX, moveY - movingPosition, CIRCLE_SIZE / 8.0f, paint[PLAYERS+5]);
            } else if(moveMoves == 2){
                canvas.drawCircle(moveX + movingPosition, moveY + CIRCLE_SIZE / 4, CIRCLE_SIZE / 8.0f, paint[PLAYERS+5]);
                canvas.drawCircle(moveX, moveY - CIRCLE_SIZE / 4, CIRCLE_SIZE / 8.0f, paint[PLAYERS+5]);
                canvas.drawCircle(moveX - CIRCLE_SIZE / 4, moveY + CIRCLE_SIZE / 4, Math.min(CIRCLE_SIZE / 8.0f, movingPosition/2), paint[PLAYERS+4]);
            }
        }

        // During a spin, the marker starts on the goal arc of seat tempTurn−1 and advances by
        // turnRotator.
        if(_logic.turn == -1) {
            canvas.drawArc(rectangleHomeLarger, (_logic.homeStart[_logic.tempTurn-1]-1) * 360 / total + turnRotator, (_logic.GAME_PIECES+1) * 360 / total, false, paint[PLAYERS+3]);
        }

        // Player names are shown here
        for(int k = 1; k < PLAYERS+1; k++){
            // Each name is drawn in its seat's color.
            canvas.drawText(name[k], namePosX[k], namePosY[k], paint[k] );
        }

        // Pushed pieces are drawn last-to-first, so piece 0 ends up on top.
        if(_logic.bumpCounter > 0){
            for(int k = _logic.bumpCounter - 1; k >= 0; k--){
                piece[_logic.bumpedColor[k]].setBounds((int) (bumpedX[k] - CIRCLE_SIZE / 2.0f), (int) (bumpedY[k] - CIRCLE_SIZE / 2.0f), (int) (bumpedX[k] + CIRCLE_SIZE / 2.0f), (int) (bumpedY[k] + CIRCLE_SIZE / 2.0f));
                piece[_logic.bumpedColor[k]].draw(canvas);
            }
        }

        // For the winning celebration
        if(isGameOver){
            // Celebration layers appear in order: scattered pieces after 3 s, glow and text
            // throughout, and grown winner pieces after 2 s.
            if(winValue > 3) {
                // The scatter turns 16° per second after 3 s, reaching 96° at 9 s.
                canvas.rotate(16*(winValue - 3), centerX, centerY);
                // Piece b appears once winValue passes 3 + 0.005·b, so b = 200 shows at 4 s and
                // the last, 894, at about 7.47 s.
                for (int b = 0; b < 895; b++) {
                    if (winValue > 3 + 0.005*b) {
                        if(b%3 == 0) {
                            // A shuffled value s shifts a piece by CIRCLE_SIZE·(s−18)/2 and sets
                            // its half-size to CIRCLE_SIZE/5·(s%3+1), i.e. 1, 2 or 3 fifths. The
                            // randomValues index b/36+1 reaches at most 25, within its 30 entries.
                            piece[winner].setBounds((int) (centerX + randomValues[b / 36] + CIRCLE_SIZE * (shuffled[b % 36] - 18) / 2.0f - CIRCLE_SIZE / 5 * (shuffled[(b + 4 + b / 36) % 36] % 3 + 1)),
                                    (int) (centerY + randomValues[b / 36 + 1] + CIRCLE_SIZE * (shuffled[(b + 1 + b / 36) % 36] - 18) / 2.0f - CIRCLE_SIZE / 5 * (shuffled[(b + 4 + b / 36) % 36] % 3 + 1)),
                                    (int) (centerX + randomValues[b / 36] + CIRCLE_SIZE * (shuffled[b % 36] - 18) / 2.0f + CIRCLE_SIZE / 5 * (shuffled[(b + 4 + b / 36) % 36] % 3 + 1)),
                                    (int) (centerY + randomValues[b / 36 + 1] + CIRCLE_SIZE * (shuffled[(b + 1 + b / 36) % 36] - 18) / 2.0f + CIRCLE_SIZE / 5 * (shuffled[(b + 4 + b / 36) % 36] % 3 + 1))
                            );
                        } else if(b%3 == 1){
                            piece[winner].setBounds((int) (centerX + randomValues[b / 36 + 1] + CIRCLE_SIZE * (shuffled[b % 36] - 18) / 2.0f - CIRCLE_SIZE / 5 * (shuffled[(b + 4 + b / 36) % 36] % 3 + 1)),
                                    (int) (centerY + randomValues[b / 36] + CIRCLE_SIZE * (shuffled[(b + 2 + b / 36) % 36] - 18) / 2.0f - CIRCLE_SIZE / 5 * (shuffled[(b + 4 + b / 36) % 36] % 3 + 1)),
                                    (int) (centerX + randomValues[b / 36 + 1] + CIRCLE_SIZE * (shuffled[b % 36] - 18) / 2.0f + CIRCLE_SIZE / 5 * (shuffled[(b + 4 + b / 36) % 36] % 3 + 1)),
                                    (int) (centerY + randomValues[b / 36] + CIRCLE_SIZE * (shuffled[(b + 2 + b / 36) % 36] - 18) / 2.0f + CIRCLE_SIZE / 5 * (shuffled[(b + 4 + b / 36) % 36] % 3 + 1))
                            );
                        } else{
                            piece[winner].setBounds((int) (centerX + randomValues[b / 36] + CIRCLE_SIZE * (shuffled[b % 36] - 18) / 2.0f - CIRCLE_SIZE / 5 * (shuffled[(b + 4 + b / 36) % 36] % 3 + 1)),
                                    (int) (centerY + CIRCLE_SIZE * (shuffled[(b + 3 + b / 36) % 36] - 18) / 2.0f - CIRCLE_SIZE / 5 * (shuffled[(b + 4 + b / 36) % 36] % 3 + 1)),
                                    (int) (centerX + randomValues[b / 36] + CIRCLE_SIZE * (shuffled[b % 36] - 18) / 2.0f + CIRCLE_SIZE / 5 * (shuffled[(b + 4 + b / 36) % 36] % 3 + 1)),
                                    (int) (centerY + CIRCLE_SIZE * (shuffled[(b + 3 + b / 36) % 36] - 18) / 2.0f + CIRCLE_SIZE / 5 * (shuffled[(b + 4 + b / 36) % 36] % 3 + 1))
                            );
                        }
                        piece[winner].draw(canvas);
                    }
                }
                // Undoes the scatter rotation so the glow, text and pieces below are drawn
                // upright.
                canvas.rotate(16*(3 - winValue), centerX, centerY);
            }
            // The glow disc has radius 5·CIRCLE_SIZE, but its gradient is already transparent at
            // 4·CIRCLE_SIZE.
            canvas.drawCircle(centerX, centerY, 5 * CIRCLE_SIZE, paint[PLAYERS+7]);
            canvas.drawText(wonGame, centerX, centerY, paint[PLAYERS+6]);
            canvas.drawText(wonGame2, centerX, centerY+1.5f*CIRCLE_SIZE, paint[PLAYERS+6]);
            for(int k = 0; k < _logic.BOARD_SIZE; k++){
                if (k == 0){ r = 0; c = 0; }
                else if (k < 7){
                    r = 1;
                    c = k - 1;
                }
                else if (k < 19){
                    r = 2;
                    c = k - 7;
                }
                else if (k < _logic.GAME_PIECES + 19){
                    r = 3;
                    c = k - 19 + _logic.homeStart[1];
                }
                else if (k < 2*_logic.GAME_PIECES + 19){
                    r = 3;
                    c = k - _logic.GAME_PIECES - 19 + _logic.homeStart[2];
                }
                else if (k < 3*_logic.GAME_PIECES + 19){
                    r = 3;
                    c = k - 2*_logic.GAME_PIECES - 19 + _logic.homeStart[3];
                }
                else{
                    r = 3;
                    c = k - 3*_logic.GAME_PIECES - 19 + _logic.homeStart[4];
                }
                // After 2 s the winner's pieces grow with half-size min(5,
                // winValue)·CIRCLE_SIZE/4. That equals the normal CIRCLE_SIZE/2 at 2 s, so the
                // growth starts seamlessly, and holds at 1.25·CIRCLE_SIZE from 5 s.
                if(winValue > 2) {
                    if (_logic.board[r][c].color == winner && _logic.board[r][c].full) {
                        pieceFull[winner].setBounds((int) (middleX[r][c] - Math.min(5, winValue) * CIRCLE_SIZE / 4.0f), (int) (middleY[r][c] - Math.min(5, winValue) * CIRCLE_SIZE / 4.0f), (int) (middleX[r][c] + Math.min(5, winValue) * CIRCLE_SIZE / 4.0f), (int) (middleY[r][c] + Math.min(5, winValue) * CIRCLE_SIZE / 4.0f));
                        pieceFull[winner].draw(canvas);
                    } else if (_logic.board[r][c].color == winner) {
                        piece[winner].setBounds((int) (middleX[r][c] - Math.min(5, winValue) * CIRCLE_SIZE / 4.0f), (int) (middleY[r][c] - Math.min(5, winValue) * CIRCLE_SIZE / 4.0f), (int) (middleX[r][c] + Math.min(5, winValue) * CIRCLE_SIZE / 4.0f), (int) (middleY[r][c] + Math.min(5, winValue) * CIRCLE_SIZE / 4.0f));
                        piece[winner].draw(canvas);
                    }
                }
            }
        }
    }
    ////  END  onDraw   ////

    /** Movement on this Spiked Ball Cheesa screen */
    @Override
    public boolean onTouchEvent(MotionEvent event){
        // clearAnimation affects only View animations; the ValueAnimators keep running.
        clearAnimation();
        float x = event.getX();
        float y = event.getY();
        int tempR = 0; int tempC = 0; // Place-holder for nearest spot
        // Squared distance. Acceptance is strict, so a touch exactly CIRCLE_SIZE from every centre
        // picks nothing.
        double tempDistance = Math.pow(CIRCLE_SIZE, 2); // Start maximum acceptable
        // START - To find the selected circle
        if(!isMoving && _logic.turn == myNumber && isHuman[_logic.turn] && !isGameOver) {
            // Only the device owning the human seat whose turn it is reacts, and only while
            // nothing moves and the game is on.
            for (int n = 0; n < _logic.BOARD_SIZE; n++) {
                int r;
                int c;
                if (n == 0){ r = 0; c = 0; }
                else if (n < 7){ r = 1; c = n - 1; }
                else if (n < 19){ r = 2; c = n - 7; }
                else if (n < _logic.GAME_PIECES + 19){ r = 3; c = n - 19 + _logic.homeStart[1]; }
                else if (n < 2*_logic.GAME_PIECES + 19){ r = 3; c = n - _logic.GAME_PIECES - 19 + _logic.homeStart[2]; }
                else if (n < 3*_logic.GAME_PIECES + 19){ r = 3; c = n - 2*_logic.GAME_PIECES - 19 + _logic.homeStart[3]; }
                else{ r = 3; c = n - 3*_logic.GAME_PIECES - 19 + _logic.homeStart[4]; }
                // To test radial distance between the touched position and circle's center.
                if(Math.pow(middleX[r][c] - x, 2) + Math.pow(middleY[r][c] - y, 2) < Math.pow(CIRCLE_SIZE, 2)){
                    // To check proximity of closest circle and actual touch.
                    if(Math.pow(middleX[r][c] - x, 2) + Math.pow(middleY[r][c] - y, 2) < tempDistance){
                        // Keeps the nearest qualifying centre, so overlapping touch circles
                        // resolve to the closest cell.
                        tempR = r;
                        tempC = c;
                        tempDistance = Math.pow(middleX[r][c] - x, 2) + Math.pow(middleY[r][c] - y, 2);
                    }
                }
            }
            // To see if the selected circle is actually close enough.
            if(tempDistance < Math.pow(CIRCLE_SIZE, 2)) {
                // Indicate choice of movable piece (in this case, clockwise)
                int r = tempR; int c = tempC;
                // A fresh touch with no selection tries to select; any other event with a
                // selection is tried as a move target below.
                if(!active && event.getAction() == MotionEvent.ACTION_DOWN) {
                    hasMoved = false;
                    if(_logic.turn == _logic.board[r][c].color && _logic.board[r][c].moves > 0) {
                        // The selection is broadcast before the reachability test, so other
                        // devices run the same test in executeMessage and apply the same penalty.
                        activity.broadcastMove((byte) r, (byte) c);
                        if (_logic.allConnected(r, c, _logic.turn) == 0) {
                            String uselessMoves = "That piece has no possible moves";
                            Toast movesDone = Toast.makeText(activity, uselessMoves, Toast.LENGTH_LONG);
                            movesDone.setGravity(Gravity.CENTER, 0, 0);
                            movesDone.show();
                            _logic.board[r][c].moves = 0;
                            // Penalty for picking a stuck piece: its moves are zeroed and an
                            // activation is spent, or both activations when the seat has no
                            // movable piece.
                            turnCount--;
                            if (_logic.hasNoMoves()) {
                                turnCount = 0;
                            }
                            // The owner hands over straight from the touch, shifting the rings and
                            // spinning as in the animator handovers.
                            if (turnCount == 0) {
                                turnCount = 2;
                                if (_logic.turn == PLAYERS) {
                                    _logic.tempTurn = 1;
                                } else {
                                    _logic.tempTurn = _logic.turn + 1;
                                }
                                _logic.turn = -1;
                                if (_logic.countLevel(1) % 2 == 0) {
                                    isInnerClockwise = true;
                                    Circle temp;
                                    temp = _logic.board[1][_logic.POSITIONS - 1];
                                    for (int index = _logic.POSITIONS - 1; index > 0; index--) {
                                        _logic.board[1][index] = _logic.board[1][index - 1];
                                    }
                                    _logic.board[1][0] = temp;
                                    int[] tempDist = _logic.board[1][0].distance;
                                    for(int index = 0; index < _logic.POSITIONS - 1; index++) {
                                        _logic.board[1][index].distance = _logic.board[1][index+1].distance;
                                    }
                                    _logic.board[1][_logic.POSITIONS - 1].distance = tempDist;

                                    for (int k = 0; k < _logic.POSITIONS; k++) {
                                        middleX[1][k] = (int) (centerX + 1.5 * CIRCLE_SIZE * Math.cos((2 * Math.PI) * k / _logic.POSITIONS));
                                        middleY[1][k] = (int) (centerY + 1.5 * CIRCLE_SIZE * Math.sin((2 * Math.PI) * k / _logic.POSITIONS));
                                    }
                                } else {
                                    isInnerClockwise = false;
                                    Circle temp;
                                    temp = _logic.board[1][0];
                                    for (int index = 0; index < _logic.POSITIONS - 1; index++) {
                                        _logic.board[1][index] = _logic.board[1][index + 1];
                                    }
                                    _logic.board[1][_logic.POSITIONS - 1] = temp;

                                    int[] tempDist = _logic.board[1][_logic.POSITIONS - 1].distance;
                                    for(int index = _logic.POSITIONS - 1; index > 0; index--) {
                                        _logic.board[1][index].distance = _logic.board[1][index-1].distance;
                                    }
                                    _logic.board[1][0].distance = tempDist;

                                    for (int k = 0; k < _logic.POSITIONS; k++) {
                                        middleX[1][k] = (int) (centerX + 1.5 * CIRCLE_SIZE * Math.cos((2 * Math.PI) * k / _logic.POSITIONS));
                                        middleY[1][k] = (int) (centerY + 1.5 * CIRCLE_SIZE * Math.sin((2 * Math.PI) * k / _logic.POSITIONS));
                                    }
                                }
                                if (_logic.countLevel(2) % 2 == 0) {
                                    isOuterClockwise = true;
                                    Circle temp;
                                    temp = _logic.board[2][_logic.POSITIONS * 2 - 1];
                                    for (int index = _logic.POSITIONS * 2 - 1; index > 0; index--) {
                                        _logic.board[2][index] = _logic.board[2][index - 1];
                                    }
                                    _logic.board[2][0] = temp;
                                    int[] tempDist = _logic.board[2][0].distance;
                                    for(int index = 0; index < _logic.POSITIONS * 2 - 1; index++) {
                                        _logic.board[2][index].distance = _logic.board[2][index+1].distance;
                                    }
                                    _logic.board[2][_logic.POSITIONS * 2 - 1].distance = tempDist;

                                    for (int k = 0; k < _logic.POSITIONS * 2; k++) {
                                        middleX[2][k] = (int) (centerX + 3.0 * CIRCLE_SIZE * Math.cos((2 * Math.PI) * k / (_logic.POSITIONS * 2)));
                                        middleY[2][k] = (int) (centerY + 3.0 * CIRCLE_SIZE * Math.sin((2 * Math.PI) * k / (_logic.POSITIONS * 2)));
                                    }
                                } else {
                                    isOuterClockwise = false;
                                    Circle temp;
                                    temp = _logic.board[2][0];
                                    for (int index = 0; index < _logic.POSITIONS * 2 - 1; index++) {
                                        _logic.board[2][index] = _logic.board[2][index + 1];
                                    }
                                    _logic.board[2][_logic.POSITIONS * 2 - 1] = temp;

                                    int[] tempDist = _logic.board[2][_logic.POSITIONS * 2 - 1].distance;
                                    for(int index = _logic.POSITIONS * 2 - 1; index > 0; index--) {
                                        _logic.board[2][index].distance = _logic.board[2][index - 1].distance;
                                    }
                                    _logic.board[2][0].distance = tempDist;

                                    for (int k = 0; k < _logic.POSITIONS * 2; k++) {
                                        middleX[2][k] = (int) (centerX + 3.0 * CIRCLE_SIZE * Math.cos((2 * Math.PI) * k / (_logic.POSITIONS * 2)));
                                        middleY[2][k] = (int) (centerY + 3.0 * CIRCLE_SIZE * Math.sin((2 * Math.PI) * k / (_logic.POSITIONS * 2)));
                                    }
                                }
                                // The owner sends the next seat's allowances before the spin.
                                movementUpdate = _logic.randMoves(_logic.tempTurn);
                                activity.broadcastNewMoves(movementUpdate);
                                amIRunningGame = false;
                                _logic.areMovesSet = true;
                                rVal = -1;
                                cVal = -1;
                                isMessageReady = false;
                                rotationAnimator.start();
                            }
                        } else {
                            // Selected; the next touch on a legal target moves it.
                            rVal = r;
                            cVal = c;
                            active = true;
                        }
                    }
                    // Indicate drop of movable piece (clockwise)
                } else if(rVal > -1 && _logic.move(rVal, cVal, r, c)) {
                    // Any event type on a legal target moves the piece, so a tap or a drag release
                    // both work; move() both checks the target and applies it.
                    oldR = rVal;
                    oldC = cVal;
                    rVal = r;
                    cVal = c;
                    // hasMoved stops a tap from deselecting a piece that has already moved during
                    // this activation.
                    hasMoved = true;
                    if(!_logic.board[rVal][cVal].full){
                        moveColor = _logic.board[rVal][cVal].color;
                        _logic.board[rVal][cVal].color = 0;
                        moveMoves = _logic.board[rVal][cVal].moves;
                    } else {
                        moveColor = _logic.board[rVal][cVal].color;
                        moveMoves = _logic.board[rVal][cVal].moves;
                        _logic.board[rVal][cVal].moves = _logic.board[rVal][cVal].hiddenMoves;
                        _logic.board[rVal][cVal].full = false;
                    }
                    // Bump preparation matches the computer path: hide the last landing cell and
                    // stage each earlier landing cell as the next hop's start.
                    if(_logic.bumpCounter > 0) {
                        if(!_logic.board[_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2]][_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2 + 1]].full){
                            _logic.board[_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2]][_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2 + 1]].color = 0;
                        } else{
                            _logic.board[_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2]][_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2 + 1]].full = false;
                        }
                        for (int k = 1; k < _logic.bumpCounter; k++) {
                            _logic.board[_logic.bumpedPiece[(k - 1) * 2]][_logic.bumpedPiece[(k - 1) * 2 + 1]].color = 0;
                            bumpedX[k] = middleX[_logic.bumpedPiece[(k - 1) * 2]][_logic.bumpedPiece[(k - 1) * 2 + 1]];
                            bumpedY[k] = middleY[_logic.bumpedPiece[(k - 1) * 2]][_logic.bumpedPiece[(k - 1) * 2 + 1]];
                        }
                        // Send the bumped[] values to other players
                        byte[] messageToSend = new byte[_logic.bumpCounter * 2 + 2];
                        // The destination pair comes first, then each pushed piece's pair,
                        // matching what executeBumpMessage reads.
                        messageToSend[0] = (byte) rVal;
                        messageToSend[1] = (byte) cVal;
                        for (int k = 0; k < _logic.bumpCounter; k++) {
                            messageToSend[k * 2 + 2] = (byte) _logic.bumpedPiece[k * 2];
                            messageToSend[k * 2 + 3] = (byte) _logic.bumpedPiece[k * 2 + 1];
                        }
                        activity.broadcastNewMoves(messageToSend);
                    }else{
                        activity.broadcastMove((byte) rVal, (byte) cVal);
                    }
                    // moveAnimator plays the move locally; the broadcast above lets the other
                    // devices replay it.
                    isMoving = true;
                    moveAnimator.start();
                }else if(event.getAction() == MotionEvent.ACTION_DOWN && _logic.turn == _logic.board[r][c].color && !hasMoved && rVal == r && cVal == c){
                    // A tap on the selected, unmoved piece deselects it. The same pair is
                    // broadcast; on other devices it is not a legal move, so executeMessage treats
                    // it as a deselect too.
                    active = false;
                    activity.broadcastMove((byte) r, (byte) c); // Tell the others the selection was cancelled
                    rVal = -1;
                    cVal = -1;
                }
            }
            // END Indicate choice of piece (in this case, clockwise)
        }
        invalidate();
        // The touch is always reported as handled.
        return true; // The event has been consumed
    }

    /**
     * Re-runs the driving-device scan for the current seat from a device that is not yet driving.
     * It reads isHuman as it stands when called.
     */
    void dealWithPlayerLeaving(){
        // Only during a turn (not a spin) and only when this device is not already driving.
        if(_logic.turn > 0 && !amIRunningGame) {
            if(!isHuman[_logic.turn]) {
                for(int p = 1; p < PLAYERS; p++){
                    if((_logic.turn + p <= PLAYERS && myNumber == _logic.turn + p) || (_logic.turn + p > PLAYERS && myNumber == _logic.turn + p - PLAYERS)){
                        amIRunningGame = true;
                        break;
                    }else if((_logic.turn + p <= PLAYERS && isHuman[_logic.turn + p]) || (_logic.turn + p > PLAYERS && isHuman[_logic.turn + p - PLAYERS])){
                        amIRunningGame = false;
                        break;
                    }
                }
            }
            // AI player needs to restart here
            if(amIRunningGame && !isMoving){
                // If this device now drives and nothing is moving, the helper resumes. With a
                // piece selected it keeps moving that piece; otherwise it chooses a new one.
                if(active){
                    isNewPiece = false;
                    isCancelled = false;
                    helperAnimator.start();
                }else{
                    isNewPiece = true;
                    isCancelled = false;
                    helperAnimator.start();
                }
            }
        }
        invalidate();
    }

    /**
     * Rejects negative indices, slots beyond a ring's length and null cells, so byte pairs from
     * messages cannot index outside the board.
     */
    private boolean isOnBoard(int r, int c) {
        return r >= 0 && r < _logic.board.length
                && c >= 0 && c < _logic.board[r].length
                && _logic.board[r][c] != null;
    }

    // Online game executes movement here:
    boolean executeMessage(byte r, byte c) { // !!! Should include game-over part !!!
        // Check to make sure the game hasn't advanced beyond this point
        if (!isMoving && _logic.turn > 0 && isOnBoard(r, c)) {
            // This is active-based on/off status
            if (!active) {
                // Indicate choice of movable piece (in this case, clockwise)
                hasMoved = false;
                // Remote step, ignored while moving, during a spin or when off the board. With no
                // selection, a pair naming the seat's own piece with moves selects it. Any other
                // pair falls through and returns false.
                if (_logic.turn == _logic.board[r][c].color && _logic.board[r][c].moves > 0) {
                    if (_logic.allConnected(r, c, _logic.turn) == 0) {
                        String uselessMoves = "That piece has no possible moves";
                        Toast movesDone = Toast.makeText(activity, uselessMoves, Toast.LENGTH_LONG);
                        movesDone.setGravity(Gravity.CENTER, 0, 0);
                        movesDone.show();
                        _logic.board[r][c].moves = 0;
                        turnCount--;
                        if (_logic.hasNoMoves()) {
                            turnCount = 0;
                        }
                        // On receiving devices the handover does not compute allowances. It clears
                        // areMovesSet and waits for the sender's broadcast.
                        if (turnCount == 0) {
                            turnCount = 2;
                            if (_logic.turn == PLAYERS) {
                                _logic.tempTurn = 1;
                            } else {
                                _logic.tempTurn = _logic.turn + 1;
                            }
                            _logic.turn = -1;
                            if (_logic.countLevel(1) % 2 == 0) {
                                isInnerClockwise = true;
                                Circle temp;
                                temp = _logic.board[1][_logic.POSITIONS - 1];
                                for (int index = _logic.POSITIONS - 1; index > 0; index--) {
                                    _logic.board[1][index] = _logic.board[1][index - 1];
                                }
                                _logic.board[1][0] = temp;
                                int[] tempDist = _logic.board[1][0].distance;
                                for(int index = 0; index < _logic.POSITIONS - 1; index++) {
                                    _logic.board[1][index].distance = _logic.board[1][index+1].distance;
                                }
                                _logic.board[1][_logic.POSITIONS - 1].distance = tempDist;

                                for (int k = 0; k < _logic.POSITIONS; k++) {
                                    middleX[1][k] = (int) (centerX + 1.5 * CIRCLE_SIZE * Math.cos((2 * Math.PI) * k / _logic.POSITIONS));
                                    middleY[1][k] = (int) (centerY + 1.5 * CIRCLE_SIZE * Math.sin((2 * Math.PI) * k / _logic.POSITIONS));
                                }
                            } else {
                                isInnerClockwise = false;
                                Circle temp;
                                temp = _logic.board[1][0];
                                for (int index = 0; index < _logic.POSITIONS - 1; index++) {
                                    _logic.board[1][index] = _logic.board[1][index + 1];
                                }
                                _logic.board[1][_logic.POSITIONS - 1] = temp;

                                int[] tempDist = _logic.board[1][_logic.POSITIONS - 1].distance;
                                for(int index = _logic.POSITIONS - 1; index > 0; index--) {
                                    _logic.board[1][index].distance = _logic.board[1][index-1].distance;
                                }
                                _logic.board[1][0].distance = tempDist;

                                for (int k = 0; k < _logic.POSITIONS; k++) {
                                    middleX[1][k] = (int) (centerX + 1.5 * CIRCLE_SIZE * Math.cos((2 * Math.PI) * k / _logic.POSITIONS));
                                    middleY[1][k] = (int) (centerY + 1.5 * CIRCLE_SIZE * Math.sin((2 * Math.PI) * k / _logic.POSITIONS));
                                }
                            }
                            if (_logic.countLevel(2) % 2 == 0) {
                                isOuterClockwise = true;
                                Circle temp;
                                temp = _logic.board[2][_logic.POSITIONS * 2 - 1];
                                for (int index = _logic.POSITIONS * 2 - 1; index > 0; index--) {
                                    _logic.board[2][index] = _logic.board[2][index - 1];
                                }
                                _logic.board[2][0] = temp;
                                int[] tempDist = _logic.board[2][0].distance;
                                for(int index = 0; index < _logic.POSITIONS * 2 - 1; index++) {
                                    _logic.board[2][index].distance = _logic.board[2][index+1].distance;
                                }
                                _logic.board[2][_logic.POSITIONS * 2 - 1].distance = tempDist;

                                for (int k = 0; k < _logic.POSITIONS * 2; k++) {
                                    middleX[2][k] = (int) (centerX + 3.0 * CIRCLE_SIZE * Math.cos((2 * Math.PI) * k / (_logic.POSITIONS * 2)));
                                    middleY[2][k] = (int) (centerY + 3.0 * CIRCLE_SIZE * Math.sin((2 * Math.PI) * k / (_logic.POSITIONS * 2)));
                                }
                            } else {
                                isOuterClockwise = false;
                                Circle temp;
                                temp = _logic.board[2][0];
                                for (int index = 0; index < _logic.POSITIONS * 2 - 1; index++) {
                                    _logic.board[2][index] = _logic.board[2][index + 1];
                                }
                                _logic.board[2][_logic.POSITIONS * 2 - 1] = temp;

                                int[] tempDist = _logic.board[2][_logic.POSITIONS * 2 - 1].distance;
                                for(int index = _logic.POSITIONS * 2 - 1; index > 0; index--) {
                                    _logic.board[2][index].distance = _logic.board[2][index - 1].distance;
                                }
                                _logic.board[2][0].distance = tempDist;

                                for (int k = 0; k < _logic.POSITIONS * 2; k++) {
                                    middleX[2][k] = (int) (centerX + 3.0 * CIRCLE_SIZE * Math.cos((2 * Math.PI) * k / (_logic.POSITIONS * 2)));
                                    middleY[2][k] = (int) (centerY + 3.0 * CIRCLE_SIZE * Math.sin((2 * Math.PI) * k / (_logic.POSITIONS * 2)));
                                }
                            }
                            // Allowances for the next seat arrive later as a separate message.
                            _logic.areMovesSet = false;
                            rVal = -1;
                            cVal = -1;
                            isMessageReady = true;
                            rotationAnimator.start();
                            invalidate();
                            return true;
                        }
                        // The stuck piece was penalised but the turn continues; the step counts as
                        // used.
                        invalidate();
                        isMessageReady = true;
                        return true;
                    } else {
                        // Selection made; the next pair from the same seat is read as its target.
                        rVal = r;
                        cVal = c;
                        active = true;
                        invalidate();
                        isMessageReady = true;
                        return true;
                    }
                }
            } else {
                // Computer moves and other human/computer finishing moves
                // Indicate drop of movable piece (clockwise)
                if (rVal > -1 && _logic.move(rVal, cVal, r, c)) {
                    // The same lifting as a local drop, without a broadcast because the sender
                    // already sent it; autoMoveAnimator plays the move.
                    oldR = rVal;
                    oldC = cVal;
                    rVal = r;
                    cVal = c;
                    hasMoved = true;
                    if(!_logic.board[rVal][cVal].full){
                        moveColor = _logic.board[rVal][cVal].color;
                        _logic.board[rVal][cVal].color = 0;
                        moveMoves = _logic.board[rVal][cVal].moves;
                    } else {
                        moveColor = _logic.board[rVal][cVal].color;
                        moveMoves = _logic.board[rVal][cVal].moves;
                        _logic.board[rVal][cVal].moves = _logic.board[rVal][cVal].hiddenMoves;
                        _logic.board[rVal][cVal].full = false;
                    }
                    // Bumps here come from this device's own move() result; a broadcast bump list
                    // goes through executeBumpMessage instead.
                    if (_logic.bumpCounter > 0) {
                        if(!_logic.board[_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2]][_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2 + 1]].full){
                            _logic.board[_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2]][_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2 + 1]].color = 0;
                        } else{
                            _logic.board[_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2]][_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2 + 1]].full = false;
                        }
                        for (int k = 1; k < _logic.bumpCounter; k++) {
                            _logic.board[_logic.bumpedPiece[(k - 1) * 2]][_logic.bumpedPiece[(k - 1) * 2 + 1]].color = 0;
                            bumpedX[k] = middleX[_logic.bumpedPiece[(k - 1) * 2]][_logic.bumpedPiece[(k - 1) * 2 + 1]];
                            bumpedY[k] = middleY[_logic.bumpedPiece[(k - 1) * 2]][_logic.bumpedPiece[(k - 1) * 2 + 1]];
                        }
                    }
                    isMoving = true;
                    // The animator's end finishes the move, including any bump chain.
                    autoMoveAnimator.start();
                    invalidate();
                    return true;
                }else if(_logic.turn == _logic.board[r][c].color && !hasMoved && rVal == r && cVal == c){
                    // Deselect: the sender tapped its selected, unmoved piece again.
                    active = false;
                    rVal = -1;
                    cVal = -1;
                    invalidate();
                    isMessageReady= true;
                    return true;
                }
            }
        }
        invalidate();
        return false; // Indicates that r, c info was not used
    }

    /**
     * Applies a bumping move received as the destination pair followed by one pair per pushed
     * piece. It needs at least one bump (4 bytes) and a current selection on the board; otherwise
     * it returns false and changes nothing.
     */
    boolean executeBumpMessage(byte[] newMessage) {
        // Checks the length and the selected cell before anything is read from the message.
        if (newMessage == null || newMessage.length < 4 || !isOnBoard(rVal, cVal)) {
            return false;
        }
        // Every pair is range-checked before use; a trailing odd byte is skipped by the k + 1
        // test.
        for (int k = 0; k + 1 < newMessage.length; k += 2) {
            if (!isOnBoard(newMessage[k], newMessage[k + 1])) {
                return false;
            }
        }
        _logic.moveWithBump(rVal, cVal, newMessage); // Applies the broadcast move including its bumps
        // Indicate drop of movable piece (clockwise)
        oldR = rVal;
        oldC = cVal;
        // The first pair is the mover's destination; the same lifting as a local move follows.
        rVal = newMessage[0];
        cVal = newMessage[1];
        hasMoved = true;
        if(!_logic.board[rVal][cVal].full){
            moveColor = _logic.board[rVal][cVal].color;
            _logic.board[rVal][cVal].color = 0;
            moveMoves = _logic.board[rVal][cVal].moves;
        } else {
            moveColor = _logic.board[rVal][cVal].color;
            moveMoves = _logic.board[rVal][cVal].moves;
            _logic.board[rVal][cVal].moves = _logic.board[rVal][cVal].hiddenMoves;
            _logic.board[rVal][cVal].full = false;
        }
        // This indexes bumpedPiece at bumpCounter−1, so it relies on moveWithBump leaving
        // bumpCounter at least 1.
        if(!_logic.board[_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2]][_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2 + 1]].full){
            _logic.board[_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2]][_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2 + 1]].color = 0;
        } else{
            _logic.board[_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2]][_logic.bumpedPiece[(_logic.bumpCounter - 1) * 2 + 1]].full = false;
        }
        // Blanks each earlier landing cell and stages it as the start of the next hop, as on the
        // sending device.
        for (int k = 1; k < _logic.bumpCounter; k++) {
            _logic.board[_logic.bumpedPiece[(k - 1) * 2]][_logic.bumpedPiece[(k - 1) * 2 + 1]].color = 0;
            bumpedX[k] = middleX[_logic.bumpedPiece[(k - 1) * 2]][_logic.bumpedPiece[(k - 1) * 2 + 1]];
            bumpedY[k] = middleY[_logic.bumpedPiece[(k - 1) * 2]][_logic.bumpedPiece[(k - 1) * 2 + 1]];
        }
        // autoMoveAnimator plays the move, and its end starts bumpedAnimator for the chain.
        isMoving = true;
        autoMoveAnimator.start();
        invalidate();
        return true;
    }
}
