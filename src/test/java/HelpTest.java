/*
 * Opens help from the main menu, where it is the second entry and shows screen 7, and from the
 * game menu. Down and Up move one page, and Back from any page returns to screen 7, then to the
 * menu that opened it (5 or 6).
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 3: help's submenu, its pages in order, and Back to the menu that opened it. */
public class HelpTest extends GameHarness
{

    void expect(int key, int screen) throws Exception
    {
        tap(key);
        assertEquals(screen, screen());
    }

    @Test
    public void everyPageInOrderAndBackToTheOpeningMenu() throws Exception
    {
        bootToMenu();
        tap(DOWN);
        expect(FIRE, 7);
        expect(FIRE, 20);
        expect(DOWN, 25);
        expect(UP, 20);
        expect(BACK, 7);
        tap(DOWN);
        expect(FIRE, 21);
        int[] pages = {22, 23, 26, 27, 28};
        for(int page : pages)
            expect(DOWN, page);
        expect(UP, 27);
        expect(BACK, 7);
        tap(DOWN);
        expect(FIRE, 24);
        expect(BACK, 7);
        expect(BACK, 5);
        placeAllAndStart();
        expect(SOFT_LEFT, 6);
        tap(DOWN);
        expect(FIRE, 7);
        expect(BACK, 6);
    }
}
