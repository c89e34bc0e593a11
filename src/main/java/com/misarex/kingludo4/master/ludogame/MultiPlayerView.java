/*
 * Draws a four-player snakes-and-ladders board and runs each turn as a timed state machine.
 * initBoard builds 100 cells in a zigzag grid, flags some as snakes or ladders, creates the paints
 * and dice images, and starts a redraw loop that invalidates the view every redrawDelay ms. A
 * release on the dice button in onTouchEvent clears canRoll and calls runTurnStep. TurnHandler
 * then calls runTurnStep again after each delay: the dice animation, one cell per step, then a
 * snake or ladder jump and the hand-off to the next player. onDraw reads the shared fields
 * (playerPositions, currentPlayer, diceValue, canRoll, gameOver) on every frame, so each turn step
 * shows up on the next redraw.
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
 * All drawing is in cell units: column c spans c*cellWidth to (c+1)*cellWidth and row r spans
 * r*cellHeight to (r+1)*cellHeight. The board uses columns 0-9 and rows 2-11, and the control
 * panel uses rows 12-14.
 */
public class MultiPlayerView extends View
{
	Paint startLinePaint;
	Path outerPath;
	Path innerPath;
	Paint outerPathPaint;
	Paint innerPathPaint;
	/**
	 * Reset to null at the start of every state-3 step.
	 */
	ArrayList<Integer> selectedPath; //path of the snake or ladder hit by the last move
	Paint pathStrokePaint;

    /**
     * Index i holds the cell numbered i+1. Every position in playerPositions, currentPosition and
     * the snake and ladder paths is an index into this list, so valid positions run from 0 to 99.
     */
    public ArrayList<BoardCell> cells; //board represented as list of cells
	Paint borderPaint; //black border around cells

	Paint yellowFillPaint; //player token colors
	Paint greenFillPaint; //player token colors
	Paint blueFillPaint; //player token colors
	Paint redFillPaint; //player token colors
	Paint[] playerFillPaints = new Paint[4]; //array to access paints by index

	//outline paints used to mark the next square of the current player
	Paint yellowStrokePaint;
	Paint greenStrokePaint;
	Paint blueStrokePaint;
	Paint redStrokePaint;
	Paint[] playerStrokePaints=new Paint[4]; //array to access paints by index

	Paint winBoxPaint;

	Paint lightCellPaint; //for drawing alternating cells
	Paint darkCellPaint;
	Paint highlightPaint; //dice button background
	Paint altHighlightPaint; //alternate dice button background, used for blinking
	Paint redTextPaint;


	Paint bannerPaint; //color for banner
	Paint currentRingPaint;
    //black line paint used for ladder
	Paint blackLinePaint;
	//yelow line paint used for ladder
   	Paint yellowLinePaint;
    Paint textPaint; //cell numbers and win message
	Paint smallTextPaint;
	Paint pathHighlightPaint; //green body of the snakes

	// board index of each player
	Integer[] playerPositions = { 0,0,0,0 };


//constants for labeling player colors	
	String[] playerColorNames = {"YELLOW", "GREEN", "BLUE", "RED"};
	/**
	 * Only bounds the token loop in onDraw and the reset in onTouchEvent; turn rotation uses % 4
	 * directly, so changing this alone does not change how many players take turns.
	 */
	Integer playerCount = 4;//number of players in game
	Integer currentPlayer = 0; //who has next move
	/**
	 * Stays fixed for the whole turn while playerPositions[currentPlayer] advances. State 2 checks
	 * overshoot against it, and onDraw outlines cell currentPosition+diceValue.
	 */
	Integer currentPosition = 0; //position of the current player when the turn started
	
//winner
	Integer winner = 0;

	float cellHeight = 0;//gets fixed later
	float cellWidth = 0;//gets fixed later

	/**
	 * Counts the steps already taken in state 2, from 0 up to diceValue-1.
	 */
	Integer stepIndex = 0;
	Integer pathIndex = 0;
	/**
	 * State 1 keeps rolling while rollCount < rollLimit. With the limit of 4 set in state 0, the
	 * dice face changes four times before the token moves.
	 */
	Integer rollCount = 0;
	Integer rollLimit = 0;
	
	/**
	 * Always 1 to 6 and used as the key into diceDrawables; the value left after the last roll is
	 * the number of cells moved.
	 */
	Integer diceValue = 1; //used to display dice image


	/**
	 * Handler delays in milliseconds: redrawDelay between frames, moveDelay between token steps,
	 * turnDelay between turn phases and rollDelay between dice faces.
	 */
	long redrawDelay = 100;
	long moveDelay = 200;
	long turnDelay = 300;
	long rollDelay = 180;
	long winDelay = 1200;

	/**
	 * Flipped between 0 and 1 on every onDraw while canRoll is true, so the dice button changes
	 * paint once per frame.
	 */
	int highlightToggle = 0;
	HashMap<Integer, Drawable> diceDrawables = new HashMap<Integer, Drawable>();

	/**
	 * Also set true on a win, so the touch that restarts the game gets past the check in
	 * onTouchEvent.
	 */
	Boolean canRoll = true; //true while waiting for a roll; blocks rolling during a move
	Boolean gameOver = false;
	private Context context;
    /**
     * Both handlers use the no-argument Handler constructor, so their messages are delivered on
     * the looper of the thread that constructs the view.
     */
    private TurnHandler turnHandler = new TurnHandler();
	private RedrawHandler redrawHandler = new RedrawHandler();
	/**
	 * 0 starts a turn, 1 animates the dice, 2 moves the token one cell per call, and 3 applies a
	 * snake or ladder and passes the turn.
	 */
	public Integer turnState = 0;
	
	/**
	 * Every constructor stores the context before initBoard runs, because initBoard reads display
	 * metrics and drawables through it.
	 */
	public MultiPlayerView(Context context)
    {

        super(context);
		this.context=context;
		initBoard();
	}
	
	public MultiPlayerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
		this.context=context;
		initBoard();
	}
	
	public MultiPlayerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
		this.context=context;
		initBoard();
	}
	
	/**
	 * Called from initBoard and from RedrawHandler after each invalidate, which keeps the repaint
	 * loop running.
	 */
	private void scheduleRedraw()
    {
		redrawHandler.schedule(redrawDelay);
	}

	// Closing the screen ends the redraw loop and drops any turn step still queued.
	@Override
	protected void onDetachedFromWindow()
    {
		super.onDetachedFromWindow();
		redrawHandler.removeMessages(0);
		turnHandler.removeMessages(0);
	}

	/**
	 * Draws each ladder as two parallel rails from the first to the last cell of its path, at a
	 * quarter and three quarters of the cell width and at mid height. The cells in between only
	 * set how many rungs are drawn. The path must be non-empty because entries 0 and size-1 are
	 * read.
	 */
	private void drawLadders(Canvas canvas)
    {

				  for(BoardCell cell: cells)
				  {

					ArrayList<Integer> c= cell.getLadderPath();//cells the ladder spans, first to last
					if(c!=null)
					{

					 float ix;
					 float iy;
					 float jx;
					 float jy;
					 // Same geometry twice: the wider black pass first, then the narrower yellow
					 // pass over it, so each line shows a black edge.
					 for(int k=0;k<2;k++)
					 {

					 Paint paint=null;
					 if(k==0)
					   paint=blackLinePaint; //black ladder
					  else if(k==1)
					   paint=yellowLinePaint; //yellow ladder
					 BoardCell cell1=cells.get(c.get(0));//starting point
					 BoardCell cell2=cells.get(c.get(c.size()-1));//ending point
					 ix=cell1.getColumn()*cellWidth+(cellWidth*3/4);
							 iy=cell1.getRow()*cellHeight+cellHeight/2;
							 jx=cell2.getColumn()*cellWidth+(cellWidth*3/4);
							 jy=cell2.getRow()*cellHeight+cellHeight/2;

					 canvas.drawLine(ix,iy,jx,jy,paint);
					 ix=cell1.getColumn()*cellWidth+cellWidth/4;
					 jx=cell2.getColumn()*cellWidth+cellWidth/4;
					 canvas.drawLine(ix,iy,jx,jy,paint);
					 // Both rails share this offset, so the difference taken between the
					 // right-hand rail ends gives the step vector for both rails.
					 float rungDy= cell2.getRow()*cellHeight+cellHeight/2-(cell1.getRow()*cellHeight+cellHeight/2);
					 float rungDx= cell2.getColumn()*cellWidth+(cellWidth*3/4)-(cell1.getColumn()*cellWidth+(cellWidth*3/4));

					 //rungs are spaced evenly between the two rails
					 Integer size=c.size();
					 // Dividing by size and drawing i = 1..size-1 gives size-1 rungs evenly spaced
					 // strictly between the ends. For example, a 4-cell path spanning 300 px
					 // vertically gets rungs at 75, 150 and 225 px.
					 rungDy/=size;
					 rungDx/=size;
					 for(int i=1;i<size;i++)
					 {

							ix=cell1.getColumn()*cellWidth+(cellWidth*3/4);
							ix+=rungDx*i;
							iy=cell1.getRow()*cellHeight+cellHeight/2;
							iy+=rungDy*i;

							jx=cell1.getColumn()*cellWidth+(cellWidth/4);
							jx+=rungDx*i;
							jy=cell1.getRow()*cellHeight+cellHeight/2;
							jy+=rungDy*i;

							// Each rung joins the two rails at the same fraction of the ladder.
							canvas.drawLine(jx,jy,ix,iy,paint);
					 }
					 }
					}

				  }



	}
	/**
	 * Builds each snake in the two shared Path objects, which are reset for every snake, as cubic
	 * curves through points at the lower-right quarter of its cells. outerPath is then stroked
	 * three times from widest to narrowest, and innerPath is drawn last as a thin centre line.
	 */
	private void drawSnakes(Canvas canvas)
    {

				  for(BoardCell cell: cells)
				  {

					ArrayList<Integer> c=cell.getSnakePath();
					if(c!=null)
					{

					 outerPath.reset();
					 innerPath.reset();


					 float ix;
					 float iy;
					 float jx;
					 float jy;
					 float hx;
					 float hy;		

					BoardCell cell1;
					BoardCell cell2;
					BoardCell cell3;
					//every three cells of the path make one cubic segment
					for(int k=0;k<c.size()-2;k+=3)
					{
					 // Cells k and k+1 are control points and cell k+2 is the end point. Each
					 // curve starts where the previous one ended (cell k-1), or at cell 0 for the
					 // first. Cells after the last full group of three are not drawn: a 7-cell
					 // path uses cells 0 to 5 and drops cell 6.
					 cell1=cells.get(c.get(k));
                     cell2=cells.get(c.get(k+1));
					 cell3=cells.get(c.get(k+2));
					 ix=cell1.getColumn()*cellWidth+(cellWidth*3/4);
					 iy=cell1.getRow()*cellHeight+(cellHeight*3/4);
					 jx=cell2.getColumn()*cellWidth+(cellWidth*3/4);
					 jy=cell2.getRow()*cellHeight+(cellHeight*3/4);
					 hx=cell3.getColumn()*cellWidth+(cellWidth*3/4);
					 hy=cell3.getRow()*cellHeight+(cellHeight*3/4);

                     // The first point gets a radius-8 circle and a red line drawn from a quarter
                     // cell up and to the left of it.
                     if(k==0)
                     {
                     outerPath.moveTo(ix,iy);
                     innerPath.moveTo(ix, iy);
                     outerPath.addCircle(ix,iy,8,Path.Direction.CW);

                     canvas.drawLine(ix-cellWidth*1/4,iy-cellHeight*1/4,ix,iy,startLinePaint);
                     }

                     outerPath.cubicTo(ix, iy, jx, jy, hx, hy);
                     innerPath.cubicTo(ix,iy,jx, jy,hx, hy);
                     // This is reached only when the path length is a multiple of 3 (for 6 cells,
                     // k reaches 3). For other lengths the last point gets no small circle.
                     if(k==c.size()-3)
                     {
                     outerPath.addCircle(hx,hy,1,Path.Direction.CW);
                     }
					 }
                     // Set here on every snake because the paint is created with width 2. Width 15
                     // makes it the widest layer, drawn first so that the 12 px and 8 px strokes
                     // on top leave a dark edge.
                     pathStrokePaint.setStrokeWidth(15);
                    canvas.drawPath(outerPath,pathStrokePaint);
					canvas.drawPath(outerPath,pathHighlightPaint);
					canvas.drawPath(outerPath,outerPathPaint);
					canvas.drawPath(innerPath,innerPathPaint);
					}

				  }



	}

    /**
     * Performs one step of the current turn per call and, except at the end of a turn, schedules
     * the next call through turnHandler; onTouchEvent makes the first call directly. When a turn
     * ends (an overshoot in state 2, or state 3), canRoll becomes true and nothing is rescheduled,
     * so the chain waits for the next tap.
     */
    private void runTurnStep() {

		// When the activity is not active, the chain waits here, retried until it resumes.
		if (!MultiPlayerGameActivity.isActive) {
			turnHandler.schedule(turnDelay);
			return;
		}

		switch (turnState) {
			// Records the start cell before any movement; state 2 and onDraw compare against it.
			case 0:
				rollLimit = 4;
				currentPosition = playerPositions[currentPlayer];
				turnState = 1;
				rollCount = 0;
				turnHandler.schedule(turnDelay);
				break;
			case 1:
				// Each pass shows a new face and waits rollDelay. With rollLimit 4 this runs four
				// times, about 720 ms, before the else branch.
				if (rollCount < rollLimit) {
					rollCount++;
					Random random = new Random();
					Integer value;
					// Draws again until the value differs from the face on screen, so every roll
					// visibly changes the dice; the result stays within 1 to 6.
					do {
						value = random.nextInt(6) + 1;
					} while (value == diceValue);
					diceValue = value;

					// The sound plays only on the first roll of the animation.
					if (rollCount == 1) {
                        SoundHelper.soundPlayer.play(1, 1, false);
					}

					turnHandler.schedule(rollDelay);
				} else {

					if (rollCount == 1) {
                        SoundHelper.soundPlayer.play(1, 1, false);
					}

					// Movement starts only after the roll count is reached, and stepIndex restarts
					// at 0 for counting steps.
					stepIndex = 0;
					turnState = 2;
					turnHandler.schedule(turnDelay);
				}
				break;
			case 2:
				// A roll that would pass the last cell (index 99, number 100) forfeits the move:
				// the token stays put and the turn passes with no message scheduled. From index
				// 96, a 3 lands exactly on 99, but a 4 is lost.
				if (currentPosition + diceValue > 99) {
					turnState = 0;
					currentPlayer = (currentPlayer + 1) % 4;
					canRoll = true;
					return;
				}

				// Moves exactly one cell per call. With diceValue 3, stepIndex goes 0→1 and then
				// 1→2, and the third call sees 2 < 2 as false and switches to state 3, so the
				// token moves three cells in total.
				playerPositions[currentPlayer]++;

				if (stepIndex < diceValue - 1) {
					stepIndex++;
					SoundHelper.soundPlayer.play(3, 1, false);
				} else {
					SoundHelper.soundPlayer.play(3, 1, false);
					turnState = 3;
				}

				// Scheduled before the win check, so a winning move still runs one state-3 step.
				// That step returns at the finish cell without passing the turn.
				turnHandler.schedule(moveDelay);

				// Only an exact landing can reach 99, because of the overshoot check. winner
				// stores the player index, which onDraw uses to look up playerColorNames.
				if (playerPositions[currentPlayer] >= 99) {
					gameOver = true;
					winner = currentPlayer;
					canRoll = true;
				}
				break;
			case 3:
				// Reads the landing cell once all steps are done. Because the snake test comes
				// first, a cell flagged as both would follow its snake path.
				BoardCell endCell = cells.get(playerPositions[currentPlayer]);
				selectedPath = null;

				// skip snake/ladder if at finish tile
				if (endCell.getNumber() == 100) {
					return;
				}

				if (endCell.isSnake()) {
					selectedPath = endCell.getSnakePath();
				} else if (endCell.isLadder()) {
					selectedPath = endCell.getLadderPath();
				}

				// if we have a path, jump to its last cell
				if (selectedPath != null) {
					// Jumps straight to the last cell index of the path; the cells in between are
					// used only for drawing. The new cell is not checked again, so a jump never
					// chains into another snake or ladder.
					pathIndex = selectedPath.size() - 1;
					playerPositions[currentPlayer] = selectedPath.get(pathIndex);

					if (pathIndex <= selectedPath.size() - 1) {
						pathIndex++;
					}

					SoundHelper.soundPlayer.play(4, 1, false);
				}

				// move to next player
				turnState = 0;
				currentPlayer = (currentPlayer + 1) % 4;
				// No reschedule here: with canRoll true, the next turn begins on the next tap.
				canRoll = true;
				break;
		}

	}

	/**
	 * Fills, outlines and numbers each cell. Colouring by list index still gives a checkerboard
	 * because rows alternate direction: index 9 sits at column 9 of row 11 (dark), and index 10
	 * sits directly above it at column 9 of row 10 (light).
	 */
	private void drawCells(Canvas canvas)
    {
					for(int i=0;i<cells.size();i++)
					{
                     BoardCell box=cells.get(i);
					 
					 Paint paint;
					 if(i%2==0)//alternating
					  paint=lightCellPaint;
					  else
					   paint=darkCellPaint;
					  //paint inner square here
					  canvas.drawRect(box.getColumn()*cellWidth,box.getRow()*cellHeight,box.getColumn()*cellWidth+cellWidth,box.getRow()*cellHeight+cellHeight,paint);
					   
					  //place square border here
					  
					  canvas.drawRect(box.getColumn()*cellWidth,box.getRow()*cellHeight,box.getColumn()*cellWidth+cellWidth,box.getRow()*cellHeight+cellHeight,borderPaint);
					  
					  
					  //draw number
					  canvas.drawText(box.getNumber().toString(),box.getColumn()*cellWidth+(cellWidth/4),box.getRow()*cellHeight+cellHeight/2,textPaint);
					 }
	}

	/**
	 * Sizes cells from the whole display rather than the view, as 11 columns by 18 rows, so a 1080
	 * x 1920 screen gives cells of about 98.2 x 106.7 px. Called from every constructor, it ends
	 * by starting the redraw loop.
	 */
	public void initBoard() 
    {
        //called just once in the constructor to initialize paint
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        float displayHeight = metrics.heightPixels;
        float displayWidth = metrics.widthPixels;
        cellHeight=displayHeight/18;
		cellWidth=displayWidth/11;
        // These two dimensions set the stroke width and text size of textPaint.
        float snkLadStrokeWidth=getResources().getDimension(R.dimen.snk_lad_stroke_width);
		int snkLadTextSize= getResources().getDimensionPixelSize(R.dimen.snk_lad_number_size);
		outerPath=new Path();
       	 innerPath=new Path();
		//10 rows of 10 cells, numbered 1 to 100 in a zigzag from the bottom row up
		cells = new ArrayList<BoardCell>();
		// Rows are filled from row 11 up to row 2, left to right on odd rows and right to left on
		// even rows, so numbers 1 to 100 wind through the grid. For example, number 11 is at
		// column 9 of row 10, directly above number 10.
		Integer index = 1;
		for (int i = 0; i < 10; i++)
       	 	{
         	cells.add(new BoardCell(i, 11, index++));
        	}
		
		for (int i = 9; i >=0; i--)
       	 	{
         	cells.add(new BoardCell(i, 10, index++));
        	}
		
		for (int i = 0; i <10; i++)
       	 	{
         	cells.add(new BoardCell(i, 9, index++));
        	}
			
	    for (int i = 9; i >=0; i--)
       	 	{
         	cells.add(new BoardCell(i, 8, index++));
        	}
				for (int i = 0; i <10; i++)
       	 	{
         	cells.add(new BoardCell(i, 7, index++));
        	}
			
	    for (int i = 9; i >=0; i--)
       	 	{
         	cells.add(new BoardCell(i, 6, index++));
        	}
				for (int i = 0; i <10; i++)
       	 	{
         	cells.add(new BoardCell(i, 5, index++));
        	}
			
	    for (int i = 9; i >=0; i--)
       	 	{
         	cells.add(new BoardCell(i, 4, index++));
        	}
			
				for (int i = 0; i <10; i++)
       	 	{
         	cells.add(new BoardCell(i, 3, index++));
        	}
			
	    for (int i = 9; i >=0; i--)
       	 	{
         	cells.add(new BoardCell(i, 2, index++));
        	}

			
  ///attached ladders to certain points
			BoardCell l_cell = cells.get(98);
      		l_cell.setLadder(true);
     		l_cell.setTarget(11);
			l_cell.setLadderKind(LadderKind.CELL_98);
			
			BoardCell l_cell1 = cells.get(41);
      		l_cell1.setLadder(true);
     		l_cell1.setTarget(20);
			l_cell1.setLadderKind(LadderKind.CELL_41);
			
			BoardCell l_cell2 = cells.get(91);
      		l_cell2.setLadder(true);
     		l_cell2.setTarget(52);
			l_cell2.setLadderKind(LadderKind.CELL_91);
			
			BoardCell l_cell9 = cells.get(23);
      		l_cell9.setLadder(true);
     		l_cell9.setTarget(1);
			l_cell9.setLadderKind(LadderKind.CELL_23);
  			
			BoardCell l_cell3 = cells.get(70);
      		l_cell3.setLadder(true);
     		l_cell3.setTarget(48);
			l_cell3.setLadderKind(LadderKind.CELL_70);
			
			BoardCell l_cell5 = cells.get(79);
      		l_cell5.setLadder(true);
     		l_cell5.setTarget(44);
			l_cell5.setLadderKind(LadderKind.CELL_79);
			
			BoardCell l_cell4 = cells.get(36);
      		l_cell4.setLadder(true);
     		l_cell4.setTarget(14);
			l_cell4.setLadderKind(LadderKind.CELL_36);
			
			///snakes added to certain points
			
			BoardCell s_cell = cells.get(22);
      		s_cell.setSnake(true);
     		s_cell.setTarget(76);
			s_cell.setSnakeKind(SnakeKind.CELL_22);
			 
			BoardCell s_cell1 = cells.get(66);
      		s_cell1.setSnake(true);
     		s_cell1.setTarget(94);
			s_cell1.setSnakeKind(SnakeKind.CELL_66);

			BoardCell s_cell2 = cells.get(32);
      		s_cell2.setSnake(true);
     		s_cell2.setTarget(53);
			s_cell2.setSnakeKind(SnakeKind.CELL_32);

            BoardCell s_cell4 = cells.get(6);
            s_cell4.setSnake(true);
            s_cell4.setTarget(27);
			s_cell4.setSnakeKind(SnakeKind.CELL_6);

            BoardCell s_cell3 = cells.get(51);
            s_cell3.setSnake(true);
            s_cell3.setTarget(87);
            s_cell3.setSnakeKind(SnakeKind.CELL_51);

				
				
		borderPaint= new Paint(); //black border around cells
		borderPaint.setStrokeWidth(1);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.BLACK);     
		borderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			
 		yellowFillPaint= new Paint(); //player token colors
		yellowFillPaint.setStrokeWidth(6);
		yellowFillPaint.setStyle(Paint.Style.FILL);
		yellowFillPaint.setColor(Color.YELLOW);     
		yellowFillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		greenFillPaint= new Paint();
		greenFillPaint.setStrokeWidth(6);
		greenFillPaint.setStyle(Paint.Style.FILL);
		greenFillPaint.setColor(Color.GREEN);     
		greenFillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			
		blueFillPaint= new Paint();
		blueFillPaint.setStrokeWidth(6);
		blueFillPaint.setStyle(Paint.Style.FILL);
		blueFillPaint.setColor(Color.BLUE);     
		blueFillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			
		redFillPaint= new Paint();
		redFillPaint.setStrokeWidth(6);
		redFillPaint.setStyle(Paint.Style.FILL);
		redFillPaint.setColor(Color.RED);     
		redFillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			
		// The order yellow, green, blue, red matches playerColorNames, so a single player index
		// selects the token colour, the outline colour and the name.
		playerFillPaints[0]=yellowFillPaint;
		playerFillPaints[1]=greenFillPaint;
		playerFillPaints[2]=blueFillPaint;
		playerFillPaints[3]=redFillPaint;
			
			//outline paints used to mark the next square of the current player
		yellowStrokePaint= new Paint();
		yellowStrokePaint.setStrokeWidth(6);
		yellowStrokePaint.setStyle(Paint.Style.STROKE);
		yellowStrokePaint.setColor(Color.YELLOW);     
		yellowStrokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		greenStrokePaint= new Paint();
		greenStrokePaint.setStrokeWidth(6);
		greenStrokePaint.setStyle(Paint.Style.STROKE);
		greenStrokePaint.setColor(Color.GREEN);     
		greenStrokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			
		blueStrokePaint= new Paint();
		blueStrokePaint.setStrokeWidth(6);
		blueStrokePaint.setStyle(Paint.Style.STROKE);
		blueStrokePaint.setColor(Color.BLUE);     
		blueStrokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			
		redStrokePaint= new Paint();
		redStrokePaint.setStrokeWidth(6);
		redStrokePaint.setStyle(Paint.Style.STROKE);
		redStrokePaint.setColor(Color.RED);     
		redStrokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			
		// Used by onDraw to outline the cell the current roll would reach.
		playerStrokePaints[0]=yellowStrokePaint;
		playerStrokePaints[1]=greenStrokePaint;
		playerStrokePaints[2]=blueStrokePaint;
		playerStrokePaints[3]=redStrokePaint;

       	lightCellPaint= new Paint();//for drawing alternating cells
			lightCellPaint.setStyle(Paint.Style.FILL);
			lightCellPaint.setColor(Color.parseColor("#FCE4EC"));//PINK 50
			lightCellPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        darkCellPaint= new Paint();//for drawing alternating cells
			darkCellPaint.setStyle(Paint.Style.FILL);
			darkCellPaint.setColor(Color.parseColor("#F48FB1"));//PINK 200
			darkCellPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			
        // This paint and altHighlightPaint alternate on each frame to make the dice button blink
        // while waiting for a roll.
        highlightPaint= new Paint();//dice button background
			highlightPaint.setStrokeWidth(4);
		    highlightPaint.setColor(Color.parseColor("#feca00"));
		    highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			highlightPaint.setTextSize(24);
			highlightPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			
		altHighlightPaint= new Paint();//alternate dice button background
			altHighlightPaint.setStrokeWidth(4);
			altHighlightPaint.setColor(Color.YELLOW);
			altHighlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			altHighlightPaint.setTextSize(24);
			altHighlightPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        redTextPaint= new Paint();
			redTextPaint.setStrokeWidth(4);
			redTextPaint.setColor(Color.RED);
			redTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			redTextPaint.setTextSize(24);
			redTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

			
		// STROKE style draws cell numbers and the win message as outlined glyphs in the width set
		// from dimens.
		textPaint= new Paint();
			textPaint.setStrokeWidth(snkLadStrokeWidth);
			textPaint.setColor(Color.parseColor("#424242")); //darker cool gray
			textPaint.setStyle(Paint.Style.STROKE);
			textPaint.setTextSize(snkLadTextSize);
			textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			
		smallTextPaint= new Paint();
			smallTextPaint.setStrokeWidth(3);
			smallTextPaint.setColor(Color.BLACK);
			smallTextPaint.setStyle(Paint.Style.STROKE);
			smallTextPaint.setTextSize(20);
			smallTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			
		pathHighlightPaint= new Paint();
			pathHighlightPaint.setStrokeWidth(12);
			pathHighlightPaint.setColor(Color.parseColor("#8BC34A"));
			pathHighlightPaint.setStyle(Paint.Style.STROKE);
			pathHighlightPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			
			startLinePaint= new Paint();
			startLinePaint.setStrokeWidth(6);
			startLinePaint.setColor(Color.RED);
			startLinePaint.setStyle(Paint.Style.STROKE);
			startLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);



		
		// The width of 2 set here is overwritten to 15 in drawSnakes before each use.
		pathStrokePaint= new Paint();
			pathStrokePaint.setStrokeWidth(2);
			pathStrokePaint.setColor(Color.BLACK);
			pathStrokePaint.setStyle(Paint.Style.STROKE);
			pathStrokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		innerPathPaint= new Paint();
			innerPathPaint.setStrokeWidth(2);
			innerPathPaint.setColor(Color.parseColor("#fec611"));
			innerPathPaint.setStyle(Paint.Style.STROKE);
			innerPathPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			
		outerPathPaint= new Paint();
			outerPathPaint.setStrokeWidth(8);
			outerPathPaint.setColor(Color.parseColor("#ff582d"));
			outerPathPaint.setStyle(Paint.Style.STROKE);
			outerPathPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			
		 // Black is 2 px wider than yellow, so drawing yellow over black in drawLadders leaves a 1
		 // px black edge on each side.
		 yellowLinePaint= new Paint();
			yellowLinePaint.setStrokeWidth(6);
			yellowLinePaint.setColor(Color.parseColor("#feca00"));
			yellowLinePaint.setStyle(Paint.Style.FILL);
			yellowLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			
		blackLinePaint= new Paint();
			blackLinePaint.setStrokeWidth(8);
			blackLinePaint.setColor(Color.BLACK);
			blackLinePaint.setStyle(Paint.Style.FILL);
			blackLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			
		winBoxPaint= new Paint();
			winBoxPaint.setStrokeWidth(6);
			winBoxPaint.setColor(Color.YELLOW);
			winBoxPaint.setStyle(Paint.Style.FILL);
			winBoxPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			
		currentRingPaint= new Paint();
			currentRingPaint.setStrokeWidth(6);
			currentRingPaint.setColor(Color.BLACK);
			currentRingPaint.setStyle(Paint.Style.STROKE);
			currentRingPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			
		bannerPaint= new Paint();
			bannerPaint.setStrokeWidth(4);
			bannerPaint.setColor(Color.parseColor("#b6fcd5"));
			bannerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			bannerPaint.setTextSize(24);
			bannerPaint.setFlags(Paint.ANTI_ALIAS_FLAG);


			//bounds of the dice image in the control panel
        int x1 = (int) ((5*cellWidth)-(cellWidth*7)/10);
			int y1 = (int) ((13*cellHeight)-(cellHeight*7)/10);

			int x2 = (int) ((5*cellWidth)+(cellWidth*7)/10);
			int y2 = (int) ((13*cellHeight)+(cellHeight*7)/10);

			// All six images share the same bounds, so onDraw only has to pick the one for
			// diceValue.
			Drawable image1 = this.context.getResources().getDrawable(R.drawable.dice1);
			Drawable image2 = this.context.getResources().getDrawable(R.drawable.dice2);
			Drawable image3 = this.context.getResources().getDrawable(R.drawable.dice3);
			Drawable image4 = this.context.getResources().getDrawable(R.drawable.dice4);
			Drawable image5 = this.context.getResources().getDrawable(R.drawable.dice5);
			Drawable image6 = this.context.getResources().getDrawable(R.drawable.dice6);

			image1.setBounds(x1, y1, x2, y2);
			image2.setBounds(x1, y1, x2, y2);
			image3.setBounds(x1, y1, x2, y2);
			image4.setBounds(x1, y1, x2, y2);
			image5.setBounds(x1, y1, x2, y2);
			image6.setBounds(x1, y1, x2, y2);

		// Keys 1 to 6 cover every value diceValue can take, so the lookups in onDraw always find
		// an image.
		diceDrawables.put(1, image1);
		diceDrawables.put(2, image2);
		diceDrawables.put(3, image3);
		diceDrawables.put(4, image4);
		diceDrawables.put(5, image5);
		diceDrawables.put(6, image6);
			
			
			//starts off the animation
			scheduleRedraw();
			
	}

	/**
	 * Paints in layers from back to front: control panel, cells, snakes, ladders (so ladders cover
	 * snakes where they cross), tokens, dice, and finally the win box.
	 */
	@Override
	protected void onDraw(Canvas canvas)
    {
    		super.onDraw(canvas);

			
			//draw control panel here, with border
			canvas.drawRect(0,12*cellHeight,10*cellWidth,14*cellHeight,bannerPaint);
            canvas.drawRect(0,12*cellHeight,10*cellWidth,14*cellHeight,borderPaint);
			
			// Player markers at x = 1.5, 3, 7 and 8.5 cells leave room for the dice button, which
			// is centred at x = 5 with a radius of one cell.
			canvas.drawCircle((float)(1.5*cellWidth),13*cellHeight,cellWidth/2,playerFillPaints[0]);
			canvas.drawCircle(3*cellWidth,13*cellHeight,cellWidth/2,playerFillPaints[1]);
			canvas.drawCircle(7*cellWidth,13*cellHeight,cellWidth/2,playerFillPaints[2]);
			canvas.drawCircle((float)(8.5*cellWidth),13*cellHeight,cellWidth/2,playerFillPaints[3]);

			//ring around the player whose turn it is
			if(currentPlayer==0)
				canvas.drawCircle((float)(1.5*cellWidth),13*cellHeight,cellWidth/2,currentRingPaint);
			else if(currentPlayer==1)
				canvas.drawCircle(3*cellWidth,13*cellHeight,cellWidth/2,currentRingPaint);
			else if(currentPlayer==2)
				canvas.drawCircle(7*cellWidth,13*cellHeight,cellWidth/2,currentRingPaint);
			else if(currentPlayer==3)
				canvas.drawCircle((float)(8.5*cellWidth),13*cellHeight,cellWidth/2,currentRingPaint);
			//draw layout
			drawCells(canvas);
			drawSnakes(canvas);
			drawLadders(canvas);
			
			//draw players, each slightly offset so tokens on one cell stay visible
			for(int i=0;i<playerCount;i++)
			{
			  
			   // Each player gets a different 5 px offset (left, right, up-left, down-right), so
			   // tokens sharing a cell overlap only partly.
			   if(i==0)
			   {
				BoardCell cell = cells.get(playerPositions[i]);
                canvas.drawCircle(cell.getColumn()*cellWidth+cellWidth/2-5,cell.getRow()*cellHeight+cellHeight/2,cellWidth/4,playerFillPaints[i]);
				canvas.drawCircle(cell.getColumn()*cellWidth+cellWidth/2-5,cell.getRow()*cellHeight+cellHeight/2,cellWidth/4,borderPaint);
			   }
			   if(i==1)
			   {
				BoardCell cell = cells.get(playerPositions[i]);
                canvas.drawCircle(cell.getColumn()*cellWidth+cellWidth/2+5,cell.getRow()*cellHeight+cellHeight/2,cellWidth/4,playerFillPaints[i]);
				canvas.drawCircle(cell.getColumn()*cellWidth+cellWidth/2+5,cell.getRow()*cellHeight+cellHeight/2,cellWidth/4,borderPaint);
			   }
			   if(i==2)
			   {
				BoardCell cell = cells.get(playerPositions[i]);
                canvas.drawCircle(cell.getColumn()*cellWidth+cellWidth/2-5,cell.getRow()*cellHeight+cellHeight/2-5,cellWidth/4,playerFillPaints[i]);
				canvas.drawCircle(cell.getColumn()*cellWidth+cellWidth/2-5,cell.getRow()*cellHeight+cellHeight/2-5,cellWidth/4,borderPaint);
			   }
			   if(i==3)
			   {
				BoardCell cell = cells.get(playerPositions[i]);
                canvas.drawCircle(cell.getColumn()*cellWidth+cellWidth/2+5,cell.getRow()*cellHeight+cellHeight/2+5,cellWidth/4,playerFillPaints[i]);
				canvas.drawCircle(cell.getColumn()*cellWidth+cellWidth/2+5,cell.getRow()*cellHeight+cellHeight/2+5,cellWidth/4,borderPaint);
			   }
               
			}
			float diceX = 5*cellWidth;
			float diceY = 13*cellHeight;

            // Idle and waiting for a tap. The blink flips on every frame, and frames come roughly
            // every redrawDelay ms.
            if (canRoll) {
                float circleSize;
                Paint circlePaint;

                //blink the dice button while waiting for a roll
                if (highlightToggle == 0) {
                    highlightToggle = 1;
                    circleSize = cellWidth;
                    circlePaint = highlightPaint;
                } else{
                    highlightToggle = 0;
                    circleSize = cellWidth;
                    circlePaint = altHighlightPaint;
                }

                canvas.drawCircle(diceX,diceY,circleSize,circlePaint);
                canvas.drawCircle(diceX,diceY,cellWidth,borderPaint);
                Drawable diceImage = diceDrawables.get(diceValue);
                diceImage.draw(canvas);

            }

			else//turn in progress
			{
			  	canvas.drawCircle(diceX,diceY,cellWidth,highlightPaint);
				canvas.drawCircle(diceX,diceY,cellWidth,borderPaint);
                Drawable diceImage = diceDrawables.get(diceValue);
               	diceImage.draw(canvas);

				//highlight the next square the dice could take
				if(currentPosition+diceValue<=99)
				{
					BoardCell cell_next = cells.get(currentPosition+diceValue);
                	canvas.drawRect(cell_next.getColumn()*cellWidth,cell_next.getRow()*cellHeight,cell_next.getColumn()*cellWidth+cellWidth,cell_next.getRow()*cellHeight+cellHeight,playerStrokePaints[currentPlayer]);
				}
				
					
			}
			
			//show game over message if game has ended
			if(gameOver)
			{
				// The win box covers columns 3 to 7 and rows 4 to 6, and is drawn last so it sits
				// over the board.
				canvas.drawRect(3*cellWidth,4*cellHeight,7*cellWidth,6*cellHeight,winBoxPaint);
				canvas.drawRect(3*cellWidth,4*cellHeight,7*cellWidth,6*cellHeight,currentRingPaint);
				canvas.drawText("Player "+playerColorNames[winner]+" wins!!",4*cellWidth-(cellWidth/4),5*cellHeight,textPaint);
				canvas.drawText("Click to restart.",4*cellWidth,5*cellHeight+cellHeight/2,textPaint);
			}
					
	}


	/**
	 * schedule drops any pending step before queuing the next, so at most one turn step is ever
	 * waiting; handleMessage runs that step on the handler's looper.
	 */
	class TurnHandler extends Handler {
		public void schedule(long delay){
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delay);
		}
		@Override
		public void handleMessage(Message msg) {
			runTurnStep();
		}
   }

	/**
	 * Repaints at redrawDelay intervals, from initBoard until the view is detached.
	 */
	class RedrawHandler extends Handler {
		/**
		 * Removing first means repeated calls replace the pending frame instead of stacking extra
		 * ones.
		 */
		public void schedule(long delay){
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delay);
		}
		@Override
		public void handleMessage(Message msg) {
			invalidate();
			scheduleRedraw();
		}
   }
   
	/**
	 * Ignores touches while a turn runs. When idle, any touch during game over resets the game,
	 * and a release within one cell width of the dice centre starts a turn.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
    {
	    //coordinates of the touch
    	float touchX = event.getX();
		float touchY = event.getY();
        float diceCenterX = cellWidth * 5;
		float diceCenterY = cellHeight * 13;
        
	   // Returning false on ACTION_DOWN means the view gets no later events for that gesture.
	   // Returning true at the end claims the gesture, so the ACTION_UP that starts the roll is
	   // delivered.
	   if (!canRoll)
		 return false;
	   // The reset runs for any action anywhere on screen. currentPlayer is not reset, and the
	   // winning move did not advance it, so the winner has the next turn.
	   if(gameOver) //restart game here
	    {
		 
			 gameOver = false;
			 currentPosition = 0;
			 canRoll = true;
			 winner = 0;
			 turnState = 0;
			 for (int i = 0; i < playerCount; i++)
	                playerPositions[i] = 0;
		}

		float dx=touchX-diceCenterX;
        float dy=touchY-diceCenterY;
		
		// Compared as a squared distance, so no square root is needed. With cellWidth 100, a tap
		// 60 px right and 70 px down gives 3600 + 4900 = 8500 < 10000, which is inside the button.
		float distance=dx*dx+dy*dy;

	    if (distance<cellWidth*cellWidth) //touch must land on the dice button, radius cellWidth
		{
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN: 
                  	break;
		   case MotionEvent.ACTION_MOVE:
				 
				break; 
				
			
		   // Only the release starts a turn. Clearing canRoll first makes further touches return
		   // false until the turn ends. The first step (state 0) runs at once, and the rest follow
		   // through turnHandler.
		   case MotionEvent.ACTION_UP:
				synchronized(canRoll)
				{
						canRoll = false;
				}

				runTurnStep();
				break;
						  
					}}
				
		return true;
				
	}
	


	
}
