/*
 * Test helper: starts GameMIDlet in MicroEmulator's headless mode, as a phone would, and drives
 * its GameCanvas through the canvas key handlers while the game's own loop runs.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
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

    GameMIDlet midlet;
    GameCanvas game;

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
        loop.join(2000);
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
