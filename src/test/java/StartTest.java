/*
 * Boots the game and checks that the canvas is a PenaltyCanvas. It then presses and releases FIRE
 * on the logo (2) and company (3) screens and requires the next screen, 3 and then 5, to arrive
 * well before the 41 frames each screen would wait.
 */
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
        // A key skips the logo (2) and then the company screen (3) at once; each waits 41 frames.
        for(int screen = 2; screen <= 3; screen++)
        {
            awaitScreen(screen, 5000);
            // The clock starts once the screen is seen, so the 1200 ms bound measures only the
            // key's effect and not the wait for boot.
            long shown = System.currentTimeMillis();
            call("keyPressed", FIRE);
            call("keyReleased", FIRE);
            awaitScreen(screen == 2 ? 3 : 5, 2000);
            assertTrue(System.currentTimeMillis() - shown < 1200);
        }
        assertNotNull(get("menuImage"));
    }
}
