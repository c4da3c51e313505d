package rubik.geometry;

public class ThreeDPoint {

    public double x, y, z;

    public static final ThreeDPoint ZERO = new ThreeDPoint(0,0,0);

    public ThreeDPoint(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public ThreeDPoint plus(ThreeDPoint p) {
        return new ThreeDPoint(x+p.x, y+p.y, z+p.z);
    }

    public ThreeDPoint minus(ThreeDPoint p) {
        return new ThreeDPoint(x-p.x, y-p.y, z-p.z);
    }

    public double dotProduct(ThreeDPoint p) {
        return x * p.x + y * p.y + z * p.z;
    }

    public double length() {
        return Math.sqrt(dotProduct(this));
    }

    public double cos(ThreeDPoint p) {
        return dotProduct(p) / (length() * p.length());
    }

    /**
     * Project a 3D point down to the 2D view from a given camera.
     *
     * @param orientation      - The matrix that represents the orientation of the camera
     * @param viewerPosition   - The location of the camera
     * @return                 - A 2D point generated from the 3D one.
     */
    public TwoDPoint project(Matrix orientation, ThreeDPoint viewerPosition) {
        // For a rotation the transpose is its inverse, so this moves the point into the camera's
        // frame before projecting.
        return orientation.transpose().mult(this).project(viewerPosition);
    }

    /**
     * A method for projecting a point onto a retinal plane. The orientation is given by our capturing it beforehand
     * and transposing.
     *
     * @param viewerPosition   - The location of the camera
     * @return                 - A 2D point generated from the 3D one.
     */
    public TwoDPoint project(ThreeDPoint viewerPosition) {
        double retinalDistance = 1;
        // Depth is measured along x; with the viewer at x = 5 and the point at x = 3, alpha is 0.5
        // and y, z are halved. A point level with the viewer divides by zero.
        double alpha = retinalDistance / (viewerPosition.x - x);
        return new TwoDPoint(y * alpha, z * alpha);
    }

    public boolean behind(ThreeDPoint p) {
        assert !equals(ZERO);
        // True when p lies on the far side of the plane through this point that faces away from
        // the origin.
        if(p.minus(this).dotProduct(this) > 0) {
            return true;
        }
        return false;
    }

    public boolean visible(ThreeDPoint viewerPosition) {
        ThreeDPoint forward = new ThreeDPoint(-0.05,0,0);
        // The viewer is shifted 0.05 toward negative x; the point counts as visible when it lies
        // at or beyond that shifted plane in the negative x direction.
        if(forward.dotProduct(minus(viewerPosition.plus(forward))) >= 0) {
            return true;
        }
        return false;
    }

    public ThreeDPoint scale(double d) {
        return new ThreeDPoint(x * d, y * d, z * d);
    }

    /**
     * a = 1 returns this point and a = 0 returns t.
     */
    public ThreeDPoint interpolate(ThreeDPoint t, double a) {
        return new ThreeDPoint(a * x + (1 - a) * t.x, a * y + (1 - a) * t.y, a * z + (1 - a) * t.z);
    }

    public void round() {
        x = Math.rint(x);
        y = Math.rint(y);
        z = Math.rint(z);
    }

    @Override
    public int hashCode() {
        // The cast truncates, so points differing only in fractions can share a hash; equals uses
        // exact double comparison, so callers round first.
        return (int) (x + 3*y + 7*z);
    }

    @Override
    public boolean equals(Object o) {
        try {
            ThreeDPoint op = (ThreeDPoint) o;
            if (x == op.x && y == op.y && z == op.z) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return String.format("[%.0f %.0f %.0f]", x, y, z);
    }

}
