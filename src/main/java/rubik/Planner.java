/*
 * Builds a move sequence that takes the cube state from `state` to the identity, one layer at a
 * time. The static initializer turns each table of move sequences into a map through `setup`. Each
 * map is keyed by the orientation that the sequence's inverse leaves at a fixed source cube.
 * `solve` loads `rg` from the state and runs the phases in order: top edges, top corners, middle
 * edges, bottom edges (with a parity fix and a cross fix), then bottom corners. Each lookup reads
 * `rg`, so every phase depends on `append` having recorded all earlier moves. At the end
 * `simplify` shortens the list in place.
 */
package rubik;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rubik.State.Move;

/**
 * Each `solve` call resets the shared fields `rg` and `solution`, so two overlapping calls on one
 * instance would write into the same list and group.
 */
public class Planner
{
    /**
     * Read only at the start of `solve` through `getGroup`; this class tracks its own moves in
     * `rg` and does not pass them to this field.
     */
    final State state;
    
    Planner(State state)
    {
        this.state = state;
    }
    
    // move sequences that bring a top edge into place
    // one entry for each place and orientation the source edge can be found in
    static final Move[][] topEdgeSolutions = 
    {
        // nothing must be done
        {},
        {Move.FL, Move.UR, Move.LL, Move.UL},
        {Move.RL, Move.UL, Move.RR, Move.UR},
        {Move.RL, Move.FL},
        {Move.LL, Move.UR, Move.LR, Move.UL},
        {Move.LR, Move.FR},
        {Move.BL, Move.UL, Move.UL, Move.BR, Move.UR, Move.UR},
        {Move.BL, Move.UL, Move.RL, Move.UR},
        {Move.FL},
        {Move.FR},

        {Move.UL, Move.RL, Move.UR},
        {Move.UL, Move.RR, Move.UR},
        {Move.UR, Move.LL, Move.UL},
        {Move.UR, Move.LR, Move.UL},
        {Move.UL, Move.UL, Move.BL, Move.UR, Move.UR},
        {Move.UL, Move.UL, Move.BR, Move.UR, Move.UR},
        {Move.FL, Move.FL},
        {Move.DL, Move.FL, Move.FL},
        {Move.DR, Move.FL, Move.FL},
        {Move.DL, Move.DL, Move.FL, Move.FL},
        {Move.FL, Move.UL, Move.RR, Move.UR},
        {Move.DL, Move.FL, Move.UL, Move.RR, Move.UR},
        {Move.DR, Move.FL, Move.UL, Move.RR, Move.UR},
        {Move.DL, Move.DL, Move.FL, Move.UL, Move.RR, Move.UR},
    };
    
    // move sequences that bring a top corner into place
    static final Move[][] topCornerSolutions = 
    {
        // do nothing
        {},
        {Move.FR, Move.DL, Move.DL, Move.FL, Move.RL, Move.DL, Move.DL, Move.RR},
        {Move.RL, Move.DL, Move.DL, Move.RR, Move.FR, Move.DL, Move.DL, Move.FL},
        {Move.FR, Move.BL, Move.DL, Move.FL, Move.BR},
        {Move.RR, Move.DR, Move.RL, Move.FR, Move.DR, Move.DR, Move.FL},
        {Move.RR, Move.DR, Move.RL, Move.RL, Move.DL, Move.DL, Move.RR},
        {Move.RL, Move.LR, Move.DR, Move.RR, Move.LL},
        {Move.FL, Move.DL, Move.FR, Move.RL, Move.DL, Move.DL, Move.RR},
        {Move.FL, Move.DL, Move.FR, Move.FR, Move.DR, Move.DR, Move.FL},
        {Move.FR, Move.BR, Move.DL, Move.DL, Move.FL, Move.BL},
        {Move.LL, Move.DL, Move.LR, Move.FR, Move.DL, Move.FL},
        {Move.BR, Move.DR, Move.BL, Move.RL, Move.DR, Move.RR},
        {Move.FR, Move.DL, Move.FL},
        {Move.FR, Move.DL, Move.DL, Move.FL},
        {Move.DL, Move.FR, Move.DL, Move.DL, Move.FL},
        {Move.DR, Move.FR, Move.DL, Move.FL},
        {Move.RL, Move.DR, Move.RR},
        {Move.RL, Move.DR, Move.DR, Move.RR},
        {Move.DR, Move.RL, Move.DR, Move.DR, Move.RR},
        {Move.DL, Move.RL, Move.DR, Move.RR},
        {Move.FR, Move.DL, Move.FL, Move.RL, Move.DL, Move.DL, Move.RR, 
            Move.FR, Move.DL, Move.DL, Move.FL},
        {Move.FR, Move.DL, Move.DL, Move.FL, Move.RL, Move.DL, Move.DL, 
            Move.RR, Move.FR, Move.DL, Move.DL, Move.FL},
        {Move.RL, Move.DR, Move.RR, Move.FR, Move.DL, Move.DL, Move.FL, 
            Move.RL, Move.DL, Move.DL, Move.RR},
        {Move.DL, Move.RL, Move.DR, Move.RR, Move.FR, Move.DL, Move.DL, 
            Move.FL, Move.RL, Move.DL, Move.DL, Move.RR},
    };
    
    // 16 move sequences that bring a middle layer edge into place
    static final Move[][] sideSolutions =
    {
        {Move.RL, Move.DR, Move.RR, Move.DR, Move.FR, Move.DL, Move.FL},
        {Move.FR, Move.DL, Move.FL, Move.DL, Move.RL, Move.DR, Move.RR},
        {Move.DL, Move.RL, Move.DR, Move.RR, Move.DR, Move.FR, Move.DL, Move.FL},
        {Move.DL, Move.FR, Move.DL, Move.FL, Move.DL, Move.RL, Move.DR, Move.RR},
        {Move.DR, Move.RL, Move.DR, Move.RR, Move.DR, Move.FR, Move.DL, Move.FL},
        {Move.DR, Move.FR, Move.DL, Move.FL, Move.DL, Move.RL, Move.DR, Move.RR},
        {Move.DL, Move.DL, Move.RL, Move.DR, Move.RR, Move.DR, Move.FR, Move.DL, Move.FL},
        {Move.DL, Move.DL, Move.FR, Move.DL, Move.FL, Move.DL, Move.RL, Move.DR, Move.RR},
        {},
        {Move.FR, Move.DR, Move.FL, Move.DL, Move.RL, Move.DL, Move.RR, Move.DL, Move.FR, Move.DL, Move.FL, Move.DL, Move.RL, Move.DR, Move.RR},
        {Move.FL, Move.DL, Move.FR, Move.DR, Move.LR, Move.DR, Move.LL, Move.DR, Move.FR, Move.DL, Move.FL, Move.DL, Move.RL, Move.DR, Move.RR},
        {Move.LR, Move.DR, Move.LL, Move.DL, Move.FL, Move.DL, Move.FR, Move.FR, Move.DL, Move.FL, Move.DL, Move.RL, Move.DR, Move.RR},        
        {Move.LL, Move.DL, Move.LR, Move.DR, Move.BR, Move.DR, Move.BL, Move.DR, Move.DR, Move.FR, Move.DL, Move.FL, Move.DL, Move.RL, Move.DR, Move.RR},
        {Move.BR, Move.DR, Move.BL, Move.DL, Move.LL, Move.DL, Move.LR, Move.DR, Move.FR, Move.DL, Move.FL, Move.DL, Move.RL, Move.DR, Move.RR},
        {Move.BL, Move.DL, Move.BR, Move.DR, Move.RR, Move.DR, Move.RL, Move.DL, Move.FR, Move.DL, Move.FL, Move.DL, Move.RL, Move.DR, Move.RR},
        {Move.RR, Move.DR, Move.RL, Move.DL, Move.BL, Move.DL, Move.BR, Move.DR, Move.DR, Move.FR, Move.DL, Move.FL, Move.DL, Move.RL, Move.DR, Move.RR},
    };
    
    // move sequences that bring the bottom edges to the right place
    static final Move[][] bottomEdgeSolutions =
    {
        // nothing
        {},
        {Move.RR, Move.DR, Move.FR, Move.DL, Move.FL, Move.RL},
        // reverse direction
        {Move.RR, Move.FR, Move.DR, Move.FL, Move.DL, Move.RL},
        // other directions
        {Move.LL, Move.DL, Move.FL, Move.DR, Move.FR, Move.LR},
        {Move.LL, Move.FL, Move.DL, Move.FR, Move.DR, Move.LR},
        
        // 2 swaps
        {Move.FR, Move.DR, Move.LR, Move.DL, Move.LL, Move.FL, Move.RR, Move.DR, Move.FR, Move.DL, Move.FL, Move.RL}, 
        // other swap
        {Move.RR, Move.DR, Move.FR, Move.DL, Move.FL, Move.RL, Move.LL, Move.DL, Move.FL, Move.DR, Move.FR, Move.LR}, 
        // other swap again
        {Move.BL, Move.LL, Move.DL, Move.LR, Move.DR, Move.BR, Move.RR, Move.DR, Move.FR, Move.DL, Move.FL, Move.RL}, 
    };
    
    /**
     * Appended at most once, in `solve`, when a bottom edge is still out of place after the two
     * bottom-edge lookups. It is `bottomEdgeSolutions` row 1, then row 4, then row 1 again.
     */
    static final List<Move> bottomCross = Arrays.asList(Move.RR, Move.DR, Move.FR, Move.DL, Move.FL, Move.RL, Move.LL, Move.FL, Move.DL, Move.FR, Move.DR, Move.LR, Move.RR, Move.DR, Move.FR, Move.DL, Move.FL, Move.RL);
    static final List<Move> bottomTri = Arrays.asList(Move.FR, Move.BL, Move.DL, Move.BR, Move.DR, Move.FL, Move.DL, Move.BL, Move.DR, Move.BR);
    static final List<Move> bottomTriReflection = Arrays.asList(Move.LR, Move.DR, Move.LL, Move.DL, Move.RL, Move.DR, Move.LR, Move.DL, Move.LL, Move.RR);
    /**
     * Equals `bottomTri` read backwards with every move's L and R swapped.
     */
    static final List<Move> bottomTriInverse = Arrays.asList(Move.BL, Move.DL, Move.BR, Move.DR, Move.FR, Move.DL, Move.BL, Move.DR, Move.BR, Move.FL);
    static final List<Move> bottomRotate = Arrays.asList(Move.FL, Move.UR, Move.UR, Move.FR, Move.RR, Move.UL, Move.UL, Move.RL, Move.DR, Move.RR, Move.UR, Move.UR, Move.RL, Move.FL, Move.UL, Move.UL, Move.FR, Move.DL);
    /**
     * Equals `bottomRotate` read backwards with every move's L and R swapped.
     */
    static final List<Move> bottomRotateInverse = Arrays.asList(Move.DR, Move.FL, Move.UR, Move.UR, Move.FR, Move.RR, Move.UL, Move.UL, Move.RL, Move.DL, Move.RR, Move.UR, Move.UR, Move.RL, Move.FL, Move.UL, Move.UL, Move.FR);

        
    /**
     * The orientation group element with the same matrix as `UL`; `solveFour` uses it and the two
     * derived values below to reach the other three positions of a phase from its source.
     */
    static final CubeGroup left = CubeGroup.elements.get(Move.UL.getMatrix());
    static final CubeGroup right = left.inverse();
    /**
     * `left` applied twice, which reaches the position across from the source.
     */
    static final CubeGroup opposite = left.mult(left);
    
    // maps the orientation found at a phase's source cube to the sequence that puts it in place
    static final Map<CubeGroup, List<Move>> topEdgeMoves = new HashMap<>();
    static final Map<CubeGroup, List<Move>> topCornerMoves = new HashMap<>();
    static final Map<CubeGroup, List<Move>> sideMoves = new HashMap<>();
    static final Map<CubeGroup, List<Move>> bottomEdgeMoves = new HashMap<>();
    /**
     * Filled by twelve `setup` calls that combine the corner building blocks; a later combination
     * whose key matches an earlier one replaces it.
     */
    static final Map<CubeGroup, List<Move>> bottomCornerMoves = new HashMap<>();
  
    // one cube on each set of edges, corners, sides at known location
    // used for indexing the above maps
    static final Cube topEdgeSource = Cube.cubeAt(2, 0, -2);
    /**
     * Each source is the position checked first in its phase; the rows of the matching table are
     * keyed by the orientation found here.
     */
    static final Cube topCornerSource = Cube.cubeAt(2, 2, -2);
    static final Cube sideSource = Cube.cubeAt(2, 2, 0);
    static final Cube bottomEdgeSource = Cube.cubeAt(2, 0, 2);
    static final Cube bottomCornerSource = Cube.cubeAt(2, 2, 2);
    
    // the edge and corner cubes of the bottom layer
    static final Cube[] bottomEdges = new Cube[] { Cube.cubeAt(2, 0, 2), Cube.cubeAt(0, 2, 2), Cube.cubeAt(-2, 0, 2), Cube.cubeAt(0, -2, 2) };
    static final Cube[] bottomCorners = new Cube[] { Cube.cubeAt(2, 2, 2), Cube.cubeAt(-2, -2, 2), Cube.cubeAt(-2, 2, 2), Cube.cubeAt(2, -2, 2) };

    // static initializers builds the above maps
    static
    {
        // The 24 rows give at most 24 keys; any row whose key repeats an earlier row overwrites it
        // in the map.
        for (Move[] moves : topEdgeSolutions)
        {
            setup(topEdgeMoves, topEdgeSource, Arrays.asList(moves));
        }
        
        for (Move[] moves : topCornerSolutions)
        {
            setup(topCornerMoves, topCornerSource, Arrays.asList(moves));
        }
        
        // Row 8 is empty, so it is stored under the identity key, for a middle edge that is
        // already in place.
        for (Move[] moves : sideSolutions)
        {
            setup(sideMoves, sideSource, Arrays.asList(moves));
        }
        
        for (Move[] moves : bottomEdgeSolutions)
        {
            setup(bottomEdgeMoves, bottomEdgeSource, Arrays.asList(moves));
        }
        
        // With no lists passed, `sol` is empty, so the empty sequence is stored under the identity
        // key.
        setup(bottomCornerMoves, bottomCornerSource);
        setup(bottomCornerMoves, bottomCornerSource, bottomRotate);
        setup(bottomCornerMoves, bottomCornerSource, bottomRotateInverse);
        setup(bottomCornerMoves, bottomCornerSource, bottomTri);
        setup(bottomCornerMoves, bottomCornerSource, bottomTri, bottomRotate);
        setup(bottomCornerMoves, bottomCornerSource, bottomTri, bottomRotateInverse);
        setup(bottomCornerMoves, bottomCornerSource, bottomTriInverse);
        setup(bottomCornerMoves, bottomCornerSource, bottomTriInverse, bottomRotate);
        setup(bottomCornerMoves, bottomCornerSource, bottomTriInverse, bottomRotateInverse);
        setup(bottomCornerMoves, bottomCornerSource, bottomTriReflection);
        setup(bottomCornerMoves, bottomCornerSource, bottomTriReflection, bottomRotate);
        setup(bottomCornerMoves, bottomCornerSource, bottomTriReflection, bottomRotateInverse);
    }
    
    // joins the given sequences into one and applies it to the identity
    // the inverse's orientation at the source cube is the key under which the sequence is stored
    static void setup(Map<CubeGroup, List<Move>> options, Cube source, List<Move> ... moves)
    {
        // A fresh list, so the joined result never writes into the shared static lists passed in.
        List<Move> sol = new ArrayList<>();
        
        for (List<Move> m : moves)
        {
            sol.addAll(m);
        }

        // `sol` undoes some scramble, so the scramble it fixes is its inverse; the orientation
        // that inverse gives the source cube is what `solveOne` must find there for `sol` to
        // apply.
        CubeGroup cg = new RubikGroup(sol).inverse().dest.get(source);
        
        // A later sequence with an equal key replaces the earlier one.
        options.put(cg, sol);
    }
    
    // the final result is the list of moves
    final List<Move> solution = new ArrayList<>();
    
    // the current status of the cube after moves so far appended to solution
    // to solve, wil transform state to the identity
    RubikGroup rg;
    
    // looks up the sequence for the cube at f applied to source,
    // turns it by f and appends it
    void solveOne(Map<CubeGroup, List<Move>> phaseSolutions, CubeGroup f, Cube source)
    {
        // `f` carries the source to one of the phase's four positions; `g` is the orientation `rg`
        // currently holds there.
        CubeGroup g = rg.dest.get(f.apply(source));

        // Brings `g` back into the source's frame, so it can be compared with keys that `setup`
        // built at the source.
        CubeGroup h = g.conjugate(f);
        
        // The lookup needs `h` to be one of the phase's keys; the earlier phases are what narrow
        // `rg` down to such a case.
        List<Move> moves = phaseSolutions.get(h);
        
        // The stored sequence acts at the source; turning it by the inverse of `f` makes it act at
        // the rotated position instead.
        moves = Move.conjugateSequence(moves, f.inverse());

        // Updates `rg` before the next lookup, which reads the layout left by this sequence.
        append(moves);
    }

    // solves the four positions of the phase in turn
    void solveFour(Map<CubeGroup, List<Move>> phaseSolutions, Cube source)
    {
        // The four calls run in sequence, each reading `rg` after the previous call's append, so
        // changing their order changes which sequences are chosen.
        solveOne(phaseSolutions, CubeGroup.IDENTITY, source);
        solveOne(phaseSolutions, right, source);
        solveOne(phaseSolutions, opposite, source);
        solveOne(phaseSolutions, left, source);
    }
    
    // actually does the solve
    List<Move> solve()
    {
        rg = state.getGroup();
        // Clears the previous call's result, since the same list object is returned each time.
        solution.clear();
        
        // Top layer first, then middle edges; the bottom phases below look up keys against
        // whatever these phases leave in `rg`.
        solveFour(topEdgeMoves, topEdgeSource);
        solveFour(topCornerMoves, topCornerSource);        
        solveFour(sideMoves, sideSource);
     
        // `orbits` removes cubes from the set it is given, so a fresh set is built here.
        Set<Cube> s = asSet(bottomEdges);

        // these will need an odd # moves to set up
        if (rg.parity(s))
        {
            append(Move.DL);
        }
        
        // Only the source position and the one across from it are looked up; the remaining two
        // bottom edges are handled by the check below.
        solveOne(bottomEdgeMoves, CubeGroup.IDENTITY, bottomEdgeSource);
        solveOne(bottomEdgeMoves, opposite, bottomEdgeSource);        
        
        // The edge at (0, 2, 2) is checked by its orientation alone; anything but the identity
        // triggers `bottomCross`.
        if (!rg.dest.get(Cube.cubeAt(0, 2, 2)).equals(CubeGroup.IDENTITY))
        {
            append(bottomCross);
        }

        solveFour(bottomCornerMoves, bottomCornerSource);
        
        // Runs after every phase, so `rg` was built from the unsimplified list and is not updated
        // here.
        simplify(solution);
        
        // Returns the field itself, which the next `solve` call clears and refills.
        return solution;
    }
    
    void append(Move move)
    {
        // `rg` and `solution` must change together; otherwise later lookups would read a layout
        // that does not match the list.
        rg.compose(move);
        solution.add(move);
    }
    
    void append(List<Move> moves)
    {
        // Builds one group for the whole list and composes it once, which gives the same `rg` as
        // appending the moves one at a time.
        rg.compose(new RubikGroup(moves));
        solution.addAll(moves);
    }
    
    // removes a move followed by its inverse and replaces three equal moves by the inverse move
    void simplify(List<Move> list)
    {
        // Starting one above the size makes the while condition true on the first pass.
        int oldSize = 1 + list.size();
        
        // Repeats full passes until a pass removes nothing, because one removal can bring new
        // equal or inverse neighbours together.
        while (list.size() < oldSize)
        {
            oldSize = list.size();
            
            for (int i = 0; i < list.size(); i++)
            {
                // Example: in [UL, FL, X, UR], where X is the inverse of FL, the pair at index 1
                // is removed, leaving [UL, UR].
                if ((i < list.size() - 1) && list.get(i).equals(list.get(i + 1).inverse()))
                {
                    list.remove(i+1);
                    list.remove(i);
                    
                    // Stepping back lets the triple check below start one move earlier. The loop's
                    // increment then moves past that move, so a new pair there waits for the next
                    // pass.
                    if (i > 0)
                    {
                        i--;
                    }
                }
                
                // Example: [DL, DL, DL, UL] at i = 0 becomes [m.inverse(), UL], with m being DL.
                if ((i < list.size() - 2) && list.get(i).equals(list.get(i + 1)) && list.get(i).equals(list.get(i + 2)))
                {
                    list.remove(i+2);
                    list.remove(i+1);
                    
                    Move m = list.remove(i);
                    
                    list.add(i, m.inverse());
                    
                    // Steps back up to two places so a new triple ending in the replacement can be
                    // found; `Math.min` keeps i from going below 0, e.g. i = 1 gives 0 and i = 5
                    // gives 3.
                    i -= Math.min(i, 2);
                }
            }
        }
    }
    
    <T> Set<T> asSet(T[] array)
    {
        // Duplicate elements of the array collapse into one entry.
        Set<T> s = new HashSet<>();
        
        for (T a: array)
        {
            s.add(a);
        }
        
        return s;
    }
}
