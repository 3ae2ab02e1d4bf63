/*
 * Drives the game by key taps to screen 8 and checks that DOWN moves soundOptionIndex to 1, that
 * two UP taps leave it at 1, that FIRE raises soundToggleShown, that the flag is cleared within 22
 * frames, and that BACK returns to screen 5.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 4: the sound on/off choice shows its confirmation for about 20 frames. */
public class SoundSettingTest extends GameHarness
{

    @Test
    public void selectShowsTheConfirmationThenBackReturns() throws Exception
    {
        bootToMenu();
        taps(DOWN, 2);
        tap(FIRE);
        assertEquals(8, screen());
        tap(DOWN);
        assertEquals(1, getInt("soundOptionIndex"));
        tap(UP);
        tap(UP);
        assertEquals(1, getInt("soundOptionIndex"));
        tap(FIRE);
        assertTrue(getBoolean("soundToggleShown"));
        frames(22);
        assertFalse(getBoolean("soundToggleShown"));
        tap(BACK);
        assertEquals(5, screen());
    }
}
