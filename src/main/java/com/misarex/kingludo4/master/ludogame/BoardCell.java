package com.misarex.kingludo4.master.ludogame;

import java.util.ArrayList;

/**
 * One square of the board: its screen column (0-9) and row (2-11) in cell units, its printed
 * number (1-100), and, for a marked cell, the list index where a pawn that lands on it ends up.
 */
public class BoardCell {
    private final float column;
    private final float row;
    private final Integer number;
    private boolean ladder = false;
    private boolean snake = false;
    private int target;
    private LadderKind ladderKind;
    private SnakeKind snakeKind;

    public BoardCell(float column, float row, Integer number) {
        this.column = column;
        this.row = row;
        this.number = number;
    }

    public float getColumn() {
        return column;
    }

    public float getRow() {
        return row;
    }

    public Integer getNumber() {
        return number;
    }

    public void setLadder(boolean ladder) {
        this.ladder = ladder;
    }

    public boolean isLadder() {
        return ladder;
    }

    public void setSnake(boolean snake) {
        this.snake = snake;
    }

    public boolean isSnake() {
        return snake;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public void setLadderKind(LadderKind ladderKind) {
        this.ladderKind = ladderKind;
    }

    public void setSnakeKind(SnakeKind snakeKind) {
        this.snakeKind = snakeKind;
    }

    /**
     * List indices from this cell through the in-between cells of its kind to the target, or null
     * when the cell is no ladder.
     */
    public ArrayList<Integer> getLadderPath() {
        return ladder ? path(ladderKind.between) : null;
    }

    public ArrayList<Integer> getSnakePath() {
        return snake ? path(snakeKind.between) : null;
    }

    private ArrayList<Integer> path(int[] between) {
        ArrayList<Integer> steps = new ArrayList<Integer>();
        steps.add(number - 1);
        for (int index : between) {
            steps.add(index);
        }
        steps.add(target);
        return steps;
    }
}
