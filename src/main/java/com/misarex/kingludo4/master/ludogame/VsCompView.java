/*
 * Runs a two-sided race over a 100-cell board on one custom View: the user plays against a
 * computer-driven token. init lays out the cells in rows that alternate direction, flags some
 * cells with paths that move a token to another cell, prepares paints and dice images, and starts
 * a redraw loop. A touch-up on the dice tray or the user's circle disables input and calls
 * advanceTurn. That state machine rolls, steps and resolves the user's token in states 0-3 and the
 * opponent's in states 4-7; most steps queue the next one through StateHandler. onDraw reads the
 * fields the machine changes (positions, diceValue, turnBase, state, inputEnabled, computerTurn,
 * gameComplete), so each periodic redraw shows the current point of the round.
 */
package com.misarex.kingludo4.master.ludogame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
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

public class VsCompView extends View {

    private Context context;
    /**
     * Holds 100 cells in play order, so index i shows number i+1. playerPosition and compPosition
     * are indexes into this list.
     */
    public ArrayList<BoardCell> tiles;

    Paint borderPaint;
    Paint highlightPaint;
    Paint compHighlightPaint;
    Paint mintFill;
    Paint outlinePaint;
    Paint textPaint;
    Paint labelPaint;
    Paint pathPaint;
    Paint pathStartPaint;

    Paint pathShadowPaint;
    Paint pathLinePaint;
    Paint pathAccentPaint;
    Paint goldFill;
    Paint ladderPaint;
    Paint ladderShadowPaint;
    Paint diceTrayPaint;
    /**
     * Index of the user's token in tiles, from 0 to 99. Reaching 99 wins, and the overshoot check
     * in advanceTurn keeps a normal move from going past it.
     */
    Integer playerPosition = 0;
    /**
     * Position of the side that is rolling, taken when its roll starts. The overshoot test
     * (turnBase + diceValue > 99) and the highlighted target cell in onDraw both use it.
     */
    Integer turnBase = 0;
    Integer compPosition = 0;
    /**
     * Cell size comes from the display metrics, not from the view's measured size, so every
     * coordinate in this view is in screen pixels.
     */
    float cellWidth = 0;
    float cellHeight = 0;
    Path path;
    Path innerPath;
    /**
     * Path of the cell a token last landed on, or null. Only its last entry moves the token.
     */
    ArrayList<Integer> pathIndices;
    /**
     * Counts the steps already taken in the current move. The move ends on the step where it
     * equals diceValue - 1.
     */
    Integer stepCount = 0;
    Integer pathIndex = 0;
    /**
     * Counts face changes in the current roll, up to rolls.
     */
    Integer rollCount = 0;
    Integer rolls = 0;
    /**
     * Current face, 1-6. It is the key into diceDrawables, and after the last face change it is
     * the roll's result.
     */
    Integer diceValue = 1;
    /**
     * All delays are milliseconds passed to sendMessageDelayed: tickDelay paces redraws, stepDelay
     * each token step, phaseDelay the gap between phases, rollDelay each face change, and
     * computerDelay the pause before the opponent rolls.
     */
    long tickDelay = 100;
    long stepDelay = 200;
    long phaseDelay = 300;
    long rollDelay = 180;
    long computerDelay = 800;

    /**
     * Chooses which player circle gets the outline in onDraw. It is set in state 4 and cleared in
     * state 7.
     */
    boolean computerTurn = false;
    /**
     * Flips on every redraw while input is enabled, so the tray alternates between two fills at
     * the tick rate.
     */
    int blinkState = 0;
    /**
     * Created with the view, so it posts to the Looper of the thread that builds the view. Touch
     * handling and the queued steps therefore run advanceTurn one at a time, never in parallel.
     */
    private StateHandler stateHandler = new StateHandler();
    HashMap<Integer, Drawable> diceDrawables = new HashMap<>();
    /**
     * True while the view waits for a touch. onTouchEvent ignores touches when it is false, and
     * onDraw switches between the blinking tray and the rolling tray with its target highlight.
     */
    Boolean inputEnabled = true;
    /**
     * Set when either token reaches index 99. It shows the overlay, and the next touch resets both
     * tokens.
     */
    Boolean gameComplete = false;
    Boolean playerWon = false;
    private TickHandler tickHandler = new TickHandler();
    /**
     * Step of the round that the next advanceTurn call runs: 0-3 belong to the user and 4-7 to the
     * opponent. onDraw uses it to colour the target highlight.
     */
    public Integer state = 0;

    public VsCompView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public VsCompView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public VsCompView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();

    }

    /**
     * Starts the redraw loop, which runs until the view is detached. Each tick invalidates and
     * schedules the next one.
     */
    private void startTick() {
        tickHandler.schedule(tickDelay);
    }

    // Closing the screen ends the redraw loop and drops any step of the round still queued.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both handlers only ever post what 0, so removing that code empties each queue.
        tickHandler.removeMessages(0);
        stateHandler.removeMessages(0);
    }

    /**
     * Runs one step of the round per call. The first call comes from onTouchEvent with state 0,
     * and later calls come from StateHandler. Each case updates the shared fields and usually sets
     * the next state and schedules the following call.
     */
    private void advanceTurn() {
        // Steps that arrive while the activity is not running wait, retried until it resumes.
        if (!VsCompGameActivity.running) {
            stateHandler.schedule(phaseDelay);
            return;
        }

            switch (state) {
                case 0: // Player dice roll tick — start rolling
                    // A roll is four face changes, one every rollDelay; the last face drawn is the
                    // result.
                    rolls = 4;
                    turnBase = playerPosition;
                    state = 1;
                    rollCount = 0;
                    computerTurn = false;
                    stateHandler.schedule(phaseDelay);
                    break;

                case 1: // Player dice roll tick — update dice face
                    if (rollCount < rolls) {
                        rollCount++;
                        // Pick a random different face
                        Random rng = new Random();
                        Integer nextVal;
                        do {
                            nextVal = rng.nextInt(6) + 1;
                        } while (nextVal == diceValue);
                        diceValue = nextVal;
                        // The sound plays once per roll, on the first face change only.
                        if (rollCount == 1)
                            SoundHelper.soundPlayer.play(1, 1, false);
                        stateHandler.schedule(rollDelay);
                    } else {
                        if (rollCount == 1)
                            SoundHelper.soundPlayer.play(1, 1, false);
                        state = 2;
                        stepCount = 0;
                        stateHandler.schedule(phaseDelay);
                    }
                    break;

                case 2: // Player move tick — step one forward or finalize landing
                    // Example: turnBase 97 with a 3 gives 100 > 99, so the user's token stays put
                    // and play passes straight to the opponent's roll.
                    if (turnBase + diceValue > 99) {
                        state = 4;
                        stateHandler.schedule(stepDelay);
                    } else {
                        // One cell per call. For turnBase 10 and a 3, the calls move the token to
                        // 11, 12 and 13; on the third call stepCount is 2 = diceValue - 1, so
                        // state becomes 3.
                        playerPosition++;

                        if (stepCount < diceValue - 1) {
                            stepCount++;
                            SoundHelper.soundPlayer.play(3, 1, false);
                        } else {
                            SoundHelper.soundPlayer.play(3, 1, false);
                            state = 3;
                        }
                        stateHandler.schedule(stepDelay);
                        // A move only reaches 99 on its last step, because overshooting rolls are
                        // rejected above. Example: from 95 a 4 lands exactly on 99, which ends the
                        // game and re-enables input.
                        if (playerPosition >= 99) {
                            gameComplete = true;
                            playerWon = true;
                            inputEnabled = true;
                        }
                    }
                    break;

                case 3: // Player landing tick — traverse ladder or snake if present
                    BoardCell landing = tiles.get(playerPosition);
                    pathIndices = null;
                    // Index 99 carries number 100. Breaking here queues nothing, so after a win
                    // the round stops with input left enabled by state 2.
                    if (landing.getNumber() == 100) break;
                    if (landing.isLadder()) {
                        pathIndices = landing.getLadderPath();
                    } else if (landing.isSnake()) {
                        pathIndices = landing.getSnakePath();
                    }
                    if (pathIndices != null) {
                        // The token jumps straight to the path's last index; the entries in
                        // between only matter for drawing.
                        pathIndex = pathIndices.size() - 1;
                        playerPosition = pathIndices.get(pathIndex);

                        if (pathIndex <= pathIndices.size() - 1) {
                            pathIndex++;
                            stateHandler.schedule(stepDelay);
                        }
                        SoundHelper.soundPlayer.play(4, 1, false);
                    }
                    // schedule drops any message still pending, so the opponent's roll starts
                    // after phaseDelay whether or not a path was taken.
                    state = 4;
                    stateHandler.schedule(phaseDelay);
                    break;

                // Mirrors state 0 for the opponent. computerDelay gives a longer pause before its
                // roll, and computerTurn moves the outline to its circle.
                case 4: // Computer dice roll tick — start rolling
                    rolls = 4;
                    turnBase = compPosition;
                    state = 5;
                    rollCount = 0;
                    computerTurn = true;
                    stateHandler.schedule(computerDelay);
                    break;

                case 5: // Computer dice roll tick — update dice face
                    if (rollCount < rolls) {
                        rollCount++;
                        Random rng = new Random();
                        Integer nextVal;
                        do {
                            nextVal = rng.nextInt(6) + 1;
                        } while (nextVal == diceValue);
                        diceValue = nextVal;
                        if (rollCount == 1)
                            SoundHelper.soundPlayer.play(1, 1, false);
                        stateHandler.schedule(rollDelay);
                    } else {
                        if (rollCount == 1)
                            SoundHelper.soundPlayer.play(1, 1, false);
                        state = 6;
                        stepCount = 0;
                        stateHandler.schedule(phaseDelay);
                    }
                    break;

                case 6: // Computer move tick — step one forward or finalize landing
                    // An overshooting roll ends the opponent's turn without moving it. Nothing is
                    // queued, so the machine rests in state 6, with computerTurn still set, until
                    // a touch restarts at state 0.
                    if (turnBase + diceValue > 99) {
                        synchronized (inputEnabled) {
                            inputEnabled = true;
                        }
                    } else {
                        compPosition++;

                        if (stepCount < diceValue - 1) {
                            stepCount++;
                            SoundHelper.soundPlayer.play(3, 1, false);
                        } else {
                            SoundHelper.soundPlayer.play(3, 1, false);
                            state = 7;
                        }
                        stateHandler.schedule(stepDelay);
                        // As in state 2, reaching 99 ends the game. The queued state 7 then finds
                        // number 100 at index 99 and stops.
                        if (compPosition >= 99) {
                            gameComplete = true;
                            playerWon = false;
                            inputEnabled = true;
                        }
                    }
                    break;

                case 7: // Computer landing tick — traverse ladder or snake if present
                    BoardCell computerLanding = tiles.get(compPosition);
                    pathIndices = null;
                    // Stops at the last cell without re-enabling input, which state 6 already did.
                    if (computerLanding.getNumber() == 100) break;
                    if (computerLanding.isLadder()) {
                        pathIndices = computerLanding.getLadderPath();
                    } else if (computerLanding.isSnake()) {
                        pathIndices = computerLanding.getSnakePath();
                    }
                    // When a path is taken, state stays 7 and another step is queued, so this case
                    // runs again on the destination cell. Input comes back only on a pass that
                    // finds no path there.
                    if (pathIndices != null) {
                        pathIndex = pathIndices.size() - 1;
                        compPosition = pathIndices.get(pathIndex);
                        if (pathIndex <= pathIndices.size() - 1) {
                            pathIndex++;
                            stateHandler.schedule(stepDelay);
                        } else {
                            synchronized (inputEnabled) {
                                inputEnabled = true;
                            }
                            invalidate();
                        }
                        SoundHelper.soundPlayer.play(4, 1, false);
                    } else {
                        // No path on this cell, so the opponent's move is over and the user may
                        // touch again.
                        synchronized (inputEnabled) {
                            inputEnabled = true;
                        }
                    }
                    // Cleared on every pass, including one that queued a re-run, so the outline
                    // returns to the user's circle as soon as the opponent lands.
                    computerTurn = false; // done with computer turn
                    invalidate();
                    break;
            }
    }

    /**
     * Called by each constructor. It sizes the cells, builds the board and its paths, prepares
     * every paint and dice image, and then starts the redraw loop, which runs from construction
     * onward.
     */
    public void init() {
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();

        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        // Eleven columns across and eighteen rows down. For example, on an 1100×1800 display both
        // sizes are 100 px: the board covers y 200-1200 and the tray y 1200-1400.
        cellHeight = height / 18f;
        cellWidth = width / 11f;

        float strokeWidth = getResources().getDimension(R.dimen.snk_lad_stroke_width);
        int numberSize = getResources().getDimensionPixelSize(R.dimen.snk_lad_number_size);

        path = new Path();
        innerPath = new Path();
        tiles = new ArrayList<BoardCell>();
        Integer textValue = 1;
        // Each loop adds one row of ten cells, from row 11 (bottom) up to row 2. Rows alternate
        // left-to-right and right-to-left, so index 9 (column 9, row 11) sits directly below index
        // 10 (column 9, row 10), and index 99 ends at column 0, row 2.
        for (int x = 0; x < 10; x++) {
            tiles.add(new BoardCell(x, 11f, textValue));
            textValue++;
        }
        for (int x = 9; x >= 0; x--) {
            tiles.add(new BoardCell(x, 10f, textValue));
            textValue++;
        }
        for (int x = 0; x < 10; x++) {
            tiles.add(new BoardCell(x, 9f, textValue));
            textValue++;
        }
        for (int x = 9; x >= 0; x--) {
            tiles.add(new BoardCell(x, 8f, textValue));
            textValue++;
        }
        for (int x = 0; x < 10; x++) {
            tiles.add(new BoardCell(x, 7f, textValue));
            textValue++;
        }
        for (int x = 9; x >= 0; x--) {
            tiles.add(new BoardCell(x, 6f, textValue));
            textValue++;
        }
        for (int x = 0; x < 10; x++) {
            tiles.add(new BoardCell(x, 5f, textValue));
            textValue++;
        }
        for (int x = 9; x >= 0; x--) {
            tiles.add(new BoardCell(x, 4f, textValue));
            textValue++;
        }
        for (int x = 0; x < 10; x++) {
            tiles.add(new BoardCell(x, 3f, textValue));
            textValue++;
        }
        for (int x = 9; x >= 0; x--) {
            tiles.add(new BoardCell(x, 2f, textValue));
            textValue++;
        }
        // Each setLadder cell gets a target index lower than its own, and each setSnake cell a
        // higher one. In onDraw, setLadder cells are drawn as curves and setSnake cells as railed
        // bars, both using the path lists their cells return.
        BoardCell ladder = null, snake = null;
        ladder = tiles.get(98);
        ladder.setLadder(true);
        ladder.setTarget(11);
        ladder.setLadderKind(LadderKind.CELL_98);

        ladder = tiles.get(41);
        ladder.setLadder(true);
        ladder.setTarget(20);
        ladder.setLadderKind(LadderKind.CELL_41);

        ladder = tiles.get(91);
        ladder.setLadder(true);
        ladder.setTarget(52);
        ladder.setLadderKind(LadderKind.CELL_91);

        ladder = tiles.get(23);
        ladder.setLadder(true);
        ladder.setTarget(1);
        ladder.setLadderKind(LadderKind.CELL_23);

        ladder = tiles.get(70);
        ladder.setLadder(true);
        ladder.setTarget(48);
        ladder.setLadderKind(LadderKind.CELL_70);

        ladder = tiles.get(79);
        ladder.setLadder(true);
        ladder.setTarget(44);
        ladder.setLadderKind(LadderKind.CELL_79);

        ladder = tiles.get(36);
        ladder.setLadder(true);
        ladder.setTarget(14);
        ladder.setLadderKind(LadderKind.CELL_36);


        snake = tiles.get(22);
        snake.setSnake(true);
        snake.setTarget(76);
        snake.setSnakeKind(SnakeKind.CELL_22);

        snake = tiles.get(66);
        snake.setSnake(true);
        snake.setTarget(94);
        snake.setSnakeKind(SnakeKind.CELL_66);
        snake = tiles.get(32);
        snake.setSnake(true);
        snake.setTarget(53);
        snake.setSnakeKind(SnakeKind.CELL_32);

        snake = tiles.get(6);
        snake.setSnake(true);
        snake.setTarget(27);
        snake.setSnakeKind(SnakeKind.CELL_6);

        snake = tiles.get(51);
        snake.setSnake(true);
        snake.setTarget(87);
        snake.setSnakeKind(SnakeKind.CELL_51);

        borderPaint = new Paint();
        borderPaint.setStrokeWidth(1);
        borderPaint.setStyle(Style.STROKE);
        borderPaint.setColor(Color.BLACK);
        borderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);


        // Target square highlights (player / computer)
        highlightPaint = new Paint();
        highlightPaint.setStrokeWidth(6);
        highlightPaint.setStyle(Style.STROKE);
        highlightPaint.setColor(Color.YELLOW);
        highlightPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        compHighlightPaint = new Paint();
        compHighlightPaint.setStrokeWidth(6);
        compHighlightPaint.setStyle(Style.STROKE);
        compHighlightPaint.setColor(Color.RED);
        compHighlightPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Fill alternate board cells to give a checkerboard.
        lightPinkFill = new Paint();
        lightPinkFill.setStyle(Style.FILL);
        lightPinkFill.setColor(Color.parseColor("#FCE4EC"));
        lightPinkFill.setFlags(Paint.ANTI_ALIAS_FLAG);
        pinkFill = new Paint();
        pinkFill.setStyle(Style.FILL);
        pinkFill.setColor(Color.parseColor("#F48FB1"));
        pinkFill.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Despite the name, this fills the user's circle, the user's token and one phase of the
        // blinking tray.
        yellowTextPaint = new Paint();
        yellowTextPaint.setStrokeWidth(4);
        yellowTextPaint.setColor(Color.YELLOW);
        yellowTextPaint.setStyle(Style.FILL_AND_STROKE);
        yellowTextPaint.setTextSize(24);
        yellowTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Fills the opponent's circle and token.
        redTextPaint = new Paint();
        redTextPaint.setStrokeWidth(4);
        redTextPaint.setColor(Color.RED);
        redTextPaint.setStyle(Style.FILL_AND_STROKE);
        redTextPaint.setTextSize(24);
        redTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Draws cell numbers and the game-over text; the stroke style gives outlined glyphs.
        textPaint = new Paint();
        textPaint.setStrokeWidth(strokeWidth);
        textPaint.setColor(Color.parseColor("#424242"));
        textPaint.setStyle(Style.STROKE);
        textPaint.setTextSize(numberSize);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        labelPaint = new Paint();
        labelPaint.setStrokeWidth(3);
        labelPaint.setColor(Color.BLACK);
        labelPaint.setStyle(Style.STROKE);
        labelPaint.setTextSize(20);
        labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // These four paints draw the curves of setLadder cells, stacked from widest to narrowest.
        pathPaint = new Paint();
        pathPaint.setStrokeWidth(12);
        pathPaint.setColor(Color.parseColor("#8BC34A"));
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        pathStartPaint = new Paint();
        pathStartPaint.setStrokeWidth(6);
        pathStartPaint.setColor(Color.RED);
        pathStartPaint.setStyle(Paint.Style.STROKE);
        pathStartPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        pathShadowPaint = new Paint();
        pathShadowPaint.setStrokeWidth(2);
        pathShadowPaint.setColor(Color.BLACK);
        pathShadowPaint.setStyle(Paint.Style.STROKE);
        pathShadowPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        pathLinePaint = new Paint();
        pathLinePaint.setStrokeWidth(2);
        pathLinePaint.setColor(Color.parseColor("#fec611"));
        pathLinePaint.setStyle(Paint.Style.STROKE);
        pathLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        pathAccentPaint = new Paint();
        pathAccentPaint.setStrokeWidth(8);
        pathAccentPaint.setColor(Color.parseColor("#ff582d"));
        pathAccentPaint.setStyle(Paint.Style.STROKE);
        pathAccentPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The railed bars of setSnake cells are drawn with ladderShadowPaint and then ladderPaint,
        // so the wider black line shows as a border. Stroke width applies to drawLine even with
        // the FILL style.
        ladderPaint = new Paint();
        ladderPaint.setStrokeWidth(6);
        ladderPaint.setColor(Color.parseColor("#feca00"));
        ladderPaint.setStyle(Paint.Style.FILL);
        ladderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        ladderShadowPaint = new Paint();
        ladderShadowPaint.setStrokeWidth(8);
        ladderShadowPaint.setColor(Color.BLACK);
        ladderShadowPaint.setStyle(Paint.Style.FILL);
        ladderShadowPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        goldFill = new Paint();
        goldFill.setStrokeWidth(6);
        goldFill.setColor(Color.YELLOW);
        goldFill.setStyle(Paint.Style.FILL);
        goldFill.setFlags(Paint.ANTI_ALIAS_FLAG);
        outlinePaint = new Paint();
        outlinePaint.setStrokeWidth(6);
        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        diceTrayPaint = new Paint();
        diceTrayPaint.setStrokeWidth(4);
        diceTrayPaint.setColor(Color.parseColor("#feca00"));
        diceTrayPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        diceTrayPaint.setTextSize(24);
        diceTrayPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mintFill = new Paint();
        mintFill.setStrokeWidth(4);
        mintFill.setColor(Color.parseColor("#b6fcd5"));
        mintFill.setStyle(Paint.Style.FILL_AND_STROKE);
        mintFill.setTextSize(24);
        mintFill.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Load dice drawables for centered display in the tray
        int bl = (int) (5 * cellWidth - cellWidth * 7 / 10);
        int bt = (int) (13 * cellHeight - cellHeight * 7 / 10);
        int br = (int) (5 * cellWidth + cellWidth * 7 / 10);
        int bb = (int) (13 * cellHeight + cellHeight * 7 / 10);
        Drawable d1 = context.getResources().getDrawable(R.drawable.dice1);
        Drawable d2 = context.getResources().getDrawable(R.drawable.dice2);
        Drawable d3 = context.getResources().getDrawable(R.drawable.dice3);
        Drawable d4 = context.getResources().getDrawable(R.drawable.dice4);
        Drawable d5 = context.getResources().getDrawable(R.drawable.dice5);
        Drawable d6 = context.getResources().getDrawable(R.drawable.dice6);
        // All six faces share one set of bounds, so whichever face diceValue selects draws in the
        // same spot without further layout.
        d1.setBounds(bl, bt, br, bb);
        d2.setBounds(bl, bt, br, bb);
        d3.setBounds(bl, bt, br, bb);
        d4.setBounds(bl, bt, br, bb);
        d5.setBounds(bl, bt, br, bb);
        d6.setBounds(bl, bt, br, bb);
        diceDrawables.put(1, d1); diceDrawables.put(2, d2); diceDrawables.put(3, d3);
        diceDrawables.put(4, d4); diceDrawables.put(5, d5); diceDrawables.put(6, d6);

        // Begins the periodic invalidate loop; animation and blinking depend on it, since
        // advanceTurn does not redraw on its own in most states.
        startTick();
    }

    /**
     * These paints are assigned in init, so they are already set before the first onDraw.
     */
    Paint yellowTextPaint;
    Paint redTextPaint;
    Paint lightPinkFill;
    Paint pinkFill;

    /**
     * Layers are drawn in order: tray and player circles, cells, setLadder curves, setSnake bars,
     * tokens, dice, then the game-over box. Later layers cover earlier ones.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Tray background
        canvas.drawRect(0, 12 * cellHeight, 10 * cellWidth, 14 * cellHeight, mintFill);
        canvas.drawRect(0, 12 * cellHeight, 10 * cellWidth, 14 * cellHeight, borderPaint);
        // Draw player and computer circles
        canvas.drawCircle(2f * cellWidth, 13f * cellHeight, cellWidth / 2f, yellowTextPaint);
        canvas.drawCircle(8f * cellWidth, 13f * cellHeight, cellWidth / 2f, redTextPaint);
        // Single circle outline that swaps position based on turn
        float outlineCx = (computerTurn) ? 8f * cellWidth : 2f * cellWidth;
        canvas.drawCircle(outlineCx, 13f * cellHeight, cellWidth / 2f, outlinePaint);
        // Labels
        canvas.drawText("you", 3f * cellWidth, 13f * cellHeight, labelPaint);
        float cpuX = 6f * cellWidth + cellWidth / 4f;
        canvas.drawText("com", cpuX, 13f * cellHeight, labelPaint);
        Paint paint;
        Integer k = 0;
        while (k < tiles.size()) {
            BoardCell cell = tiles.get(k);
            // Index parity gives a true checkerboard, because rows run in alternate directions.
            // For example, index 9 (odd) and index 10 (even) are vertical neighbours, so they get
            // different fills.
            paint = (k % 2 == 0) ? lightPinkFill : pinkFill;

            canvas.drawRect(cell.getColumn() * cellWidth, cell.getRow() * cellHeight, cell.getColumn()
                    * cellWidth + cellWidth, cell.getRow() * cellHeight + cellHeight, paint);
            canvas.drawRect(cell.getColumn() * cellWidth, cell.getRow() * cellHeight,
                    cell.getColumn() * cellWidth + cellWidth, cell.getRow() * cellHeight
                            + cellHeight, borderPaint);
            canvas.drawText(cell.getNumber().toString(), cell.getColumn() * cellWidth
                            + cellWidth / 4f, cell.getRow() * cellHeight + cellHeight / 2f,
                    textPaint);
            k++;
        }

        // Curved paths built from cubic segments of three cells each
        for (BoardCell cell : tiles) {

            ArrayList<Integer> path = cell.getLadderPath();
            if (path != null) {
                this.path.reset();
                innerPath.reset();


                // Path indexes are taken in threes as start, control and end of one cubic. With 6
                // entries the segments are (0,1,2) and (3,4,5); with 7 entries only indexes 0-5
                // are drawn, and no end circle is added.
                for (int i = 0; i < path.size() - 2; i = i + 3) {
                    BoardCell fromCell = tiles.get(path.get(i));
                    BoardCell controlCell = tiles.get(path.get(i + 1));
                    BoardCell toCell = tiles.get(path.get(i + 2));

                    // Anchors sit three quarters across and down each cell, away from the number
                    // drawn in the cell's upper left.
                    float fromX = fromCell.getColumn() * cellWidth + 3f * cellWidth / 4f;
                    float fromY = fromCell.getRow() * cellHeight + 3f * cellHeight / 4f;
                    float controlX = controlCell.getColumn() * cellWidth + 3f * cellWidth / 4f;
                    float controlY = controlCell.getRow() * cellHeight + 3f * cellHeight / 4f;
                    float toX = toCell.getColumn() * cellWidth + 3f * cellWidth / 4f;
                    float toY = toCell.getRow() * cellHeight + 3f * cellHeight / 4f;
                    // The first segment starts the contour, adds a small circle at the start, and
                    // draws a short diagonal mark into it from a quarter cell up and left.
                    if (i == 0) {
                        this.path.moveTo(fromX, fromY);
                        innerPath.moveTo(fromX, fromY);
                        this.path.addCircle(fromX, fromY, 8f, Direction.CW);
                        canvas.drawLine(fromX - (cellWidth * 1f / 4f),
                                fromY - (cellHeight * 1f) / 4f, fromX, fromY, pathStartPaint);

                    }

                    // The first control point equals the start point, so each curve bends only
                    // toward the middle cell.
                    this.path.cubicTo(fromX, fromY, controlX, controlY, toX, toY);
                    innerPath.cubicTo(fromX, fromY, controlX, controlY, toX, toY);

                    // Reached only when the path length is a multiple of three, since only then
                    // does i equal size - 3.
                    if (i == path.size() - 3) {
                        this.path.addCircle(toX, toY, 1f, Direction.CW);
                    }

                }
                // The width is set again on every frame. Stroking 15, 12 and 8 px over one another
                // gives nested bands, and innerPath, which has no circles, adds a 2 px line along
                // the curve.
                pathShadowPaint.setStrokeWidth(15);
                canvas.drawPath(this.path, pathShadowPaint);
                canvas.drawPath(this.path, pathPaint);
                canvas.drawPath(this.path, pathAccentPaint);
                canvas.drawPath(innerPath, pathLinePaint);

            }
        }
        // Straight two-rail paths with rungs, shadow first then fill
        for (BoardCell cell : tiles) {

            ArrayList<Integer> path = cell.getSnakePath();
            if (path != null) {
                // Pass 0 draws the shadow and pass 1 draws the fill over it with identical
                // geometry.
                for (int i = 0; i < 2; i++) {
                    Paint s = null;
                    if (i == 0) {
                        s = ladderShadowPaint;
                    } else if (i == 1) {
                        s = ladderPaint;
                    }
                    // Only the path's first and last indexes place the rails; the path length sets
                    // the number of rungs.
                    BoardCell fromCell = tiles.get(path.get(0));
                    BoardCell toCell = tiles.get(path.get(path.size() - 1));

                    float fromX = fromCell.getColumn() * cellWidth + 3f * cellWidth / 4f;
                    float fromY = fromCell.getRow() * cellHeight + 1f * cellHeight / 2f;
                    float toX = toCell.getColumn() * cellWidth + 3f * cellWidth / 4f;
                    float toY = toCell.getRow() * cellHeight + cellHeight / 2f;
                    canvas.drawLine(fromX, fromY, toX, toY, s);
                    fromX = fromCell.getColumn() * cellWidth + cellWidth / 4f;
                    fromY = fromCell.getRow() * cellHeight + cellHeight / 2f;
                    toX = toCell.getColumn() * cellWidth + cellWidth / 4f;
                    toY = toCell.getRow() * cellHeight + cellHeight / 2f;
                    canvas.drawLine(fromX, fromY, toX, toY, s);
                    // Rungs divide the rail into path.size() equal parts and are drawn at each
                    // inner mark. Example: 4 entries from row 9 to row 5 with 100 px cells give dy
                    // = -400, so rungs sit 100, 200 and 300 px up from the start.
                    float dy = (toCell.getRow() * cellHeight + cellHeight / 2f)
                            - (fromCell.getRow() * cellHeight + cellHeight / 2f);
                    float dx = (toCell.getColumn() * cellWidth + 3f * cellWidth / 4f)
                            - (fromCell.getColumn() * cellWidth + 3f * cellWidth / 4f);
                    Integer steps = path.size();
                    float step = dy / steps;
                    float px = dx / steps;
                    int j = 1;
                    while (j < steps) {
                        fromX = fromCell.getColumn() * cellWidth + cellWidth / 4f + px
                                * j;
                        fromY = fromCell.getRow() * cellHeight + cellHeight / 2f + step
                                * j;
                        toX = fromCell.getColumn() * cellWidth + 3f * cellWidth / 4f + px
                                * j;
                        toY = fromCell.getRow() * cellHeight + cellHeight / 2f + step
                                * j;
                        canvas.drawLine(fromX, fromY, toX, toY, s);
                        j++;
                    }

                }
            }
        }
        // Player and computer tokens, offset so both stay visible on one cell
        BoardCell playerCell = tiles.get(playerPosition);
        canvas.drawCircle(playerCell.getColumn() * cellWidth + cellWidth / 2f + 5,
                playerCell.getRow() * cellHeight + cellHeight / 2f, cellWidth / 4f, yellowTextPaint);
        canvas.drawCircle(playerCell.getColumn() * cellWidth + cellWidth / 2f + 5,
                playerCell.getRow() * cellHeight + cellHeight / 2f, cellWidth / 4f, borderPaint);
        BoardCell compCell = tiles.get(compPosition);
        canvas.drawCircle(compCell.getColumn() * cellWidth + cellWidth / 2f - 5,
                compCell.getRow() * cellHeight + cellHeight / 2f, cellWidth / 4f, redTextPaint);
        canvas.drawCircle(compCell.getColumn() * cellWidth + cellWidth / 2f - 5,
                compCell.getRow() * cellHeight + cellHeight / 2f, cellWidth / 4f, borderPaint);

        // Draw dice tray: center circle with rolling dice image
        float trayCX = 5f * cellWidth;
        float trayCY = 13f * cellHeight;
        if (inputEnabled) {
            // Waiting for input: tray color alternates on each redraw
            if (blinkState == 0) {
                blinkState = 1;
                canvas.drawCircle(trayCX, trayCY, cellWidth, diceTrayPaint);
                canvas.drawCircle(trayCX, trayCY, cellWidth, borderPaint);
            } else {
                blinkState = 0;
                canvas.drawCircle(trayCX, trayCY, cellWidth, yellowTextPaint);
                canvas.drawCircle(trayCX, trayCY, cellWidth, borderPaint);
            }
            Drawable staticDrawable = diceDrawables.get(diceValue);
            staticDrawable.draw(canvas);
        } else {
            canvas.drawCircle(trayCX, trayCY, cellWidth, diceTrayPaint);
            canvas.drawCircle(trayCX, trayCY, cellWidth, borderPaint);
            Drawable rollingDrawable = diceDrawables.get(diceValue);
            rollingDrawable.draw(canvas);
            // The bound check keeps an overshooting roll from reading past the 100 cells. State 4
            // still shows yellow, because turnBase holds the user's position until case 4 runs.
            if (turnBase + diceValue <= 99) {
                Paint ht = (state >= 5) ? compHighlightPaint : highlightPaint;
                BoardCell val = tiles.get(turnBase + diceValue);
                canvas.drawRect(val.getColumn() * cellWidth,
                        val.getRow() * cellHeight, val.getColumn() * cellWidth + cellWidth,
                        val.getRow() * cellHeight + cellHeight, ht);
            }
        }

        // Game over overlay
        if (gameComplete) {
            canvas.drawRect(3*cellWidth, 4*cellHeight, 7*cellWidth, 6*cellHeight, goldFill);
            canvas.drawRect(3*cellWidth, 4*cellHeight, 7*cellWidth, 6*cellHeight, outlinePaint);
            String endMsg = playerWon ? "You Win!!" : "You Lose!!";
            canvas.drawText(endMsg, 4*cellWidth + cellWidth/4f, 5*cellHeight, textPaint);
            canvas.drawText("Click to restart.", 4*cellWidth, 5*cellHeight + cellHeight/2f, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float dCX = 5f * cellWidth, dCY = 13f * cellHeight;     // dice center
        float playerCX = 2f * cellWidth, playerCY = 13f * cellHeight;  // player circle center
        // Returning false while a turn runs means Android stops sending the rest of that gesture
        // to this view.
        if (!inputEnabled) return false;  // disabled while a turn is running
        // Any touch after the game ends resets both tokens, even outside the hit areas. diceValue
        // and state are not reset here; state is set when the next turn starts.
        if (gameComplete) {
            gameComplete = false;
            playerPosition = 0;
            compPosition = 0;
            turnBase = 0;
            inputEnabled = true;
            playerWon = false;
        }
        // Circle-based touch areas: dice (r^2=cellWidth*cellWidth, the tray as drawn) and player
        // circle (r^2=cellWidth/2*cellWidth/2)
        float ddx = x-dCX, ddy = y-dCY;
        boolean inDice = ddx*ddx + ddy*ddy < cellWidth*cellWidth;
        float edx = x-playerCX, edy = y-playerCY;
        boolean inPlayer = edx*edx + edy*edy < (cellWidth/2*cellWidth/2);
        if (inDice || inPlayer) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    break;
                // Only the lift starts a turn. Input is disabled first so that touches during the
                // round are ignored.
                case MotionEvent.ACTION_UP: {
                    synchronized (inputEnabled) {
                        inputEnabled = false;
                    }
                    state = 0;
                    advanceTurn();
                    break;
                }
                default:
            }
        }
        // Returning true keeps MOVE and UP events arriving after DOWN, which the turn trigger
        // needs.
        return true;
    }



    /**
     * Queues advanceTurn calls for the round.
     */
    class StateHandler extends Handler {
        public void schedule(long delay) {
            // Removing the pending message first means at most one step is ever queued. When one
            // step schedules twice, the later delay wins.
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delay);
        }

        @Override
        public void handleMessage(Message msg) {
            advanceTurn();
        }
    }

    /**
     * Drives the redraw loop: each message invalidates the view and queues the next one after
     * tickDelay.
     */
    class TickHandler extends Handler {
        public void schedule(long delay) {
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delay);
        }

        @Override
        public void handleMessage(Message msg) {
            invalidate();
            startTick();
        }
    }

}
