package com.misarex.kingludo4.master.ludogame;

/**
 * The cells flagged with setLadder, named by list index, each with the in-between cells of its
 * curve. The views draw the curve in cubic segments of three path entries (start, bend, end), so
 * a path holds 1 or 4 in-between cells.
 */
public enum LadderKind {
    CELL_98(82, 76, 43, 26),
    CELL_41(38),
    CELL_91(86, 74, 64, 53),
    CELL_23(17),
    CELL_70(67),
    CELL_79(62),
    CELL_36(26);

    final int[] between;

    LadderKind(int... between) {
        this.between = between;
    }
}
