/*
 * Event object carrying one integer height, assigned only by its constructor.
 */
package com.cyvivex.core.event;

public class HeightChangeEvent {

    private int height;

    public HeightChangeEvent(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
