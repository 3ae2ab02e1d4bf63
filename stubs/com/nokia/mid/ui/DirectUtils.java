// Stand-in for the Nokia UI API (com.nokia.mid.ui), which no registry serves: called members only.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils
{

    public static DirectGraphics getDirectGraphics(Graphics graphics)
    {
        // Nokia's DirectUtils also offers image-creation methods, which are absent here.
        return new DirectGraphics(graphics);
    }
}
