/*
 * Opens the game menu (screen 6) with the left soft key from placement and during a match,
 * checking the screen's images are freed while it shows and reloaded on resume with the aim cursor
 * kept. It then visits entry 2 (screen 8), cancels exit by moving up onto the main-menu entry, and
 * selects that entry to abandon the match.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 9: the game menu during play: resume, sound, exit's confirmation, and the main menu. */
public class GameMenuTest extends GameHarness
{

    @Test
    public void resumeRestoresTheScreenLeftAndMainMenuAbandonsTheMatch() throws Exception
    {
        bootToMenu();
        tap(FIRE);
        tap(SOFT_LEFT);
        assertEquals(6, screen());
        assertNull(get("select1Image"));
        tap(FIRE);
        assertEquals(10, screen());
        assertNotNull(get("select1Image"));
        placeAll();
        tap(FIRE);
        tap(FIRE);
        assertEquals(11, screen());
        tap(RIGHT);
        tap(SOFT_LEFT);
        assertEquals(6, screen());
        assertNull(get("ballImage"));
        tap(FIRE);
        assertEquals(11, screen());
        assertNotNull(get("ballImage"));
        assertEquals(32, getInt("cursorX"));
        tap(SOFT_LEFT);
        taps(DOWN, 2);
        tap(FIRE);
        assertEquals(8, screen());
        tap(BACK);
        assertEquals(6, screen());
        taps(DOWN, 2);
        tap(FIRE);
        assertEquals(1, getInt("exitConfirmTick"));
        tap(UP);
        assertEquals("moving off exit cancels it", 0, getInt("exitConfirmTick"));
        tap(FIRE);
        assertEquals(5, screen());
        // The first piece is back at its starting place, and the game menu's selection is back at
        // its first entry.
        assertArrayEquals("a fresh round", new int[] {16, 112, 5, 1, 0, 0}, cells("playerCells")[0]);
        assertEquals(0, getInt("gameMenuIndex"));
    }
}
