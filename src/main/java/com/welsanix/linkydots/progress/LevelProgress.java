/*
 * Per-level solved and solved-perfect flags; the two setters are independent, so nothing here ties
 * perfect to solved.
 */
package com.welsanix.linkydots.progress;

public class LevelProgress {
    private boolean solved;
    private boolean solvedPerfect;

    public LevelProgress() {
        this.solved = false;
        this.solvedPerfect = false;
    }

    public void setSolved(boolean solved) {
        this.solved = solved;
    }

    public void setSolvedPerfect(boolean solvedPerfect) {
        this.solvedPerfect = solvedPerfect;
    }

    public boolean isSolved() {
        return solved;
    }

    public boolean isSolvedPerfect() {
        return solvedPerfect;
    }
}
