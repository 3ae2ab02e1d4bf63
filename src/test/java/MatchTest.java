/*
 * Aims at every cell of every enemy piece in order, checking each hit's mark and, after a piece's
 * last cell, screen 12 and the sink flag at [4]. After the sixth sink, the end screen 17 draws the
 * victory image, and back on the menu the pieces and marks are reset.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 8: a whole match won by the player, who hits every piece and shoots again after each hit. */
public class MatchTest extends GameHarness
{

    @Test
    public void hittingEveryCellSinksAllPiecesAndWins() throws Exception
    {
        bootToMenu();
        placeAllAndStart();
        int[][] enemy = new int[6][];
        for(int i = 0; i < 6; i++)
            enemy[i] = cells("enemyCells")[i].clone();
        int sunk = 0;
        for(int i = 0; i < 6; i++)
            for(int j = 0; j < enemy[i][2]; j++)
            {
                kickAt(enemy[i][0] + 16 * j * enemy[i][3], enemy[i][1] + 16 * j * (1 - enemy[i][3]));
                stepTo(15, 200);
                assertEquals(1, cells("enemyHitMarks")[i][j]);
                boolean last = j == enemy[i][2] - 1;
                if(last)
                {
                    stepTo(12, 200);
                    sunk++;
                    assertEquals(1, cells("enemyCells")[i][4]);
                    if(sunk == 6)
                        break;
                }
                stepTo(11, 200);
            }
        stepTo(17, 200);
        assertEquals("the victory image is drawn", pixel("victoryImage", 5, 5), pixel("offscreenImage", 5, 5));
        stepTo(5, 100);
        assertArrayEquals(new int[] {16, 112, 5, 1, 0, 0}, cells("playerCells")[0]);
        assertEquals(0, cells("enemyHitMarks")[0][0]);
        assertEquals(0, cells("enemyCells")[0][4]);
    }
}
