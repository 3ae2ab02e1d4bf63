/*
 * Checks placement (screen 10): the hint for an invalid layout, movement limits, a refused
 * put-down, rotation pulling a piece back onto the grid, and a start confirmation that expires or
 * is cancelled by Back.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 7: placing the pieces, the hint, the two-press start, its expiry and Back. */
public class PlacementTest extends GameHarness
{

    int[] piece() throws Exception
    {
        return cells("playerCells")[getInt("selectedCell")].clone();
    }

    @Test
    public void piecesMoveRotateStayInLimitsAndStartNeedsTwoPresses() throws Exception
    {
        bootToMenu();
        tap(FIRE);
        assertEquals(10, screen());
        tap(FIRE);
        assertTrue("an invalid layout shows the hint", getBoolean("hintVisible"));
        assertEquals(0, getInt("startConfirmTick"));
        frames(22);
        assertFalse(getBoolean("hintVisible"));
        assertArrayEquals(new int[] {16, 112, 5, 1, 0, 0}, piece());
        tap('5');
        assertTrue(getBoolean("placeMode"));
        tap(LEFT);
        assertEquals(16, piece()[0]);
        // Six Right taps from x 16 stop at 80, since 80 + 5 * 16 = 160.
        taps(RIGHT, 6);
        assertEquals("a length-5 piece ends at x 160", 80, piece()[0]);
        taps(LEFT, 4);
        taps(DOWN, 2);
        assertEquals(144, piece()[1]);
        tap('5');
        assertTrue("put-down refused on another piece", getBoolean("placeMode"));
        // Turned vertical at y 144, the piece would end at 224, so it moves up to 96, where 96 + 5
        // * 16 = 176.
        tap('0');
        assertEquals(0, piece()[3]);
        assertEquals("a rotated piece is pulled back above y 176", 96, piece()[1]);
        // Eight Right taps take the vertical piece to x 144; turned horizontal, it is pulled back
        // to 80, and four Left taps then bring it to 16.
        taps(RIGHT, 8);
        tap('0');
        assertEquals(1, piece()[3]);
        taps(LEFT, 4);
        assertEquals("a piece turned at the right edge stays on the grid", 16, piece()[0]);
        taps(UP, 10);
        assertEquals(16, piece()[1]);
        tap('5');
        assertFalse(getBoolean("placeMode"));
        placeAll();
        tap(FIRE);
        assertEquals(1, getInt("startConfirmTick"));
        // The press's tap already ran two frames, so the start is still waiting 40 frames after
        // the press and has expired by 42.
        frames(38);
        assertEquals(1, getInt("startConfirmTick"));
        frames(2);
        assertEquals("an unanswered start expires", 0, getInt("startConfirmTick"));
        tap(FIRE);
        tap(BACK);
        assertEquals(0, getInt("startConfirmTick"));
        tap(FIRE);
        tap(FIRE);
        assertEquals(11, screen());
    }
}
