/*
 * Starts the emulator without booting the game and waits for SplashCanvas to become current. It
 * then checks that getCurrentNonSplash, called on that class, gives null while the splash is
 * shown, and gives the very canvas object the harness holds once boot() has run.
 */
import static org.junit.Assert.*;


import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import org.microemu.MIDletBridge;

/** Job 15: getCurrentNonSplash is null while the splash is current, then the game screen. */
public class SplashTest extends GameHarness
{

    @Test
    public void nullWhileTheSplashIsCurrentThenTheGameCanvas() throws Exception
    {
        startEmulator();
        MIDlet m = MIDletBridge.getCurrentMIDlet();
        Object splash = null;
        // Polls up to 1000 times, 10 ms apart (about 10 s), because getCurrent stays null until
        // the MIDlet sets its first screen; the loop stops at the first non-null result.
        for(int i = 0; i < 1000 && splash == null; i++, Thread.sleep(10))
            splash = Display.getDisplay(m).getCurrent();
        assertEquals("SplashCanvas", splash.getClass().getName());
        assertNull(call(splash.getClass(), "getCurrentNonSplash"));
        boot();
        // startGame sets gameCanvas just before it makes the canvas current.
        Object current = null;
        for(int i = 0; i < 1000 && current == null; i++, Thread.sleep(10))
            current = call(splash.getClass(), "getCurrentNonSplash");
        // assertSame requires the identical object the harness holds as canvas, not merely an
        // equal one.
        assertSame(canvas, current);
    }
}
