/*
 * Runs a two-sided penalty-kick guessing game laid out for a 176 by 208 screen: the player places
 * six pieces inside a 9 by 5 grid of 16-pixel cells, then the player and a computer opponent take
 * turns kicking at cells of each other's grid until one side has all six pieces sunk. The
 * constructor starts one thread, and its loop in run calls handleInput, runFrame and drawFrame
 * once per frame, each switching on screenState, and then repaints; paint only copies the
 * off-screen buffer. Key events arrive on the event thread as queued bits, and updateKeyState
 * folds them into per-frame edge and repeat bits that the handlers read. Images are loaded and
 * released per screen, so each transition frees what the old screen drew and loads what the new
 * one draws. The opponent's shots flow through playPlannedShot, chooseShotPlan, the seekTarget
 * methods and executeShot, the player's through checkPlayerShot, and the shared screenTimer paces
 * every hand-over between screens.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Main game canvas; draws into an off-screen buffer and runs the game loop on its own thread. */
public class PenaltyCanvas extends FullCanvas implements Runnable {
    /**
     * Key bits: bits 0 to 9 are the digit keys 0 to 9, bits 10 and 11 the raw codes 1024 and 2048,
     * and bits 16 to 22 the left, up, right and down arrows, select, the left soft key and the
     * right soft key (KEY_BACK_MASK). 524288 is bit 19, the down arrow. The composite masks below
     * OR an arrow bit with the matching digit bit, so either key works.
     */
    public static final int KEY_ARROW_DOWN_MASK = 524288;
    /**
     * Values of screenState, nextScreen and returnScreen.
     */
    protected static final int STATE_ABOUT = 9;
    protected static final int STATE_LOGO = 2;
    protected static final int STATE_COMPANY_LOGO = 3;
    protected static final int STATE_ENEMY_KICK = 13;
    protected static final int STATE_SHOT_MISS = 16;
    protected static final int STATE_RULES_A = 21;
    protected static final int STATE_RULES_B = 22;
    protected static final int STATE_RULES_C = 23;
    protected static final int STATE_RULES_D = 26;
    protected static final int STATE_RULES_E = 27;
    protected static final int STATE_RULES_F = 28;
    protected static final int STATE_CONTROLS = 24;
    protected static final int STATE_RESULT = 17;
    protected static final int STATE_PLACEMENT = 10;
    protected static final int STATE_STORY_A = 20;
    protected static final int STATE_STORY_B = 25;
    protected static final int STATE_SHOT_HIT = 15;
    protected static final int STATE_GOAL_ANIM = 12;
    protected static final int STATE_HELP_MENU = 7;
    protected static final int STATE_LOAD_LOGO = 0;
    protected static final int STATE_COPYRIGHT = 1;
    protected static final int STATE_MAIN_MENU = 5;
    protected static final int STATE_SOUND_OPTION = 8;
    protected static final int STATE_RESULT_LOSE = 18;
    protected static final int STATE_AIMING = 11;
    protected static final int STATE_GAME_MENU = 6;
    /**
     * handleInput, runFrame and drawFrame match this state with the literal 30. runFrame enters it
     * from either kick screen once idleTicks passes 3600, and only a key press there ends the
     * loop.
     */
    protected static final int STATE_TRIAL_NOTICE = 30;
    protected static final int STATE_PLAYER_KICK = 14;
    protected static int screenHeight;
    /**
     * Every defined key bit: 1023 for the ten digits, plus 3072 for bits 10 and 11, plus 8323072
     * for bits 16 to 22, gives 8327167.
     */
    public static final int KEY_ANY_MASK = 8327167;
    /**
     * 524288 + 256: the down arrow or digit 8.
     */
    public static final int KEY_DOWN_MASK = 524544;
    /**
     * 65536 + 16: the left arrow or digit 4.
     */
    public static final int KEY_LEFT_MASK = 65552;
    /**
     * 262144 + 64: the right arrow or digit 6.
     */
    public static final int KEY_RIGHT_MASK = 262208;
    /**
     * 2097152 + 1048576: the left soft key or select. The menus confirm on either of them.
     */
    public static final int KEY_FIRE_MASK = 3145728;
    /**
     * 131072 + 4: the up arrow or digit 2.
     */
    public static final int KEY_UP_MASK = 131076;
    public static final int KEY_ARROW_LEFT_MASK = 65536;
    public static final int KEY_NUM0_MASK = 1;
    public static final int KEY_NUM1_MASK = 2;
    public static final int KEY_NUM2_MASK = 4;
    public static final int KEY_NUM3_MASK = 8;
    public static final int KEY_NUM4_MASK = 16;
    public static final int KEY_NUM5_MASK = 32;
    public static final int KEY_NUM6_MASK = 64;
    public static final int KEY_NUM7_MASK = 128;
    public static final int KEY_NUM8_MASK = 256;
    public static final int KEY_NUM9_MASK = 512;
    static final int KEY_FLAG_SET = 2;
    static final int KEY_FLAG_CLEAR = 1;
    public static final int KEY_CODE_2048_MASK = 2048;
    /**
     * Auto-repeat timing for isKeyRepeated; see updateKeyState for the resulting frame pattern.
     */
    private static int KEY_REPEAT_LIMIT;
    private static int KEY_REPEAT_STEP;
    public static final int KEY_ARROW_RIGHT_MASK = 262144;
    // Target frame time in milliseconds
    private static int FRAME_DELAY_MS = 40;
    public static final int KEY_SELECT_MASK = 1048576;
    public static final int KEY_SOFT_LEFT_MASK = 2097152;
    public static final int KEY_BACK_MASK = 4194304;
    public static final int KEY_CODE_1024_MASK = 1024;
    public static final int KEY_ARROW_UP_MASK = 131072;
    protected static int screenWidth;
    /**
     * True until the first showNotify, which only clears it; every later showNotify resumes the
     * loop instead.
     */
    private boolean firstShowSkip;
    /**
     * Static and read by the loop in run each frame; the exit confirmations and state 30 set it
     * false, after which run leaves its loop and exits the application.
     */
    static boolean running;
    /**
     * Set by hideNotify through suspendGame and cleared by a later showNotify. While it is true,
     * run skips input, update and drawing but still sleeps each frame.
     */
    private boolean paused;
    /**
     * Animation step of the ball flight, shared by drawShootSequence and drawMissSequence; each
     * returns it to 0 when its sequence reaches step 11.
     */
    int shotFrame = 0;
    /**
     * Counts draws within one flight step; the step advances when it passes 2, so each step lasts
     * three frames.
     */
    int shotTick = 0;
    int shotOriginX = 0;
    /**
     * Start point of the ball flight, near the bottom-left corner. Both shot animations
     * interpolate from here toward the target cell.
     */
    int shotOriginY = 178;
    /**
     * Counts frames spent on the two kick screens. Only the entry into state 30 resets it, so it
     * accumulates across every kick of the session; in state 30 the same field then times the key
     * lockout.
     */
    int idleTicks;
    /**
     * 1 while the hit flight plays, 2 once it has ended and only the marker is drawn. executeShot
     * and checkPlayerShot set it to 1 when a shot hits.
     */
    int hitAnimState;
    /**
     * 1 while the miss flight plays; drawMissSequence sets 2 when the flight ends and draws
     * nothing after that.
     */
    int missAnimState;
    /**
     * curtainTick counts draws within one curtain step; curtainFrame steps from 0 to 23 and
     * returns to 0 when the curtain finishes.
     */
    int curtainTick;
    int curtainFrame;
    /**
     * One of the opponent's four search directions. chooseShotPlan sets exactly one of moveLeft,
     * moveRight, moveUp and moveDown, and the seekTarget methods hand the true flag from one
     * direction to the next.
     */
    boolean moveDown = false;
    /**
     * Set by executeShot on an opponent miss. It selects the opponent branch of the miss screen
     * and is cleared when that screen hands the turn back to aiming.
     */
    boolean enemyMissed;
    /**
     * searchShotNext selects the directional search in playPlannedShot, and randomShotNext a fresh
     * random cell. executeShot always sets the two as opposite values.
     */
    boolean searchShotNext = false;
    boolean randomShotNext = true;
    /**
     * Set by executeShot on an opponent hit. The hit, goal and result screens test it to know that
     * the shot being shown is the opponent's; initRound clears it.
     */
    boolean enemyHit;
    /**
     * 1 while drawEnemyKick animates. The animation sets 2 at its end, and runFrame sets 1 again
     * before each entry to STATE_ENEMY_KICK.
     */
    int enemyKickActive;
    Font font;
    /**
     * Screen to resume from STATE_GAME_MENU. Each in-game soft-left handler stores its own state
     * here before opening the menu, and the resume entry reloads that screen's images from this
     * value.
     */
    public static int nextScreen;
    int spinTick;
    /**
     * 1 while the goal banner slides, 2 once it has finished. STATE_SHOT_HIT sets 1 just before
     * entering STATE_GOAL_ANIM.
     */
    int goalState;
    /**
     * hitTotal and hitStreak count opponent hits since the last chooseShotPlan, which zeroes both.
     */
    int hitTotal;
    int hitStreak;
    /**
     * Grid index of the first opponent hit after the last chooseShotPlan. The seekTarget methods
     * jump back here when one search direction runs out.
     */
    int firstHitCell;
    int spareTimer;
    int spareFrame;
    /**
     * Current screen. handleInput, runFrame and drawFrame each switch on it.
     */
    protected int screenState = STATE_LOAD_LOGO;
    /**
     * Frame counter shared by many screens. runFrame increments it and compares it with each
     * screen's limit, and the animations set it just under that limit so the screen moves on the
     * next frame. releaseSelectImages also zeroes it.
     */
    int screenTimer = 0;
    protected int frameDeltaMs;
    /**
     * Index into playerCells of the piece selected or held on the placement screen, 0 to 5.
     * sortPlayerCells updates it so it keeps naming the same piece.
     */
    int selectedCell;
    /**
     * The aiming cursor's top-left corner, kept on the 16-pixel grid: x 16 to 144 and y 16 to 80,
     * the same positions as cellGrid.
     */
    int cursorX = 16;
    /**
     * pickedX and pickedY hold the pixel position of the opponent's last target, copied from
     * cellGrid by executeShot and used by the hit and miss screens.
     */
    int pickedX;
    int cursorY = 16;
    int pickedY;
    /**
     * mainMenuIndex and gameMenuIndex run 0 to 4, submenuIndex 0 to 2 and soundOptionIndex 0 to 1,
     * and each wraps around at both ends.
     */
    int mainMenuIndex;
    int submenuIndex;
    int soundOptionIndex;
    int gameMenuIndex;
    /**
     * True while the curtain slides across the miss screen after an opponent miss; the curtain's
     * last step clears it.
     */
    boolean celebrateShow;
    boolean[] movedMarker = new boolean[]{false, false, false, false, false};
    /**
     * placeMode is true while key 5 holds a piece for moving and turning; cursorLocked is true
     * once the player has fired from the aiming screen.
     */
    boolean placeMode;
    boolean cursorLocked;
    boolean spareFlag;
    /**
     * Set when a shot sinks a piece. The hit screen then plays the goal animation instead of
     * returning straight to a turn.
     */
    boolean goalScored;
    /**
     * Result of the opponent's last shot. The seekTarget methods also set it true when they switch
     * direction, so the new direction steps at once instead of restarting again.
     */
    boolean lastShotHit;
    int xiaobeiState = 1;
    /**
     * hintVisible shows the placement hint and soundToggleShown the sound message; runFrame clears
     * each after 21 frames of screenTimer.
     */
    boolean hintVisible;
    boolean soundToggleShown;
    /**
     * Counts fire presses on the Exit entry of either menu: 1 shows the confirm dialog and 2 stops
     * the loop. Back, or moving off the entry, returns it to 0.
     */
    int exitConfirmTick;
    /**
     * Counts select presses on the placement screen with a valid layout: 1 shows the confirm
     * dialog and 2 starts the game.
     */
    int startConfirmTick;
    /**
     * Phase of the blinking bracket: 0 draws the small bracket, 1 the large one, and 2 is folded
     * back to 0 when drawn.
     */
    int selectAnimPhase;
    int cursorAnimPhase;
    /**
     * The player's six pieces in the same row layout as initialCells, copied from it by initRound
     * and then moved, turned and reordered during placement.
     */
    int[][] playerCells = new int[6][6];
    /**
     * Six fixed opponent layouts, one chosen at random by initRound. Each holds pieces of lengths
     * 5, 4, 4, 3, 3 and 2 inside the grid; for example the first row of layoutFormationA,
     * horizontal at x 48 with length 5, covers cells x 48 to 112.
     */
    int[][] layoutFormationA = new int[][]{{48, 48, 5, 1, 0, 0}, {96, 16, 4, 1, 0, 0}, {16, 80, 4, 1, 0, 0},
            {32, 32, 3, 0, 0, 0}, {112, 64, 3, 1, 0, 0}, {48, 16, 2, 1, 0, 0}};
    int[][] layoutFormationB = new int[][]{{80, 16, 5, 0, 0, 0}, {16, 16, 4, 1, 0, 0}, {96, 48, 4, 1, 0, 0},
            {112, 16, 3, 1, 0, 0}, {16, 48, 3, 0, 0, 0}, {128, 80, 2, 1, 0, 0}};
    int[][] layoutFormationC = new int[][]{{80, 16, 5, 0, 0, 0}, {32, 16, 4, 0, 0, 0}, {96, 80, 4, 1, 0, 0},
            {16, 32, 3, 0, 0, 0}, {128, 32, 3, 0, 0, 0}, {48, 80, 2, 1, 0, 0}};
    int[][] layoutFormationD = new int[][]{{48, 16, 5, 1, 0, 0}, {64, 32, 4, 0, 0, 0}, {96, 48, 4, 1, 0, 0},
            {112, 32, 3, 1, 0, 0}, {16, 48, 3, 1, 0, 0}, {96, 80, 2, 1, 0, 0}};
    int[][] layoutFormationE = new int[][]{{48, 80, 5, 1, 0, 0}, {16, 16, 4, 1, 0, 0}, {112, 16, 4, 0, 0, 0},
            {144, 16, 3, 0, 0, 0}, {16, 64, 3, 1, 0, 0}, {64, 48, 2, 1, 0, 0}};
    int[][] layoutFormationF = new int[][]{{32, 64, 5, 1, 0, 0}, {48, 16, 4, 1, 0, 0}, {64, 48, 4, 1, 0, 0},
            {16, 32, 3, 1, 0, 0}, {128, 48, 3, 0, 0, 0}, {96, 32, 2, 1, 0, 0}};
    // Each row: x, y, length, horizontal (1) or vertical (0), sunk flag, hit count
    int[][] initialCells = new int[][]{{16, 112, 5, 1, 0, 0}, {16, 144, 4, 1, 0, 0}, {16, 176, 4, 1, 0, 0},
            {112, 112, 3, 1, 0, 0}, {112, 144, 3, 1, 0, 0}, {112, 176, 2, 1, 0, 0}};
    /**
     * Frames within the current bracket phase; the phase advances every six frames.
     */
    int selectAnimTick;
    int cursorAnimTick;
    /**
     * The opponent's pieces, copied element by element from one layout table by initRound, so the
     * hits that checkPlayerShot records never change the tables themselves.
     */
    int[][] enemyCells = new int[6][6];
    /**
     * Phase 0 to 3 of the goal lights, advanced every four frames by drawGoalLights.
     */
    int fireworkPhase;
    private long frameStartMs;
    private long lastFrameTime;
    boolean moveLeft = false;
    int fireworkTick;
    /**
     * Presses queued by keyPressed since the last updateKeyState.
     */
    private static int keyPressedBits;
    /**
     * Releases queued by keyReleased since the last updateKeyState.
     */
    private static int keyReleasedBits;
    /**
     * Keys isKeyRepeated reports during the current frame.
     */
    private static int keyRepeatBits;
    /**
     * Keys that went down in the last update, read by isKeyPressed.
     */
    private static int keyEdgeBits;
    /**
     * Keys held after the last update's events.
     */
    private static int keyStateBits;
    /**
     * keyStateBits as of the previous update, used to find new presses and held keys.
     */
    private static int keyPrevBits;
    /**
     * Held frames counted toward the next repeat report; updateKeyState compares it with
     * KEY_REPEAT_LIMIT.
     */
    private static int keyRepeatCounter;
    /**
     * Where the help and sound screens go on Back: STATE_MAIN_MENU or STATE_GAME_MENU, stored by
     * whichever menu opened them.
     */
    public static int returnScreen;
    final SMIDlet midlet;
    Display display;
    int startupState = 2;
    Image arrowImage;
    Image ballImage;
    Image bgTopImage;
    Image bgLowerDownImage;
    Image bgLowerUpImage;
    Image bgUpperImage;
    Image bgMidUpImage;
    Image bgMidDownImage;
    Image copyrightImage;
    Image companyImage;
    Image enemyImage;
    Image failImage;
    Image goalImage;
    Image dialogImage;
    Image frameImage;
    Image lightImage;
    Image logoImage;
    Image spareImage;
    Image menuImage;
    Image menu1Image;
    Image menuBgImage;
    Image menuBg11Image;
    Image menuBg1DownImage;
    Image menuBg1UpImage;
    Image peopleImage;
    Image select1Image;
    Image select2Image;
    Image goalMouthImage;
    Image victoryImage;
    Image extraImage;
    Image xiaobeiImage;
    /**
     * Every screen is drawn into this buffer, and paint copies offscreenImage to the display in
     * one call.
     */
    Graphics offscreenGraphics;
    Image offscreenImage;
    /**
     * 1 while drawXiaobeiAnim animates. Firing from the aiming screen sets 1, and the animation
     * sets 2 when it ends.
     */
    int playerKickActive = 1;
    /**
     * Top-left of the kicker sprite on both kick screens; the ball sprite is drawn at fixed
     * offsets from it.
     */
    int kickerX = 12;
    int kickerY = 140;
    // Each cell: x, y, already-shot flag
    int[][] cellGrid = new int[][]{{16, 16, 0}, {32, 16, 0}, {48, 16, 0}, {64, 16, 0}, {80, 16, 0}, {96, 16, 0},
            {112, 16, 0}, {128, 16, 0}, {144, 16, 0}, {16, 32, 0}, {32, 32, 0}, {48, 32, 0}, {64, 32, 0},
            {80, 32, 0}, {96, 32, 0}, {112, 32, 0}, {128, 32, 0}, {144, 32, 0}, {16, 48, 0}, {32, 48, 0},
            {48, 48, 0}, {64, 48, 0}, {80, 48, 0}, {96, 48, 0}, {112, 48, 0}, {128, 48, 0}, {144, 48, 0},
            {16, 64, 0}, {32, 64, 0}, {48, 64, 0}, {64, 64, 0}, {80, 64, 0}, {96, 64, 0}, {112, 64, 0},
            {128, 64, 0}, {144, 64, 0}, {16, 80, 0}, {32, 80, 0}, {48, 80, 0}, {64, 80, 0}, {80, 80, 0},
            {96, 80, 0}, {112, 80, 0}, {128, 80, 0}, {144, 80, 0}};
    /**
     * Which of the six layout tables initRound copied into enemyCells.
     */
    int formationIndex;
    /**
     * The opponent's current target as an index into cellGrid. With 9 cells per row, index i lies
     * at x 16 + 16 * (i % 9) and y 16 + 16 * (i / 9); for example 23 is x 96, y 48.
     */
    int selectedGridCell;
    int spareRow;
    int spareColumn;
    boolean moveRight = false;
    /**
     * 1 where a segment of an opponent piece has been hit. Row i has one entry per segment of
     * enemyCells[i], sized 5, 4, 4, 3, 3 and 2 to match every layout table.
     */
    int[][] enemyHitMarks = new int[][]{{0, 0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0}, {0, 0, 0},
            {0, 0, 0}};
    /**
     * The same marks for the player's pieces; each row has 5 entries, so any piece length fits.
     */
    int[][] playerHitMarks = new int[][]{{0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}};
    /**
     * Search order chosen by chooseShotPlan, 0 to 3; playPlannedShot runs the matching seekTarget
     * method.
     */
    int planType;
    int spareCount;
    int spareIndex;
    int spareOffset;
    /**
     * Left edge of the three goal-mouth tiles drawn by drawGoalMouth, which sit 35 pixels apart.
     */
    int goalMouthX = 36;
    int spareStep;
    Thread gameThread;
    boolean moveUp = false;
    /**
     * Animation step 0 to 10 of the player's kick; each step lasts four frames.
     */
    int playerKickStep;
    final long maxSessionMs = 1156478400739L;
    final long minSessionMs = 950400000L;
    long startTimeMs;
    /**
     * missedShotResult and goalShotResult mark that the player's last shot missed or hit; they
     * select the player branch of the miss, hit, goal and result screens.
     */
    boolean missedShotResult;
    boolean goalShotResult;
    /**
     * Frame counter within one kick step, shared by both kick animations.
     */
    int kickAnimTick;
    /**
     * Animation step 0 to 10 of the opponent's kick.
     */
    int enemyKickStep;
    /**
     * Step 0 to 13 of the goal banner: steps 0 to 12 draw a frame, step 13 draws nothing before
     * the banner ends.
     */
    int goalBannerStep;

    static {
        // The repeat timing is assigned here rather than at the declarations; updateKeyState reads
        // both values every frame.
        KEY_REPEAT_LIMIT = 4;
        KEY_REPEAT_STEP = 2;
    }

    /**
     * Builds the off-screen buffer at the canvas size, sets up the first round and starts the game
     * thread last, because run immediately reads everything set before it.
     */
    public PenaltyCanvas(SMIDlet midlet1) {
        this.midlet = midlet1;
        display = Display.getDisplay(midlet1);
        firstShowSkip = true;
        // Static, so code anywhere in the class reads the size taken here.
        screenWidth = getWidth();
        screenHeight = getHeight();
        // drawFrame renders each frame into this image and paint copies it whole, so a repaint
        // never shows a frame half-drawn.
        offscreenImage = Image.createImage(screenWidth, screenHeight);
        offscreenGraphics = offscreenImage.getGraphics();
        // Every drawString on the buffer uses this small system font.
        offscreenGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // Runs before the thread starts, so the first frame already has both sides' pieces in
        // place.
        initRound();
        gameThread = new Thread(this);
        // Set before start so the loop in run does not end on its first test.
        running = true;
        gameThread.start();
    }

    /** Draws the ball flying to the target cell, then the hit marker on it. */
    public void drawShootSequence(Graphics graphics, int x, int y) {
        // Steps 0 to 6 move the ball along a straight line from the shot origin toward the target
        // in fifths, subtracting about half the sprite size so it stays centred. Example: a target
        // at x 96, y 48 gives stepX 19 and stepY 26, so step 2 draws at x 0 + 38 - 19 = 19 and y
        // 178 - 52 - 12 = 114.
        if (hitAnimState == 1) {
            int stepX = (x - shotOriginX) / 5;
            int stepY = (shotOriginY - y) / 5;
            switch (shotFrame) {
                case 0:
                    GameUtil.drawClippedImage(graphics, ballImage, 0, 3, 28, 21, shotOriginX, shotOriginY);
                    break;
                case 1:
                    GameUtil.drawClippedImage(graphics, ballImage, 38, 5, 46, 26, shotOriginX + stepX - 23, shotOriginY - stepY - 13);
                    break;
                case 2:
                    GameUtil.drawClippedImage(graphics, ballImage, 83, 7, 37, 24, shotOriginX + 2 * stepX - 19, shotOriginY - 2 * stepY - 12);
                    break;
                case 3:
                    GameUtil.drawClippedImage(graphics, ballImage, 5, 42, 26, 17, shotOriginX + 3 * stepX - 13, shotOriginY - 3 * stepY - 8);
                    break;
                case 4:
                    GameUtil.drawClippedImage(graphics, ballImage, 47, 38, 23, 22, shotOriginX + 4 * stepX - 11, shotOriginY - 4 * stepY - 11);
                    break;
                case 5:
                    GameUtil.drawClippedImage(graphics, ballImage, 95, 39, 20, 19, shotOriginX + 5 * stepX - 10, shotOriginY - 5 * stepY - 9);
                    break;
                case 6:
                    GameUtil.drawClippedImage(graphics, ballImage, 7, 71, 17, 17, shotOriginX + 6 * stepX - 8, shotOriginY - 6 * stepY - 8);
                    break;
                case 7:
                    // Steps 7 to 9 grow the ball over the target cell, 15, 21 and 27 pixels wide,
                    // shifted left and up by 0, 2 and 5 to stay roughly centred on the 16-pixel
                    // cell.
                    GameUtil.drawClippedImage(graphics, ballImage, 38, 67, 15, 15, x, y);
                    break;
                case 8:
                    GameUtil.drawClippedImage(graphics, ballImage, 53, 67, 21, 21, x - 2, y - 2);
                    break;
                case 9:
                    GameUtil.drawClippedImage(graphics, ballImage, 74, 67, 27, 27, x - 5, y - 5);
                    break;
                case 10:
                    // Step 10 leaves the hit marker tile on the target cell.
                    GameUtil.drawClippedImage(graphics, frameImage, 0, 0, 16, 16, x, y);
                    break;
                default:
                    break;
            }
            // Drawing also advances the animation, so this must run exactly once per frame: each
            // step shows for three frames and all 11 steps take 33 frames.
            shotTick++;
            if (shotTick > 2) {
                shotTick = 0;
                shotFrame++;
                // screenTimer 60 puts the hit screen one increment from its limit, so runFrame
                // moves the turn on during the very next frame.
                if (shotFrame == 11) {
                    shotFrame = 0;
                    hitAnimState = 2;
                    screenTimer = 60;
                }
            }
        } else if (hitAnimState == 2) {
            GameUtil.drawClippedImage(graphics, frameImage, 0, 0, 16, 16, x, y);
        }
    }

    /** Draws the ball flying to the target cell without leaving a hit marker. */
    public void drawMissSequence(Graphics graphics, int x, int y) {
        // The same flight as drawShootSequence for steps 0 to 9; there is no marker step, so step
        // 10 shows nothing.
        if (missAnimState == 1) {
            int stepX = (x - shotOriginX) / 5;
            int stepY = (shotOriginY - y) / 5;
            switch (shotFrame) {
                case 0:
                    GameUtil.drawClippedImage(graphics, ballImage, 0, 3, 28, 21, shotOriginX, shotOriginY);
                    break;
                case 1:
                    GameUtil.drawClippedImage(graphics, ballImage, 38, 5, 46, 26, shotOriginX + stepX - 23, shotOriginY - stepY - 13);
                    break;
                case 2:
                    GameUtil.drawClippedImage(graphics, ballImage, 83, 7, 37, 24, shotOriginX + 2 * stepX - 19, shotOriginY - 2 * stepY - 12);
                    break;
                case 3:
                    GameUtil.drawClippedImage(graphics, ballImage, 5, 42, 26, 17, shotOriginX + 3 * stepX - 13, shotOriginY - 3 * stepY - 8);
                    break;
                case 4:
                    GameUtil.drawClippedImage(graphics, ballImage, 47, 38, 23, 22, shotOriginX + 4 * stepX - 11, shotOriginY - 4 * stepY - 11);
                    break;
                case 5:
                    GameUtil.drawClippedImage(graphics, ballImage, 95, 39, 20, 19, shotOriginX + 5 * stepX - 10, shotOriginY - 5 * stepY - 9);
                    break;
                case 6:
                    GameUtil.drawClippedImage(graphics, ballImage, 7, 71, 17, 17, shotOriginX + 6 * stepX - 8, shotOriginY - 6 * stepY - 8);
                    break;
                case 7:
                    GameUtil.drawClippedImage(graphics, ballImage, 38, 67, 15, 15, x, y);
                    break;
                case 8:
                    GameUtil.drawClippedImage(graphics, ballImage, 53, 67, 21, 21, x - 2, y - 2);
                    break;
                case 9:
                    GameUtil.drawClippedImage(graphics, ballImage, 74, 67, 27, 27, x - 5, y - 5);
                    break;
                default:
                    break;
            }
            shotTick++;
            if (shotTick > 2) {
                shotTick = 0;
                shotFrame++;
                // screenTimer 50 puts the miss screen one increment from its limit of 50.
                if (shotFrame == 11) {
                    shotFrame = 0;
                    missAnimState = 2;
                    screenTimer = 50;
                }
            }
        }
    }

    /**
     * Forgets held, previous and repeat bits, so a key held while the canvas was hidden neither
     * repeats nor stays down after resume. Queued presses and releases and the edge bits are left
     * as they are.
     */
    public static final void clearKeyState() {
        keyStateBits = 0;
        keyPrevBits = 0;
        keyRepeatBits = 0;
    }

    /**
     * Fills a fixed 176 by 208 rectangle white, whatever size the canvas reports.
     */
    public void drawBlankScreen(Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, 176, 208);
    }

    /**
     * Draws into offscreenGraphics whatever Graphics is passed. Each strip is drawn at x 0 and
     * again through drawTransformedImage with TRANS_MIRROR at x 88, half the 176-pixel width.
     */
    public void drawUpperBackground(Graphics graphics) {
        // Upper strip at y 20, mirrored mid strip at y 48, then seven 16-pixel rows from y 96 to
        // 192.
        offscreenGraphics.drawImage(bgUpperImage, 0, 20, 0);
        offscreenGraphics.drawImage(bgMidUpImage, 0, 48, 0);
        GameUtil.drawTransformedImage(offscreenGraphics, bgMidUpImage, GameUtil.TRANS_MIRROR, 88, 48);
        for (int i = 0; i < 7; i++) {
            offscreenGraphics.drawImage(bgMidDownImage, 0, 96 + i * 16, 0);
            GameUtil.drawTransformedImage(offscreenGraphics, bgMidDownImage, GameUtil.TRANS_MIRROR, 88, 96 + i * 16);
        }
    }

    public void drawLowerBackground(Graphics graphics) {
        // bgTopImage and bgLowerUpImage go to the given Graphics, the mirrored half and the lower
        // rows to offscreenGraphics. Every call in this class passes offscreenGraphics, so all of
        // it lands in the buffer. The lower rows run from y 130 to 194.
        graphics.drawImage(bgTopImage, 0, 0, 0);
        graphics.drawImage(bgLowerUpImage, 0, 98, 0);
        GameUtil.drawTransformedImage(offscreenGraphics, bgLowerUpImage, GameUtil.TRANS_MIRROR, 88, 98);
        for (int i = 0; i < 5; i++) {
            offscreenGraphics.drawImage(bgLowerDownImage, 0, 130 + i * 16, 0);
            GameUtil.drawTransformedImage(offscreenGraphics, bgLowerDownImage, GameUtil.TRANS_MIRROR, 88, 130 + i * 16);
        }
    }

    /** Draws one piece as a row (horizontal == 1) or column (horizontal == 0) of frame tiles. */
    private final void drawPieceRow(Graphics graphics, int x, int y, int length, int horizontal) {
        // Each tile is 16 pixels, so length 3 at x 48 covers x 48 to 95. A horizontal value other
        // than 0 or 1 draws nothing.
        if (horizontal == 1) {
            for (int i = 0; i < length; i++) {
                GameUtil.drawClippedImage(graphics, frameImage, 0, 0, 16, 16, x + i * 16, y);
            }
            return;
        }
        if (horizontal == 0) {
            for (int i = 0; i < length; i++) {
                GameUtil.drawClippedImage(graphics, frameImage, 0, 0, 16, 16, x, y + i * 16);
            }
            return;
        }
    }

    public void drawGoalLights(Graphics graphics) {
        // Each phase draws two or three 16-pixel lights taken from the two halves of lightImage at
        // fixed spots above the banner.
        switch (fireworkPhase) {
            case 0:
                GameUtil.drawClippedImage(graphics, lightImage, 0, 0, 16, 16, 20, 40);
                GameUtil.drawClippedImage(graphics, lightImage, 16, 0, 16, 16, 166, 66);
                break;
            case 1:
                GameUtil.drawClippedImage(graphics, lightImage, 16, 0, 16, 16, 20, 40);
                GameUtil.drawClippedImage(graphics, lightImage, 0, 0, 16, 16, 86, 47);
                GameUtil.drawClippedImage(graphics, lightImage, 0, 0, 16, 16, 166, 66);
                break;
            case 2:
                GameUtil.drawClippedImage(graphics, lightImage, 0, 0, 16, 16, 37, 68);
                GameUtil.drawClippedImage(graphics, lightImage, 16, 0, 16, 16, 86, 47);
                GameUtil.drawClippedImage(graphics, lightImage, 0, 0, 16, 16, 160, 52);
                break;
            case 3:
                GameUtil.drawClippedImage(graphics, lightImage, 16, 0, 16, 16, 160, 52);
                GameUtil.drawClippedImage(graphics, lightImage, 0, 0, 16, 16, 160, 52);
                GameUtil.drawClippedImage(graphics, lightImage, 16, 0, 16, 16, 37, 68);
                break;
            default:
                break;
        }
        // Four frames per phase, so the light pattern repeats every 16 frames.
        fireworkTick++;
        if (fireworkTick > 3) {
            fireworkPhase++;
            fireworkTick = 0;
            if (fireworkPhase == 4) {
                fireworkPhase = 0;
            }
        }
    }

    public void drawMenuBackdrop(Graphics graphics) {
        // Draws to offscreenGraphics whatever Graphics is passed: the top band, a mirrored strip
        // at y 16, then six mirrored rows from y 112 to 192.
        offscreenGraphics.drawImage(menuBg11Image, 0, 0, 0);
        offscreenGraphics.drawImage(menuBg1UpImage, 0, 16, 0);
        GameUtil.drawTransformedImage(offscreenGraphics, menuBg1UpImage, GameUtil.TRANS_MIRROR, 88, 16);
        for (int i = 0; i < 6; i++) {
            offscreenGraphics.drawImage(menuBg1DownImage, 0, 112 + i * 16, 0);
            GameUtil.drawTransformedImage(offscreenGraphics, menuBg1DownImage, GameUtil.TRANS_MIRROR, 88, 112 + i * 16);
        }
    }

    /** Draws the blinking selection brackets around the selected piece. */
    public void drawSelectCursor(Graphics graphics) {
        // Case 2 resets the phase and falls through to case 0, so the bracket alternates small and
        // large, each shown for six frames, a 12-frame blink.
        switch (selectAnimPhase) {
            case 2:
                selectAnimPhase = 0;
            case 0:
                // Horizontal piece: the left bracket starts 2 pixels before the piece and the
                // right one ends 2 pixels past its end at x + length * 16. Example: length 4 at x
                // 32 puts the right bracket at 32 + 64 - 9 = 87.
                if (playerCells[selectedCell][3] == 1) {
                    GameUtil.drawClippedImage(offscreenGraphics, select1Image, 0, 0, 11, 22,
                            playerCells[selectedCell][0] - 2, playerCells[selectedCell][1] - 3);
                    GameUtil.drawClippedImage(offscreenGraphics, select1Image, 11, 0, 11, 22,
                            playerCells[selectedCell][0] + playerCells[selectedCell][2] * 16 - 9,
                            playerCells[selectedCell][1] - 3);
                }
                // Vertical piece: the same brackets turned, one above and one below.
                if (playerCells[selectedCell][3] == 0) {
                    GameUtil.drawClippedImage(offscreenGraphics, select1Image, 0, 0, 22, 11,
                            playerCells[selectedCell][0] - 3, playerCells[selectedCell][1] - 3);
                    GameUtil.drawClippedImage(offscreenGraphics, select1Image, 0, 11, 22, 11,
                            playerCells[selectedCell][0] - 3,
                            playerCells[selectedCell][1] + playerCells[selectedCell][2] * 16 - 9);
                }
                break;
            case 1:
                if (playerCells[selectedCell][3] == 1) {
                    GameUtil.drawClippedImage(offscreenGraphics, select2Image, 0, 0, 15, 30,
                            playerCells[selectedCell][0] - 6, playerCells[selectedCell][1] - 7);
                    GameUtil.drawClippedImage(offscreenGraphics, select2Image, 15, 0, 15, 30,
                            playerCells[selectedCell][0] + playerCells[selectedCell][2] * 16 - 9,
                            playerCells[selectedCell][1] - 7);
                }
                if (playerCells[selectedCell][3] == 0) {
                    GameUtil.drawClippedImage(offscreenGraphics, select2Image, 0, 0, 30, 15,
                            playerCells[selectedCell][0] - 7, playerCells[selectedCell][1] - 7);
                    GameUtil.drawClippedImage(offscreenGraphics, select2Image, 0, 15, 30, 15,
                            playerCells[selectedCell][0] - 7,
                            playerCells[selectedCell][1] + playerCells[selectedCell][2] * 16 - 5);
                }
                break;
            default:
                break;
        }
        // Six frames per phase; the tick only advances on frames where this method is drawn.
        selectAnimTick++;
        if (selectAnimTick > 5) {
            selectAnimPhase++;
            selectAnimTick = 0;
        }
    }

    /** Picks a random search direction and a random unshot cell for the opponent. */
    public void chooseShotPlan() {
        // Zeroing the streak makes the next hit be recorded as firstHitCell.
        hitStreak = 0;
        hitTotal = 0;
        // planType 0 to 3 picks which of seekTargetA to seekTargetD runs next, and the flag set
        // below is the first direction of that method: left, up, right or down.
        planType = GameUtil.randomInt(0, 3);
        switch (planType) {
            case 0:
                moveLeft = true;
                moveRight = false;
                moveUp = false;
                moveDown = false;
                break;
            case 1:
                moveLeft = false;
                moveRight = false;
                moveUp = true;
                moveDown = false;
                break;
            case 2:
                moveLeft = false;
                moveRight = true;
                moveUp = false;
                moveDown = false;
                break;
            case 3:
                moveLeft = false;
                moveRight = false;
                moveUp = false;
                moveDown = true;
                break;
            default:
                break;
        }
        // A random start, then a forward scan to a cell not yet shot.
        selectedGridCell = GameUtil.randomInt(0, 44);
        // Walks forward, wrapping from 44 to 0, to the first cell whose shot flag is 0. Example: a
        // start at 43 with cells 43 and 44 already shot ends at 0 if that cell is free.
        while (cellGrid[selectedGridCell][2] == 1) {
            selectedGridCell++;
            if (selectedGridCell > 44) {
                selectedGridCell = 0;
            }
        }
    }

    /** Fires the opponent's shot at the selected cell and checks it against the player's pieces. */
    public void executeShot() {
        // Marking the cell first keeps chooseShotPlan and the seekTarget steps from choosing it
        // again.
        cellGrid[selectedGridCell][2] = 1;
        pickedX = cellGrid[selectedGridCell][0];
        pickedY = cellGrid[selectedGridCell][1];
        System.out.println("hitfirstnum" + firstHitCell);
        System.out.println("randnum" + selectedGridCell);
        int hitCount = 0;
        int hitRow = 0;
        // Only unsunk pieces are tested. A segment counts when its position equals the target and
        // it has no mark yet; segment col lies at x + 16 * col when horizontal and at y + 16 * col
        // when vertical.
        for (int i = 0; i < 6; i++) {
            if (playerCells[i][4] == 0) {
                for (int col = 0; col < playerCells[i][2]; col++) {
                    if (pickedX == playerCells[i][0] + 16 * col * playerCells[i][3]
                            && pickedY == playerCells[i][1] + (1 - playerCells[i][3]) * 16 * col
                            && playerHitMarks[i][col] == 0) {
                        // The hit count feeds the sink test below, and hitRow remembers which
                        // piece was hit.
                        playerCells[i][5]++;
                        hitRow = i;
                        playerHitMarks[i][col] = 1;
                        hitCount++;
                    }
                }
            }
        }
        // With pieces that do not overlap, at most one segment can match, so hitRow names the one
        // piece hit.
        if (hitCount > 0) {
            // A streak of 1 marks the first hit since the last plan; later hits keep the same
            // firstHitCell.
            hitStreak++;
            if (hitStreak == 1) {
                firstHitCell = selectedGridCell;
            }
            hitTotal++;
            // The seekTarget* methods step on in the current direction only while this is true.
            lastShotHit = true;
            // A sink sends the opponent back to random shots (randomShotNext). A hit without a
            // sink switches to the directional search (searchShotNext). A miss changes neither
            // flag, so a search in progress carries on next turn.
            if (playerCells[hitRow][5] == playerCells[hitRow][2]) {
                // A piece sinks when its hit count reaches its length, for example 3 hits on a
                // length 3 piece. goalScored then sends the hit screen on to the goal animation.
                playerCells[hitRow][4] = 1;
                goalScored = true;
                randomShotNext = true;
                searchShotNext = false;
            } else {
                randomShotNext = false;
                searchShotNext = true;
            }
            enemyHit = true;
            hitAnimState = 1;
            // The opponent sprite is not drawn on the hit or miss screen, so its memory is freed
            // before either is shown.
            releaseEnemyImage();
            screenState = STATE_SHOT_HIT;
        } else {
            // lastShotHit false makes the next seekTarget call abandon its current direction.
            lastShotHit = false;
            enemyMissed = true;
            missAnimState = 1;
            releaseEnemyImage();
            screenState = STATE_SHOT_MISS;
        }
    }

    public void playPlannedShot() {
        // Exactly one of the two branches runs each turn: the flags start as random true and
        // search false, and executeShot always leaves them opposite.
        if (randomShotNext) {
            chooseShotPlan();
        }
        // The search moves selectedGridCell on from the last target; a direction sequence that
        // runs out ends in chooseShotPlan, which picks a random cell instead.
        if (searchShotNext) {
            switch (planType) {
                case 0:
                    seekTargetA();
                    break;
                case 1:
                    seekTargetB();
                    break;
                case 2:
                    seekTargetC();
                    break;
                case 3:
                    seekTargetD();
                    break;
                default:
                    break;
            }
        }
        System.out.println("hitplan" + planType + 1);
        // executeShot fires at whatever selectedGridCell holds at this point.
        executeShot();
    }

    public void drawEnemyKick(Graphics graphics) {
        // Draws only while enemyKickActive is 1; after the animation nothing is drawn here until
        // runFrame fires the shot.
        if (enemyKickActive == 1) {
            // Steps 0 to 2 hold the standing frame, 3 to 8 show the run-up with the ball still at
            // the foot, 9 lifts the ball, and 10 places it at x 92, y 42 in front of the goal.
            switch (enemyKickStep) {
                case 0:
                case 1:
                case 2:
                    GameUtil.drawClippedImage(graphics, enemyImage, 0, 0, 27, 68, kickerX, kickerY);
                    GameUtil.drawClippedImage(graphics, ballImage, 8, 71, 17, 16, kickerX + 7 + 30, kickerY + 30);
                    break;
                case 3:
                    GameUtil.drawClippedImage(graphics, enemyImage, 28, 0, 30, 65, kickerX + 4, kickerY - 2);
                    GameUtil.drawClippedImage(graphics, ballImage, 8, 71, 17, 16, kickerX + 7 + 30, kickerY + 30);
                    break;
                case 4:
                    GameUtil.drawClippedImage(graphics, enemyImage, 58, 0, 33, 68, kickerX + 6, kickerY - 4);
                    GameUtil.drawClippedImage(graphics, ballImage, 8, 71, 17, 16, kickerX + 7 + 30, kickerY + 30);
                    break;
                case 5:
                    GameUtil.drawClippedImage(graphics, enemyImage, 98, 0, 30, 68, kickerX + 8, kickerY - 6);
                    GameUtil.drawClippedImage(graphics, ballImage, 8, 71, 17, 16, kickerX + 7 + 30, kickerY + 30);
                    break;
                case 6:
                    GameUtil.drawClippedImage(graphics, enemyImage, 0, 75, 32, 67, kickerX + 10, kickerY - 8);
                    GameUtil.drawClippedImage(graphics, ballImage, 8, 71, 17, 16, kickerX + 7 + 30, kickerY + 30);
                    break;
                case 7:
                    GameUtil.drawClippedImage(graphics, enemyImage, 33, 75, 29, 67, kickerX + 12, kickerY - 15);
                    GameUtil.drawClippedImage(graphics, ballImage, 8, 71, 17, 16, kickerX + 7 + 30, kickerY + 30);
                    break;
                case 8:
                    GameUtil.drawClippedImage(graphics, enemyImage, 63, 75, 40, 67, kickerX + 14, kickerY - 12);
                    GameUtil.drawClippedImage(graphics, ballImage, 8, 71, 17, 16, kickerX + 7 + 30, kickerY + 30);
                    break;
                case 9:
                    GameUtil.drawClippedImage(graphics, enemyImage, 103, 75, 30, 66, kickerX + 16, kickerY - 14);
                    GameUtil.drawClippedImage(graphics, ballImage, 8, 71, 17, 16, kickerX + 7 + 58, kickerY - 7 - 32);
                    break;
                case 10:
                    GameUtil.drawClippedImage(graphics, enemyImage, 58, 0, 33, 67, kickerX + 16, kickerY - 14);
                    GameUtil.drawClippedImage(graphics, ballImage, 8, 71, 17, 16, 92, 42);
                    break;
                default:
                    break;
            }
            // Four frames per step, so all 11 steps take 44 frames.
            kickAnimTick++;
            if (kickAnimTick > 3) {
                kickAnimTick = 0;
                enemyKickStep++;
                // screenTimer jumps to 60 here, so runFrame fires playPlannedShot on the next
                // frame; its own count, started at 0 on entry, is only near 44 at this point.
                if (enemyKickStep == 11) {
                    enemyKickStep = 0;
                    enemyKickActive = 2;
                    screenTimer = 60;
                }
            }
        }
    }

    protected final void flushGraphics() {
        // repaint followed by serviceRepaints makes paint copy the buffer before run goes on, so
        // the next frame's drawing does not overlap the copy.
        repaint();
        serviceRepaints();
    }

    final void collectGarbage() {
        System.gc();
    }

    public void releaseCopyrightImage() {
        // Each release method drops its image references and calls System.gc, so the memory can be
        // reclaimed before the next screen loads its own images.
        copyrightImage = null;
        System.gc();
    }

    public void releaseLogoImage() {
        logoImage = null;
        System.gc();
    }

    public void releaseArrowImage() {
        arrowImage = null;
        System.gc();
    }

    public void releaseBallImage() {
        ballImage = null;
        System.gc();
    }

    public void releaseUpperBackground() {
        bgUpperImage = null;
        bgMidUpImage = null;
        bgMidDownImage = null;
        System.gc();
    }

    public void releaseLowerBackground() {
        bgTopImage = null;
        bgLowerUpImage = null;
        bgLowerDownImage = null;
        System.gc();
    }

    public void releaseEnemyImage() {
        enemyImage = null;
        System.gc();
    }

    public void releaseGameImages() {
        // Frees every image the in-game screens draw; through releaseSelectImages this includes
        // the lower background, frame, menu and dialog images.
        goalMouthImage = null;
        peopleImage = null;
        enemyImage = null;
        xiaobeiImage = null;
        releaseBallImage();
        releaseUpperBackground();
        releaseMenuBg1Images();
        releaseSelectImages();
        System.gc();
    }

    public void releaseResultImages() {
        victoryImage = null;
        failImage = null;
        System.gc();
    }

    public void releaseSelectImages() {
        select1Image = null;
        select2Image = null;
        frameImage = null;
        releaseLowerBackground();
        releaseMenuImage();
        // Any release of the select or game images therefore restarts the countdown of the screen
        // shown next, including a screen resumed from the game menu.
        screenTimer = 0;
        releaseDialogImage();
        System.gc();
    }

    public void releaseGoalImages() {
        // Also frees the menubg1 backdrop and menu image that the goal screen draws.
        goalImage = null;
        lightImage = null;
        releaseMenuBg1Images();
        releaseMenuImage();
        System.gc();
    }

    public void releaseDialogImage() {
        dialogImage = null;
        System.gc();
    }

    public void releaseMenuImage() {
        menuImage = null;
        System.gc();
    }

    public void releaseMenu1Image() {
        menu1Image = null;
        System.gc();
    }

    public void releaseMenuBackground() {
        menuBgImage = null;
        // Also puts the main menu cursor back on its first entry, so every return after leaving
        // the main menu starts at entry 0.
        mainMenuIndex = 0;
        System.gc();
    }

    public void releaseMenuBg1Images() {
        menuBg11Image = null;
        menuBg1UpImage = null;
        menuBg1DownImage = null;
        System.gc();
    }

    public void releaseMenuImages() {
        // Frees everything the main menu draws.
        releaseMenuImage();
        releaseMenu1Image();
        releaseMenuBackground();
        releaseDialogImage();
    }

    public void releaseMenuAndArrow() {
        // Frees everything the game menu, help and sound screens draw; their backdrop is the
        // menubg1 set rather than menuBgImage.
        releaseMenuImage();
        releaseMenu1Image();
        releaseMenuBg1Images();
        releaseDialogImage();
        releaseArrowImage();
    }

    public void releaseXiaobeiImage() {
        xiaobeiImage = null;
        System.gc();
    }

    public static final int getKeyState() {
        // The held-key bits after the last update.
        return keyStateBits;
    }

    protected final void suspendGame() {
        // Called from hideNotify: the frame loop stops its work and held keys are dropped, so no
        // key stays latched while the canvas is hidden.
        pauseGame();
        clearKeyState();
    }

    /** Searches left, then right, up and down from the first hit cell. */
    public void seekTargetA() {
        // The four blocks are plain ifs checked in order, so a block that gives up hands straight
        // on to the next one in the same call. At a grid edge or beside shot cells, one call can
        // pass through several directions before it settles on a target.
        if (moveLeft) {
            // The last shot missed, so this direction is abandoned. The search restarts from
            // firstHitCell in the next direction. lastShotHit is set so that the next block steps
            // at once instead of restarting again.
            if (!lastShotHit) {
                lastShotHit = true;
                selectedGridCell = firstHitCell;
                moveRight = true;
                moveLeft = false;
            } else if (selectedGridCell != 0 && selectedGridCell != 9 && selectedGridCell != 18
                    && selectedGridCell != 27 && selectedGridCell != 36
                    && cellGrid[selectedGridCell - 1][2] != 1) {
                // Steps one cell left, unless the target is in column 0 (indices 0, 9, 18, 27 and
                // 36) or its left neighbour was already shot.
                selectedGridCell--;
            } else {
                // Edge or shot neighbour: go back to the first hit and search to the right.
                moveLeft = false;
                selectedGridCell = firstHitCell;
                moveRight = true;
            }
        }
        if (moveRight) {
            if (!lastShotHit) {
                lastShotHit = true;
                selectedGridCell = firstHitCell;
                moveUp = true;
                moveRight = false;
            } else if (selectedGridCell != 8 && selectedGridCell != 17 && selectedGridCell != 26
                    && selectedGridCell != 35 && selectedGridCell != 44
                    && cellGrid[selectedGridCell + 1][2] != 1) {
                // Steps one cell right; column 8 is indices 8, 17, 26, 35 and 44.
                selectedGridCell++;
            } else {
                moveRight = false;
                selectedGridCell = firstHitCell;
                moveUp = true;
            }
        }
        if (moveUp) {
            if (!lastShotHit) {
                lastShotHit = true;
                selectedGridCell = firstHitCell;
                moveDown = true;
                moveUp = false;
            } else if (selectedGridCell != 0 && selectedGridCell != 1 && selectedGridCell != 2
                    && selectedGridCell != 3 && selectedGridCell != 4 && selectedGridCell != 5
                    && selectedGridCell != 6 && selectedGridCell != 7 && selectedGridCell != 8
                    && cellGrid[selectedGridCell - 9][2] != 1) {
                // One row up is 9 indices back, and row 0 is indices 0 to 8. Example: 23 becomes
                // 14.
                selectedGridCell -= 9;
            } else {
                moveUp = false;
                selectedGridCell = firstHitCell;
                moveDown = true;
            }
        }
        // The last direction of this order. When it gives up, chooseShotPlan picks a random unshot
        // cell and a new order while searchShotNext stays true, so the next turn searches again
        // from the old firstHitCell unless this random shot hits and becomes the new first hit.
        if (moveDown) {
            if (!lastShotHit) {
                lastShotHit = true;
                chooseShotPlan();
                moveDown = false;
            } else if (selectedGridCell != 36 && selectedGridCell != 37 && selectedGridCell != 38
                    && selectedGridCell != 39 && selectedGridCell != 40 && selectedGridCell != 41
                    && selectedGridCell != 42 && selectedGridCell != 43 && selectedGridCell != 44
                    && cellGrid[selectedGridCell + 9][2] != 1) {
                // One row down is 9 indices on, and row 4 is indices 36 to 44.
                selectedGridCell += 9;
            } else {
                moveDown = false;
                chooseShotPlan();
            }
        }
    }

    /** Searches up, then down, left and right from the first hit cell. */
    public void seekTargetB() {
        // Same stepping and edge rules as seekTargetA, in the order up, down, left, right.
        if (moveUp) {
            if (!lastShotHit) {
                lastShotHit = true;
                selectedGridCell = firstHitCell;
                moveDown = true;
                moveUp = false;
            } else if (selectedGridCell != 0 && selectedGridCell != 1 && selectedGridCell != 2
                    && selectedGridCell != 3 && selectedGridCell != 4 && selectedGridCell != 5
                    && selectedGridCell != 6 && selectedGridCell != 7 && selectedGridCell != 8
                    && cellGrid[selectedGridCell - 9][2] != 1) {
                selectedGridCell -= 9;
            } else {
                moveUp = false;
                selectedGridCell = firstHitCell;
                moveDown = true;
            }
        }
        if (moveDown) {
            if (!lastShotHit) {
                lastShotHit = true;
                selectedGridCell = firstHitCell;
                moveLeft = true;
                moveDown = false;
            } else if (selectedGridCell != 36 && selectedGridCell != 37 && selectedGridCell != 38
                    && selectedGridCell != 39 && selectedGridCell != 40 && selectedGridCell != 41
                    && selectedGridCell != 42 && selectedGridCell != 43 && selectedGridCell != 44
                    && cellGrid[selectedGridCell + 9][2] != 1) {
                selectedGridCell += 9;
            } else {
                moveDown = false;
                selectedGridCell = firstHitCell;
                moveLeft = true;
            }
        }
        if (moveLeft) {
            if (!lastShotHit) {
                lastShotHit = true;
                selectedGridCell = firstHitCell;
                moveRight = true;
                moveLeft = false;
            } else if (selectedGridCell != 0 && selectedGridCell != 9 && selectedGridCell != 18
                    && selectedGridCell != 27 && selectedGridCell != 36
                    && cellGrid[selectedGridCell - 1][2] != 1) {
                selectedGridCell--;
            } else {
                moveLeft = false;
                selectedGridCell = firstHitCell;
                moveRight = true;
            }
        }
        // The last direction of this order; giving it up hands back to chooseShotPlan.
        if (moveRight) {
            if (!lastShotHit) {
                chooseShotPlan();
                moveRight = false;
                lastShotHit = true;
            } else if (selectedGridCell != 8 && selectedGridCell != 17 && selectedGridCell != 26
                    && selectedGridCell != 35 && selectedGridCell != 44
                    && cellGrid[selectedGridCell + 1][2] != 1) {
                selectedGridCell++;
            } else {
                moveRight = false;
                chooseShotPlan();
            }
        }
    }

    /** Searches right, then left, down and up from the first hit cell. */
    public void seekTargetC() {
        // Same stepping and edge rules as seekTargetA, in the order right, left, down, up.
        if (moveRight) {
            if (!lastShotHit) {
                moveRight = false;
                lastShotHit = true;
                selectedGridCell = firstHitCell;
                moveLeft = true;
            } else if (selectedGridCell != 8 && selectedGridCell != 17 && selectedGridCell != 26
                    && selectedGridCell != 35 && selectedGridCell != 44
                    && cellGrid[selectedGridCell + 1][2] != 1) {
                selectedGridCell++;
            } else {
                moveRight = false;
                selectedGridCell = firstHitCell;
                moveLeft = true;
            }
        }
        if (moveLeft) {
            if (!lastShotHit) {
                moveLeft = false;
                lastShotHit = true;
                selectedGridCell = firstHitCell;
                moveDown = true;
            } else if (selectedGridCell != 0 && selectedGridCell != 9 && selectedGridCell != 18
                    && selectedGridCell != 27 && selectedGridCell != 36
                    && cellGrid[selectedGridCell - 1][2] != 1) {
                selectedGridCell--;
            } else {
                moveLeft = false;
                selectedGridCell = firstHitCell;
                moveDown = true;
            }
        }
        if (moveDown) {
            if (!lastShotHit) {
                moveDown = false;
                lastShotHit = true;
                selectedGridCell = firstHitCell;
                moveUp = true;
            } else if (selectedGridCell != 36 && selectedGridCell != 37 && selectedGridCell != 38
                    && selectedGridCell != 39 && selectedGridCell != 40 && selectedGridCell != 41
                    && selectedGridCell != 42 && selectedGridCell != 43 && selectedGridCell != 44
                    && cellGrid[selectedGridCell + 9][2] != 1) {
                selectedGridCell += 9;
            } else {
                moveDown = false;
                selectedGridCell = firstHitCell;
                moveUp = true;
            }
        }
        // The last direction of this order; giving it up hands back to chooseShotPlan.
        if (moveUp) {
            if (!lastShotHit) {
                chooseShotPlan();
                lastShotHit = true;
                moveUp = false;
            } else if (selectedGridCell != 0 && selectedGridCell != 1 && selectedGridCell != 2
                    && selectedGridCell != 3 && selectedGridCell != 4 && selectedGridCell != 5
                    && selectedGridCell != 6 && selectedGridCell != 7 && selectedGridCell != 8
                    && cellGrid[selectedGridCell - 9][2] != 1) {
                selectedGridCell -= 9;
            } else {
                moveUp = false;
                chooseShotPlan();
            }
        }
    }

    /** Searches down, then up, right and left from the first hit cell. */
    public void seekTargetD() {
        // Same stepping and edge rules as seekTargetA, in the order down, up, right, left.
        if (moveDown) {
            if (!lastShotHit) {
                moveDown = false;
                lastShotHit = true;
                selectedGridCell = firstHitCell;
                moveUp = true;
            } else if (selectedGridCell != 36 && selectedGridCell != 37 && selectedGridCell != 38
                    && selectedGridCell != 39 && selectedGridCell != 40 && selectedGridCell != 41
                    && selectedGridCell != 42 && selectedGridCell != 43 && selectedGridCell != 44
                    && cellGrid[selectedGridCell + 9][2] != 1) {
                selectedGridCell += 9;
            } else {
                moveDown = false;
                selectedGridCell = firstHitCell;
                moveUp = true;
            }
        }
        if (moveUp) {
            if (!lastShotHit) {
                moveUp = false;
                lastShotHit = true;
                selectedGridCell = firstHitCell;
                moveRight = true;
            } else if (selectedGridCell != 0 && selectedGridCell != 1 && selectedGridCell != 2
                    && selectedGridCell != 3 && selectedGridCell != 4 && selectedGridCell != 5
                    && selectedGridCell != 6 && selectedGridCell != 7 && selectedGridCell != 8
                    && cellGrid[selectedGridCell - 9][2] != 1) {
                selectedGridCell -= 9;
            } else {
                moveUp = false;
                selectedGridCell = firstHitCell;
                moveRight = true;
            }
        }
        if (moveRight) {
            if (!lastShotHit) {
                moveRight = false;
                lastShotHit = true;
                selectedGridCell = firstHitCell;
                moveLeft = true;
            } else if (selectedGridCell != 8 && selectedGridCell != 17 && selectedGridCell != 26
                    && selectedGridCell != 35 && selectedGridCell != 44
                    && cellGrid[selectedGridCell + 1][2] != 1) {
                selectedGridCell++;
            } else {
                moveRight = false;
                selectedGridCell = firstHitCell;
                moveLeft = true;
            }
        }
        // The last direction of this order; giving it up hands back to chooseShotPlan.
        if (moveLeft) {
            if (!lastShotHit) {
                lastShotHit = true;
                moveLeft = false;
                chooseShotPlan();
            } else if (selectedGridCell != 0 && selectedGridCell != 9 && selectedGridCell != 18
                    && selectedGridCell != 27 && selectedGridCell != 36
                    && cellGrid[selectedGridCell - 1][2] != 1) {
                selectedGridCell--;
            } else {
                moveLeft = false;
                chooseShotPlan();
            }
        }
    }

    /** Resets both sides' pieces and picks a random opponent formation. */
    public void initRound() {
        // Everything is copied element by element, so the layout tables and initialCells are never
        // changed by play, and every round starts from the same values with sunk flags and hit
        // counts at 0.
        try {
            startTimeMs = System.currentTimeMillis();
            // The player's pieces return below the goal, at y 112 to 176, where isPlacementValid
            // rejects them until all six are moved up.
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 6; j++) {
                    playerCells[i][j] = initialCells[i][j];
                }
            }
            // Clears every shot flag so the opponent may target all 45 cells again.
            for (int i = 0; i < 45; i++) {
                cellGrid[i][2] = 0;
            }
            // The row lengths from initialCells, 5, 4, 4, 3, 3 and 2, match the row sizes of
            // enemyHitMarks.
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < initialCells[i][2]; j++) {
                    enemyHitMarks[i][j] = 0;
                }
            }
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 5; j++) {
                    playerHitMarks[i][j] = 0;
                }
            }
            // The switch handles values 0 to 5; any other value would leave enemyCells as it was.
            formationIndex = GameUtil.randomInt(0, 5);
            System.out.println("randkuang" + formationIndex);
            switch (formationIndex) {
                case 0:
                    for (int i = 0; i < 6; i++) {
                        for (int j = 0; j < 6; j++) {
                            enemyCells[i][j] = layoutFormationA[i][j];
                        }
                    }
                    break;
                case 1:
                    for (int i = 0; i < 6; i++) {
                        for (int j = 0; j < 6; j++) {
                            enemyCells[i][j] = layoutFormationB[i][j];
                        }
                    }
                    break;
                case 2:
                    for (int i = 0; i < 6; i++) {
                        for (int j = 0; j < 6; j++) {
                            enemyCells[i][j] = layoutFormationC[i][j];
                        }
                    }
                    break;
                case 3:
                    for (int i = 0; i < 6; i++) {
                        for (int j = 0; j < 6; j++) {
                            enemyCells[i][j] = layoutFormationD[i][j];
                        }
                    }
                    break;
                case 4:
                    for (int i = 0; i < 6; i++) {
                        for (int j = 0; j < 6; j++) {
                            enemyCells[i][j] = layoutFormationE[i][j];
                        }
                    }
                    break;
                case 5:
                    for (int i = 0; i < 6; i++) {
                        for (int j = 0; j < 6; j++) {
                            enemyCells[i][j] = layoutFormationF[i][j];
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
        // These resets sit outside the try, so they happen even if a copy above throws. The cursor
        // returns to the top-left cell and the opponent restarts with a random shot.
        selectedCell = 0;
        cursorX = 16;
        cursorY = 16;
        randomShotNext = true;
        searchShotNext = false;
        gameMenuIndex = 0;
        submenuIndex = 0;
        placeMode = false;
        cursorLocked = false;
        goalShotResult = false;
        enemyHit = false;
    }

    /** True when every piece lies inside the goal area and no two pieces overlap. */
    public boolean isPlacementValid() {
        // Counts pieces whose bottom edge is at most y 96, the bottom of the fifth grid row at 80
        // + 16. A horizontal piece needs y at most 80; a vertical piece of length 3 needs y at
        // most 48, since 48 + 48 = 96. The columns are not checked here, because the move handlers
        // and drawFrame keep x inside the grid.
        int insideCount = 0;
        for (int i = 0; i < 6; i++) {
            if (playerCells[i][1] + playerCells[i][2] * 16 * (1 - playerCells[i][3]) + 16 * playerCells[i][3] <= 96) {
                insideCount++;
            }
        }
        boolean valid;
        // Valid only when all six pieces are inside and none overlaps another.
        if (insideCount >= 6 && !isCellOverlapping(0) && !isCellOverlapping(1) && !isCellOverlapping(2)
                && !isCellOverlapping(3) && !isCellOverlapping(4) && !isCellOverlapping(5)) {
            valid = true;
        } else {
            valid = false;
        }
        return valid;
    }

    /** True when the given piece intersects any other piece (it always intersects itself). */
    public boolean isCellOverlapping(int index) {
        // Each piece is a rectangle length * 16 wide and 16 high when horizontal, 16 wide and
        // length * 16 high when vertical. Example: length 4 horizontal at (32, 16) is 64 by 16.
        boolean overlapping = false;
        int count = 0;
        for (int i = 0; i < 6; i++) {
            if (GameUtil.rectsIntersect(playerCells[index][0], playerCells[index][1],
                    playerCells[index][2] * 16 * playerCells[index][3] + (1 - playerCells[index][3]) * 16,
                    playerCells[index][2] * 16 * (1 - playerCells[index][3]) + 16 * playerCells[index][3],
                    playerCells[i][0], playerCells[i][1],
                    playerCells[i][2] * 16 * playerCells[i][3] + (1 - playerCells[i][3]) * 16,
                    playerCells[i][2] * 16 * (1 - playerCells[i][3]) + 16 * playerCells[i][3])) {
                count++;
            }
        }
        // The loop includes index itself, which always meets its own rectangle, so only a count
        // above 1 means another piece.
        if (count > 1) {
            overlapping = true;
        }
        return overlapping;
    }

    /** Handles key input for the current screen, then latches the key state for the next frame. */
    void handleInput() {
        switch (screenState) {
            case STATE_LOGO:
                // Any key sets screenTimer to 40, and runFrame, which runs after this in the same
                // frame, lifts it past 40 and moves on at once.
                if (isKeyPressed(KEY_ANY_MASK)) {
                    screenTimer = 40;
                }
                break;
            case STATE_COMPANY_LOGO:
                if (isKeyPressed(KEY_ANY_MASK)) {
                    screenTimer = 40;
                }
                break;
            case STATE_MAIN_MENU:
                // Fire is the left soft key or select.
                if (isKeyPressed(KEY_FIRE_MASK)) {
                    switch (mainMenuIndex) {
                        case 0:
                            // Leaving the main menu frees its images and loads what the next
                            // screen draws; each branch here pairs a release with a load.
                            screenState = STATE_PLACEMENT;
                            releaseMenuImages();
                            loadSelectImages();
                            break;
                        case 1:
                            // Help and sound remember the main menu as their Back target.
                            returnScreen = STATE_MAIN_MENU;
                            releaseMenuImages();
                            loadGameMenuAssets();
                            screenState = STATE_HELP_MENU;
                            break;
                        case 2:
                            returnScreen = STATE_MAIN_MENU;
                            releaseMenuImages();
                            loadGameMenuAssets();
                            screenState = STATE_SOUND_OPTION;
                            break;
                        case 3:
                            // The about screen is drawn without releasing the menu images, so Back
                            // returns to the main menu without reloading them.
                            loadCopyrightImage();
                            screenState = STATE_ABOUT;
                            break;
                        case 4:
                            // Exit needs two fire presses: the first shows the confirm dialog, the
                            // second clears running, and the loop in run then exits.
                            exitConfirmTick++;
                            if (exitConfirmTick >= 2) {
                                exitConfirmTick = 0;
                                running = false;
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Back cancels only the exit prompt; runFrame also zeroes the count whenever the
                // cursor leaves Exit.
                if (isKeyPressed(KEY_BACK_MASK) && mainMenuIndex == 4) {
                    exitConfirmTick = 0;
                }
                // Up and down wrap the cursor between entries 0 and 4.
                if (isKeyPressed(KEY_UP_MASK)) {
                    mainMenuIndex--;
                    if (mainMenuIndex < 0) {
                        mainMenuIndex = 4;
                    }
                }
                if (isKeyPressed(KEY_DOWN_MASK)) {
                    mainMenuIndex++;
                    if (mainMenuIndex > 4) {
                        mainMenuIndex = 0;
                    }
                }
                break;
            case STATE_GAME_MENU:
                if (isKeyPressed(KEY_FIRE_MASK)) {
                    switch (gameMenuIndex) {
                        case 0:
                            // Resume reloads exactly what the stored screen draws, matching what
                            // that screen's soft-left handler released.
                            if (nextScreen == STATE_AIMING || nextScreen == STATE_SHOT_HIT || nextScreen == STATE_SHOT_MISS) {
                                releaseMenuAndArrow();
                                loadGameImages();
                            }
                            if (nextScreen == STATE_PLACEMENT) {
                                releaseMenuAndArrow();
                                loadSelectImages();
                            }
                            if (nextScreen == STATE_PLAYER_KICK) {
                                releaseMenuAndArrow();
                                loadGameImages();
                                loadXiaobeiImage();
                            }
                            if (nextScreen == STATE_ENEMY_KICK) {
                                releaseMenuAndArrow();
                                loadGameImages();
                                loadEnemyImage();
                            }
                            if (nextScreen == STATE_GOAL_ANIM) {
                                releaseMenuAndArrow();
                                loadGoalImages();
                            }
                            screenState = nextScreen;
                            break;
                        case 1:
                            // Help and sound opened from this menu come back here, where the game
                            // menu's images are still loaded.
                            returnScreen = STATE_GAME_MENU;
                            screenState = STATE_HELP_MENU;
                            break;
                        case 2:
                            returnScreen = STATE_GAME_MENU;
                            screenState = STATE_SOUND_OPTION;
                            break;
                        case 3:
                            releaseMenuAndArrow();
                            loadMenuAssets();
                            // Quitting to the main menu runs initRound, so the round in progress
                            // is dropped and both sides start over.
                            initRound();
                            screenState = STATE_MAIN_MENU;
                            break;
                        case 4:
                            exitConfirmTick++;
                            if (exitConfirmTick >= 2) {
                                exitConfirmTick = 0;
                                running = false;
                            }
                            break;
                        default:
                            break;
                    }
                }
                if (isKeyPressed(KEY_BACK_MASK) && gameMenuIndex == 4) {
                    exitConfirmTick = 0;
                }
                if (isKeyPressed(KEY_UP_MASK)) {
                    gameMenuIndex--;
                    if (gameMenuIndex < 0) {
                        gameMenuIndex = 4;
                    }
                }
                if (isKeyPressed(KEY_DOWN_MASK)) {
                    gameMenuIndex++;
                    if (gameMenuIndex > 4) {
                        gameMenuIndex = 0;
                    }
                }
                break;
            case STATE_HELP_MENU:
                if (isKeyPressed(KEY_FIRE_MASK)) {
                    switch (submenuIndex) {
                        case 0:
                            screenState = STATE_STORY_A;
                            break;
                        case 1:
                            screenState = STATE_RULES_A;
                            break;
                        case 2:
                            screenState = STATE_CONTROLS;
                            break;
                        default:
                            break;
                    }
                }
                if (isKeyPressed(KEY_UP_MASK)) {
                    submenuIndex--;
                    if (submenuIndex < 0) {
                        submenuIndex = 2;
                    }
                }
                if (isKeyPressed(KEY_DOWN_MASK)) {
                    submenuIndex++;
                    if (submenuIndex > 2) {
                        submenuIndex = 0;
                    }
                }
                if (isKeyPressed(KEY_BACK_MASK)) {
                    // Only the main menu needs its images back; the game menu's images stay loaded
                    // while help is open.
                    if (returnScreen == STATE_MAIN_MENU) {
                        releaseMenuAndArrow();
                        loadMenuAssets();
                    }
                    screenState = returnScreen;
                }
                break;
            case STATE_SOUND_OPTION:
                if (isKeyPressed(KEY_FIRE_MASK)) {
                    // Shows the message for the highlighted option and restarts its 21-frame
                    // display.
                    soundToggleShown = true;
                    screenTimer = 0;
                }
                if (isKeyPressed(KEY_UP_MASK)) {
                    soundOptionIndex--;
                    if (soundOptionIndex < 0) {
                        soundOptionIndex = 1;
                    }
                }
                if (isKeyPressed(KEY_DOWN_MASK)) {
                    soundOptionIndex++;
                    if (soundOptionIndex > 1) {
                        soundOptionIndex = 0;
                    }
                }
                if (isKeyPressed(KEY_BACK_MASK)) {
                    if (returnScreen == STATE_MAIN_MENU) {
                        releaseMenuAndArrow();
                        loadMenuAssets();
                    }
                    screenState = returnScreen;
                }
                break;
            case STATE_ABOUT:
                if (isKeyPressed(KEY_BACK_MASK)) {
                    releaseCopyrightImage();
                    screenState = STATE_MAIN_MENU;
                    screenTimer = 0;
                }
                break;
            case STATE_PLACEMENT:
                // The left soft key opens the game menu, freeing the placement images and storing
                // this screen for resume.
                if (isKeyPressed(KEY_SOFT_LEFT_MASK)) {
                    releaseSelectImages();
                    loadGameMenuAssets();
                    nextScreen = STATE_PLACEMENT;
                    screenState = STATE_GAME_MENU;
                }
                // Select with an invalid layout shows the hint; with a valid one it takes two
                // presses, the first showing the confirm dialog and the second starting the game.
                if (isKeyPressed(KEY_SELECT_MASK)) {
                    if (!isPlacementValid()) {
                        hintVisible = true;
                    }
                    if (isPlacementValid()) {
                        startConfirmTick++;
                        if (startConfirmTick >= 2) {
                            releaseSelectImages();
                            loadGameImages();
                            screenState = STATE_AIMING;
                            startConfirmTick = 0;
                        }
                    }
                }
                // Back dismisses the start prompt, and only while the layout is valid.
                if (isKeyPressed(KEY_BACK_MASK) && isPlacementValid()) {
                    startConfirmTick = 0;
                }
                // Key 5 picks the selected piece up; a second press puts it down only where it
                // overlaps no other piece, otherwise the piece stays held.
                if (isKeyPressed(KEY_NUM5_MASK)) {
                    if (!placeMode) {
                        placeMode = true;
                    } else if (!isCellOverlapping(selectedCell)) {
                        placeMode = false;
                    }
                }
                // Key 0 turns a held piece between horizontal and vertical. The new position is
                // not checked here; drawFrame pulls it back inside the board on the next draw.
                if (isKeyPressed(KEY_NUM0_MASK) && placeMode) {
                    if (playerCells[selectedCell][3] == 1) {
                        playerCells[selectedCell][3] = 0;
                    } else {
                        playerCells[selectedCell][3] = 1;
                    }
                }
                // Movement repeats while a key is held. With a piece held, up moves it one
                // 16-pixel row until its top reaches y 16; without one, it selects the previous
                // piece in screen order.
                if (isKeyRepeated(KEY_UP_MASK)) {
                    if (placeMode) {
                        if (playerCells[selectedCell][3] == 1 && (playerCells[selectedCell][1] <= 176
                                && playerCells[selectedCell][1] > 16)) {
                            playerCells[selectedCell][1] = playerCells[selectedCell][1] - 16;
                        }
                        // A vertical piece may move up only while y is at most 176 - 16 * length.
                        // Example: a length 4 piece moves up from y 112 or less.
                        if (playerCells[selectedCell][3] == 0
                                && (playerCells[selectedCell][1] <= 176 - 16 * playerCells[selectedCell][2]
                                && playerCells[selectedCell][1] > 16)) {
                            playerCells[selectedCell][1] = playerCells[selectedCell][1] - 16;
                        }
                    } else {
                        // Sorting first makes the selection step through the pieces top to bottom,
                        // then left to right, instead of in array order.
                        sortPlayerCells();
                        selectedCell--;
                        if (selectedCell < 0) {
                            selectedCell = 5;
                        }
                    }
                }
                if (isKeyRepeated(KEY_DOWN_MASK)) {
                    if (placeMode) {
                        // Down stops at y 176 for a horizontal piece and at 176 - 16 * length for
                        // a vertical one, so a vertical piece's bottom never passes y 176.
                        if (playerCells[selectedCell][3] == 1 && (playerCells[selectedCell][1] < 176
                                && playerCells[selectedCell][1] >= 16)) {
                            playerCells[selectedCell][1] = playerCells[selectedCell][1] + 16;
                        }
                        if (playerCells[selectedCell][3] == 0
                                && (playerCells[selectedCell][1] < 176 - 16 * playerCells[selectedCell][2]
                                && playerCells[selectedCell][1] >= 16)) {
                            playerCells[selectedCell][1] = playerCells[selectedCell][1] + 16;
                        }
                    } else {
                        sortPlayerCells();
                        selectedCell++;
                        if (selectedCell > 5) {
                            selectedCell = 0;
                        }
                    }
                }
                if (isKeyRepeated(KEY_LEFT_MASK)) {
                    if (placeMode) {
                        // A horizontal piece keeps x between 16 and 160 - 16 * length, so its
                        // right end stays at or before 160, the right edge of column 8. Example: a
                        // length 5 piece stops at x 80.
                        if (playerCells[selectedCell][3] == 1
                                && (playerCells[selectedCell][0] <= 160 - 16 * playerCells[selectedCell][2]
                                && playerCells[selectedCell][0] > 16)) {
                            playerCells[selectedCell][0] = playerCells[selectedCell][0] - 16;
                        }
                        // A vertical piece is one cell wide and keeps x between 16 and 144.
                        if (playerCells[selectedCell][3] == 0 && (playerCells[selectedCell][0] <= 144
                                && playerCells[selectedCell][0] > 17)) {
                            playerCells[selectedCell][0] = playerCells[selectedCell][0] - 16;
                        }
                    } else {
                        sortPlayerCells();
                        selectedCell--;
                        if (selectedCell < 0) {
                            selectedCell = 5;
                        }
                    }
                }
                if (isKeyRepeated(KEY_RIGHT_MASK)) {
                    if (placeMode) {
                        if (playerCells[selectedCell][3] == 1
                                && (playerCells[selectedCell][0] < 160 - 16 * playerCells[selectedCell][2]
                                && playerCells[selectedCell][0] >= 16)) {
                            playerCells[selectedCell][0] = playerCells[selectedCell][0] + 16;
                        }
                        if (playerCells[selectedCell][3] == 0 && (playerCells[selectedCell][0] < 144
                                && playerCells[selectedCell][0] >= 16)) {
                            playerCells[selectedCell][0] = playerCells[selectedCell][0] + 16;
                        }
                        // Leaves the switch, so the selection change below runs only outside place
                        // mode.
                        break;
                    }
                    sortPlayerCells();
                    selectedCell++;
                    if (selectedCell > 5) {
                        selectedCell = 0;
                    }
                }
                break;
            case STATE_AIMING:
                // Opening the game menu from the aiming screen frees every game image.
                if (isKeyPressed(KEY_SOFT_LEFT_MASK)) {
                    releaseGameImages();
                    loadGameMenuAssets();
                    nextScreen = STATE_AIMING;
                    screenState = STATE_GAME_MENU;
                }
                // select key or number key 5
                if (isKeyPressed(1048608)) {
                    // The lock is set and then tested in the same press, so one press fires. A
                    // cell hit earlier counts as a miss, because checkPlayerShot skips segments
                    // that are already marked.
                    if (!cursorLocked) {
                        cursorLocked = true;
                    }
                    if (cursorLocked) {
                        playerKickActive = 1;
                        loadXiaobeiImage();
                        screenState = STATE_PLAYER_KICK;
                    }
                }
                // The cursor moves in 16-pixel steps within x 16 to 144 and y 16 to 80, the same 9
                // by 5 grid the opponent uses.
                if (isKeyRepeated(KEY_UP_MASK) && (cursorY <= 80 && cursorY > 16)) {
                    cursorY -= 16;
                }
                if (isKeyRepeated(KEY_DOWN_MASK) && (cursorY >= 16 && cursorY < 80)) {
                    cursorY += 16;
                }
                if (isKeyRepeated(KEY_LEFT_MASK) && (cursorX <= 144 && cursorX > 16)) {
                    cursorX -= 16;
                }
                if (isKeyRepeated(KEY_RIGHT_MASK) && (cursorX >= 16 && cursorX < 144)) {
                    cursorX += 16;
                }
                break;
            case STATE_GOAL_ANIM:
                // Each in-game screen opens the game menu the same way: it stores itself in
                // nextScreen, frees its images and loads the menu's.
                if (isKeyPressed(KEY_SOFT_LEFT_MASK)) {
                    nextScreen = STATE_GOAL_ANIM;
                    releaseGoalImages();
                    loadGameMenuAssets();
                    screenState = STATE_GAME_MENU;
                }
                break;
            case STATE_ENEMY_KICK:
                // The kick screens also free the kicker sprite, and the game menu's resume entry
                // loads it again.
                if (isKeyPressed(KEY_SOFT_LEFT_MASK)) {
                    nextScreen = STATE_ENEMY_KICK;
                    releaseGameImages();
                    releaseEnemyImage();
                    loadGameMenuAssets();
                    screenState = STATE_GAME_MENU;
                }
                break;
            case STATE_PLAYER_KICK:
                if (isKeyPressed(KEY_SOFT_LEFT_MASK)) {
                    releaseGameImages();
                    releaseXiaobeiImage();
                    loadGameMenuAssets();
                    nextScreen = STATE_PLAYER_KICK;
                    screenState = STATE_GAME_MENU;
                }
                break;
            case STATE_SHOT_HIT:
                if (isKeyPressed(KEY_SOFT_LEFT_MASK)) {
                    nextScreen = STATE_SHOT_HIT;
                    releaseGameImages();
                    loadGameMenuAssets();
                    screenState = STATE_GAME_MENU;
                }
                break;
            case STATE_SHOT_MISS:
                if (isKeyPressed(KEY_SOFT_LEFT_MASK)) {
                    nextScreen = STATE_SHOT_MISS;
                    releaseGameImages();
                    loadGameMenuAssets();
                    screenState = STATE_GAME_MENU;
                }
                break;
            case STATE_STORY_A:
                if (isKeyPressed(KEY_BACK_MASK)) {
                    screenState = STATE_HELP_MENU;
                }
                if (isKeyPressed(KEY_DOWN_MASK)) {
                    screenState = STATE_STORY_B;
                }
                break;
            case STATE_RULES_A:
                if (isKeyPressed(KEY_BACK_MASK)) {
                    screenState = STATE_HELP_MENU;
                }
                if (isKeyPressed(KEY_DOWN_MASK)) {
                    screenState = STATE_RULES_B;
                }
                break;
            case STATE_RULES_B:
                if (isKeyPressed(KEY_BACK_MASK)) {
                    screenState = STATE_HELP_MENU;
                }
                if (isKeyPressed(KEY_UP_MASK)) {
                    screenState = STATE_RULES_A;
                }
                if (isKeyPressed(KEY_DOWN_MASK)) {
                    screenState = STATE_RULES_C;
                }
                break;
            case STATE_RULES_C:
                if (isKeyPressed(KEY_BACK_MASK)) {
                    screenState = STATE_HELP_MENU;
                }
                if (isKeyPressed(KEY_UP_MASK)) {
                    screenState = STATE_RULES_B;
                }
                if (isKeyPressed(KEY_DOWN_MASK)) {
                    screenState = STATE_RULES_D;
                }
                break;
            case STATE_CONTROLS:
                if (isKeyPressed(KEY_BACK_MASK)) {
                    screenState = STATE_HELP_MENU;
                }
                break;
            case STATE_STORY_B:
                if (isKeyPressed(KEY_BACK_MASK)) {
                    screenState = STATE_HELP_MENU;
                }
                if (isKeyPressed(KEY_UP_MASK)) {
                    screenState = STATE_STORY_A;
                }
                break;
            case STATE_RULES_D:
                if (isKeyPressed(KEY_BACK_MASK)) {
                    screenState = STATE_HELP_MENU;
                }
                // 2228228 is KEY_UP_MASK 131076 plus KEY_SOFT_LEFT_MASK 2097152, so these pages go
                // back on up, digit 2 or the left soft key.
                if (isKeyPressed(2228228)) {
                    screenState = STATE_RULES_C;
                }
                if (isKeyPressed(KEY_DOWN_MASK)) {
                    screenState = STATE_RULES_E;
                }
                break;
            case STATE_RULES_E:
                if (isKeyPressed(KEY_BACK_MASK)) {
                    screenState = STATE_HELP_MENU;
                }
                if (isKeyPressed(2228228)) {
                    screenState = STATE_RULES_D;
                }
                if (isKeyPressed(KEY_DOWN_MASK)) {
                    screenState = STATE_RULES_F;
                }
                break;
            case STATE_RULES_F:
                if (isKeyPressed(KEY_BACK_MASK)) {
                    screenState = STATE_HELP_MENU;
                }
                if (isKeyPressed(2228228)) {
                    screenState = STATE_RULES_E;
                }
                break;
            // State 30 ignores keys until idleTicks passes 30 frames after entry; then any key
            // clears running and the loop ends.
            case 30:
                idleTicks++;
                if (isKeyPressed(KEY_ANY_MASK) && idleTicks > 30) {
                    running = false;
                }
                break;
            default:
                break;
        }
        // Every path through the switch reaches this call, so the key state advances exactly once
        // per frame whatever the screen.
        updateKeyState();
    }

    /**
     * Maps raw key codes to bits. On FullCanvas, codes -1 to -4 are the up, down, left and right
     * arrows, -5 is the select key, and -6 and -7 are the left and right soft keys. The composite
     * masks combine these bits. For example, code -1 sets KEY_ARROW_UP_MASK, and KEY_UP_MASK
     * contains that bit.
     */
    public synchronized void keyPressed(int keyCode) {
        // Runs on the event thread and only ORs bits into keyPressedBits; updateKeyState consumes
        // them on the game thread under the same lock. Codes not listed are ignored.
        switch (keyCode) {
            case -7:
                keyPressedBits |= KEY_BACK_MASK;
                break;
            case -6:
                keyPressedBits |= KEY_SOFT_LEFT_MASK;
                break;
            case -5:
                keyPressedBits |= KEY_SELECT_MASK;
                break;
            case -4:
                keyPressedBits |= KEY_ARROW_RIGHT_MASK;
                break;
            case -3:
                keyPressedBits |= KEY_ARROW_LEFT_MASK;
                break;
            case -2:
                keyPressedBits |= KEY_ARROW_DOWN_MASK;
                break;
            case -1:
                keyPressedBits |= KEY_ARROW_UP_MASK;
                break;
            case '0':
                keyPressedBits |= KEY_NUM0_MASK;
                break;
            case '1':
                keyPressedBits |= KEY_NUM1_MASK;
                break;
            case '2':
                keyPressedBits |= KEY_NUM2_MASK;
                break;
            case '3':
                keyPressedBits |= KEY_NUM3_MASK;
                break;
            case '4':
                keyPressedBits |= KEY_NUM4_MASK;
                break;
            case '5':
                keyPressedBits |= KEY_NUM5_MASK;
                break;
            case '6':
                keyPressedBits |= KEY_NUM6_MASK;
                break;
            case '7':
                keyPressedBits |= KEY_NUM7_MASK;
                break;
            case '8':
                keyPressedBits |= KEY_NUM8_MASK;
                break;
            case '9':
                keyPressedBits |= KEY_NUM9_MASK;
                break;
            case 1024:
                keyPressedBits |= KEY_CODE_1024_MASK;
                break;
            case 2048:
                keyPressedBits |= KEY_CODE_2048_MASK;
                break;
            default:
                break;
        }
    }

    /** True when a key in the mask went down during the last latched frame. */
    public static final boolean isKeyPressed(int keyMask) {
        // Any bit of the mask counts, so a composite mask such as KEY_UP_MASK accepts either the
        // arrow or digit 2.
        return (keyEdgeBits & keyMask) != 0;
    }

    /**
     * Sets the same bits as keyPressed. Each code must clear the bit its press set, or that key
     * stays latched down in keyStateBits.
     */
    public synchronized void keyReleased(int keyCode) {
        // Runs on the event thread like keyPressed; codes not listed are ignored.
        switch (keyCode) {
            case -7:
                keyReleasedBits |= KEY_BACK_MASK;
                break;
            case -6:
                keyReleasedBits |= KEY_SOFT_LEFT_MASK;
                break;
            case -5:
                keyReleasedBits |= KEY_SELECT_MASK;
                break;
            case -4:
                keyReleasedBits |= KEY_ARROW_RIGHT_MASK;
                break;
            case -3:
                keyReleasedBits |= KEY_ARROW_LEFT_MASK;
                break;
            case -2:
                keyReleasedBits |= KEY_ARROW_DOWN_MASK;
                break;
            case -1:
                keyReleasedBits |= KEY_ARROW_UP_MASK;
                break;
            case '0':
                keyReleasedBits |= KEY_NUM0_MASK;
                break;
            case '1':
                keyReleasedBits |= KEY_NUM1_MASK;
                break;
            case '2':
                keyReleasedBits |= KEY_NUM2_MASK;
                break;
            case '3':
                keyReleasedBits |= KEY_NUM3_MASK;
                break;
            case '4':
                keyReleasedBits |= KEY_NUM4_MASK;
                break;
            case '5':
                keyReleasedBits |= KEY_NUM5_MASK;
                break;
            case '6':
                keyReleasedBits |= KEY_NUM6_MASK;
                break;
            case '7':
                keyReleasedBits |= KEY_NUM7_MASK;
                break;
            case '8':
                keyReleasedBits |= KEY_NUM8_MASK;
                break;
            case '9':
                keyReleasedBits |= KEY_NUM9_MASK;
                break;
            case 1024:
                keyReleasedBits |= KEY_CODE_1024_MASK;
                break;
            case 2048:
                keyReleasedBits |= KEY_CODE_2048_MASK;
                break;
            default:
                break;
        }
    }

    public static final boolean isKeyReleased(int keyMask) {
        // Reads the queued release bits directly rather than a latched copy, so it reports
        // releases that arrived since the last updateKeyState.
        return (keyReleasedBits & keyMask) != 0;
    }

    /** True on the first press and then repeatedly while the key stays down. */
    public static final boolean isKeyRepeated(int keyMask) {
        // The cursor and piece movement read this, so holding a direction keeps moving after a
        // short delay.
        return (keyRepeatBits & keyMask) != 0;
    }

    /** Folds the queued press/release events into the per-frame key state with auto-repeat. */
    public final synchronized void updateKeyState() {
        // Called once per frame, at the end of handleInput. So every screen handler reads the
        // key state latched on the previous frame, never the raw events. A key pressed and
        // released between two frames still counts as down for exactly one frame.
        keyStateBits |= keyPressedBits;
        // Clears keys released this frame unless they were also pressed this frame: a release
        // alone drops the bit now, while a press and release arriving together keep the bit set
        // for this frame.
        keyStateBits &= ~(keyReleasedBits & (keyPressedBits ^ keyReleasedBits));
        // Edge bits are keys down now that were up on the previous frame. isKeyPressed reads these,
        // so it is true once per press no matter how long the key is held.
        keyEdgeBits = keyStateBits & (keyStateBits ^ keyPrevBits);
        // Auto-repeat for isKeyRepeated. With KEY_REPEAT_LIMIT 4 and KEY_REPEAT_STEP 2, a held key
        // reports on its first frame and then on frames 5, 8, 11 and so on. At the 40 ms frame
        // target that is 200 ms before the first repeat, then one every 120 ms. Any key carried
        // over from the previous frame drives the counter, and a repeat frame reports every key
        // currently down.
        if ((keyStateBits & keyPrevBits) != 0) {
            // Worked through: the counter climbs 0, 1, 2, 3 over held frames, reaches 4, reports
            // and drops back to 2, so after the first repeat a report comes on every third frame.
            if (KEY_REPEAT_LIMIT <= keyRepeatCounter) {
                keyRepeatCounter -= KEY_REPEAT_STEP;
                keyRepeatBits = keyStateBits;
            } else {
                keyRepeatBits = 0;
                keyRepeatCounter++;
            }
        } else {
            keyRepeatCounter = 0;
            // No key carried over from the last frame: restart the count and report only keys that
            // are new this frame.
            keyRepeatBits = ~keyPrevBits & keyStateBits;
        }
        keyPrevBits = keyStateBits;
        // This second clear removes a key pressed and released in the same frame, which the first
        // clear kept for one frame.
        keyStateBits &= ~keyReleasedBits;
        // The queues are emptied last; events arriving after this point wait for the next frame.
        keyPressedBits = 0;
        keyReleasedBits = 0;
    }

    public void loadCopyrightImage() {
        // Every loader catches any exception and leaves its field as it was, so a failed load is
        // silent and the field keeps its previous value, null after a release.
        try {
            copyrightImage = Image.createImage("/image/copyright.png");
        } catch (Exception e) {
        }
    }

    public void loadLogoImages() {
        // Both images share one try, so if the first fails the second is not loaded.
        try {
            logoImage = Image.createImage("/image/logo0.png");
            companyImage = Image.createImage("/image/cp.png");
        } catch (Exception e) {
        }
    }

    public void loadArrowImage() {
        try {
            arrowImage = Image.createImage("/image/arrow.png");
        } catch (Exception e) {
        }
    }

    public void loadBallImage() {
        try {
            ballImage = Image.createImage("/image/ball.png");
        } catch (Exception e) {
        }
    }

    public void loadBackgroundImages() {
        try {
            bgUpperImage = Image.createImage("/image/bg1.png");
            bgMidUpImage = Image.createImage("/image/bg2u.png");
            bgMidDownImage = Image.createImage("/image/bgd.png");
        } catch (Exception e) {
        }
    }

    public void loadLowerBackgroundImages() {
        try {
            bgTopImage = Image.createImage("/image/bg01.png");
            bgLowerUpImage = Image.createImage("/image/bg02u.png");
            bgLowerDownImage = Image.createImage("/image/bg02d.png");
        } catch (Exception e) {
        }
    }

    public void loadEnemyImage() {
        try {
            enemyImage = Image.createImage("/image/enemy.png");
        } catch (Exception e) {
        }
    }

    public void loadGameImages() {
        // If either of the first two images fails, the loads after it in this try are skipped; the
        // nested loaders catch their own failures.
        try {
            goalMouthImage = Image.createImage("/image/shoumen.png");
            peopleImage = Image.createImage("/image/people.png");
            loadBackgroundImages();
            loadMenuBg1Images();
            loadBallImage();
            // loadSelectImages also brings in the lower background, frame, dialog and menu images,
            // which the aiming, hit and miss screens draw.
            loadSelectImages();
        } catch (Exception e) {
        }
    }

    public void loadResultImages() {
        try {
            victoryImage = Image.createImage("/image/victory.png");
            failImage = Image.createImage("/image/fail.png");
        } catch (Exception e) {
        }
    }

    public void loadSelectImages() {
        try {
            select1Image = Image.createImage("/image/select1.png");
            select2Image = Image.createImage("/image/select2.png");
            frameImage = Image.createImage("/image/kuang.png");
            loadLowerBackgroundImages();
            loadDialogImage();
            loadMenuImage();
        } catch (Exception e) {
        }
    }

    public void loadGoalImages() {
        try {
            goalImage = Image.createImage("/image/goal.png");
            lightImage = Image.createImage("/image/light.png");
            loadMenuBg1Images();
            loadMenuImage();
        } catch (Exception e) {
        }
    }

    public void loadDialogImage() {
        try {
            dialogImage = Image.createImage("/image/kk.png");
        } catch (Exception e) {
        }
    }

    public void loadMenuImage() {
        try {
            menuImage = Image.createImage("/image/menu.png");
        } catch (Exception e) {
        }
    }

    public void loadMenu1Image() {
        try {
            menu1Image = Image.createImage("/image/menu1.png");
        } catch (Exception e) {
        }
    }

    public void loadMenuBackgroundImage() {
        try {
            menuBgImage = Image.createImage("/image/menubg.png");
        } catch (Exception e) {
        }
    }

    public void loadMenuBg1Images() {
        try {
            menuBg11Image = Image.createImage("/image/menubg11.png");
            menuBg1UpImage = Image.createImage("/image/menubg1u.png");
            menuBg1DownImage = Image.createImage("/image/menubg1d.png");
        } catch (Exception e) {
        }
    }

    public void loadMenuAssets() {
        // Everything the main menu draws.
        loadMenuImage();
        loadMenu1Image();
        loadMenuBackgroundImage();
        loadDialogImage();
    }

    public void loadGameMenuAssets() {
        // Everything the game menu, help and sound screens draw, including the arrow the help
        // pages use.
        loadMenuImage();
        loadMenu1Image();
        loadMenuBg1Images();
        loadDialogImage();
        loadArrowImage();
    }

    public void loadXiaobeiImage() {
        try {
            xiaobeiImage = Image.createImage("/image/xiaobei.png");
        } catch (Exception e) {
        }
    }

    /** Advances timers and screen transitions for the current state. */
    protected void runFrame() {
        switch (screenState) {
            case STATE_LOAD_LOGO:
                // The logos load here, on the game thread, and the next frame shows the first one.
                loadLogoImages();
                screenState = STATE_LOGO;
                break;
            case STATE_LOGO:
                // Each logo screen lasts 41 frames, about 1.6 s at the 40 ms frame target, unless
                // a key jumps the timer to 40.
                screenTimer++;
                if (screenTimer > 40) {
                    screenState = STATE_COMPANY_LOGO;
                    screenTimer = 0;
                }
                break;
            case STATE_COMPANY_LOGO:
                screenTimer++;
                if (screenTimer > 40) {
                    // The logo image is freed before the menu images load.
                    releaseLogoImage();
                    loadMenuAssets();
                    screenState = STATE_MAIN_MENU;
                    screenTimer = 0;
                }
                break;
            case STATE_MAIN_MENU:
                // Moving the cursor off Exit cancels a pending exit confirmation.
                if (mainMenuIndex != 4) {
                    exitConfirmTick = 0;
                }
                break;
            case STATE_GAME_MENU:
                if (gameMenuIndex != 4) {
                    exitConfirmTick = 0;
                }
                break;
            case STATE_SOUND_OPTION:
                // The message stays 21 frames; a new fire press restarts the count from 0.
                if (soundToggleShown) {
                    screenTimer++;
                    if (screenTimer > 20) {
                        screenTimer = 0;
                        soundToggleShown = false;
                    }
                }
                break;
            case STATE_PLACEMENT:
                // The hint and the start prompt share screenTimer; the prompt cancels itself after
                // 41 frames without a second press.
                if (hintVisible) {
                    screenTimer++;
                    if (screenTimer > 20) {
                        screenTimer = 0;
                        hintVisible = false;
                    }
                }
                if (startConfirmTick == 1) {
                    screenTimer++;
                    if (screenTimer > 40) {
                        startConfirmTick = 0;
                        screenTimer = 0;
                    }
                }
                break;
            case STATE_GOAL_ANIM:
                screenTimer++;
                // Runs once goalState 2 sets screenTimer to 50. The banner alone takes 42 frames,
                // so the count never passes 50 earlier and this follows right after the banner.
                if (screenTimer > 50) {
                    goalScored = false;
                    // Player's goal: if all six opponent pieces are sunk, the result screen
                    // follows; otherwise the player aims again.
                    if (goalShotResult) {
                        if (enemyCells[0][4] == 1 && enemyCells[1][4] == 1 && enemyCells[2][4] == 1
                                && enemyCells[3][4] == 1 && enemyCells[4][4] == 1 && enemyCells[5][4] == 1) {
                            // Frees every game, goal and menu image before loading the two result
                            // images.
                            releaseGameImages();
                            releaseBallImage();
                            releaseSelectImages();
                            releaseMenuImage();
                            releaseMenuBg1Images();
                            releaseGoalImages();
                            loadResultImages();
                            screenState = STATE_RESULT;
                        } else {
                            releaseGoalImages();
                            goalShotResult = false;
                            missedShotResult = false;
                            loadGameImages();
                            cursorLocked = false;
                            screenState = STATE_AIMING;
                        }
                        screenTimer = 0;
                    }
                    // Opponent's goal: if all six of the player's pieces are sunk, the result
                    // screen shows the loss; otherwise the opponent kicks again.
                    if (enemyHit) {
                        goalScored = false;
                        if (playerCells[0][4] == 1 && playerCells[1][4] == 1 && playerCells[2][4] == 1
                                && playerCells[3][4] == 1 && playerCells[4][4] == 1 && playerCells[5][4] == 1) {
                            releaseGameImages();
                            releaseBallImage();
                            releaseSelectImages();
                            releaseMenuImage();
                            releaseGoalImages();
                            releaseMenuBg1Images();
                            loadResultImages();
                            screenState = STATE_RESULT;
                        } else {
                            releaseMenuBg1Images();
                            releaseGoalImages();
                            enemyHit = false;
                            enemyMissed = false;
                            // The goal screen had freed the game images, so they are loaded again
                            // before the kick.
                            loadGameImages();
                            enemyKickActive = 1;
                            loadEnemyImage();
                            screenState = STATE_ENEMY_KICK;
                        }
                        screenTimer = 0;
                    }
                }
                break;
            case STATE_ENEMY_KICK:
                // idleTicks counts every frame spent on either kick screen and is reset only on
                // entering state 30, so after 3600 such frames, about 144 s at the 40 ms target,
                // play switches to state 30.
                idleTicks++;
                if (idleTicks > 3600) {
                    screenState = 30;
                    idleTicks = 0;
                }
                // The shot fires once screenTimer passes 60; drawEnemyKick sets it to 60 when its
                // 44-frame animation ends, so the shot follows the animation.
                screenTimer++;
                if (screenTimer > 60) {
                    playPlannedShot();
                    screenTimer = 0;
                }
                break;
            case STATE_PLAYER_KICK:
                idleTicks++;
                if (idleTicks > 3600) {
                    screenState = 30;
                    idleTicks = 0;
                }
                screenTimer++;
                // Same pacing as the opponent's kick, with the player's shot checked at the cursor
                // cell.
                if (screenTimer > 60) {
                    checkPlayerShot();
                    screenTimer = 0;
                }
                break;
            case STATE_SHOT_HIT:
                screenTimer++;
                // The flight takes 33 frames and then sets screenTimer to 60, so this runs on the
                // next frame.
                if (screenTimer > 60) {
                    releaseResultImages();
                    // The player hit: a sunk piece leads to the goal animation, otherwise the
                    // player aims again with the cursor unlocked.
                    if (goalShotResult) {
                        if (goalScored) {
                            releaseGameImages();
                            loadGoalImages();
                            goalState = 1;
                            screenState = STATE_GOAL_ANIM;
                        } else {
                            goalShotResult = false;
                            missedShotResult = false;
                            cursorLocked = false;
                            screenState = STATE_AIMING;
                        }
                        screenTimer = 0;
                    }
                    // The opponent hit: a sunk piece leads to the goal animation, otherwise the
                    // opponent kicks again.
                    if (enemyHit) {
                        if (goalScored) {
                            releaseGameImages();
                            loadGoalImages();
                            goalState = 1;
                            screenState = STATE_GOAL_ANIM;
                        } else {
                            enemyHit = false;
                            enemyMissed = false;
                            enemyKickActive = 1;
                            loadEnemyImage();
                            screenState = STATE_ENEMY_KICK;
                        }
                        screenTimer = 0;
                    }
                }
                break;
            case STATE_SHOT_MISS:
                screenTimer++;
                // The player missed: once the flight sets screenTimer to 50, the next increment
                // hands the turn to the opponent.
                if (missedShotResult) {
                    celebrateShow = false;
                    if (screenTimer > 50) {
                        goalShotResult = false;
                        missedShotResult = false;
                        enemyKickActive = 1;
                        loadEnemyImage();
                        screenState = STATE_ENEMY_KICK;
                        screenTimer = 0;
                    }
                }
                // The opponent missed: at 51 the curtain starts, and its last step sets
                // screenTimer to 130 so the player's turn begins on the next frame.
                if (enemyMissed) {
                    if (screenTimer > 50) {
                        celebrateShow = true;
                    }
                    if (screenTimer > 130) {
                        screenTimer = 0;
                        enemyHit = false;
                        enemyMissed = false;
                        cursorLocked = false;
                        screenState = STATE_AIMING;
                    }
                }
                break;
            case STATE_RESULT:
                screenTimer++;
                // The result stays about 51 frames, then initRound resets both sides and the main
                // menu returns.
                if (screenTimer > 50) {
                    releaseResultImages();
                    loadMenuAssets();
                    initRound();
                    screenState = STATE_MAIN_MENU;
                    screenTimer = 0;
                }
                break;
            default:
                break;
        }
    }

    public final void paint(Graphics graphics) {
        // Copies the finished buffer; all screen content is drawn by drawFrame on the game thread.
        graphics.drawImage(offscreenImage, 0, 0, 0);
    }

    /** Renders the current screen into the off-screen buffer. */
    protected void drawFrame() {
        // Clears to white first; most cases then paint their own background over it.
        drawBlankScreen(offscreenGraphics);
        switch (screenState) {
            case STATE_LOGO:
                offscreenGraphics.drawImage(logoImage, 30, 61, 0);
                break;
            case STATE_COMPANY_LOGO:
                // Anchor 3 is HCENTER plus VCENTER, centring the image on the screen.
                offscreenGraphics.drawImage(companyImage, screenWidth / 2, screenHeight / 2, 3);
                break;
            case STATE_MAIN_MENU:
                drawBlankScreen(offscreenGraphics);
                offscreenGraphics.drawImage(menuBgImage, 0, 0, 0);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 22, 109, 20, 45, 107);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 22, 109, 20, 35, 122);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 22, 109, 20, 25, 137);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 22, 109, 20, 15, 152);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 22, 109, 20, 5, 167);
                // The highlight bar shifts 10 pixels left and 15 down per entry, following the
                // staggered rows; entry 2 sits at x 25, y 137.
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 0, 109, 20, 45 - mainMenuIndex * 10, 107 + mainMenuIndex * 15);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 46, 52, 13, 80, 109);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 64, 40, 16, 70, 124);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 128, 25, 12, 62, 139);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 112, 26, 13, 50, 154);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 143, 51, 13, 40, 169);
                // Redraws the selected entry's label from the highlighted column of menuImage.
                switch (mainMenuIndex) {
                    case 0:
                        GameUtil.drawClippedImage(offscreenGraphics, menuImage, 63, 46, 52, 13, 80, 109);
                        break;
                    case 1:
                        GameUtil.drawClippedImage(offscreenGraphics, menuImage, 62, 65, 40, 16, 70, 124);
                        break;
                    case 2:
                        GameUtil.drawClippedImage(offscreenGraphics, menuImage, 63, 128, 25, 12, 62, 139);
                        break;
                    case 3:
                        GameUtil.drawClippedImage(offscreenGraphics, menuImage, 62, 112, 26, 13, 50, 154);
                        break;
                    case 4:
                        GameUtil.drawClippedImage(offscreenGraphics, menuImage, 63, 143, 51, 13, 40, 169);
                        break;
                    default:
                        break;
                }
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 190, 34, 14, 0, 194);
                GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 0, 18, 28, 13, 4, 194);
                // The confirm dialog shown after the first fire press on Exit.
                if (exitConfirmTick == 1) {
                    GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 0, 103, 39, 36, 165);
                    offscreenGraphics.setColor(255, 240, 0);
                    offscreenGraphics.drawString("\u786e\u5b9a\u9000\u51fa\u6e38\u620f\u5417\uff1f", 44, 179, 0);
                    GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 190, 34, 14, screenWidth - 34, 194);
                    GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 34, 18, 27, 13, screenWidth - 34 + 2, 194);
                }
                break;
            case STATE_GAME_MENU:
                drawBlankScreen(offscreenGraphics);
                drawMenuBackdrop(offscreenGraphics);
                GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 0, 0, 94, 15, 39, 90);
                GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 0, 0, 94, 15, 39, 110);
                GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 0, 0, 94, 15, 39, 130);
                GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 0, 0, 94, 15, 39, 150);
                GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 0, 0, 94, 15, 39, 170);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 159, 51, 13, 59, 90);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 64, 40, 16, 70, 110);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 128, 25, 12, 70, 130);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 143, 51, 13, 59, 170);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 175, 62, 12, 55, 150);
                switch (gameMenuIndex) {
                    case 0:
                        GameUtil.drawClippedImage(offscreenGraphics, menuImage, 63, 159, 51, 13, 59, 90);
                        break;
                    case 1:
                        GameUtil.drawClippedImage(offscreenGraphics, menuImage, 62, 65, 40, 16, 70, 110);
                        break;
                    case 2:
                        GameUtil.drawClippedImage(offscreenGraphics, menuImage, 63, 128, 25, 12, 70, 130);
                        break;
                    case 3:
                        GameUtil.drawClippedImage(offscreenGraphics, menuImage, 63, 175, 62, 12, 55, 150);
                        break;
                    case 4:
                        GameUtil.drawClippedImage(offscreenGraphics, menuImage, 63, 143, 51, 13, 59, 170);
                        break;
                    default:
                        break;
                }
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 190, 34, 14, 0, 194);
                GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 0, 18, 28, 13, 4, 194);
                if (exitConfirmTick == 1) {
                    GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 0, 103, 39, 36, 165);
                    offscreenGraphics.setColor(255, 240, 0);
                    offscreenGraphics.drawString("\u786e\u5b9a\u9000\u51fa\u6e38\u620f\u5417\uff1f", 44, 179, 0);
                    GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 190, 34, 14, screenWidth - 34, 194);
                    GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 34, 18, 27, 13, screenWidth - 34 + 2, 194);
                }
                break;
            case STATE_HELP_MENU:
                drawBlankScreen(offscreenGraphics);
                drawMenuBackdrop(offscreenGraphics);
                // Three bars at y 110, 130 and 150 for the three help entries.
                for (int i = 0; i < 3; i++) {
                    GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 0, 0, 94, 15, 39, i * 20 + 110);
                }
                GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 0, 72, 55, 14, 60, 111);
                GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 0, 90, 55, 14, 60, 131);
                GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 0, 54, 55, 14, 60, 151);
                switch (submenuIndex) {
                    case 0:
                        GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 65, 72, 55, 14, 60, 111);
                        break;
                    case 1:
                        GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 65, 90, 55, 14, 60, 131);
                        break;
                    case 2:
                        GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 65, 54, 55, 14, 60, 151);
                        break;
                    default:
                        break;
                }
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 190, 34, 14, 0, 194);
                GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 0, 18, 28, 13, 4, 194);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 190, 34, 14, 142, 194);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 159, 25, 13, 148, 194);
                break;
            case STATE_SOUND_OPTION:
                drawBlankScreen(offscreenGraphics);
                drawMenuBackdrop(offscreenGraphics);
                GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 0, 0, 94, 15, 39, 110);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 82, 55, 13, 59, 111);
                GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 0, 0, 94, 15, 39, 130);
                GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 0, 0, 94, 15, 39, 150);
                GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 0, 37, 12, 12, 80, 130);
                GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 21, 36, 12, 12, 80, 150);
                // Highlights the chosen option; apart from the key handler, nothing in this class
                // reads soundOptionIndex.
                if (soundOptionIndex == 0) {
                    GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 65, 37, 12, 12, 80, 130);
                }
                if (soundOptionIndex == 1) {
                    GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 86, 36, 12, 12, 80, 150);
                }
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 190, 34, 14, 0, 194);
                GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 0, 18, 28, 13, 4, 194);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 190, 34, 14, 142, 194);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 159, 25, 13, 148, 194);
                if (soundToggleShown) {
                    GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 0, 103, 39, 36, 165);
                    offscreenGraphics.setColor(255, 240, 0);
                    if (soundOptionIndex == 0) {
                        offscreenGraphics.drawString("\u97f3\u6548\u5df2\u5f00\uff01", 62, 179, 0);
                    }
                    if (soundOptionIndex == 1) {
                        offscreenGraphics.drawString("\u97f3\u6548\u5df2\u5173\uff01", 62, 179, 0);
                    }
                }
                break;
            case STATE_ABOUT:
                offscreenGraphics.setColor(0, 0, 0);
                offscreenGraphics.fillRect(0, 0, 176, 208);
                offscreenGraphics.setColor(255, 255, 255);
                offscreenGraphics.drawImage(copyrightImage, 0, 0, 0);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 159, 25, 13, screenWidth - 25, screenHeight - 13);
                break;
            case STATE_PLACEMENT:
                drawLowerBackground(offscreenGraphics);
                // Pieces are drawn in array order, so overlapping pieces simply overdraw each
                // other.
                for (int i = 0; i < 6; i++) {
                    drawPieceRow(offscreenGraphics, playerCells[i][0], playerCells[i][1], playerCells[i][2], playerCells[i][3]);
                }
                if (placeMode) {
                    if (playerCells[selectedCell][3] == 1) {
                        // Pulls a held piece back inside after key 0 turned it: horizontal pieces
                        // end at x 160 at most, vertical ones at y 176. Example: a length 5 piece
                        // turned horizontal at x 144 moves to x 80. The clamp changes the stored
                        // position.
                        if (playerCells[selectedCell][0] > 160 - 16 * playerCells[selectedCell][2]) {
                            playerCells[selectedCell][0] = 160 - 16 * playerCells[selectedCell][2];
                        }
                        GameUtil.drawClippedImage(offscreenGraphics, select1Image, 0, 0, 11, 22,
                                playerCells[selectedCell][0] - 2, playerCells[selectedCell][1] - 3);
                        GameUtil.drawClippedImage(offscreenGraphics, select1Image, 11, 0, 11, 22,
                                playerCells[selectedCell][0] + playerCells[selectedCell][2] * 16 - 9,
                                playerCells[selectedCell][1] - 3);
                    }
                    if (playerCells[selectedCell][3] == 0) {
                        if (playerCells[selectedCell][1] > 176 - 16 * playerCells[selectedCell][2]) {
                            playerCells[selectedCell][1] = 176 - 16 * playerCells[selectedCell][2];
                        }
                        GameUtil.drawClippedImage(offscreenGraphics, select1Image, 0, 0, 22, 11,
                                playerCells[selectedCell][0] - 3, playerCells[selectedCell][1] - 3);
                        GameUtil.drawClippedImage(offscreenGraphics, select1Image, 0, 11, 22, 11,
                                playerCells[selectedCell][0] - 3,
                                playerCells[selectedCell][1] + playerCells[selectedCell][2] * 16 - 9);
                    }
                } else {
                    // With no piece held, the blinking brackets mark the selection.
                    drawSelectCursor(offscreenGraphics);
                }
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 190, 34, 14, 0, 194);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 37, 175, 26, 14, 4, 195);
                // Shown after the first select press on a valid layout.
                if (startConfirmTick == 1) {
                    GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 0, 103, 39, 36, 165);
                    offscreenGraphics.setColor(255, 240, 0);
                    offscreenGraphics.drawString("\u786e\u5b9a\u8fdb\u5165\u6e38\u620f\u5417\uff1f", 44, 179, 0);
                }
                // With a 176-pixel canvas the held-piece hint joins two 90-pixel halves at x 28
                // and 58 into one 120-pixel dialog; the other hint is a single 103-pixel dialog at
                // x 36.
                if (hintVisible) {
                    if (placeMode) {
                        GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 0, 90, 39, (screenWidth - 120) / 2, screenHeight - 60 - 14);
                        GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 13, 0, 90, 39, screenWidth - 90 - (screenWidth - 120) / 2, screenHeight - 60 - 14);
                        GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 10, 90, 30, (screenWidth - 120) / 2, screenHeight - 60 - 14 + 30);
                        GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 13, 10, 90, 30, screenWidth - 90 - (screenWidth - 120) / 2, screenHeight - 60 - 14 + 30);
                        offscreenGraphics.drawString("\u8bf7\u4f7f\u7528\u65b9\u5411\u952e\u5c06\u7403\u7b50", (screenWidth - 120) / 2 + 6,
                                screenHeight - 60 - 14 + 6, 0);
                        offscreenGraphics.drawString("\u79fb\u52a8\u5728\u7403\u7f51\u8303\u56f4\u5185\uff0c", (screenWidth - 120) / 2 + 6,
                                screenHeight - 60 - 14 + 24, 0);
                        offscreenGraphics.drawString("\u6309\u6570\u5b57\u952e5\u653e\u7f6e\uff01", (screenWidth - 120) / 2 + 6,
                                screenHeight - 60 - 14 + 42, 0);
                        // Ends the whole case, so only one hint dialog is drawn.
                        break;
                    }
                    GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 0, 103, 39, (screenWidth - 103) / 2, screenHeight - 39 - 14);
                    offscreenGraphics.drawString("\u8bf7\u6309\u6570\u636e\u952e5\u5b89\u7f6e", (screenWidth - 103) / 2 + 8, screenHeight - 39 - 14 + 5, 0);
                    offscreenGraphics.drawString("\u7403\u7b50\uff01", (screenWidth - 103) / 2 + 8, screenHeight - 39 - 14 + 22, 0);
                }
                break;
            case STATE_AIMING:
                drawBlankScreen(offscreenGraphics);
                drawLowerBackground(offscreenGraphics);
                for (int i = 0; i < 6; i++) {
                    // Only hit segments of the opponent's pieces are shown; the pieces themselves
                    // stay hidden.
                    for (int j = 0; j < enemyCells[i][2]; j++) {
                        if (enemyHitMarks[i][j] == 1) {
                            GameUtil.drawClippedImage(offscreenGraphics, frameImage, 0, 0, 16, 16,
                                    enemyCells[i][0] + 16 * j * enemyCells[i][3],
                                    enemyCells[i][1] + (1 - enemyCells[i][3]) * 16 * j);
                        }
                    }
                }
                // A locked cursor stays small; otherwise it blinks between the two sizes like the
                // placement brackets.
                if (cursorLocked) {
                    GameUtil.drawClippedImage(offscreenGraphics, select1Image, 0, 0, 22, 22, cursorX - 3, cursorY - 3);
                } else {
                    switch (cursorAnimPhase) {
                        case 2:
                            cursorAnimPhase = 0;
                        case 0:
                            GameUtil.drawClippedImage(offscreenGraphics, select1Image, 0, 0, 22, 22, cursorX - 3, cursorY - 3);
                            break;
                        case 1:
                            GameUtil.drawClippedImage(offscreenGraphics, select2Image, 0, 0, 30, 30, cursorX - 7, cursorY - 7);
                            break;
                        default:
                            break;
                    }
                    cursorAnimTick++;
                    if (cursorAnimTick > 5) {
                        cursorAnimPhase++;
                        cursorAnimTick = 0;
                    }
                }
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 190, 34, 14, 0, 194);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 37, 175, 26, 14, 4, 195);
                break;
            case STATE_GOAL_ANIM:
                drawMenuBackdrop(offscreenGraphics);
                drawGoalLights(offscreenGraphics);
                // The two halves of the banner slide in from opposite sides, hold joined for steps
                // 6 and 7, then slide apart, three frames per step.
                if (goalState == 1) {
                    switch (goalBannerStep) {
                        case 0:
                            GameUtil.drawClippedImage(offscreenGraphics, goalImage, 0, 0, 151, 20, -150, 90);
                            GameUtil.drawClippedImage(offscreenGraphics, goalImage, 0, 19, 151, 19, 176, 110);
                            break;
                        case 1:
                            GameUtil.drawClippedImage(offscreenGraphics, goalImage, 0, 0, 151, 20, -70, 90);
                            GameUtil.drawClippedImage(offscreenGraphics, goalImage, 0, 19, 151, 19, 100, 110);
                            break;
                        case 2:
                            GameUtil.drawClippedImage(offscreenGraphics, goalImage, 0, 0, 151, 20, -20, 90);
                            GameUtil.drawClippedImage(offscreenGraphics, goalImage, 0, 19, 151, 19, 44, 110);
                            break;
                        case 3:
                            GameUtil.drawClippedImage(offscreenGraphics, goalImage, 0, 0, 151, 20, -10, 90);
                            GameUtil.drawClippedImage(offscreenGraphics, goalImage, 0, 19, 151, 19, 34, 110);
                            break;
                        case 4:
                            GameUtil.drawClippedImage(offscreenGraphics, goalImage, 0, 0, 151, 20, 0, 90);
                            GameUtil.drawClippedImage(offscreenGraphics, goalImage, 0, 19, 151, 19, 24, 110);
                            break;
                        case 5:
                            GameUtil.drawClippedImage(offscreenGraphics, goalImage, 0, 0, 151, 20, 12, 90);
                            GameUtil.drawClippedImage(offscreenGraphics, goalImage, 0, 19, 151, 19, 12, 110);
                            break;
                        case 6:
                        case 7:
                            // Steps 6 and 7 draw the joined banner from the lower part of
                            // goalImage.
                            GameUtil.drawClippedImage(offscreenGraphics, goalImage, 0, 39, 151, 39, 12, 90);
                            break;
                        case 8:
                            GameUtil.drawClippedImage(offscreenGraphics, goalImage, 0, 0, 151, 20, 12, 90);
                            GameUtil.drawClippedImage(offscreenGraphics, goalImage, 0, 19, 151, 19, 12, 110);
                            break;
                        case 9:
                            GameUtil.drawClippedImage(offscreenGraphics, goalImage, 0, 0, 151, 20, 24, 90);
                            GameUtil.drawClippedImage(offscreenGraphics, goalImage, 0, 19, 151, 19, 0, 110);
                            break;
                        case 10:
                            GameUtil.drawClippedImage(offscreenGraphics, goalImage, 0, 0, 151, 20, 34, 90);
                            GameUtil.drawClippedImage(offscreenGraphics, goalImage, 0, 19, 151, 19, -10, 110);
                            break;
                        case 11:
                            GameUtil.drawClippedImage(offscreenGraphics, goalImage, 0, 0, 151, 20, 44, 90);
                            GameUtil.drawClippedImage(offscreenGraphics, goalImage, 0, 19, 151, 19, -20, 110);
                            break;
                        case 12:
                            GameUtil.drawClippedImage(offscreenGraphics, goalImage, 0, 0, 151, 20, 100, 90);
                            GameUtil.drawClippedImage(offscreenGraphics, goalImage, 0, 19, 151, 19, -70, 110);
                            break;
                        default:
                            break;
                    }
                    // At step 14 the banner is done: goalState 2 stops drawing it, and screenTimer
                    // 50 ends the screen on the next frame.
                    spinTick++;
                    if (spinTick > 2) {
                        spinTick = 0;
                        goalBannerStep++;
                        if (goalBannerStep == 14) {
                            goalState = 2;
                            goalBannerStep = 0;
                            screenTimer = 50;
                        }
                    }
                }
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 190, 34, 14, 0, 194);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 37, 175, 26, 14, 4, 195);
                break;
            case STATE_ENEMY_KICK:
                drawBlankScreen(offscreenGraphics);
                drawUpperBackground(offscreenGraphics);
                // Seven 32-pixel crowd tiles from x 0 to 192 cover the full width.
                for (int i = 0; i <= 6; i++) {
                    GameUtil.drawClippedImage(offscreenGraphics, peopleImage, 0, 0, 32, 20, i * 32, 0);
                }
                drawGoalMouth(offscreenGraphics);
                drawEnemyKick(offscreenGraphics);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 190, 34, 14, 0, 194);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 37, 175, 26, 14, 4, 195);
                break;
            case STATE_PLAYER_KICK:
                drawBlankScreen(offscreenGraphics);
                drawUpperBackground(offscreenGraphics);
                for (int i = 0; i <= 6; i++) {
                    GameUtil.drawClippedImage(offscreenGraphics, peopleImage, 0, 0, 32, 20, i * 32, 0);
                }
                drawGoalMouth(offscreenGraphics);
                drawXiaobeiAnim(offscreenGraphics);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 190, 34, 14, 0, 194);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 37, 175, 26, 14, 4, 195);
                break;
            case STATE_SHOT_HIT:
                drawBlankScreen(offscreenGraphics);
                drawLowerBackground(offscreenGraphics);
                if (goalShotResult) {
                    for (int i = 0; i < 6; i++) {
                        for (int j = 0; j < enemyCells[i][2]; j++) {
                            // Every earlier hit is drawn except the target cell, which
                            // drawShootSequence marks only when the flight ends; the opponent
                            // branch below does the same with pickedX and pickedY.
                            if (enemyHitMarks[i][j] == 1 && (enemyCells[i][0] + 16 * j * enemyCells[i][3] != cursorX
                                    || enemyCells[i][1] + (1 - enemyCells[i][3]) * 16 * j != cursorY)) {
                                GameUtil.drawClippedImage(offscreenGraphics, frameImage, 0, 0, 16, 16,
                                        enemyCells[i][0] + 16 * j * enemyCells[i][3],
                                        enemyCells[i][1] + (1 - enemyCells[i][3]) * 16 * j);
                            }
                        }
                    }
                    drawShootSequence(offscreenGraphics, cursorX, cursorY);
                }
                if (enemyHit) {
                    for (int i = 0; i < 6; i++) {
                        for (int j = 0; j < playerCells[i][2]; j++) {
                            if (playerHitMarks[i][j] == 1 && (playerCells[i][0] + 16 * j * playerCells[i][3] != pickedX
                                    || playerCells[i][1] + (1 - playerCells[i][3]) * 16 * j != pickedY)) {
                                GameUtil.drawClippedImage(offscreenGraphics, frameImage, 0, 0, 16, 16,
                                        playerCells[i][0] + 16 * j * playerCells[i][3],
                                        playerCells[i][1] + (1 - playerCells[i][3]) * 16 * j);
                            }
                        }
                    }
                    drawShootSequence(offscreenGraphics, pickedX, pickedY);
                }
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 190, 34, 14, 0, 194);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 37, 175, 26, 14, 4, 195);
                break;
            case STATE_SHOT_MISS:
                drawBlankScreen(offscreenGraphics);
                drawLowerBackground(offscreenGraphics);
                if (missedShotResult) {
                    for (int i = 0; i < 6; i++) {
                        for (int j = 0; j < enemyCells[i][2]; j++) {
                            if (enemyHitMarks[i][j] == 1) {
                                GameUtil.drawClippedImage(offscreenGraphics, frameImage, 0, 0, 16, 16,
                                        enemyCells[i][0] + 16 * j * enemyCells[i][3],
                                        enemyCells[i][1] + (1 - enemyCells[i][3]) * 16 * j);
                            }
                        }
                    }
                    drawMissSequence(offscreenGraphics, cursorX, cursorY);
                }
                if (enemyMissed) {
                    for (int i = 0; i < 6; i++) {
                        for (int j = 0; j < playerCells[i][2]; j++) {
                            if (playerHitMarks[i][j] == 1) {
                                GameUtil.drawClippedImage(offscreenGraphics, frameImage, 0, 0, 16, 16,
                                        playerCells[i][0] + 16 * j * playerCells[i][3],
                                        playerCells[i][1] + (1 - playerCells[i][3]) * 16 * j);
                            }
                        }
                    }
                    drawMissSequence(offscreenGraphics, pickedX, pickedY);
                }
                // Backdrop sliding across the screen while the turn changes sides
                if (celebrateShow) {
                    // The curtain enters in 20-pixel steps from x -156 to -36 over steps 0 to 6,
                    // covers the screen for steps 7 to 15, and leaves in 20-pixel steps from x 20
                    // to 160 over steps 16 to 23, with the board background behind it from step
                    // 11. Each half is mirrored 88 pixels right of the other.
                    switch (curtainFrame) {
                        case 0:
                            offscreenGraphics.drawImage(menuBg11Image, -156, 0, 0);
                            offscreenGraphics.drawImage(menuBg1UpImage, -156, 16, 0);
                            GameUtil.drawTransformedImage(offscreenGraphics, menuBg1UpImage, GameUtil.TRANS_MIRROR, -68, 16);
                            for (int i = 0; i < 6; i++) {
                                offscreenGraphics.drawImage(menuBg1DownImage, -156, 112 + i * 16, 0);
                                GameUtil.drawTransformedImage(offscreenGraphics, menuBg1DownImage, GameUtil.TRANS_MIRROR, -68, 112 + i * 16);
                            }
                            break;
                        case 1:
                            offscreenGraphics.drawImage(menuBg11Image, -136, 0, 0);
                            offscreenGraphics.drawImage(menuBg1UpImage, -136, 16, 0);
                            GameUtil.drawTransformedImage(offscreenGraphics, menuBg1UpImage, GameUtil.TRANS_MIRROR, -48, 16);
                            for (int i = 0; i < 6; i++) {
                                offscreenGraphics.drawImage(menuBg1DownImage, -136, 112 + i * 16, 0);
                                GameUtil.drawTransformedImage(offscreenGraphics, menuBg1DownImage, GameUtil.TRANS_MIRROR, -48, 112 + i * 16);
                            }
                            break;
                        case 2:
                            offscreenGraphics.drawImage(menuBg11Image, -116, 0, 0);
                            offscreenGraphics.drawImage(menuBg1UpImage, -116, 16, 0);
                            GameUtil.drawTransformedImage(offscreenGraphics, menuBg1UpImage, GameUtil.TRANS_MIRROR, -28, 16);
                            for (int i = 0; i < 6; i++) {
                                offscreenGraphics.drawImage(menuBg1DownImage, -116, 112 + i * 16, 0);
                                GameUtil.drawTransformedImage(offscreenGraphics, menuBg1DownImage, GameUtil.TRANS_MIRROR, -28, 112 + i * 16);
                            }
                            break;
                        case 3:
                            offscreenGraphics.drawImage(menuBg11Image, -96, 0, 0);
                            offscreenGraphics.drawImage(menuBg1UpImage, -96, 16, 0);
                            GameUtil.drawTransformedImage(offscreenGraphics, menuBg1UpImage, GameUtil.TRANS_MIRROR, -8, 16);
                            for (int i = 0; i < 6; i++) {
                                offscreenGraphics.drawImage(menuBg1DownImage, -96, 112 + i * 16, 0);
                                GameUtil.drawTransformedImage(offscreenGraphics, menuBg1DownImage, GameUtil.TRANS_MIRROR, -8, 112 + i * 16);
                            }
                            break;
                        case 4:
                            offscreenGraphics.drawImage(menuBg11Image, -76, 0, 0);
                            offscreenGraphics.drawImage(menuBg1UpImage, -76, 16, 0);
                            GameUtil.drawTransformedImage(offscreenGraphics, menuBg1UpImage, GameUtil.TRANS_MIRROR, 12, 16);
                            for (int i = 0; i < 6; i++) {
                                offscreenGraphics.drawImage(menuBg1DownImage, -76, 112 + i * 16, 0);
                                GameUtil.drawTransformedImage(offscreenGraphics, menuBg1DownImage, GameUtil.TRANS_MIRROR, 12, 112 + i * 16);
                            }
                            break;
                        case 5:
                            offscreenGraphics.drawImage(menuBg11Image, -56, 0, 0);
                            offscreenGraphics.drawImage(menuBg1UpImage, -56, 16, 0);
                            GameUtil.drawTransformedImage(offscreenGraphics, menuBg1UpImage, GameUtil.TRANS_MIRROR, 32, 16);
                            for (int i = 0; i < 6; i++) {
                                offscreenGraphics.drawImage(menuBg1DownImage, -56, 112 + i * 16, 0);
                                GameUtil.drawTransformedImage(offscreenGraphics, menuBg1DownImage, GameUtil.TRANS_MIRROR, 32, 112 + i * 16);
                            }
                            break;
                        case 6:
                            offscreenGraphics.drawImage(menuBg11Image, -36, 0, 0);
                            offscreenGraphics.drawImage(menuBg1UpImage, -36, 16, 0);
                            GameUtil.drawTransformedImage(offscreenGraphics, menuBg1UpImage, GameUtil.TRANS_MIRROR, 52, 16);
                            for (int i = 0; i < 6; i++) {
                                offscreenGraphics.drawImage(menuBg1DownImage, -36, 112 + i * 16, 0);
                                GameUtil.drawTransformedImage(offscreenGraphics, menuBg1DownImage, GameUtil.TRANS_MIRROR, 52, 112 + i * 16);
                            }
                            break;
                        case 7:
                            drawMenuBackdrop(offscreenGraphics);
                            break;
                        case 8:
                            drawMenuBackdrop(offscreenGraphics);
                            break;
                        case 9:
                            drawMenuBackdrop(offscreenGraphics);
                            break;
                        case 10:
                            drawMenuBackdrop(offscreenGraphics);
                            break;
                        case 11:
                            drawLowerBackground(offscreenGraphics);
                            drawMenuBackdrop(offscreenGraphics);
                            break;
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                            drawLowerBackground(offscreenGraphics);
                            drawMenuBackdrop(offscreenGraphics);
                            break;
                        case 16:
                            drawLowerBackground(offscreenGraphics);
                            offscreenGraphics.drawImage(menuBg11Image, 20, 0, 0);
                            offscreenGraphics.drawImage(menuBg1UpImage, 20, 16, 0);
                            GameUtil.drawTransformedImage(offscreenGraphics, menuBg1UpImage, GameUtil.TRANS_MIRROR, 108, 16);
                            GameUtil.drawTransformedImage(offscreenGraphics, menuBg1UpImage, GameUtil.TRANS_MIRROR, 52, 16);
                            for (int i = 0; i < 6; i++) {
                                offscreenGraphics.drawImage(menuBg1DownImage, 20, 112 + i * 16, 0);
                                GameUtil.drawTransformedImage(offscreenGraphics, menuBg1DownImage, GameUtil.TRANS_MIRROR, 108, 112 + i * 16);
                            }
                            break;
                        case 17:
                            drawLowerBackground(offscreenGraphics);
                            offscreenGraphics.drawImage(menuBg11Image, 40, 0, 0);
                            offscreenGraphics.drawImage(menuBg1UpImage, 40, 16, 0);
                            GameUtil.drawTransformedImage(offscreenGraphics, menuBg1UpImage, GameUtil.TRANS_MIRROR, 128, 16);
                            for (int i = 0; i < 6; i++) {
                                offscreenGraphics.drawImage(menuBg1DownImage, 40, 112 + i * 16, 0);
                                GameUtil.drawTransformedImage(offscreenGraphics, menuBg1DownImage, GameUtil.TRANS_MIRROR, 128, 112 + i * 16);
                            }
                            break;
                        case 18:
                            drawLowerBackground(offscreenGraphics);
                            offscreenGraphics.drawImage(menuBg11Image, 60, 0, 0);
                            offscreenGraphics.drawImage(menuBg1UpImage, 60, 16, 0);
                            GameUtil.drawTransformedImage(offscreenGraphics, menuBg1UpImage, GameUtil.TRANS_MIRROR, 148, 16);
                            for (int i = 0; i < 6; i++) {
                                offscreenGraphics.drawImage(menuBg1DownImage, 60, 112 + i * 16, 0);
                                GameUtil.drawTransformedImage(offscreenGraphics, menuBg1DownImage, GameUtil.TRANS_MIRROR, 148, 112 + i * 16);
                            }
                            break;
                        case 19:
                            drawLowerBackground(offscreenGraphics);
                            offscreenGraphics.drawImage(menuBg11Image, 80, 0, 0);
                            offscreenGraphics.drawImage(menuBg1UpImage, 80, 16, 0);
                            GameUtil.drawTransformedImage(offscreenGraphics, menuBg1UpImage, GameUtil.TRANS_MIRROR, 168, 16);
                            for (int i = 0; i < 6; i++) {
                                offscreenGraphics.drawImage(menuBg1DownImage, 80, 112 + i * 16, 0);
                                GameUtil.drawTransformedImage(offscreenGraphics, menuBg1DownImage, GameUtil.TRANS_MIRROR, 168, 112 + i * 16);
                            }
                            break;
                        case 20:
                            drawLowerBackground(offscreenGraphics);
                            offscreenGraphics.drawImage(menuBg11Image, 100, 0, 0);
                            offscreenGraphics.drawImage(menuBg1UpImage, 100, 16, 0);
                            GameUtil.drawTransformedImage(offscreenGraphics, menuBg1UpImage, GameUtil.TRANS_MIRROR, 188, 16);
                            for (int i = 0; i < 6; i++) {
                                offscreenGraphics.drawImage(menuBg1DownImage, 100, 112 + i * 16, 0);
                                GameUtil.drawTransformedImage(offscreenGraphics, menuBg1DownImage, GameUtil.TRANS_MIRROR, 188, 112 + i * 16);
                            }
                            break;
                        case 21:
                            drawLowerBackground(offscreenGraphics);
                            offscreenGraphics.drawImage(menuBg11Image, 120, 0, 0);
                            offscreenGraphics.drawImage(menuBg1UpImage, 120, 16, 0);
                            GameUtil.drawTransformedImage(offscreenGraphics, menuBg1UpImage, GameUtil.TRANS_MIRROR, 208, 16);
                            for (int i = 0; i < 6; i++) {
                                offscreenGraphics.drawImage(menuBg1DownImage, 120, 112 + i * 16, 0);
                                GameUtil.drawTransformedImage(offscreenGraphics, menuBg1DownImage, GameUtil.TRANS_MIRROR, 208, 112 + i * 16);
                            }
                            break;
                        case 22:
                            drawLowerBackground(offscreenGraphics);
                            offscreenGraphics.drawImage(menuBg11Image, 140, 0, 0);
                            offscreenGraphics.drawImage(menuBg1UpImage, 140, 16, 0);
                            GameUtil.drawTransformedImage(offscreenGraphics, menuBg1UpImage, GameUtil.TRANS_MIRROR, 228, 16);
                            for (int i = 0; i < 6; i++) {
                                offscreenGraphics.drawImage(menuBg1DownImage, 140, 112 + i * 16, 0);
                                GameUtil.drawTransformedImage(offscreenGraphics, menuBg1DownImage, GameUtil.TRANS_MIRROR, 228, 112 + i * 16);
                            }
                            break;
                        case 23:
                            drawLowerBackground(offscreenGraphics);
                            offscreenGraphics.drawImage(menuBg11Image, 160, 0, 0);
                            offscreenGraphics.drawImage(menuBg1UpImage, 160, 16, 0);
                            GameUtil.drawTransformedImage(offscreenGraphics, menuBg1UpImage, GameUtil.TRANS_MIRROR, 248, 16);
                            for (int i = 0; i < 6; i++) {
                                offscreenGraphics.drawImage(menuBg1DownImage, 160, 112 + i * 16, 0);
                                GameUtil.drawTransformedImage(offscreenGraphics, menuBg1DownImage, GameUtil.TRANS_MIRROR, 248, 112 + i * 16);
                            }
                            break;
                        default:
                            break;
                    }
                    // Three frames per step, so 24 steps take 72 frames; at the end screenTimer
                    // 130 lets runFrame hand the turn back on the next frame.
                    curtainTick++;
                    if (curtainTick > 2) {
                        curtainTick = 0;
                        curtainFrame++;
                        if (curtainFrame == 24) {
                            celebrateShow = false;
                            screenTimer = 130;
                            curtainFrame = 0;
                        }
                    }
                }
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 190, 34, 14, 0, 194);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 37, 175, 26, 14, 4, 195);
                break;
            case STATE_RESULT:
                drawBlankScreen(offscreenGraphics);
                // The victory image for a player win, the fail image for an opponent win.
                if (goalShotResult) {
                    offscreenGraphics.drawImage(victoryImage, 0, 0, 0);
                }
                if (enemyHit) {
                    offscreenGraphics.drawImage(failImage, 0, 0, 0);
                }
                break;
            case STATE_STORY_A:
                drawBlankScreen(offscreenGraphics);
                offscreenGraphics.setColor(0, 0, 0);
                offscreenGraphics.fillRect(0, 0, 176, 208);
                offscreenGraphics.setColor(255, 255, 255);
                // The help pages share one frame: seven 27-pixel dialog rows plus a last row at y
                // 176, then edges and corners cut from the top and bottom of dialogImage.
                for (int i = 0; i < 7; i++) {
                    GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 7, 78, 27, 0, 2 + i * 27);
                    GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 4, 7, 100, 27, 77, 2 + i * 27);
                }
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 7, 78, 27, 0, 176);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 4, 7, 100, 27, 77, 176);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 0, 91, 6, 3, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 0, 91, 6, 82, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 32, 91, 6, 3, 201);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 32, 91, 6, 82, 201);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 0, 5, 6, 0, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 97, 0, 6, 6, 170, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 32, 5, 6, 0, 201);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 97, 32, 6, 6, 170, 201);
                GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 0, 72, 55, 14, 60, 10);
                offscreenGraphics.drawString("\u5c0f\u8d1d\u4ece\u5c0f\u5c31\u559c\u6b22\u8db3\u7403", 42, 40, 0);
                offscreenGraphics.drawString("\uff0c\u5728\u4ed6\u5e74\u8f7b\u7684\u65f6\u5019\uff0c\u5c31\u7ecf", 22, 60, 0);
                offscreenGraphics.drawString("\u5e38\u5728\u7403\u95e8\u4e0a\u6302\u4e0a\u5404\u79cd\u7403\u7b50,", 22, 80, 0);
                offscreenGraphics.drawString("\u7528\u5c04\u7403\u7b50\u7684\u65b9\u6cd5\u6765\u8ffd\u6c42\u51c6", 22, 100, 0);
                offscreenGraphics.drawString("\u786e\u7684\u811a\u6cd5\u3002\u6211\u4eec\u73b0\u5728\u5c31\u6765", 22, 120, 0);
                offscreenGraphics.drawString("\u8ffd\u5bfb\u7740\u4ed6\u7684\u9053\u8def\uff0c\u770b\u770b\u4ed6", 22, 140, 0);
                offscreenGraphics.drawString("\u548c\u4ed6\u7684\u961f\u5458\u4eec\u662f\u5982\u4f55\u8fdb\u884c", 22, 160, 0);
                GameUtil.drawClippedImage(offscreenGraphics, arrowImage, 0, 0, 9, 6, 83, 192);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 159, 25, 13, 148, 192);
                break;
            case STATE_RULES_A:
                drawBlankScreen(offscreenGraphics);
                offscreenGraphics.setColor(0, 0, 0);
                offscreenGraphics.fillRect(0, 0, 176, 208);
                offscreenGraphics.setColor(255, 255, 255);
                for (int i = 0; i < 7; i++) {
                    GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 7, 78, 27, 0, 2 + i * 27);
                    GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 4, 7, 100, 27, 77, 2 + i * 27);
                }
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 7, 78, 27, 0, 176);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 4, 7, 100, 27, 77, 176);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 0, 91, 6, 3, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 0, 91, 6, 82, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 32, 91, 6, 3, 201);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 32, 91, 6, 82, 201);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 0, 5, 6, 0, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 97, 0, 6, 6, 170, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 32, 5, 6, 0, 201);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 97, 32, 6, 6, 170, 201);
                GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 0, 90, 55, 14, 60, 10);
                offscreenGraphics.drawString("\u5728\u6e38\u620f\u4e2d\uff0c\u6211\u65b9\u548c\u5bf9", 42, 40, 0);
                offscreenGraphics.drawString("\u65b9\u5404\u6709\u4e94\u8fde\u7eed\u7403\u7b501\u4e2a\uff0c", 22, 60, 0);
                offscreenGraphics.drawString("\u56db\u8fde\u7eed\u7403\u7b502\u4e2a\uff0c\u4e09\u8fde\u7eed", 22, 80, 0);
                offscreenGraphics.drawString("\u7403\u7b502\u4e2a\uff0c\u4e24\u8fde\u7eed\u7403\u7b501\u4e2a", 22, 100, 0);
                offscreenGraphics.drawString("\u3002\u6211\u65b9\u7684\u7403\u7b50\u6302\u5165\u7403\u95e8\u8ba9", 22, 120, 0);
                offscreenGraphics.drawString("\u5bf9\u65b9\u8e22\uff0c\u800c\u5bf9\u65b9\u7684\u7403\u7b50\u6302", 22, 140, 0);
                offscreenGraphics.drawString("\u5165\u7403\u95e8\u662f\u7ed9\u6211\u65b9\u8e22\u7684\uff0c\u4e00", 22, 160, 0);
                GameUtil.drawClippedImage(offscreenGraphics, arrowImage, 0, 0, 9, 6, 83, 192);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 159, 25, 13, 148, 192);
                break;
            case STATE_RULES_B:
                drawBlankScreen(offscreenGraphics);
                offscreenGraphics.setColor(0, 0, 0);
                offscreenGraphics.fillRect(0, 0, 176, 208);
                offscreenGraphics.setColor(255, 255, 255);
                for (int i = 0; i < 7; i++) {
                    GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 7, 78, 27, 0, 2 + i * 27);
                    GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 4, 7, 100, 27, 77, 2 + i * 27);
                }
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 7, 78, 27, 0, 176);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 4, 7, 100, 27, 77, 176);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 0, 91, 6, 3, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 0, 91, 6, 82, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 32, 91, 6, 3, 201);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 32, 91, 6, 82, 201);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 0, 5, 6, 0, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 97, 0, 6, 6, 170, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 32, 5, 6, 0, 201);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 97, 32, 6, 6, 170, 201);
                GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 0, 90, 55, 14, 60, 10);
                GameUtil.drawClippedImage(offscreenGraphics, arrowImage, 9, 0, 9, 6, 83, 30);
                offscreenGraphics.drawString("\u4e2a\u7403\u7b50\u5360\u7403\u95e8\u4e00\u4e2a\u683c\u5b50\u3002", 22, 40, 0);
                offscreenGraphics.drawString("\u9996\u5148\u8fdb\u5165\u6211\u65b9\u7684\u7403\u7b50", 42, 60, 0);
                offscreenGraphics.drawString("\u8bbe\u7f6e\u753b\u9762\u3002\u5c06\u6211\u65b9\u7684\u7403\u7b50", 22, 80, 0);
                offscreenGraphics.drawString("\u6216\u6a2a\u6216\u7ad6\u7684\u6392\u653e\u597d\uff0c\u4f46\u662f", 22, 100, 0);
                offscreenGraphics.drawString("\u4e0d\u80fd\u5f7c\u6b64\u91cd\u53e0\u3002\u6446\u653e\u597d\u4e4b", 22, 120, 0);
                offscreenGraphics.drawString("\u540e\u6309\u786e\u5b9a\u952e\uff0c\u786e\u8ba4\u6211\u65b9\u7684", 22, 140, 0);
                offscreenGraphics.drawString("\u7403\u7b50\u6446\u653e\u4f4d\u7f6e\uff0c\u6b63\u5f0f\u8fdb\u5165", 22, 160, 0);
                GameUtil.drawClippedImage(offscreenGraphics, arrowImage, 0, 0, 9, 6, 83, 192);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 159, 25, 13, 148, 192);
                break;
            case STATE_RULES_C:
                drawBlankScreen(offscreenGraphics);
                offscreenGraphics.setColor(0, 0, 0);
                offscreenGraphics.fillRect(0, 0, 176, 208);
                offscreenGraphics.setColor(255, 255, 255);
                for (int i = 0; i < 7; i++) {
                    GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 7, 78, 27, 0, 2 + i * 27);
                    GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 4, 7, 100, 27, 77, 2 + i * 27);
                }
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 7, 78, 27, 0, 176);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 4, 7, 100, 27, 77, 176);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 0, 91, 6, 3, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 0, 91, 6, 82, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 32, 91, 6, 3, 201);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 32, 91, 6, 82, 201);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 0, 5, 6, 0, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 97, 0, 6, 6, 170, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 32, 5, 6, 0, 201);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 97, 32, 6, 6, 170, 201);
                GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 0, 90, 55, 14, 60, 10);
                GameUtil.drawClippedImage(offscreenGraphics, arrowImage, 9, 0, 9, 6, 83, 30);
                offscreenGraphics.drawString("\u6bd4\u8d5b\u753b\u9762\u3002", 22, 40, 0);
                offscreenGraphics.drawString("\u6211\u65b9\u5148\u8fdb\u884c\u8e22\u7403\uff0c\u7528", 42, 60, 0);
                offscreenGraphics.drawString("\u5149\u6807\u6846\u5728\u5bf9\u65b9\u7684\u7403\u95e8\u683c\u5185", 22, 80, 0);
                offscreenGraphics.drawString("\u9009\u5b9a\u4efb\u610f\u4e00\u683c\u7136\u540e\u6309\u786e\u5b9a", 22, 100, 0);
                offscreenGraphics.drawString("\u952e\u6216\u80055\u53f7\u952e\u786e\u8ba4\uff0c\u5219\u8868", 22, 120, 0);
                offscreenGraphics.drawString("\u73b0\u4e00\u6bb5\u7403\u5458\u642d\u6210\u4eba\u5899\uff0c\u7136", 22, 140, 0);
                offscreenGraphics.drawString("\u540e\u6211\u65b9\u5f00\u59cb\u8d77\u811a\u5c04\u95e8\u7684\u52a8", 22, 160, 0);
                GameUtil.drawClippedImage(offscreenGraphics, arrowImage, 9, 0, 9, 6, 83, 192);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 159, 25, 13, 148, 192);
                break;
            case STATE_CONTROLS:
                drawBlankScreen(offscreenGraphics);
                offscreenGraphics.setColor(0, 0, 0);
                offscreenGraphics.fillRect(0, 0, 176, 208);
                offscreenGraphics.setColor(255, 255, 255);
                for (int i = 0; i < 7; i++) {
                    GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 7, 78, 27, 0, 2 + i * 27);
                    GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 4, 7, 100, 27, 77, 2 + i * 27);
                }
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 7, 78, 27, 0, 176);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 4, 7, 100, 27, 77, 176);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 0, 91, 6, 3, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 0, 91, 6, 82, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 32, 91, 6, 3, 201);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 32, 91, 6, 82, 201);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 0, 5, 6, 0, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 97, 0, 6, 6, 170, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 32, 5, 6, 0, 201);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 97, 32, 6, 6, 170, 201);
                GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 0, 54, 55, 14, 60, 10);
                offscreenGraphics.drawString("\u6570\u5b57\u952e2468/\u65b9\u5411\u952e\uff1a", 15, 40, 0);
                offscreenGraphics.drawString("\u4e0a\u4e0b\u5de6\u53f3\u79fb\u52a8\u5149\u6807", 15, 60, 0);
                offscreenGraphics.drawString("5\u53f7\u952e\uff1a\u9009\u5b9a/\u53d6\u6d88\u9009\u5b9a\u7403\u7b50", 15, 80, 0);
                offscreenGraphics.drawString("0\u53f7\u952e\uff1a\u9009\u5b9a\u7403\u7b50\u7684\u65b9\u5411\u53d8\u5316", 15, 100, 0);
                offscreenGraphics.drawString("\u5de6\u8f6f\u952e\uff1a\u786e\u5b9a/\u8c03\u51fa\u6e38\u620f\u83dc\u5355", 15, 120, 0);
                offscreenGraphics.drawString("\u53f3\u8f6f\u952e\uff1a\u53d6\u6d88/\u8fd4\u56de", 15, 140, 0);
                offscreenGraphics.drawString("\u786e\u5b9a\u952e\uff1a\u786e\u5b9a", 15, 160, 0);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 159, 25, 13, 148, 192);
                break;
            case STATE_STORY_B:
                drawBlankScreen(offscreenGraphics);
                offscreenGraphics.setColor(0, 0, 0);
                offscreenGraphics.fillRect(0, 0, 176, 208);
                offscreenGraphics.setColor(255, 255, 255);
                for (int i = 0; i < 7; i++) {
                    GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 7, 78, 27, 0, 2 + i * 27);
                    GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 4, 7, 100, 27, 77, 2 + i * 27);
                }
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 7, 78, 27, 0, 176);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 4, 7, 100, 27, 77, 176);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 0, 91, 6, 3, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 0, 91, 6, 82, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 32, 91, 6, 3, 201);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 32, 91, 6, 82, 201);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 0, 5, 6, 0, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 97, 0, 6, 6, 170, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 32, 5, 6, 0, 201);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 97, 32, 6, 6, 170, 201);
                GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 0, 72, 55, 14, 60, 10);
                GameUtil.drawClippedImage(offscreenGraphics, arrowImage, 9, 0, 9, 6, 83, 30);
                offscreenGraphics.drawString("\u8fd9\u6837\u523b\u82e6\u7684\u8bad\u7ec3\u7684\u3002", 22, 40, 0);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 159, 25, 13, 148, 192);
                break;
            case STATE_RULES_D:
                drawBlankScreen(offscreenGraphics);
                offscreenGraphics.setColor(0, 0, 0);
                offscreenGraphics.fillRect(0, 0, 176, 208);
                offscreenGraphics.setColor(255, 255, 255);
                for (int i = 0; i < 7; i++) {
                    GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 7, 78, 27, 0, 2 + i * 27);
                    GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 4, 7, 100, 27, 77, 2 + i * 27);
                }
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 7, 78, 27, 0, 176);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 4, 7, 100, 27, 77, 176);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 0, 91, 6, 3, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 0, 91, 6, 82, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 32, 91, 6, 3, 201);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 32, 91, 6, 82, 201);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 0, 5, 6, 0, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 97, 0, 6, 6, 170, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 32, 5, 6, 0, 201);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 97, 32, 6, 6, 170, 201);
                GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 0, 90, 55, 14, 60, 10);
                GameUtil.drawClippedImage(offscreenGraphics, arrowImage, 9, 0, 9, 6, 83, 30);
                offscreenGraphics.drawString("\u753b\uff0c\u5f53\u7403\u98de\u8d8a\u4eba\u5899\u4e4b\u540e\uff0c", 22, 40, 0);
                offscreenGraphics.drawString("\u5207\u6362\u753b\u9762\u5230\u7403\u95e8\u524d\uff0c\u968f\u7740", 22, 60, 0);
                offscreenGraphics.drawString("\u7403\u8fdb\u5165\u753b\u9762\uff0c\u5c04\u5165\u95e8\u5185\uff0c", 22, 80, 0);
                offscreenGraphics.drawString("\u5982\u679c\u7403\u547d\u4e2d\u5bf9\u65b9\u7403\u7b50\uff0c\u5219", 22, 100, 0);
                offscreenGraphics.drawString("\u6211\u65b9\u53ef\u4ee5\u7ee7\u7eed\u79fb\u52a8\u5149\u6807\u5728", 22, 120, 0);
                offscreenGraphics.drawString("\u5bf9\u65b9\u7403\u95e8\u5185\u9009\u62e9\u4e00\u4e2a\u683c\u5b50", 22, 140, 0);
                offscreenGraphics.drawString("\u4f5c\u4e3a\u8e22\u7403\u7684\u76ee\u6807\uff0c\u4f46\u662f\u5982", 22, 160, 0);
                GameUtil.drawClippedImage(offscreenGraphics, arrowImage, 0, 0, 9, 6, 83, 192);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 159, 25, 13, 148, 192);
                break;
            case STATE_RULES_E:
                drawBlankScreen(offscreenGraphics);
                offscreenGraphics.setColor(0, 0, 0);
                offscreenGraphics.fillRect(0, 0, 176, 208);
                offscreenGraphics.setColor(255, 255, 255);
                for (int i = 0; i < 7; i++) {
                    GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 7, 78, 27, 0, 2 + i * 27);
                    GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 4, 7, 100, 27, 77, 2 + i * 27);
                }
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 7, 78, 27, 0, 176);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 4, 7, 100, 27, 77, 176);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 0, 91, 6, 3, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 0, 91, 6, 82, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 32, 91, 6, 3, 201);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 32, 91, 6, 82, 201);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 0, 5, 6, 0, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 97, 0, 6, 6, 170, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 32, 5, 6, 0, 201);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 97, 32, 6, 6, 170, 201);
                GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 0, 90, 55, 14, 60, 10);
                GameUtil.drawClippedImage(offscreenGraphics, arrowImage, 9, 0, 9, 6, 83, 30);
                offscreenGraphics.drawString("\u679c\u7403\u6ca1\u6709\u547d\u4e2d\u5bf9\u65b9\u7403\u7b50\uff0c", 22, 40, 0);
                offscreenGraphics.drawString("\u5219\u5207\u6362\u5230\u5bf9\u65b9\u8e22\u7403\u7684\u753b\u9762", 22, 60, 0);
                offscreenGraphics.drawString("\u3002\u5bf9\u65b9\u8e22\u7403\u8fc7\u7a0b\u662f\u81ea\u52a8\u5b8c", 22, 80, 0);
                offscreenGraphics.drawString("\u6210\u7684\uff0c\u89c4\u5219\u548c\u6211\u65b9\u4e00\u6837\uff0c", 22, 100, 0);
                offscreenGraphics.drawString("\u8e22\u4e2d\u6211\u65b9\u7684\u7403\u7b50\u5219\u53ef\u4ee5\u7ee7", 22, 120, 0);
                offscreenGraphics.drawString("\u7eed\u9009\u62e9\u4e00\u4e2a\u683c\u5b50\u518d\u8e22\uff0c\u5982", 22, 140, 0);
                offscreenGraphics.drawString("\u4e0d\u547d\u4e2d\uff0c\u5219\u5207\u6362\u56de\u6211\u65b9\u753b", 22, 160, 0);
                GameUtil.drawClippedImage(offscreenGraphics, arrowImage, 0, 0, 9, 6, 83, 192);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 159, 25, 13, 148, 192);
                break;
            case STATE_RULES_F:
                drawBlankScreen(offscreenGraphics);
                offscreenGraphics.setColor(0, 0, 0);
                offscreenGraphics.fillRect(0, 0, 176, 208);
                offscreenGraphics.setColor(255, 255, 255);
                for (int i = 0; i < 7; i++) {
                    GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 7, 78, 27, 0, 2 + i * 27);
                    GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 4, 7, 100, 27, 77, 2 + i * 27);
                }
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 7, 78, 27, 0, 176);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 4, 7, 100, 27, 77, 176);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 0, 91, 6, 3, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 0, 91, 6, 82, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 32, 91, 6, 3, 201);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 7, 32, 91, 6, 82, 201);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 0, 5, 6, 0, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 97, 0, 6, 6, 170, 0);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 0, 32, 5, 6, 0, 201);
                GameUtil.drawClippedImage(offscreenGraphics, dialogImage, 97, 32, 6, 6, 170, 201);
                GameUtil.drawClippedImage(offscreenGraphics, menu1Image, 0, 90, 55, 14, 60, 10);
                GameUtil.drawClippedImage(offscreenGraphics, arrowImage, 9, 0, 9, 6, 83, 30);
                offscreenGraphics.drawString("\u9762\u3002\u5982\u6b64\u5faa\u73af\u8868\u73b0\u6e38\u620f\u8fdb", 22, 40, 0);
                offscreenGraphics.drawString("\u7a0b\u3002\u76f4\u5230\u6709\u4e00\u65b9\u8e22\u5b8c\u5bf9\u65b9", 22, 60, 0);
                offscreenGraphics.drawString("\u6240\u6709\u7403\u7b50\u3002", 22, 80, 0);
                GameUtil.drawClippedImage(offscreenGraphics, menuImage, 0, 159, 25, 13, 148, 192);
                break;
            // State 30 draws only white text on black.
            case 30:
                offscreenGraphics.setColor(0, 0, 0);
                offscreenGraphics.fillRect(0, 0, 176, 208);
                offscreenGraphics.setColor(255, 255, 255);
                offscreenGraphics.drawString("\u60a8\u597d\uff01\u60a8\u5f53\u524d\u4f7f\u7528\u7684\u7248", 25, 30, 0);
                offscreenGraphics.drawString("\u672c\u662f\u514d\u8d39\u8bd5\u7528\u7248\u672c\uff0c\u82e5", 25, 45, 0);
                offscreenGraphics.drawString("\u60a8\u9700\u8981\u7ee7\u7eed\u6e38\u620f\u8bf7\u4f60\u5230", 25, 60, 0);
                offscreenGraphics.drawString("\u79fb\u52a8\u68a6\u7f51-\u6d59\u6c5f\u98ce\u91c7-\u6e38", 25, 75, 0);
                offscreenGraphics.drawString("\u620fZone-\u4f53\u80b2\u6e38\u620f\u680f\u76ee", 25, 90, 0);
                offscreenGraphics.drawString("\u4e0b\u8f7d\u6b63\u5f0f\u7248\u672c\u3002\u79fb\u52a8\u68a6", 25, 105, 0);
                offscreenGraphics.drawString("\u7f51\u6d59\u6c5f\u98ce\u91c7\u7f51\u5740\u662f:", 25, 120, 0);
                offscreenGraphics.drawString("http://wap.zj.", 25, 135, 0);
                offscreenGraphics.drawString("monternet.com", 25, 150, 0);
                break;
            default:
                break;
        }
    }

    /** Sorts the player's pieces top-to-bottom, then left-to-right, keeping the selection on the same piece. */
    public void sortPlayerCells() {
        // Compares every pair i < j and swaps whole rows when row j lies higher, or on the same
        // row further left. Each swap carries selectedCell with its piece, so the same piece stays
        // selected.
        int[] temp = {0, 0, 0, 0, 0, 0};
        for (int i = 0; i < 6; i++) {
            for (int j = i + 1; j < 6; j++) {
                if (playerCells[i][1] > playerCells[j][1]) {
                    for (int k = 0; k < 6; k++) {
                        temp[k] = playerCells[i][k];
                        playerCells[i][k] = playerCells[j][k];
                        playerCells[j][k] = temp[k];
                    }
                    // Follows the selected piece to its new index.
                    if (selectedCell == i) {
                        selectedCell = j;
                    } else if (selectedCell == j) {
                        selectedCell = i;
                    }
                }
                // Tested after the first swap, which leaves row i above row j, so one comparison
                // swaps a pair at most once.
                if (playerCells[i][1] == playerCells[j][1] && playerCells[i][0] > playerCells[j][0]) {
                    for (int k = 0; k < 6; k++) {
                        temp[k] = playerCells[i][k];
                        playerCells[i][k] = playerCells[j][k];
                        playerCells[j][k] = temp[k];
                    }
                    if (selectedCell == i) {
                        selectedCell = j;
                    } else if (selectedCell == j) {
                        selectedCell = i;
                    }
                }
            }
        }
    }

    protected void resumeGame() {
        // The key state was cleared when the canvas was hidden, so play resumes with no key held.
        paused = false;
    }

    public final void run() {
        // Baseline for the first frame's delta.
        lastFrameTime = System.currentTimeMillis();
        while (running) {
            frameStartMs = System.currentTimeMillis();
            // The wall time since the previous frame start; a negative value or one over 1000 ms
            // is replaced by 40.
            frameDeltaMs = (int) (frameStartMs - lastFrameTime);
            if (frameDeltaMs < 0 || frameDeltaMs > 1000) {
                frameDeltaMs = FRAME_DELAY_MS;
            }
            lastFrameTime = frameStartMs;
            // While paused the loop keeps running, skipping the frame's work but not its sleep.
            if (!paused) {
                // Input first, then timers and transitions, then drawing: a key that sets a timer
                // takes effect in the same frame, and a timer that drawing sets is seen by
                // runFrame on the next frame.
                handleInput();
                runFrame();
                drawFrame();
                // Shows the frame just drawn before the loop measures its work time.
                flushGraphics();
            }
            frameStartMs = System.currentTimeMillis();
            // Work time of this frame, measured from its start.
            long frameElapsed = frameStartMs - lastFrameTime;
            if (frameElapsed < 0L || frameElapsed > 1000L) {
                frameElapsed = FRAME_DELAY_MS / 2;
            }
            // Sleeps out the rest of the 40 ms frame: 15 ms of work leaves 25 ms of sleep, while
            // 40 ms or more skips the sleep.
            if (frameElapsed < FRAME_DELAY_MS) {
                try {
                    Thread.sleep(FRAME_DELAY_MS - frameElapsed);
                } catch (InterruptedException e) {
                }
            }
        }
        // Reached once running is false; SMIDlet.exitApp is then called from the game thread.
        System.out.println("quit");
        collectGarbage();
        SMIDlet.exitApp();
    }

    public void drawGoalMouth(Graphics graphics) {
        // Three copies of the same 35 by 51 tile side by side, at x 36, 71 and 106 with the
        // default goalMouthX.
        GameUtil.drawClippedImage(graphics, goalMouthImage, 0, 0, 35, 51, goalMouthX, 48);
        GameUtil.drawClippedImage(graphics, goalMouthImage, 0, 0, 35, 51, goalMouthX + 35, 48);
        GameUtil.drawClippedImage(graphics, goalMouthImage, 0, 0, 35, 51, goalMouthX + 70, 48);
    }

    protected final void showNotify() {
        // The first show after construction is skipped: paused starts false, so there is nothing
        // to resume.
        if (firstShowSkip) {
            firstShowSkip = false;
        } else {
            resumeGame();
        }
    }

    protected final void hideNotify() {
        // Hiding the canvas pauses play until the next showNotify.
        suspendGame();
    }

    protected void pauseGame() {
        paused = true;
    }

    /** Checks the player's shot at the cursor cell against the opponent's pieces. */
    public void checkPlayerShot() {
        // Mirrors executeShot for the player's shot at (cursorX, cursorY) against the opponent's
        // unsunk pieces; a segment already marked counts as no hit.
        int hitCount = 0;
        int hitRow = 0;
        for (int i = 0; i < 6; i++) {
            if (enemyCells[i][4] == 0) {
                for (int col = 0; col < enemyCells[i][2]; col++) {
                    if (cursorX == enemyCells[i][0] + 16 * col * enemyCells[i][3]
                            && cursorY == enemyCells[i][1] + (1 - enemyCells[i][3]) * 16 * col
                            && enemyHitMarks[i][col] == 0) {
                        enemyCells[i][5]++;
                        hitRow = i;
                        enemyHitMarks[i][col] = 1;
                        hitCount++;
                    }
                }
            }
        }
        // Unlike executeShot, no search state changes here; a hit lets the player aim again.
        if (hitCount > 0) {
            if (enemyCells[hitRow][5] == enemyCells[hitRow][2]) {
                enemyCells[hitRow][4] = 1;
                goalScored = true;
            }
            // goalScored, set above on a sink, sends the hit screen to the goal animation.
            goalShotResult = true;
            hitAnimState = 1;
            // The player sprite is not drawn on the hit or miss screen, so it is freed here.
            releaseXiaobeiImage();
            screenState = STATE_SHOT_HIT;
        } else {
            missedShotResult = true;
            missAnimState = 1;
            releaseXiaobeiImage();
            screenState = STATE_SHOT_MISS;
        }
    }

    /**
     * Same timing and hand-over as drawEnemyKick, using playerKickActive and the player's sprite.
     * runFrame runs checkPlayerShot on the frame after it ends.
     */
    public void drawXiaobeiAnim(Graphics graphics) {
        if (playerKickActive == 1) {
            switch (playerKickStep) {
                case 0:
                case 1:
                case 2:
                    GameUtil.drawClippedImage(graphics, xiaobeiImage, 0, 0, 27, 68, kickerX, kickerY);
                    GameUtil.drawClippedImage(graphics, ballImage, 8, 71, 17, 16, kickerX + 7 + 30, kickerY + 30);
                    break;
                case 3:
                    GameUtil.drawClippedImage(graphics, xiaobeiImage, 27, 0, 30, 71, kickerX + 4, kickerY - 2);
                    GameUtil.drawClippedImage(graphics, ballImage, 8, 71, 17, 16, kickerX + 7 + 30, kickerY + 30);
                    break;
                case 4:
                    GameUtil.drawClippedImage(graphics, xiaobeiImage, 59, 0, 30, 71, kickerX + 6, kickerY - 4);
                    GameUtil.drawClippedImage(graphics, ballImage, 8, 71, 17, 16, kickerX + 7 + 30, kickerY + 30);
                    break;
                case 5:
                    GameUtil.drawClippedImage(graphics, xiaobeiImage, 98, 0, 28, 71, kickerX + 8, kickerY - 6);
                    GameUtil.drawClippedImage(graphics, ballImage, 8, 71, 17, 16, kickerX + 7 + 30, kickerY + 30);
                    break;
                case 6:
                    GameUtil.drawClippedImage(graphics, xiaobeiImage, 0, 72, 32, 71, kickerX + 10, kickerY - 8);
                    GameUtil.drawClippedImage(graphics, ballImage, 8, 71, 17, 16, kickerX + 7 + 30, kickerY + 30);
                    break;
                case 7:
                    GameUtil.drawClippedImage(graphics, xiaobeiImage, 34, 72, 28, 71, kickerX + 12, kickerY - 15);
                    GameUtil.drawClippedImage(graphics, ballImage, 8, 71, 17, 16, kickerX + 7 + 30, kickerY + 30);
                    break;
                case 8:
                    GameUtil.drawClippedImage(graphics, xiaobeiImage, 63, 72, 40, 71, kickerX + 14, kickerY - 12);
                    GameUtil.drawClippedImage(graphics, ballImage, 8, 71, 17, 16, kickerX + 7 + 30, kickerY + 30);
                    break;
                case 9:
                    GameUtil.drawClippedImage(graphics, xiaobeiImage, 103, 72, 29, 71, kickerX + 16, kickerY - 14);
                    GameUtil.drawClippedImage(graphics, ballImage, 8, 71, 17, 16, kickerX + 7 + 58, kickerY - 7 - 32);
                    break;
                case 10:
                    // Step 10 leaves the ball at x 92, y 42, the same spot as the opponent's kick.
                    GameUtil.drawClippedImage(graphics, xiaobeiImage, 59, 0, 30, 71, kickerX + 16, kickerY - 14);
                    GameUtil.drawClippedImage(graphics, ballImage, 8, 71, 17, 16, 92, 42);
                    break;
                default:
                    break;
            }
            kickAnimTick++;
            if (kickAnimTick > 3) {
                kickAnimTick = 0;
                playerKickStep++;
                if (playerKickStep == 11) {
                    playerKickStep = 0;
                    playerKickActive = 2;
                    screenTimer = 60;
                }
            }
        }
    }
}
