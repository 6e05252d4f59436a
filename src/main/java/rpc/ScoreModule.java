/*
 * Tracks the player's score with a multiplier from 1 to 32: addScore queues multiplied points, and
 * update moves them into the shown score a little at a time while driving a tick counter that
 * raises or lowers the multiplier.
 */
package rpc;

import org.newdawn.slick.SlickException;

import rpc.states.StateBase;

/**
 * ScoreModule is a simple class that keeps track of a score object.
 */

public class ScoreModule extends ModuleBase {
    private int currentScore;
    private int addedScore;
    private int currentMultiplier = 1;
    /**
     * Rises while points drain and falls by one per update; reaching nextMultiplierAmount raises
     * the multiplier, and reaching zero lowers it.
     */
    private int nextMultiplierTick = 0;
    private int nextMultiplierAmount = 1000;

    public ScoreModule() {
    }

    @Override
    public void initModule(StateBase state) throws SlickException {
        super.initModule(state);
    }

    public void resetModule(StateBase state) throws SlickException {
        super.resetModule();

        currentScore = 0;
        addedScore = 0;
        currentMultiplier = 1;
        nextMultiplierTick = 0;
        nextMultiplierAmount = 1000;
    }

    /**
     * While score is pending, each update moves up to currentMultiplier points into currentScore.
     * The tick gains currentMultiplier and then loses 1, so multiplier 3 nets +2 per update.
     */
    public void update() {
        if (addedScore > 0) {
            int drained = Math.min(addedScore, currentMultiplier);
            currentScore += drained;
            addedScore -= drained;
            nextMultiplierTick += currentMultiplier;
        }
        if (nextMultiplierTick > 0) {
            nextMultiplierTick--;
        }

        // Trace: multiplier 3 and tick 998 while draining gives 998 + 3 - 1 = 1000, so the
        // multiplier becomes 4 and the tick resets to 0; if nothing is pending on the next update,
        // tick 0 with multiplier 4 drops it back to 3 and sets the tick to 1000.
        if (nextMultiplierTick >= nextMultiplierAmount && currentMultiplier < 32) {
            increaseCurrentMultiplier();
            nextMultiplierTick = 0;
        } else if (nextMultiplierTick == 0 && currentMultiplier > 1) {
            decreaseCurrentMultiplier();
            nextMultiplierTick = nextMultiplierAmount;
        } else if (nextMultiplierTick > 1000) {
            nextMultiplierTick = 1000;
        }
    }

    public void render() throws SlickException {
    }

    /**
     * The multiplier in force when points are added is applied, not the one when they drain; tile
     * coordinates become pixels for the floating text.
     */
    public void addScore(int tileX, int tileY, int points) {
        font.newFloater("+" + String.valueOf(points * currentMultiplier),
                tileX * map.getTileWidth(), tileY * map.getTileHeight());
        addedScore += points * currentMultiplier;
    }

    public int getCurrentScore() {
        return currentScore;
    }

    public int getAddedScore() {
        return addedScore;
    }

    public int getCurrentMultiplier() {
        return currentMultiplier;
    }

    /**
     * Stays within 1 to 32; a call at the limit is ignored.
     */
    public void increaseCurrentMultiplier() {
        if (currentMultiplier >= 32)
            return;
        currentMultiplier++;
        if (currentMultiplier > 32)
            currentMultiplier = 32;
    }

    public void decreaseCurrentMultiplier() {
        if (currentMultiplier <= 1)
            return;
        currentMultiplier--;
        if (currentMultiplier < 1)
            currentMultiplier = 1;
    }

    public int getNextMultiplierTick() {
        return nextMultiplierTick;
    }

    public int getNextMultiplierAmount() {
        return nextMultiplierAmount;
    }
}
