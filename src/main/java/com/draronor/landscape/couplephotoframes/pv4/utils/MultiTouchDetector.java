/*
 * onTouchEvent runs a small state machine: a second finger down reads both pointers and asks the
 * listener whether to begin, each move with two or more pointers reads them again and calls
 * onScale, and a pointer lifting or a cancel ends the gesture once. read is the only place focus
 * and span change, and the getters expose them to the listener during those calls.
 */
package com.draronor.landscape.couplephotoframes.pv4.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Follows the first two fingers on a view: their focus (midpoint), the span vector from the first
 * to the second, and the scale factor of the span against the one the gesture began with. The
 * begin values are replaced only when onScale returns true.
 */
public class MultiTouchDetector {

    private final SimpleOnScaleListener listener;
    private final Vector2D currentSpanVector = new Vector2D();
    /**
     * Set from onScaleBegin's answer; while false, moves are ignored.
     */
    private boolean inProgress;
    private float focusX;
    private float focusY;
    private float currentSpan;
    private float previousSpan;

    public MultiTouchDetector(SimpleOnScaleListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!inProgress && event.getPointerCount() >= 2) {
                    read(event);
                    // Begin span equals current span, so the first factor starts at 1.
                    previousSpan = currentSpan;
                    inProgress = listener.onScaleBegin(view, this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    read(event);
                    // With false the base span stays put: begin at 100, moves to 120 then 150 give
                    // 1.2 then 1.5; with true the second move gives 150 / 120 = 1.25.
                    if (listener.onScale(view, this)) {
                        previousSpan = currentSpan;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            // Lifting any finger ends the gesture, even with three down; a later second-finger
            // down can start a new one.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    inProgress = false;
                    listener.onScaleEnd(view, this);
                }
                break;
        }
        // Returns true for every event, whether or not a gesture is running.
        return true;
    }

    private void read(MotionEvent event) {
        // Indexes 0 and 1 are the first two pointers in this event, not fixed pointer ids.
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        focusX = (x0 + x1) / 2;
        focusY = (y0 + y1) / 2;
        // Points (100, 200) and (400, 600) give span vector (300, 400), span 500 and focus (250,
        // 400).
        currentSpanVector.set(x1 - x0, y1 - y0);
        currentSpan = currentSpanVector.length();
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public Vector2D getCurrentSpanVector() {
        // The same object every time, overwritten by each read, so a caller has to copy it to keep
        // a value.
        return currentSpanVector;
    }

    public float getScaleFactor() {
        // A zero base span, with both fingers on one point, gives 1 instead of a division by zero.
        return previousSpan > 0 ? currentSpan / previousSpan : 1.0f;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    /**
     * Default answers begin every gesture and return false from onScale, which keeps the factor
     * measured from the starting span.
     */
    public static class SimpleOnScaleListener {

        public boolean onScaleBegin(View view, MultiTouchDetector detector) {
            return true;
        }

        public boolean onScale(View view, MultiTouchDetector detector) {
            return false;
        }

        public void onScaleEnd(View view, MultiTouchDetector detector) {
        }
    }
}
