/*
 * Static helpers for drawing and arithmetic. They split an int into digits, draw an image rotated
 * or flipped through the Nokia DirectGraphics extension, and draw a sub-rectangle of an image
 * through a temporary clip. They also return inclusive random integers, test rectangle overlap and
 * selection-sort an array in place. The only shared state is the static Random.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameUtil
{

    public static final int TRANS_MIRROR = 4;
    public static final int TRANS_FLIP_V = 6;
    public static final int TRANS_MIRROR_ROT270 = 7;
    public static final int TRANS_MIRROR_ROT90 = 5;
    public static final int TRANS_NONE = 0;
    public static final int TRANS_ROT180 = 2;
    public static final int TRANS_ROT90 = 3;
    public static final int TRANS_ROT270 = 1;
    /**
     * One generator serves every randomInt call, so all results come from a single sequence.
     */
    private static Random random = new Random();

    private GameUtil()
    {
    }

    // Writes the digit count to outputData[0], followed by the digits from most to least significant.
    public static void splitDigits(int value, int outputData[])
    {
        int temp[] = new int[20];
        int loop = 0;
        // The do-while runs at least once, so a value of 0 still yields one digit and writes 1, 0.
        do
        {
            temp[loop] = value % 10;
            value /= 10;
            loop++;
        } while(value != 0);
        // For 305 the loop leaves temp as 5, 0, 3 with loop at 3, and the count 3 goes into
        // temp[3]. Copying temp backwards gives 3, 3, 0, 5, so outputData needs one slot more than
        // the digit count.
        temp[loop] = loop;
        for(int loop2 = 0; loop >= 0; loop--)
        {
            outputData[loop2] = temp[loop];
            loop2++;
        }

    }

    public static void drawTransformedImage(Graphics graphics, Image image, int transformation, int x, int y)
    {
        DirectGraphics directgraphics = DirectUtils.getDirectGraphics(graphics);
        // Codes not matched below fall to default and draw untransformed. Rotations pass degrees
        // as the manipulation argument, with anchor value 0.
        switch(transformation)
        {
        default:
            directgraphics.drawImage(image, x, y, 0, 0);
            break;

        case TRANS_NONE:
            directgraphics.drawImage(image, x, y, 0, 0);
            break;

        case TRANS_ROT90:
            directgraphics.drawImage(image, x, y, 0, 90);
            break;

        case TRANS_ROT180:
            directgraphics.drawImage(image, x, y, 0, 180);
            break;

        case TRANS_ROT270:
            directgraphics.drawImage(image, x, y, 0, 270);
            break;

        case TRANS_MIRROR:
            directgraphics.drawImage(image, x, y, 0, DirectGraphics.FLIP_HORIZONTAL);
            break;

        case TRANS_MIRROR_ROT270:
            // 8462 and 16654 add a 270-degree rotation to one of the flip flags.
            directgraphics.drawImage(image, x, y, 0, 8462);
            break;

        case TRANS_MIRROR_ROT90:
            directgraphics.drawImage(image, x, y, 0, 16654);
            break;

        case TRANS_FLIP_V:
            directgraphics.drawImage(image, x, y, 0, DirectGraphics.FLIP_VERTICAL);
            break;
        }
    }

    public static void drawClippedImage(Graphics g, Image image, int srcX, int srcY, int width, int height, int dx, int dy)
    {
        // Places the image so source point (srcX, srcY) lands on (dx, dy); with srcX 10 and dx 50
        // it is drawn at x 40. The clip starts at (dx, dy) and is width by height in size.
        g.setClip(dx, dy, width, height);
        g.drawImage(image, dx - srcX, dy - srcY, 0);
        // Resets the clip to a fixed 176 by 208 area at the origin, whatever the clip was before
        // the call.
        g.setClip(0, 0, 176, 208);
    }

    public static int randomInt(int bound1, int bound2)
    {
        if(bound1 == bound2)
            return bound1;
        // Bounds may come in either order and both are inclusive. randomInt(7, 3) gives max 7, min
        // 3 and range 5, and the remainder modulo 5 is shifted up by 3 so that both 3 and 7 can be
        // returned.
        int max = bound1 <= bound2 ? bound2 : bound1;
        int min = bound1 <= bound2 ? bound1 : bound2;
        int range = (max - min) + 1;
        return Math.abs(random.nextInt()) % range + min;
    }

    public static boolean rectsIntersect(int rectA_x, int rectA_y, int rectA_width, int rectA_height, int rectB_x, int rectB_y, int rectB_width, int rectB_height)
    {
        // Comparisons are strict, so rectangles that only share an edge do not count: A at x 0
        // with width 10 and B at x 10 give 0 + 10 > 10, which is false.
        return rectA_x + rectA_width > rectB_x && rectA_x < rectB_x + rectB_width && rectA_y + rectA_height > rectB_y && rectA_y < rectB_y + rectB_height;
    }

    public static void sortArray(int elements[], boolean reverseOrder)
    {
        // Each pass finds the smallest element from loop1 onward, or the largest when reverseOrder
        // is true, and swaps it into loop1. Ascending on 3, 1, 2 gives 1, 3, 2 and then 1, 2, 3,
        // and arrays of length 0 or 1 are left untouched.
        for(int loop1 = 0; loop1 < elements.length - 1; loop1++)
        {
            int current = loop1;
            for(int loop2 = loop1 + 1; loop2 < elements.length; loop2++)
                if(reverseOrder)
                {
                    if(elements[loop2] > elements[current])
                        current = loop2;
                } else
                if(!reverseOrder && elements[loop2] < elements[current])
                    current = loop2;

            int temp = elements[loop1];
            elements[loop1] = elements[current];
            elements[current] = temp;
        }

    }

}
