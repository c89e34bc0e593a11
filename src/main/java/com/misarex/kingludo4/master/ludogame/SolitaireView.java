/*
 * Runs a single-pawn board game on a 10 by 10 grid of cells and draws the board, the paths between
 * cells, the pawn and a dice button every frame. A tap on the dice starts a chain of delayed
 * callbacks. rollDice shows five values, a finishing callback then starts stepForward, which moves
 * the pawn one cell per tick, and prepareMove hands off to moveAlongPath when the landing cell has
 * a path. The fields position, startPosition, diceValue and idle are shared between these
 * callbacks and onDraw. idle is false from the tap until the move ends, and a 100 ms redraw loop
 * animates everything in between.
 */
package com.misarex.kingludo4.master.ludogame;

import android.content.Context;
import android.content.res.Resources;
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

public class SolitaireView extends View {
    // Index of every possible cell
    public ArrayList<BoardCell> cells;
    // Paints
    Paint outlinePaint, highlightPaint, lightTilePaint, darkTilePaint, pawnFillPaint,
            textPaint, greenPathPaint, redPathPaint,
            trackPaint, goldPathPaint, goldFillPaint, blackFillPaint,
            orangePathPaint, winFillPaint, winBorderPaint,
            goldTextPaint, mintPaint;
    /**
     * Index of the pawn's cell in cells, from 0 to 99; index 99 is the cell numbered 100.
     */
    Integer position = 0;
    /**
     * Value of position when the current roll was made; the target cell is startPosition +
     * diceValue.
     */
    Integer startPosition = 0;
    /**
     * Cell sizes in pixels, fixed once in initialize from the screen size.
     */
    float cellHeight = 0;
    float cellWidth = 0;
    /**
     * Steps already taken in the current move; the move ends when this reaches diceValue - 1.
     */
    Integer stepIndex = 0;
    /**
     * Index into pendingSteps of the entry moveAlongPath applies next.
     */
    Integer pathIndex = 0;
    /**
     * rollCount counts the dice faces shown so far and stops the rolling animation once it reaches
     * maxRolls.
     */
    Integer rollCount = 0;
    Integer maxRolls = 0;
    /**
     * Current dice face, from 1 to 6, and also the key used to look up its image in diceDrawables.
     */
    Integer diceValue = 1;
    /**
     * Cell indices of the path taken from the landing cell, or null when that cell has none.
     */
    ArrayList<Integer> pendingSteps;
    /**
     * Delays in milliseconds: the pause after the last dice face, the redraw period, the time per
     * pawn step and the time per dice face.
     */
    long finishDelay = 600;
    long redrawDelay = 100;
    long stepDelay = 200;
    long rollDelay = 160;
    /**
     * Both paths are reset and rebuilt for each path drawn in onDraw. The shadow copy receives the
     * same curves but none of the circles.
     */
    Path trailPath;
    Path trailShadowPath;
    /**
     * The six dice images, keyed 1 to 6, all given the same bounds.
     */
    HashMap<Integer, Drawable> diceDrawables = new HashMap<Integer, Drawable>();
    /**
     * True while the dice accepts a tap. It is set false on tap and set true again once the move
     * ends, is blocked or reaches the last cell.
     */
    Boolean idle = true;
    Boolean gameWon = false;
    // Alternates the highlight colours on each redraw
    int pulseToggle = 0;
    /**
     * The handlers are created with no looper argument, so each one is bound to the looper of the
     * thread that builds the view. Every callback below runs on that thread.
     */
    private StepHandler stepHandler = new StepHandler();
    private PathHandler pathHandler = new PathHandler();
    private RollHandler rollHandler = new RollHandler();
    private FinishHandler finishHandler = new FinishHandler();
    private RedrawHandler redrawHandler = new RedrawHandler();
    private Context appContext;

    public SolitaireView(Context context) {
        super(context);
        appContext = context;
        initialize();
    }

    public SolitaireView(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context;
        initialize();
    }

    public SolitaireView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        appContext = context;
        initialize();
    }

    // Keeps the periodic redraw loop going
    private void scheduleRedraw() {
        // Each RedrawHandler message invalidates the view and calls this again, so a single call
        // keeps frames coming every redrawDelay ms.
        redrawHandler.schedule(redrawDelay);
    }

    // Closing the screen ends the redraw loop and drops any step still queued
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // All five handlers post only message code 0, so removing code 0 cancels everything still
        // pending.
        redrawHandler.removeMessages(0);
        rollHandler.removeMessages(0);
        finishHandler.removeMessages(0);
        stepHandler.removeMessages(0);
        pathHandler.removeMessages(0);
    }

    private void beginRolling() {
        // Five faces are shown in total: rollDice's calls 1 to 4 raise rollCount from 0 to 4, and
        // call 5 takes the final branch.
        rollCount = 0;
        maxRolls = 4;
        rollDice();
    }

    // Checks the cell the pawn landed on for a ladder or snake
    private void prepareMove() {
		// While the activity is inactive this returns without rescheduling and without touching
		// idle.
		if(!GameActivity.isActive) {
			return;
		}
        // position is the cell where the last step ended.
        BoardCell cell = cells.get(position);

        // Clear the previous path so an old list is never replayed.
        pendingSteps = null;

        // Number 100 is the last cell. Reaching it is handled by stepForward's win check, which
        // also sets idle.
        if (cell.getNumber().intValue() == 100) {
            return;
        }

        // A ladder or snake on this cell moves the pawn along its path
        if (cell.isLadder()) {
            pendingSteps = cell.getLadderPath();
        } else if (cell.isSnake()) {
            pendingSteps = cell.getSnakePath();
        }

        if (pendingSteps != null) {
            // Trigger path animation if a ladder/snake move is detected
            pathIndex = 0;
            // pathIndex was reset just above, so the path starts from its first entry.
            moveAlongPath();
        } else {
            // No more steps are required, release the idle lock to allow for the next roll
            synchronized (idle) {
                // Taps are accepted again because nothing else is queued after this.
                idle = true;
            }
        }
    }

    public void initialize() {
        // Cell size is derived from the screen size
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // The screen is split into 18 rows and 11 columns. On 1080 by 1920 pixels, a cell is about
        // 98.2 wide and 106.7 high.
        cellHeight = (float) height / 18;
        cellWidth = (float) width / 11;

        Resources res = getResources();
        float strokeW = res.getDimension(R.dimen.snk_lad_stroke_width);
        int textSize = res.getDimensionPixelSize(R.dimen.snk_lad_number_size);
        trailPath = new Path();
        trailShadowPath = new Path();

        // Index 0 is number 1 at column 0, row 11, the bottom row. Each later row reverses
        // direction, so index 10 (number 11) sits at column 9, row 10.
        cells = new ArrayList<>();

        // Cells numbered from 1 in a zig-zag from the bottom row up
        Integer count = 1;
        // 10 rows of 10 cells give indices 0 to 99. The board covers rows 2 to 11 and columns 0 to
        // 9.
        for (int i = 0; i < 10; i++) cells.add(new BoardCell(i, 11, count++));
        for (int i = 9; i >= 0; i--) cells.add(new BoardCell(i, 10, count++));
        for (int i = 0; i < 10; i++) cells.add(new BoardCell(i, 9, count++));
        for (int i = 9; i >= 0; i--) cells.add(new BoardCell(i, 8, count++));
        for (int i = 0; i < 10; i++) cells.add(new BoardCell(i, 7, count++));
        for (int i = 9; i >= 0; i--) cells.add(new BoardCell(i, 6, count++));
        for (int i = 0; i < 10; i++) cells.add(new BoardCell(i, 5, count++));
        for (int i = 9; i >= 0; i--) cells.add(new BoardCell(i, 4, count++));
        for (int i = 0; i < 10; i++) cells.add(new BoardCell(i, 3, count++));
        for (int i = 9; i >= 0; i--) cells.add(new BoardCell(i, 2, count++));

        // Ladder set
        BoardCell tempox = cells.get(98);
        // Each marked cell is flagged, given a target index and given a kind. The path lists read
        // back through getLadderPath and getSnakePath come from BoardCell.
        tempox.setLadder(true);
        tempox.setTarget(11);
        tempox.setLadderKind(LadderKind.CELL_98);

        tempox = cells.get(41);
        tempox.setLadder(true);
        tempox.setTarget(20);
        tempox.setLadderKind(LadderKind.CELL_41);

        tempox = cells.get(91);
        tempox.setLadder(true);
        tempox.setTarget(52);
        tempox.setLadderKind(LadderKind.CELL_91);

        tempox = cells.get(23);
        tempox.setLadder(true);
        tempox.setTarget(1);
        tempox.setLadderKind(LadderKind.CELL_23);

        tempox = cells.get(70);
        tempox.setLadder(true);
        tempox.setTarget(48);
        tempox.setLadderKind(LadderKind.CELL_70);

        tempox = cells.get(79);
        tempox.setLadder(true);
        tempox.setTarget(44);
        tempox.setLadderKind(LadderKind.CELL_79);

        tempox = cells.get(36);
        tempox.setLadder(true);
        tempox.setTarget(14);
        tempox.setLadderKind(LadderKind.CELL_36);

        // Snake set
        tempox = cells.get(22);
        // Snake cells use the same three setters with the snake flag and kind.
        tempox.setSnake(true);
        tempox.setTarget(76);
        tempox.setSnakeKind(SnakeKind.CELL_22);

        tempox = cells.get(66);
        tempox.setSnake(true);
        tempox.setTarget(94);
        tempox.setSnakeKind(SnakeKind.CELL_66);

        tempox = cells.get(32);
        tempox.setSnake(true);
        tempox.setTarget(53);
        tempox.setSnakeKind(SnakeKind.CELL_32);

        tempox = cells.get(6);
        tempox.setSnake(true);
        tempox.setTarget(27);
        tempox.setSnakeKind(SnakeKind.CELL_6);

        tempox = cells.get(51);
        tempox.setSnake(true);
        tempox.setTarget(87);
        tempox.setSnakeKind(SnakeKind.CELL_51);

        // ---- Creating paints for different views
        outlinePaint = new Paint();
        // Each paint sets ANTI_ALIAS_FLAG with setFlags, which also replaces any flags set earlier
        // on that paint.
        outlinePaint.setStrokeWidth(2.0f);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        highlightPaint = new Paint();
        highlightPaint.setStrokeWidth(6.0f);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setColor(Color.YELLOW);
        highlightPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Checkerboard tile colours
        lightTilePaint = new Paint();
        lightTilePaint.setStyle(Paint.Style.FILL);
        lightTilePaint.setColor(Color.parseColor("#FCE4EC"));
        lightTilePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        darkTilePaint = new Paint();
        darkTilePaint.setStyle(Paint.Style.FILL);
        darkTilePaint.setColor(Color.parseColor("#F48FB1"));
        darkTilePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        pawnFillPaint = new Paint();
        pawnFillPaint.setStrokeWidth(4.0f);
        pawnFillPaint.setColor(Color.YELLOW);
        pawnFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        pawnFillPaint.setTextSize(24);
        pawnFillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        textPaint = new Paint();
        textPaint.setStrokeWidth(strokeW);
        textPaint.setColor(Color.parseColor("#424242"));
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextSize(textSize);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        greenPathPaint = new Paint();
        greenPathPaint.setStrokeWidth(12.0f);
        greenPathPaint.setColor(Color.parseColor("#8BC34A"));
        greenPathPaint.setStyle(Paint.Style.STROKE);
        greenPathPaint.setFlags(Paint.ANTI_ALIAS_FLAG);


        redPathPaint = new Paint();
        redPathPaint.setStrokeWidth(6.0f);
        redPathPaint.setColor(Color.RED);
        redPathPaint.setStyle(Paint.Style.STROKE);
        redPathPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        trackPaint = new Paint();
        trackPaint.setStrokeWidth(2.0f);
        trackPaint.setColor(Color.BLACK);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Gold and orange paints for the curved paths
        goldPathPaint = new Paint();
        goldPathPaint.setStrokeWidth(8.0f);
        goldPathPaint.setColor(Color.parseColor("#feca00"));
        goldPathPaint.setStyle(Paint.Style.STROKE);
        goldPathPaint.setTextSize(24);
        goldPathPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        orangePathPaint = new Paint();
        orangePathPaint.setStrokeWidth(8.0f);
        orangePathPaint.setColor(Color.parseColor("#ff582d"));
        orangePathPaint.setStyle(Paint.Style.STROKE);
        orangePathPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        goldFillPaint = new Paint();
        goldFillPaint.setStrokeWidth(6.0f);
        goldFillPaint.setColor(Color.parseColor("#feca00"));
        goldFillPaint.setStyle(Paint.Style.FILL);
        goldFillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        blackFillPaint = new Paint();
        blackFillPaint.setStrokeWidth(8.0f);
        blackFillPaint.setColor(Color.BLACK);
        blackFillPaint.setStyle(Paint.Style.FILL);
        blackFillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        winFillPaint = new Paint();
        winFillPaint.setStrokeWidth(6.0f);
        winFillPaint.setColor(Color.YELLOW);
        winFillPaint.setStyle(Paint.Style.FILL);
        winFillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        winBorderPaint = new Paint();
        winBorderPaint.setStrokeWidth(6.0f);
        winBorderPaint.setColor(Color.BLACK);
        winBorderPaint.setStyle(Paint.Style.STROKE);
        winBorderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        goldTextPaint = new Paint();
        goldTextPaint.setStrokeWidth(4.0f);
        goldTextPaint.setColor(Color.parseColor("#feca00"));
        goldTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        goldTextPaint.setTextSize(24);
        goldTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        mintPaint = new Paint();
        mintPaint.setStrokeWidth(4.0f);
        mintPaint.setColor(Color.parseColor("#b6fcd5"));
        mintPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mintPaint.setTextSize(24);
        mintPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // The dice image box is centred on (5 × cellWidth, 13 × cellHeight) and extends 0.7 cell
        // each way. With cellWidth 100 the box runs from
        // x 430 to 570.
        int diceLeft = (int) ((5 * cellWidth) - ((7 * cellWidth) / 10));
        // With cellHeight 100 the box runs from y 1230 to 1370. This sits inside the mint band
        // drawn between rows 12 and 14.
        int diceTop = (int) ((13 * cellHeight) - ((7 * cellHeight) / 10));
        int diceRight = (int) ((5 * cellWidth) + ((7 * cellWidth) / 10));
        int diceBottom = (int) ((13 * cellHeight) + ((7 * cellHeight) / 10));

        // Every face is loaded up front so onDraw only looks one up by diceValue.
        Drawable d1 = appContext.getResources().getDrawable(R.drawable.dice1);
        Drawable d2 = appContext.getResources().getDrawable(R.drawable.dice2);
        Drawable d3 = appContext.getResources().getDrawable(R.drawable.dice3);
        Drawable d4 = appContext.getResources().getDrawable(R.drawable.dice4);
        Drawable d5 = appContext.getResources().getDrawable(R.drawable.dice5);
        Drawable d6 = appContext.getResources().getDrawable(R.drawable.dice6);

        // All six images get identical bounds, so changing diceValue swaps the picture without
        // moving it.
        d1.setBounds(diceLeft, diceTop, diceRight, diceBottom);
        d2.setBounds(diceLeft, diceTop, diceRight, diceBottom);
        d3.setBounds(diceLeft, diceTop, diceRight, diceBottom);
        d4.setBounds(diceLeft, diceTop, diceRight, diceBottom);
        d5.setBounds(diceLeft, diceTop, diceRight, diceBottom);
        d6.setBounds(diceLeft, diceTop, diceRight, diceBottom);

        // Keys 1 to 6 match every value rollDice can produce, so the lookup in onDraw always finds
        // an image.
        diceDrawables.put(1, d1);
        diceDrawables.put(2, d2);
        diceDrawables.put(3, d3);
        diceDrawables.put(4, d4);
        diceDrawables.put(5, d5);
        diceDrawables.put(6, d6);

        // Starts the redraw loop, which runs until the view is detached.
        scheduleRedraw();
    }

    // Advances the pawn by one cell
    public void stepForward() {
		// While the activity is inactive the same step is retried every stepDelay ms and position
		// does not change.
		if(!GameActivity.isActive) {
			stepHandler.schedule(stepDelay);
			return;
		}
        // Check if the move will exceed the victory position
        if (startPosition + diceValue > 99) {
            // A roll that would go past index 99 is dropped. For example, from index 96 a 5 gives
            // 101, so the pawn stays and the dice is released.
            synchronized (idle) {
                idle = true;
            }
            return;
        }

        // One cell per call. With a 3 the calls run with stepIndex 0, 1 and 2, giving three
        // increments before prepareMove.
        position++;

        // Only continue moving if we haven't reached the final step of the dice
        if (stepIndex < diceValue-1) {
            // Schedule the next step so each cell is shown for stepDelay ms.
            stepIndex++;
            SoundHelper.soundPlayer.play(3,1, false);
            stepHandler.schedule(stepDelay);
        } else {
            // The move for this roll is complete, check for special markers
            SoundHelper.soundPlayer.play(3,1, false);
            // The last step of the roll checks the landing cell for a path.
            prepareMove();
        }

        // Check for victory condition
        if (position >= 99) {
            // An exact landing on index 99 ends the game. idle is set so the next tap can restart.
            gameWon = true;
            idle = true;
        }
    }

    // Moves the pawn along a ladder or snake path
    public void moveAlongPath() {
		// When the activity is not active the path move waits here, retried until it resumes.
		if(!GameActivity.isActive) {
			// The same path entry is retried every stepDelay ms until the activity is active
			// again.
			pathHandler.schedule(stepDelay);
			return;
		}
        // The pawn is placed on the cell index stored at pathIndex.
        position = pendingSteps.get(pathIndex);

        // Only the first and last entries are ever applied. For a 5-entry path the pawn goes to
        // entry 0, then 200 ms later to entry 4, and the entries in between are skipped.
        if (pathIndex < pendingSteps.size() - 1) {
            pathIndex = pendingSteps.size() - 1;
            pathHandler.schedule(stepDelay);
        } else {
            // The slide or climb is finished, return the game to an idle state
            SoundHelper.soundPlayer.play(4,1, false);
            synchronized (idle) {
                idle = true;
            }
        }
    }

    public void rollDice() {
		if(!GameActivity.isActive) {
			rollHandler.schedule(rollDelay);
			return;
		}
        // A new Random is created on every call, so each face is drawn independently of the one
        // before.
        Random rand = new Random();

        Integer rolled = rand.nextInt(6) + 1;
        // Re-draws until the value differs from the face on screen, so two faces in a row are
        // never the same. This includes the final face and the one before it.
        while (rolled == diceValue)
            rolled = rand.nextInt(6) + 1;

        diceValue = rolled;
        // Refreshed on every face so the destination highlight in onDraw follows the face
        // currently shown.
        startPosition = position;

        // With maxRolls 4, calls 1 to 4 each show a face and reschedule. Call 5 keeps its face as
        // the result.
        if (rollCount < maxRolls) {
            // Dice is still rolling, display random values
            rollCount++;
            if (rollCount == 1) {
                // The rolling sound starts only with the first face.
                SoundHelper.soundPlayer.play(1,1, false);
            }
            rollHandler.schedule(rollDelay);
        } else {
            // Final roll result reached, proceed to movement
            if (rollCount == 1) {
                SoundHelper.soundPlayer.play(1,1, false);
            }
            // The step count is reset before stepping, and FinishHandler starts stepForward after
            // the pause.
            stepIndex = 0;
            finishHandler.schedule(finishDelay);
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);

        // The mint band spans columns 0 to 10 and rows 12 to 14, behind the dice button.
        c.drawRect(0,cellHeight*12, cellWidth*10, cellHeight*14, mintPaint);
        c.drawRect(0,cellHeight*12, cellWidth*10, cellHeight*14, outlinePaint);

        // Draw the game board cells in a checkerboard pattern
        for (Integer j = 0; j < cells.size(); j++) {
            // Tile colour comes from the index's parity. Because rows reverse direction, vertical
            // neighbours also differ: index 9 (column 9) is dark and index 10 above it is light.
            BoardCell cell = cells.get(j);

            Paint fillPaint = lightTilePaint;

            if (j % 2 == 0) {
                fillPaint = lightTilePaint;
            } else {
                fillPaint = darkTilePaint;
            }
            c.drawRect(cell.getColumn() * cellWidth, cell.getRow() * cellHeight,
                    cell.getColumn() * cellWidth + cellWidth,
                    cell.getRow() * cellHeight + cellHeight, fillPaint);

            c.drawRect(cell.getColumn() * cellWidth, cell.getRow() * cellHeight,
                    cell.getColumn() * cellWidth + cellWidth,
                    cell.getRow() * cellHeight + cellHeight, outlinePaint);

            // Numbers are drawn a quarter cell in from the left and at half height.
            c.drawText(cell.getNumber().toString(),
                    (cell.getColumn() * cellWidth) + (cellWidth / 4),
                    (cell.getRow() * cellHeight) + (cellHeight / 2),
                    textPaint);
        }

        // Draw the curved paths
        for (BoardCell cell : cells) {
            // Cells without a path list are skipped, so only cells that have one draw a curve.
            ArrayList<Integer> trailSteps = cell.getLadderPath();
            if (trailSteps == null) continue;

            trailPath.reset();
            trailShadowPath.reset();

            // Entries are read three at a time as start, control and end. Leftovers are ignored;
            // with 5 entries only indices 0 to 2 are used.
            for (int i = 0; i < trailSteps.size()-2; i += 3) {
                BoardCell fromCell = cells.get(trailSteps.get(i));
                BoardCell controlCell = cells.get(trailSteps.get(i + 1));
                BoardCell toCell = cells.get(trailSteps.get(i + 2));

                // Every path point sits at three quarters of its cell's width and height, away
                // from the number text.
                float fromX = (fromCell.getColumn() * cellWidth) + (3*cellWidth)/4;
                float fromY = (fromCell.getRow() * cellHeight) + (3*cellHeight)/4;

                float controlX = (controlCell.getColumn() * cellWidth) + (3*cellWidth)/4;
                float controlY = (controlCell.getRow() * cellHeight) + (3*cellHeight)/4;

                float toX = (toCell.getColumn() * cellWidth) + (3*cellWidth)/4;
                float toY = (toCell.getRow() * cellHeight) + (3*cellHeight)/4;

                // Only the first group moves the pen to its start point and marks it with a circle
                // of radius 8 and a short red tick from up-left.
                if(i == 0) {
                    trailPath.moveTo(fromX, fromY);
                    trailShadowPath.moveTo(fromX, fromY);
                    trailPath.addCircle(fromX, fromY, 8.0f, Path.Direction.CW);
                    c.drawLine(fromX - (1*cellWidth)/4,fromY - (1*cellHeight)/4, fromX, fromY, redPathPaint);
                }

                // The start point doubles as the first control point. After the first group the
                // curve carries on from the previous end point, so a later group's start acts only
                // as a control point.
                trailPath.cubicTo(fromX, fromY, controlX, controlY, toX, toY);
                trailShadowPath.cubicTo(fromX, fromY, controlX, controlY, toX, toY);

                // The end dot is added only when the last group ends exactly at the list's end,
                // which means the list length is a multiple of three.
                if(i == trailSteps.size()-3) {
                    trailPath.addCircle(toX, toY,1.0f, Path.Direction.CW);
                }

            }

            // Layers are drawn from widest to narrowest: black at 15, green at 12, then gold or
            // orange at 8. This leaves coloured edges around the core.
            trackPaint.setStrokeWidth(15.0f);
            c.drawPath(trailPath, trackPaint);
            c.drawPath(trailPath, greenPathPaint);

            Paint paintUsed = null;

            // The core colour follows pulseToggle. onDraw flips pulseToggle later while idle, so
            // the curves alternate gold and orange on every frame.
            if (pulseToggle == 0)  {
                paintUsed = goldPathPaint;
            }
            else  {
                paintUsed = orangePathPaint;
            }

            c.drawPath(trailPath, paintUsed);
            // trackPaint is shared, so its width is set back to 2 before the thin shadow outline
            // and the next cell.
            trackPaint.setStrokeWidth(2.0f);
            c.drawPath(trailShadowPath, trackPaint);
        }

        // Draw the straight paths as two rails with rungs, first in black, then in gold
        for (BoardCell cell : cells) {
            ArrayList<Integer> railSteps = cell.getSnakePath();
            if(railSteps == null) continue;

            // Each rail set is drawn twice: black fill paint at width 8, then gold at width 6 on
            // top. This leaves a thin black edge on each side.
            for (int pass = 0; pass<2; pass++) {
                Paint currentPaint = null;

                if(pass==0) currentPaint = blackFillPaint; else if(pass==1) currentPaint = goldFillPaint;

            BoardCell railStart = cells.get(railSteps.get(0));
            BoardCell railEnd = cells.get(railSteps.get(railSteps.size()-1));

            // Rails run from the first to the last listed cell. One sits at three quarters of the
            // cell width, the other at one quarter, both at half height.
            float rightStartX = (railStart.getColumn() * cellWidth) + (3*cellWidth)/4;
            float rightStartY = (railStart.getRow() * cellHeight) + (cellHeight/2);

            float rightEndX = (railEnd.getColumn() * cellWidth)  + (3*cellWidth)/4;
            float rightEndY = (railEnd.getRow() * cellHeight)  + (cellHeight/2);

            c.drawLine(rightStartX,rightStartY,rightEndX,rightEndY,currentPaint);
                // second line
                float leftStartX = (railStart.getColumn() * cellWidth)  + (1*cellWidth)/4;
                float leftStartY = (railStart.getRow() * cellHeight)  + (cellHeight/2);

                float leftEndX = (railEnd.getColumn() * cellWidth)  + (1*cellWidth)/4;
                float leftEndY = (railEnd.getRow() * cellHeight) + (cellHeight/2);

                c.drawLine(leftStartX,leftStartY,leftEndX,leftEndY,currentPaint);

                // rungs between the two rails
                float rungDy = rightEndY-rightStartY;
                // Rungs split the rail length by the number of entries. With 4 entries, 3 rungs
                // sit at 1/4, 1/2 and 3/4 of the way.
                float rungDx = rightEndX-rightStartX;
                Integer pieces = railSteps.size();
                rungDy /= pieces;
                rungDx /= pieces;
                // Each rung starts from the rail starts and is offset by its share of the total
                // distance.
                for (int rung = 1; rung < pieces; rung++) {
                    rightStartX = (railStart.getColumn() * cellWidth) + (3 * cellWidth) / 4;
                    rightStartY = (railStart.getRow() * cellHeight) + (cellHeight / 2);
                    leftStartX = (railStart.getColumn() * cellWidth) + (1 * cellWidth) / 4;
                    leftStartY = (railStart.getRow() * cellHeight) + (cellHeight / 2);
                    c.drawLine(leftStartX + (rungDx * rung), leftStartY + (rungDy * rung), rightStartX + (rungDx * rung), rightStartY + (rungDy * rung), currentPaint);
                }

            }
        }

        // Draw the pawn on the current cell
        BoardCell cell = cells.get(position);


        // The pawn is a circle of radius cellWidth/4 at the centre of the cell at position.
        c.drawCircle(cell.getColumn() * cellWidth + cellWidth/2,
                cell.getRow() * cellHeight + cellHeight/2,
                cellWidth/4, pawnFillPaint);

        c.drawCircle(cell.getColumn() * cellWidth + cellWidth/2,
                cell.getRow() * cellHeight + cellHeight/2,
                cellWidth/4, outlinePaint);

        float diceCenterX = 5 * cellWidth;
        float diceCenterY = 13 * cellHeight;

        // While idle, the dice circle blinks by switching fill on each frame. This toggle also
        // sets the curve colour for the next frame.
        if(idle) {
            if (pulseToggle == 0)  {
                pulseToggle = 1;
                c.drawCircle(diceCenterX, diceCenterY,  cellWidth, goldTextPaint);
            }
            else  {
                pulseToggle = 0;
                c.drawCircle(diceCenterX, diceCenterY,  cellWidth, pawnFillPaint);
            }

            c.drawCircle(diceCenterX, diceCenterY, cellWidth, outlinePaint);
            // diceValue is always 1 to 6 here, so the map lookup returns an image.
            Drawable d = diceDrawables.get(diceValue);
            d.draw(c);
        } else {
            c.drawCircle(diceCenterX, diceCenterY, cellWidth, goldTextPaint);
            c.drawCircle(diceCenterX, diceCenterY, cellWidth, outlinePaint);
            Drawable d = diceDrawables.get(diceValue);
            d.draw(c);

            // While a roll or move is in progress, the cell the current face points to is
            // outlined. It is not outlined when that cell would be past the board.
            if (startPosition + diceValue <=99) {
                BoardCell mover = cells.get(startPosition + diceValue);
                c.drawRect(mover.getColumn() * cellWidth, mover.getRow() * cellHeight,
                        mover.getColumn() * cellWidth + cellWidth,
                        mover.getRow() * cellHeight + cellHeight, highlightPaint);
            }
        }

        if (gameWon) {
            // The win box spans columns 3 to 7 and rows 4 to 6, over the upper board.
            c.drawRect(3*cellWidth, 4*cellHeight, 7*cellWidth, 6*cellHeight, winFillPaint);
            c.drawRect(3*cellWidth, 4*cellHeight, 7*cellWidth, 6*cellHeight, winBorderPaint);

            c.drawText("You Win!!", 4*cellWidth + cellWidth/4, 5*cellHeight, textPaint);
            c.drawText("Click to restart.", 4*cellWidth, 5*cellHeight + cellHeight/2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are relative to the view, and the dice centre uses the same formula as
        // onDraw.
        float touchX = event.getX();
        float touchY = event.getY();

        float diceCenterX = 5 * cellWidth;
        float diceCenterY = 13 * cellHeight;

        // Returning false while busy also declines the rest of this touch gesture.
        if (!idle)
            return false;

        // When the game is won, any tap while idle puts the pawn back on index 0. A tap on the
        // dice then also starts a roll.
        if (gameWon) {
            gameWon = false;
            position = 0;
            startPosition = 0;
            idle = true;
        }

        // Squared distance from the dice centre, compared against cellWidth squared to avoid a
        // square root.
        float d = ((touchX - diceCenterX) * (touchX - diceCenterX)
                + (touchY - diceCenterY) * (touchY - diceCenterY));

        // Touches on the dice button, within a cell width of its centre
        if (d < cellWidth * cellWidth) {
            // Only lifting the finger inside the circle starts a roll. Down and move events are
            // consumed without effect.
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_DOWN:
                    break;

                // idle is cleared before rolling so further taps are refused until the move
                // finishes.
                case MotionEvent.ACTION_UP:
                    synchronized (idle) {
                        idle = false;
                    }
                    beginRolling();
                    break;

                default:
                    break;
            }

            return true;
        }

        // Touches outside the dice are consumed as well, which lets a later ACTION_UP still
        // arrive.
        return true;
    }

    /**
     * Each schedule first removes any pending message, so at most one roll callback is queued.
     * Scheduling again restarts the delay.
     */
    class RollHandler extends Handler {
        public void schedule(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }

        @Override
        public void handleMessage(Message msg) {
            rollDice();
        }
    };

    class PathHandler extends Handler {
        public void schedule(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }

        @Override
        public void handleMessage(Message msg) {
            moveAlongPath();
        }
    };

    class StepHandler extends Handler {
        public void schedule(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }

        @Override
        public void handleMessage(Message msg) {
            stepForward();
        }
    };

    /**
     * Each tick asks for a new onDraw and queues the next tick. This keeps frames coming at
     * redrawDelay until onDetachedFromWindow removes the message.
     */
    class RedrawHandler extends Handler {
        public void schedule(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }

        @Override
        public void handleMessage(Message msg) {
            invalidate();
            scheduleRedraw();
        }
    };

    /**
     * Fires once after the final dice face and takes the first step. Later steps go through
     * StepHandler.
     */
    class FinishHandler extends Handler {
        public void schedule(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }

        @Override
        public void handleMessage(Message msg) {
            stepForward();
        }
    };
}
