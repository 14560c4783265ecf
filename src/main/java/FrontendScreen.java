/*
 * Drives the game's front end: a timed splash sequence, a language carousel, a tree of text menus,
 * a sound-check sequence, three-letter name entry with high-score tables, and record-store
 * persistence. Each screen pairs an update method, which reads the key flags on GameCanvas and
 * clears them once handled, with a paint method that draws the same state. Menus are identified by
 * menuId and listed in the static menuItems table of string ids, whose flag bits are read by
 * setMenu, findEnabled, adjustScroll and paintItems alike, so hiding a row in one place changes
 * navigation, scrolling and drawing together. Longer texts are word-wrapped into a shared line
 * buffer by wrapText and drawn inside the clip band by paintLines. Settings, high scores and the
 * saved game each go into one record of their own RecordStore, which is deleted and recreated on
 * every save.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

// Menu item flags: 0x2000 hides an item, 0x4000 marks a non-selectable header.
public class FrontendScreen {
    /**
     * Game-over flag per game.subState slot; set when name entry opens, cleared once the name is
     * committed, and stored in the settings record so CONTINUE can reopen name entry.
     */
    public static boolean[] gameOverFlags = {false};
    private final GameCanvas game;
    /**
     * Pixel width of the selected label, measured in paintItem; setMenu resets it to 0, and while
     * it exceeds maxWidth updateMenu keeps requesting repaints so the label keeps scrolling.
     */
    private int textWidth = 0;
    /**
     * Room a label may occupy; paintItem sets it to screen width minus a 4-pixel margin, minus 3
     * more when the scrollbar is drawn.
     */
    private int maxWidth;
    /**
     * -Integer.MAX_VALUE is the marker for a label scroll not yet started; every selection or menu
     * change writes it back so scrolling restarts from the label's normal position.
     */
    private int scrollX = -Integer.MAX_VALUE;
    /**
     * Horizontal step of the label scroll per frame: -1 moves left, +1 moves right.
     */
    private int scrollDir = -1;
    /**
     * Milliseconds left to hold the scrolling label still at one end before it moves again.
     */
    private int scrollPause = 0;
    private final boolean[] busy = {false};
    /**
     * True when fewer than eight text rows fit above the baseline; rows then get no extra spacing.
     */
    public boolean compact;
    /**
     * Pixel height of one text or menu row, derived from the glyph height in the constructor.
     */
    public int rowHeight;
    /**
     * Frame countdown for the "please wait" screen (menu 20); exit is requested when it reaches
     * zero.
     */
    private int delayTimer;

    /**
     * Last row picked in the skill-level menu (8), one entry per game mode; row 0 of that menu is
     * a header, so row 1 is level 1 and loadLevel subtracts one.
     */
    private static int[] levelChoices = {1, 1, 1};
    /**
     * Last row picked in the player-count menu (7), per game mode; because row 0 is a header, the
     * row index equals the number of players.
     */
    private static int[] playerChoices = {1, 2, 1};
    /**
     * Row picked in the skin menu (9); GameData.skin receives skinChoice - 1 since row 0 is a
     * header.
     */
    private static int skinChoice = 2;
    /**
     * Row picked in the tone menu (10 or 11); GameData.variant receives toneChoice - 1.
     */
    private static int toneChoice = 1;
    /**
     * Set when loadSettings throws, for example when no settings store exists yet.
     */
    private static boolean loadFailed = false;
    /**
     * Counter used once in the static block to hand out consecutive values to the OPT_ constants.
     */
    private static byte enumCounter;
    /**
     * OPT_FIRST through OPT_FOURTH receive 0, 1, 2 and 3 in the static block, in that order.
     */
    public static final byte OPT_FIRST;
    public static final byte OPT_SECOND;
    public static final byte OPT_THIRD;
    public static final byte OPT_FOURTH;
    /**
     * Selected sound option; it is also the step the sound-check sequence is on, and loadSettings
     * restores it from the record.
     */
    public static byte currentOpt;
    /**
     * Sound-check timer: -1 means the current step still has to be set up, a positive value is
     * milliseconds of test sound left, and 0 means waiting for a key.
     */
    private static int soundTimer;
    /**
     * Sound to play per option, indexed by currentOpt; it has one entry, used for OPT_FIRST.
     */
    private static final byte[] soundIds;
    /**
     * Title string per option, shown by paintSoundCheck above the prompt, indexed by currentOpt.
     */
    private static final short[] titleIds;
    /**
     * Per-option result of the sound check: fire stores true, back stores false; setMenu uses
     * these to show or hide rows in menus 21 and 22.
     */
    private static boolean[] cleared;
    /**
     * Option to return to after the sound check; OPT_SECOND serves as "nothing remembered" in
     * updateSoundCheck.
     */
    public static byte lastOpt;
    /**
     * Music toggle; startSoundCheck reads it to choose the first step and saveSettings stores it.
     */
    public static boolean musicOn;
    /**
     * Sound toggle; playMusic plays nothing while this is false.
     */
    private static boolean sfxOn;
    /**
     * Byte copy of the three name letters, filled from nameBuf when saving and copied back into
     * nameBuf when loading.
     */
    private static byte[] nameChars;
    /**
     * Characters the name entry cycles through with up and down; the index wraps at both ends.
     */
    private static final String NAME_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789,. ";

    /**
     * Splash step: -1 before the first image, 0 to 3 while images show, and reaching 4 opens the
     * main menu.
     */
    private int bgIndex = -1;
    /**
     * Splash countdown; counted in frames while bgIndex is -1 and in milliseconds afterwards.
     */
    private int bgTimer = 0;
    /**
     * Image of the current splash step; null between steps or when loading failed.
     */
    private Image splashImage = null;
    /**
     * Background fill per splash step, indexed by bgIndex.
     */
    private static final int[] bgColors;
    /**
     * True while the language carousel is sliding; arrow drawing and up/down navigation wait until
     * it ends.
     */
    private boolean scrolling = false;
    /**
     * Slot 0 is the outgoing shape and slot 1 the incoming one; slideFrom holds the shape id,
     * which is the language index.
     */
    private int[] slideFrom = {0, 0};
    /**
     * Current x of each sliding shape's centre, moved towards slideTo by updateMenu.
     */
    private int[] slidePos = {0, 0};
    private int[] slideTo = {0, 0};
    /**
     * Brightness of each sliding shape from 0 to 256, passed to paintShape as its alpha.
     */
    private int[] slideAlpha = {0, 0};
    /**
     * Wrapped text rows, up to 105; allocated lazily by wrapText and released by clearLines.
     */
    private StringBuffer[] lines = null;
    /**
     * First wrapped line shown; wrapText resets it to 0 and the text pages scroll it with up and
     * down.
     */
    public int scrollOffset;
    public int lineCount;
    /**
     * Index into the current menuItems row of the first row on screen; hidden rows keep their
     * index.
     */
    public int firstRow;
    /**
     * Rows that fit in the clip band; setClip recomputes it from clipTop and clipBottom.
     */
    public int visibleRows;
    /**
     * Vertical band that menus and wrapped text are centred in, clamped by setClip to [0,
     * textBaselineY].
     */
    public int clipTop;
    public int clipBottom;
    /**
     * Menu background; dropped by onExit and reloaded by updateMenu when needed.
     */
    private Image bgImage = null;

    /**
     * Integer percentage applied to all shape coordinates, derived from the screen width in the
     * constructor.
     */
    private final int scale;
    private final int buttonW;    // 200 at 100% scale
    private final int buttonH;    // 150 at 100% scale

    /**
     * One shape per language, indexed by languageIndex; each is a flat list of 7-int records: x,
     * y, w, h, colour (-1 keeps the previous colour), kind (0 fills a rectangle, anything else
     * draws a thick line from (x,y) to (w,h)), and line thickness. Coordinates are in a 200x150
     * box centred on the origin and are multiplied by scale / 100.
     */
    private int[][] shapes = {
            {
                    -100, -75, 200, 150, 255, 0, 0,
                    -24, -75, 48, 150, 16777215, 0, 0,
                    -100, -24, 200, 48, -1, 0, 0,
                    -12, -75, 24, 150, 16711680, 0, 0,
                    -100, -12, 200, 24, -1, 0, 0,
                    -114, -75, -64, -24, 16777215, 1, 41,
                    74, -75, 24, -24, -1, 1, 41,
                    -66, 24, -116, 75, -1, 1, 41,
                    24, 24, 74, 75, -1, 1, 41,
                    -106, -77, -56, -26, 16711680, 1, 10,
                    86, -77, 36, -26, -1, 1, 10,
                    -46, 24, -96, 75, -1, 1, 10,
                    44, 24, 94, 75, -1, 1, 10},
            {
                    -100, -27, 200, 54, 16711680, 0, 0,
                    -100, -75, 200, 50, 0, 0, 0,
                    -100, 25, 200, 50, 16776960, 0, 0},
            {
                    -36, -75, 72, 150, 16777215, 0, 0,
                    -100, -75, 67, 150, 43520, 0, 0,
                    33, -75, 67, 150, 16711680, 0, 0},
            {
                    -100, -36, 200, 72, 16776960, 0, 0,
                    -100, -74, 200, 40, 16711680, 0, 0,
                    -100, 35, 200, 40, 16711680, 0, 0},
            {
                    -36, -75, 72, 150, 16777215, 0, 0,
                    -100, -75, 67, 150, 255, 0, 0,
                    33, -75, 67, 150, 16711680, 0, 0}};

    /**
     * String ids per menu, indexed by menuId and combined with the flag bits; paintItem masks the
     * flags off before looking up text, and {-1} rows belong to screens that draw text or a table
     * instead of a list.
     */
    private static final short[][] menuItems;

    /**
     * Current menu, selecting both the row of menuItems and the branch in updateMenu and
     * paintMenu.
     */
    public int menuId;
    /**
     * Counter used once in the static block to number itemFirst and itemSecond.
     */
    private static short counter;
    public static final int itemFirst;
    public static final int itemSecond;
    /**
     * Selected row, an index into menuItems[menuId] that counts hidden and header rows too.
     */
    public int menuSel;
    /**
     * Letter being edited in the name entry, from 0 to 2.
     */
    private int nameCursor = 0;
    /**
     * Three-letter name being entered; addHiscore stores its text and saveSettings keeps it as the
     * next default.
     */
    private StringBuffer nameBuf = new StringBuffer("AAA");
    /**
     * Reference tables that restoreDefaults copies back into hiNames and hiScores for one mode.
     */
    private String[][] defaultNames = {
            {"MIK", "ALX", "ROG", "COL", "AND", "JON", "KEV", "GRA", "KAC", "MAC"},
            {"MIK", "ALX", "ROG", "COL", "AND", "JON", "KEV", "GRA", "KAC", "MAC"},
            {"MIK", "ALX", "ROG", "COL", "AND", "JON", "KEV", "GRA", "KAC", "MAC"}
    };
    private int[][] defaultScores = {
            {150, 140, 130, 120, 110, 100, 90, 80, 70, 60},
            {150, 140, 130, 120, 110, 100, 90, 80, 70, 60},
            {150, 140, 130, 120, 110, 100, 90, 80, 70, 60}
    };
    /**
     * Three high-score tables of ten names, kept in step with hiScores and ordered by falling
     * score.
     */
    public String[][] hiNames = {
            {"MIK", "ALX", "ROG", "COL", "AND", "JON", "KEV", "GRA", "KAC", "MAC"},
            {"MIK", "ALX", "ROG", "COL", "AND", "JON", "KEV", "GRA", "KAC", "MAC"},
            {"MIK", "ALX", "ROG", "COL", "AND", "JON", "KEV", "GRA", "KAC", "MAC"}
    };
    public int[][] hiScores = {
            {150, 140, 130, 120, 110, 100, 90, 80, 70, 60},
            {150, 140, 130, 120, 110, 100, 90, 80, 70, 60},
            {150, 140, 130, 120, 110, 100, 90, 80, 70, 60}
    };
    /**
     * First table row shown in the high-score screen (menu 13).
     */
    public int listScroll;
    /**
     * Table row drawn in the highlight colour, or -1 for none; addHiscore points it at a new
     * entry.
     */
    public int highlight;

    static {
        enumCounter = 0;
        OPT_FIRST = enumCounter++;
        OPT_SECOND = enumCounter++;
        OPT_THIRD = enumCounter++;
        OPT_FOURTH = enumCounter++;
        // Sound option starts on OPT_FIRST until loadSettings restores a stored value.
        currentOpt = OPT_FIRST;
        // -1 makes the first updateSoundCheck call set up its step.
        soundTimer = -1;
        soundIds = new byte[]{SoundPlayer.SFX_RAZZ};
        titleIds = new short[]{LocalizedStrings.MIDI};
        cleared = new boolean[]{false, false, false};
        lastOpt = OPT_SECOND;
        musicOn = true;
        sfxOn = true;
        // Three 'A' characters as ASCII codes, matching the initial text of nameBuf.
        nameChars = new byte[]{65, 65, 65};
        bgColors = new int[]{16777215, 3817612, 16777215, 0};

        // Rows 2 and 22 pair a header with an ON/OFF value; updateMenu and loadSettings overwrite
        // the value entries in menu 22 in place, and that is what paintItem shows.
        menuItems = new short[][]{
                /*0*/{-1},
                /*1*/{LocalizedStrings.START, LocalizedStrings.START, LocalizedStrings.ABOUT},
                /*2*/{(short) (LocalizedStrings.MUSIC | 0x4000), LocalizedStrings.ON,
                        (short) (LocalizedStrings.SOUND | 0x4000), LocalizedStrings.ON},
                /*3*/{-1},
                /*4*/{LocalizedStrings.CONTINUE, LocalizedStrings.PLAY, LocalizedStrings.SETTINGS,
                        LocalizedStrings.INSTRUCTIONS, LocalizedStrings.ABOUT},
                /*5*/{LocalizedStrings.SIMON_SAYS, LocalizedStrings.YOU_RE_IT, LocalizedStrings.PLAYER_ADDS,
                        LocalizedStrings.FAST_HANDS},
                /*6*/{LocalizedStrings.CONTINUE, (short) (LocalizedStrings.SOUND_THEME | 0x4000),
                        (short) (LocalizedStrings.SPACE | 0x4000), LocalizedStrings.NEW_GAME,
                        LocalizedStrings.HIGH_SCORES},
                /*7*/{(short) (LocalizedStrings.NUMBER_OF_PLAYERS | 0x4000), LocalizedStrings.ONE_PLAYER,
                        LocalizedStrings.TWO_PLAYERS, LocalizedStrings.THREE_PLAYERS, LocalizedStrings.FOUR_PLAYERS,
                        LocalizedStrings.FIVE_PLAYERS, LocalizedStrings.SIX_PLAYERS, LocalizedStrings.SEVEN_PLAYERS,
                        LocalizedStrings.EIGHT_PLAYERS},
                /*8*/{(short) (LocalizedStrings.SELECT_SKILL_LEVEL | 0x4000), LocalizedStrings.DIGIT_1,
                        LocalizedStrings.DIGIT_2, LocalizedStrings.DIGIT_3, LocalizedStrings.DIGIT_4},
                /*9*/{(short) (LocalizedStrings.SKIN_SELECT | 0x4000), LocalizedStrings.CLASSIC,
                        LocalizedStrings.MODERN_YELLOW, LocalizedStrings.CHROME,
                        LocalizedStrings.SOLID_GOLD, LocalizedStrings.MAHOGANY,
                        LocalizedStrings.TRANSPARENT},
                /*10*/{(short) (LocalizedStrings.TONES | 0x4000), LocalizedStrings.CLASSIC,
                        LocalizedStrings.ORGAN, LocalizedStrings.PIPES, LocalizedStrings.XYLOPHONE},
                /*11*/{(short) (LocalizedStrings.TONES | 0x4000), LocalizedStrings.CLASSIC,
                        LocalizedStrings.ORGAN, LocalizedStrings.PIPES, LocalizedStrings.XYLOPHONE,
                        LocalizedStrings.GUITAR},
                /*12*/{LocalizedStrings.VIEW_HIGH_SCORES, LocalizedStrings.CLEAR_HIGH_SCORES},
                /*13*/{-1},
                /*14*/{(short) (LocalizedStrings.CLEAR_HIGH_SCORES | 0x4000),
                        (short) (LocalizedStrings.ARE_YOU_SURE | 0x4000), LocalizedStrings.NO, LocalizedStrings.YES},
                /*15*/{LocalizedStrings.HOW_TO_PLAY, LocalizedStrings.CONTROLS},
                /*16*/{-1},
                /*17*/{-1},
                /*18*/{-1},
                /*19*/{LocalizedStrings.NO, LocalizedStrings.YES},
                /*20*/{-1},
                /*21*/{LocalizedStrings.MIDI},
                /*22*/{LocalizedStrings.SKIN_SELECT, LocalizedStrings.TONES,
                        (short) (LocalizedStrings.MUSIC | 0x4000), LocalizedStrings.ON,
                        (short) (LocalizedStrings.SOUND | 0x4000), LocalizedStrings.ON,
                        LocalizedStrings.SOUND_TYPE, LocalizedStrings.SOUND_TEST}
        };

        // itemFirst becomes 0 and itemSecond 1; setMenu uses itemFirst as a row index into menu
        // 21.
        counter = 0;
        itemFirst = counter++;
        itemSecond = counter++;
    }

    /**
     * Loads the menu background, sizes text rows and the language shapes from the screen, and sets
     * the initial row count; a failed background load is only printed, since updateMenu retries
     * it.
     */
    public FrontendScreen(GameCanvas game) {
        this.game = game;
        maxWidth = game.screenWidth;

        try {
            bgImage = Image.createImage("/gfx/frontend.png");
        } catch (Exception e) {
            System.out.println("load frontend bg");
        }

        compact = false;
        // textBaselineY / maxGlyphHeight is how many bare glyph rows fit; under 8 rows keep no
        // gap, under 10 add an eighth of a glyph, otherwise a quarter. Example: glyph 16, baseline
        // 200 gives 12 rows, so rowHeight = 16 + 4 = 20.
        if (this.game.textBaselineY / this.game.maxGlyphHeight < 8) {
            compact = true;
            rowHeight = this.game.maxGlyphHeight;
        } else if (this.game.textBaselineY / this.game.maxGlyphHeight < 10) {
            rowHeight = this.game.maxGlyphHeight + (this.game.maxGlyphHeight >> 3);
        } else {
            rowHeight = this.game.maxGlyphHeight + (this.game.maxGlyphHeight >> 2);
        }

        // Percentage from integer division, so it only takes values of the form 100 / n. Example:
        // screen width 176 gives 176 >> 1 = 88, 200 / 88 = 2, scale = 50, so the buttons become
        // 100x75.
        scale = 100 / (200 / (this.game.screenWidth >> 1));
        buttonW = 200 * scale / 100;
        buttonH = 150 * scale / 100;

        // Initial row count for the whole area above the baseline; setClip narrows it later.
        visibleRows = this.game.textBaselineY / rowHeight;
    }

    /**
     * Steps the splash sequence; because bgTimer starts at 0 and drops below it on the first call,
     * step 0 is loaded at once.
     */
    void update() {

        // Before any image shows, the timer counts frames; afterwards it subtracts real frame
        // time.
        if (this.bgIndex < 0) {
            --this.bgTimer;
        } else {
            this.bgTimer = (int) (this.bgTimer - game.frameDeltaMillis);
        }

        // A splash advances when its time runs out or when fire is pressed while an image is
        // showing.
        if (this.bgTimer <= 0 || this.bgIndex >= 0 && game.keyFirePressed) {
            // Clears pending keys so the press that skipped a splash does not also act on the next
            // screen.
            game.resetKeyState();

            // The previous image is released and collected before the next one loads, so two
            // full-screen images are not held at once.
            this.splashImage = null;
            System.gc();

            // Each splash stays up for 4000 ms unless skipped.
            this.bgTimer = 4000;
            ++this.bgIndex;
            if (this.bgIndex < 4) {
                try {
                    if (this.bgIndex == 0) {
                        this.splashImage = Image.createImage("/gfx/iFone_176x208.png");
                    } else if (this.bgIndex == 1) {
                        this.splashImage = Image.createImage("/gfx/Game_176x208.png");
                    } else if (this.bgIndex == 2) {
                        this.splashImage = Image.createImage("/gfx/Hasbro_176x208.png");
                    } else if (this.bgIndex == 3) {
                        this.splashImage = Image.createImage("/gfx/Atari_176x208.png");
                    }
                } catch (Exception e) {
                    this.splashImage = null;
                    System.gc();
                }
            } else {
                // After the fourth image, the level timer is reset and the main menu takes over.
                game.levelManager.resetTimer();
                this.openMainMenu();
            }

            game.needsRepaint = true;

        }
    }

    /**
     * Draws the current splash step: background fill for bgIndex, with the image centred when it
     * loaded. Nothing is drawn before step 0.
     */
    void paint(Graphics g) {
        g.setClip(0, 0, game.screenWidth, game.screenHeight);

        if (this.bgIndex >= 0) {
            g.setColor(bgColors[this.bgIndex]);
            g.fillRect(0, 0, game.screenWidth, game.screenHeight);
            if (this.splashImage != null) {
                g.drawImage(this.splashImage, game.centerX, game.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
            }

            game.setSoftKeys(GameCanvas.ITEM_SELECT, -1);
        }

    }

    /**
     * Shows the language carousel (menu 0) starting on the first row.
     */
    public void openLanguageMenu() {
        game.needsRepaint = true;
        game.screenState = 2;
        menuId = 0;
        menuSel = 0;
        game.resumePending = false;
    }

    public void pause() {
    }

    /**
     * Reopens the language picker only on a first launch; otherwise it leaves the menu state
     * alone.
     */
    public void resetMenu() {
        if (game.firstLaunch) {
            openLanguageMenu();
        }
    }

    /**
     * Releases the menu background; updateMenu reloads it the next time a menu other than 0 is
     * shown.
     */
    public void onExit() {
        bgImage = null;
    }

    /**
     * Returns to the main menu: CONTINUE is hidden and PLAY selected unless a game is in progress
     * for the current subState, and any sound is stopped.
     */
    public void resumeMenu() {
        game.needsRepaint = true;
        game.screenState = 2;
        if (!game.gameInProgress[game.subState]) {
            menuItems[4][0] |= 0x2000;
            menuSel = 1;
        } else {
            menuItems[4][0] &= ~0x2000;
            menuSel = 0;
        }
        setMenu(4, menuSel);
        adjustScroll(menuId, menuSel);
        game.audio.releaseAll();
    }

    /**
     * Stops all sound and asks the canvas to exit; used by the YES row of the quit confirmation.
     */
    private void stopAll() {
        game.audio.releaseAll();
        game.exitRequested = true;
    }

    /**
     * Loads and plays the SFX_SIMON sound, but only while sfxOn is set.
     */
    private void playMusic() {
        if (sfxOn) {
            game.audio.loadSound(SoundPlayer.SFX_SIMON);
            game.audio.play(SoundPlayer.SFX_SIMON, 127, 0);

            return;
        }

    }

    /**
     * Starts the sound check in screenState 1. With music on it begins at the intro text and
     * resets lastOpt to OPT_SECOND; otherwise it remembers the current option and shows the
     * options hint.
     */
    public void startSoundCheck() {
        game.audio.releaseAll();
        game.screenState = 1;
        if (musicOn) {
            currentOpt = OPT_FOURTH;
            lastOpt = OPT_SECOND;
        } else {
            lastOpt = currentOpt;
            currentOpt = OPT_THIRD;
        }
        soundTimer = -1;
    }

    /**
     * Runs one frame of the sound check. With music on: the intro (OPT_FOURTH) moves to OPT_FIRST,
     * which plays a test sound for 2000 ms; fire then marks it cleared, and lastOpt = OPT_FIRST
     * sends the player back to the menu. After back, lastOpt is still OPT_SECOND, so the device
     * hint (OPT_SECOND) is shown once before returning.
     */
    public void updateSoundCheck() {
        // -1 marks a step that still needs setting up: text steps wrap their message, and
        // OPT_FIRST starts its sound with a 2000 ms timer.
        if (soundTimer == -1) {
            game.needsRepaint = true;
            soundTimer = 0;
            if (currentOpt == OPT_THIRD) {
                wrapText(LocalizedStrings.getString(LocalizedStrings.SOUND_TEST_OPTIONS_HINT), game.screenWidth);
            } else if (currentOpt == OPT_FOURTH) {
                wrapText(LocalizedStrings.getString(LocalizedStrings.SOUND_TEST_INTRO), game.screenWidth);
            } else if (currentOpt == OPT_SECOND) {
                wrapText(LocalizedStrings.getString(LocalizedStrings.SOUND_TEST_DEVICE_HINT), game.screenWidth);
            } else {
                soundTimer = 2000;
                game.audio.loadSound(soundIds[currentOpt]);
                game.audio.play(soundIds[currentOpt], 127, 1);
            }
        }

        // Counts down the test sound; when the time runs out audio is released and the step waits
        // for a key at 0.
        if (soundTimer > 0) {
            soundTimer = (int) (soundTimer - game.frameDeltaMillis);
            if (soundTimer <= 0) {
                soundTimer = 0;
                game.audio.releaseAll();
            }
        } else if (soundTimer == 0) {
            game.needsRepaint = true;
            if (game.keyFirePressed) {
                // Only OPT_FIRST has a yes/no answer; fire records it as cleared and as the option
                // to restore.
                if (currentOpt >= 0 && currentOpt < OPT_SECOND) {
                    cleared[currentOpt] = true;
                }

                if (currentOpt < OPT_SECOND) {
                    lastOpt = currentOpt;
                }
            } else if (game.keyBackPressed) {
                // Back on the yes/no step records the option as not cleared.
                if (currentOpt >= 0 && currentOpt < OPT_SECOND) {
                    cleared[currentOpt] = false;
                }
            }

            if (game.keyFirePressed || game.keyBackPressed) {
                game.keyFirePressed = false;
                game.keyBackPressed = false;
                // Any answer discards the wrapped text, because the next step either wraps a new
                // message or leaves the check.
                clearLines();
                // OPT_FOURTH and OPT_FIRST advance to the next step; the hint steps OPT_SECOND and
                // OPT_THIRD end the check by restoring lastOpt.
                if (currentOpt != OPT_SECOND && currentOpt != OPT_THIRD) {
                    soundTimer = -1;
                    if (currentOpt == OPT_FOURTH) {
                        currentOpt = OPT_FIRST;
                    } else {
                        currentOpt = (byte) (currentOpt + 1);
                        // Stepping past OPT_FIRST lands on OPT_SECOND; if an option was remembered
                        // the check ends at once, otherwise lastOpt becomes OPT_FIRST and the
                        // device hint is shown.
                        if (currentOpt == OPT_SECOND) {
                            if (lastOpt != OPT_SECOND) {
                                currentOpt = lastOpt;
                                game.screenState = 2;
                            } else {
                                lastOpt = OPT_FIRST;
                            }
                        }
                    }
                } else {
                    currentOpt = lastOpt;
                    game.screenState = 2;
                }
            }
        }

    }

    /**
     * Draws the sound check on black: a header, the option title for OPT_FIRST, and once the step
     * waits for a key either the yes/no question or the wrapped hint. While a sound plays, the
     * soft keys are blank.
     */
    public void paintSoundCheck(Graphics g) {
        g.setClip(0, 0, game.screenWidth, game.screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, game.screenWidth, game.screenHeight);
        g.setColor(16777215);
        g.setClip(0, 0, game.screenWidth, game.screenHeight);
        game.drawText(g, LocalizedStrings.getString(LocalizedStrings.SOUND_TEST), game.centerX, 0, Graphics.HCENTER | Graphics.TOP, -1, false, -1, -1, false);
        if (currentOpt >= 0 && currentOpt < OPT_SECOND) {
            g.setClip(0, 0, game.screenWidth, game.screenHeight);
            game.drawText(g, LocalizedStrings.getString(titleIds[currentOpt]), game.centerX, game.maxGlyphHeight * 3, Graphics.HCENTER | Graphics.TOP, -1, false, -1, -1, false);
        }

        g.setClip(0, 0, game.screenWidth, game.screenHeight);
        if (soundTimer == 0) {
            g.setClip(0, 0, game.screenWidth, game.screenHeight);
            if (currentOpt >= 0 && currentOpt < OPT_SECOND) {
                game.drawText(g, LocalizedStrings.getString(LocalizedStrings.SOUND_TEST_CONFIRM), game.centerX, game.centerY, Graphics.HCENTER | Graphics.TOP, -1, false, -1, -1, false);
                game.setSoftKeys(GameCanvas.ITEM_YES, GameCanvas.ITEM_NO);
            } else {
                paintLines(g, 0, 16777215, false, -1, -1);
                game.setSoftKeys(GameCanvas.ITEM_SELECT, -1);
            }
        } else {
            game.setSoftKeys(-1, -1);
        }

    }

    /**
     * Runs one frame of the menu system: keeps sound and the background going, animates the
     * language carousel, moves the selection, dispatches fire and back for the current menuId,
     * then clears all key flags and requests a repaint if anything visible changed.
     */
    public void updateMenu() {
        boolean actionPressed = true;

        // Snapshot of view state, compared at the end to decide whether a repaint is needed.
        int prevMenuId = this.menuId;
        int prevMenuSel = this.menuSel;
        int prevSubState = this.game.subState;
        int prevScroll = this.scrollOffset;
        int prevFirstRow = this.firstRow;
        int prevListScroll = this.listScroll;

        // Restarts the menu sound whenever nothing is playing, except on the language picker (0)
        // and the wait screen (20).
        if (actionPressed && !game.audio.isPlaying() && this.menuId != 20 && this.menuId != 0) {
            this.game.resumePending = false;
            playMusic();
        }

        if (this.bgImage == null && this.menuId != 0) {
            try {
                this.bgImage = Image.createImage("/gfx/frontend.png");
            } catch (Exception e) {
                System.out.println("load background");
            }

            this.game.needsRepaint = true;
        }

        int x;
        // Carousel slide: each slot moves a third of its remaining distance per frame, at least
        // one pixel. Example: from 88 towards -50 it goes 42, 12, -8, -22, ... The slide ends as
        // soon as either slot arrives.
        if ((this.menuId == 1 || this.menuId == 0) && this.scrolling) {
            for (int i = 0; i < 2; ++i) {
                x = (this.slideTo[i] - this.slidePos[i]) / 3;
                if (x == 0) {
                    if (this.slideTo[i] > this.slidePos[i]) {
                        ++this.slidePos[i];
                    } else {
                        --this.slidePos[i];
                    }
                } else {
                    this.slidePos[i] += x;
                }
            }

            if (this.slidePos[0] == this.slideTo[0] || this.slidePos[1] == this.slideTo[1]) {
                this.scrolling = false;
            }

            this.game.needsRepaint = true;
            // The outgoing shape darkens and the incoming one brightens by 24 per frame, clamped
            // to 0 and 256, so a full fade takes about eleven frames.
            this.slideAlpha[0] -= 24;
            if (this.slideAlpha[0] < 0) {
                this.slideAlpha[0] = 0;
            }

            this.slideAlpha[1] += 24;
            if (this.slideAlpha[1] > 256) {
                this.slideAlpha[1] = 256;
            }
        }

        // Up and down move the selection except during a carousel slide and on single-entry rows;
        // findEnabled skips hidden and header rows and scrolls the list.
        if ((this.menuId != 1 && this.menuId != 0 || !this.scrolling) &&
                menuItems[this.menuId].length > 1) {
            if (game.keyUpHeld) {
                this.menuSel = this.findEnabled(this.menuId, this.menuSel, true);
                this.scrollX = -Integer.MAX_VALUE;
            } else if (game.keyDownHeld) {
                this.menuSel = this.findEnabled(this.menuId, this.menuSel, false);
                this.scrollX = -Integer.MAX_VALUE;
            }
        }

        switch (this.menuId) {
            case 0:
                // Repaints every fourth frame so the blinking arrows in paintMenu update.
                if ((GameCanvas.frameCount & 3) == 0) {
                    this.game.needsRepaint = true;
                }

                if (!this.scrolling) {
                    if (game.keyFirePressed) {
                        // Fire confirms the language shown and leaves the menu with screenState 0.
                        this.game.screenState = 0;
                    }

                    // Left slides the current shape off to the right and brings the previous
                    // language (0 wraps to 4) in from beyond the left edge.
                    if (game.keyLeftHeld) {
                        this.scrolling = true;
                        this.slideFrom[0] = GameCanvas.languageIndex;
                        this.slidePos[0] = this.game.centerX;
                        this.slideTo[0] = this.game.screenWidth + (this.buttonW >> 1);
                        this.slideAlpha[0] = 256;
                        if (--GameCanvas.languageIndex < 0) {
                            GameCanvas.languageIndex = 4;
                        }

                        this.slideFrom[1] = GameCanvas.languageIndex;
                        this.slidePos[1] = -(this.buttonW >> 1);
                        this.slideTo[1] = this.game.centerX;
                        this.slideAlpha[1] = 0;
                    } else if (game.keyRightHeld) {
                        this.scrolling = true;
                        this.slideFrom[0] = GameCanvas.languageIndex;
                        this.slidePos[0] = this.game.centerX;
                        this.slideTo[0] = -(this.buttonW >> 1);
                        this.slideAlpha[0] = 256;
                        if (++GameCanvas.languageIndex >= 5) {
                            GameCanvas.languageIndex = 0;
                        }

                        this.slideFrom[1] = GameCanvas.languageIndex;
                        this.slidePos[1] = this.game.screenWidth + (this.buttonW >> 1);
                        this.slideTo[1] = this.game.centerX;
                        this.slideAlpha[1] = 0;
                    }
                }
                break;
            case 3:
            case 16:
            case 17:
                // Back from a text page returns to its parent menu with the originating row
                // selected, then frees the text.
                if (game.keyBackPressed) {
                    if (this.menuId == 16) {
                        this.setMenu(15, 0);
                    }

                    if (this.menuId == 17) {
                        this.setMenu(15, 1);
                    }

                    if (this.menuId == 3) {
                        this.setMenu(4, 4);
                    }

                    this.clearLines();
                } else if (game.keyUpHeld) {
                    if (this.scrollOffset > 0) {
                        --this.scrollOffset;
                    }
                } else if (game.keyDownHeld && this.scrollOffset < this.lineCount - this.visibleRows) {
                    ++this.scrollOffset;
                }
                break;
            case 4:
                if (game.keyFirePressed) {
                    switch (this.menuSel) {
                        case 0:
                            // CONTINUE reopens name entry if the last game ended before a name was
                            // entered; otherwise it applies the chosen skin and tone and resumes.
                            if (gameOverFlags[this.game.subState]) {
                                this.showGameOver();
                            } else {
                                this.game.audio.releaseAll();
                                GameData.skin = skinChoice - 1;
                                GameData.variant = toneChoice - 1;
                                this.game.resumeGame();
                            }
                            break;
                        case 1:
                            this.setMenu(5, 0);
                            break;
                        case 2:
                            this.setMenu(22, 0);
                            break;
                        case 3:
                            this.setMenu(15, 0);
                            break;
                        case 4:
                            this.setMenu(3, 0);
                            this.wrapText(LocalizedStrings.getString(LocalizedStrings.CREDITS), this.game.screenWidth);
                            break;
                        default:
                            break;
                    }
                } else if (game.keyBackPressed) {
                    // Back from the main menu asks for quit confirmation.
                    this.setMenu(19, 0);
                }
                break;
            case 5:
                // The selected row of the mode menu is the game mode itself, 0 to 3.
                if (game.keyFirePressed) {
                    switch (this.menuSel) {
                        case 0:
                            GameData.mode = 0;
                            this.setMenu(6, 0);
                            break;
                        case 1:
                            GameData.mode = 1;
                            this.setMenu(6, 0);
                            break;
                        case 2:
                            GameData.mode = 2;
                            this.setMenu(6, 0);
                            break;
                        case 3:
                            GameData.mode = 3;
                            this.setMenu(6, 0);
                            break;
                        default:
                            break;
                    }
                } else if (game.keyBackPressed) {
                    this.setMenu(4, 1);
                }
                break;
            case 6:
                if (game.keyFirePressed) {
                    switch (this.menuSel) {
                        case 0:
                            // Continue starts the mode at its best level reached, with one player
                            // and the fromBest flag set.
                            this.loadLevel(GameData.mode, GameData.bestLevels[GameData.mode], 1, true);
                            break;
                        case 3:
                            // NEW GAME: mode 3 starts level 1 at once, mode 0 goes straight to
                            // skill level, and the other modes ask for the player count first.
                            if (GameData.mode == 3) {
                                this.loadLevel(3, 1, 1, false);
                            } else if (GameData.mode == 0) {
                                this.setMenu(8, levelChoices[GameData.mode]);
                            } else {
                                this.setMenu(7, playerChoices[GameData.mode]);
                            }
                            break;
                        case 4:
                            this.setMenu(12, 0);
                            break;
                        default:
                            break;
                    }
                } else if (game.keyBackPressed) {
                    this.setMenu(5, GameData.mode);
                    this.game.needsRepaint = true;
                }
                break;
            case 7:
                // The row is stored on every frame, not only on fire, so backing out and returning
                // keeps the last highlighted count.
                playerChoices[GameData.mode] = this.menuSel;
                if (game.keyFirePressed) {
                    // Mode 2 starts at level 1 without asking for a skill level.
                    if (GameData.mode == 2) {
                        this.loadLevel(GameData.mode, 1, playerChoices[GameData.mode], false);
                    } else {
                        this.setMenu(8, levelChoices[GameData.mode]);
                    }
                } else if (game.keyBackPressed) {
                    this.setMenu(6, 3);
                    this.game.needsRepaint = true;
                }
                break;
            case 8:
                // Stored every frame for the same reason as the player count.
                levelChoices[GameData.mode] = this.menuSel;
                if (game.keyFirePressed) {
                    this.loadLevel(GameData.mode, levelChoices[GameData.mode], playerChoices[GameData.mode], false);
                } else if (game.keyBackPressed) {
                    if (GameData.mode == 0) {
                        this.setMenu(6, 3);
                    } else {
                        this.setMenu(7, playerChoices[GameData.mode]);
                    }
                }
                break;
            case 9:
                if (game.keyFirePressed) {
                    // Fire keeps the new skin row; back returns without changing skinChoice.
                    skinChoice = this.menuSel;
                    this.setMenu(22, 0);
                } else if (game.keyBackPressed) {
                    this.game.needsRepaint = true;
                    this.setMenu(22, 0);
                }
                break;
            case 10:
            case 11:
                if (game.keyFirePressed) {
                    // Fire keeps the new tone row; back leaves toneChoice as it was.
                    toneChoice = this.menuSel;
                    this.setMenu(22, 1);
                } else if (game.keyBackPressed) {
                    this.setMenu(22, 1);
                    this.game.needsRepaint = true;
                }
                break;
            case 12:
                if (game.keyFirePressed) {
                    switch (this.menuSel) {
                        case 0:
                            this.setMenu(13, 0);
                            // Opens the table from the top with no highlighted entry.
                            this.listScroll = 0;
                            this.highlight = -1;
                            break;
                        case 1:
                            // Row 2 is NO, so the clear confirmation opens on the safe answer.
                            this.setMenu(14, 2);
                            break;
                        default:
                            break;
                    }
                } else if (game.keyBackPressed) {
                    this.setMenu(6, 4);
                }
                break;
            case 13:
                if (game.keyFirePressed) {
                    // Fire leaves the table for the main menu, which is also how play continues
                    // after a new entry.
                    this.setMenu(4, 1);
                } else if (game.keyBackPressed) {
                    this.setMenu(12, 0);
                } else if (game.keyUpHeld) {
                    if (this.listScroll > 0) {
                        --this.listScroll;
                    }
                } else if (game.keyDownHeld) {
                    // Repeats paintMenu's table layout to know how many rows fit. Example: centerY
                    // 104, rowHeight 20 gives top 4, (200 - 4) / 20 = 9 rows on a 200 baseline, so
                    // listScroll stops at 1.
                    x = this.game.centerY - (10 * rowHeight >> 1);
                    if (x < 0) {
                        x = 4;
                    }

                    int visible = (this.game.textBaselineY - x) / rowHeight;
                    if (this.listScroll < 10 - visible) {
                        ++this.listScroll;
                    }
                }
                break;
            case 14:
                if (game.keyFirePressed) {
                    // Row 3 is YES; rows 0 and 1 are headers and row 2 is NO.
                    if (this.menuSel == 3) {
                        this.restoreDefaults();
                    }

                    this.setMenu(12, 1);
                } else if (game.keyBackPressed) {
                    this.setMenu(12, 1);
                }
                break;
            case 15:
                if (game.keyFirePressed) {
                    if (this.menuSel == 0) {
                        this.setMenu(16, 0);
                        // The help texts are wrapped only when subState is 0; otherwise the page
                        // shows whatever lines are held.
                        if (this.game.subState == 0) {
                            this.wrapText(LocalizedStrings.getString(LocalizedStrings.HELP_TEXT), this.game.screenWidth);
                        }
                    } else {
                        this.setMenu(17, 0);
                        if (this.game.subState == 0) {
                            this.wrapText(LocalizedStrings.getString(LocalizedStrings.CONTROLS_LEGEND), this.game.screenWidth);
                        }
                    }
                } else if (game.keyBackPressed) {
                    this.setMenu(4, 3);
                }
                break;
            case 18:
                if (game.keyFirePressed) {
                    // Fire on the first two letters moves to the next one; on the third it commits
                    // the name.
                    if (this.nameCursor < 2) {
                        ++this.nameCursor;
                        this.game.needsRepaint = true;
                    } else {
                        // Commit: the game is no longer in progress or awaiting a name, CONTINUE
                        // is hidden, the score goes into the table for subState 0, and the table
                        // is shown.
                        this.game.gameInProgress[this.game.subState] = false;
                        menuItems[4][0] |= 0x2000;
                        gameOverFlags[this.game.subState] = false;
                        if (this.game.subState == 0) {
                            this.addHiscore(GameData.score);
                        }

                        this.setMenu(13, 0);
                        this.nameCursor = 0;
                    }
                } else {
                    if (game.keyLeftHeld) {
                        if (this.nameCursor > 0) {
                            --this.nameCursor;
                            this.game.needsRepaint = true;
                        }
                    } else if (game.keyRightHeld) {
                        // The right flag is cleared here as well as at the end of the frame.
                        game.keyRightHeld = false;
                        if (this.nameCursor < 2) {
                            ++this.nameCursor;
                            this.game.needsRepaint = true;
                        }
                    }

                    // Up and down step the current letter through NAME_CHARS with wrap-around.
                    // Example: 'A' (index 0) with down becomes the last character, the space.
                    x = NAME_CHARS.indexOf(this.nameBuf.charAt(this.nameCursor));
                    if (game.keyUpHeld) {
                        ++x;
                        if (x > NAME_CHARS.length() - 1) {
                            x = 0;
                        }

                        this.game.needsRepaint = true;
                    } else if (game.keyDownHeld) {
                        --x;
                        if (x < 0) {
                            x = NAME_CHARS.length() - 1;
                        }

                        this.game.needsRepaint = true;
                    }

                    char c = NAME_CHARS.charAt(x);
                    this.nameBuf.setCharAt(this.nameCursor, c);
                }
                break;
            case 19:
                if (game.keyBackPressed) {
                    this.setMenu(4, 1);
                } else if (game.keyFirePressed) {
                    // Row 0 is NO and returns to the main menu; YES stops audio and requests exit.
                    if (this.menuSel == 0) {
                        this.setMenu(4, 1);
                    } else {
                        this.stopAll();
                    }
                }
                break;
            case 20:
                this.game.needsRepaint = true;
                --this.delayTimer;
                if (this.delayTimer <= 0) {
                    this.game.exitRequested = true;
                }
                break;
            case 21:
                if (game.keyFirePressed) {
                    // The row index becomes the sound option directly, so row 0 selects OPT_FIRST.
                    currentOpt = (byte) this.menuSel;
                    this.setMenu(22, 6);
                } else if (game.keyBackPressed) {
                    this.setMenu(22, 6);
                    this.game.needsRepaint = true;
                }
                break;
            case 22:
                if (game.keyFirePressed) {
                    switch (this.menuSel) {
                        case 0:
                            this.setMenu(9, skinChoice);
                            break;
                        case 1:
                            // OPT_FIRST gets the five-tone menu (11); other options get the
                            // four-tone menu (10), and toneChoice is clamped to 4 so the saved row
                            // exists there.
                            if (currentOpt == OPT_FIRST) {
                                this.setMenu(11, toneChoice);
                            } else {
                                if (toneChoice > 4) {
                                    toneChoice = 4;
                                }

                                this.setMenu(10, toneChoice);
                            }
                            break;
                        case 3:
                            // The ON/OFF string id stored in the table is both the displayed value
                            // and the state tested on the next toggle.
                            if (menuItems[this.menuId][3] == LocalizedStrings.ON) {
                                menuItems[this.menuId][3] = LocalizedStrings.OFF;
                                musicOn = false;
                            } else {
                                menuItems[this.menuId][3] = LocalizedStrings.ON;
                                musicOn = true;
                            }

                            this.game.needsRepaint = true;
                            break;
                        case 5:
                            // Turning sound off also stops current audio; turning it on starts the
                            // menu sound again.
                            if (menuItems[this.menuId][5] == LocalizedStrings.ON) {
                                menuItems[this.menuId][5] = LocalizedStrings.OFF;
                                sfxOn = false;
                                this.game.audio.releaseAll();
                            } else {
                                menuItems[this.menuId][5] = LocalizedStrings.ON;
                                sfxOn = true;
                                this.playMusic();
                            }

                            this.game.needsRepaint = true;
                            break;
                        case 6:
                            this.setMenu(21, currentOpt);
                            break;
                        case 7:
                            // The main menu is set up first so the sound check returns to it with
                            // SETTINGS selected.
                            this.setMenu(4, 2);
                            this.startSoundCheck();
                            break;
                        default:
                            break;
                    }
                } else if (game.keyBackPressed) {
                    this.setMenu(4, 2);
                    this.game.needsRepaint = true;
                }
                break;
            case 23:
                if (game.keyFirePressed) {
                    this.game.audio.releaseAll();
                    game.keyFirePressed = false;
                    // Starts the game with the selected row as its argument.
                    this.game.startGame(this.menuSel);
                } else if (game.keyBackPressed) {
                    game.keyBackPressed = false;
                    this.setMenu(4, 1);
                    this.game.needsRepaint = true;
                }
                break;
            default:
                break;
        }

        // Every key flag is cleared after dispatch so a single press acts in only one frame.
        if (game.keyFirePressed) {
            game.keyFirePressed = false;
        }

        if (game.keyBackPressed) {
            game.keyBackPressed = false;
        }

        if (game.keyLeftHeld) {
            game.keyLeftHeld = false;
        }

        if (game.keyUpHeld) {
            game.keyUpHeld = false;
        }

        if (game.keyRightHeld) {
            game.keyRightHeld = false;
        }

        if (game.keyDownHeld) {
            game.keyDownHeld = false;
        }

        // Repaints on any change of menu, selection, scroll or subState, while a long label
        // scrolls, or when the screen state left the menu.
        if (prevMenuId != this.menuId || prevMenuSel != this.menuSel || prevSubState != this.game.subState || prevScroll != this.scrollOffset || prevListScroll != this.listScroll || prevFirstRow != this.firstRow || this.textWidth > this.maxWidth || this.game.screenState != 2) {
            this.game.needsRepaint = true;
        }
    }

    /**
     * Stores the start parameters in GameData and starts the given mode; level, skin and tone come
     * from 1-based menu rows, so each is reduced by one.
     */
    private void loadLevel(int gameMode, int level, int players, boolean fromBest) {
        game.audio.releaseAll();
        GameData.level = level - 1;
        GameData.playerCount = players;
        GameData.skin = skinChoice - 1;
        GameData.variant = toneChoice - 1;
        GameData.resumePending = fromBest;
        this.game.startGame(gameMode);
    }

    /**
     * Switches to a menu and selection, resets label scrolling, adjusts row visibility and any
     * wrapped text for that menu, then sets the clip band and list scroll.
     */
    private void setMenu(int id, int sel) {
        menuId = id;
        menuSel = sel;
        scrollX = -Integer.MAX_VALUE;
        textWidth = 0;
        maxWidth = game.screenWidth;
        int top = 0;
        switch (menuId) {
            case 6:
                // HIGH_SCORES (row 4) is hidden in mode 1.
                if (GameData.mode == 1) {
                    menuItems[6][4] |= 0x2000;
                } else {
                    menuItems[6][4] &= ~0x2000;
                }

                // CONTINUE and the best-level row show only in modes 0 and 2 with a best score of
                // at least 1; otherwise both hide and the selection moves to NEW_GAME (row 3).
                if (GameData.mode != 3 && GameData.mode != 1 && GameData.bestScores[GameData.mode] >= 1) {
                    menuItems[6][0] &= ~0x2000;
                    menuItems[6][1] &= ~0x2000;
                } else {
                    menuItems[6][0] |= 0x2000;
                    menuItems[6][1] |= 0x2000;
                    menuSel = 3;
                }
                break;
            case 7:
                // In mode 1 the one-player row is hidden, so the player menu starts at two.
                if (GameData.mode == 1) {
                    menuItems[7][1] |= 0x2000;
                } else {
                    menuItems[7][1] &= ~0x2000;
                }
                break;
            case 14:
                // The list is placed below the rows of text still held in the line buffer.
                top = (lineCount + 1) * rowHeight;
                break;
            case 18:
                wrapText(LocalizedStrings.getString(LocalizedStrings.ENTER_NAME_PROMPT), game.screenWidth);
                // The letter cells are placed below the prompt; only clipTop is set, since setClip
                // is skipped for this menu.
                clipTop = (lineCount + 1) * rowHeight;
                break;
            case 19:
                // QUIT and ARE YOU SURE are wrapped onto separate lines, and the list starts one
                // row below them.
                wrapText(LocalizedStrings.getString(LocalizedStrings.QUIT) + "\n" + LocalizedStrings.getString(LocalizedStrings.ARE_YOU_SURE), game.screenWidth);
                top = (lineCount + 1) * rowHeight;
                break;
            case 20:
                wrapText(LocalizedStrings.getString(LocalizedStrings.PLEASE_WAIT) + "\n\n" + LocalizedStrings.getString(LocalizedStrings.SAVING_DATA), this.game.screenWidth);
                top = 0;
                break;
            case 21:
                // MIDI shows only after the first option passed the sound check.
                menuItems[21][itemFirst] &= ~0x2000;
                if (!cleared[OPT_FIRST]) {
                    menuItems[21][itemFirst] |= 0x2000;
                }
                break;
            case 22:
                menuItems[22][1] &= ~0x2000;
                // SOUND_TYPE is unhidden when at least two of the three cleared flags are true.
                if ((cleared[0] || cleared[1]) && cleared[2] || cleared[0] && (cleared[1] || cleared[2])) {
                    menuItems[22][6] &= ~0x2000;
                } else {
                    menuItems[22][6] |= 0x2000;
                }

                menuItems[22][6] |= 0x2000;
                menuItems[22][7] |= 0x2000;
                break;
            default:
                // Menus with no special layout drop any wrapped text and use the whole band.
                this.clearLines();
                top = 0;
                break;
        }

        if (menuId != 18) {
            setClip(top, game.screenHeight);
        }

        adjustScroll(menuId, menuSel);
    }

    /**
     * Stores the vertical band for lists and text, with the ends swapped if given reversed and
     * both clamped to [0, textBaselineY], and derives visibleRows from it.
     */
    public final void setClip(int top, int bottom) {
        if (top > bottom) {
            // Swap without a temporary. Example: top 50, bottom 20 gives sum 70, then bottom = 50
            // and top = 20.
            int sum = top + bottom;
            bottom = sum - bottom;
            top = sum - bottom;
        }

        if (top < 0) {
            top = 0;
        }

        if (top > this.game.textBaselineY) {
            top = this.game.textBaselineY;
        }

        if (bottom < 0) {
            bottom = 0;
        } else if (bottom > this.game.textBaselineY) {
            bottom = this.game.textBaselineY;
        }

        this.clipTop = top;
        this.clipBottom = bottom;
        // The band is inclusive. Example: 0..200 with rowHeight 20 gives 201 / 20 = 10 rows.
        this.visibleRows = (this.clipBottom - this.clipTop + 1) / this.rowHeight;
    }

    /**
     * Moves firstRow so the selected row is on screen. Example: 3 visible rows, firstRow 0 and
     * selection 5 gives firstRow 3.
     */
    private void adjustScroll(int id, int sel) {
        int total = 0;

        for (int i = 0; i < menuItems[id].length; ++i) {
            if ((menuItems[id][i] & 0x2000) == 0) {
                ++total;
            }
        }

        // A list whose visible rows all fit never scrolls.
        if (total <= visibleRows) {
            this.firstRow = 0;
        } else if (sel <= this.firstRow) {
            this.firstRow = sel;
            // Moving up onto a row just under a header also brings that header into view.
            if (sel > 0 && (menuItems[id][sel - 1] & 0x4000) != 0) {
                --this.firstRow;
            }
        } else if (sel >= this.firstRow + visibleRows) {
            this.firstRow = sel - visibleRows + 1;

            // Each hidden row from the new firstRow onward pulls the window back one row, because
            // hidden rows take no screen space.
            for (int i = this.firstRow; i < menuItems[id].length; ++i) {
                if ((menuItems[id][i] & 0x2000) != 0) {
                    --this.firstRow;
                }
            }
        }

    }

    /**
     * Steps from start in the given direction, wrapping at both ends, to the next row that is
     * neither hidden nor a header (0x6000 covers both bits); it returns -1 after trying every row.
     * Example: in menu 14, up from row 2 skips headers 1 and 0 and wraps to row 3.
     */
    private int findEnabled(int id, int start, boolean back) {
        int length = menuItems[id].length;
        int tried = length;
        int sel = start;

        while (true) {
            if (back) {
                --sel;
                if (sel < 0) {
                    sel = length - 1;
                }
            } else {
                ++sel;
                if (sel >= length) {
                    sel = 0;
                }
            }

            if ((menuItems[id][sel] & 0x6000) == 0) {
                break;
            }

            --tried;
            if (tried == 0) {
                sel = -1;
                break;
            }
        }

        if (sel != -1) {
            this.adjustScroll(id, sel);
        }

        return sel;
    }

    /**
     * Draws the visible rows of the current menu centred in the clip band, then the scrollbar.
     */
    private void paintItems(Graphics g) {
        int total = 0;
        int offset = 0;

        int startY;
        int end;
        // Counts rows that are not hidden, and how many of them lie above firstRow, which becomes
        // the scrollbar offset.
        for (startY = 0; startY < menuItems[this.menuId].length; ++startY) {
            if ((menuItems[this.menuId][startY] & 0x2000) == 0) {
                if (startY < this.firstRow) {
                    ++offset;
                }

                ++total;
            }
        }

        end = this.clipBottom - this.clipTop + 1;
        // Centres the shown rows in the band, since the shift binds after the subtraction.
        // Example: band 0..200, rowHeight 20, 5 rows: (201 - 100) >> 1 = 50 is the first row's y.
        startY = this.clipTop + (end - this.rowHeight * Math.min(total, this.visibleRows) >> 1);
        int shown = 0;

        // Walks from firstRow, skipping hidden rows, until as many rows as fit have been drawn.
        for (int j = this.firstRow; shown < Math.min(total, this.visibleRows); ++j) {
            if ((menuItems[this.menuId][j] & 0x2000) == 0) {
                this.paintItem(g, menuItems[this.menuId][j], startY, this.menuSel == j, this.visibleRows < total);
                startY += this.rowHeight;
                ++shown;
            }
        }

        this.paintBar(g, total, this.visibleRows, offset, game.screenWidth, this.clipTop, this.game.textBaselineY);
    }

    /**
     * Draws one menu label centred with a left limit of 2, on a highlight bar when selected. A
     * selected label wider than the row scrolls back and forth; its text is clipped between x and
     * x + maxWidth.
     */
    void paintItem(Graphics g, int item, int y, boolean selected, boolean hasScroll) {
        int x;
        String s;
        // The SOUND_THEME row also shows the current mode's best score between arrow marks.
        if ((item & ~0x6000) == LocalizedStrings.SOUND_THEME) {
            s = ">" + LocalizedStrings.getString(item & ~0x6000) + ": " + GameData.bestScores[GameData.mode] + "<";
        } else {
            s = LocalizedStrings.getString(item & ~0x6000);
        }

        x = game.centerX - (game.textWidth(s) >> 1);
        if (x < 2) {
            x = 2;
        }

        int color = 16777215;

        if (selected) {
            // Only the selected row's width is recorded, since only it can scroll.
            this.textWidth = game.textWidth(s);
            g.setColor(10485760);
            g.fillRect(0, y, game.screenWidth, game.maxGlyphHeight + 1);
        }

        this.maxWidth = game.screenWidth - 4;
        if (hasScroll) {
            // Three more pixels are reserved for the scrollbar drawn at the right edge.
            this.maxWidth -= 3;
        }

        // Text wider than the row scrolls back and forth, pausing at each end
        boolean scroll = selected && this.textWidth > this.maxWidth;
        if (scroll) {
            // A new scroll starts at the label's normal x and waits 1000 ms before moving.
            if (this.scrollX == -Integer.MAX_VALUE) {
                this.scrollX = x;
                this.scrollDir = -1;
                this.scrollPause = 1000;
            } else if (this.scrollPause > 0) {
                this.scrollPause = (int) (this.scrollPause - game.frameDeltaMillis);
            } else {
                this.scrollX += this.scrollDir;
                if (this.scrollDir < 0) {
                    // Leftward travel stops when the label's right end lines up with the right
                    // limit, then waits 2000 ms and reverses; rightward travel stops back at x.
                    if (this.scrollX <= x - (this.textWidth - this.maxWidth)) {
                        this.scrollX = x - (this.textWidth - this.maxWidth);
                        this.scrollPause = 2000;
                        this.scrollDir = 1;
                    }
                } else if (this.scrollX >= x) {
                    this.scrollX = x;
                    this.scrollPause = 2000;
                    this.scrollDir = -1;
                }
            }

            this.game.needsRepaint = true;
        }

        game.drawText(g, s, scroll ? this.scrollX : x, y, Graphics.TOP | Graphics.LEFT, color, false, x, x + this.maxWidth, !scroll);
        g.setClip(0, 0, game.screenWidth, game.screenHeight);
    }

    /**
     * Draws a 3-pixel scrollbar just left of x spanning height h, only when not everything fits.
     * The thumb position and length use 1/16 fixed point. Example: h 200, total 20, visible 10,
     * offset 5: start = 3200 / (320 / 5) = 50 and length = 3200 / 32 = 100.
     */
    void paintBar(Graphics g, int total, int visible, int offset, int x, int y, int h) {
        if (visible < total) {
            g.setColor(12632256);
            g.fillRect(x - 3, y, 3, h);
            int startY = offset > 0 ? (h << 4) / ((total << 4) / offset) : 0;
            int barlen = (h << 4) / ((total << 4) / visible);
            // Keeps the thumb inside the track.
            if (y + startY + barlen > y + h) {
                barlen = y + h - (y + startY);
            }

            // At the end of the list the thumb is pinned to the bottom so rounding leaves no gap.
            if (offset + visible >= total) {
                startY = h - barlen;
            }

            g.setColor(16711680);
            g.fillRect(x - 3, y + startY, 3, barlen);
        }

    }

    /**
     * Greedy word wrap of str into lines, limited to width minus a 6-pixel margin; it resets
     * scrolling, and an empty or null string leaves no lines. Each word carries its leading space,
     * which is why a new line skips one leading space or newline. Example: "\n\n" between two
     * texts produces an empty line between them.
     */
    void wrapText(String str, int width) {
        scrollOffset = 0;
        lineCount = 0;
        if (str != null && str.length() != 0) {
            // The line buffer is allocated once per text and released by clearLines.
            if (lines == null) {
                lines = new StringBuffer[105];
                for (int i = 0; i < 105; ++i) {
                    lines[i] = new StringBuffer();
                }
            }

            int margin = 6;
            int p = 0;

            while (true) {
                int chars = 0;
                StringBuffer line = new StringBuffer();
                char c = str.charAt(p);
                // Drops the space or newline that ended the previous line.
                if (c == ' ' || c == '\n') {
                    ++p;
                }

                int count = 0;

                while (true) {
                    StringBuffer buf = new StringBuffer();
                    int off = p;
                    char ch = str.charAt(p);

                    // A space followed by '!' stays inside the current word
                    do {
                        // A newline is not consumed here; it ends the word empty so the line
                        // closes on it.
                        if (ch != '\n') {
                            buf.append(ch);
                            ++p;
                            ++chars;

                            try {
                                ch = str.charAt(p);
                            } catch (IndexOutOfBoundsException e) {
                                // Past the end of the string, '\0' stands for end of text.
                                ch = '\0';
                            }
                        }
                    } while (ch == ' ' && p + 1 < str.length() && str.charAt(p + 1) == '!'
                            || ch != ' ' && ch != '\0' && ch != '\n');

                    int len = game.textWidth(line.toString() + buf.toString());
                    // A word that fits joins the line; count records how many words the line
                    // holds.
                    if (len < width - margin) {
                        line.append(buf.toString());
                        ++count;
                    } else {
                        // A word that does not fit is given back by rewinding to its start, so it
                        // begins the next line.
                        p = off;
                        ch = str.charAt(p);
                        if (count == 0) {
                            // A single word wider than the line is cut where it no longer fits
                            StringBuffer b = new StringBuffer();

                            // Adds characters until the piece no longer fits, then drops the last
                            // one and steps back so it starts the next line.
                            do {
                                b.append(ch);
                                ++p;
                                ++chars;
                                ch = str.charAt(p);
                                len = game.textWidth(line.toString()) + game.textWidth(b.toString());
                            } while (len < width - margin);

                            b.deleteCharAt(b.length() - 1);
                            line.append(b.toString());
                            --p;
                            --chars;
                            ch = str.charAt(p);
                        }
                    }

                    // A line closes when a word overflowed, the text ended, or a newline was
                    // reached.
                    if (len >= width - margin || ch == '\0' || ch == '\n') {
                        lines[lineCount] = line;
                        ++lineCount;
                        // Stops at the end of the text, after a newline that is the last
                        // character, or when all 105 lines are used.
                        if (ch == '\n' && p + 1 >= str.length() || lineCount >= 105 || ch == '\0') {
                            return;
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Draws wrapped lines from line first, as many as fit; a negative y centres them in the clip
     * band and a negative x centres them horizontally; then it draws the scrollbar using
     * scrollOffset.
     */
    void paintLines(Graphics g, int first, int color, boolean selected, int x, int y) {

        int rows = Math.min(this.visibleRows, this.lineCount);
        int items = this.clipBottom - this.clipTop + 1;
        int posY = y;
        int posX = x;
        if (y < 0) {
            posY = this.clipTop + (items - this.rowHeight * rows >> 1);
        }

        if (x < 0) {
            posX = this.game.centerX;
        }

        if (color != -1) {
            g.setColor(color);
        }

        // A start beyond the text is moved to the last line.
        if (first >= this.lineCount) {
            first = this.lineCount - 1;
        }

        if (this.lineCount > 0) {

            for (int i = 0; i < Math.min(rows, this.lineCount); ++i) {
                game.drawText(g, this.lines[first].toString(), posX - 1, posY, Graphics.HCENTER | Graphics.TOP, -1, selected, -1, -1, false);
                posY += this.rowHeight;
                ++first;
            }
        }

        g.setClip(0, 0, game.screenWidth, game.screenHeight);
        paintBar(g, lineCount, visibleRows, scrollOffset, game.screenWidth, clipTop, items);
    }

    /**
     * Releases the line buffer once it holds text; wrapText allocates a fresh one on next use.
     */
    void clearLines() {
        if (lineCount > 0) {
            for (int i = 0; i < 105; ++i) {
                lines[i] = null;
            }
            lines = null;
            lineCount = 0;
        }
    }

    /**
     * Draws one language shape centred at the given point, clipped to its scaled 200x150 box so a
     * sliding shape is cut at the box edges.
     */
    void paintShape(Graphics g, int id, int centerX, int centerY, int alpha) {
        int w = 200 * this.scale / 100;
        int h = 150 * this.scale / 100;
        g.setClip(centerX - (w >> 1), centerY - (h >> 1), w, h);
        for (int i = 0; i < this.shapes[id].length; i += 7) {
            int r;
            int gr;
            int b;
            if (this.shapes[id][i + 4] != -1) {
                // Below full brightness each channel is scaled by alpha / 256. Example: a channel
                // of 255 at alpha 128 becomes 127.
                if (alpha == 256) {
                    g.setColor(shapes[id][i + 4]);
                } else {
                    r = (shapes[id][i + 4] & 0xff0000) >> 16;
                    r = r * alpha >> 8;
                    r <<= 16;
                    gr = (shapes[id][i + 4] & 0xff00) >> 8;
                    gr = gr * alpha >> 8;
                    gr <<= 8;
                    b = shapes[id][i + 4] & 0xff;
                    b = b * alpha >> 8;
                    g.setColor(r | gr | b);
                }
            }

            if (shapes[id][i + 5] == 0) {
                g.fillRect(centerX + shapes[id][i] * this.scale / 100, centerY + shapes[id][i + 1] * this.scale / 100, shapes[id][i + 2] * this.scale / 100, shapes[id][i + 3] * this.scale / 100);
            } else {
                // Line records treat both corners as offsets from the centre; the line is repeated
                // width times, each copy one pixel further right, giving a thick slanted bar.
                int xx = this.shapes[id][i] * this.scale / 100;
                int yy = this.shapes[id][i + 1] * this.scale / 100;
                int w2 = this.shapes[id][i + 2] * this.scale / 100;
                int h2 = this.shapes[id][i + 3] * this.scale / 100;
                r = centerX + xx;
                gr = centerY + yy;
                b = centerX + w2;
                int b2 = centerY + h2;
                int w3 = xx - w2;
                int h3 = yy - h2;
                // When the line is not at 45 degrees, its start x is moved one pixel, the
                // direction depending on which axis is longer and which way x runs.
                if (Math.abs(w3) != Math.abs(h3)) {
                    if (Math.abs(w3) > Math.abs(h3)) {
                        if (w3 < 0) {
                            ++r;
                        } else {
                            --r;
                        }
                    } else if (w3 < 0) {
                        --r;
                    } else {
                        ++r;
                    }
                }

                int width = this.shapes[id][i + 6] * this.scale / 100;

                for (int j = 0; j < width; ++j) {
                    g.drawLine(r, gr, b, b2);
                    ++r;
                    ++b;
                }
            }
        }

        g.setClip(0, 0, game.screenWidth, game.screenHeight);
    }

    /**
     * Draws the current menu over the background image (a plain fill on the language picker or
     * when no image loaded) and sets the soft-key labels each menu needs.
     */
    void paintMenu(Graphics g) {
        int y = -1;
        g.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
        if (menuId == 0) {
            g.setColor(80);
        } else {
            g.setColor(0);
        }

        if (bgImage != null && menuId != 0) {
            g.drawImage(bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
        }

        g.setColor(16777215);
        g.setFont(this.game.smallFont);
        switch (menuId) {
            case 0:
                int offset = this.game.maxGlyphHeight;
                // Centres the shape plus two glyph rows, giving the shape's centre y. Example:
                // centerY 104, buttonH 75, glyph 16: 104 - ((75 + 32) >> 1) + 37 = 88.
                y = this.game.centerY - (this.buttonH + (offset << 1) >> 1) + (this.buttonH >> 1);
                if (this.scrolling) {
                    for (int i = 0; i < 2; ++i) {
                        this.paintShape(g, this.slideFrom[i], this.slidePos[i], y, this.slideAlpha[i]);
                    }
                } else {
                    this.paintShape(g, GameCanvas.languageIndex, this.game.centerX, y, 256);
                    g.setFont(this.game.mediumFont);

                    // The arrows blink with bit 2 of the frame count, four frames on and four off,
                    // drawn midway between the screen edges and the shape.
                    if ((GameCanvas.frameCount & 4) == 0) {
                        this.game.drawText(g, "<", (this.game.centerX - (this.buttonW >> 1) >> 1), y - (offset >> 1), Graphics.HCENTER | Graphics.TOP, 16777215, false, -1, -1, false);
                        this.game.drawText(g, ">", this.game.screenWidth - (this.game.centerX - (this.buttonW >> 1) >> 1), y - (offset >> 1), Graphics.HCENTER | Graphics.TOP, 16777215, false, -1, -1, false);
                    }

                    y += (this.buttonH >> 1) + offset;
                    // Language names are read as consecutive string ids starting at LANG_ENGLISH.
                    this.game.drawText(g, LocalizedStrings.getString(LocalizedStrings.LANG_ENGLISH + GameCanvas.languageIndex), this.game.centerX, y, Graphics.HCENTER | Graphics.TOP, 16777215, false, -1, -1, false);
                    g.setFont(this.game.smallFont);
                }

                this.game.setSoftKeys(GameCanvas.ITEM_SELECT, -1);
                break;
            case 3:
                this.paintLines(g, this.scrollOffset, 16777215, false, -1, -1);
                this.game.setSoftKeys(-1, GameCanvas.ITEM_BACK);
                break;
            case 4:
                this.paintItems(g);
                this.game.setSoftKeys(GameCanvas.ITEM_SELECT, GameCanvas.ITEM_EXIT);
                break;
            case 5:
                this.paintItems(g);
                this.game.setSoftKeys(GameCanvas.ITEM_SELECT, GameCanvas.ITEM_BACK);
                break;
            case 6:
                this.paintItems(g);
                this.game.setSoftKeys(GameCanvas.ITEM_SELECT, GameCanvas.ITEM_BACK);
                break;
            case 7:
                this.paintItems(g);
                this.game.setSoftKeys(GameCanvas.ITEM_SELECT, GameCanvas.ITEM_BACK);
                break;
            case 8:
                this.paintItems(g);
                this.game.setSoftKeys(GameCanvas.ITEM_SELECT, GameCanvas.ITEM_BACK);
                break;
            case 9:
                this.paintItems(g);
                this.game.setSoftKeys(GameCanvas.ITEM_SELECT, GameCanvas.ITEM_BACK);
                break;
            case 10:
            case 11:
                this.paintItems(g);
                this.game.setSoftKeys(GameCanvas.ITEM_SELECT, GameCanvas.ITEM_BACK);
                break;
            case 12:
                this.paintItems(g);
                this.game.setSoftKeys(GameCanvas.ITEM_SELECT, GameCanvas.ITEM_BACK);
                break;
            case 13:
                // Ten rows are centred vertically; when they do not fit, the table starts 4 pixels
                // from the top and only visible rows are drawn, with listScroll clamped to them.
                y = this.game.centerY - (10 * rowHeight >> 1);
                if (y < 0) {
                    y = 4;
                }

                int visible = (this.game.textBaselineY - y) / rowHeight;
                if (visible > 10) {
                    visible = 10;
                }

                if (this.listScroll > 10 - visible) {
                    this.listScroll = 10 - visible;
                }

                this.paintBar(g, 10, visible, this.listScroll, this.game.screenWidth, y, this.game.textBaselineY - y - 4);

                for (int i = this.listScroll; i < this.listScroll + visible; ++i) {
                    if (i == this.highlight) {
                        g.setColor(16776960);
                    } else {
                        g.setColor(16777215);
                    }

                    // Mode 0 and mode 1 share table 0; mode 2 uses table 1 and mode 3 table 2.
                    int tableIndex = GameData.mode;
                    if (GameData.mode >= 1) {
                        --tableIndex;
                    }

                    this.game.drawText(g, hiNames[tableIndex][i], 8, y, Graphics.TOP | Graphics.LEFT, -1, false, -1, -1, false);
                    this.game.drawText(g, GameCanvas.intToString(hiScores[tableIndex][i]), this.game.screenWidth - 8, y, Graphics.TOP | Graphics.RIGHT, -1, false, -1, -1, false);
                    y += rowHeight;
                }

                // After a new entry the player can only continue; without one, back is offered.
                if (this.highlight == -1) {
                    this.game.setSoftKeys(-1, GameCanvas.ITEM_BACK);
                } else {
                    this.game.setSoftKeys(GameCanvas.ITEM_CONTINUE, -1);
                }
                break;
            case 14:
                this.paintItems(g);
                // The question text goes one row from the top, above the list that setMenu pushed
                // below it.
                this.paintLines(g, 0, 16777215, false, -1, this.rowHeight);
                this.game.setSoftKeys(GameCanvas.ITEM_SELECT, GameCanvas.ITEM_BACK);
                break;
            case 15:
                this.paintItems(g);
                this.game.setSoftKeys(GameCanvas.ITEM_SELECT, GameCanvas.ITEM_BACK);
                break;
            case 16:
            case 17:
                this.paintLines(g, this.scrollOffset, 16777215, false, -1, -1);
                this.game.setSoftKeys(-1, GameCanvas.ITEM_BACK);
                break;
            case 18:
                this.paintLines(g, 0, 16777215, false, -1, this.rowHeight);
                // Each cell is as wide as 'W' and cells are 1.5 widths apart, so three cells span
                // four widths; starting at centerX - 2 widths centres them.
                int charWidth = this.game.glyphAdvance('W');
                int startX = this.game.centerX - (charWidth << 1);
                // The letters are centred in the band between the prompt and clipBottom.
                int startY = this.clipTop + (this.clipBottom - this.clipTop - this.rowHeight >> 1);
                g.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);

                for (int i = 0; i < 3; ++i) {
                    if (i == this.nameCursor) {
                        g.setColor(7829367);
                        g.fillRect(startX - 1, startY - 1, charWidth + 1, this.game.maxGlyphHeight + 1);
                    }

                    g.setColor(16777215);
                    char c = this.nameBuf.charAt(i);
                    String str = "" + c;
                    this.game.drawText(g, str, startX + (charWidth >> 1), startY, Graphics.HCENTER | Graphics.TOP, -1, false, -1, -1, false);
                    startX += charWidth + (charWidth >> 1);
                    g.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
                }

                this.game.setSoftKeys(GameCanvas.ITEM_SELECT, -1);
                break;
            case 19:
                this.paintItems(g);
                this.paintLines(g, 0, 16777215, false, -1, this.rowHeight);
                this.game.setSoftKeys(GameCanvas.ITEM_SELECT, GameCanvas.ITEM_BACK);
                break;
            case 20:
                this.paintLines(g, 0, 16777215, false, -1, -1);
                this.game.setSoftKeys(-1, -1);
                break;
            case 21:
                this.paintItems(g);
                this.game.setSoftKeys(GameCanvas.ITEM_SELECT, GameCanvas.ITEM_BACK);
                break;
            case 22:
                this.paintItems(g);
                this.game.setSoftKeys(GameCanvas.ITEM_SELECT, GameCanvas.ITEM_BACK);
                break;
            case 23:
                this.paintItems(g);
                this.game.setSoftKeys(GameCanvas.ITEM_SELECT, GameCanvas.ITEM_BACK);
                break;
            default:
                break;
        }

    }

    /**
     * Resets the current mode's table to the default names and scores, using the same
     * mode-to-table mapping as the high-score screen.
     */
    void restoreDefaults() {
        int tableIndex = GameData.mode;
        if (GameData.mode >= 1) {
            --tableIndex;
        }

        for (int i = 0; i < 10; ++i) {
            this.hiNames[tableIndex][i] = this.defaultNames[tableIndex][i];
            this.hiScores[tableIndex][i] = this.defaultScores[tableIndex][i];
        }

    }

    /**
     * Opens name entry and marks the game as still in progress with a pending name, so CONTINUE
     * from the main menu returns here until the name is committed.
     */
    public final void showGameOver() {
        this.setMenu(18, 0);
        this.game.gameInProgress[this.game.subState] = true;
        gameOverFlags[this.game.subState] = true;
    }

    /**
     * Inserts score under the entered name into the current mode's table and sets highlight and
     * listScroll to the new row.
     */
    void addHiscore(int score) {
        int iter = 0;
        int tableIndex = GameData.mode;
        if (GameData.mode >= 1) {
            --tableIndex;
        }

        // a score that does not beat the tenth enters nothing; the table shows unmarked
        if (score <= this.hiScores[tableIndex][9]) {
            this.listScroll = 0;
            this.highlight = -1;
            return;
        }

        // The new entry overwrites the tenth row and bubbles up while it beats the row above.
        // Example: 150 to 60 with 125 ends 150, 140, 130, 125, ... at row 3.
        this.hiScores[tableIndex][9] = score;
        this.hiNames[tableIndex][9] = this.nameBuf.toString();

        do {
            iter = 0;

            for (int rank = 0; rank < 9; ++rank) {
                if (this.hiScores[tableIndex][rank] < this.hiScores[tableIndex][rank + 1]) {
                    int scoreTemp = this.hiScores[tableIndex][rank];
                    this.hiScores[tableIndex][rank] = this.hiScores[tableIndex][rank + 1];
                    this.hiScores[tableIndex][rank + 1] = scoreTemp;
                    String nameTemp = this.hiNames[tableIndex][rank];
                    this.hiNames[tableIndex][rank] = this.hiNames[tableIndex][rank + 1];
                    this.hiNames[tableIndex][rank + 1] = nameTemp;
                    iter = 1;
                }
            }
        } while (iter == 1);

        // Searches upward from the bottom for the score; a tie never swaps past an older equal
        // entry, so the first match from below is the new one.
        this.highlight = 9;

        while (this.hiScores[tableIndex][this.highlight] != score) {
            --this.highlight;
        }

        this.listScroll = this.highlight;
    }

    /**
     * Opens the main menu with CONTINUE hidden and PLAY selected unless a game is in progress, and
     * sets screenState 2; unlike resumeMenu it leaves audio alone.
     */
    void openMainMenu() {
        this.menuId = 4;
        if (!game.gameInProgress[game.subState]) {
            menuItems[4][0] |= 0x2000;
            this.menuSel = 1;
        } else {
            menuItems[4][0] &= ~0x2000;
            this.menuSel = 0;
        }

        this.setMenu(4, this.menuSel);
        this.adjustScroll(this.menuId, this.menuSel);
        this.game.screenState = 2;
    }

    /**
     * Writes the settings record; loadSettings reads the fields back in this exact order and
     * checks the first byte, so both methods must change together.
     */
    void saveSettings() {
        RecordStore rs = null;

        try {
            // The old store is deleted so the record is written fresh; a missing store throws and
            // is ignored.
            RecordStore.deleteRecordStore("Settings");
        } catch (Exception e) {
        }

        try {
            rs = RecordStore.openRecordStore("Settings", true);
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bs);
            out.writeByte(38);

            int i;
            for (i = 0; i < 1; ++i) {
                out.writeByte(this.game.gameInProgress[i] ? 1 : 0);
            }

            out.writeByte(currentOpt);

            for (i = 0; i < 3; ++i) {
                out.writeBoolean(cleared[i]);
            }

            out.writeBoolean(musicOn);
            out.writeBoolean(sfxOn);

            for (i = 0; i < 3; ++i) {
                nameChars[i] = (byte) this.nameBuf.charAt(i);
                out.writeByte(nameChars[i]);
            }

            out.writeInt(skinChoice);
            out.writeInt(toneChoice);
            out.writeInt(GameCanvas.languageIndex);

            for (i = 0; i < 1; ++i) {
                out.writeBoolean(gameOverFlags[i]);
            }

            // The level manager appends its own data to the same stream, with the flag true in
            // settings and false in saveGame.
            this.game.levelManager.serialize(null, out, true);
            out.close();
            byte[] buf = bs.toByteArray();
            // After deletion the store is empty, so the record is added and gets id 1, the id the
            // loaders read.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(buf, 0, buf.length);
            } else {
                rs.setRecord(1, buf, 0, buf.length);
            }
        } catch (Exception e) {
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception e) {
                }
            }

        }

    }

    /**
     * Reads the settings record written by saveSettings and brings the sound menu labels in line
     * with the restored flags. A wrong first byte deletes the store; any exception, including no
     * store on first run, disables sound and marks a first launch.
     */
    void loadSettings() {
        RecordStore rs = null;

        try {
            rs = RecordStore.openRecordStore("Settings", false);
            byte[] buf = rs.getRecord(1);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(buf, 0, buf.length));
            if (in.readByte() == 38) {
                int i;
                for (i = 0; i < 1; ++i) {
                    this.game.gameInProgress[i] = in.readByte() != 0;
                }

                currentOpt = in.readByte();

                for (i = 0; i < 3; ++i) {
                    cleared[i] = in.readBoolean();
                }

                musicOn = in.readBoolean();
                sfxOn = in.readBoolean();

                for (i = 0; i < 3; ++i) {
                    nameChars[i] = in.readByte();
                    this.nameBuf.setCharAt(i, (char) nameChars[i]);
                }

                skinChoice = in.readInt();
                toneChoice = in.readInt();
                // Non-MIDI options only have four tones, so a stored fifth tone is reduced to 4.
                if (currentOpt != OPT_FIRST && toneChoice > 4) {
                    toneChoice = 4;
                }

                GameCanvas.languageIndex = in.readInt();

                for (i = 0; i < 1; ++i) {
                    gameOverFlags[i] = in.readBoolean();
                }

                this.game.levelManager.serialize(in, null, true);
                in.close();
            } else {
                in.close();
                rs.closeRecordStore();
                RecordStore.deleteRecordStore("Settings");
            }
        } catch (Exception e) {
            this.game.gameInProgress[0] = false;
            this.game.soundEnabled = false;
            this.game.firstLaunch = true;
            loadFailed = true;
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception e) {
                }
            }

        }

        // Runs in every case, so the menu labels always reflect the flags whether loading worked
        // or not.
        menuItems[22][3] = musicOn ? LocalizedStrings.ON : LocalizedStrings.OFF;
        menuItems[22][5] = sfxOn ? LocalizedStrings.ON : LocalizedStrings.OFF;
    }

    /**
     * Writes all three tables, ten name/score pairs each, as name text plus int, in the order
     * loadHiscores reads them.
     */
    void saveHiscores() {
        RecordStore rs = null;

        try {
            RecordStore.deleteRecordStore("Hiscores");
        } catch (Exception e) {
        }

        try {
            rs = RecordStore.openRecordStore("Hiscores", true);
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bs);

            try {
                for (int lvl = 0; lvl < 3; ++lvl) {
                    for (int i = 0; i < 10; ++i) {
                        out.writeUTF(this.hiNames[lvl][i]);
                        out.writeInt(this.hiScores[lvl][i]);
                    }
                }
            } catch (IOException e) {
            }

            out.close();
            byte[] buf = bs.toByteArray();
            if (rs.getNumRecords() == 0) {
                rs.addRecord(buf, 0, buf.length);
            } else {
                rs.setRecord(1, buf, 0, buf.length);
            }
        } catch (Exception e) {
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception e) {
                }
            }

        }

    }

    /**
     * Reads all three tables in saved order; a missing store keeps the defaults, and on a read
     * failure the entries read so far stay replaced while the rest keep their values.
     */
    void loadHiscores() {
        RecordStore rs = null;

        try {
            rs = RecordStore.openRecordStore("Hiscores", false);
            byte[] buf = rs.getRecord(1);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(buf, 0, buf.length));

            for (int lvl = 0; lvl < 3; ++lvl) {
                for (int i = 0; i < 10; ++i) {
                    this.hiNames[lvl][i] = in.readUTF();
                    this.hiScores[lvl][i] = in.readInt();
                }
            }

            in.close();
        } catch (RecordStoreNotFoundException e) {
        } catch (Exception e) {
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception e) {
                }
            }

        }

    }

    /**
     * Stores the level manager's game state as the single record of its own store, recreated on
     * each save.
     */
    void saveGame() {
        RecordStore rs = null;

        try {
            RecordStore.deleteRecordStore("SaveGame");
        } catch (Exception e) {
        }

        try {
            rs = RecordStore.openRecordStore("SaveGame", true);
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bs);
            this.game.levelManager.serialize(null, out, false);
            out.close();
            byte[] buf = bs.toByteArray();
            if (rs.getNumRecords() == 0) {
                rs.addRecord(buf, 0, buf.length);
            } else {
                rs.setRecord(1, buf, 0, buf.length);
            }
        } catch (Exception e) {
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception e) {
                }
            }

        }

    }

    /**
     * Restores the game state from the saved record; any failure, such as no store, marks no game
     * in progress so CONTINUE stays hidden.
     */
    void loadGame() {
        RecordStore rs = null;

        try {
            rs = RecordStore.openRecordStore("SaveGame", false);
            System.gc();
            byte[] buf = rs.getRecord(1);

            int tries = 8;

            while (true) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(buf, 0, buf.length));
                if (in != null || --tries <= 0) {
                    if (in != null) {
                        this.game.levelManager.serialize(in, null, false);
                        in.close();
                    } else {
                        this.game.gameInProgress[0] = false;
                    }
                    break;
                }
            }
        } catch (Exception e) {
            this.game.gameInProgress[0] = false;
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception e) {
                }
            }

        }

    }
}
