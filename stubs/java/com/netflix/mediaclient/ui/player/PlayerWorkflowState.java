package com.netflix.mediaclient.ui.player;

/** Host stand-in (see README): the player's state; the overlay timeout counts from the last action. */
public class PlayerWorkflowState {
    public long lastActionTime;
    public int interactions;

    public void setLastActionTime(long time) {
        lastActionTime = time;
    }

    public void userInteraction() {
        interactions++;
    }
}
