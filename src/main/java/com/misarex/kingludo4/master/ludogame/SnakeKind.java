package com.misarex.kingludo4.master.ludogame;

/**
 * The cells flagged with setSnake, named by list index, each with one in-between cell in every
 * board row that its rails cross, so that the views draw a rung per row.
 */
public enum SnakeKind {
    CELL_22(37, 42, 56, 63),
    CELL_66(73, 85),
    CELL_32(47),
    CELL_6(13),
    CELL_51(68, 72);

    final int[] between;

    SnakeKind(int... between) {
        this.between = between;
    }
}
