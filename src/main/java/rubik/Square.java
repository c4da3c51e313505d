/*
 * Models one square face of a cubie, two units on a side, and turns it into a screen polygon for
 * the current view. Each new square records itself in a static map keyed by its center. It also
 * inserts itself into the x, y and z BSP roots, or into only one of them for a center cubie.
 * project reads the State's partial turn, orientation and viewer position, and rewrites
 * orientedCorners on every call.
 */
package rubik;

import java.awt.Color;
import java.awt.Polygon;
import java.util.HashMap;
import java.util.Map;

import rubik.geometry.ThreeDPoint;

public class Square {
    /**
     * Every constructed square, keyed by center point; a later square with an equal center
     * replaces the earlier entry.
     */
    static Map<ThreeDPoint, Square> elements = new HashMap<ThreeDPoint, Square>();
    
    Cube cube;
    
    ThreeDPoint center;
    ThreeDPoint normal;
    Color color;
    
    /**
     * Corner offsets in winding order, one row per axis: row 0 lies in the y-z plane for a normal
     * along x, row 1 in x-z, row 2 in x-y.
     */
    static final ThreeDPoint[][] baseCorners = {
        {
            new ThreeDPoint(0, 1, 1),
            new ThreeDPoint(0, -1, 1),
            new ThreeDPoint(0, -1, -1),
            new ThreeDPoint(0, 1, -1)
        },
        {
            new ThreeDPoint(1, 0, 1),
            new ThreeDPoint(-1, 0, 1),
            new ThreeDPoint(-1, 0, -1),
            new ThreeDPoint(1, 0, -1)
        },
        {
            new ThreeDPoint(1, 1, 0),
            new ThreeDPoint(-1, 1, 0),
            new ThreeDPoint(-1, -1, 0),
            new ThreeDPoint(1, -1, 0)
        }
    };
    ThreeDPoint[] corners = new ThreeDPoint[4];
    ThreeDPoint[] subCorners = new ThreeDPoint[4];
    /**
     * Scratch array rewritten by each project call.
     */
    ThreeDPoint[] orientedCorners = new ThreeDPoint[4];

    Square(Cube cube, ThreeDPoint center, ThreeDPoint normal) {
        this.cube = cube;
        this.center = center;
        this.normal = normal;
        
        // Takes the first axis on which the normal is nonzero, so a normal of (0, 0, -1) falls
        // through to row 2.
        int cornersIndex;
        if (normal.x != 0)
            cornersIndex = 0;
        else if (normal.y != 0)
            cornersIndex = 1;
        else
            cornersIndex = 2;
        for (int i = 0; i < 4; i++) {
            corners[i] = center.plus(baseCorners[cornersIndex][i]);
            // Inset by 10% toward the center, giving the smaller outline used when project is
            // asked for the foreground.
            subCorners[i] = center.plus(baseCorners[cornersIndex][i].scale(0.9));
        }
        
        elements.put(center, this);

        // A center cubie goes into the single root that matches its nonzero center coordinate;
        // every other cubie goes into all three roots.
        if (cube.type == Cube.Type.CENTER) {
            if (center.x != 0)
                BSPTreeNode.xRoot.insert(this);
            else if (center.y != 0)
                BSPTreeNode.yRoot.insert(this);
            else
                BSPTreeNode.zRoot.insert(this);
        } else {
            BSPTreeNode.xRoot.insert(this);
            BSPTreeNode.yRoot.insert(this);
            BSPTreeNode.zRoot.insert(this);
        }
    }
    
    Polygon project(State state, boolean foreground) {
        Polygon p = new Polygon();
        
        // A cubie in the turning layer gets the partial turn first, and then the transposed
        // orientation carries the point into view space.
        for (int i = 0; i < 4; i++) {
            ThreeDPoint corner = foreground ? subCorners[i] : corners[i];
            if (state.rotating(cube)) {
                corner = state.rMatrix.mult(corner);
            }
            orientedCorners[i] = state.orientation.transpose().mult(corner);
        }
        
        // Each visible corner is projected as it is. A hidden corner is replaced by cut points on
        // its edges toward each visible neighbour, previous first and then next, which keeps the
        // outline in order. A square with no visible corner yields an empty polygon.
        for (int i = 0; i < 4; i++) {
            if (orientedCorners[i].visible(state.viewerPosition)) {
                orientedCorners[i].project(state.viewerPosition).place(p);
            } else {
                if (orientedCorners[(i + 3) % 4].visible(state.viewerPosition)) {
                    ThreeDPoint s = truncate(orientedCorners[(i + 3) % 4],
                                             orientedCorners[i],
                                             state.viewerPosition);
                    s.project(state.viewerPosition).place(p);
                }
                if (orientedCorners[(i + 1) % 4].visible(state.viewerPosition)) {
                    ThreeDPoint s = truncate(orientedCorners[(i + 1) % 4],
                                             orientedCorners[i],
                                             state.viewerPosition);
                    s.project(state.viewerPosition).place(p);
                }
            }
        }
        
        return p;
    }
    
    /**
     * alpha is (vp − t)·vp divided by (s − t)·vp, with vp first shifted by −0.05 along x; a zero
     * denominator, where the edge runs square to vp, gives alpha 0.
     */
    ThreeDPoint truncate(ThreeDPoint s, ThreeDPoint t, ThreeDPoint vp) {
        ThreeDPoint forward = new ThreeDPoint(-0.05, 0, 0);
        vp = vp.plus(forward);
        double numerator = vp.minus(t).dotProduct(vp);
        double denominator = s.minus(t).dotProduct(vp);
        double alpha = (denominator == 0) ? 0 : numerator / denominator;
        return s.interpolate(t, alpha);
    }

    boolean behind(ThreeDPoint p) {
        // The test is strictly positive, so a point on the square's own plane does not count as
        // behind.
        if (p.minus(center).dotProduct(normal) > 0)
            return true;
        return false;
    }
    
    void setColor(Color color) {
        this.color = color;
    }
}
