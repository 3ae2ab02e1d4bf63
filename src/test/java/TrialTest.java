/*
 * Starts play from the menu and sets idleTicks to 3600, then checks that one frame brings up the
 * trial notice (30). A FIRE tap at once must not end the MIDlet, but another tap after 30 more
 * frames must.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 10: after 3600 frames in the kicking screens the trial notice shows and a key ends the MIDlet. */
public class TrialTest extends GameHarness
{

    @Test
    public void theNoticeAfterThreeThousandSixHundredFramesEndsTheGame() throws Exception
    {
        bootToMenu();
        placeAllAndStart();
        tap(FIRE);
        assertEquals(14, screen());
        // The game's own counter, advanced to its limit instead of playing 144 s of kicks.
        set("idleTicks", Integer.valueOf(3600));
        frames(1);
        assertEquals(30, screen());
        tap(FIRE);
        assertFalse("a key still held from play does not close it", midletEnded());
        frames(30);
        tap(FIRE);
        awaitMidletEnded();
    }
}
