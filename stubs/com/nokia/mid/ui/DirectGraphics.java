// Stand-in for the Nokia UI API (com.nokia.mid.ui), which no registry serves: called members only.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws images with a manipulation: a flip, then a counter-clockwise rotation of 90, 180 or 270
 * degrees, handed to MIDP's drawRegion as the matching Sprite transform.
 */
public class DirectGraphics
{

    /**
     * Unlike Nokia's DirectGraphics, which is an interface with many more members such as the
     * rotation constants, this is a concrete class with only the two flips and drawImage.
     */
    public static final int FLIP_HORIZONTAL = 0x2000;
    public static final int FLIP_VERTICAL = 0x4000;

    private final Graphics graphics;

    DirectGraphics(Graphics graphics)
    {
        this.graphics = graphics;
    }

    public void drawImage(Image image, int x, int y, int anchor, int manipulation)
    {
        boolean flipH = (manipulation & FLIP_HORIZONTAL) != 0;
        boolean flipV = (manipulation & FLIP_VERTICAL) != 0;
        int rotation = manipulation & 0x0fff;
        // A vertical flip is a horizontal flip turned by 180 degrees.
        if(flipV)
        {
            flipH = !flipH;
            rotation += 180;
        }
        int transform;
        switch(rotation % 360)
        {
        case 90:
            transform = flipH ? Sprite.TRANS_MIRROR_ROT270 : Sprite.TRANS_ROT270;
            break;
        case 180:
            transform = flipH ? Sprite.TRANS_MIRROR_ROT180 : Sprite.TRANS_ROT180;
            break;
        case 270:
            transform = flipH ? Sprite.TRANS_MIRROR_ROT90 : Sprite.TRANS_ROT90;
            break;
        default:
            transform = flipH ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
            break;
        }
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }
}
