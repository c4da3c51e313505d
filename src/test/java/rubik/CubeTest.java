/*
 * Checks the cube's save format: what encode writes, decode reads back as the same piece positions
 * and colors; decode refuses extra text; and input that fails partway leaves every piece where it
 * was. Cube.colors and the piece positions are static and shared by every test, so each test's
 * changes are put back afterward, and the model is built once through StateTest.
 */
package rubik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Color;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import rubik.State.Move;

class CubeTest {

    /**
     * Copied when each test instance is made, before any test here changes the shared color array.
     */
    final Color[] originalColors = Cube.colors.clone();

    @BeforeAll
    static void buildModel() {
        StateTest.buildModel();
    }

    @AfterEach
    void restoreColorsAndPositions() {
        // The colors go back before setAllColors runs, and a fresh State's reset puts the pieces
        // home, so the next test starts from the start.
        System.arraycopy(originalColors, 0, Cube.colors, 0, originalColors.length);
        Cube.setAllColors();
        new State().reset();
    }

    /** What Save writes: the encoded cube and a line end. */
    static String saved() {
        return Cube.encode() + System.lineSeparator();
    }

    @Test
    void openReadsWhatSaveWrote() throws Exception {
        State state = new State();
        state.reset();
        state.moves(Arrays.asList(Move.FL, Move.UR, Move.DL, Move.BR));
        // A changed color makes the round trip carry colors as well as positions.
        Cube.colors[2] = new Color(128, 0, 128);
        Map<Cube, CubeGroup> positions = new HashMap<Cube, CubeGroup>();
        for (Cube c : Cube.cubes.values())
            positions.put(c, c.position);
        Color[] colors = Cube.colors.clone();
        String file = saved();

        state.reset();
        // The colors go back before decoding, so the checks below show that decode set them and
        // that they are not left over from before the save.
        System.arraycopy(originalColors, 0, Cube.colors, 0, originalColors.length);
        Cube.decode(new Scanner(file));

        for (Cube c : Cube.cubes.values())
            assertEquals(positions.get(c), c.position);
        for (int i = 0; i < colors.length; ++i)
            assertEquals(colors[i], Cube.colors[i]);
        assertEquals(colors[2], Cube.cubeAt(0, 2, 0).faces[2].color);

        // What encode returns has no line end after the last color.
        Cube.decode(new Scanner(Cube.encode()));
    }

    @Test
    void textAfterTheLastColorIsRefused() {
        assertThrows(Exception.class, () -> Cube.decode(new Scanner(saved() + "more\n")));
    }

    @Test
    void inputThatFailsPartwayLeavesTheCubeAsItWas() {
        State state = new State();
        state.moves(Arrays.asList(Move.FL, Move.UR));
        String file = saved();
        // After the reset every piece sits at IDENTITY, the position each failed decode must leave
        // unchanged.
        state.reset();
        StringBuilder numbers = new StringBuilder();
        // Two hundred numbers, one per line, are not a saved cube.
        for (int i = 1; i <= 200; ++i)
            numbers.append(i).append('\n');

        // Half a saved file runs out partway, and the numbers go wrong from the start; both must
        // throw and move no piece.
        for (String input : new String[] {file.substring(0, file.length() / 2), numbers.toString()}) {
            assertThrows(Exception.class, () -> Cube.decode(new Scanner(input)));
            for (Cube c : Cube.cubes.values())
                assertEquals(CubeGroup.IDENTITY, c.position);
        }
    }
}
