/*
 * Drives the canvas's key handling without running frames: keyPressed and keyReleased record a
 * code, updateKeyState latches it, and the static getKeyState, isKeyPressed and isKeyRepeated read
 * the latched bits. The arrows, select and soft keys map to bits 16 to 22, and the digits '0' to
 * '9' map to bits 0 to 9.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 12: key codes become key-state bits, with auto-repeat for a held key. */
public class KeyStateTest extends GameHarness
{

    /**
     * The canvas's class, through which the static key queries are called with no receiver.
     */
    static Class<?> game;

    static void latch() throws Exception
    {
        call("updateKeyState");
    }

    static boolean edge(int mask) throws Exception
    {
        return (Boolean)call(game, "isKeyRepeated", mask);
    }

    static boolean held(int mask) throws Exception
    {
        return (Boolean)call(game, "isKeyPressed", mask);
    }

    static int state() throws Exception
    {
        return (Integer)call(game, "getKeyState");
    }

    @Test
    public void everyCodeSetsItsBitAndItsReleaseClearsIt() throws Exception
    {
        game = bootToMenu().getClass();
        int[] codes = {-1, -2, -3, -4, -5, -6, -7, '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        // In the same order as codes: -1 gives bit 17, -3 bit 16, -5 bit 20, and '9' bit 9.
        int[] bits = {131072, 524288, 65536, 262144, 1048576, 2097152, 4194304, 1, 2, 4, 8, 16, 32, 64, 128, 256, 512};
        for(int i = 0; i < codes.length; i++)
        {
            call("keyPressed", codes[i]);
            latch();
            assertEquals(bits[i], state());
            assertTrue(held(bits[i]));
            latch();
            assertFalse("held counts once per press", held(bits[i]));
            call("keyReleased", codes[i]);
            latch();
            assertEquals(0, state());
        }
        call("keyPressed", '8');
        call("keyReleased", '8');
        latch();
        assertTrue("a tap between frames counts for one frame", held((Integer)get(game, "KEY_DOWN_MASK")));
        latch();
        assertEquals(0, state());
    }

    @Test
    public void aHeldKeyRepeatsOnFramesFiveEightAndEleven() throws Exception
    {
        game = bootToMenu().getClass();
        call("keyPressed", -4);
        // True on the latch that catches the press, then after five latches, then on every third
        // latch while the key stays down.
        boolean[] expected = {true, false, false, false, false, true, false, false, true, false, false, true};
        for(int frame = 0; frame < expected.length; frame++)
        {
            latch();
            assertEquals("frame " + frame, expected[frame], edge(262144));
        }
        call("keyReleased", -4);
        latch();
        latch();
        assertFalse(edge(262144));
        assertEquals(0, state());
    }
}
