/*
 * Test helper: starts GameMIDlet in MicroEmulator's headless mode, as a phone would, and drives
 * its GameCanvas through the canvas key handlers while the game's own loop runs.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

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

    GameMIDlet midlet;
    GameCanvas game;

    /** Starts the MIDlet on new, empty storage. */
    static Phone start() {
        freshStatics();
        Headless.main(new String[] {"--appclassloader", "system", "GameMIDlet"});
        return new Phone().attach();
    }

    /** Stops the MIDlet (it saves what it saves on exit) and starts a new one on the same storage. */
    Phone restart() throws InterruptedException {
        Thread loop = game.gameThread;
        midlet.quit();
        loop.join(2000);
        freshStatics();
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return attach();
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
