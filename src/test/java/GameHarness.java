/*
 * Tests share one emulator and one canvas per JVM: startEmulator and boot run once and later calls
 * return the cached canvas, so each test starts from the state earlier tests left. After
 * bootToMenu pauses the game's thread, tests drive it through frames, tap and stepTo and read or
 * change the canvas's private fields through get, set and cells. placeAll, placeAllAndStart and
 * kickAt build on tap and assume the screen each one expects.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;

/**
 * Starts SMIDlet in MicroEmulator's headless mode, once per test JVM, and reaches the game's
 * objects by reflection: its classes live in MicroEmulator's MIDlet class loader.
 */
public class GameHarness
{

    /**
     * Key codes as the canvas receives them: negative for the arrows, select and soft keys; digit
     * keys are passed as their characters, for example '5'.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, BACK = -7;

    /**
     * Set before the emulator starts, so no later call launches another one, even if the first
     * launch throws.
     */
    static boolean started;
    static MIDlet midlet;
    static Object canvas;

    /** Starts MicroEmulator headless on SMIDlet, as the phone starts it. */
    public static synchronized void startEmulator()
    {
        if(started)
            return;
        started = true;
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "SMIDlet"});
    }

    /** Boots the MIDlet and waits until PenaltyCanvas is current; returns it. */
    public static synchronized Object boot() throws Exception
    {
        if(canvas != null)
            return canvas;
        startEmulator();
        // Polls every 50 ms for up to 90 seconds; the current MIDlet must be SMIDlet and its
        // gameCanvas field must be set before the canvas is cached.
        long end = System.currentTimeMillis() + 90000;
        while(System.currentTimeMillis() < end)
        {
            MIDlet m = MIDletBridge.getCurrentMIDlet();
            if(m != null && m.getClass().getName().equals("SMIDlet"))
            {
                midlet = m;
                Object c = get(m, "gameCanvas");
                if(c != null)
                    return canvas = c;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the game canvas never became current");
    }

    /** Waits in real time until the game's own loop reaches the screen. */
    public static void awaitScreen(int screen, long millis) throws Exception
    {
        // Runs no frames itself, so it only works while the game's own thread is still running,
        // before bootToMenu pauses it.
        long end = System.currentTimeMillis() + millis;
        while(screen() != screen)
        {
            if(System.currentTimeMillis() > end)
                throw new AssertionError("screen " + screen + " never reached; now " + screen());
            Thread.sleep(10);
        }
    }

    /** Boots, waits for the main menu, then pauses the game's own loop so tests step it; once per JVM. */
    public static Object bootToMenu() throws Exception
    {
        if(canvas != null)
            return canvas;
        boot();
        awaitScreen(5, 60000);
        call("suspendGame");
        // The sleep gives the game's own thread time to stop, so frames called by tests do not run
        // alongside it.
        Thread.sleep(200);
        return canvas;
    }

    /** Runs n frames the way PenaltyCanvas.run does, without its sleep. */
    public static void frames(int n) throws Exception
    {
        for(int i = 0; i < n; i++)
        {
            call("handleInput");
            call("runFrame");
            call("drawFrame");
        }
    }

    /** A tap between two frames, then the two frames that latch and handle it. */
    public static void tap(int keyCode) throws Exception
    {
        // Both calls happen before any frame runs, so the key reaches the game only through the
        // latch; KeyStateTest shows such a tap counts for one frame.
        call("keyPressed", keyCode);
        call("keyReleased", keyCode);
        frames(2);
    }

    public static void taps(int keyCode, int times) throws Exception
    {
        for(int i = 0; i < times; i++)
            tap(keyCode);
    }

    /** Steps frames until the screen shows, at most max frames. */
    public static void stepTo(int screen, int max) throws Exception
    {
        // Checks the screen before each frame, so it returns at once when already there; max
        // bounds the wait in frames, not time.
        for(int i = 0; i < max && screen() != screen; i++)
            frames(1);
        if(screen() != screen)
            throw new AssertionError("screen " + screen + " never reached; now " + screen());
    }

    /** From the main menu: start, move all six pieces into the goal, and confirm twice. */
    public static void placeAllAndStart() throws Exception
    {
        set("mainMenuIndex", Integer.valueOf(0));
        // With the index forced to 0 just above, Fire always opens placement, which must show
        // within five frames; the aiming screen 11 follows the two-press start.
        tap(FIRE);
        stepTo(10, 5);
        placeAll();
        tap(FIRE);
        tap(FIRE);
        stepTo(11, 5);
    }

    /** On the placement screen, walks the selection over the pieces and lifts each into the goal. */
    public static void placeAll() throws Exception
    {
        // Rows 16, 16, 32, 32, 48, 48 in the order the selection walks the pieces.
        int[] targetY = {16, 16, 32, 32, 48, 48};
        // Down moves the selection to the next piece; '5' lifts it, Up moves it 16 pixels per tap
        // until its y reaches the target, and '5' puts it down. The first piece starts at y 112,
        // so it needs six Up taps to reach 16.
        for(int i = 0; i < 6; i++)
        {
            if(i > 0)
                tap(DOWN);
            tap('5');
            while(cells("playerCells")[getInt("selectedCell")][1] > targetY[i])
                tap(UP);
            tap('5');
        }
    }

    /** Moves the aiming cursor to (x, y) with the arrows and kicks. */
    public static void kickAt(int x, int y) throws Exception
    {
        // Each loop taps until the cursor coordinate matches exactly, so x and y must be values
        // the cursor can take; screen 14 after Fire means the kick started.
        while(getInt("cursorX") < x)
            tap(RIGHT);
        while(getInt("cursorX") > x)
            tap(LEFT);
        while(getInt("cursorY") < y)
            tap(DOWN);
        while(getInt("cursorY") > y)
            tap(UP);
        tap(FIRE);
        if(screen() != 14)
            throw new AssertionError("no kick; screen " + screen());
    }

    public static int screen() throws Exception
    {
        return getInt("screenState");
    }

    /** True once the MIDlet has ended and MicroEmulator shows its own launcher. */
    public static boolean midletEnded()
    {
        MIDlet m = MIDletBridge.getCurrentMIDlet();
        return m != null && m.getClass().getName().endsWith(".Launcher");
    }

    public static void awaitMidletEnded() throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while(!midletEnded() && System.currentTimeMillis() < end)
            Thread.sleep(20);
        if(!midletEnded())
            throw new AssertionError("the MIDlet did not end");
    }

    public static Object call(String name, Object... args) throws Exception
    {
        return call(canvas, name, args);
    }

    public static Object call(Object target, String name, Object... args) throws Exception
    {
        // Walks from the target's class up through its superclasses and invokes the first declared
        // method with that name and argument count, private ones included; a Class target means a
        // static call with no receiver. Method.invoke unboxes and widens arguments, so an Integer,
        // or a char boxed as Character, reaches an int parameter.
        for(Class<?> c = target instanceof Class ? (Class<?>)target : target.getClass(); c != null; c = c.getSuperclass())
            for(Method m : c.getDeclaredMethods())
                if(m.getName().equals(name) && m.getParameterTypes().length == args.length)
                {
                    m.setAccessible(true);
                    return m.invoke(target instanceof Class ? null : target, args);
                }
        throw new NoSuchMethodException(name);
    }

    static Field field(Object target, String name) throws Exception
    {
        // Searches the class and then each superclass, so fields declared above the canvas's own
        // class are found too; a Class target looks up static fields.
        for(Class<?> c = target instanceof Class ? (Class<?>)target : target.getClass(); c != null; c = c.getSuperclass())
            try
            {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            }
            catch(NoSuchFieldException e) { }
        throw new NoSuchFieldException(name);
    }

    public static Object get(Object target, String name) throws Exception
    {
        return field(target, name).get(target instanceof Class ? null : target);
    }

    public static Object get(String name) throws Exception
    {
        return get(canvas, name);
    }

    public static int getInt(String name) throws Exception
    {
        return ((Integer)get(name)).intValue();
    }

    public static boolean getBoolean(String name) throws Exception
    {
        return ((Boolean)get(name)).booleanValue();
    }

    public static void set(String name, Object value) throws Exception
    {
        field(canvas, name).set(canvas, value);
    }

    /** The colour at (x, y) of one of the game's images, for example the off-screen buffer. */
    public static int pixel(String image, int x, int y) throws Exception
    {
        int[] rgb = new int[1];
        ((javax.microedition.lcdui.Image)get(image)).getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    public static int[][] cells(String name) throws Exception
    {
        // Returns the game's own array, not a copy, so tests that write into it change the game's
        // state.
        return (int[][])get(name);
    }
}
