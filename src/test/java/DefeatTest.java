/*
 * Plays a match the player surely loses, since every kick aims at a cell no opponent piece covers,
 * stepping frames until the end screen 17. Screen 11 is the player's aim, 16 follows a miss and 13
 * is the opponent's turn. After each opponent shot that follows a single unsunk hit, the test
 * checks the shot lands beside the first hit, and it times the curtain once. A second match then
 * checks that a hit without a sink returns the turn to the player.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Job 8: a match lost to the opponent: misses hand the turn over, the opponent searches around a
 * hit, the curtain plays at its own pace, and the next match starts fresh.
 */
public class DefeatTest extends GameHarness
{

    /**
     * Cells are numbered row by row, nine to a row, so a difference of 1 counts only inside one
     * row: 8 and 9 are not adjacent, while a difference of 9 is the cell above or below.
     */
    static boolean adjacent(int a, int b)
    {
        return (Math.abs(a - b) == 1 && a / 9 == b / 9) || Math.abs(a - b) == 9;
    }

    /**
     * True when every existing neighbour has its shot flag [2] at 1; the left and right columns
     * and the first and last rows (cells below 9, above 35) skip the side they lack.
     */
    static boolean neighboursShot(int cell) throws Exception
    {
        int[][] grid = cells("cellGrid");
        return (cell % 9 == 0 || grid[cell - 1][2] == 1) && (cell % 9 == 8 || grid[cell + 1][2] == 1)
                && (cell < 9 || grid[cell - 9][2] == 1) && (cell > 35 || grid[cell + 9][2] == 1);
    }

    /**
     * Returns the first grid cell no enemy piece covers, as x * 1000 + y; a piece covers 16-pixel
     * steps along x when [3] is 1 and along y when it is 0.
     */
    static int emptyCell() throws Exception
    {
        int[][] enemy = cells("enemyCells");
        for(int[] cell : cells("cellGrid"))
        {
            boolean covered = false;
            for(int[] p : enemy)
                for(int j = 0; j < p[2]; j++)
                    covered |= cell[0] == p[0] + 16 * j * p[3] && cell[1] == p[1] + 16 * j * (1 - p[3]);
            if(!covered)
                return cell[0] * 1000 + cell[1];
        }
        throw new AssertionError();
    }

    @Test
    public void theOpponentSinksEveryPieceAndTheNextMatchStartsFresh() throws Exception
    {
        bootToMenu();
        placeAllAndStart();
        int miss = emptyCell();
        int searchesChecked = 0, curtainFrames = -1, turnsHandedOver = 0;
        boolean searching = false;
        for(int frame = 0; screen() != 17; frame++)
        {
            assertTrue("the match ends", frame < 40000);
            int before = screen();
            if(before == 11)
            {
                kickAt(miss / 1000, miss % 1000);
                stepTo(16, 200);
                stepTo(13, 200);
                turnsHandedOver++;
                continue;
            }
            int firstHit = getInt("firstHitCell");
            frames(1);
            if(before == 13 && screen() != 13)
            {
                int shot = getInt("selectedGridCell");
                if(searching)
                {
                    assertTrue("the search after a hit stays beside it", adjacent(shot, firstHit) || neighboursShot(firstHit));
                    searchesChecked++;
                }
                searching = screen() == 15 && getInt("hitStreak") == 1 && !getBoolean("goalScored");
            }
            if(before == 16 && getBoolean("celebrateShow") && curtainFrames < 0)
            {
                curtainFrames = 1;
                while(getBoolean("celebrateShow"))
                {
                    frames(1);
                    curtainFrames++;
                }
            }
        }
        assertTrue(turnsHandedOver > 0);
        assertTrue(searchesChecked > 0);
        assertTrue("the curtain steps every 3 frames, not " + curtainFrames, curtainFrames >= 70);
        frames(1);
        assertEquals("the fail image is drawn", pixel("failImage", 5, 5), pixel("offscreenImage", 5, 5));
        stepTo(5, 100);
        placeAllAndStart();
        int[] piece = cells("enemyCells")[0];
        kickAt(piece[0], piece[1]);
        stepTo(15, 200);
        while(screen() == 15)
            frames(1);
        assertEquals("a hit without a sink lets the player shoot again", 11, screen());
    }
}
