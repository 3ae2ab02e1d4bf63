/*
 * Full-screen splash that rebuilds a logo image from a packed resource, reveals it with a striped
 * wipe and then hands control to the game. The constructor loads the image and makes the canvas
 * current. start runs the frame loop on a new thread, where each frame calls advance and repaints
 * until elapsed passes duration. The logo is then dropped, and SMIDlet.startGame and resume are
 * called. Setters only take effect if called before start.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SplashCanvas extends FullCanvas
        implements Runnable
{

    public SplashCanvas(MIDlet midlet)
    {
        frameDelay = 50;
        duration = 2000L;
        elapsed = 0L;
        SplashCanvas.midlet = midlet;
        loadResources();
        Display.getDisplay(midlet).setCurrent(this);
    }

    public static Displayable getCurrentNonSplash()
    {
        // Returns the current displayable, or null when nothing is current or a splash is showing.
        // It uses the midlet stored by the latest constructor.
        return Display.getDisplay(midlet).getCurrent() != null ? !(Display.getDisplay(midlet).getCurrent() instanceof SplashCanvas) ? Display.getDisplay(midlet).getCurrent() : null : null;
    }

    public void setFrameDelay(int frameDelay)
    {
        this.frameDelay = frameDelay;
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
    }

    public void start()
    {
        (new Thread(this)).start();
    }

    public void run()
    {
        // Time only accrues while the canvas is shown. With frameDelay 50, a 20 ms frame sleeps 30
        // and adds 30, while a 60 ms frame skips the sleep and adds 50.
        while(elapsed <= duration)
            if(isShown())
            {
                long startTime = System.currentTimeMillis();
                advance();
                repaint();
                serviceRepaints();
                int frameTime = (int)(System.currentTimeMillis() - startTime);
                if(frameTime < frameDelay)
                {
                    try
                    {
                        Thread.sleep(frameDelay - frameTime);
                    }
                    catch(Exception exception1) { }
                    elapsed += frameDelay - frameTime;
                    continue;
                }
                elapsed += frameDelay;
            }

        releaseLogo();
        try
        {
            launchGame();
        }
        catch(Exception exception) { }
    }

    private void releaseLogo()
    {
        // Dropping the reference before launching the game lets the collector reclaim the image.
        logo = null;
        System.gc();
    }

    public void loadResources()
    {
        // The logo resource is stored without its leading and trailing PNG bytes; they are added back here.
        byte header[] = {
            -119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 
            0, 13, 73, 72, 68, 82, 0, 0, 0, 100, 
            0, 0, 0, 51, 8, 3, 0, 0, 0, 86, 
            -73, 93, 41, 0, 0, 0, 105, 80, 76, 84, 
            69, 54, 43, 0, -66, -97, 33, -1, -52, 0
        };
        byte trailer[] = {
            -74, 105, 25, -60, 115, 32, -98, 19, 123, -17, 
            -63, 2, 77, -26, 86, 58, 33, -103, 13, -13, 
            27, 89, -30, -32, 75, -120, -73, -24, -3, 127, 
            -98, 53, 47, -62, 76, -13, -123, -101, 0, 0, 
            0, 0, 73, 69, 78, 68, -82, 66, 96, -126
        };
        screenWidth = getWidth();
        screenHeight = getHeight();
        try
        {
            // The resource is read byte by byte into memory, then placed between the two arrays
            // before decoding. A missing resource or an undecodable result ends the MIDlet through
            // notifyDestroyed.
            InputStream inputstream = "".getClass().getResourceAsStream("/minisoyo.pak");
            ByteArrayOutputStream bodyStream = new ByteArrayOutputStream();
            for(int b = inputstream.read(); b != -1; b = inputstream.read())
                bodyStream.write(b);
            byte body[] = bodyStream.toByteArray();
            inputstream.close();
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            bytearrayoutputstream.write(header);
            bytearrayoutputstream.write(body);
            bytearrayoutputstream.write(trailer);
            byte imageData[] = bytearrayoutputstream.toByteArray();
            bytearrayoutputstream.close();
            logo = Image.createImage(imageData, 0, imageData.length);
            logoWidth = logo.getWidth();
            logoHeight = logo.getHeight();
        }
        catch(Exception exception)
        {
            midlet.notifyDestroyed();
        }
    }

    public void advance()
    {
        // offset grows by 4 pixels per frame until it passes logoWidth, so with a width of 100 it
        // stops at 104.
        if(offset > logoWidth)
        {
            return;
        } else
        {
            offset += 4;
            return;
        }
    }

    public void launchGame()
            throws Exception
    {
        ((SMIDlet)midlet).startGame();
        ((SMIDlet)midlet).resume();
    }

    protected void paint(Graphics g)
    {
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        // Anchor 3 combines horizontal and vertical centering. Every later fill and line is also
        // white, so they hide parts of the logo.
        g.drawImage(logo, screenWidth / 2, screenHeight / 2, 3);
        // In the first half, the middle between offset and logoWidth - offset is covered. White
        // lines on every second column from each edge inward leave the outer bands striped.
        if(offset < logoWidth / 2)
        {
            g.fillRect(offset + (screenWidth - logoWidth) / 2, (screenHeight - logoHeight) / 2, logoWidth - 2 * offset, logoHeight);
            for(int i = 0; i < offset; i += 2)
            {
                g.drawLine((screenWidth - logoWidth) / 2 + i, 0, (screenWidth - logoWidth) / 2 + i, screenHeight);
                g.drawLine((screenWidth - logoWidth) / 2 + logoWidth - i, 0, (screenWidth - logoWidth) / 2 + logoWidth - i, screenHeight);
            }

        } else
        {
            // In the second half, stripes only remain within logoWidth - offset of each edge, so
            // the clear centre widens. With width 100 and offset 60, columns 40 to 60 show fully,
            // and from offset 100 no lines are drawn.
            for(int j = 0; j < logoWidth - offset; j += 2)
            {
                g.drawLine((screenWidth - logoWidth) / 2 + j, 0, (screenWidth - logoWidth) / 2 + j, screenHeight);
                g.drawLine((screenWidth - logoWidth) / 2 + logoWidth - j, 0, (screenWidth - logoWidth) / 2 + logoWidth - j, screenHeight);
            }

        }
    }

    public int frameDelay;
    public long duration;
    public long elapsed;
    public static MIDlet midlet;
    private Image logo;
    private int logoWidth;
    private int logoHeight;
    private int screenWidth;
    private int screenHeight;
    private int offset;
}
