/*
 * Checks the two rules the solver rests on: simplify shortens a move list, and RubikGroup finds
 * the orbits and the parity of a set of pieces.
 */
package rubik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import rubik.State.Move;

/** The rules the solver rests on. */
class PlannerTest {

    @BeforeAll
    static void buildModel() {
        StateTest.buildModel();
    }

    @Test
    void simplifyDropsInversePairsAndMakesThreeTurnsOne() {
        Planner planner = new Planner(new State());
        // UL then UR cancel, and three DL turns make one DR, which leaves FL, RL, DR.
        List<Move> moves = new ArrayList<Move>(Arrays.asList(
                Move.FL, Move.UL, Move.UR, Move.RL, Move.DL, Move.DL, Move.DL));
        planner.simplify(moves);
        assertEquals(Arrays.asList(Move.FL, Move.RL, Move.DR), moves);
    }

    @Test
    void orbitsAndParityOfAQuarterTurn() {
        // The group made by the front quarter turn alone.
        RubikGroup rg = new RubikGroup(Arrays.asList(Move.FL));
        Set<Cube> pieces = new HashSet<Cube>(rg.dest.keySet());
        List<Integer> sizes = new ArrayList<Integer>();
        for (Set<Cube> orbit : rg.orbits(pieces))
            sizes.add(orbit.size());
        sizes.sort(null);
        // The front corners and the front edges each go round in a cycle of four; the other
        // twelve pieces stay.
        assertEquals(Arrays.asList(1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 4, 4), sizes);

        // Across all pieces the two four-cycles give even parity, so the result is false.
        assertFalse(rg.parity(new HashSet<Cube>(rg.dest.keySet())));
        // These four corners, each with x equal to 2, give true.
        assertTrue(rg.parity(new HashSet<Cube>(Arrays.asList(
                Cube.cubeAt(2, 2, 2), Cube.cubeAt(2, -2, 2), Cube.cubeAt(2, 2, -2), Cube.cubeAt(2, -2, -2)))));
    }
}
