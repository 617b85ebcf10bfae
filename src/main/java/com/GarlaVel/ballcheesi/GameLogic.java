/*
 * Keeps the state and rules of a board game for 2 to 4 players, and chooses moves for computer
 * players. The board has a center circle, rings of 6 and 12 circles, and an outer ring where only
 * the players' home rows of GAME_PIECES circles exist. The constructor places the pieces and
 * precomputes, for every player, each circle's step distance to that player's goal circles, which
 * are the outer-ring circles outside its own home row. randMoves or setMoves give the current
 * player's pieces a step budget for the round. move and moveWithBump change the board one step at
 * a time, send a displaced opponent piece back to its home row, and record the chain in
 * bumpCounter and the bumped arrays. planMove and planEasyMove take candidates from selectPieces
 * and threat values from setThreats, list every path with generateMoves and keep the best-scored
 * pair, while backupMove, easyMove and backupPiece pick single steps.
 */
package com.GarlaVel.ballcheesi;

import android.widget.Button;

import java.util.Random;

class GameLogic {
    /**
     * These three values fix the board's shape: level L from 1 to LEVELS - 1 has POSITIONS *
     * 2^(L-1) positions, giving rings of 6, 12 and 24, and level 0 is one center circle. Many
     * loops below use the literals 7, 6, 12 and 24, which equal POSITIONS + 1 and the three ring
     * sizes only for these values.
     */
    int LEVELS = 4;
    int POSITIONS = 6;
    int GAME_PIECES = 5;
    /**
     * Number of players, 2 to 4. It sizes homeStart and threat and decides how many home rows
     * resetBoard fills.
     */
    private int PLAYERS;
    /**
     * Count of circles that exist: the center, the 6 + 12 inner-ring circles and GAME_PIECES home
     * circles per player. With 2 players that is 19 + 10 = 29, with 4 players 39. Every full-board
     * scan runs n from 0 to BOARD_SIZE - 1 through the shared index mapping.
     */
    int BOARD_SIZE;
    /**
     * Indexed [level][position]. Every level gets 48 slots, but only the center, the two inner
     * rings and the home rows get Circle objects; every other slot stays null, and home rows use
     * outer positions no higher than 23.
     */
    Circle[][] board;
    private Random rand;
    /**
     * First outer-ring position of each player's home row, indexed by player number from 1; entry
     * 0 repeats the last player's start.
     */
    int[] homeStart;
    /**
     * Step budget per piece number for the round, filled by randMoves and handed to its caller as
     * this same array.
     */
    private byte[] newMoves;
    /**
     * turn is the player that hasNoMoves, both backupMove overloads and easyMove work for.
     * bumpCounter counts the pieces placed by the latest bump chain; bump only increments it, and
     * only the constructor and moveWithBump set it outright.
     */
    int turn, tempTurn, bumpCounter;
    /**
     * bumpedPiece holds one (level, position) landing spot per bumped piece, at 2k and 2k + 1 for
     * depth k of a chain, so its 20 ints cover 10 bumps, matching the 10 entries of bumpedColor
     * and bumpedNumber.
     */
    int[] bumpedPiece, bumpedColor, bumpedNumber;
    boolean areMovesSet;
    /**
     * threat holds one score per player color from setThreats; limit holds the step count of each
     * planning candidate, in the same order as pieces.
     */
    private int[] threat, limit;
    /**
     * pieces holds the candidate rows [kind, level, position] returned by selectPieces.
     */
    private int[][] pieces, moveScore;
    /**
     * Scratch buffer for generateMoves: up to 250 paths, each a start circle plus 3 steps as
     * (level, position).
     */
    private int[][][] possibleMove;
    /**
     * allMoves[l] holds the path list generated for candidate row l of pieces.
     */
    private int[][][][] allMoves;
    /**
     * Set by the planners when a candidate is a stack on a goal circle; evaluateMove then adds
     * 3000 for each move that does not start from a full goal circle.
     */
    private boolean areBadPiecesNeeded;
    Button nudgeButton;

    //Prepares the game logic
    GameLogic(int players) {
        // players must be 2, 3 or 4. resetBoard places no home circles for any other count, and the
        // circle mapping reads homeStart up to index PLAYERS.
        PLAYERS = players;
        // BOARD_SIZE must be set before setDistances, whose search buffer and scans are sized by
        // it.
        BOARD_SIZE = POSITIONS * 3 + 1 + GAME_PIECES * PLAYERS;
        // Each level gets 6 * 2^3 = 48 slots; the cast turns the double from Math.pow into an int
        // length.
        board = new Circle[LEVELS][POSITIONS * (int) Math.pow(2, LEVELS - 1)];
        rand = new Random();
        // PLAYERS + 1 entries, because players are numbered from 1 and entry 0 repeats the last
        // player's start.
        homeStart = new int[PLAYERS + 1];
        // resetBoard must run first: setDistances seeds its search from the outer-ring circles
        // that resetBoard creates and reads homeStart to leave player 1's home row out.
        this.resetBoard(PLAYERS);
        this.setDistances();
        newMoves = new byte[GAME_PIECES];
        turn = 1;
        tempTurn = 1;
        bumpCounter = 0;
        // 20 ints store 10 (level, position) landing spots, one pair per piece in a bump chain.
        bumpedPiece = new int[20];
        bumpedColor = new int[10];
        bumpedNumber = new int[10];
        areMovesSet = false;
        // threat is indexed by player color; entry 0 is never added to.
        threat = new int[PLAYERS + 1];
        // GAME_PIECES rows are the most candidates selectPieces can return, so limit, pieces and
        // allMoves share that size.
        limit = new int[GAME_PIECES];
        pieces = new int[GAME_PIECES][3];
        moveScore = new int[GAME_PIECES][4];
        // 250 rows bound how many paths one generateMoves call can list.
        possibleMove = new int[250][4][2];
        allMoves = new int[GAME_PIECES][][][];
    }

    //Reset the board at the beginning of the game
    private void resetBoard(int PLAYERS) {
        //Create each inner circle
        for (int n = 0; n < POSITIONS * 3 + 1; n++) {
            // The 19 inner circles follow the shared order: n = 0 is the center, n from 1 to 6 is
            // the first ring at position n - 1, and n from 7 to 18 is the second ring at position
            // n - 7.
            int r, p;
            if (n == 0) {
                r = 0;
                p = 0;
            } else if (n < POSITIONS + 1) {
                r = 1;
                p = n - 1;
            } else {
                r = 2;
                p = n - 7;
            }
            board[r][p] = new Circle();
        }
        //Sets the first spot of each color and puts the corresponding circle/game piece there
        if (PLAYERS == 2) {
            homeStart[1] = (int) (POSITIONS * Math.pow(2, LEVELS - 2) / 4 - GAME_PIECES / 2);
            homeStart[2] = (int) (POSITIONS * 3 * Math.pow(2, LEVELS - 2) / 4 - GAME_PIECES / 2);
            for (int c = 0; c < GAME_PIECES; c++) {
                board[LEVELS - 1][homeStart[1] + c] = new Circle(1, c, 1);
                board[LEVELS - 1][homeStart[2] + c] = new Circle(2, c, 1);
            }
        } else if (PLAYERS == 3) {
            // With 3 players the points are 2, 10 and 18, giving starts 0, 8 and 16, so the home
            // rows are 8 positions apart.
            homeStart[1] = (int) (POSITIONS * Math.pow(2, LEVELS - 2) / 12 - GAME_PIECES / 2);
            homeStart[2] = (int) (POSITIONS * 5 * Math.pow(2, LEVELS - 2) / 12 - GAME_PIECES / 2);
            homeStart[3] = (int) (POSITIONS * 3 * Math.pow(2, LEVELS - 2) / 4 - GAME_PIECES / 2);
            for (int c = 0; c < GAME_PIECES; c++) {
                board[LEVELS - 1][homeStart[1] + c] = new Circle(1, c, 1);
                board[LEVELS - 1][homeStart[2] + c] = new Circle(2, c, 1);
                board[LEVELS - 1][homeStart[3] + c] = new Circle(3, c, 1);
            }
        } else if (PLAYERS == 4) {
            // With 4 players the points are 3, 9, 15 and 21, giving starts 1, 7, 13 and 19, so the
            // last row ends at 23 and the rows are 6 positions apart.
            homeStart[1] = (int) (POSITIONS * Math.pow(2, LEVELS - 2) / 8 - GAME_PIECES / 2);
            homeStart[2] = (int) (POSITIONS * 3 * Math.pow(2, LEVELS - 2) / 8 - GAME_PIECES / 2);
            homeStart[3] = (int) (POSITIONS * 5 * Math.pow(2, LEVELS - 2) / 8 - GAME_PIECES / 2);
            homeStart[4] = (int) (POSITIONS * 7 * Math.pow(2, LEVELS - 2) / 8 - GAME_PIECES / 2);
            for (int c = 0; c < GAME_PIECES; c++) {
                board[LEVELS - 1][homeStart[1] + c] = new Circle(1, c, 1);
                board[LEVELS - 1][homeStart[2] + c] = new Circle(2, c, 1);
                board[LEVELS - 1][homeStart[3] + c] = new Circle(3, c, 1);
                board[LEVELS - 1][homeStart[4] + c] = new Circle(4, c, 1);
            }
        }
        // A homeStart lookup with color 0 therefore lands on the last player's home row and not on
        // an unset entry.
        homeStart[0] = homeStart[PLAYERS];
    }

    //Generates random moves for a new round
    byte[] randMoves(int currentPlayer) {
        // Becomes true once any of the player's top pieces gets at least one step.
        boolean isMovePossible = false;
        for (int k = 0; k < GAME_PIECES; k++) {
            // nextInt(14) gives 0 to 13. That maps to 0 steps with 2 chances in 14, 1 step with 5,
            // 2 steps with 5 and 3 steps with 2.
            int randomizer = rand.nextInt(14);
            if (randomizer < 2) {
                newMoves[k] = 0;
            } else if (randomizer < 7) {
                newMoves[k] = 1;
            } else if (randomizer < 12) {
                newMoves[k] = 2;
            } else {
                newMoves[k] = 3;
            }
        }
        // Shared mapping from n to a circle: after the 19 inner circles each block of GAME_PIECES
        // indices is one home row, shifted by that player's homeStart. With 2 players, n = 19
        // gives (3, 4) and n = 24 gives (3, 16). BOARD_SIZE stops n before the block of any absent
        // player, so homeStart[3] and homeStart[4] are read only when those players exist.
        for (int n = 0; n < BOARD_SIZE; n++) {
            int r, c;
            if (n == 0) {
                r = 0;
                c = 0;
            } else if (n < POSITIONS + 1) {
                r = 1;
                c = n - 1;
            } else if (n < (POSITIONS * 3 + 1)) {
                r = 2;
                c = n - 7;
            } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES)) {
                r = 3;
                c = n - (POSITIONS * 3 + 1) + homeStart[1];
            } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 2)) {
                r = 3;
                c = n - (POSITIONS * 3 + 1 + GAME_PIECES) + homeStart[2];
            } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 3)) {
                r = 3;
                c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 2) + homeStart[3];
            } else {
                r = 3;
                c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 3) + homeStart[4];
            }
            // Budgets go by piece number, so a piece keeps its roll wherever it stands. A stack
            // also gives its hidden piece the roll for the hidden number.
            if (board[r][c].color == currentPlayer) {
                board[r][c].moves = newMoves[board[r][c].number];
                // Only the top piece's roll counts here, so a hidden piece with steps does not
                // prevent the rescue below.
                if (newMoves[board[r][c].number] > 0) {
                    isMovePossible = true;
                }
                if (board[r][c].full) {
                    board[r][c].hiddenMoves = newMoves[board[r][c].hiddenNumber];
                }
            }
        }
        // If every top piece rolled 0, the player's first circle in scan order gets 1 step, on the
        // board and in newMoves alike. The player then has a move whenever it has a piece on the
        // board, and the returned rolls still match the board.
        if (!isMovePossible) {
            for (int n = 0; n < BOARD_SIZE; n++) {
                int r, c;
                if (n == 0) {
                    r = 0;
                    c = 0;
                } else if (n < POSITIONS + 1) {
                    r = 1;
                    c = n - 1;
                } else if (n < (POSITIONS * 3 + 1)) {
                    r = 2;
                    c = n - 7;
                } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES)) {
                    r = 3;
                    c = n - (POSITIONS * 3 + 1) + homeStart[1];
                } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 2)) {
                    r = 3;
                    c = n - (POSITIONS * 3 + 1 + GAME_PIECES) + homeStart[2];
                } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 3)) {
                    r = 3;
                    c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 2) + homeStart[3];
                } else {
                    r = 3;
                    c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 3) + homeStart[4];
                }
                if (board[r][c].color == currentPlayer) {
                    board[r][c].moves = 1;
                    newMoves[board[r][c].number] = 1;
                    break;
                }
            }
        }
        // The field itself is returned, so the next call overwrites what a caller holds unless the
        // caller copies it.
        return newMoves;
    }

    //Sets the moves for each piece from the given values
    void setMoves(int currentPlayer, byte[] determinedMoves) {
        // Applies given budgets by piece number, like randMoves but without its rescue step, so
        // all zeros leave the player without moves. determinedMoves needs an entry for every piece
        // number in play.
        for (int n = 0; n < BOARD_SIZE; n++) {
            int r, c;
            if (n == 0) {
                r = 0;
                c = 0;
            } else if (n < POSITIONS + 1) {
                r = 1;
                c = n - 1;
            } else if (n < (POSITIONS * 3 + 1)) {
                r = 2;
                c = n - 7;
            } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES)) {
                r = 3;
                c = n - (POSITIONS * 3 + 1) + homeStart[1];
            } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 2)) {
                r = 3;
                c = n - (POSITIONS * 3 + 1 + GAME_PIECES) + homeStart[2];
            } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 3)) {
                r = 3;
                c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 2) + homeStart[3];
            } else {
                r = 3;
                c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 3) + homeStart[4];
            }
            if (board[r][c].color == currentPlayer) {
                board[r][c].moves = determinedMoves[board[r][c].number];
                if (board[r][c].full) {
                    board[r][c].hiddenMoves = determinedMoves[board[r][c].hiddenNumber];
                }
            }
        }
    }

    //Used to move pieces
    boolean move(int level1, int position1, int level2, int position2) {
        // A null slot is a gap in the outer ring between home rows; a step from or to one fails.
        if (board[level1][position1] == null || board[level2][position2] == null) {
            return false;
        }
        // The mover's color decides which home row areConnected treats as closed to this step.
        int col = board[level1][position1].color;
        // A full circle already holds a stack of two and takes no third piece.
        if (board[level2][position2].full) {
            return false;
        }
        if (!areConnected(level1, position1, level2, position2, col)) {
            return false;
        }
        // Empty target: the mover is copied over with one step spent, and the source is cleared at
        // the end.
        if (board[level2][position2].color == 0) {
            board[level2][position2].number = board[level1][position1].number;
            board[level2][position2].color = board[level1][position1].color;
            board[level2][position2].moves = board[level1][position1].moves - 1;
        } else if (board[level2][position2].color != col) {
            int tempCol = board[level1][position1].color;
            int tempMov = board[level1][position1].moves;
            int tempNum = board[level1][position1].number;
            if (board[level1][position1].full) {
                board[level1][position1].moves = board[level1][position1].hiddenMoves;
                board[level1][position1].number = board[level1][position1].hiddenNumber;
                board[level1][position1].full = false;
                board[level1][position1].hiddenNumber = -1;
                board[level1][position1].hiddenMoves = -1;
            } else {
                board[level1][position1].color = 0;
                board[level1][position1].number = -1;
                board[level1][position1].moves = -1;
            }
            // bump copies the old occupant away but leaves the target's fields in place, so the
            // mover overwrites them here with one step spent.
            if (bump(level2, position2, 0)) {
                board[level2][position2].number = tempNum;
                board[level2][position2].color = tempCol;
                board[level2][position2].moves = tempMov - 1;
            } else {
                // The bumped piece found no room: the mover goes back alone on an empty source, or
                // back on top of the piece that surfaced there. The stack is rebuilt, the board is
                // as it was and the step fails.
                if (board[level1][position1].color == 0) {
                    board[level1][position1].color = tempCol;
                    board[level1][position1].moves = tempMov;
                    board[level1][position1].number = tempNum;
                } else {
                    board[level1][position1].hiddenMoves = board[level1][position1].moves;
                    board[level1][position1].hiddenNumber = board[level1][position1].number;
                    board[level1][position1].moves = tempMov;
                    board[level1][position1].number = tempNum;
                    board[level1][position1].full = true;
                }
                return false;
            }
            return true;
        } else if (board[level2][position2].color == col) {
            board[level2][position2].hiddenMoves = board[level2][position2].moves;
            board[level2][position2].hiddenNumber = board[level2][position2].number;
            board[level2][position2].full = true;
            board[level2][position2].number = board[level1][position1].number;
            board[level2][position2].moves = board[level1][position1].moves - 1;
        }
        // Vacating the source: a stack leaves its hidden piece on top with that piece's own
        // budget; a single piece leaves color 0, number -1 and moves -1, the values for an empty
        // circle.
        if (board[level1][position1].full) {
            board[level1][position1].moves = board[level1][position1].hiddenMoves;
            board[level1][position1].number = board[level1][position1].hiddenNumber;
            board[level1][position1].full = false;
            board[level1][position1].hiddenNumber = -1;
            board[level1][position1].hiddenMoves = -1;
        } else {
            board[level1][position1].color = 0;
            board[level1][position1].number = -1;
            board[level1][position1].moves = -1;
        }
        return true;
    }

    //Helper function for move to bump pieces
    private boolean bump(int level, int position, int count) {
        // The home circles are tried in a random order, so a bumped piece does not always land in
        // the same slot.
        int[] randomized = shuffle(GAME_PIECES);
        // Depth count is 0 for the piece the mover displaced and grows by one per nested bump. The
        // color and number are read before anything is written, because the caller overwrites this
        // circle afterwards.
        bumpedColor[count] = board[level][position].color;
        int pieceNumber = board[level][position].number;
        for (int i = 0; i < GAME_PIECES; i++) {
            // First choice: an empty circle in the bumped color's home row, other than the circle
            // being vacated. Only number and color are written; the landing circle's moves and
            // full fields are left as they were.
            if (board[LEVELS - 1][homeStart[bumpedColor[count]] + randomized[i]].color == 0
                    && (level != LEVELS - 1 || position != homeStart[bumpedColor[count]] + randomized[i])) {
                board[LEVELS - 1][homeStart[bumpedColor[count]] + randomized[i]].number = pieceNumber;
                board[LEVELS - 1][homeStart[bumpedColor[count]] + randomized[i]].color = bumpedColor[count];
                // The landing spot is recorded for depth count. bump never clears (level,
                // position); after a true result the caller does.
                bumpedPiece[count * 2] = LEVELS - 1;
                bumpedPiece[count * 2 + 1] = homeStart[bumpedColor[count]] + randomized[i];
                bumpCounter++;
                return true;
            }
        }
        // No empty home circle: take any non-full one other than the circle being vacated. Another
        // color's piece there is passed on by a recursive bump at depth count + 1; the player's
        // own piece there becomes the hidden half of a stack.
        for (int i = 0; i < GAME_PIECES; i++) {
            if (!board[LEVELS - 1][homeStart[bumpedColor[count]] + randomized[i]].full && (level
                    != LEVELS - 1 || position != homeStart[bumpedColor[count]] + randomized[i])) {
                if (board[LEVELS - 1][homeStart[bumpedColor[count]] + randomized[i]].color
                        != bumpedColor[count]) {
                    // The deeper piece must leave before this one lands. When the chain finds no
                    // room anywhere, false comes back up without any piece having been placed.
                    if (bump(LEVELS - 1, homeStart[bumpedColor[count]] + randomized[i], count + 1)) {
                        board[LEVELS - 1][homeStart[bumpedColor[count]] + randomized[i]].color
                                = bumpedColor[count];
                        board[LEVELS - 1][homeStart[bumpedColor[count]] + randomized[i]].number = pieceNumber;
                        bumpedPiece[count * 2] = LEVELS - 1;
                        bumpedPiece[count * 2 + 1] = homeStart[bumpedColor[count]] + randomized[i];
                    } else {
                        return false;
                    }
                } else {
                    // Stacking on its own color keeps the existing number as the hidden one;
                    // hiddenMoves is not touched here.
                    board[LEVELS - 1][homeStart[bumpedColor[count]] + randomized[i]].hiddenNumber
                            = board[LEVELS - 1][homeStart[bumpedColor[count]] + randomized[i]].number;
                    board[LEVELS - 1][homeStart[bumpedColor[count]] + randomized[i]].number = pieceNumber;
                    bumpedPiece[count * 2] = LEVELS - 1;
                    bumpedPiece[count * 2 + 1] = homeStart[bumpedColor[count]] + randomized[i];
                    board[LEVELS - 1][homeStart[bumpedColor[count]] + randomized[i]].full = true;
                }
                // bumpCounter rises once per piece placed, so a chain of two displaced pieces
                // raises it by 2.
                bumpCounter++;
                return true;
            }
        }
        // Every home circle is full or is the circle being vacated, so the piece has nowhere to
        // go.
        return false;
    }

    //Makes a move with the bumps described in a message
    boolean moveWithBump(int level1, int position1, byte[] message) {
        // Replays a move whose bump chain is given in message. The target is (message[0],
        // message[1]), followed by one (level, position) landing spot per bumped piece. For
        // example {2, 5, 3, 4} moves onto (2, 5) and sends its occupant to (3, 4), so bumpCounter
        // is (4 - 2) / 2 = 1. With only two bytes bumpCounter is 0 and the index bumpCounter * 2 -
        // 2 below is negative, so at least one landing spot is required.
        bumpCounter = (message.length - 2) / 2;
        int tempCol = board[level1][position1].color;
        int tempMov = board[level1][position1].moves;
        int tempNum = board[level1][position1].number;
        // The source is vacated exactly as move does, before any bumped piece is placed.
        if (board[level1][position1].full) {
            board[level1][position1].moves = board[level1][position1].hiddenMoves;
            board[level1][position1].number = board[level1][position1].hiddenNumber;
            board[level1][position1].full = false;
            board[level1][position1].hiddenNumber = -1;
            board[level1][position1].hiddenMoves = -1;
        } else {
            board[level1][position1].color = 0;
            board[level1][position1].number = -1;
            board[level1][position1].moves = -1;
        }
        // Piece k of the chain stands at (message[2k], message[2k+1]): the target for k = 0,
        // otherwise the previous piece's landing spot. Every color and number is read before any
        // circle is written, so no later write can hide an occupant still to be read.
        for (int k = 0; k < bumpCounter; k++) {
            bumpedColor[k] = board[message[k * 2]][message[k * 2 + 1]].color;
            bumpedNumber[k] = board[message[k * 2]][message[k * 2 + 1]].number;
            bumpedPiece[k * 2] = message[k * 2 + 2];
            bumpedPiece[k * 2 + 1] = message[k * 2 + 3];
        }
        // If the last landing spot holds a piece of the same color as the last bumped piece, that
        // piece becomes the hidden half of a stack before it is overwritten.
        if (board[bumpedPiece[bumpCounter * 2 - 2]][bumpedPiece[bumpCounter * 2 - 1]].color
                == bumpedColor[bumpCounter - 1]) {
            board[bumpedPiece[bumpCounter * 2 - 2]][bumpedPiece[bumpCounter * 2 - 1]].hiddenNumber
                    = board[bumpedPiece[bumpCounter * 2 - 2]][bumpedPiece[bumpCounter * 2 - 1]].number;
            board[bumpedPiece[bumpCounter * 2 - 2]][bumpedPiece[bumpCounter * 2 - 1]].full = true;
        }
        // Each bumped piece is written into its landing spot, last first; only color and number
        // move, as in bump.
        for (int k = bumpCounter; k > 0; k--) {
            board[bumpedPiece[k * 2 - 2]][bumpedPiece[k * 2 - 1]].number = bumpedNumber[k - 1];
            board[bumpedPiece[k * 2 - 2]][bumpedPiece[k * 2 - 1]].color = bumpedColor[k - 1];
        }
        // The mover takes the target with one step spent; this method has no failure path and
        // returns true.
        board[message[0]][message[1]].color = tempCol;
        board[message[0]][message[1]].number = tempNum;
        board[message[0]][message[1]].moves = tempMov - 1;
        return true;
    }

    //Shuffles the locations
    int[] shuffle(int length) {
        // Builds 0 to length - 1, then swaps each position j with a random index anywhere in the
        // array, which yields a permutation. For length 0 the array is empty and nextInt is never
        // called.
        int[] randArray = new int[length];
        for (int i = 0; i < length; i++) {
            randArray[i] = i;
        }
        for (int j = 0; j < length; j++) {
            int next = rand.nextInt(length);
            int temp = randArray[next];
            randArray[next] = randArray[j];
            randArray[j] = temp;
        }
        return randArray;
    }

    //Checks if two circles are next to each other
    private boolean areConnected(int level1, int position1, int level2, int position2, int col) {
        // Same ring: neighbours differ by 1, or by the ring size minus 1 at the wrap, for example
        // positions 0 and 11 on the 12-circle ring. This test comes before the home-row check, so
        // steps along the outer ring inside a home row stay allowed.
        if (level1 == level2) {
            if (Math.abs(position1 - position2) == 1) {
                return true;
            }
            if (Math.abs(position1 - position2) == POSITIONS * (int) Math.pow(2, level1 - 1) - 1) {
                return true;
            }
        }
        // Every other kind of step is refused when its target lies in col's own home row. A piece
        // can therefore reach its own home row only along the outer ring.
        if (!(level2 == LEVELS - 1 && position2 - homeStart[col] >= 0 && position2 - homeStart[col] < GAME_PIECES)) {
            // The center links with every circle of the first ring, in both directions.
            if ((level1 == 0 || level2 == 0) && (level1 == 1 || level2 == 1)) {
                return true;
            }
            // Inward step: outer position p is next to inner position p / 2, and an odd p also
            // next to (p + 1) / 2, since |p/2 - q| <= 0.5; for example (2, 5) links to (1, 2) and
            // (1, 3). The second clause joins a ring's last circle to position 0 of the ring
            // inside: (2, 11) links to (1, 0) because |5.5 - 0| equals (12 - 1) / 2. The outer
            // ring is left out of that clause and handled below.
            if (level1 == level2 + 1 && (Math.abs(position1 / 2f - position2) <= 0.5 || level1 != LEVELS
                    - 1 && Math.abs(position1 / 2f - position2) == (POSITIONS * Math.pow(2, level1 - 1) - 1) / 2)) {
                return true;
            }
            // The same two rules for a step outward.
            if (level2 == level1 + 1 && (Math.abs(position2 / 2f - position1) <= 0.5 || level2 != LEVELS
                    - 1 && Math.abs(position2 / 2f - position1) == (POSITIONS * Math.pow(2, level2 - 1) - 1) / 2)) {
                return true;
            }
            // Outer-ring wrap: outer position 23 and second-ring position 0 link both ways, since
            // 6 * 2^2 - 1 = 23.
            if ((level1 == LEVELS - 1 && level2 == LEVELS - 2 && position1 == POSITIONS * Math.pow(2,
                    LEVELS - 2) - 1 && position2 == 0) || (level2 == LEVELS - 1 && level1 == LEVELS
                    - 2 && Math.abs(position1 - position2) == POSITIONS * Math.pow(2, LEVELS - 2) - 1)) {
                return true;
            }
        }
        return false;
    }

    //Checks if there are no available moves
    boolean hasNoMoves() {
        // True when none of turn's top pieces has steps left; the budgets of hidden pieces are not
        // checked.
        int n, r, c;
        for (n = 0; n < BOARD_SIZE; n++) {
            if (n == 0) {
                r = 0;
                c = 0;
            } else if (n < POSITIONS + 1) {
                r = 1;
                c = n - 1;
            } else if (n < (POSITIONS * 3 + 1)) {
                r = 2;
                c = n - 7;
            } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES)) {
                r = 3;
                c = n - (POSITIONS * 3 + 1) + homeStart[1];
            } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 2)) {
                r = 3;
                c = n - (POSITIONS * 3 + 1 + GAME_PIECES) + homeStart[2];
            } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 3)) {
                r = 3;
                c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 2) + homeStart[3];
            } else {
                r = 3;
                c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 3) + homeStart[4];
            }
            if (board[r][c].color == turn && board[r][c].moves > 0) {
                return false;
            }
        }
        return true;
    }

    //Counts the circles connected to a position that are not full
    int allConnected(int level, int position, int col) {
        // Counts every existing non-full circle reachable in one step, whether empty or holding
        // any color. col only decides which home row is closed.
        int r, c, count = 0;
        for (int n = 0; n < BOARD_SIZE; n++) {
            if (n == 0) {
                r = 0;
                c = 0;
            } else if (n < POSITIONS + 1) {
                r = 1;
                c = n - 1;
            } else if (n < (POSITIONS * 3 + 1)) {
                r = 2;
                c = n - 7;
            } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES)) {
                r = 3;
                c = n - (POSITIONS * 3 + 1) + homeStart[1];
            } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 2)) {
                r = 3;
                c = n - (POSITIONS * 3 + 1 + GAME_PIECES) + homeStart[2];
            } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 3)) {
                r = 3;
                c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 2) + homeStart[3];
            } else {
                r = 3;
                c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 3) + homeStart[4];
            }
            if (board[r][c] != null && !board[r][c].full && areConnected(level, position, r, c, col)) {
                count++;
            }
        }
        return count;
    }

    //Returns the number of filled circles on a particular level
    int countLevel(int lev) {
        // Counts occupied circles on one ring, and a stack counts once. lev 1 scans 6 positions
        // and lev 2 scans 12; for lev 0 the int cast of 2^-1 makes the bound 0, so the result is
        // 0.
        int count = 0;
        for (int c = 0; c < POSITIONS * (int) Math.pow(2, lev - 1); c++) {
            if (board[lev][c] != null && board[lev][c].color != 0) {
                count++;
            }
        }
        return count;
    }

    //Finds the number of game pieces a player has who are on their goal circles
    int countGoal(int player) {
        // Goal circles are the outer-ring circles outside the player's own home row, that is, the
        // other players' home rows. A stack of the player's pieces there counts 2, so one single
        // and one stack on goals give 3. Null outer-ring slots are skipped.
        int count = 0;
        for (int c = 0; c < POSITIONS * Math.pow(2, LEVELS - 1); c++) {
            if (board[LEVELS - 1][c] != null && (c - homeStart[player] < 0 || c - homeStart[player] >= GAME_PIECES)) {
                if (board[LEVELS - 1][c].color == player) {
                    count++;
                    if (board[LEVELS - 1][c].full) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    //Determines the minimum distance of every spot from the goal circles of each player
    private void setDistances() {
        // Fills distance[1] for player 1 in breadth-first rounds, then derives every other
        // player's distances by turning the board.
        int counter = 0, n, k, lev, pos, distance = 0, temp;
        int[] knownCircles = new int[BOARD_SIZE * 2];
        // Seeds the search: each existing outer-ring circle outside player 1's home row is a goal
        // at distance 0 and is listed as known.
        for (int p = 0; p < POSITIONS * Math.pow(2, LEVELS - 1); p++) {
            if (board[LEVELS - 1][p] != null && (p - homeStart[1] < 0 || p - homeStart[1] > GAME_PIECES)) {
                board[LEVELS - 1][p].distance[1] = 0;
                knownCircles[counter * 2] = LEVELS - 1;
                knownCircles[counter * 2 + 1] = p;
                counter++;
            }
        }
        // The search runs at most 10 rounds. Round d gives distance d to every unlabelled circle
        // next to a circle that was known before the round began. It stops early once all
        // BOARD_SIZE circles are known. Each circle is added only once, so knownCircles, with two
        // ints per circle, is large enough.
        for (int p = 0; p < 10; p++) {
            distance++;
            temp = counter;
            // temp freezes the known count at the start of a round, so circles found in round d
            // are expanded only in round d + 1 and each label is a shortest step count.
            for (k = 0; k < temp; k++) {
                lev = knownCircles[k * 2];
                pos = knownCircles[k * 2 + 1];
                for (n = 0; n < BOARD_SIZE; n++) {
                    int r, c;
                    if (n == 0) {
                        r = 0;
                        c = 0;
                    } else if (n < POSITIONS + 1) {
                        r = 1;
                        c = n - 1;
                    } else if (n < (POSITIONS * 3 + 1)) {
                        r = 2;
                        c = n - 7;
                    } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES)) {
                        r = 3;
                        c = n - (POSITIONS * 3 + 1) + homeStart[1];
                    } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 2)) {
                        r = 3;
                        c = n - (POSITIONS * 3 + 1 + GAME_PIECES) + homeStart[2];
                    } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 3)) {
                        r = 3;
                        c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 2) + homeStart[3];
                    } else {
                        r = 3;
                        c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 3) + homeStart[4];
                    }
                    // The check covers circles added in this round too, so no circle is labelled
                    // or listed twice.
                    boolean isKnown = false;
                    for (int j = 0; j < counter; j++) {
                        if (knownCircles[j * 2] == r && knownCircles[j * 2 + 1] == c) {
                            isKnown = true;
                        }
                    }
                    // Both call orders are tried because areConnected closes player 1's home row
                    // only as a target. In the reverse order a home-row circle still links to its
                    // second-ring neighbour and gets one more than that neighbour's distance.
                    if (!isKnown && (areConnected(lev, pos, r, c, 1) || areConnected(r, c, lev, pos, 1))) {
                        board[r][c].distance[1] = distance;
                        knownCircles[counter * 2] = r;
                        knownCircles[counter * 2 + 1] = c;
                        counter++;
                    }
                }
            }
            if (counter >= BOARD_SIZE) {
                break;
            }
        }
        // Spacing between consecutive home rows: 12 with 2 players, 8 with 3 and 6 with 4. The
        // rotation below relies on this equal spacing.
        int offset = homeStart[2] - homeStart[1];
        for (n = 0; n < BOARD_SIZE; n++) {
            int r, c;
            if (n == 0) {
                r = 0;
                c = 0;
            } else if (n < POSITIONS + 1) {
                r = 1;
                c = n - 1;
            } else if (n < (POSITIONS * 3 + 1)) {
                r = 2;
                c = n - 7;
            } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES)) {
                r = 3;
                c = n - (POSITIONS * 3 + 1) + homeStart[1];
            } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 2)) {
                r = 3;
                c = n - (POSITIONS * 3 + 1 + GAME_PIECES) + homeStart[2];
            } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 3)) {
                r = 3;
                c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 2) + homeStart[3];
            } else {
                r = 3;
                c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 3) + homeStart[4];
            }
            // Player k's distance at a circle equals player 1's at the circle turned by (PLAYERS -
            // (k - 1)) home-row spacings, scaled by 1/2 and 1/4 for the smaller rings. For
            // example, with 3 players and k = 3 at outer position 16: (3 - 2) * 8 + 16 = 24, and
            // 24 % 24 = 0, the first circle of player 1's home row. The center needs no turn.
            for (k = 2; k < PLAYERS + 1; k++) {
                if (r == LEVELS - 1) {
                    board[r][c].distance[k] = board[r][((PLAYERS - (k - 1)) * offset + c) % 24].distance[1];
                } else if (r == LEVELS - 2) {
                    board[r][c].distance[k] = board[r][((PLAYERS - (k - 1)) * offset / 2 + c) % 12].distance[1];
                } else if (r == LEVELS - 3) {
                    board[r][c].distance[k] = board[r][((PLAYERS - (k - 1)) * offset / 4 + c) % 6].distance[1];
                } else {
                    board[r][c].distance[k] = board[r][c].distance[1];
                }
            }
        }
    }

    //Generates a backup move that avoids the forbidden circle on a last step
    int[] backupMove(int currentLev, int currentPos, int forbiddenLev, int forbiddenPos) {
        // backup starts as {0, 0}, the center, and is returned unchanged when no connected,
        // non-full circle qualifies.
        int[] backup = new int[2];
        int score = 0;
        int[] spaces = this.shuffle(BOARD_SIZE);
        // A piece on level 3 that is not on a goal first tries a random connected, non-full
        // level-2 circle, other than the forbidden one on a last step.
        if (currentLev == LEVELS - 1 && board[currentLev][currentPos].distance[turn] != 0) {
            for (int n : spaces) {
                int r, c;
                if (n == 0) {
                    r = 0;
                    c = 0;
                } else if (n < POSITIONS + 1) {
                    r = 1;
                    c = n - 1;
                } else if (n < (POSITIONS * 3 + 1)) {
                    r = 2;
                    c = n - 7;
                } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES)) {
                    r = 3;
                    c = n - (POSITIONS * 3 + 1) + homeStart[1];
                } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 2)) {
                    r = 3;
                    c = n - (POSITIONS * 3 + 1 + GAME_PIECES) + homeStart[2];
                } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 3)) {
                    r = 3;
                    c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 2) + homeStart[3];
                } else {
                    r = 3;
                    c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 3) + homeStart[4];
                }
                if (r == LEVELS - 2 && (!board[r][c].full && areConnected(currentLev, currentPos, r, c, turn))
                        && (forbiddenLev != r || forbiddenPos != c || board[currentLev][currentPos].moves != 1)) {
                    backup[0] = r;
                    backup[1] = c;
                    return backup;
                }
            }
        }
        // The second pass scans circles in fixed order and keeps a candidate ranked by score. A
        // later circle replaces the choice only when its branch's test on score allows it.
        for (int n = 0; n < BOARD_SIZE; n++) {
            int r, c;
            if (n == 0) {
                r = 0;
                c = 0;
            } else if (n < POSITIONS + 1) {
                r = 1;
                c = n - 1;
            } else if (n < (POSITIONS * 3 + 1)) {
                r = 2;
                c = n - 7;
            } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES)) {
                r = 3;
                c = n - (POSITIONS * 3 + 1) + homeStart[1];
            } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 2)) {
                r = 3;
                c = n - (POSITIONS * 3 + 1 + GAME_PIECES) + homeStart[2];
            } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 3)) {
                r = 3;
                c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 2) + homeStart[3];
            } else {
                r = 3;
                c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 3) + homeStart[4];
            }
            if (board[r][c] != null && !board[r][c].full && areConnected(currentLev, currentPos, r, c, turn)) {
                // Rank 4: a last step onto the player's own piece, not onto the forbidden circle,
                // that is no farther from the goal. It does not check score, so among such circles
                // the last one scanned wins over any earlier choice.
                if (board[currentLev][currentPos].moves == 1 && board[r][c].color == turn && (forbiddenLev != r
                        || forbiddenPos != c)
                        && board[r][c].distance[turn] <= board[currentLev][currentPos].distance[turn]) {
                    backup[0] = r;
                    backup[1] = c;
                    score = 4;
                } else if ((forbiddenLev != r || forbiddenPos != c) || board[currentLev][currentPos].moves != 1) {
                    // Outside rank 4, a circle is allowed unless it is the forbidden one on a last
                    // step. Rank 3 is an opponent's piece closer to the goal, which the step would
                    // bump; it replaces any choice below 3.
                    if (board[r][c].color != 0 && board[r][c].color != turn && score < 3
                            && (board[r][c].distance[turn] < board[currentLev][currentPos].distance[turn])) {
                        backup[0] = r;
                        backup[1] = c;
                        score = 3;
                    } else if ((score >= 2 || board[r][c].color == 0 || board[r][c].color == turn) && (
                            board[r][c].distance[turn] >= board[currentLev][currentPos].distance[turn])) {
                        // Rank 1: an empty or own circle that is no closer to the goal, taken only
                        // while nothing has been chosen.
                        if ((forbiddenLev != r || forbiddenPos != c || board[currentLev][currentPos].moves != 1)
                                && score == 0) {
                            backup[0] = r;
                            backup[1] = c;
                            score = 1;
                        }
                    } else if (score < 2) {
                        // Rank 2 covers what remains: a closer empty or own circle, or an
                        // opponent's piece that is not closer. It replaces only rank 0 or 1.
                        backup[0] = r;
                        backup[1] = c;
                        score = 2;
                    }
                } else if ((forbiddenLev != r || forbiddenPos != c || board[currentLev][currentPos].moves != 1)
                        && board[r][c].distance[turn] < board[currentLev][currentPos].distance[turn]) {
                    backup[0] = r;
                    backup[1] = c;
                    score = 2;
                }
            }
        }
        return backup;
    }

    //Generates a backup move
    int[] backupMove(int currentLev, int currentPos) {
        // Same two passes as the overload above, without a forbidden circle and with ranks up to
        // 6; backup stays {0, 0} when no circle qualifies.
        int[] backup = new int[2];
        int score = 0;
        int[] spaces = this.shuffle(BOARD_SIZE);
        // As above, an outer-ring piece not on a goal first leaves through a random, connected,
        // non-full circle of the second ring.
        if (currentLev == LEVELS - 1 && board[currentLev][currentPos].distance[turn] != 0) {
            for (int n : spaces) {
                int r, c;
                if (n == 0) {
                    r = 0;
                    c = 0;
                } else if (n < POSITIONS + 1) {
                    r = 1;
                    c = n - 1;
                } else if (n < (POSITIONS * 3 + 1)) {
                    r = 2;
                    c = n - 7;
                } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES)) {
                    r = 3;
                    c = n - (POSITIONS * 3 + 1) + homeStart[1];
                } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 2)) {
                    r = 3;
                    c = n - (POSITIONS * 3 + 1 + GAME_PIECES) + homeStart[2];
                } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 3)) {
                    r = 3;
                    c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 2) + homeStart[3];
                } else {
                    r = 3;
                    c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 3) + homeStart[4];
                }
                if (r == LEVELS - 2 && (!board[r][c].full && areConnected(currentLev, currentPos, r, c, turn))) {
                    backup[0] = r;
                    backup[1] = c;
                    return backup;
                }
            }
        }
        for (int n = 0; n < BOARD_SIZE; n++) {
            int r, c;
            if (n == 0) {
                r = 0;
                c = 0;
            } else if (n < POSITIONS + 1) {
                r = 1;
                c = n - 1;
            } else if (n < (POSITIONS * 3 + 1)) {
                r = 2;
                c = n - 7;
            } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES)) {
                r = 3;
                c = n - (POSITIONS * 3 + 1) + homeStart[1];
            } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 2)) {
                r = 3;
                c = n - (POSITIONS * 3 + 1 + GAME_PIECES) + homeStart[2];
            } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 3)) {
                r = 3;
                c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 2) + homeStart[3];
            } else {
                r = 3;
                c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 3) + homeStart[4];
            }
            // Ranks, highest first: 6 is a last step onto the player's own piece on a goal, 5 a
            // last step onto any goal, 4 a last step onto an own piece no farther away, and 3 an
            // opponent's piece closer to the goal. Rank 2 is any opponent piece or any closer
            // circle, and rank 1 anything else connected. Each rank replaces only a lower score,
            // except 6, whose test ignores score.
            if (!board[r][c].full && areConnected(currentLev, currentPos, r, c, turn)) {
                if (board[currentLev][currentPos].moves == 1 && board[r][c].color == turn && board[r][c].distance[turn] == 0) {
                    backup[0] = r;
                    backup[1] = c;
                    score = 6;
                } else if (board[currentLev][currentPos].moves == 1 && board[r][c].distance[turn] == 0 && score < 5) {
                    backup[0] = r;
                    backup[1] = c;
                    score = 5;
                } else if (board[currentLev][currentPos].moves == 1 && board[r][c].color == turn && score < 4
                        && board[r][c].distance[turn] <= board[currentLev][currentPos].distance[turn]) {
                    backup[0] = r;
                    backup[1] = c;
                    score = 4;
                } else if ((board[r][c].color != 0 && board[r][c].color != turn && score < 3)
                        && board[r][c].distance[turn] < board[currentLev][currentPos].distance[turn]) {
                    backup[0] = r;
                    backup[1] = c;
                    score = 3;
                } else if (score < 2 && ((board[r][c].color != 0 && board[r][c].color != turn)
                        || board[r][c].distance[turn] < board[currentLev][currentPos].distance[turn])) {
                    backup[0] = r;
                    backup[1] = c;
                    score = 2;
                } else if (score == 0) {
                    backup[0] = r;
                    backup[1] = c;
                    score = 1;
                }
            }
        }
        return backup;
    }

    //Generates an easy move
    int[] easyMove(int currentLev, int currentPos) {
        // Chooses without scoring: the first suitable circle in a random order, or {0, 0}, the
        // center, when no connected, non-full circle exists.
        int[] backup = new int[2];
        int[] spaces = this.shuffle(BOARD_SIZE);
        // As in backupMove, an outer-ring piece not on a goal first leaves through a random,
        // connected, non-full circle of the second ring.
        if (currentLev == LEVELS - 1 && board[currentLev][currentPos].distance[turn] != 0) {
            for (int n : spaces) {
                int r, c;
                if (n == 0) {
                    r = 0;
                    c = 0;
                } else if (n < POSITIONS + 1) {
                    r = 1;
                    c = n - 1;
                } else if (n < (POSITIONS * 3 + 1)) {
                    r = 2;
                    c = n - 7;
                } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES)) {
                    r = 3;
                    c = n - (POSITIONS * 3 + 1) + homeStart[1];
                } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 2)) {
                    r = 3;
                    c = n - (POSITIONS * 3 + 1 + GAME_PIECES) + homeStart[2];
                } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 3)) {
                    r = 3;
                    c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 2) + homeStart[3];
                } else {
                    r = 3;
                    c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 3) + homeStart[4];
                }
                if (r == LEVELS - 2 && (!board[r][c].full && areConnected(currentLev, currentPos, r, c, turn))) {
                    backup[0] = r;
                    backup[1] = c;
                    return backup;
                }
            }
        }
        boolean isFound = false;
        // Takes the first free connected circle, in the shuffled order, whose distance to the goal
        // is equal to or greater than the current one; this pass never moves the piece closer.
        for (int n : spaces) {
            int r, c;
            if (n == 0) {
                r = 0;
                c = 0;
            } else if (n < POSITIONS + 1) {
                r = 1;
                c = n - 1;
            } else if (n < (POSITIONS * 3 + 1)) {
                r = 2;
                c = n - 7;
            } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES)) {
                r = 3;
                c = n - (POSITIONS * 3 + 1) + homeStart[1];
            } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 2)) {
                r = 3;
                c = n - (POSITIONS * 3 + 1 + GAME_PIECES) + homeStart[2];
            } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 3)) {
                r = 3;
                c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 2) + homeStart[3];
            } else {
                r = 3;
                c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 3) + homeStart[4];
            }
            if (!board[r][c].full && areConnected(currentLev, currentPos, r, c, turn) && board[currentLev][currentPos].distance[turn] <= board[r][c].distance[turn]) {
                backup[0] = r;
                backup[1] = c;
                isFound = true;
                break;
            }
        }
        //Falls back to any connected circle that is not full
        if (!isFound) {
            for (int n : spaces) {
                int r, c;
                if (n == 0) {
                    r = 0;
                    c = 0;
                } else if (n < POSITIONS + 1) {
                    r = 1;
                    c = n - 1;
                } else if (n < (POSITIONS * 3 + 1)) {
                    r = 2;
                    c = n - 7;
                } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES)) {
                    r = 3;
                    c = n - (POSITIONS * 3 + 1) + homeStart[1];
                } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 2)) {
                    r = 3;
                    c = n - (POSITIONS * 3 + 1 + GAME_PIECES) + homeStart[2];
                } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 3)) {
                    r = 3;
                    c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 2) + homeStart[3];
                } else {
                    r = 3;
                    c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 3) + homeStart[4];
                }
                if (!board[r][c].full && areConnected(currentLev, currentPos, r, c, turn)) {
                    backup[0] = r;
                    backup[1] = c;
                    break;
                }
            }
        }
        return backup;
    }

    //Picks a random piece of the player that still has moves left
    int[] backupPiece(int currentPlayer) {
        // Returns {0, 0} when the player has no top piece with steps left; hidden pieces are not
        // considered.
        int[] chosenPiece = new int[2];
        int[] randomOrder = this.shuffle(BOARD_SIZE);
        // All indices are visited and each match overwrites the previous one, so the result is the
        // last match in the shuffled order, which is itself random.
        for (int k = 0; k < randomOrder.length; k++) {
            int lev, pos;
            if (randomOrder[k] == 0) {
                lev = 0;
                pos = 0;
            } else if (randomOrder[k] < POSITIONS + 1) {
                lev = 1;
                pos = randomOrder[k] - 1;
            } else if (randomOrder[k] < (POSITIONS * 3 + 1)) {
                lev = 2;
                pos = randomOrder[k] - 7;
            } else if (randomOrder[k] < (POSITIONS * 3 + 1 + GAME_PIECES)) {
                lev = 3;
                pos = randomOrder[k] - (POSITIONS * 3 + 1) + homeStart[1];
            } else if (randomOrder[k] < (POSITIONS * 3 + 1 + GAME_PIECES * 2)) {
                lev = 3;
                pos = randomOrder[k] - (POSITIONS * 3 + 1 + GAME_PIECES) + homeStart[2];
            } else if (randomOrder[k] < (POSITIONS * 3 + 1 + GAME_PIECES * 3)) {
                lev = 3;
                pos = randomOrder[k] - (POSITIONS * 3 + 1 + GAME_PIECES * 2) + homeStart[3];
            } else {
                lev = 3;
                pos = randomOrder[k] - (POSITIONS * 3 + 1 + GAME_PIECES * 3) + homeStart[4];
            }
            if (board[lev][pos] != null && board[lev][pos].color == currentPlayer && board[lev][pos].moves > 0) {
                chosenPiece[0] = lev;
                chosenPiece[1] = pos;
            }
        }
        return chosenPiece;
    }

    //Helper method for evaluateMove that is used for deducing the good direction to go around a wheel
    private boolean checkClockwise(int player, int[][] givenMove1, int lim1, int[][] givenMove2, int lim2, int level) {
        // Starts from the parity of occupied circles on the given ring, where an even count gives
        // true. Each event listed below that the pair causes on this ring flips the result once.
        // evaluateMove reads true as "the neighbour is at position + 1" and false as "at position
        // - 1".
        boolean clockwise;
        if (countLevel(level) % 2 == 0) {
            clockwise = true;
        } else {
            clockwise = false;
        }
        // Each step of the first move that lands on an occupied circle of this ring flips it.
        for (int l = 0; l < lim1; l++) {
            if (board[givenMove1[l + 1][0]][givenMove1[l + 1][1]].color != 0 && givenMove1[l + 1][0] == level) {
                if (!clockwise) {
                    clockwise = true;
                } else {
                    clockwise = false;
                }
            }
        }
        // The second move's landings on occupied circles of this ring flip it too, except circles
        // the first move already landed on, so a shared circle counts once.
        for (int l = 0; l < lim2; l++) {
            if (board[givenMove2[l + 1][0]][givenMove2[l + 1][1]].color == 0 || givenMove2[l + 1][0] != level) {
                continue;
            }
            boolean isAlreadyBumped = false;
            for (int k = 0; k < lim1; k++) {
                if (givenMove1[k + 1][0] == givenMove2[l + 1][0] && givenMove1[k + 1][1] == givenMove2[l + 1][1]) {
                    isAlreadyBumped = true;
                    break;
                }
            }
            if (!isAlreadyBumped) {
                if (!clockwise) {
                    clockwise = true;
                } else {
                    clockwise = false;
                }
            }
        }
        // A move that ends on its start changes nothing. Otherwise, leaving a start on this ring
        // that is not a stack flips the result, and ending on a circle of this ring that does not
        // hold the player's color flips it again.
        if (givenMove1[lim1][0] != givenMove1[0][0] || givenMove1[lim1][1] != givenMove1[0][1]) {
            if (givenMove1[0][0] == level && !board[givenMove1[0][0]][givenMove1[0][1]].full) {
                if (!clockwise) {
                    clockwise = true;
                } else {
                    clockwise = false;
                }
            }
            if (givenMove1[lim1][0] == level && board[givenMove1[lim1][0]][givenMove1[lim1][1]].color != player) {
                if (!clockwise) {
                    clockwise = true;
                } else {
                    clockwise = false;
                }
            }
        }
        // Same for the second move. Its start also counts when it is full but shared with the
        // first move's start, and its end does not count again when it matches the first move's
        // end.
        if (givenMove2[lim2][0] != givenMove2[0][0] || givenMove2[lim2][1] != givenMove2[0][1]) {
            if (givenMove2[0][0] == level && (!board[givenMove2[0][0]][givenMove2[0][1]].full || (givenMove2[0][0]
                    == givenMove1[0][0] && givenMove2[0][1] == givenMove1[0][1]))) {
                if (!clockwise) {
                    clockwise = true;
                } else {
                    clockwise = false;
                }
            }
            if (givenMove2[lim2][0] == level && board[givenMove2[lim2][0]][givenMove2[lim2][1]].color != player && (
                    givenMove2[lim2][0] != givenMove1[lim1][0] || givenMove2[lim2][1] != givenMove1[lim1][1])) {
                if (!clockwise) {
                    clockwise = true;
                } else {
                    clockwise = false;
                }
            }
        }
        return clockwise;
    }

    //Gives an evaluation to a pair of moves
    private int evaluateMove(int player, int[][] givenMove1, int lim1, int[][] givenMove2, int lim2) {
        // Returns -1 for a rejected pair, and otherwise a score where higher is better; planMove
        // keeps the highest value it sees.
        int k, l, score, score1;
        // A pair whose second move starts where the first move ends is rejected outright at the
        // bottom of the method.
        if (givenMove1[lim1][0] != givenMove2[0][0] || givenMove1[lim1][1] != givenMove2[0][1]) {
            // A first move that passes through a full circle is rejected, unless that circle is
            // its own start.
            for (k = 0; k < lim1; k++) {
                if (board[givenMove1[k + 1][0]][givenMove1[k + 1][1]].full) {
                    if (!(givenMove1[k + 1][0] == givenMove1[0][0] && givenMove1[k + 1][1] == givenMove1[0][1])) {
                        return -1;
                    }
                }
            }
            for (k = 0; k < lim2; k++) {
                // The second move may not step onto the player's own piece at the first move's
                // end. It may pass a full circle only at the first move's start.
                if (board[givenMove2[k + 1][0]][givenMove2[k + 1][1]].color == player && (
                        givenMove2[k + 1][0] == givenMove1[lim1][0] && givenMove2[k + 1][1] == givenMove1[lim1][1])) {
                    return -1;
                }
                if (board[givenMove2[k + 1][0]][givenMove2[k + 1][1]].full) {
                    if (!(givenMove2[k + 1][0] == givenMove1[0][0] && givenMove2[k + 1][1] == givenMove1[0][1])) {
                        return -1;
                    }
                }
            }
            score = 0;
            // With a goal stack among the candidates, each move that does not start from a full
            // goal circle earns 3000, which outweighs most other terms.
            if (areBadPiecesNeeded) {
                if ((board[givenMove1[0][0]][givenMove1[0][1]].distance[player] != 0) || (!board[givenMove1[0][0]][givenMove1[0][1]].full)) {
                    score += 3000;
                }
                if ((board[givenMove2[0][0]][givenMove2[0][1]].distance[player] != 0) || (!board[givenMove2[0][0]][givenMove2[0][1]].full)) {
                    score += 3000;
                }
            }
            // Reaching a goal from off-goal earns 1000 per move, plus 2000 when more than 2 of the
            // player's pieces already stand on goals.
            if (board[givenMove1[0][0]][givenMove1[0][1]].distance[player] > 0 && board[givenMove1[lim1][0]][givenMove1[lim1][1]].distance[player] == 0) {
                score += 1000;
                if (countGoal(player) > 2) {
                    score += 2000;
                }
            }
            if (board[givenMove2[0][0]][givenMove2[0][1]].distance[player] > 0 && board[givenMove2[lim2][0]][givenMove2[lim2][1]].distance[player] == 0) {
                score += 1000;
                if (countGoal(player) > 2) {
                    score += 2000;
                }
            }
            // Moving a single piece off a goal costs 500, and 800 more if it ends off-goal.
            if (board[givenMove1[0][0]][givenMove1[0][1]].distance[player] == 0 && !board[givenMove1[0][0]][givenMove1[0][1]].full) {
                score -= 500;
                if (board[givenMove1[lim1][0]][givenMove1[lim1][1]].distance[player] > 0) {
                    score -= 800;
                }
            } else if (board[givenMove1[0][0]][givenMove1[0][1]].distance[player] == 0) {
                // For a piece leaving a goal stack: ending off-goal costs 1000, and ending where
                // the player has no piece costs 700, unless both moves end on the same circle.
                if (board[givenMove1[lim1][0]][givenMove1[lim1][1]].distance[player] > 0) {
                    score -= 1000;
                }
                if (board[givenMove1[lim1][0]][givenMove1[lim1][1]].color != player) {
                    if (!(givenMove1[lim1][0] == givenMove2[lim2][0] && givenMove1[lim1][1] == givenMove2[lim2][1])) {
                        score -= 700;
                    }
                }
            }
            if (board[givenMove2[0][0]][givenMove2[0][1]].distance[player] == 0 && !board[givenMove2[0][0]][givenMove2[0][1]].full) {
                score -= 500;
                if (board[givenMove2[lim2][0]][givenMove2[lim2][1]].distance[player] > 0) {
                    score -= 800;
                }
            } else if (board[givenMove2[0][0]][givenMove2[0][1]].distance[player] == 0) {
                if (board[givenMove2[lim2][0]][givenMove2[lim2][1]].distance[player] > 0) {
                    score -= 1000;
                }
                if (board[givenMove2[lim2][0]][givenMove2[lim2][1]].color != player) {
                    if (!(givenMove1[lim1][0] == givenMove2[lim2][0] && givenMove1[lim1][1] == givenMove2[lim2][1])) {
                        score -= 700;
                    }
                }
            }
            // Each step of distance gained is worth 300, so going from distance 4 to 1 adds 900.
            // score holds the first move's share and score1 adds the second's; every later term
            // goes into score1.
            score += (board[givenMove1[0][0]][givenMove1[0][1]].distance[player] - board[givenMove1[lim1][0]][givenMove1[lim1][1]].distance[player]) * 300;
            score1 = score + (board[givenMove2[0][0]][givenMove2[0][1]].distance[player] - board[givenMove2[lim2][0]][givenMove2[lim2][1]].distance[player]) * 300;
            // Each occupied circle a step lands on, outside its owner's home row, counts as a
            // bump. It earns 150, plus 350 if the owner's threat exceeds the player's, plus 200 if
            // the bumped piece stood on one of its goals.
            for (l = 0; l < lim1; l++) {
                if (board[givenMove1[l + 1][0]][givenMove1[l + 1][1]].color != 0) {
                    if ((givenMove1[l + 1][0] != LEVELS - 1 || givenMove1[l + 1][1] - homeStart[board[givenMove1[l + 1][0]][givenMove1[l + 1][1]].color] < 0 || givenMove1[l + 1][1] - homeStart[board[givenMove1[l + 1][0]][givenMove1[l + 1][1]].color] >= GAME_PIECES)) {
                        score1 += 150;
                        if (threat[board[givenMove1[l + 1][0]][givenMove1[l + 1][1]].color] > threat[player]) {
                            score1 += 350;
                        }
                        if (board[givenMove1[l + 1][0]][givenMove1[l + 1][1]].distance[board[givenMove1[l + 1][0]][givenMove1[l + 1][1]].color] == 0) {
                            score1 += 200;
                        }
                    }
                }
            }
            // The second move's bumps earn the same, except on circles the first move already
            // landed on.
            for (l = 0; l < lim2; l++) {
                if (board[givenMove2[l + 1][0]][givenMove2[l + 1][1]].color != 0) {
                    if ((givenMove2[l + 1][0] != LEVELS - 1 || givenMove2[l + 1][1] - homeStart[board[givenMove2[l + 1][0]][givenMove2[l + 1][1]].color] < 0 || givenMove2[l + 1][1] - homeStart[board[givenMove2[l + 1][0]][givenMove2[l + 1][1]].color] >= GAME_PIECES)) {
                        boolean isAlreadyBumped = false;
                        for (int m = 0; m < lim1; m++) {
                            if (givenMove1[m + 1][0] == givenMove2[l + 1][0] && givenMove1[m + 1][1] == givenMove2[l + 1][1]) {
                                isAlreadyBumped = true;
                                break;
                            }
                        }
                        if (!isAlreadyBumped) {
                            score1 += 150;
                            if (threat[board[givenMove2[l + 1][0]][givenMove2[l + 1][1]].color] > threat[player]) {
                                score1 += 350;
                            }
                            if (board[givenMove2[l + 1][0]][givenMove2[l + 1][1]].distance[board[givenMove2[l + 1][0]][givenMove2[l + 1][1]].color] == 0) {
                                score1 += 200;
                            }
                        }
                    }
                }
            }
            // A move out of a goal stack earns 400 if it ends on a goal, and 1000 if it returns to
            // its start, which keeps the stack together.
            if (board[givenMove1[0][0]][givenMove1[0][1]].distance[player] == 0 && board[givenMove1[0][0]][givenMove1[0][1]].full) {
                if (board[givenMove1[lim1][0]][givenMove1[lim1][1]].distance[player] == 0) {
                    score1 += 400;
                }
                if (givenMove1[lim1][0] == givenMove1[0][0] && givenMove1[lim1][1] == givenMove1[0][1]) {
                    score1 += 1000;
                }
            } else {
                // Any other move loses 400 for returning to its start. It gains 400 for ending on
                // an own piece or on the other move's end, either of which forms a stack, and 500
                // more if that stack is on a goal.
                if (givenMove1[lim1][0] == givenMove1[0][0] && givenMove1[lim1][1] == givenMove1[0][1]) {
                    score1 -= 400;
                } else {
                    if (board[givenMove1[lim1][0]][givenMove1[lim1][1]].color == player || (
                            givenMove1[lim1][0] == givenMove2[lim2][0] && givenMove1[lim1][1] == givenMove2[lim2][1])) {
                        score1 += 400;
                        if (board[givenMove1[lim1][0]][givenMove1[lim1][1]].distance[player] == 0) {
                            score1 += 500;
                        }
                    }
                }
            }
            if (board[givenMove2[0][0]][givenMove2[0][1]].distance[player] == 0 && board[givenMove2[0][0]][givenMove2[0][1]].full) {
                if (board[givenMove2[lim2][0]][givenMove2[lim2][1]].distance[player] == 0) {
                    score1 += 400;
                }
                if (givenMove2[lim2][0] == givenMove2[0][0] && givenMove2[lim2][1] == givenMove2[0][1]) {
                    score1 += 1000;
                }
            } else {
                if (givenMove2[lim2][0] == givenMove2[0][0] && givenMove2[lim2][1] == givenMove2[0][1]) {
                    score1 -= 400;
                } else {
                    if (board[givenMove2[lim2][0]][givenMove2[lim2][1]].color == player || (
                            givenMove2[lim2][0] == givenMove1[lim1][0] && givenMove2[lim2][1] == givenMove1[lim1][1])) {
                        score1 += 400;
                        if (board[givenMove2[lim2][0]][givenMove2[lim2][1]].distance[player] == 0) {
                            score1 += 500;
                        }
                    }
                }
            }
            // Leaving the player's own home row earns 80 per move.
            if (givenMove1[0][0] == LEVELS - 1 && givenMove1[0][1] - homeStart[player] >= 0 && givenMove1[0][1] - homeStart[player] < GAME_PIECES) {
                if (!(givenMove1[lim1][0] == LEVELS - 1 && (givenMove1[lim1][1] - homeStart[player] >= 0 && givenMove1[lim1][1] - homeStart[player] < GAME_PIECES))) {
                    score1 += 80;
                }
            }
            if (givenMove2[0][0] == LEVELS - 1 && givenMove2[0][1] - homeStart[player] >= 0 && givenMove2[0][1] - homeStart[player] < GAME_PIECES) {
                if (!(givenMove2[lim2][0] == LEVELS - 1 && (givenMove2[lim2][1] - homeStart[player] >= 0 && givenMove2[lim2][1] - homeStart[player] < GAME_PIECES))) {
                    score1 += 80;
                }
            }
            // Ending inside the player's own home row costs 200 per move.
            if (givenMove1[lim1][0] == LEVELS - 1 && givenMove1[lim1][1] - homeStart[player] >= 0 && givenMove1[lim1][1] - homeStart[player] < GAME_PIECES) {
                score1 -= 200;
            }
            if (givenMove2[lim2][0] == LEVELS - 1 && givenMove2[lim2][1] - homeStart[player] >= 0 && givenMove2[lim2][1] - homeStart[player] < GAME_PIECES) {
                score1 -= 200;
            }
            // checkClockwise gives the direction for ring 1 and for ring 2 after both moves.
            boolean inClockwise = this.checkClockwise(player, givenMove1, lim1, givenMove2, lim2, 1);
            boolean outClockwise = this.checkClockwise(player, givenMove1, lim1, givenMove2, lim2, 2);
            // q walks the two inner rings in the shared index order. Each of the player's pieces
            // on a ring after the pair is scored by the distance it gains at its neighbour in that
            // ring's direction, times 300. The neighbour is position + 1 for true and position - 1
            // for false, both wrapping. A start circle counts only for a remaining hidden piece,
            // and not when both moves start there; a stack elsewhere counts twice, and each move's
            // end adds one piece.
            for (int q = 1; q < POSITIONS * 3 + 1; q++) {
                if (q < POSITIONS + 1) {
                    if (board[1][q - 1].color == player) {
                        if ((givenMove1[0][0] == 1 && givenMove1[0][1] == q - 1) || (givenMove2[0][0] == 1 && givenMove2[0][1] == q - 1)) {
                            if (board[1][q - 1].full) {
                                if (!(givenMove1[0][0] == 1 && givenMove1[0][1] == q - 1 && (givenMove2[0][0] == 1 && givenMove2[0][1] == q - 1))) {
                                    if (inClockwise) {
                                        score1 += (board[1][q - 1].distance[player] - board[1][q % POSITIONS].distance[player]) * 300;
                                    } else {
                                        score1 += (board[1][q - 1].distance[player] - board[1][(q - 2 + POSITIONS) % POSITIONS].distance[player]) * 300;
                                    }
                                }
                            }
                        } else {
                            if (inClockwise) {
                                score1 += (board[1][q - 1].distance[player] - board[1][q % POSITIONS].distance[player]) * 300;
                            } else {
                                score1 += (board[1][q - 1].distance[player] - board[1][(q - 2 + POSITIONS) % POSITIONS].distance[player]) * 300;
                            }
                            if (board[1][q - 1].full) {
                                if (inClockwise) {
                                    score1 += (board[1][q - 1].distance[player] - board[1][q % POSITIONS].distance[player]) * 300;
                                } else {
                                    score1 += (board[1][q - 1].distance[player] - board[1][(q - 2 + POSITIONS) % POSITIONS].distance[player]) * 300;
                                }
                            }
                        }
                    }
                    if (givenMove1[lim1][0] == 1 && givenMove1[lim1][1] == q - 1) {
                        if (inClockwise) {
                            score1 += (board[1][q - 1].distance[player] - board[1][q % POSITIONS].distance[player]) * 300;
                        } else {
                            score1 += (board[1][q - 1].distance[player] - board[1][(q - 2 + POSITIONS) % POSITIONS].distance[player]) * 300;
                        }
                    }
                    if (givenMove2[lim2][0] == 1 && givenMove2[lim2][1] == q - 1) {
                        if (inClockwise) {
                            score1 += (board[1][q - 1].distance[player] - board[1][q % POSITIONS].distance[player]) * 300;
                        } else {
                            score1 += (board[1][q - 1].distance[player] - board[1][(q - 2 + POSITIONS) % POSITIONS].distance[player]) * 300;
                        }
                    }
                } else {
                    // The same scoring for the 12-circle ring, where position q - 7 has its
                    // neighbours at q - 6 and q - 8 modulo 12.
                    if (board[2][q - POSITIONS - 1].color == player) {
                        if ((givenMove1[0][0] == 2 && givenMove1[0][1] == q - POSITIONS - 1) || (
                                givenMove2[0][0] == 2 && givenMove2[0][1] == q - POSITIONS - 1)) {
                            if (board[2][q - POSITIONS - 1].full) {
                                if (!(givenMove1[0][0] == 2 && givenMove1[0][1] == q - POSITIONS - 1 && (
                                        givenMove2[0][0] == 2 && givenMove2[0][1] == q - POSITIONS - 1))) {
                                    if (outClockwise) {
                                        score1 += (board[2][q - POSITIONS - 1].distance[player]
                                                - board[2][(q - POSITIONS) % (POSITIONS * 2)].distance[player]) * 300;
                                    } else {
                                        score1 += (board[2][q - POSITIONS - 1].distance[player]
                                                - board[2][(q - POSITIONS - 2 + POSITIONS * 2) % (POSITIONS * 2)].distance[player]) * 300;
                                    }
                                }
                            }
                        } else {
                            if (outClockwise) {
                                score1 += (board[2][q - POSITIONS - 1].distance[player] - board[2][(q - POSITIONS) % (POSITIONS * 2)].distance[player]) * 300;
                            } else {
                                score1 += (board[2][q - POSITIONS - 1].distance[player]
                                        - board[2][(q - POSITIONS - 2 + POSITIONS * 2) % (POSITIONS * 2)].distance[player]) * 300;
                            }
                            if (board[2][q - POSITIONS - 1].full) {
                                if (outClockwise) {
                                    score1 += (board[2][q - POSITIONS - 1].distance[player] - board[2][(q - POSITIONS) % (POSITIONS * 2)].distance[player]) * 300;
                                } else {
                                    score1 += (board[2][q - POSITIONS - 1].distance[player] - board[2][(q - POSITIONS - 2 + POSITIONS * 2) % (POSITIONS * 2)].distance[player]) * 300;
                                }
                            }
                        }
                    }
                    if (givenMove1[lim1][0] == 2 && givenMove1[lim1][1] == q - POSITIONS - 1) {
                        if (outClockwise) {
                            score1 += (board[2][q - POSITIONS - 1].distance[player] - board[2][(q - POSITIONS) % (POSITIONS * 2)].distance[player]) * 300;
                        } else {
                            score1 += (board[2][q - POSITIONS - 1].distance[player] - board[2][(q - POSITIONS - 2 + POSITIONS * 2) % (POSITIONS * 2)].distance[player]) * 300;
                        }
                    }
                    if (givenMove2[lim2][0] == 2 && givenMove2[lim2][1] == q - POSITIONS - 1) {
                        if (outClockwise) {
                            score1 += (board[2][q - POSITIONS - 1].distance[player] - board[2][(q - POSITIONS) % (POSITIONS * 2)].distance[player]) * 300;
                        } else {
                            score1 += (board[2][q - POSITIONS - 1].distance[player] - board[2][(q - POSITIONS - 2 + POSITIONS * 2) % (POSITIONS * 2)].distance[player]) * 300;
                        }
                    }
                }
            }
            // Ending on the center adds 200 per move, and ending on the first ring adds 100.
            if (givenMove1[lim1][0] == 0) {
                score1 += 200;
            }
            if (givenMove2[lim2][0] == 0) {
                score1 += 200;
            }
            if (givenMove1[lim1][0] == 1) {
                score1 += 100;
            }
            if (givenMove2[lim2][0] == 1) {
                score1 += 100;
            }
            return score1;
        }
        // Reached only for a pair whose second move starts where the first move ends.
        return -1;
    }

    //Gives an evaluation to a move in the case that there is no second piece to move
    private int evaluateMove(int player, int[][] givenMove, int lim) {
        // Scores one path for when only one candidate exists. It uses smaller weights than the
        // pair version and does not reject full circles on the path.
        int score;
        boolean inClockwise;
        // Ring directions start from the parity of each ring's occupied count, as in
        // checkClockwise, and are adjusted below for this move alone.
        if (countLevel(1) % 2 == 0) {
            inClockwise = true;
        } else {
            inClockwise = false;
        }
        boolean outClockwise;
        if (countLevel(2) % 2 == 0) {
            outClockwise = true;
        } else {
            outClockwise = false;
        }
        score = 0;
        // Reaching a goal earns 1000, plus 2000 when more than 2 pieces already stand on goals;
        // moving a single piece off a goal costs 500, and 800 more if it ends off-goal.
        if (board[givenMove[0][0]][givenMove[0][1]].distance[player] > 0 && board[givenMove[lim][0]][givenMove[lim][1]].distance[player] == 0) {
            score += 1000;
            if (countGoal(player) > 2) {
                score += 2000;
            }
        }
        if (board[givenMove[0][0]][givenMove[0][1]].distance[player] == 0 && !board[givenMove[0][0]][givenMove[0][1]].full) {
            score -= 500;
            if (board[givenMove[lim][0]][givenMove[lim][1]].distance[player] > 0) {
                score -= 800;
            }
        }
        // Distance gained is worth 100 per step here, so going from distance 3 to 1 adds 200.
        score += (board[givenMove[0][0]][givenMove[0][1]].distance[player] - board[givenMove[lim][0]][givenMove[lim][1]].distance[player]) * 100;
        // Ending on a different circle that holds the player's own piece earns 100, and 400 more
        // if it is a goal.
        if (board[givenMove[lim][0]][givenMove[lim][1]].color == player && (
                givenMove[lim][0] != givenMove[0][0] || givenMove[lim][1] != givenMove[0][1])) {
            score += 100;
            if (board[givenMove[lim][0]][givenMove[lim][1]].distance[player] == 0) {
                score += 400;
            }
        }
        // Bumps earn 40 each, 60 more against an owner with a higher threat, and 100 more if the
        // bumped piece stood on its goal.
        for (int l = 0; l < lim; l++) {
            if (board[givenMove[l + 1][0]][givenMove[l + 1][1]].color != 0) {
                if ((givenMove[l + 1][0] != LEVELS - 1 || givenMove[l + 1][1] - homeStart[board[givenMove[l + 1][0]][givenMove[l + 1][1]].color] < 0 || givenMove[l + 1][1] - homeStart[board[givenMove[l + 1][0]][givenMove[l + 1][1]].color] >= GAME_PIECES)) {
                    score += 40;
                    if (threat[board[givenMove[l + 1][0]][givenMove[l + 1][1]].color] > threat[player]) {
                        score += 60;
                    }
                    if (board[givenMove[l + 1][0]][givenMove[l + 1][1]].distance[board[givenMove[l + 1][0]][givenMove[l + 1][1]].color] == 0) {
                        score += 100;
                    }
                }
            }
        }
        // A move out of a goal stack earns 1000 for ending on a goal and another 1000 for
        // returning to its start.
        if (board[givenMove[0][0]][givenMove[0][1]].distance[player] == 0 && board[givenMove[0][0]][givenMove[0][1]].full) {
            if (board[givenMove[lim][0]][givenMove[lim][1]].distance[player] == 0) {
                score += 1000;
            }
            if (givenMove[lim][0] == givenMove[0][0] && givenMove[lim][1] == givenMove[0][1]) {
                score += 1000;
            }
        }
        if (givenMove[0][0] == LEVELS - 1 && givenMove[0][1] - homeStart[player] >= 0 && givenMove[0][1] - homeStart[player] < GAME_PIECES) {
            if (!(givenMove[lim][0] == LEVELS - 1 && (givenMove[lim][1] - homeStart[player] >= 0 && givenMove[lim][1] - homeStart[player] < GAME_PIECES))) {
                score += 60;
            }
        }
        if (givenMove[lim][0] == LEVELS - 1 && givenMove[lim][1] - homeStart[player] >= 0 && givenMove[lim][1] - homeStart[player] < GAME_PIECES) {
            score -= 40;
        }
        // Returning to the start costs 20.
        if (givenMove[lim][0] == givenMove[0][0] && givenMove[lim][1] == givenMove[0][1]) {
            score -= 20;
        }
        // The subtotal is raised to at least 1 before the ring terms are added, and those can
        // still make the final value 0 or lower.
        if (score <= 0) {
            score = 1;
        }
        // A move that changes circles flips a ring's direction when it leaves a start on that ring
        // that is not a stack, and again when it ends on an empty circle of that ring.
        if (givenMove[lim][0] != givenMove[0][0] || givenMove[lim][1] != givenMove[0][1]) {
            if (givenMove[0][0] == 1 && !board[givenMove[0][0]][givenMove[0][1]].full) {
                if (!inClockwise) {
                    inClockwise = true;
                } else {
                    inClockwise = false;
                }
            }
            if (givenMove[lim][0] == 1 && board[givenMove[lim][0]][givenMove[lim][1]].color == 0) {
                if (!inClockwise) {
                    inClockwise = true;
                } else {
                    inClockwise = false;
                }
            }
            if (givenMove[0][0] == 2 && !board[givenMove[0][0]][givenMove[0][1]].full) {
                if (!outClockwise) {
                    outClockwise = true;
                } else {
                    outClockwise = false;
                }
            }
            if (givenMove[lim][0] == 2 && board[givenMove[lim][0]][givenMove[lim][1]].color == 0) {
                if (!outClockwise) {
                    outClockwise = true;
                } else {
                    outClockwise = false;
                }
            }
        }
        // Ring terms as in the pair version, at weight 100, with this move's start circle counted
        // only when it is a stack.
        for (int q = 1; q < POSITIONS * 3 + 1; q++) {
            if (q < POSITIONS + 1) {
                if (board[1][q - 1].color == player) {
                    if ((givenMove[0][0] == 1 && givenMove[0][1] == q - 1)) {
                        if (board[1][q - 1].full) {
                            if (inClockwise) {
                                score += (board[1][q - 1].distance[player] - board[1][q % POSITIONS].distance[player]) * 100;
                            } else {
                                score += (board[1][q - 1].distance[player] - board[1][(q - 2 + POSITIONS) % POSITIONS].distance[player]) * 100;
                            }
                        }
                    } else {
                        if (inClockwise) {
                            score += (board[1][q - 1].distance[player] - board[1][q % POSITIONS].distance[player]) * 100;
                        } else {
                            score += (board[1][q - 1].distance[player] - board[1][(q - 2 + POSITIONS) % POSITIONS].distance[player]) * 100;
                        }
                        if (board[1][q - 1].full) {
                            if (inClockwise) {
                                score += (board[1][q - 1].distance[player] - board[1][q % POSITIONS].distance[player]) * 100;
                            } else {
                                score += (board[1][q - 1].distance[player] - board[1][(q - 2 + POSITIONS) % POSITIONS].distance[player]) * 100;
                            }
                        }
                    }
                }
                if (givenMove[lim][0] == 1 && givenMove[lim][1] == q - 1) {
                    if (inClockwise) {
                        score += (board[1][q - 1].distance[player] - board[1][q % POSITIONS].distance[player]) * 100;
                    } else {
                        score += (board[1][q - 1].distance[player] - board[1][(q - 2 + POSITIONS) % POSITIONS].distance[player]) * 100;
                    }
                }
            } else {
                if (board[2][q - POSITIONS - 1].color == player) {
                    if ((givenMove[0][0] == 2 && givenMove[0][1] == q - POSITIONS - 1)) {
                        if (board[2][q - POSITIONS - 1].full) {
                            if (outClockwise) {
                                score += (board[2][q - POSITIONS - 1].distance[player] - board[2][(q - POSITIONS) % (POSITIONS * 2)].distance[player]) * 100;
                            } else {
                                score += (board[2][q - POSITIONS - 1].distance[player] - board[2][(q - POSITIONS - 2 + POSITIONS * 2) % (POSITIONS * 2)].distance[player]) * 100;
                            }
                        }
                    } else {
                        if (outClockwise) {
                            score += (board[2][q - POSITIONS - 1].distance[player] - board[2][(q - POSITIONS) % (POSITIONS * 2)].distance[player]) * 100;
                        } else {
                            score += (board[2][q - POSITIONS - 1].distance[player] - board[2][(q - POSITIONS - 2 + POSITIONS * 2) % (POSITIONS * 2)].distance[player]) * 100;
                        }
                        if (board[2][q - POSITIONS - 1].full) {
                            if (outClockwise) {
                                score += (board[2][q - POSITIONS - 1].distance[player] - board[2][(q - POSITIONS) % (POSITIONS * 2)].distance[player]) * 100;
                            } else {
                                score += (board[2][q - POSITIONS - 1].distance[player] - board[2][(q - POSITIONS - 2 + POSITIONS * 2) % (POSITIONS * 2)].distance[player]) * 100;
                            }
                        }
                    }
                }
                if (givenMove[lim][0] == 2 && givenMove[lim][1] == q - POSITIONS - 1) {
                    if (outClockwise) {
                        score += (board[2][q - POSITIONS - 1].distance[player] - board[2][(q - POSITIONS) % (POSITIONS * 2)].distance[player]) * 100;
                    } else {
                        score += (board[2][q - POSITIONS - 1].distance[player] - board[2][(q - POSITIONS - 2 + POSITIONS * 2) % (POSITIONS * 2)].distance[player]) * 100;
                    }
                }
            }
        }
        return score;
    }

    //Gives an evaluation to a pair of moves for play on easy difficulty
    private int evaluateEasyMove(int player, int[][] givenMove1, int lim1, int[][] givenMove2, int lim2) {
        // Rejects the same pairs as evaluateMove and returns -1 for them. Other pairs get a cruder
        // score plus a random 0 to 299, so the same board can yield different plans.
        int score;
        if (givenMove1[lim1][0] != givenMove2[0][0] || givenMove1[lim1][1] != givenMove2[0][1]) {
            for (int k = 0; k < lim1; k++) {
                if (board[givenMove1[k + 1][0]][givenMove1[k + 1][1]].full) {
                    if (!(givenMove1[k + 1][0] == givenMove1[0][0] && givenMove1[k + 1][1] == givenMove1[0][1])) {
                        return -1;
                    }
                }
            }
            for (int k = 0; k < lim2; k++) {
                if (board[givenMove2[k + 1][0]][givenMove2[k + 1][1]].color == player) {
                    if (givenMove2[k + 1][0] == givenMove1[lim1][0] && givenMove2[k + 1][1] == givenMove1[lim1][1]) {
                        return -1;
                    }
                }
                if (board[givenMove2[k + 1][0]][givenMove2[k + 1][1]].full) {
                    if (!(givenMove2[k + 1][0] == givenMove1[0][0] && givenMove2[k + 1][1] == givenMove1[0][1])) {
                        return -1;
                    }
                }
            }
            score = 0;
            // Goal arrivals earn 100 each, and each penalty for leaving a goal is 50.
            if (board[givenMove1[0][0]][givenMove1[0][1]].distance[player] > 0 && board[givenMove1[lim1][0]][givenMove1[lim1][1]].distance[player] == 0) {
                score += 100;
            }
            if (board[givenMove2[0][0]][givenMove2[0][1]].distance[player] > 0 && board[givenMove2[lim2][0]][givenMove2[lim2][1]].distance[player] == 0) {
                score += 100;
            }
            if (board[givenMove1[0][0]][givenMove1[0][1]].distance[player] == 0 && !board[givenMove1[0][0]][givenMove1[0][1]].full) {
                score -= 50;
                if (board[givenMove1[lim1][0]][givenMove1[lim1][1]].distance[player] > 0) {
                    score -= 50;
                }
            } else if (board[givenMove1[0][0]][givenMove1[0][1]].distance[player] == 0) {
                if (board[givenMove1[lim1][0]][givenMove1[lim1][1]].distance[player] > 0) {
                    score -= 50;
                }
                if (board[givenMove1[lim1][0]][givenMove1[lim1][1]].color != player) {
                    if (!(givenMove1[lim1][0] == givenMove2[lim2][0] && givenMove1[lim1][1] == givenMove2[lim2][1])) {
                        score -= 50;
                    }
                }
            }
            if (board[givenMove2[0][0]][givenMove2[0][1]].distance[player] == 0 && !board[givenMove2[0][0]][givenMove2[0][1]].full) {
                score -= 50;
                if (board[givenMove2[lim2][0]][givenMove2[lim2][1]].distance[player] > 0) {
                    score -= 50;
                }
            } else if (board[givenMove2[0][0]][givenMove2[0][1]].distance[player] == 0) {
                if (board[givenMove2[lim2][0]][givenMove2[lim2][1]].distance[player] > 0) {
                    score -= 50;
                }
                if (board[givenMove2[lim2][0]][givenMove2[lim2][1]].color != player) {
                    if (!(givenMove1[lim1][0] == givenMove2[lim2][0] && givenMove1[lim1][1] == givenMove2[lim2][1])) {
                        score -= 50;
                    }
                }
            }
            // Each occupied circle landed on adds 150, whoever owns it and wherever it stands; the
            // second move skips circles the first move already hit.
            for (int l = 0; l < lim1; l++) {
                if (board[givenMove1[l + 1][0]][givenMove1[l + 1][1]].color != 0) {
                    score += 150;
                }
            }
            for (int l = 0; l < lim2; l++) {
                if (board[givenMove2[l + 1][0]][givenMove2[l + 1][1]].color != 0) {
                    boolean isAlreadyBumped = false;
                    for (int m = 0; m < lim1; m++) {
                        if (givenMove1[m + 1][0] == givenMove2[l + 1][0] && givenMove1[m + 1][1] == givenMove2[l + 1][1]) {
                            isAlreadyBumped = true;
                            break;
                        }
                    }
                    if (!isAlreadyBumped) {
                        score += 150;
                    }
                }
            }
            if (givenMove1[lim1][0] == givenMove1[0][0] && givenMove1[lim1][1] == givenMove1[0][1]) {
                score -= 100;
            } else {
                if (board[givenMove1[lim1][0]][givenMove1[lim1][1]].color == player || (
                        givenMove1[lim1][0] == givenMove2[lim2][0] && givenMove1[lim1][1] == givenMove2[lim2][1])) {
                    score += 20;
                    if (board[givenMove1[lim1][0]][givenMove1[lim1][1]].distance[player] == 0) {
                        score += 30;
                    }
                }
            }
            if (givenMove2[lim2][0] == givenMove2[0][0] && givenMove2[lim2][1] == givenMove2[0][1]) {
                score -= 100;
            } else {
                if (board[givenMove2[lim2][0]][givenMove2[lim2][1]].color == player || (
                        givenMove2[lim2][0] == givenMove1[lim1][0] && givenMove2[lim2][1] == givenMove1[lim1][1])) {
                    score += 20;
                    if (board[givenMove2[lim2][0]][givenMove2[lim2][1]].distance[player] == 0) {
                        score += 30;
                    }
                }
            }
            // A move starting in the player's own home row earns 500 if its first step leaves the
            // outer ring, or 300 if its second step does.
            if (givenMove1[0][0] == LEVELS - 1 && givenMove1[0][1] - homeStart[player] >= 0 && givenMove1[0][1] - homeStart[player] < GAME_PIECES) {
                if (givenMove1[1][0] != LEVELS - 1) {
                    score += 500;
                } else if (givenMove1[2][0] != LEVELS - 1) {
                    score += 300;
                }
            }
            if (givenMove2[0][0] == LEVELS - 1 && givenMove2[0][1] - homeStart[player] >= 0 && givenMove2[0][1] - homeStart[player] < GAME_PIECES) {
                if (givenMove2[1][0] != LEVELS - 1) {
                    score += 500;
                } else if (givenMove2[2][0] != LEVELS - 1) {
                    score += 300;
                }
            }
            // Ending inside the player's own home row costs 200 per move.
            if (givenMove1[lim1][0] == LEVELS - 1 && givenMove1[lim1][1] - homeStart[player] >= 0 && givenMove1[lim1][1]
                    - homeStart[player] < GAME_PIECES) {
                score -= 200;
            }
            if (givenMove2[lim2][0] == LEVELS - 1 && givenMove2[lim2][1] - homeStart[player] >= 0 && givenMove2[lim2][1]
                    - homeStart[player] < GAME_PIECES) {
                score -= 200;
            }
            // End bonuses are 70 for the center and 30 for the first ring.
            if (givenMove1[lim1][0] == 0) {
                score += 70;
            }
            if (givenMove2[lim2][0] == 0) {
                score += 70;
            }
            if (givenMove1[lim1][0] == 1) {
                score += 30;
            }
            if (givenMove2[lim2][0] == 1) {
                score += 30;
            }
            // The random 0 to 299 is on the scale of the terms above, so choices on easy are
            // partly left to chance.
            return score + rand.nextInt(300);
        }
        return -1;
    }

    //Generates all moves for a piece
    private int[][][] generateMoves(int player, int level, int position, int limit) {
        // Clears the first 200 rows of the shared buffer, so step slots that a short path does not
        // use read as (0, 0).
        for (int h = 0; h < 200; h++) {
            for (int j = 0; j < 4; j++) {
                possibleMove[h][j][0] = 0;
                possibleMove[h][j][1] = 0;
            }
        }
        int k, s, t, lev1, lev2, lev3, pos1, pos2, pos3, count = 0;
        // Every path keeps the piece's own circle in slot 0, and slots 1 to limit hold the steps.
        possibleMove[0][0][0] = level;
        possibleMove[0][0][1] = position;
        for (k = 0; k < BOARD_SIZE; k++) {
            if (k == 0) {
                lev1 = 0;
                pos1 = 0;
            } else if (k < POSITIONS + 1) {
                lev1 = 1;
                pos1 = k - 1;
            } else if (k < (POSITIONS * 3 + 1)) {
                lev1 = 2;
                pos1 = k - 7;
            } else if (k < (POSITIONS * 3 + 1 + GAME_PIECES)) {
                lev1 = 3;
                pos1 = k - (POSITIONS * 3 + 1) + homeStart[1];
            } else if (k < (POSITIONS * 3 + 1 + GAME_PIECES * 2)) {
                lev1 = 3;
                pos1 = k - (POSITIONS * 3 + 1 + GAME_PIECES) + homeStart[2];
            } else if (k < (POSITIONS * 3 + 1 + GAME_PIECES * 3)) {
                lev1 = 3;
                pos1 = k - (POSITIONS * 3 + 1 + GAME_PIECES * 2) + homeStart[3];
            } else {
                lev1 = 3;
                pos1 = k - (POSITIONS * 3 + 1 + GAME_PIECES * 3) + homeStart[4];
            }
            // Paths may double back or revisit circles, including the start, and may cross
            // occupied or full circles; evaluateMove filters them later. Steps from the second
            // ring into the player's own home row are excluded at every depth.
            if (areConnected(level, position, lev1, pos1, player)) {
                if (level != LEVELS - 2 || lev1 != LEVELS - 1 || pos1 - homeStart[player] < 0 || pos1 - homeStart[player] >= GAME_PIECES) {
                    possibleMove[count][1][0] = lev1;
                    possibleMove[count][1][1] = pos1;
                    // Only three nested step loops exist, so any limit above 3 produces 3-step
                    // paths.
                    if (limit > 1) {
                        for (s = 0; s < BOARD_SIZE; s++) {
                            if (s == 0) {
                                lev2 = 0;
                                pos2 = 0;
                            } else if (s < POSITIONS + 1) {
                                lev2 = 1;
                                pos2 = s - 1;
                            } else if (s < (POSITIONS * 3 + 1)) {
                                lev2 = 2;
                                pos2 = s - 7;
                            } else if (s < (POSITIONS * 3 + 1 + GAME_PIECES)) {
                                lev2 = 3;
                                pos2 = s - (POSITIONS * 3 + 1) + homeStart[1];
                            } else if (s < (POSITIONS * 3 + 1 + GAME_PIECES * 2)) {
                                lev2 = 3;
                                pos2 = s - (POSITIONS * 3 + 1 + GAME_PIECES) + homeStart[2];
                            } else if (s < (POSITIONS * 3 + 1 + GAME_PIECES * 3)) {
                                lev2 = 3;
                                pos2 = s - (POSITIONS * 3 + 1 + GAME_PIECES * 2) + homeStart[3];
                            } else {
                                lev2 = 3;
                                pos2 = s - (POSITIONS * 3 + 1 + GAME_PIECES * 3) + homeStart[4];
                            }
                            if (areConnected(lev1, pos1, lev2, pos2, player)) {
                                if (lev1 != LEVELS - 2 || lev2 != LEVELS - 1 || pos2 - homeStart[player] < 0 || pos2 - homeStart[player] >= GAME_PIECES) {
                                    possibleMove[count][2][0] = lev2;
                                    possibleMove[count][2][1] = pos2;
                                    if (limit > 2) {
                                        for (t = 0; t < BOARD_SIZE; t++) {
                                            if (t == 0) {
                                                lev3 = 0;
                                                pos3 = 0;
                                            } else if (t < POSITIONS + 1) {
                                                lev3 = 1;
                                                pos3 = t - 1;
                                            } else if (t < (POSITIONS * 3 + 1)) {
                                                lev3 = 2;
                                                pos3 = t - 7;
                                            } else if (t < (POSITIONS * 3 + 1 + GAME_PIECES)) {
                                                lev3 = 3;
                                                pos3 = t - (POSITIONS * 3 + 1) + homeStart[1];
                                            } else if (t < (POSITIONS * 3 + 1 + GAME_PIECES * 2)) {
                                                lev3 = 3;
                                                pos3 = t - (POSITIONS * 3 + 1 + GAME_PIECES) + homeStart[2];
                                            } else if (t < (POSITIONS * 3 + 1 + GAME_PIECES * 3)) {
                                                lev3 = 3;
                                                pos3 = t - (POSITIONS * 3 + 1 + GAME_PIECES * 2) + homeStart[3];
                                            } else {
                                                lev3 = 3;
                                                pos3 = t - (POSITIONS * 3 + 1 + GAME_PIECES * 3) + homeStart[4];
                                            }
                                            if (areConnected(lev2, pos2, lev3, pos3, player)) {
                                                if (lev2 != LEVELS - 2 || lev3 != LEVELS - 1 || pos3 - homeStart[player] < 0 || pos3 - homeStart[player] >= GAME_PIECES) {
                                                    possibleMove[count][3][0] = lev3;
                                                    possibleMove[count][3][1] = pos3;
                                                    // Once a path is complete, its start and first two
                                                    // steps are copied into the next row. The innermost
                                                    // loop then only overwrites the last step, and each
                                                    // outer loop overwrites the slots from its own depth
                                                    // on.
                                                    count++;

                                                    possibleMove[count][0][0] = possibleMove[count - 1][0][0];
                                                    possibleMove[count][0][1] = possibleMove[count - 1][0][1];
                                                    possibleMove[count][1][0] = possibleMove[count - 1][1][0];
                                                    possibleMove[count][1][1] = possibleMove[count - 1][1][1];
                                                    possibleMove[count][2][0] = possibleMove[count - 1][2][0];
                                                    possibleMove[count][2][1] = possibleMove[count - 1][2][1];
                                                }
                                            }
                                        }
                                    } else {
                                        // A two-step path ends here; only its start and first step
                                        // are carried into the next row.
                                        count++;

                                        possibleMove[count][0][0] = possibleMove[count - 1][0][0];
                                        possibleMove[count][0][1] = possibleMove[count - 1][0][1];
                                        possibleMove[count][1][0] = possibleMove[count - 1][1][0];
                                        possibleMove[count][1][1] = possibleMove[count - 1][1][1];
                                    }
                                }
                            }
                        }
                    } else {
                        // A one-step path ends here; only the start is carried into the next row.
                        count++;

                        possibleMove[count][0][0] = possibleMove[count - 1][0][0];
                        possibleMove[count][0][1] = possibleMove[count - 1][0][1];
                    }
                }
            }
        }
        // The result is a fresh array of exactly count rows, because the next call reuses
        // possibleMove while planMove keeps every result in allMoves. With no connected circle,
        // count is 0 and the array is empty.
        int[][][] movesToReturn = new int[count][4][2];
        for (int a = 0; a < count; a++) {
            for (int b = 0; b < 4; b++) {
                movesToReturn[a][b][0] = possibleMove[a][b][0];
                movesToReturn[a][b][1] = possibleMove[a][b][1];
            }
        }
        return movesToReturn;
    }

    //Determines the best set of moves
    int[][] planMove(int currentPlayer) {
        // Returns an 8 by 2 plan: rows 0 to 3 are the first path, a start and up to 3 steps, and
        // rows 4 to 7 are the second. Unused rows stay (0, 0), and with no candidates the whole
        // plan is zeros.
        areBadPiecesNeeded = false;
        // setThreats must run before scoring, since evaluateMove compares threat values.
        this.setThreats();
        pieces = this.selectPieces(currentPlayer);
        int counter = 0, l, k, score, temp;
        int[][] moves = new int[8][2];
        // selectPieces fills rows from index 0 without gaps, so counting non-zero kinds gives the
        // number of candidates.
        for (k = 0; k < GAME_PIECES; k++) {
            if (pieces[k][0] != 0) {
                counter++;
            }
        }
        int chosenPieces = counter;
        if (chosenPieces == 0) {
            return moves;
        }
        // A goal stack reaches the candidates only through selectPieces' second pass, and its
        // presence turns on the 3000-point term in evaluateMove.
        for (l = 0; l < chosenPieces; l++) {
            if (board[pieces[l][1]][pieces[l][2]].distance[currentPlayer] == 0) {
                if (board[pieces[l][1]][pieces[l][2]].full) {
                    areBadPiecesNeeded = true;
                }
            }
        }
        // A hidden candidate, kind 2, moves by its own hiddenMoves. A negative budget, as an empty
        // circle's -1 would be, is treated as 1.
        for (l = 0; l < chosenPieces; l++) {
            if (pieces[l][0] == 2) {
                limit[l] = board[pieces[l][1]][pieces[l][2]].hiddenMoves;
            } else {
                limit[l] = board[pieces[l][1]][pieces[l][2]].moves;
            }
            if (limit[l] < 0) {
                limit[l] = 1;
            }
            allMoves[l] = generateMoves(currentPlayer, pieces[l][1], pieces[l][2], limit[l]);
        }
        // With one candidate, the path with the highest single score wins, and among equal scores
        // the first one found.
        if (chosenPieces == 1) {
            counter = 0;
            score = this.evaluateMove(currentPlayer, allMoves[0][0], limit[0]);
            for (k = 1; k < allMoves[0].length; k++) {
                temp = this.evaluateMove(currentPlayer, allMoves[0][k], limit[0]);
                if (temp > score) {
                    score = temp;
                    counter = k;
                }
            }
            for (int b = 0; b < 4; b++) {
                moves[b][0] = allMoves[0][counter][b][0];
                moves[b][1] = allMoves[0][counter][b][1];
            }
        } else {
            // The first pair is copied into moves and its score is the bar to beat; only a pair
            // scoring strictly higher replaces it.
            score = this.evaluateMove(currentPlayer, allMoves[0][0], limit[0], allMoves[1][0], limit[1]);
            for (int b = 0; b < 4; b++) {
                moves[b][0] = allMoves[0][0][b][0];
                moves[b][1] = allMoves[0][0][b][1];
                moves[b + 4][0] = allMoves[1][0][b][0];
                moves[b + 4][1] = allMoves[1][0][b][1];
            }
            // Ordered pairs (l, d) are scored, so each pair is tried in both orders. l must be a
            // top piece, and d is either another top piece or the hidden piece under l, so a
            // hidden piece is always placed second in the plan, behind the piece above it.
            for (l = 0; l < chosenPieces; l++) {
                for (k = 0; k < allMoves[l].length; k++) {
                    for (int d = 0; d < chosenPieces; d++) {
                        if (d != l && pieces[l][0] == 1) {
                            if (pieces[d][0] == 1 || (pieces[l][1] == pieces[d][1] && pieces[l][2] == pieces[d][2])) {
                                for (int r = 0; r < allMoves[d].length; r++) {
                                    temp = this.evaluateMove(currentPlayer, allMoves[l][k], limit[l], allMoves[d][r], limit[d]);
                                    if (temp > score) {
                                        score = temp;

                                        for (int b = 0; b < 4; b++) {
                                            moves[b][0] = allMoves[l][k][b][0];
                                            moves[b][1] = allMoves[l][k][b][1];
                                            moves[b + 4][0] = allMoves[d][r][b][0];
                                            moves[b + 4][1] = allMoves[d][r][b][1];
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return moves;
    }

    //Determines the best set of moves on the easy difficulty
    int[][] planEasyMove(int currentPlayer) {
        // Same steps as planMove, except that pairs are scored by evaluateEasyMove; a single
        // candidate still uses evaluateMove.
        areBadPiecesNeeded = false;
        this.setThreats();
        pieces = this.selectPieces(currentPlayer);
        int counter = 0, l, k, score, temp;
        int[][] moves = new int[8][2];
        for (k = 0; k < GAME_PIECES; k++) {
            if (pieces[k][0] != 0) {
                counter++;
            }
        }
        int chosenPieces = counter;
        if (chosenPieces == 0) {
            return moves;
        }
        for (l = 0; l < chosenPieces; l++) {
            if (board[pieces[l][1]][pieces[l][2]].distance[currentPlayer] == 0) {
                if (board[pieces[l][1]][pieces[l][2]].full) {
                    areBadPiecesNeeded = true;
                }
            }
        }
        for (l = 0; l < chosenPieces; l++) {
            if (pieces[l][0] == 2) {
                limit[l] = board[pieces[l][1]][pieces[l][2]].hiddenMoves;
            } else {
                limit[l] = board[pieces[l][1]][pieces[l][2]].moves;
            }
            if (limit[l] < 0) {
                limit[l] = 1;
            }
            allMoves[l] = generateMoves(currentPlayer, pieces[l][1], pieces[l][2], limit[l]);
        }
        if (chosenPieces == 1) {
            counter = 0;
            score = this.evaluateMove(currentPlayer, allMoves[0][0], limit[0]);
            for (k = 1; k < allMoves[0].length; k++) {
                temp = this.evaluateMove(currentPlayer, allMoves[0][k], limit[0]);
                if (temp > score) {
                    score = temp;
                    counter = k;
                }
            }
            for (int b = 0; b < 4; b++) {
                moves[b][0] = allMoves[0][counter][b][0];
                moves[b][1] = allMoves[0][counter][b][1];
            }
        } else {
            // Because evaluateEasyMove adds random noise, the first pair's score is only a
            // starting bar and repeated calls on the same board may keep different pairs.
            score = this.evaluateEasyMove(currentPlayer, allMoves[0][0], limit[0], allMoves[1][0], limit[1]);
            for (int b = 0; b < 4; b++) {
                moves[b][0] = allMoves[0][0][b][0];
                moves[b][1] = allMoves[0][0][b][1];
                moves[b + 4][0] = allMoves[1][0][b][0];
                moves[b + 4][1] = allMoves[1][0][b][1];
            }
            for (l = 0; l < chosenPieces; l++) {
                for (k = 0; k < allMoves[l].length; k++) {
                    for (int d = 0; d < chosenPieces; d++) {
                        if (d != l && pieces[l][0] == 1) {
                            if (pieces[d][0] == 1 || (pieces[l][1] == pieces[d][1] && pieces[l][2] == pieces[d][2])) {
                                for (int r = 0; r < allMoves[d].length; r++) {
                                    temp = this.evaluateEasyMove(currentPlayer, allMoves[l][k], limit[l], allMoves[d][r], limit[d]);
                                    if (temp > score) {
                                        score = temp;
                                        for (int b = 0; b < 4; b++) {
                                            moves[b][0] = allMoves[l][k][b][0];
                                            moves[b][1] = allMoves[l][k][b][1];

                                            moves[b + 4][0] = allMoves[d][r][b][0];
                                            moves[b + 4][1] = allMoves[d][r][b][1];
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return moves;
    }

    //Determines the threat level of each player
    private void setThreats() {
        // Adds up, per player color, a value for every circle that player occupies. On a goal it
        // is 20, plus 40 for a stack; off a goal it is 15 - 2 * distance, plus 20 - 2 * distance
        // for a stack. A stack at distance 3 adds 9 + 14 = 23, and a single at distance 8
        // subtracts 1.
        int n, r, c;
        // Only entries 1 to PLAYERS are reset; entry 0 never changes, since empty circles are
        // skipped below.
        for (int k = 1; k < PLAYERS + 1; k++) {
            threat[k] = 0;
        }
        for (n = 0; n < BOARD_SIZE; n++) {
            if (n == 0) {
                r = 0;
                c = 0;
            } else if (n < POSITIONS + 1) {
                r = 1;
                c = n - 1;
            } else if (n < (POSITIONS * 3 + 1)) {
                r = 2;
                c = n - 7;
            } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES)) {
                r = 3;
                c = n - (POSITIONS * 3 + 1) + homeStart[1];
            } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 2)) {
                r = 3;
                c = n - (POSITIONS * 3 + 1 + GAME_PIECES) + homeStart[2];
            } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 3)) {
                r = 3;
                c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 2) + homeStart[3];
            } else {
                r = 3;
                c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 3) + homeStart[4];
            }
            if (board[r][c].color != 0) {
                int dist = board[r][c].distance[board[r][c].color];
                if (dist == 0) {
                    threat[board[r][c].color] += 20;
                    if (board[r][c].full) {
                        threat[board[r][c].color] += 40;
                    }
                } else {
                    threat[board[r][c].color] += 15 - dist * 2;
                    if (board[r][c].full) {
                        threat[board[r][c].color] += 20 - dist * 2;
                    }
                }
            }
        }
    }

    //Selects the pieces that should be evaluated
    private int[][] selectPieces(int player) {
        // Candidate pieces for player, as rows of [kind, level, position]. Kind 1 is a top piece
        // and kind 2 is the hidden piece under it, listed right after it. Stacks already on a goal
        // are skipped at first and are added only if fewer than two candidates were found. Each
        // of player's pieces yields at most one row, so GAME_PIECES rows are enough.
        int n, r, c, counter = 0;
        int[][] piecesToMove = new int[GAME_PIECES][3];
        for (n = 0; n < BOARD_SIZE; n++) {
            if (n == 0) {
                r = 0;
                c = 0;
            } else if (n < POSITIONS + 1) {
                r = 1;
                c = n - 1;
            } else if (n < (POSITIONS * 3 + 1)) {
                r = 2;
                c = n - 7;
            } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES)) {
                r = 3;
                c = n - (POSITIONS * 3 + 1) + homeStart[1];
            } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 2)) {
                r = 3;
                c = n - (POSITIONS * 3 + 1 + GAME_PIECES) + homeStart[2];
            } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 3)) {
                r = 3;
                c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 2) + homeStart[3];
            } else {
                r = 3;
                c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 3) + homeStart[4];
            }
            // Only top pieces with steps left qualify, and a stack already on a goal is held back
            // for the second pass.
            if (board[r][c].color == player && board[r][c].moves > 0) {
                if (board[r][c].distance[player] == 0) {
                    if (board[r][c].full) {
                        continue;
                    }
                }
                piecesToMove[counter][0] = 1;
                piecesToMove[counter][1] = r;
                piecesToMove[counter][2] = c;
                counter++;
                // The hidden piece gets its own row right after its top piece, but only when it
                // has steps of its own.
                if (board[r][c].full && board[r][c].hiddenMoves > 0) {
                    piecesToMove[counter][0] = 2;
                    piecesToMove[counter][1] = r;
                    piecesToMove[counter][2] = c;
                    counter++;
                }
            }
        }
        // With fewer than two candidates there is no pair to plan, so goal stacks with steps left
        // are added, together with their hidden pieces.
        if (counter < 2) {
            for (n = 0; n < BOARD_SIZE; n++) {
                if (n == 0) {
                    r = 0;
                    c = 0;
                } else if (n < POSITIONS + 1) {
                    r = 1;
                    c = n - 1;
                } else if (n < (POSITIONS * 3 + 1)) {
                    r = 2;
                    c = n - 7;
                } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES)) {
                    r = 3;
                    c = n - (POSITIONS * 3 + 1) + homeStart[1];
                } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 2)) {
                    r = 3;
                    c = n - (POSITIONS * 3 + 1 + GAME_PIECES) + homeStart[2];
                } else if (n < (POSITIONS * 3 + 1 + GAME_PIECES * 3)) {
                    r = 3;
                    c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 2) + homeStart[3];
                } else {
                    r = 3;
                    c = n - (POSITIONS * 3 + 1 + GAME_PIECES * 3) + homeStart[4];
                }
                if (board[r][c].color == player && board[r][c].distance[player] == 0) {
                    if (board[r][c].full && board[r][c].moves > 0) {
                        piecesToMove[counter][0] = 1;
                        piecesToMove[counter][1] = r;
                        piecesToMove[counter][2] = c;
                        counter++;
                        if (board[r][c].full && board[r][c].hiddenMoves > 0) {
                            piecesToMove[counter][0] = 2;
                            piecesToMove[counter][1] = r;
                            piecesToMove[counter][2] = c;
                            counter++;
                        }
                    }
                }
            }
        }
        return piecesToMove;
    }
}
