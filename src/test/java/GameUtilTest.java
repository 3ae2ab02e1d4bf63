/*
 * Checks GameUtil's static helpers against exact pixels and values: all eight transform codes on a
 * 3 x 2 image of six distinct colours, clipped drawing, digit splitting, random ranges, rectangle
 * overlap and sorting. The drawing tests boot first, since they create lcdui images; the number
 * test does not.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Job 13: GameUtil's public calls. */
public class GameUtilTest extends GameHarness
{

    static final int[] COLOURS = {0xff0000, 0x00ff00, 0x0000ff, 0xffff00, 0x00ffff, 0xff00ff};

    /** A 3 x 2 image whose six pixels all differ. */
    static Image source()
    {
        Image image = Image.createImage(3, 2);
        Graphics g = image.getGraphics();
        for(int i = 0; i < 6; i++)
        {
            g.setColor(COLOURS[i]);
            // Pixel i sits at (i % 3, i / 3), so pixels 0 to 2 form the top row and 3 to 5 the
            // bottom row.
            g.fillRect(i % 3, i / 3, 1, 1);
        }
        return image;
    }

    static int at(Image image, int x, int y)
    {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    @Test
    public void eachTransformPutsEveryPixelWhereItBelongs() throws Exception
    {
        boot();
        // For each code: where source pixel (x, y) of the 3 x 2 image lands. Rotations turn
        // counter-clockwise and flips come first.
        for(int code = 0; code < 8; code++)
        {
            Image target = Image.createImage(8, 8);
            GameUtil.drawTransformedImage(target.getGraphics(), source(), code, 1, 1);
            for(int i = 0; i < 6; i++)
            {
                int x = i % 3, y = i / 3, tx, ty;
                switch(code)
                {
                // Example: pixel 0 at (0, 0) under TRANS_ROT90 lands at tx 0, ty 2, so the test
                // reads the target at (1, 3); the 3 x 2 image becomes 2 x 3.
                case GameUtil.TRANS_ROT90: tx = y; ty = 2 - x; break;
                case GameUtil.TRANS_ROT180: tx = 2 - x; ty = 1 - y; break;
                case GameUtil.TRANS_ROT270: tx = 1 - y; ty = x; break;
                case GameUtil.TRANS_MIRROR: tx = 2 - x; ty = y; break;
                case GameUtil.TRANS_FLIP_V: tx = x; ty = 1 - y; break;
                case GameUtil.TRANS_MIRROR_ROT270: tx = 1 - y; ty = 2 - x; break;
                case GameUtil.TRANS_MIRROR_ROT90: tx = y; ty = x; break;
                default: tx = x; ty = y; break;
                }
                assertEquals("code " + code + " pixel " + i, COLOURS[i], at(target, 1 + tx, 1 + ty));
            }
        }
    }

    @Test
    public void drawClippedImageShowsOnlyTheRegionAndResetsTheClip() throws Exception
    {
        boot();
        Image target = Image.createImage(8, 8);
        Graphics g = target.getGraphics();
        int background = at(target, 0, 0);
        // Copies the 2 x 1 region at (1, 0), which holds pixels 1 and 2, to (4, 4); the checks at
        // (3, 4) and (4, 5) would catch pixels 0 and 4 drawn outside it.
        GameUtil.drawClippedImage(g, source(), 1, 0, 2, 1, 4, 4);
        assertEquals(COLOURS[1], at(target, 4, 4));
        assertEquals(COLOURS[2], at(target, 5, 4));
        assertEquals(background, at(target, 3, 4));
        assertEquals(background, at(target, 4, 5));
        // The clip comes back as 176 x 208, larger than the 8 x 8 image, so the reset restores
        // that fixed size rather than the clip the image started with.
        assertEquals(176, g.getClipWidth());
        assertEquals(208, g.getClipHeight());
    }

    @Test
    public void numbersSplitSortAndIntersect()
    {
        int[] out = new int[12];
        GameUtil.splitDigits(40719, out);
        // The digit count comes first, then the digits from the most significant: 40719 has 5
        // digits, and 0 still gives one digit.
        assertArrayEquals(new int[] {5, 4, 0, 7, 1, 9}, java.util.Arrays.copyOf(out, 6));
        GameUtil.splitDigits(0, out);
        assertArrayEquals(new int[] {1, 0}, java.util.Arrays.copyOf(out, 2));
        boolean low = false, high = false;
        for(int i = 0; i < 500; i++)
        {
            // The larger bound comes first, and both ends are inclusive; 500 draws are enough to
            // see each one.
            int r = GameUtil.randomInt(7, 3);
            assertTrue(r >= 3 && r <= 7);
            low |= r == 3;
            high |= r == 7;
        }
        assertTrue("both bounds are reached", low && high);
        assertEquals(4, GameUtil.randomInt(4, 4));
        // Rectangles are given as x, y, width, height: edges meeting at x 16 or y 16 do not
        // intersect, but a one-pixel overlap at (15, 15) does.
        assertFalse("touching edges", GameUtil.rectsIntersect(0, 0, 16, 16, 16, 0, 16, 16));
        assertTrue(GameUtil.rectsIntersect(0, 0, 16, 16, 15, 15, 16, 16));
        assertFalse(GameUtil.rectsIntersect(0, 0, 16, 16, 0, 16, 16, 16));
        int[] values = {3, -1, 8, 3, 0};
        GameUtil.sortArray(values, false);
        assertArrayEquals(new int[] {-1, 0, 3, 3, 8}, values);
        GameUtil.sortArray(values, true);
        assertArrayEquals(new int[] {8, 3, 3, 0, -1}, values);
    }
}
