/*
 * Uses boot rather than bootToMenu so the game's own loop keeps running. Showing a Form hides the
 * canvas and sets paused, and a Down press made while it is hidden moves nothing. Once the canvas
 * is current again, the loop resumes and that press moves the menu to entry 1.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Job 11: hiding the canvas pauses the game's own loop, showing it again resumes. */
public class PauseTest extends GameHarness
{

    @Test
    public void hiddenCanvasPausesAndShownCanvasResumes() throws Exception
    {
        boot();
        awaitScreen(5, 60000);
        Display display = Display.getDisplay(midlet);
        display.setCurrent(new Form("call"));
        Thread.sleep(300);
        assertTrue(getBoolean("paused"));
        call("keyPressed", DOWN);
        call("keyReleased", DOWN);
        Thread.sleep(400);
        assertEquals("no frame runs while hidden", 0, getInt("mainMenuIndex"));
        display.setCurrent((Displayable)canvas);
        long end = System.currentTimeMillis() + 5000;
        while(getInt("mainMenuIndex") == 0 && System.currentTimeMillis() < end)
            Thread.sleep(20);
        assertFalse(getBoolean("paused"));
        assertEquals(1, getInt("mainMenuIndex"));
    }
}
