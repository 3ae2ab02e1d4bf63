/*
 * Selects exit from the main menu (Up wraps to it), checks that moving off clears the confirmation
 * and that only a second press ends the MIDlet, then waits up to five seconds for SMIDlet's static
 * instance to clear.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 6: exit asks once, moving off cancels, a second select ends the MIDlet. */
public class ExitTest extends GameHarness
{

    @Test
    public void secondSelectOnExitEndsTheMidlet() throws Exception
    {
        bootToMenu();
        tap(UP);
        tap(FIRE);
        assertEquals(1, getInt("exitConfirmTick"));
        tap(UP);
        assertEquals(0, getInt("exitConfirmTick"));
        tap(DOWN);
        tap(FIRE);
        assertFalse(midletEnded());
        tap(FIRE);
        awaitMidletEnded();
        // exitApp runs on the game's own thread and clears instance after notifyDestroyed.
        Class<?> midletClass = canvas.getClass().getClassLoader().loadClass("SMIDlet");
        for(int i = 0; i < 250 && get(midletClass, "instance") != null; i++)
            Thread.sleep(20);
        assertNull(get(midletClass, "instance"));
    }
}
