import static org.junit.Assert.*;

import org.junit.Test;

/** Job 1: the splash hands over to PenaltyCanvas, which shows logo, company and main menu. */
public class StartTest extends GameHarness
{

    @Test
    public void splashHandsOverToTheMainMenuAndAKeySkipsTheLogo() throws Exception
    {
        boot();
        assertEquals("PenaltyCanvas", canvas.getClass().getName());
        awaitScreen(2, 5000);
        long logoShown = System.currentTimeMillis();
        call("keyPressed", FIRE);
        call("keyReleased", FIRE);
        awaitScreen(3, 2000);
        // A key skips the logo at once; its own wait is 41 frames.
        assertTrue(System.currentTimeMillis() - logoShown < 1200);
        awaitScreen(5, 10000);
        assertNotNull(get("menuImage"));
    }
}
