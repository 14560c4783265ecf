/*
 * Test helper: starts GameMIDlet in MicroEmulator's headless mode, as a phone would, and drives
 * its GameCanvas through the canvas key handlers, while the game's own loop runs or, after
 * stepFrames(), frame by frame as run() makes them.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

class Phone {
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    // Static fields as a newly started VM holds them; every start or restart gets them back.
    private static final Map<Field, Object> FRESH = new HashMap<>();

    static {
        try {
            for (String name : new String[] {"GameCanvas", "GameData", "FrontendScreen", "LocalizedStrings", "SoundPlayer"}) {
                for (Field f : Class.forName(name).getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        FRESH.put(f, copy(f.get(null)));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Phone last;

    // the keys of the four buttons: green, red, yellow, blue
    static final int[] BUTTON_KEYS = {'1', '3', '7', '9'};
    // the colours of the placeholder images of the lit buttons, in the same order
    static final int[] LIGHTS = {0x00C800, 0xDC0000, 0xE6E600, 0x3C3CFF};

    GameMIDlet midlet;
    GameCanvas game;
    private boolean stepping;
    // the frames stepped, and the frame at which each light of the last watched sequence came on
    int framesStepped;
    List<Integer> lightsOn = new ArrayList<>();

    /** Starts the MIDlet on new, empty storage, after stopping the one the last test started. */
    static Phone start() throws InterruptedException {
        if (last != null && MIDletBridge.getCurrentMIDlet() == last.midlet) {
            last.stop();
        }
        freshStatics();
        Headless.main(new String[] {"--appclassloader", "system", "GameMIDlet"});
        last = new Phone().attach();
        return last;
    }

    /** Stops the MIDlet (it saves what it saves on exit) and starts a new one on the same storage. */
    Phone restart() throws InterruptedException {
        stop();
        freshStatics();
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return attach();
    }

    /** Ends the MIDlet as the emulator's exit does: destroyApp, then notifyDestroyed. */
    void stop() throws InterruptedException {
        Thread loop = game.gameThread;
        midlet.quit();
        if (loop != null) {
            loop.join(2000);
        }
    }

    /** Stops the game's own loop; from here on frame() steps the game as run() does, without waiting. */
    Phone stepFrames() throws InterruptedException {
        Thread loop = game.gameThread;
        game.gameThread = null;
        synchronized (game) {
            game.notifyAll();
        }
        loop.join(2000);
        stepping = true;
        return this;
    }

    /** One frame of 62 ms, as run() makes it. */
    void frame() {
        framesStepped++;
        game.frameDeltaMillis = 62;
        GameCanvas.frameCount++;
        switch (game.screenState) {
            case 0:
                game.sceneManager.update();
                break;
            case 2:
                game.sceneManager.updateMenu();
                break;
            case 3:
                game.levelManager.update();
                break;
        }
        game.audio.tick();
        if (game.needsRepaint) {
            paint();
            game.needsRepaint = false;
        }
    }

    void frames(int millis) {
        for (int i = 0; i < millis / 62; i++) {
            frame();
        }
    }

    /** The button lit on the screen (0 green, 1 red, 2 yellow, 3 blue), or -1. */
    int litButton() {
        Image screen = paint();
        int[] pixels = new int[game.screenWidth * game.screenHeight];
        screen.getRGB(pixels, 0, game.screenWidth, 0, 0, game.screenWidth, game.screenHeight);
        for (int i = 0; i < pixels.length; i += 7) {
            for (int button = 0; button < 4; button++) {
                if ((pixels[i] & 0xFFFFFF) == LIGHTS[button]) {
                    return button;
                }
            }
        }
        return -1;
    }

    /** Steps frames, watching the screen, until the game has lit its sequence and waits; returns what it lit. */
    List<Integer> watchSequence() {
        List<Integer> seen = new ArrayList<>();
        lightsOn.clear();
        int lit = -1;
        for (int quiet = 0, i = 0; i < 2000 && (seen.isEmpty() || quiet < 24); i++) {
            frame();
            int now = litButton();
            if (now >= 0 && lit < 0) {
                seen.add(now);
                lightsOn.add(framesStepped);
            }
            quiet = now < 0 ? quiet + 1 : 0;
            lit = now;
        }
        return seen;
    }

    /** Steps frames until a button lights up; returns it. */
    int waitForLight() {
        for (int i = 0; i < 200; i++) {
            frame();
            int lit = litButton();
            if (lit >= 0) {
                return lit;
            }
        }
        return -1;
    }

    /** Presses a button's key, then steps frames until its light goes out. */
    Phone pressButtons(List<Integer> buttons) throws InterruptedException {
        for (int button : buttons) {
            press(BUTTON_KEYS[button]);
            for (int i = 0; i < 100 && litButton() >= 0; i++) {
                frame();
            }
        }
        return this;
    }

    /** The text of the panel or page the front end has wrapped last. */
    String lines() {
        StringBuffer[] lines = (StringBuffer[]) read(game.sceneManager, "lines");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < game.sceneManager.lineCount; i++) {
            text.append(lines[i]).append(i + 1 < game.sceneManager.lineCount ? " " : "");
        }
        return text.toString();
    }

    /** A private field of the game, read as the screen shows it. */
    static Object read(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private Phone attach() {
        midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        game = midlet.game;
        waitFor("the game loop", () -> game.running);
        return this;
    }

    /** Holds a key for a few frames, then releases it. */
    Phone press(int... keys) throws InterruptedException {
        for (int key : keys) {
            if (stepping) {
                game.keyPressed(key);
                frame();
                game.keyReleased(key);
                frame();
                continue;
            }
            game.keyPressed(key);
            Thread.sleep(150);
            game.keyReleased(key);
            Thread.sleep(150);
        }
        return this;
    }

    /** Presses a key again until the condition holds (the menus ignore keys while they slide). */
    Phone pressUntil(String what, int key, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            press(key);
        }
        waitFor(what, condition, 1000);
        return this;
    }

    /** From the language menu or the splash, on to the main menu. */
    Phone toMainMenu() throws InterruptedException {
        return pressUntil("the main menu", FIRE, () -> game.screenState == 2 && game.sceneManager.menuId == 4);
    }

    /** Paints the canvas into an image, as the display does. */
    Image paint() {
        Image screen = Image.createImage(game.screenWidth, game.screenHeight);
        int[] corner = new int[1];
        // paint() draws nothing while the loop is in a frame update, so it is tried until it draws
        do {
            Graphics g = screen.getGraphics();
            g.setColor(0x123456);
            g.fillRect(0, 0, game.screenWidth, game.screenHeight);
            game.paint(g);
            screen.getRGB(corner, 0, 1, 0, 0, 1, 1);
        } while ((corner[0] & 0xFFFFFF) == 0x123456);
        return screen;
    }

    /** The white pixels of a painted area; the placeholder font draws every glyph as a white block. */
    static int whiteIn(Image screen, int x, int y, int width, int height) {
        int[] pixels = new int[width * height];
        screen.getRGB(pixels, 0, width, x, y, width, height);
        int white = 0;
        for (int pixel : pixels) {
            if ((pixel & 0xFFFFFF) == 0xFFFFFF) {
                white++;
            }
        }
        return white;
    }

    /** The width of the soft-key label drawn in the left or right bottom corner. */
    int softLabelWidth(boolean left) {
        Image screen = paint();
        int from = left ? 0 : game.centerX, to = left ? game.centerX : game.screenWidth;
        int y = game.screenHeight - game.maxGlyphHeight + 5;
        while (from < to && whiteIn(screen, from, y, 1, 1) == 0) {
            from++;
        }
        while (to > from && whiteIn(screen, to - 1, y, 1, 1) == 0) {
            to--;
        }
        return to - from;
    }

    /** The width the game's font gives a text. */
    int width(int text) {
        return game.textWidth(LocalizedStrings.getString(text));
    }

    void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, condition, 10000);
    }

    void waitFor(String what, BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static Object copy(Object value) {
        if (value instanceof Object[]) {
            Object[] array = ((Object[]) value).clone();
            for (int i = 0; i < array.length; i++) {
                array[i] = copy(array[i]);
            }
            return array;
        }
        if (value != null && value.getClass().isArray()) {
            Object array = java.lang.reflect.Array.newInstance(value.getClass().getComponentType(), java.lang.reflect.Array.getLength(value));
            System.arraycopy(value, 0, array, 0, java.lang.reflect.Array.getLength(value));
            return array;
        }
        return value;
    }

    private static void freshStatics() {
        try {
            for (Map.Entry<Field, Object> e : FRESH.entrySet()) {
                Field f = e.getKey();
                Object now = f.get(null);
                if (Modifier.isFinal(f.getModifiers())) {
                    if (now != null && now.getClass().isArray()) {
                        System.arraycopy(copy(e.getValue()), 0, now, 0, java.lang.reflect.Array.getLength(now));
                    }
                } else {
                    f.set(null, copy(e.getValue()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
