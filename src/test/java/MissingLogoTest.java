/*
 * Moves minisoyo.pak out of target/classes, starts the emulator, expects the MIDlet to end, and
 * then puts the file back. The emulator starts only once per JVM, so this test has to be the one
 * that starts it.
 */
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

/** Job 1's error path: without /minisoyo.pak the splash ends the MIDlet. */
public class MissingLogoTest extends GameHarness
{

    @Test
    public void aMissingLogoResourceEndsTheMidlet() throws Exception
    {
        File pak = new File("target/classes/minisoyo.pak");
        File aside = new File("target/classes/minisoyo.pak.aside");
        assertTrue(pak.renameTo(aside));
        try
        {
            startEmulator();
            awaitMidletEnded();
        }
        finally
        {
            assertTrue(aside.renameTo(pak));
        }
        Thread.sleep(4000);
        assertTrue("the game never starts", midletEnded());
    }
}
