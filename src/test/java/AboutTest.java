import static org.junit.Assert.*;

import org.junit.Test;

/** Job 5: the copyright screen, and Back. */
public class AboutTest extends GameHarness
{

    @Test
    public void aboutShowsTheCopyrightAndBackReturns() throws Exception
    {
        bootToMenu();
        taps(DOWN, 3);
        tap(FIRE);
        assertEquals(9, screen());
        assertNotNull(get("copyrightImage"));
        tap(BACK);
        assertEquals(5, screen());
        assertNull(get("copyrightImage"));
    }
}
