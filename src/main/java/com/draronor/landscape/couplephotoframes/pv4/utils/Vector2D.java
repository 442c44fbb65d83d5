package com.draronor.landscape.couplephotoframes.pv4.utils;

import android.graphics.PointF;

/**
 * A 2D vector, such as the span between two fingers.
 */
public class Vector2D extends PointF {

    public Vector2D() {
        super();
    }

    public Vector2D(float x, float y) {
        super(x, y);
    }

    /**
     * The angle in degrees that turns v1 onto v2, positive clockwise on screen (y grows down).
     */
    public static float getAngle(Vector2D vector1, Vector2D vector2) {
        // The difference lies between -360 and 360 and is not wrapped. For example, (1,0) to (0,1)
        // gives 90.
        double radians = Math.atan2(vector2.y, vector2.x) - Math.atan2(vector1.y, vector1.x);
        return (float) Math.toDegrees(radians);
    }
}
