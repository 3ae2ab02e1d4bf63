/*
 * Sets the opponent's planning fields by hand and calls playPlannedShot and executeShot directly,
 * then checks the cells chosen, the screens, and the hit and sink fields. clearGoal marks every
 * cell unshot first, so earlier shots do not steer the search.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The rules the matches rest on: the opponent's search around a hit, hits, sinks and misses. */
public class ShotRulesTest extends GameHarness
{

    static void clearGoal() throws Exception
    {
        for(int[] cell : cells("cellGrid"))
            cell[2] = 0;
    }

    static int shoot() throws Exception
    {
        call("playPlannedShot");
        return getInt("selectedGridCell");
    }

    @Test
    public void theSearchTurnsAtTheEdgesInsteadOfWrappingThenGivesUp() throws Exception
    {
        bootToMenu();
        clearGoal();
        // Only cell 9, the first hit, counts as shot; the fields set below start a search heading
        // left from it.
        cells("cellGrid")[9][2] = 1;
        set("firstHitCell", 9);
        set("selectedGridCell", 9);
        set("planType", 0);
        set("moveLeft", true);
        set("lastShotHit", true);
        set("searchShotNext", true);
        set("randomShotNext", false);
        // Cell 9 starts row 1: left would wrap to cell 8, so the search turns right.
        assertEquals(10, shoot());
        assertEquals(16, getInt("screenState"));
        assertEquals("after a miss: up from the first hit", 0, shoot());
        assertEquals("then down", 18, shoot());
        int fresh = shoot();
        assertTrue("every direction spent: a fresh cell", fresh != 0 && fresh != 9 && fresh != 10 && fresh != 18);
    }

    @Test
    public void hitsCountOnceSinkOnTheLastCellAndSunkPiecesAreSkipped() throws Exception
    {
        bootToMenu();
        clearGoal();
        int[][] player = cells("playerCells");
        // Replaces the sixth piece in the game's own array with a horizontal piece of length 2
        // over cells 0 and 1; [5] counts its hits and [4] marks it sunk.
        player[5] = new int[] {16, 16, 2, 1, 0, 0};
        set("selectedGridCell", 0);
        call("executeShot");
        assertEquals(15, screen());
        assertEquals(1, player[5][5]);
        assertTrue(getBoolean("searchShotNext"));
        assertEquals(0, getInt("firstHitCell"));
        set("selectedGridCell", 1);
        call("executeShot");
        assertEquals(1, player[5][4]);
        assertTrue(getBoolean("goalScored"));
        assertTrue("a sink sends the opponent back to random shots", getBoolean("randomShotNext"));
        set("selectedGridCell", 0);
        // Cell 0 now belongs to a sunk piece, so a shot there counts as a miss.
        call("executeShot");
        assertEquals(16, screen());

        int[] enemy = cells("enemyCells")[0];
        set("cursorX", enemy[0]);
        set("cursorY", enemy[1]);
        // With the cursor on the first cell of enemy piece 0, the first check hits; the second, on
        // the same cell, misses and leaves the hit count at 1.
        call("checkPlayerShot");
        assertEquals(15, screen());
        call("checkPlayerShot");
        assertEquals("the same cell again is a miss", 16, screen());
        assertEquals(1, cells("enemyCells")[0][5]);
    }
}
