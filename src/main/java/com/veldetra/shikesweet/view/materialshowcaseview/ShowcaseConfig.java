package com.veldetra.shikesweet.view.materialshowcaseview;

/**
 * Settings shared by the items of a showcase sequence: the delay before each item shows.
 */
public class ShowcaseConfig {
    private long delay;

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getDelay() {
        return delay;
    }
}
