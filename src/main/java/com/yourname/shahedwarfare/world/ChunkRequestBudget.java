/*
 * Counts grants for one tick: every accepted request uses one of maxOperations, and one for an
 * unloaded chunk also uses one of maxNew.
 */
package com.yourname.shahedwarfare.world;

public final class ChunkRequestBudget {
    private final int maxNew;
    private final int maxOperations;
    private int fresh;
    private int operations;

    public ChunkRequestBudget(int maxNew, int maxOperations) {
        if (maxNew < 0 || maxOperations < 0) {
            throw new IllegalArgumentException("Negative chunk budget");
        }
        this.maxNew = maxNew;
        this.maxOperations = maxOperations;
    }

    public boolean tryAcquire(boolean unloaded) {
        // A refused request changes no counter; with (8, 64), loaded chunks are still accepted
        // after 8 unloaded ones until 64 in total, and a zero limit refuses everything it covers.
        if (operations >= maxOperations || unloaded && fresh >= maxNew) {
            return false;
        }
        operations++;
        if (unloaded) {
            fresh++;
        }
        return true;
    }

    public int newChunks() {
        return fresh;
    }

    public int operations() {
        return operations;
    }
}
