package rubik.geometry;

import java.awt.Polygon;

public class TwoDPoint {

    public double x, y;

    public static final TwoDPoint ZERO = new TwoDPoint(0,0);

    /**
     * Pixels per unit of the retinal plane. At the starting viewer distance 13 no point of the cube
     * projects farther than about 0.44 from the center, so 400 keeps it within 175 of the 250
     * pixels to the canvas edge however the cube is turned.
     */
    static final double SCALE = 400;

    public TwoDPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public TwoDPoint minus(TwoDPoint p) {
        return new TwoDPoint(x-p.x, y-p.y);
    }

    public TwoDPoint scalarMult(double d) {
        return new TwoDPoint(x * d, y * d);
    }

    /**
     * hypot avoids overflow and underflow in squaring the differences.
     */
    public double distance(TwoDPoint p) {
        return Math.hypot(x-p.x, y-p.y);
    }

    /**
     * Adds this point to P in canvas pixels. The buffer's origin is already the canvas center, and
     * x grows to the right and y downward on both, so nothing is flipped.
     */
    public void place(Polygon p) {
        // Rounds to the nearest pixel, e.g. x = 0.44 gives 176.
        p.addPoint((int) Math.round(x * SCALE), (int) Math.round(y * SCALE));
    }

}
