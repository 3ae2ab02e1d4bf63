/*
 * Entry point that shows a timed splash screen on start. Once the splash thread calls startGame,
 * it switches the display to the game canvas and records itself in the static instance that
 * exitApp uses.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class SMIDlet extends MIDlet
{

    PenaltyCanvas gameCanvas;
    static SMIDlet instance;

    protected void destroyApp(boolean unconditional)
    {
    }

    protected void pauseApp()
    {
    }

    /**
     * If startGame has not yet set instance, the null dereference here is caught and only printed.
     */
    public static void exitApp()
    {
        try
        {
            instance.destroyApp(true);
            instance.notifyDestroyed();
            instance = null;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void startApp()
    {
        SplashCanvas splashcanvas = new SplashCanvas(this);
        splashcanvas.setFrameDelay(50);
        splashcanvas.setDuration(3000L);
        splashcanvas.start();
    }

    public void startGame()
    {
        instance = this;
        gameCanvas = new PenaltyCanvas(this);
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    public void resume()
    {
    }

}
