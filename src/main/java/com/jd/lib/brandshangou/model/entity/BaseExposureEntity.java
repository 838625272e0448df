/*
 * Holds two plain values per floor, whether it is exposed and its position; exposed can be reached
 * both as a public field and through its accessors.
 */
package com.jd.lib.brandshangou.model.entity;

/**
 * A floor of the feed that reports its exposure: the adapter marks it exposed, with its position,
 * when it is bound, and the exposure report clears the mark after reading it.
 */
public class BaseExposureEntity {
    public boolean exposed;
    private int exposePosition;

    public boolean isExposed() {
        return exposed;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }

    public int getExposePosition() {
        return exposePosition;
    }

    public void setExposePosition(int exposePosition) {
        this.exposePosition = exposePosition;
    }
}
