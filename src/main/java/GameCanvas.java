/*
 * Runs the game as a full-screen MIDP canvas. A dedicated thread loops in run, once per frame
 * calling the update method that screenState and subState select, ticking audio and repainting
 * when asked; paint calls the matching draw method. Key presses, soft key commands and visibility
 * changes arrive on the platform's threads and are stored in flags that the frame logic reads.
 * Text is drawn glyph by glyph from a font image through glyphTable, and the soft key labels use
 * the same drawing. The constructor measures the screen, loads images and saved data, and start,
 * stop, pause and resume control the loop's thread.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable, CommandListener {

    // soft key items shown in the left / right corner (-1 when none)
    public volatile int leftItem = -1;
    /**
     * Both soft key fields are volatile because setSoftKeys may write them on one thread while
     * paint reads them on another. -1 means no item; any other value is an ITEM_ id.
     */
    public volatile int rightItem = -1;

    public static int frameCount = 0;
    public static int languageIndex = 0;    // chosen language, LANG_ order

    // -- soft key items ----------------------------------------------------

    // running counter used to number the soft key items
    private static short itemCounter = 0;
    /**
     * Static initializers run in textual order, so itemCounter must be declared first. Each
     * constant takes the next number: ITEM_OK is 0 and ITEM_NO is 9, leaving ITEM_COUNT at 10.
     * ITEM_LABELS and ITEM_CONFIRMS are indexed by these ids, so a new item must be appended to
     * all three in the same position.
     */
    public static final int ITEM_OK = itemCounter++;
    public static final int ITEM_SELECT = itemCounter++;
    public static final int ITEM_MENU = itemCounter++;
    public static final int ITEM_CONTINUE = itemCounter++;
    public static final int ITEM_PLAY = itemCounter++;
    public static final int ITEM_BACK = itemCounter++;
    public static final int ITEM_EXIT = itemCounter++;
    public static final int ITEM_CANCEL = itemCounter++;
    public static final int ITEM_YES = itemCounter++;
    public static final int ITEM_NO = itemCounter++;
    public static final int ITEM_COUNT = itemCounter;

    // text id of the label of each item
    private static final int ITEM_LABELS[] = {
        LocalizedStrings.OK, LocalizedStrings.SELECT, LocalizedStrings.MENU,
        LocalizedStrings.CONTINUE, LocalizedStrings.PLAY, LocalizedStrings.BACK,
        LocalizedStrings.EXIT, LocalizedStrings.CANCEL, LocalizedStrings.YES,
        LocalizedStrings.NO
    };
    // true: the item acts like the fire key, false: it acts like the back key
    private static final boolean ITEM_CONFIRMS[] = {
        true, true, true, true, true, false, false, false, true, false
    };

    // whether each soft key item is shown
    private Command commands[] = new Command[ITEM_COUNT];
    /**
     * Holds the items drawSoftKeys last showed, by ITEM_ id; any change to it sets needsRepaint.
     * The commands array above uses the same ids and commandAction compares its entries by
     * reference.
     */
    private boolean itemShown[] = new boolean[ITEM_COUNT];

    // whether a left / right soft key item is currently shown
    private boolean hasLeftItem = false;
    private boolean hasRightItem = false;

    // -- game thread / loop --------------------------------------------------

    public volatile Thread gameThread = null;
    /**
     * Written under the canvas monitor. run waits on that monitor while this is true, and the
     * notify in resume wakes it.
     */
    public volatile boolean paused = false;
    /**
     * Polled once per frame by run, which repaints synchronously and then clears it.
     */
    public volatile boolean needsRepaint = false;
    public int logicRate = 3;
    /**
     * Set by hideNotify and cleared by showNotify, so showNotify can tell a return from hiding
     * apart from the first showing.
     */
    public volatile boolean wasHidden = false;
    public volatile boolean resumePending = false;

    /**
     * Checked at the start of each frame: when set, that frame calls midlet.quit() instead of
     * updating, then clears the flag.
     */
    public boolean exitRequested = false;

    /**
     * Start time of the previous frame. It is zero at first, so the first frame's delta is huge
     * and gets capped at one second.
     */
    public long lastTimeMillis = 0;
    public long frameDeltaMillis = 0;       // elapsed millis since the last frame
    /**
     * Count of frames finished in the last full one-second window of run.
     */
    public int fpsReading;                  // updated once per second
    public static int tickCounter = 0;

    // input is ignored while positive; counts down in milliseconds
    private int pauseTimer = 0;
    /**
     * canDraw and inTick keep update and paint apart without a lock: run updates only while
     * canDraw is true and clears inTick while doing so, and paint draws only while inTick is true
     * and clears canDraw while drawing. Before the first update inTick is false, so paint draws
     * nothing.
     */
    private boolean canDraw = true;
    private boolean inTick = false;

    // -- shared subsystems and resources ----------------------------------

    public final GameMIDlet midlet;
    public final LocalizedStrings strings;
    public final SoundPlayer audio;
    public final FrontendScreen sceneManager;
    public final GameData levelManager;

    public final int fontSpacing = 1;
    /**
     * Shared by every caller of randomInt.
     */
    public static final Random random = new Random();  // the one global PRNG

    /**
     * smallFont is set on the Graphics before every frame is drawn; mediumFont is picked in the
     * constructor by screen height.
     */
    public final Font smallFont, mediumFont;

    /**
     * Stays null if Font.png fails to load, and drawText then draws nothing.
     */
    private Image fontImage = null;
    public int fontImageWidth, fontImageHeight;
    /**
     * Five bytes per glyph, indexed by mapCharCode(c) * 5: bytes 0 and 1 are the glyph's x and y
     * in the font image, 2 its width and advance, 3 its height, and 4 the offset below the text's
     * y at which it is drawn.
     */
    public static final byte glyphTable[] = {
        118, 0, 1, 7, 3, 5, 0, 3, 3, 3,
        10, 21, 6, 7, 3, 34, 21, 7, 7, 3,
        77, 21, 9, 7, 3, 38, 7, 5, 7, 3,
        3, 0, 1, 3, 3, 71, 29, 2, 9, 3,
        73, 29, 2, 9, 3, 13, 0, 3, 4, 3,
        28, 0, 5, 5, 4, 4, 0, 1, 3, 9,
        1, 0, 2, 1, 7, 0, 0, 1, 1, 9,
        3, 7, 3, 7, 3, 43, 7, 5, 7, 3,
        6, 7, 3, 7, 3, 48, 7, 5, 7, 3,
        53, 7, 5, 7, 3, 58, 7, 5, 7, 3,
        63, 7, 5, 7, 3, 68, 7, 5, 7, 3,
        73, 7, 5, 7, 3, 78, 7, 5, 7, 3,
        83, 7, 5, 7, 3, 20, 0, 1, 5, 5,
        119, 0, 1, 7, 5, 33, 0, 5, 5, 4,
        8, 0, 5, 3, 5, 38, 0, 5, 5, 4,
        88, 7, 5, 7, 3, 41, 21, 7, 7, 3,
        48, 21, 7, 7, 3, 93, 7, 5, 7, 3,
        98, 7, 5, 7, 3, 103, 7, 5, 7, 3,
        108, 7, 5, 7, 3, 18, 7, 4, 7, 3,
        16, 21, 6, 7, 3, 113, 7, 5, 7, 3,
        120, 0, 1, 7, 3, 22, 7, 4, 7, 3,
        0, 14, 5, 7, 3, 26, 7, 4, 7, 3,
        55, 21, 7, 7, 3, 5, 14, 5, 7, 3,
        22, 21, 6, 7, 3, 10, 14, 5, 7, 3,
        65, 29, 6, 8, 3, 15, 14, 5, 7, 3,
        20, 14, 5, 7, 3, 25, 14, 5, 7, 3,
        30, 14, 5, 7, 3, 62, 21, 7, 7, 3,
        86, 21, 9, 7, 3, 35, 14, 5, 7, 3,
        40, 14, 5, 7, 3, 30, 7, 4, 7, 3,
        45, 14, 5, 7, 5, 90, 38, 7, 10, 0,
        97, 38, 7, 10, 0, 104, 38, 7, 10, 0,
        111, 38, 7, 10, 0, 0, 38, 7, 9, 1,
        7, 38, 7, 9, 1, 95, 21, 9, 7, 3,
        81, 29, 5, 9, 3, 21, 38, 5, 10, 0,
        26, 38, 5, 10, 0, 31, 38, 5, 10, 0,
        86, 29, 5, 9, 1, 14, 38, 2, 10, 0,
        16, 38, 2, 10, 0, 18, 38, 3, 10, 0,
        75, 29, 3, 9, 1, 28, 21, 6, 7, 3,
        36, 38, 5, 10, 0, 66, 38, 6, 10, 0,
        72, 38, 6, 10, 0, 78, 38, 6, 10, 0,
        84, 38, 6, 10, 0, 111, 29, 6, 9, 1,
        16, 0, 4, 4, 5, 69, 21, 8, 7, 3,
        41, 38, 5, 10, 0, 46, 38, 5, 10, 0,
        51, 38, 5, 10, 0, 91, 29, 5, 9, 1,
        56, 38, 5, 10, 0, 50, 14, 5, 7, 3,
        55, 14, 5, 7, 3, 0, 7, 1, 7, 5,
        43, 0, 5, 5, 5, 60, 14, 5, 7, 3,
        48, 0, 5, 5, 5, 65, 14, 5, 7, 3,
        53, 0, 5, 5, 5, 9, 7, 3, 7, 3,
        70, 14, 5, 7, 5, 75, 14, 5, 7, 3,
        1, 7, 1, 7, 3, 78, 29, 3, 9, 3,
        34, 7, 4, 7, 3, 2, 7, 1, 7, 3,
        94, 0, 7, 5, 5, 58, 0, 5, 5, 5,
        63, 0, 5, 5, 5, 80, 14, 5, 7, 5,
        85, 14, 5, 7, 5, 21, 0, 3, 5, 5,
        68, 0, 5, 5, 5, 12, 7, 3, 7, 3,
        73, 0, 5, 5, 5, 88, 0, 6, 5, 5,
        109, 0, 9, 5, 5, 78, 0, 5, 5, 5,
        90, 14, 5, 7, 5, 24, 0, 4, 5, 5,
        111, 21, 5, 8, 2, 116, 21, 5, 8, 2,
        0, 29, 5, 8, 2, 5, 29, 5, 8, 2,
        95, 14, 5, 7, 3, 96, 29, 5, 9, 1,
        101, 0, 8, 5, 5, 100, 14, 5, 7, 5,
        10, 29, 5, 8, 2, 15, 29, 5, 8, 2,
        20, 29, 5, 8, 2, 105, 14, 5, 7, 3,
        104, 21, 2, 8, 2, 106, 21, 2, 8, 2,
        108, 21, 3, 8, 2, 15, 7, 3, 7, 3,
        110, 14, 5, 7, 3, 25, 29, 5, 8, 2,
        30, 29, 5, 8, 2, 35, 29, 5, 8, 2,
        40, 29, 5, 8, 2, 45, 29, 5, 8, 2,
        115, 14, 5, 7, 3, 83, 0, 5, 5, 4,
        0, 21, 5, 7, 4, 50, 29, 5, 8, 2,
        55, 29, 5, 8, 2, 60, 29, 5, 8, 2,
        5, 21, 5, 7, 3, 61, 38, 5, 10, 2,
        101, 29, 5, 9, 3, 106, 29, 5, 9, 3
    };
    /**
     * Widest advance and largest height plus offset over the whole glyph table, found in the
     * constructor.
     */
    public int maxGlyphWidth, maxGlyphHeight;

    /**
     * Each number image is a strip of ten equal cells, so the cell width is the image width
     * divided by ten.
     */
    private Image numbersImage = null;
    public int numberWidth, numberHeight;

    private Image hugeNumbersImage = null;
    public int hugeNumberWidth, hugeNumberHeight;

    public boolean soundEnabled;
    public boolean firstLaunch;    // no stored settings were found

    public boolean sfxMuted;
    /**
     * One flag per game mode, indexed by subState. resumeGame sets it, and stop, the constructor
     * and showNotify test it through hasGameInProgress.
     */
    public boolean gameInProgress[] = new boolean[]{
        false
    };

    // -- layout ------------------------------------------------------------
    public boolean running = false;
    /**
     * textBaselineY is the top of the soft key label row, and centerY is half of it, so the
     * vertical center leaves that row out.
     */
    public final int screenWidth, screenHeight;
    public final int centerX, centerY, textBaselineY;

    // -- UI state ----------------------------------------------------------
    public int screenState;        // 0..2: front end screens, 3: in game
    /**
     * Only value 0 is handled by the switches here; it routes to levelManager.
     */
    public int subState;           // game mode handled while in game

    /**
     * The Pressed flags are latched: they are set on a press and, apart from the screenState 2 and
     * FIRE paths in setKeyState, only cleared by their readers, startGame, resumeGame or
     * resetKeyState. The Held flags follow press and release.
     */
    public boolean keyAnyPressed = false;
    public boolean keyFirePressed = false;
    public boolean keyBackPressed = false;

    public boolean keyUpHeld = false;
    public boolean keyDownHeld = false;
    public boolean keyLeftHeld = false;
    public boolean keyRightHeld = false;
    public boolean keyFireHeld = false;

    public boolean keyStarHeld = false;
    public boolean keyHashHeld = false;

    /**
     * Indexed by digit: entry 5 follows the 5 key.
     */
    public boolean numberKeyHeld[] = new boolean[]{
        false, false, false, false, false,
        false, false, false, false, false
    };

    /**
     * Only resetKeyState writes these among the methods shown.
     */
    public boolean touchLeft = false;
    public boolean touchRight = false;
    public boolean touchUp = false;
    public boolean touchDown = false;

    // -- math tables -------------------------------------------------------
    public static final int sineTable[] = {
        0x0, 0x32, 0x62, 0x8e, 0xb5, 0xd5, 0xed, 0xfb, 0x100, 0xfb, 0xed,
        0xd5, 0xb5, 0x8e, 0x62, 0x32, 0x0, 0xffffffce, 0xffffff9e, 0xffffff72, 0xffffff4b, 0xffffff2b,
        0xffffff13, 0xffffff05, 0xffffff00, 0xffffff05, 0xffffff13, 0xffffff2b, 0xffffff4b, 0xffffff72, 0xffffff9e, 0xffffffce
    };
    /**
     * Entries written as 0xffffff.. are negative ints in two's complement, so each table swings
     * between negative and positive values.
     */
    public static final int cosineTable[] = {
        0xffffff00, 0xffffff05, 0xffffff13, 0xffffff2b, 0xffffff4b, 0xffffff72, 0xffffff9e, 0xffffffce, 0x0, 0x32, 0x62,
        0x8e, 0xb5, 0xd5, 0xed, 0xfb, 0x100, 0xfb, 0xed, 0xd5, 0xb5, 0x8e, 0x62, 0x32,
        0x0, 0xffffffce, 0xffffff9e, 0xffffff72, 0xffffff4b, 0xffffff2b, 0xffffff13, 0xffffff05
    };

    //##############################################################
    //sprite frame lookup
    //##############################################################
    public static final int spriteFrameTable[] = {
        0, 1, 2, 3, 4, 0, 0, 0, 8, 7, 6, 5, 4, 0, 0, 0,
        0, 15, 14, 13, 12, 0, 0, 0, 8, 9, 10, 11, 12, 0, 0, 0
    };

    //##############################################################
    //constructors
    //##############################################################

    public GameCanvas(GameMIDlet midlet) {
        // Switched on before getWidth and getHeight are read, so the measured size covers the full
        // screen.
        setFullScreenMode(true);

        // These two fonts are only measured here, to choose mediumFont.
        Font mediumPlain = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        Font largePlain = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);

        this.midlet = midlet;

        // grab the canvas area
        screenWidth = getWidth();
        screenHeight = getHeight();

        int mediumH = mediumPlain.getHeight();
        // The test divides by line height. On a 320 pixel screen with a 22 pixel large font, 320 /
        // 22 = 14 lines, which is more than 7, so the large font is chosen; if neither the large
        // nor the medium font fits more than 7 lines, the small one is used.
        int largeH = largePlain.getHeight();

        smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

        // pick the largest font that still fits more than seven lines on the screen
        if (screenHeight / largeH > 7) {
            mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        } else if (screenHeight / mediumH > 7) {
            mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        } else {
            mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        }

        // This is the fallback height. If Font.png fails, createImage throws before the reset
        // below, so this value is kept and maxGlyphWidth stays 0.
        maxGlyphHeight = smallFont.getHeight();

        // load the bitmap fonts
        try {
            fontImage = Image.createImage("/gfx/Font.png");
            fontImageWidth = fontImage.getWidth();
            fontImageHeight = fontImage.getHeight();
            maxGlyphWidth = 0;
            maxGlyphHeight = 0;
            for (int glyphIdx = 0; glyphIdx < glyphTable.length / 5; glyphIdx++) {
                int glyphAdvance = glyphTable[glyphIdx * 5 + 2];
                if (glyphAdvance > maxGlyphWidth) {
                    maxGlyphWidth = glyphAdvance;
                }
                // A glyph's height is counted together with its offset, because drawText draws
                // each glyph at y plus that offset.
                int glyphTall = glyphTable[glyphIdx * 5 + 3] + glyphTable[glyphIdx * 5 + 4];
                if (glyphTall > maxGlyphHeight) {
                    maxGlyphHeight = glyphTall;
                }
            }
        } catch (Exception e) {
        }

        try {
            numbersImage = Image.createImage("/gfx/Numbers.png");
            numberWidth = numbersImage.getWidth() / 10;
            numberHeight = numbersImage.getHeight();
        } catch (Exception e) {
        }
        try {
            hugeNumbersImage = Image.createImage("/gfx/HugeNumbers.png");
            hugeNumberWidth = hugeNumbersImage.getWidth() / 10;
            hugeNumberHeight = hugeNumbersImage.getHeight();
        } catch (Exception e) {
        }

        // Reserves a bottom row one glyph tall for the soft key labels; drawSoftKeys draws at this
        // same y.
        textBaselineY = screenHeight - maxGlyphHeight;
        centerX = screenWidth >> 1;
        centerY = textBaselineY >> 1;

        strings = new LocalizedStrings(System.getProperty("microedition.locale"),
                System.getProperty("microedition.encoding"),
                midlet.getAppProperty("MIDlet-Version"));
        // The subsystems receive this canvas only after the final layout and font fields are set.
        audio = new SoundPlayer(this);
        sceneManager = new FrontendScreen(this);
        levelManager = new GameData(this);

        // Audio is loaded before soundEnabled is read, and settings and hiscores are loaded before
        // the in-progress flags are tested, so a saved game is only loaded when a flag says one
        // exists.
        audio.loadAll();
        soundEnabled = audio.isSupported();
        sfxMuted = false;
        sceneManager.loadSettings();
        sceneManager.loadHiscores();
        if (hasGameInProgress()) {
            sceneManager.loadGame();
        }
        // Runs last, after every load above, whatever was restored.
        sceneManager.resetMenu();
    }

    //##############################################################
    //lifecycle -- showNotify / hideNotify / keyPressed / etc
    //##############################################################

    public boolean hasGameInProgress() {
        // The do-while reads index 0 before any length check, so gameInProgress needs at least one
        // entry. The loop stops at the first true flag; with the single entry here the result is
        // simply gameInProgress[0].
        int gameIdx = 0;
        boolean anyInProgress = false;
        do {
            if (gameInProgress[gameIdx]) {
                anyInProgress = true;
            }
        } while (!anyInProgress && ((++gameIdx) < gameInProgress.length));
        return anyInProgress;
    }

    protected void showNotify() {
        // force a repaint
        needsRepaint = true;
        // resumePending is only set here among the methods shown.
        if (wasHidden) {
            resumePending = true;
        }
        // Keys are cleared because release events can be lost while the canvas is hidden, which
        // would leave Held flags stuck.
        resetKeyState();
        resume();

        // nothing more to do unless the canvas was hidden before
        if (!wasHidden) {
            return;
        }
        wasHidden = false;

        // refresh the game screen when a game is in progress
        if ((screenState == 3) && (hasGameInProgress())) {
            // Only when returning from hiding while in game with a saved game flagged.
            sceneManager.resumeMenu();
        }
    }

    protected void hideNotify() {
        // pause stops both the loop and the audio until showNotify calls resume.
        wasHidden = true;
        pause();
    }

    /**
     * Draws nothing unless the loop is running and an update has finished, as described at
     * canDraw. The routing matches run's update switch, so a new screenState needs a case in both.
     */
    public void paint(Graphics g) {
        if (g == null) {
            return;
        }

        if (running && inTick) {
            // no logic update may run while the frame is drawn
            canDraw = false;

            g.setFont(smallFont);
            int clipH = screenHeight;
            g.setClip(0, 0, screenWidth, clipH);
            // blank the area below the 208 pixel high playfield
            if (clipH > 208) {
                // Rows from 208 down to the screen's bottom are blacked out; on a 320 pixel screen
                // that is 112 rows.
                g.setColor(0x000000);
                g.fillRect(0, 208, screenWidth, clipH - 208);
            }

            switch (screenState) {
                case 0:
                    sceneManager.paint(g);
                    break;
                case 1:
                    sceneManager.paintSoundCheck(g);
                    break;
                case 2:
                    sceneManager.paintMenu(g);
                    break;
                case 3:         // in game
                    switch (subState) {
                        case 0:
                            levelManager.paint(g);
                            break;
                    }
                    break;
            }


            // paint the labels of the soft key items
            drawSoftKeys(screenState == 0 ? null : g, leftItem, rightItem);
            canDraw = true;
        }
    }

    public void resetKeyState() {
        // reset all keys
        keyAnyPressed = false;
        keyFirePressed = false;
        keyBackPressed = false;

        // Clears every Held and touch flag, the latched Pressed flags and all ten number key
        // flags.
        keyUpHeld = keyDownHeld = keyLeftHeld = keyRightHeld = keyFireHeld = false;
        keyStarHeld = keyHashHeld = false;

        touchLeft = touchRight = touchUp = touchDown = false;

        for (int numIdx = 0; numIdx < numberKeyHeld.length; numIdx++) {
            numberKeyHeld[numIdx] = false;
        }
    }

    protected void keyPressed(int keyCode) {
        // input is blocked while the timer runs
        if (pauseTimer > 0) {
            return;
        }

        keyAnyPressed = true;
        // Key codes -6 and -7 set the latched fire and back flags directly and skip setKeyState;
        // their release goes through setKeyState like any other key.
        if (keyCode == -6) {
            keyFirePressed = true;
            return;
        }
        if (keyCode == -7) {
            keyBackPressed = true;
            return;
        }

        // Every other key updates the Held flags.
        setKeyState(keyCode, true);
    }

    protected void keyReleased(int keyCode) {
        // input is blocked while the timer runs
        if (pauseTimer > 0) {
            return;
        }

        // Release only clears Held flags, except on the paths in setKeyState that also write
        // keyFirePressed.
        setKeyState(keyCode, false);
    }

    void setKeyState(int keyCode, boolean isDown) {
        // -99999 matches no game action, so if getGameAction throws, no direction flag changes.
        int gameAction = -99999; //  default value

        // the number keys 2/8/4/6/5 work as up/down/left/right/fire
        if (keyCode == Canvas.KEY_NUM2) {
            keyUpHeld = isDown;
        } else if (keyCode == Canvas.KEY_NUM8) {
            keyDownHeld = isDown;
        } else if (keyCode == Canvas.KEY_NUM4) {
            keyLeftHeld = isDown;
        } else if (keyCode == Canvas.KEY_NUM6) {
            keyRightHeld = isDown;
        } else if (keyCode == Canvas.KEY_NUM5) {
            keyFireHeld = isDown;
        }

        // on screen state 2 the 5 key also confirms
        if (screenState == 2 && keyCode == Canvas.KEY_NUM5) {
            // A 5 press sets the fire flag on screenState 2 and its release clears it again.
            keyFirePressed = isDown;
        }

        // The number keys are matched here, so they never reach getGameAction; 2, 4, 5, 6 and 8
        // therefore set both a direction flag above and a numberKeyHeld entry.
        switch (keyCode) {
            case Canvas.KEY_POUND:
                keyHashHeld = isDown;
                break;
            case Canvas.KEY_STAR:
                keyStarHeld = isDown;
                break;
            case Canvas.KEY_NUM0:
                numberKeyHeld[0] = isDown;
                break;
            case Canvas.KEY_NUM1:
                numberKeyHeld[1] = isDown;
                break;
            case Canvas.KEY_NUM2:
                numberKeyHeld[2] = isDown;
                break;
            case Canvas.KEY_NUM3:
                numberKeyHeld[3] = isDown;
                break;
            case Canvas.KEY_NUM4:
                numberKeyHeld[4] = isDown;
                break;
            case Canvas.KEY_NUM5:
                numberKeyHeld[5] = isDown;
                break;
            case Canvas.KEY_NUM6:
                numberKeyHeld[6] = isDown;
                break;
            case Canvas.KEY_NUM7:
                numberKeyHeld[7] = isDown;
                break;
            case Canvas.KEY_NUM8:
                numberKeyHeld[8] = isDown;
                break;
            case Canvas.KEY_NUM9:
                numberKeyHeld[9] = isDown;
                break;

            default:
                try {
                    gameAction = getGameAction(keyCode);
                } catch (Exception e) {
                }
                switch (gameAction) {
                    case Canvas.UP:
                        keyUpHeld = isDown;
                        break;
                    case Canvas.LEFT:
                        keyLeftHeld = isDown;
                        break;
                    case Canvas.RIGHT:
                        keyRightHeld = isDown;
                        break;
                    case Canvas.DOWN:
                        keyDownHeld = isDown;
                        break;
                    case Canvas.FIRE:
                        keyFireHeld = isDown;
                        break;
                }

                // outside the game the FIRE key also confirms
                if (screenState != 3 && gameAction == Canvas.FIRE) {
                    // As with the 5 key, release clears the flag again, so a quick press and
                    // release within one frame can be missed.
                    keyFirePressed = isDown;
                }
                break;
        }
    }

    //##############################################################
    //game loop and timing
    //##############################################################

    public void run() {
        // epoch marks the end of the current one-second FPS window.
        int framesMade = 0;
        long epoch = System.currentTimeMillis() + 1000L;
        Thread thisThread = Thread.currentThread();
        try {
            // stop sets gameThread to null, which ends this loop the next time the condition is
            // checked; a thread left over from an earlier start also exits this way.
            while (thisThread == gameThread) {
                // The wait sits inside a loop so that any wake-up tests paused again. Exceptions
                // from this wait are swallowed, unlike those from the frame waits below.
                while (paused && thisThread == gameThread) {
                    try {
                        synchronized (this) {
                            wait();
                        }
                    } catch (Exception e) {
                    }
                }
                if (running && !paused) {
                    long frameStart = System.currentTimeMillis();
                    // Elapsed time since the previous frame, capped at 1000 ms so that long
                    // stalls, such as being hidden, count as at most one second.
                    frameDeltaMillis = frameStart - lastTimeMillis;
                    // cap the delta at one second
                    if (frameDeltaMillis > 1000L) {
                        frameDeltaMillis = 1000L;
                    }
                    lastTimeMillis = frameStart;

                    if (exitRequested) {
                        midlet.quit();
                        exitRequested = false;
                    } else {
                        if (pauseTimer > 0) {
                            // The long delta is narrowed to int by the compound assignment, and
                            // the timer may end below zero, which still unblocks input.
                            pauseTimer -= frameDeltaMillis;
                        }

                        //---------- per-frame update logic ----------
                        frameCount++;

                        // While paint is drawing, the update is skipped but audio, repaint and
                        // timing still run.
                        if (canDraw) {
                            inTick = false;

                            switch (screenState) {
                                case 0:
                                    sceneManager.update();
                                    break;
                                case 1:
                                    sceneManager.updateSoundCheck();
                                    break;
                                case 2:
                                    sceneManager.updateMenu();
                                    break;
                                case 3:     // in game
                                    switch (subState) {
                                        case 0:
                                            levelManager.update();
                                            break;
                                    }
                                    break;
                            }

                            inTick = true;
                        }

                        audio.tick();

                        if (needsRepaint) {
                            // serviceRepaints blocks until paint has finished, so the next update
                            // cannot start halfway through a frame.
                            repaint();
                            serviceRepaints();
                            needsRepaint = false;
                        }

                        framesMade++;
                        // Frames are counted until the one-second mark passes; the count is then
                        // published and the window restarts.
                        if (epoch <= System.currentTimeMillis()) {
                            epoch = System.currentTimeMillis() + 1000L;
                            fpsReading = framesMade;
                            framesMade = 0;
                        }

                        //##############################################################
                        //frame timing
                        //##############################################################
                        int waitMillis = 62;
                        // Every frame yields and waits 20 ms, then pads to 62 ms. If the update
                        // and draw take 10 ms, about 30 ms have passed, so a further 32 ms wait
                        // follows, giving roughly 16 frames per second. notify from resume can end
                        // any of these waits early.
                        Thread.yield();
                        synchronized (this) {
                            wait(20);
                        }

                        long frameTimeMs = System.currentTimeMillis() - frameStart;
                        // The check keeps the wait argument positive, since wait(0) would wait
                        // until notified. An interrupt during these waits is caught outside the
                        // loop and ends the thread.
                        if (frameTimeMs < waitMillis) {
                            synchronized (this) {
                                wait(waitMillis - frameTimeMs);
                            }
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
        }
    }

    /**
     * A new thread is created on each call. running is set after it starts, so its first passes
     * skip the frame body until this method returns.
     */
    public synchronized void start() {
        gameThread = new Thread(this);
        gameThread.start();
        audio.resume();
        running = true;
    }

    /**
     * Saves settings, hiscores and any game in progress, then lets the loop end. Because running
     * is cleared too, paint stops drawing.
     */
    public synchronized void stop() {
        sceneManager.saveSettings();
        sceneManager.saveHiscores();
        if (hasGameInProgress()) {
            sceneManager.saveGame();
        }
        audio.pause();
        // The run loop sees a different thread and exits, unless it is waiting while paused.
        gameThread = null;
        running = false;
    }

    public void pause() {
        synchronized (this) {
            paused = true;
        }
        audio.pause();
    }

    public void resume() {
        synchronized (this) {
            paused = false;
        }
        synchronized (this) {
            // Wakes run from its paused wait or from a frame wait.
            notify();
        }
        audio.resume();
    }

    //##############################################################
    //input handling and UI flow
    //##############################################################

    public void startGame(int mode) {
        // The latched flags are cleared so the confirm press that started the game is not read
        // again by the game's first update.
        sceneManager.onExit();

        keyFirePressed = false;
        keyBackPressed = false;

        screenState = 3;    // in game
        switch (subState) {
            case 0:
                levelManager.startGame(mode);
                break;
        }
    }

    public void resumeGame() {
        sceneManager.onExit();
        // gameInProgress is marked for the current subState, so subState must be a valid index
        // into it; with one entry that means 0.
        screenState = 3;    // in game

        // remember that a game of this mode exists
        gameInProgress[subState] = true;
        switch (subState) {
            case 0:
                levelManager.resume();
                break;
        }

        keyFirePressed = false;
        keyBackPressed = false;
    }

    //##############################################################
    //helpers
    //##############################################################

    public static int randomInt(int bound) {
        // The shift pair clears the sign bit, making the value non-negative before the remainder,
        // so results run from 0 to bound - 1. nextInt() = -5 (0xFFFFFFFB) becomes 0x7FFFFFFB =
        // 2147483643, and % 10 gives 3. A bound of 0 throws ArithmeticException.
        return (random.nextInt() << 1 >>> 1) % bound;
    }

    public void setSoftKeys(int left, int right) {
        // Only stored; the next paint reads them.
        leftItem = left;
        rightItem = right;
    }

    /**
     * Updates the shown-item bookkeeping and, when g is not null, draws the labels. Because any
     * change sets needsRepaint, a change of soft keys makes run request one more paint.
     */
    public void drawSoftKeys(Graphics g, int left, int right) {
        // highlight the soft key items that are shown
        if (left < 0) {
            hasLeftItem = false;
        } else {
            hasLeftItem = true;
        }
        if (right <= 0) {
            hasRightItem = false;
        } else {
            hasRightItem = true;
        }

        // Hides every item that is neither the left nor the right item, then marks the two current
        // ones below.
        for (int itemIdx = 0; itemIdx < ITEM_COUNT; itemIdx++) {
            if (itemIdx != left && itemIdx != right && itemShown[itemIdx]) {
                itemShown[itemIdx] = false;
                needsRepaint = true;
            }
        }
        if (left != -1 && !itemShown[left]) {
            itemShown[left] = true;
            needsRepaint = true;
        }
        if (right != -1 && !itemShown[right]) {
            itemShown[right] = true;
            needsRepaint = true;
        }

        // paint the labels in the bottom corners
        if (g != null) {
            // The whole screen is reset as the clip, because earlier drawing may have left it
            // narrowed to a single glyph.
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0xFFFFFF);
            int labelY = screenHeight - maxGlyphHeight;

            for (int itemIdx = 0; itemIdx < ITEM_COUNT; itemIdx++) {
                if (left == itemIdx) {
                    // Left labels are anchored left at x 2 and right labels anchored right at
                    // screenWidth - 2. A clipX of -1 turns off horizontal clipping, and no
                    // shortening is done.
                    drawText(g, LocalizedStrings.getString(ITEM_LABELS[itemIdx]), 2, labelY, Graphics.TOP | Graphics.LEFT, -1, false, -1, -1, false);
                }
                if (right == itemIdx) {
                    drawText(g, LocalizedStrings.getString(ITEM_LABELS[itemIdx]), screenWidth - 2, labelY, Graphics.TOP | Graphics.RIGHT, -1, false, -1, -1, false);
                }
            }
        }
    }

    public void commandAction(Command cmd, Displayable screen) {
        // input is blocked while the timer runs
        if (pauseTimer > 0) {
            return;
        }

        // Commands are matched by reference, starting at index 1. ITEM_CONFIRMS decides whether a
        // match latches the fire flag or the back flag.
        for (int itemIdx = 1; itemIdx < ITEM_COUNT; itemIdx++) {
            if (cmd == commands[itemIdx]) {
                if (ITEM_CONFIRMS[itemIdx]) {
                    synchronized (this) {
                        keyFirePressed = true;
                    }
                } else {
                    synchronized (this) {
                        keyBackPressed = true;
                    }
                }
            }
        }
    }

    //##############################################################
    //text drawing -- writes text with the font image glyph by glyph
    //##############################################################

    public static void setClipRect(Graphics g, int x, int y, int w, int h) {
        // Other methods narrow the clip to a single glyph through this helper and leave it so;
        // callers must reset the clip before other drawing.
        g.setClip(x, y, w, h);
    }

    // maps a character code to its index in the glyph table
    private int mapCharCode(int rawCode) {
        // Lowercase letters move up by 28 and Latin-1 letters move down, then 33 is taken off, so
        // printable ASCII starts at 0: '!' maps to 0, 'A' to 32, 'a' to 92 and 'à' (224) to 118. A
        // space gives -1 and codes past the table give indexes beyond its end, so callers must
        // bounds-check the result.
        if (rawCode >= 'a' && rawCode <= 'z') {
            rawCode += 28;
        } else if (rawCode >= '\u00e0') {
            rawCode -= (192 - 119);
        } else if (rawCode >= '\u00bf') {
            rawCode -= (191 - 91);
        } else if (rawCode == '\u00a9') {
            rawCode = 64;
        } else if (rawCode == '\u00a1') {
            rawCode = 124;
        } else if (rawCode == '\u00ae') {
            rawCode = 36;
        }

        rawCode -= 33;
        return rawCode;
    }

    public int glyphAdvance(char c) {
        int glyphIdx = mapCharCode(c) * 5;
        int glyphAdvance;
        // A character with no glyph, such as a space, advances 3 pixels.
        if (glyphIdx < 0 || glyphIdx >= glyphTable.length) {
            glyphAdvance = 3;
        } else {
            glyphAdvance = glyphTable[glyphIdx + 2];
        }
        return glyphAdvance;
    }

    public int textWidth(String text) {
        int totalWidth = 0;
        for (int pos = 0; pos < text.length(); pos++) {
            int glyphIdx = mapCharCode(text.charAt(pos));
            if (glyphIdx < 0 || glyphIdx * 5 >= glyphTable.length) {
                totalWidth += 3;
            } else {
                // Spacing is added after every mapped glyph but the last one, so with fontSpacing
                // 1, "AB" measures width(A) + 1 + width(B). Unmapped characters add 3 with no
                // spacing.
                totalWidth += glyphTable[glyphIdx * 5 + 2] + (pos < text.length() - fontSpacing ? fontSpacing : 0);
            }
        }
        return totalWidth;
    }

    /**
     * x and anchor set the horizontal start, and y is the top of the line. clipX and clipW are
     * left and right x coordinates that bound the visible part, and a negative clipX turns
     * clipping off. The color argument is not read here.
     */
    public void drawText(Graphics g, String text, int x, int y, int anchor, int color, boolean clipAlready, int clipX, int clipW, boolean shorten) {
        int drawX = x;
        StringBuffer safeText = new StringBuffer(text);

        if (fontImage != null) {
            // horizontal anchor
            if ((anchor & Graphics.HCENTER) != 0) // centered
            {
                // HCENTER moves the start left by half the measured width, and RIGHT by the whole
                // width; any other anchor keeps x as the left edge.
                drawX -= textWidth(text) >> 1;
            } else if ((anchor & Graphics.RIGHT) != 0) // right aligned
            {
                drawX -= textWidth(text);
            }

            // shorten the text with "..." so that it ends before clipW
            if (shorten) {
                // Shortening turns off left clipping and treats clipW as the right edge. Example:
                // drawX 10 and clipW 60 leave 50 pixels, so a 70 pixel text must lose 20 pixels
                // plus the width of "...".
                clipX = -1;
                int overflow = clipW - drawX;
                int realWidth = textWidth(text);

                if (realWidth > overflow) {
                    int pixelsNeeded = (realWidth - overflow) + textWidth("...");

                    // Characters are removed from the end, each freeing its advance plus spacing,
                    // until enough room is freed or the text is empty; "..." is then appended.
                    while (pixelsNeeded > 0 && safeText.length() > 0) {
                        int glyphIdx = mapCharCode(safeText.charAt(safeText.length() - 1)) * 5;
                        if (glyphIdx < 0 || glyphIdx >= glyphTable.length) {
                            pixelsNeeded -= 3;
                        } else {
                            pixelsNeeded -= glyphTable[glyphIdx + 2] + fontSpacing;
                        }
                        safeText.deleteCharAt(safeText.length() - 1);
                    }
                    safeText.append("...");
                }
            }

            for (int pos = 0; pos < safeText.length(); pos++) {
                int charPos = mapCharCode(safeText.charAt(pos));
                if (charPos < 0 || charPos * 5 >= glyphTable.length) {
                    drawX += 3;
                } else {
                    int glyphOffset = charPos * 5;
                    int drawY = y + glyphTable[glyphOffset + 4];
                    boolean onScreen = true;
                    int glyphWidth = glyphTable[glyphOffset + 2];

                    // is the glyph inside of the horizontal clip range ?
                    if (clipX < 0 || drawX >= clipX && drawX + glyphWidth < clipW) {
                        // The clip is narrowed to the glyph's cell, so drawing the whole font
                        // image shows only this glyph.
                        g.setClip(drawX, drawY, glyphWidth, glyphTable[glyphOffset + 3]);
                    } else if (drawX + glyphWidth >= clipX && drawX < clipW) {
                        // A glyph crossing an edge is trimmed. With clipX 20, a glyph at x 17 that
                        // is 5 wide keeps columns 20 and 21; with clipW 50, a glyph at x 48 keeps
                        // columns 48 and 49.
                        int glyphClipWidth = glyphWidth;
                        int glyphClipLeft = drawX;
                        if (drawX < clipX) {
                            glyphClipLeft += clipX - drawX;
                            glyphClipWidth -= clipX - drawX;
                        }
                        if (drawX + glyphWidth >= clipW) {
                            glyphClipWidth -= (drawX + glyphWidth) - clipW;
                        }
                        if (glyphClipWidth < 0) {
                            glyphClipWidth = 0;
                        }

                        setClipRect(g, glyphClipLeft, drawY, glyphClipWidth, glyphTable[glyphOffset + 3]);
                    } else {
                        // A glyph entirely outside the range is skipped but still advances the
                        // pen.
                        onScreen = false;
                    }

                    if (onScreen) {
                        // The image is moved back by the glyph's source position, so its cell
                        // lands at drawX, drawY.
                        g.drawImage(fontImage, drawX - glyphTable[glyphOffset + 0], drawY - glyphTable[glyphOffset + 1], Graphics.TOP | Graphics.LEFT);
                    }
                    drawX += glyphTable[glyphOffset + 2] + fontSpacing;
                }
            }
        }
    }

    public static String intToString(int amount) {
        return String.valueOf(amount);
    }
}
