package rubik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EmptyStackException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import rubik.State.Move;

class StateTest {

    State state;

    /** Builds the model as Rubik does, once for all test classes in this JVM. */
    @BeforeAll
    static void buildModel() {
        // Each test class calls this, so the guard keeps the model from being built twice in one
        // JVM.
        if (Cube.cubes.isEmpty()) {
            CubeGroup.create();
            Cube.create();
        }
    }

    @BeforeEach
    void newState() {
        state = new State();
        state.reset();
    }

    /** Runs the frame loop's update until the turn in progress is done. */
    static void finishTurn(State state) {
        // rAngle returns to 0 once the turn in progress is finished.
        while (state.rAngle != 0)
            state.update();
    }

    @Test
    void faceTurns() {
        state.startRotation(Move.FL, false);
        finishTurn(state);
        assertFalse(state.solved());
        // FR undoes FL, so the cube is solved again.
        state.startRotation(Move.FR, false);
        finishTurn(state);
        assertTrue(state.solved());

        for (int i = 0; i < 4; i++)
            state.move(Move.UL);
        assertTrue(state.solved());

        // Seen after a quarter turn of the top, the front key turns the right face.
        state.orientation = Move.UL.getMatrix();
        state.startRotation(Move.FL, false);
        finishTurn(state);
        assertEquals(Move.RL, state.rMove);
        state.move(Move.RR);
        assertTrue(state.solved());
    }

    /** Scrambles as the Scramble handler does: each move applied and its inverse recorded. */
    void scramble() {
        for (Move move : new Move[] {Move.FL, Move.UR, Move.RL, Move.DL, Move.BR}) {
            state.move(move);
            // History holds the inverses, so solving replays them back to solved.
            state.history.add(move.inverse());
        }
    }

    @Test
    void scrambleThenSolveImmediately() {
        state.test();
        assertTrue(state.solved());
    }

    @Test
    void solveAnimatesToSolvedAlsoAfterSolvingASolvedCube() {
        // An already solved cube needs no moves.
        assertEquals(0, state.solve());
        scramble();
        assertTrue(state.solve() > 0);
        // solving stays true until the last animated turn ends.
        while (state.solving)
            state.update();
        assertTrue(state.solved());
    }

    @Test
    void solveWaitsForTheTurnInProgress() {
        scramble();
        state.startRotation(Move.FR, true);
        // While a turn is in progress both ways of solving do nothing and report zero moves.
        assertEquals(0, state.solve());
        assertEquals(0, state.solveImmediately());
    }

    @Test
    void undoTurnsBackTheLastTurn() {
        state.startRotation(Move.DL, false);
        finishTurn(state);
        state.undo();
        finishTurn(state);
        assertTrue(state.solved());
        // After the only turn has been undone, history is empty and undo throws.
        assertThrows(EmptyStackException.class, () -> state.undo());
    }
}
