/*
 * Checks that the five-entry main menu wraps both ways and that entries 1 to 3 open screens 7, 8
 * and 9, with Back returning to screen 5 and its background reloaded. After exit's confirmation,
 * Down wraps to entry 0, which opens placement (10).
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 2: the main menu wraps around and opens each of its entries. */
public class MainMenuTest extends GameHarness
{

    @Test
    public void upAndDownWrapAndSelectOpensEachEntry() throws Exception
    {
        bootToMenu();
        tap(UP);
        assertEquals(4, getInt("mainMenuIndex"));
        tap(DOWN);
        assertEquals(0, getInt("mainMenuIndex"));
        int[] opens = {10, 7, 8, 9};
        for(int entry = 1; entry < 4; entry++)
        {
            taps(DOWN, entry - getInt("mainMenuIndex"));
            assertEquals(entry, getInt("mainMenuIndex"));
            tap(FIRE);
            assertEquals(opens[entry], screen());
            tap(BACK);
            assertEquals(5, screen());
            assertNotNull(get("menuBgImage"));
        }
        taps(DOWN, 4 - getInt("mainMenuIndex"));
        tap(FIRE);
        assertEquals(1, getInt("exitConfirmTick"));
        tap(DOWN);
        tap(FIRE);
        assertEquals(10, screen());
    }
}
