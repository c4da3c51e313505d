/*
 * Holds the puzzle's view and turn state and advances it one frame at a time. update() applies the
 * drag velocity to the orientation, moves the viewer and steps any turn in progress.
 * stopRotation() then commits a finished turn to the cubies through move(). One stack, history,
 * holds the inverses of hand moves for undo, or the planner's remaining moves while solving, and
 * the solving and undoing flags pick what follows each turn. Move and Plane register themselves in
 * static maps as they are built, and their lookup helpers read those maps.
 */
package rubik;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Stack;

import rubik.geometry.Matrix;
import rubik.geometry.ThreeDPoint;
import rubik.geometry.TwoDPoint;

public class State {
    /**
     * The six constants with inverse true are declared before their counterparts.
     */
    enum Move {
        FR(Plane.FRONT, true),
        BR(Plane.BACK, true),
        RR(Plane.RIGHT, true),
        LR(Plane.LEFT, true),
        DR(Plane.DOWN, true),
        UR(Plane.UP, true),
        FL(Plane.FRONT, false),
        BL(Plane.BACK, false),
        RL(Plane.RIGHT, false),
        LL(Plane.LEFT, false),
        DL(Plane.DOWN, false),
        UL(Plane.UP, false);
        
        private Plane plane;
        private boolean inverse;
        private Matrix matrix;
        
        Move(Plane plane, boolean inverse) {
            this.plane = plane;
            this.inverse = inverse;
            // An inverse move uses the transpose, which for a rotation is the opposite quarter
            // turn.
            matrix = inverse ? plane.getMatrix().transpose() : plane.getMatrix();
            // The inverse constant creates each plane's inner map, so it must be declared before
            // its counterpart or the put below reads a null map.
            if (inverse)
                moves.put(plane, new HashMap<Boolean, Move>());
            moves.get(plane).put(inverse, this);
        }
        
        Matrix getMatrix() {
            return matrix;
        }
        
        Plane getPlane() {
            return plane;
        }
        
        static Move move(Plane plane, boolean inverse) {
            return moves.get(plane).get(inverse);
        }
        
        /**
         * Maps the face through orientation to the nearest face and keeps the direction;
         * startRotation calls this when ignoreOrientation is false.
         */
        Move getRelative(Matrix orientation) {
            return move(plane.getRelative(orientation), inverse);
        }
        
        Move inverse() {
            return move(plane, !inverse);
        }
        
        /**
         * Carries the face normal back through f's inverse and looks the result up in planes,
         * which needs an exact match to one of the six normals.
         */
        Move conjugate(CubeGroup f) {
            ThreeDPoint p = f.inverse().apply(plane.normal);
            return move(Plane.getPlane(p), inverse);
        }
        
        static List<Move> conjugateSequence(Iterable<Move> moves, CubeGroup f) {
            List<Move> clist = new ArrayList<Move>();
            for (Move m : moves)
                clist.add(m.conjugate(f));
            return clist;
        }
    }
    
    enum Plane {
        FRONT,
        BACK,
        RIGHT,
        LEFT,
        DOWN,
        UP;
        
        /**
         * Instance initializers run before the constructor body, so normal and matrix are already
         * set when the constructor rounds and registers.
         */
        private ThreeDPoint normal = Cube.normals[ordinal()];
        private Matrix matrix = rMatrix(this, Math.PI/2);
        
        Plane() {
            // cos(π/2) is not exactly zero in floating point, and move() looks up
            // CubeGroup.elements with Move matrices built from this one.
            matrix.round();
            planes.put(normal, this);
        }
        
        Plane getRelative(Matrix m) {
            // Keeps the face whose normal has the largest cosine with the turned normal; it starts
            // from this face, and ties keep the earlier candidate.
            ThreeDPoint p = m.mult(normal);
            Plane closest = this;
            for (Plane q : Plane.values())
                if (p.cos(q.normal) > p.cos(closest.normal))
                    closest = q;
            return closest;
        }

        Matrix getMatrix() {
            return matrix;
        }
        
        static Plane getPlane(ThreeDPoint normal) {
            return planes.get(normal);
        }
    }
    
    final Clip click = new Clip("click.wav");
    final Clip tada = new Clip("tada.wav");
    final Random random = new Random();
    
    /**
     * Holds the inverses of hand moves, which undo pops; during a solve it holds the remaining
     * solution moves instead, with the next move on top.
     */
    final Stack<Move> history = new Stack<Move>();
    
    /**
     * Signed angle of the turn in progress: zero means no turn, and the sign gives the direction.
     */
    double rAngle = 0;
    Move rMove = Move.FL;
    boolean solving = false;
    boolean undoing = false;
    boolean brake = false;
    
    double distanceVelocity = 0;
    
    Matrix orientation = new Matrix();
    
    Matrix gamma = new Matrix();
    Matrix delta = new Matrix();
    
    TwoDPoint velocity = new TwoDPoint(0, 0);
    
    double viewerDistance = 13;
    ThreeDPoint viewerPosition = new ThreeDPoint(viewerDistance, 0, 0);
    static final ThreeDPoint BASE_LIGHT_SOURCE = new ThreeDPoint(10, 20, -30);
    
    static final int INIT_SPEED = 32;
    static final int MAX_SPEED = 64;
    static final int MIN_SPEED = 1;
    double rAngleDelta = setSpeed(INIT_SPEED);
    
    /**
     * Cyclic permutation of the axes, which builds the y and z rotations from the x rotation by
     * conjugation.
     */
    private static final Matrix permuteAxes = new Matrix(
            new ThreeDPoint(0, 0, 1),
            new ThreeDPoint(1, 0, 0),
            new ThreeDPoint(0, 1, 0)
    );
    private static Matrix xMatrix(double angle) {
        return new Matrix(
                new ThreeDPoint(1, 0, 0),
                new ThreeDPoint(0, Math.cos(angle), Math.sin(angle)),
                new ThreeDPoint(0, -Math.sin(angle), Math.cos(angle))
        );
    }
    private static Matrix yMatrix(double angle) {
        return permuteAxes.mult(xMatrix(angle).mult(permuteAxes.transpose()));
    }
    private static Matrix zMatrix(double angle) {
        return permuteAxes.transpose().mult(xMatrix(angle).mult(permuteAxes));
    }
    
    static Matrix rMatrix(Plane plane, double angle) {
        // Switched on the name, since Plane's constructors call this before Plane.values(), which
        // a switch on the constant reads, is ready.
        switch (plane.name()) {
            case "FRONT":
                return xMatrix(angle);
            case "BACK":
                return xMatrix(angle).transpose();
            case "RIGHT":
                return yMatrix(angle);
            case "LEFT":
                return yMatrix(angle).transpose();
            case "DOWN":
                return zMatrix(angle);
            default:
                return zMatrix(angle).transpose();
        }
    }
    
    /**
     * Partial turn that Square.project applies to cubies in the turning layer.
     */
    Matrix rMatrix = rMatrix(Plane.FRONT, 0);
    
    boolean rotating(Cube cube) {
        if (rAngle != 0 && inRotationPlane(cube, rMove.getPlane()))
            return true;
        return false;
    }
    
    static boolean inRotationPlane(Cube cube, Plane plane) {
        return plane.normal.behind(cube.center);
    }
    
    private static Map<ThreeDPoint, Plane> planes = new HashMap<ThreeDPoint, Plane>();
    
    private static Map<Plane, Map<Boolean, Move>> moves = new HashMap<Plane, Map<Boolean, Move>>();
    
    void update() {
        // The drag direction sets the tilt and the squared speed sets the spin, so velocity (0.1,
        // 0) gives theta 0 and angle 0.01 radians per call.
        double theta = Math.atan2(velocity.y, velocity.x);
        double angle = velocity.x * velocity.x + velocity.y * velocity.y;
        
        // Only these two-by-two blocks are rewritten; the other entries keep their initial values.
        gamma.y.y = Math.cos(theta);
        gamma.y.z = -Math.sin(theta);
        gamma.z.y = Math.sin(theta);
        gamma.z.z = Math.cos(theta);
        
        delta.x.x = Math.cos(angle);
        delta.x.y = -Math.sin(angle);
        delta.y.x = Math.sin(angle);
        delta.y.y = Math.cos(angle);
        
        // gamma · delta · gammaᵀ spins by angle in a plane tilted by theta, and the product is
        // applied on the right of the accumulated orientation.
        orientation = orientation.mult(gamma.mult(delta.mult(gamma.transpose())));
        
        viewerDistance += distanceVelocity;
        // viewerPosition is the object Square.project reads, so it is changed in place.
        viewerPosition.x = viewerDistance;
        
        if (rAngle == 0) return;
        // At speed 32, rAngleDelta is π/32 and a turn starts at π/32. It reaches π/2 after 15 more
        // updates, and the next update commits it.
        if (Math.abs(rAngle) >= Math.PI / 2) {
            stopRotation();
        } else {
            rAngle += Math.signum(rAngle) * rAngleDelta;
            rMatrix = rMatrix(rMove.getPlane(), rAngle);
        }
    }
    
    int solve() {
        // Does nothing while already solving or while a turn is in progress.
        if (solving || rAngle != 0) return 0;
        List<Move> solution = new Planner(this).solve();
        // Pushed last to first, so pop returns the first move of the solution.
        history.clear();
        for (int i = solution.size() - 1; i >= 0; i--)
            history.push(solution.get(i));
        if (history.isEmpty())
            return 0;
        solving = true;
        Move move = history.pop();
        // Only the first move starts here; stopRotation pops each later move when the previous
        // turn ends.
        startRotation(move, true);
        return solution.size();
    }
    
    int solveImmediately() {
        if (solving || rAngle != 0) return 0;
        List<Move> solution = new Planner(this).solve();
        history.clear();
        // Applies every move at once and records the inverses, so the solve can be undone step by
        // step.
        moves(solution);
        return solution.size();
    }
    
    void startRotation(Move move, boolean ignoreOrientation) {
        if (rAngle != 0) return;
        rMove = ignoreOrientation ? move : move.getRelative(orientation);
        rAngle = move.inverse ? -rAngleDelta : rAngleDelta;
        rMatrix = rMatrix(rMove.getPlane(), rAngle);
    }
    
    void stopRotation() {
        // Commits the turn before the flags are examined, so solved() sees the new positions.
        move(rMove);
        rAngle = 0;
        rMatrix = Matrix.IDENTITY;
        click.play();
        if (solving)
            new MessageEvent(String.format("%d moves remaining", history.size())).fire();
        if (solved()) {
            history.clear();
            undoing = false;
            solving = false;
            tada.play();
        } else if (undoing) {
            undoing = false;
            solving = false;
        } else if (solving) {
            if (history.isEmpty())
                solving = false;
            else
                startRotation(history.pop(), true);
        } else {
            history.add(rMove.inverse());
        }
    }
    
    void move(Move move) {
        Matrix m = move.getMatrix();
        CubeGroup cg = CubeGroup.elements.get(m);
        // Takes a snapshot of every position first, so cubies updated earlier in the loop do not
        // feed later ones.
        for (Cube c : Cube.cubes.values())
            c.oldPosition = c.position;
        for (Cube c : Cube.cubes.values())
            if (inRotationPlane(c, move.getPlane())) {
                // The source is the cubie whose center the turn carries into c's place; its old
                // position times the inverse of the turn's group element becomes c's position.
                Cube source = Cube.cubes.get(m.transpose().mult(c.center));
                c.position = source.oldPosition.mult(cg.inverse());
            }
    }
    
    void moves(Iterable<Move> moves) {
        for (Move move : moves) {
            move(move);
            history.add(move.inverse());
        }
    }
    
    /**
     * Stack.pop throws EmptyStackException when history is empty.
     */
    void undo() throws EmptyStackException {
        // Does nothing while solving or while a turn is in progress.
        if (solving || rAngle != 0) return;
        Move move = history.pop();
        undoing = true;
        startRotation(move, true);
    }
    
    boolean solved() {
        // Only cubies that are neither CENTER nor FACE are checked, and each must equal
        // CubeGroup.IDENTITY.
        for (Cube c : Cube.cubes.values())
            if (c.type != Cube.Type.CENTER)
                if (c.type != Cube.Type.FACE)
                    if (!c.position.equals(CubeGroup.IDENTITY))
                        return false;
        return true;
    }
    
    void reset() {
        for (Cube c : Cube.cubes.values())
            c.position = CubeGroup.elements.get(Matrix.IDENTITY);
        history.clear();
        solving = false;
        undoing = false;
    }
    
    double setSpeed(int value) {
        // Speed 32 gives π/32 per update, 64 gives π/16 and 1 gives π/1024.
        rAngleDelta = Math.PI * value / 1024;
        return rAngleDelta;
    }
    
    RubikGroup getGroup() {
        return new RubikGroup(this);
    }
    
    String debug() {
        // Lists the size of each orbit of the corner and edge cubies under the group built from
        // history, each size preceded by a space.
        RubikGroup rg = new RubikGroup(history);
        Set<Cube> s = new HashSet<Cube>();
        for (Cube c : Cube.cubes.values())
            if (c.type == Cube.Type.CORNER || c.type == Cube.Type.EDGE)
                s.add(c);
        Set<Set<Cube>> orbits = rg.orbits(s);
        String st = "";
        for (Set<Cube> o : orbits)
            st += " " + o.size();
        return st;
    }
    
    String test() {
        reset();
        int next = 0;
        int last = 0;
        // Makes 20 random moves and never repeats the previous one; because next and last both
        // start at 0, the first move is never FR.
        for (int i = 0; i < 20; i++) {
            while (next == last)
                next = random.nextInt(Move.values().length);
            last = next;
            Move move = Move.values()[next];
            move(move);
            history.add(move.inverse());
        }
        
        // Solves at once and reports the number of moves the planner returned.
        int count = solveImmediately();
        
        return count + " moves";
    }
}
