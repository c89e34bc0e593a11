/*
 * Draws a two-player snakes-and-ladders game as one custom Android view and runs its turns.
 * initBoard lays out 100 numbered cells in a serpentine 10×10 grid, marks the snake and ladder
 * cells, builds the paints and dice images, and starts a redraw loop. That loop invalidates the
 * view about every 100 ms, so onDraw repaints the board, pieces, dice and win box from the shared
 * fields. Turns are a state machine in advanceTurn, stepped one state per delayed TurnHandler
 * message, and a tap on the dice circle in onTouchEvent starts each player's turn. turnState,
 * diceValue, the two position indices and inputEnabled are written by the turn steps and the touch
 * handler and read by onDraw.
 */
package com.misarex.kingludo4.master.ludogame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Positions are indices into cells, 0 to 99, and index i carries cell number i + 1. All
 * coordinates are multiples of cellWidth and cellHeight: the board uses columns 0–9 and rows 2–11,
 * and the player panel with the dice button spans rows 12–14.
 */
public class TwoPlayerView extends View {

    Paint gridPaint;
    Paint yellowStrokePaint;
    Paint redStrokePaint;
    Paint yellowFillPaint;
    Paint mintPaint;
    Paint blackStrokePaint;
    Paint textPaint;
    Paint labelPaint;
    Paint greenPaint;
    Paint ladderStartPaint;
    Paint pathOutlinePaint;
    Paint pathPaint;
    Paint pathEdgePaint;
    Paint accentPaint;
    Paint lightCellPaint;
    Paint darkCellPaint;
    Paint yellowPiecePaint;
    Paint redPiecePaint;
    Paint blackPaint;
    Paint goldPaint;

    /**
     * Rebuilt for each ladder in onDraw: curvePath holds the thick ladder body with its end
     * markers, and curveGuidePath holds the same curve drawn as a thin line on top.
     */
    Path curvePath;
    Path curveGuidePath;
    /**
     * The ladder or snake path the moving piece just hit, as cell indices; only its last entry is
     * used, as the cell the piece jumps to.
     */
    ArrayList<Integer> moveTrail;
    /**
     * Holds 100 cells in number order, so a position index and a list index are the same thing.
     */
    public ArrayList<BoardCell> cells;

    /**
     * Player one's position as an index into cells; 0 is cell 1, and reaching 99, cell 100, wins.
     */
    Integer playerOneIndex = 0;
    /**
     * Position of the moving player when the turn began. It refuses a roll that would pass index
     * 99 and, in onDraw, places the destination highlight, which stays put while the piece walks.
     */
    Integer turnStartIndex = 0;
    Integer playerTwoIndex = 0;

    /**
     * Steps walked so far in the current move; the walk ends on the step where it already equals
     * diceValue − 1.
     */
    Integer moveCount = 0;
    Integer trailIndex = 0;

    /**
     * rollCount counts the faces shown so far in this turn's roll animation, and rollTotal is how
     * many to show; the last face shown becomes the roll.
     */
    Integer rollCount = 0;
    Integer rollTotal = 0;
    /**
     * Current die face, 1 to 6, and the key into diceDrawables; it starts at 1 so the first draw
     * has an image.
     */
    Integer diceValue = 1;

    /**
     * Delays in milliseconds: redrawDelay paces the redraw loop, rollDelay the changing dice
     * faces, moveDelay each one-cell step and jump, and turnDelay the pauses between phases and
     * the retry while the activity isn't running.
     */
    long redrawDelay = 100;
    long moveDelay = 200;
    long turnDelay = 300;
    long rollDelay = 180;
    long winDelay = 1200;

    /**
     * One grid unit, computed in initBoard from the display as height / 18 and width / 11.
     */
    float cellHeight = 0;
    float cellWidth = 0;

    /**
     * Chooses which panel icon gets the black ring; it is set when player two's turn is set up and
     * cleared when that turn ends.
     */
    boolean playerTwoActive = false;

    int blinkState = 0; //to define blink state of the dice

    /**
     * Keyed by face value 1–6; all six images share the same bounds, centred on the dice button.
     */
    HashMap<Integer, Drawable> diceDrawables = new HashMap<Integer, Drawable>();

    /**
     * True while a tap may start a turn. A tap's ACTION_UP clears it, and it is set again when a
     * turn stops to wait for the next tap or the game ends. onDraw blinks the button while it is
     * true, and shows a steady button with the destination highlight while it is false.
     */
    Boolean inputEnabled = true;
    /**
     * Set by a winning step; onDraw then shows the win box, and the next touch resets the game.
     * player1Won chooses which player the box names.
     */
    Boolean gameOver = false;
    Boolean player1Won = false;

    private Context context;

    /**
     * Handler() binds to the looper of the thread that builds the view, which for a view is the UI
     * thread, so advanceTurn and invalidate run on the same thread as touches and onDraw.
     */
    private TurnHandler turnHandler = new TurnHandler();
    private RedrawHandler redrawHandler = new RedrawHandler();

    /**
     * Each of the three constructors stores context before initBoard, which reads resources and
     * the display size through it.
     */
    public TwoPlayerView(Context context) {
        super(context);
        this.context = context;
        initBoard();
    }

    public TwoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initBoard();
    }

    public TwoPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initBoard();
    }

    /**
     * Each call cancels any pending redraw before posting a new one, so at most one redraw is ever
     * queued.
     */
    private void scheduleRedraw() {
        redrawHandler.schedule(redrawDelay);
    }

    // Closing the screen ends the redraw loop and drops any turn step still queued.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        redrawHandler.removeMessages(0);
        turnHandler.removeMessages(0);
    }

    /**
     * Repaints, then re-posts itself, so once initBoard starts it the view is invalidated about
     * every redrawDelay ms until it is detached. This steady repaint is also what makes the dice
     * button blink.
     */
    class RedrawHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            TwoPlayerView.this.invalidate();
            TwoPlayerView.this.scheduleRedraw();
        }

        /**
         * Message 0 is the only kind posted. Removing it first means a later schedule replaces a
         * pending one instead of adding another.
         */
        public void schedule(long delay) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delay);
        }
    }

    /**
     * Drives the turn state machine. Each delivered message runs one advanceTurn step, and that
     * step either picks the next delay by calling schedule or ends the chain by not calling it.
     */
    class TurnHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            TwoPlayerView.this.advanceTurn();
        }

        /**
         * Because the pending step is removed first, when one step calls this twice only the later
         * delay takes effect.
         */
        public void schedule(long delay) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delay);
        }
    }

    /**
     * Turn phase. 0 starts player one's turn, 1 rolls, 2 walks, 3 applies a ladder or snake, and 4
     * hands over to player two. 5, 6 and 7 repeat roll, walk and ladder or snake for player two,
     * then return to 0.
     */
    public Integer turnState = 0;

    /**
     * Runs one phase and, unless the turn must wait for a tap, schedules the next. A tap calls it
     * at state 0 or 5, and states 0–3 and 5–7 then chain through TurnHandler. For example, a tap
     * at state 0 runs four rolls in 1, one step per cell in 2, then 3 and 4; state 4 sets
     * turnState 5 and waits.
     */
    private void advanceTurn() {
        // While the activity isn't running the chain waits here, retried until it resumes.
        if (!TwoPlayerGameActivity.running) {
            turnHandler.schedule(turnDelay);
            return;
        }

        switch (turnState) {
            case 0:
                //begin p1's turn
                rollTotal = 4;
                // Fixes player one's start cell for the whole turn, since playerOneIndex changes
                // step by step below.
                turnStartIndex = playerOneIndex;
                turnState = 1;
                rollCount = 0;
                playerTwoActive = false;
                turnHandler.schedule(turnDelay);
                break;
            case 1:
                // Each pass shows a new face and reschedules after rollDelay; with rollTotal 4,
                // four faces appear before the walk starts.
                if (rollCount < rollTotal) {
                    rollCount++;
                    Random r = new Random();

                    int face;
                    // Redraws until the face differs from the one on screen, so every roll step
                    // visibly changes the dice; the face left after the last pass is the move.
                    do {
                        face = r.nextInt(6) + 1;
                    } while (face == diceValue);

                    diceValue = face;
                    if (rollCount == 1) {
                        // The sound call runs on the first face only, not on every change.
                        SoundHelper.soundPlayer.play(1, 1, false);
                    }
                    turnHandler.schedule(rollDelay);
                } else {
                    if (rollCount == 1) {
                        SoundHelper.soundPlayer.play(1, 1, false);
                    }
                    // Resets the step count so the walk in state 2 counts from zero.
                    moveCount = 0;
                    turnState = 2;
                    turnHandler.schedule(turnDelay);
                }
                break;
            case 2:
                // A roll that would pass index 99 is forfeited: the piece stays and the turn goes
                // straight to the handover. For example, start index 96 with a 5 gives 101, so the
                // piece does not move.
                if (turnStartIndex + diceValue > 99) {
                    turnState = 4;
                    turnHandler.schedule(moveDelay);
                    return;
                }

                // One cell per message, so the piece visibly walks; the step is taken before the
                // count is checked.
                playerOneIndex++;
                // With diceValue 3, steps 1 and 2 raise moveCount to 1 and 2, and step 3 finds 2 <
                // 2 false and switches to state 3, so exactly three cells are walked.
                if (moveCount < (diceValue - 1)) {
                    moveCount++;
                    SoundHelper.soundPlayer.play(3, 1, false);
                } else {
                    SoundHelper.soundPlayer.play(3, 1, false);
                    turnState = 3;
                }
                turnHandler.schedule(moveDelay);

                // Moves past 99 are refused above, so index 99 is reached only on the last step of
                // an exact roll. The state 3 step already scheduled then finds cell 100 and stops
                // the chain.
                if (playerOneIndex >= 99) {
                    gameOver = true;
                    player1Won = true;
                    inputEnabled = true;
                }
                break;
            case 3:
                // Checks the cell the walk ended on. Landing on cell 100 returns without
                // scheduling, which is what halts play after a win.
                BoardCell landing = cells.get(playerOneIndex);
                moveTrail = null;
                if (landing.getNumber() == 100) {
                    return;
                }

                // A cell flagged as both a ladder and a snake follows its ladder path.
                if (landing.isLadder()) {
                    moveTrail = landing.getLadderPath();
                } else if (landing.isSnake()) {
                    moveTrail = landing.getSnakePath();
                }

                // The piece jumps straight to the last cell of the path instead of walking it.
                if (moveTrail != null) {
                    trailIndex = moveTrail.size() - 1;
                    playerOneIndex = moveTrail.get(trailIndex);
                    if (trailIndex <= moveTrail.size() - 1) {
                        trailIndex++;
                        turnHandler.schedule(moveDelay);
                    }
                    SoundHelper.soundPlayer.play(4, 1, false);
                }
                // This schedule replaces the moveDelay one posted above. After a jump the handover
                // follows after turnDelay, and the destination is not checked again for player
                // one.
                turnState = 4;
                turnHandler.schedule(turnDelay);
                break;
            case 4:
                // Posts no next step: the chain stops here, and player two's turn begins only when
                // a tap reaches onTouchEvent, which calls advanceTurn at state 5.
                rollTotal = 4;
                turnStartIndex = playerTwoIndex;
                turnState = 5;
                rollCount = 0;
                playerTwoActive = true;
                synchronized (inputEnabled) {
                    inputEnabled = true;
                }
                break;

            // Player two

            case 5:
                // Same roll animation as state 1, for player two.
                if (rollCount < rollTotal) {
                    rollCount++;
                    Random r = new Random();

                    int face;
                    do {
                        face = r.nextInt(6) + 1;
                    } while (face == diceValue);

                    diceValue = face;
                    if (rollCount == 1) {
                        SoundHelper.soundPlayer.play(1, 1, false);
                    }
                    turnHandler.schedule(rollDelay);
                } else {
                    if (rollCount == 1) {
                        SoundHelper.soundPlayer.play(1, 1, false);
                    }
                    moveCount = 0;
                    turnState = 6;
                    turnHandler.schedule(turnDelay);
                }
                break;
            case 6:
                // For player two an overshoot ends the turn at once, with no delay. Input comes
                // back, the ring moves to player one, and the next tap starts state 0.
                if (turnStartIndex + diceValue > 99) {
                    synchronized (inputEnabled) {
                        inputEnabled = true;
                    }

                    playerTwoActive = false;
                    turnState = 0;
                    return;
                }

                // Same step and count as state 2; a diceValue of 4 walks four cells.
                playerTwoIndex++;
                if (moveCount < (diceValue - 1)) {
                    moveCount++;
                    SoundHelper.soundPlayer.play(3, 1, false);
                } else {
                    SoundHelper.soundPlayer.play(3, 1, false);
                    turnState = 7;
                }
                turnHandler.schedule(moveDelay);

                // Player two wins on reaching index 99, and player1Won false makes the win box
                // name Player 2.
                if (playerTwoIndex >= 99) {
                    gameOver = true;
                    player1Won = false;
                    inputEnabled = true;
                }
                break;
            case 7:
                // As in state 3, landing on cell 100 ends the chain.
                BoardCell landingTwo = cells.get(playerTwoIndex);
                moveTrail = null;
                if (landingTwo.getNumber() == 100) {
                    return;
                }

                if (landingTwo.isLadder()) {
                    moveTrail = landingTwo.getLadderPath();
                } else if (landingTwo.isSnake()) {
                    moveTrail = landingTwo.getSnakePath();
                }

                // After a jump turnState stays 7, so the step posted with moveDelay runs this case
                // again on the destination. The turn ends there if that cell has no ladder or
                // snake, and otherwise the piece jumps again.
                if (moveTrail != null) {
                    trailIndex = moveTrail.size() - 1;
                    playerTwoIndex = moveTrail.get(trailIndex);
                    if (trailIndex <= moveTrail.size() - 1) {
                        trailIndex++;
                        turnHandler.schedule(moveDelay);
                    } else {
                        synchronized (inputEnabled) {
                            inputEnabled = true;
                        }

                        playerTwoActive = false;
                        turnState = 0;
                    }

                    SoundHelper.soundPlayer.play(4, 1, false);
                } else {
                    // No ladder or snake here, so player two's turn ends and the next tap starts
                    // player one's.
                    synchronized (inputEnabled) {
                        inputEnabled = true;
                    }

                    playerTwoActive = false;
                    turnState = 0;
                }
                break;

        }
    }

    // Initialize the board
    public void initBoard() {
        //get display dimensions
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Sizes come from the whole display, not from the view's own measured size, so the layout
        // assumes the view fills the screen.
        float height = metrics.heightPixels;
        float width = metrics.widthPixels;
        // Divides the height into 18 units: the board uses rows 2–11 and the panel rows 12–14. A
        // 1920-pixel-high display gives cells 106.67 pixels high.
        cellHeight = height / 18;

        //set cell width and height
        cellWidth = width / 11;

        // Stroke width and text size for the cell numbers and the win text, read from dimension
        // resources.
        float strokeWidth = getResources().getDimension(R.dimen.snk_lad_stroke_width);
        int labelSize = getResources().getDimensionPixelSize(R.dimen.snk_lad_number_size);

        // Paths for the curved connections
        curvePath = new Path();
        curveGuidePath = new Path();

        // Initialize the cells
        cells = new ArrayList<BoardCell>();
        Integer sequence = 1;
        // Ten loops of ten cells alternate left-to-right and right-to-left, from row 11 up to row
        // 2, while sequence rises by one along the whole order. So index 0 is number 1 at column
        // 0, row 11, and index 10 is number 11 at column 9, row 10.
        for (int i = 0; i < 10; i++) {
            cells.add(new BoardCell(i, 11, sequence));
            sequence++;
        }
        for (int i = 9; i >= 0; i--) {
            cells.add(new BoardCell(i, 10, sequence));
            sequence++;
        }
        for (int i = 0; i < 10; i++) {
            cells.add(new BoardCell(i, 9, sequence));
            sequence++;
        }
        for (int i = 9; i >= 0; i--) {
            cells.add(new BoardCell(i, 8, sequence));
            sequence++;
        }
        for (int i = 0; i < 10; i++) {
            cells.add(new BoardCell(i, 7, sequence));
            sequence++;
        }
        for (int i = 9; i >= 0; i--) {
            cells.add(new BoardCell(i, 6, sequence));
            sequence++;
        }
        for (int i = 0; i < 10; i++) {
            cells.add(new BoardCell(i, 5, sequence));
            sequence++;
        }
        for (int i = 9; i >= 0; i--) {
            cells.add(new BoardCell(i, 4, sequence));
            sequence++;
        }
        for (int i = 0; i < 10; i++) {
            cells.add(new BoardCell(i, 3, sequence));
            sequence++;
        }
        for (int i = 9; i >= 0; i--) {
            cells.add(new BoardCell(i, 2, sequence));
            sequence++;
        }

        // Initialize the snakes and ladders

        // ladders
        BoardCell l1 = cells.get(98);
        // Index 98 is cell number 99. Each ladder and snake cell gets a flag, a target and a kind,
        // and onDraw and advanceTurn read its path through getLadderPath or getSnakePath.
        l1.setLadder(true);
        l1.setTarget(11);
        l1.setLadderKind(LadderKind.CELL_98);

        BoardCell l2 = cells.get(41);
        l2.setLadder(true);
        l2.setTarget(20);
        l2.setLadderKind(LadderKind.CELL_41);

        BoardCell l3 = cells.get(91);
        l3.setLadder(true);
        l3.setTarget(52);
        l3.setLadderKind(LadderKind.CELL_91);

        BoardCell l4 = cells.get(23);
        l4.setLadder(true);
        l4.setTarget(1);
        l4.setLadderKind(LadderKind.CELL_23);

        BoardCell l5 = cells.get(70);
        l5.setLadder(true);
        l5.setTarget(48);
        l5.setLadderKind(LadderKind.CELL_70);

        BoardCell l6 = cells.get(79);
        l6.setLadder(true);
        l6.setTarget(44);
        l6.setLadderKind(LadderKind.CELL_79);

        BoardCell l7 = cells.get(36);
        l7.setLadder(true);
        l7.setTarget(14);
        l7.setLadderKind(LadderKind.CELL_36);

        // snakes
        BoardCell s1 = cells.get(22);
        // Index 22 is cell number 23; being flagged as a snake, its path is read through
        // getSnakePath.
        s1.setSnake(true);
        s1.setTarget(76);
        s1.setSnakeKind(SnakeKind.CELL_22);

        BoardCell s2 = cells.get(66);
        s2.setSnake(true);
        s2.setTarget(94);
        s2.setSnakeKind(SnakeKind.CELL_66);

        BoardCell s3 = cells.get(32);
        s3.setSnake(true);
        s3.setTarget(53);
        s3.setSnakeKind(SnakeKind.CELL_32);

        BoardCell s4 = cells.get(6);
        s4.setSnake(true);
        s4.setTarget(27);
        s4.setSnakeKind(SnakeKind.CELL_6);

        BoardCell s5 = cells.get(51);
        s5.setSnake(true);
        s5.setTarget(87);
        s5.setSnakeKind(SnakeKind.CELL_51);

        //Initialize the paints
        gridPaint = new Paint();
        // Thin black outline for the grid, panel, pieces and dice button, drawn over their fills.
        gridPaint.setStrokeWidth(1);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.BLACK);
        gridPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        yellowStrokePaint = new Paint();
        yellowStrokePaint.setStrokeWidth(6);
        yellowStrokePaint.setStyle(Paint.Style.STROKE);
        yellowStrokePaint.setColor(Color.YELLOW);
        yellowStrokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        redStrokePaint = new Paint();
        redStrokePaint.setStrokeWidth(6);
        redStrokePaint.setStyle(Paint.Style.STROKE);
        redStrokePaint.setColor(Color.RED);
        redStrokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        lightCellPaint = new Paint();
        lightCellPaint.setStyle(Paint.Style.FILL);
        lightCellPaint.setColor(Color.parseColor("#FCE4EC"));
        lightCellPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        darkCellPaint = new Paint();
        darkCellPaint.setStyle(Paint.Style.FILL);
        darkCellPaint.setColor(Color.parseColor("#F48FB1"));
        darkCellPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Fill-and-stroke pieces, yellow for player one and red for player two. They also paint
        // the panel icons, and the yellow one is one of the two blink colours.
        yellowPiecePaint = new Paint();
        yellowPiecePaint.setStrokeWidth(4);
        yellowPiecePaint.setColor(Color.YELLOW);
        yellowPiecePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        yellowPiecePaint.setTextSize(24);
        yellowPiecePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        redPiecePaint = new Paint();
        redPiecePaint.setStrokeWidth(4);
        redPiecePaint.setColor(Color.RED);
        redPiecePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        redPiecePaint.setTextSize(24);
        redPiecePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Stroked text for the cell numbers and the win box, sized from resources.
        textPaint = new Paint();
        textPaint.setStrokeWidth(strokeWidth);
        textPaint.setColor(Color.parseColor("#424242"));
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextSize(labelSize);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        labelPaint = new Paint();
        labelPaint.setStrokeWidth(3);
        labelPaint.setColor(Color.BLACK);
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setTextSize(20);
        labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);


        // Ladder body layers are drawn in this order: pathOutlinePaint at width 15, this green at
        // 12, pathEdgePaint at 8 and pathPaint at 2. Each is narrower than the last, so each shows
        // as a band around the next.
        greenPaint = new Paint();
        greenPaint.setStrokeWidth(12);
        greenPaint.setColor(Color.parseColor("#8BC34A"));
        greenPaint.setStyle(Paint.Style.STROKE);
        greenPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        ladderStartPaint = new Paint();
        ladderStartPaint.setStrokeWidth(6);
        ladderStartPaint.setColor(Color.RED);
        ladderStartPaint.setStyle(Paint.Style.STROKE);
        ladderStartPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        pathOutlinePaint = new Paint();
        pathOutlinePaint.setStrokeWidth(2);
        pathOutlinePaint.setColor(Color.BLACK);
        pathOutlinePaint.setStyle(Paint.Style.STROKE);
        pathOutlinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        pathPaint = new Paint();
        pathPaint.setStrokeWidth(2);
        pathPaint.setColor(Color.parseColor("#fec611"));
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        pathEdgePaint = new Paint();
        pathEdgePaint.setStrokeWidth(8);
        pathEdgePaint.setColor(Color.parseColor("#ff582d"));
        pathEdgePaint.setStyle(Paint.Style.STROKE);
        pathEdgePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        accentPaint = new Paint();
        accentPaint.setStrokeWidth(6);
        accentPaint.setColor(Color.parseColor("#feca00"));
        accentPaint.setStyle(Paint.Style.FILL);
        accentPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Snake rails and rungs are drawn twice, first with this width-8 black and then with
        // accentPaint at width 6, so a black border shows around the accent colour.
        blackPaint = new Paint();
        blackPaint.setStrokeWidth(8);
        blackPaint.setColor(Color.BLACK);
        blackPaint.setStyle(Paint.Style.FILL);
        blackPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        yellowFillPaint = new Paint();
        yellowFillPaint.setStrokeWidth(6);
        yellowFillPaint.setColor(Color.YELLOW);
        yellowFillPaint.setStyle(Paint.Style.FILL);
        yellowFillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        blackStrokePaint = new Paint();
        blackStrokePaint.setStrokeWidth(6);
        blackStrokePaint.setColor(Color.BLACK);
        blackStrokePaint.setStyle(Paint.Style.STROKE);
        blackStrokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        goldPaint = new Paint();
        goldPaint.setStrokeWidth(4);
        goldPaint.setColor(Color.parseColor("#feca00"));
        goldPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        goldPaint.setTextSize(24);
        goldPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        mintPaint = new Paint();
        mintPaint.setStrokeWidth(4);
        mintPaint.setColor(Color.parseColor("#b6fcd5"));
        mintPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mintPaint.setTextSize(24);
        mintPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // The dice image extends 0.7 cell either side of the button centre, 5 cells across and 13
        // down. A 1080-pixel-wide display gives cellWidth 98.18, so left = (int)(490.91 − 68.73) =
        // 422 and right = 559.
        int diceLeft = (int) ((5 * cellWidth) - ((7 * cellWidth) / 10));
        int diceTop = (int) ((13 * cellHeight) - ((7 * cellHeight) / 10));
        int diceRight = (int) ((5 * cellWidth) + ((7 * cellWidth) / 10));
        int diceBottom = (int) ((13 * cellHeight) + ((7 * cellHeight) / 10));

        Drawable diceDrawable1 = context.getResources().getDrawable(R.drawable.dice1);
        Drawable diceDrawable2 = context.getResources().getDrawable(R.drawable.dice2);
        Drawable diceDrawable3 = context.getResources().getDrawable(R.drawable.dice3);
        Drawable diceDrawable4 = context.getResources().getDrawable(R.drawable.dice4);
        Drawable diceDrawable5 = context.getResources().getDrawable(R.drawable.dice5);
        Drawable diceDrawable6 = context.getResources().getDrawable(R.drawable.dice6);
        // All six faces get the same box, so swapping faces never moves the dice.
        diceDrawable1.setBounds(diceLeft, diceTop, diceRight, diceBottom);
        diceDrawable2.setBounds(diceLeft, diceTop, diceRight, diceBottom);
        diceDrawable3.setBounds(diceLeft, diceTop, diceRight, diceBottom);
        diceDrawable4.setBounds(diceLeft, diceTop, diceRight, diceBottom);
        diceDrawable5.setBounds(diceLeft, diceTop, diceRight, diceBottom);
        diceDrawable6.setBounds(diceLeft, diceTop, diceRight, diceBottom);

        //Save the drawables in a hashmap accessible by face value
        diceDrawables.put(1, diceDrawable1);
        diceDrawables.put(2, diceDrawable2);
        diceDrawables.put(3, diceDrawable3);
        diceDrawables.put(4, diceDrawable4);
        diceDrawables.put(5, diceDrawable5);
        diceDrawables.put(6, diceDrawable6);

        //schedule to redraw screen at regular intervals
        scheduleRedraw();

    }

    // Draw the board with all its contents
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Draw the panel below the board containing the player icons
        canvas.drawRect(0, 12 * cellHeight, 10 * cellWidth, 14 * cellHeight, mintPaint);
        // The fill comes first and the outline second, the order used for every bordered shape
        // here.
        canvas.drawRect(0, 12 * cellHeight, 10 * cellWidth, 14 * cellHeight, gridPaint);

        // Draw the two icons
        canvas.drawCircle(2 * cellWidth, 13 * cellHeight, cellWidth / 2, yellowPiecePaint);
        canvas.drawCircle(8 * cellWidth, 13 * cellHeight, cellWidth / 2, redPiecePaint);
        // Puts the black ring on player two's icon at column 8 once state 4 has run, and on player
        // one's at column 2 otherwise.
        float ringX = playerTwoActive ? 8 * cellWidth : 2 * cellWidth;
        canvas.drawCircle(ringX, 13 * cellHeight, cellWidth / 2, blackStrokePaint);

        // text
        canvas.drawText("P1", 3 * cellWidth, 13 * cellHeight, labelPaint);
        canvas.drawText("P2", 6 * cellWidth + 1 * cellWidth / 4, 13 * cellHeight, labelPaint);

        // Rows run in opposite directions, so index parity gives a checkerboard: index 0 at column
        // 0, row 11 is light and index 19 directly above it is dark.
        for (Integer cellIndex = 0; cellIndex < cells.size(); cellIndex++) {
            BoardCell cell = cells.get(cellIndex);

            // Set background color to alternate
            Paint bgPaint = ((cellIndex % 2) == 0 ? lightCellPaint : darkCellPaint);

            // Draw the cell background with the correct color
            canvas.drawRect(cell.getColumn() * cellWidth, cell.getRow() * cellHeight, cell.getColumn() * cellWidth + cellWidth, cell.getRow() * cellHeight + cellHeight, bgPaint);

            // Draw the cell border
            canvas.drawRect(cell.getColumn() * cellWidth, cell.getRow() * cellHeight, cell.getColumn() * cellWidth + cellWidth, cell.getRow() * cellHeight + cellHeight, gridPaint);

            // The number starts a quarter cell in, with its baseline at the cell's mid-height.
            canvas.drawText(cell.getNumber().toString(),
                    (cell.getColumn() * cellWidth) + (cellWidth / 4),
                    (cell.getRow() * cellHeight) + (cellHeight / 2),
                    textPaint
            );
        }

        // Draw the ladders and snakes after the grid, to be able to place them above
        // handle ladders
        for (BoardCell ladder : cells)
        {
            // Only cells with a non-null ladder path draw a ladder. Both curves are reset per
            // ladder so separate ladders don't join into one path.
            ArrayList<Integer> ladderCells = ladder.getLadderPath();
            if (ladderCells != null){
                // clear both the curve and the guide curve
                curvePath.reset();
                curveGuidePath.reset();
                // step through the cells three at a time
                for (int j = 0; j < ladderCells.size() - 2; j += 3)
                {
                    // Each group of three path cells forms one cubic segment: cells j and j+1 are
                    // the control points and j+2 the end point. The loop runs only while a full
                    // group remains, so a 7-cell path has groups at 0 and 3 and its seventh cell
                    // adds no segment.
                    BoardCell firstCell = cells.get(ladderCells.get(j));
                    BoardCell firstShiftCell = cells.get(ladderCells.get(j + 1));
                    BoardCell secondShiftCell = cells.get(ladderCells.get(j + 2));

                    // points at three quarters of each cell's width and height
                    float currentX = firstCell.getColumn() * cellWidth + 3 * cellWidth / 4;
                    // Ladder points sit at three quarters of the cell, away from the centre where
                    // the pieces are drawn.
                    float currentY = firstCell.getRow() * cellHeight + 3 * cellHeight / 4;

                    float firstShiftX = firstShiftCell.getColumn() * cellWidth + 3 * cellWidth / 4;
                    float firstShiftY = firstShiftCell.getRow() * cellHeight + 3 * cellHeight / 4;

                    float secondShiftX = secondShiftCell.getColumn() * cellWidth + 3 * cellWidth / 4;
                    float secondShiftY = secondShiftCell.getRow() * cellHeight + 3 * cellHeight / 4;

                    // The very first curve draws in the starting point
                    if (j == 0) {
                        // move to first cell to draw
                        curvePath.moveTo(currentX, currentY);
                        curveGuidePath.moveTo(currentX, currentY);

                        // Mark the starting point with a circle
                        curvePath.addCircle(currentX, currentY, 8, Path.Direction.CW);

                        //draw a short red line at the start
                        canvas.drawLine(currentX - (cellWidth * 1 / 4), currentY - (cellHeight * 1 / 4), currentX, currentY, ladderStartPaint);
                    }

                    // Extend both curves through the next three cells
                    curvePath.cubicTo(currentX, currentY, firstShiftX, firstShiftY, secondShiftX, secondShiftY);
                    curveGuidePath.cubicTo(currentX, currentY, firstShiftX, firstShiftY, secondShiftX, secondShiftY);

                    // Mark the end point
                    if(j == ladderCells.size() - 3){
                        // Adds a radius-1 circle at the final end point; the j test holds only
                        // when the path length is a multiple of three.
                        curvePath.addCircle(secondShiftX, secondShiftY, 1, Path.Direction.CW);
                    }
                }

                // Draw the path with an outline
                pathOutlinePaint.setStrokeWidth(15);
                // The width is set here on every draw to 15, the widest of the four layers, so it
                // frames the rest.
                canvas.drawPath(curvePath, pathOutlinePaint);
                canvas.drawPath(curvePath, greenPaint);
                canvas.drawPath(curvePath, pathEdgePaint);

                // The guide curve
                canvas.drawPath(curveGuidePath, pathPaint);
            }
        }

        //handle snakes
        for(BoardCell snake: cells){
            // Snakes are drawn after ladders, so they lie on top where the two cross.
            ArrayList<Integer> snakeCells = snake.getSnakePath();
            if (snakeCells != null){
                for (int k = 0; k < 2; k++){
                    // First pass in black, second in the accent colour
                    Paint curPaint = null;
                    if(k == 0){
                        curPaint = blackPaint;
                    }
                    else if(k == 1){
                        curPaint = accentPaint;
                    }

                    //First and last cell references
                    BoardCell firstCell = cells.get(snakeCells.get(0));
                    // Only the first and last path cells are used, so a snake is drawn as a
                    // straight band between them whatever cells lie in between.
                    BoardCell lastCell = cells.get(snakeCells.get(snakeCells.size() - 1));

                    // Draw the two side lines
                    canvas.drawLine(firstCell.getColumn() * cellWidth + 3 * cellWidth / 4,
                            firstCell.getRow() * cellHeight + cellHeight / 2,
                            lastCell.getColumn() * cellWidth + 3 * cellWidth / 4,
                            lastCell.getRow() * cellHeight + cellHeight / 2, curPaint);
                    canvas.drawLine(firstCell.getColumn() * cellWidth + cellWidth / 4,
                            firstCell.getRow() * cellHeight + cellHeight / 2,
                            lastCell.getColumn() * cellWidth + cellWidth / 4,
                            lastCell.getRow() * cellHeight + cellHeight / 2, curPaint);

                    // Find the x and y difference
                    float lastCellY = lastCell.getRow() * cellHeight + cellHeight / 2;
                    float firstCellY = firstCell.getRow() * cellHeight + cellHeight / 2;
                    // Both rails run from the first cell's mid-height to the last cell's; the
                    // rungs are spaced by splitting these offsets by the path length.
                    float yDiff = lastCellY - firstCellY;

                    float lastCellX = lastCell.getColumn() * cellWidth + 3 * cellWidth / 4;
                    float firstCellX = firstCell.getColumn() * cellWidth + 3 * cellWidth / 4;
                    float xDiff = lastCellX - firstCellX;

                    // Number of segments between the two ends
                    Integer pieces = snakeCells.size();

                    // Adjust the differences
                    yDiff = yDiff / pieces;
                    // A path of 4 cells gives rungs at p = 1, 2 and 3, one, two and three quarters
                    // of the way from the first cell to the last.
                    xDiff = xDiff / pieces;

                    // Draw the cross lines between the two side lines
                    for (int p = 1; p < pieces; p++){
                        // Rung p runs from the left rail, a quarter of the cell width in, to the
                        // right rail at three quarters, both moved by p times the per-piece
                        // offset.
                        float pieceFirstX = firstCell.getColumn() * cellWidth + 3 * cellWidth / 4;
                        float pieceFirstY = firstCell.getRow() * cellHeight + cellHeight / 2;
                        float pieceLastX = firstCell.getColumn() * cellWidth + cellWidth / 4;
                        float pieceLastY = firstCell.getRow() * cellHeight + cellHeight / 2;

                        float lastXDisp = pieceFirstX + (xDiff * p);
                        float lastYDisp = pieceFirstY + (yDiff * p);

                        float firstYDisp = pieceLastY + (yDiff * p);
                        float firstXDisp = pieceLastX + (xDiff * p);

                        canvas.drawLine(firstXDisp, firstYDisp, lastXDisp, lastYDisp, curPaint);
                    }

                }
            }
        }

        // Draw player one's piece
        BoardCell currentPlayerCell = cells.get(playerOneIndex);
        // Player one's piece sits 5 pixels right of the cell centre and player two's 5 pixels
        // left, so both stay visible when they share a cell.
        canvas.drawCircle(
                currentPlayerCell.getColumn() * cellWidth + cellWidth / 2 + 5,
                currentPlayerCell.getRow() * cellHeight + cellHeight / 2,
                cellWidth / 4,
                yellowPiecePaint
        );

        canvas.drawCircle(
                currentPlayerCell.getColumn() * cellWidth + cellWidth / 2 + 5,
                currentPlayerCell.getRow() * cellHeight + cellHeight / 2,
                cellWidth / 4,
                gridPaint
        );


        // Draw player two's piece
        BoardCell playerTwoCell = cells.get(playerTwoIndex);
        canvas.drawCircle(
                playerTwoCell.getColumn() * cellWidth + cellWidth / 2 - 5,
                playerTwoCell.getRow() * cellHeight + cellHeight / 2,
                cellWidth / 4,
                redPiecePaint
        );

        canvas.drawCircle(
                playerTwoCell.getColumn() * cellWidth + cellWidth / 2 - 5,
                playerTwoCell.getRow() * cellHeight + cellHeight / 2,
                cellWidth / 4,
                gridPaint
        );

        float x = 5 * cellWidth;
        float y = 13 * cellHeight;
        // While input is enabled each repaint flips blinkState, so the button alternates gold and
        // yellow about every redrawDelay ms.
        if(inputEnabled){

            if (blinkState == 0) {
                blinkState = 1;
                canvas.drawCircle(x, y, cellWidth, goldPaint);
            } else {
                blinkState = 0;
                canvas.drawCircle(x, y, cellWidth, yellowPiecePaint);
            }


            canvas.drawCircle(x, y, cellWidth, gridPaint);
            // Drawn after the button circle so the face lies on top.
            diceDrawables.get(diceValue).draw(canvas);
        }else {
            // While a turn runs the button stays gold, and the face changes as the roll animates.
            canvas.drawCircle(x, y, cellWidth, goldPaint);
            canvas.drawCircle(x, y, cellWidth, gridPaint);
            diceDrawables.get(diceValue).draw(canvas);
            // Outlines the cell the roll leads to, so an overshooting roll draws nothing. For
            // example, turnStartIndex 10 (cell 11) with a 4 outlines index 14, cell 15.
            if (turnStartIndex + diceValue <= 99) {
                BoardCell dest = cells.get((turnStartIndex + diceValue));
                float dx = dest.getColumn() * cellWidth;
                float dy = dest.getRow() * cellHeight;
                // States 5–7 belong to player two, so the outline is red then and yellow for
                // player one.
                Paint currentPaint = (this.turnState >= 5) ? redStrokePaint : yellowStrokePaint;
                canvas.drawRect(dx, dy, dx + cellWidth, dy + cellHeight, currentPaint);
            }
        }

        //game over screen
        if(gameOver){
            // Drawn after everything else over columns 3–7 and rows 4–6, so nothing on the board
            // covers it.
            canvas.drawRect(3 * cellWidth, 4 * cellHeight, 7 * cellWidth,
                    6 * cellHeight, yellowFillPaint);
            canvas.drawRect(3 * cellWidth, 4 * cellHeight, 7 * cellWidth,
                    6 * cellHeight, blackStrokePaint);
            canvas.drawText((player1Won ? "Player 1" : "Player 2") + " wins!!",
                    4 * cellWidth - (cellWidth / 4),
                    5 * cellHeight,
                    textPaint
            );

            canvas.drawText("Click to restart.",
                    4 * cellWidth,
                    5 * cellHeight + cellHeight / 2,
                    textPaint
            );
        }
    }

    // On touch: restart after a win, and roll the dice
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit test uses the same centre and radius that onDraw uses for the dice button.
        float touchX = event.getX();
        float touchY = event.getY();
        float x = 5 * cellWidth;
        float y = 13 * cellHeight;
        float r = cellWidth;
        // Returning false while a turn runs means the view doesn't take the gesture, so taps
        // during a turn do nothing.
        if (!inputEnabled){
            return false;
        }

        else{
            // After a win, the first touch event anywhere, even ACTION_DOWN, resets both pieces
            // and the state to 0, while diceValue keeps its last face. A later ACTION_UP inside
            // the dice then starts player one's turn.
            if(gameOver){
                gameOver = false;
                playerOneIndex = 0;
                playerTwoIndex = 0;
                turnStartIndex = 0;
                inputEnabled = true;
                player1Won = false;
                turnState = 0;
            }
            // Check if inside the dice area
            float dx = touchX - x;
            float dy = touchY - y;
            // Squared distance compared with r × r, so touches anywhere on the dice button, drawn
            // with radius cellWidth, count.
            if(dx * dx + dy * dy < r * r){
                // Only ACTION_UP starts a step; DOWN and MOVE are consumed so the view keeps
                // getting the gesture until it lifts.
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        // Block input while the turn runs
                        synchronized (inputEnabled){
                            // Cleared before advanceTurn runs, so another tap can't start a second
                            // step while this turn chains through TurnHandler.
                            inputEnabled = false;
                        }

                        // Trigger next state
                        advanceTurn();
                }
            }
            // Returns true for every event while input is enabled, even outside the dice, which
            // lets the view receive the later MOVE and UP events of the same gesture.
            return true;
        }
    }
}
