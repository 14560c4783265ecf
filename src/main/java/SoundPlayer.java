/*
 * Plays the game's MIDI sound effects through the Java ME media API. Each effect has a byte ID
 * counted up from zero, and that ID indexes the parallel path and hold-time tables and the array
 * of Player objects. Players are created and prefetched ahead of time. play starts one by ID only
 * while unpaused, while sound is enabled on the host canvas and outside a 500 ms cooldown that
 * tick wears down each frame. loadAll allocates the players array, which loadSound and play need,
 * and releaseAll stops and closes the players.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class SoundPlayer {

    /**
     * Running counter for the ID constants below: each post-increment hands out the current value,
     * so SFX_SIMON gets 0 and SFX_GUITAR_BLUE gets 21, and the counter ends at 22, which sizes the
     * players array.
     */
    private static byte soundCount = 0;
    /**
     * Captured before any ID is assigned, so it holds 0, the lowest ID; releaseAll starts its loop
     * here.
     */
    private static byte firstSound = soundCount;

    public static final byte SFX_SIMON = soundCount++;
    public static final byte SFX_CLASSIC_GREEN = soundCount++;
    public static final byte SFX_CLASSIC_RED = soundCount++;
    public static final byte SFX_CLASSIC_YELLOW = soundCount++;
    public static final byte SFX_CLASSIC_BLUE = soundCount++;
    public static final byte SFX_RAZZ = soundCount++;
    public static final byte SFX_ORGAN_GREEN = soundCount++;
    public static final byte SFX_ORGAN_RED = soundCount++;
    public static final byte SFX_ORGAN_YELLOW = soundCount++;
    public static final byte SFX_ORGAN_BLUE = soundCount++;
    public static final byte SFX_PIPES_GREEN = soundCount++;
    public static final byte SFX_PIPES_RED = soundCount++;
    public static final byte SFX_PIPES_YELLOW = soundCount++;
    public static final byte SFX_PIPES_BLUE = soundCount++;
    public static final byte SFX_XYLOPHONE_GREEN = soundCount++;
    public static final byte SFX_XYLOPHONE_RED = soundCount++;
    public static final byte SFX_XYLOPHONE_YELLOW = soundCount++;
    public static final byte SFX_XYLOPHONE_BLUE = soundCount++;
    public static final byte SFX_GUITAR_GREEN = soundCount++;
    public static final byte SFX_GUITAR_RED = soundCount++;
    public static final byte SFX_GUITAR_YELLOW = soundCount++;
    public static final byte SFX_GUITAR_BLUE = soundCount++;

    // Same order as IDs listed above:
    private static final byte[] soundHoldTimes = {
          50,
          10,10,10,10,10,
          10,10,10,10,
          10,10,10,10,
          10,10,10,10,
          10,10,10,10,
    };
    /**
     * Indexed by sound ID like soundHoldTimes, so a new ID needs an entry at the same position in
     * both tables, or every later lookup points at the wrong file.
     */
    private static final String[] soundPaths = {
          "/sfx/simon.mid",
          "/sfx/classic_green.mid",
          "/sfx/classic_red.mid",
          "/sfx/classic_yellow.mid",
          "/sfx/classic_blue.mid",
          "/sfx/razz.mid",
          "/sfx/organ_green.mid",
          "/sfx/organ_red.mid",
          "/sfx/organ_yellow.mid",
          "/sfx/organ_blue.mid",
          "/sfx/pipes_green.mid",
          "/sfx/pipes_red.mid",
          "/sfx/pipes_yellow.mid",
          "/sfx/pipes_blue.mid",
          "/sfx/xylophone_green.mid",
          "/sfx/xylophone_red.mid",
          "/sfx/xylophone_yellow.mid",
          "/sfx/xylophone_blue.mid",
          "/sfx/guitar_green.mid",
          "/sfx/guitar_red.mid",
          "/sfx/guitar_yellow.mid",
          "/sfx/guitar_blue.mid",
    };

    /**
     * Set to <code>true</code> when not in gameplay
     * so that no FX run in the background.
     */
    private volatile boolean paused = true;

    /**
     * ID of the sound last started by play, or -1 when none; stopCurrent and isPlaying act only on
     * this player.
     */
    private static int currentIndex = -1;
    private Player[] players = null;

    /**
     * Milliseconds left before play may start another sound; play sets it to 500 and tick lowers
     * it.
     */
    private int cooldown = 0;

    private volatile int currentHoldTime = 0;

    private GameCanvas host;

    private final boolean isEnabled(int index) {
        if (!host.soundEnabled) return false;
        return true;
    }

    SoundPlayer(GameCanvas host) {
        this.host = host;
    }

    /**
     * Counts the cooldown down by the frame's elapsed time; at 16 ms per frame a fresh 500 ms
     * cooldown is still 4 after 31 ticks and reaches -12 on the 32nd.
     */
    public void tick() {
        if (cooldown > 0) {
            cooldown -= host.frameDeltaMillis;
        }
    }

    private synchronized void setPaused(boolean on) {
        paused = on;
    }

    /**
     * The flag is set first so any play call made from here on returns early; then the current
     * sound is stopped and the onPause hook runs.
     */
    void pause() {
        setPaused(true);
        stopCurrent();
        onPause();
    }

    /** Override this in rare cases where something should be done with the sounds on pause. */
    public void onPause() {
    }

    /**
     * Only clears the flag; a sound stopped by pause is not restarted.
     */
    void resume() {
        setPaused(false);
    }

    public boolean isSupported() {
        return true;
    }

    /**
     * Creates the player for one ID if it has a path and no player yet, taking the MIME type from
     * the file extension; a path with no known extension gets .mid appended, so "/sfx/razz" would
     * load "/sfx/razz.mid" as MIDI. loadAll must have allocated players first.
     */
    public void loadSound(int type) {
        if (!isEnabled(type)) return;

        if (soundPaths[type] != null && players[type] == null) {
            if (soundPaths[type].indexOf(".wav") != -1) {
                players[type] = createPlayer(soundPaths[type], "audio/x-wav");
            } else if (soundPaths[type].indexOf(".amr") != -1) {
                players[type] = createPlayer(soundPaths[type], "audio/amr");
            } else if (soundPaths[type].indexOf(".mid") != -1) {
                players[type] = createPlayer(soundPaths[type], "audio/midi");
            } else {
                players[type] = createPlayer(soundPaths[type] + ".mid", "audio/midi");
            }
        }
    }

    public void loadAll() {
        if (players == null) {
            // One slot per ID; releaseAll empties the slots but keeps the array.
            players = new Player[soundCount];

            for (int type = 0; type < firstSound; type++) {
                if (soundPaths[type] != null) {
                    if (soundPaths[type].indexOf(".wav") != -1) {
                        players[type] = createPlayer(soundPaths[type], "audio/x-wav");
                    } else if (soundPaths[type].indexOf(".amr") != -1) {
                        players[type] = createPlayer(soundPaths[type], "audio/amr");
                    } else if (soundPaths[type].indexOf(".mid") != -1) {
                        players[type] = createPlayer(soundPaths[type], "audio/midi");
                    } else {
                        players[type] = createPlayer(soundPaths[type] + ".mid", "audio/midi");
                    }
                }
            }
        }
    }

    /**
     * Loads a resource into a Player and busy-polls up to 250 ms each for the prefetched and
     * realized states; on any exception it closes the partly built player and returns null, which
     * leaves the slot empty so play skips that ID.
     */
    private Player createPlayer(String path, String type) {
        Player p = null;

        try {
            p = Manager.createPlayer(getClass().getResourceAsStream(path), type);
            p.prefetch();
            long start_t = System.currentTimeMillis();
            while (p.getState() != Player.PREFETCHED && System.currentTimeMillis() - start_t < 250L) { }
            p.realize();
            start_t = System.currentTimeMillis();
            while (p.getState() != Player.REALIZED && System.currentTimeMillis() - start_t < 250L) { }
        } catch (Exception e) {
            if (p != null) {
                p.close();
            }
            return null;
        }

        return p;
    }

    /**
     * Each of stop, deallocate and close has its own try, so one failure does not block the rest,
     * and clearing the slot lets loadSound recreate the player.
     */
    public void releaseAll() {
        stopCurrent();

        if (players != null) {
            for (int i = firstSound; i < soundCount; i++) {
                if (players[i] != null) {
                    try {
                        players[i].stop();
                    } catch (Exception e) { }
                    try {
                    players[i].deallocate();
                    } catch (Exception e) { }
                    try {
                    players[i].close();
                    } catch (Exception e) { }
                    players[i] = null;
                }
            }
        }
    }

    // No sounds play when paused, and no new sound
    // starts during the cooldown after the last one started.
    public void play(byte sound, int pitch, int loop) {
        // Checks run in order: sound enabled on the host, cooldown over, players loaded, player
        // present for this ID, not paused.
        if (!isEnabled(sound)) return;

        if (cooldown > 0) return;
        if (players == null) return;
        if (players[sound] == null) return;
        if (paused) return;

        try {
            currentIndex = sound;
            try {
                // Rewinds so a replayed effect starts from the beginning.
                players[currentIndex].setMediaTime(0);
            } catch (Exception e) { }
            if (loop == 0) {
                // A loop of 0 becomes -1, which the media API treats as looping indefinitely;
                // other values pass through as the play count.
                loop = -1;
            }
            try {
                players[currentIndex].setLoopCount(loop);
            } catch (Exception e) { }
            players[currentIndex].start();
            // Reached only if start succeeded; if start throws, the catch clears the current index
            // and hold time and no cooldown is applied.
            cooldown = 500;
            currentHoldTime = soundHoldTimes[sound];
        } catch (Exception e) {
            currentIndex = -1;
            currentHoldTime = 0;
        }
    }

    public void stopCurrent() {
        if (players == null) return;
        if (currentIndex == -1) return;
        if (players[currentIndex] == null) return;

        try {
            players[currentIndex].stop();
            long start_t = System.currentTimeMillis();
            // Polls for up to 250 ms until the player leaves the started state; currentIndex is
            // cleared afterward even if stop threw.
            while (players[currentIndex].getState() == Player.STARTED && System.currentTimeMillis() - start_t < 250L) { }
        } catch (MediaException ignored) {

        }

        currentIndex = -1;
    }

    public boolean isPlaying() {
        if (players == null) return false;
        if (currentIndex == -1) return false;
        if (players[currentIndex] == null) return false;

        // True only while the last started player is in the STARTED state, so a non-looping sound
        // that has finished reads as not playing.
        if (players[currentIndex].getState() == Player.STARTED) {
            return true;
        } else {
            return false;
        }
    }

}
