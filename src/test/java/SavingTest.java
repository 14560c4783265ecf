import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class SavingTest {

    // Job 11: the left soft key leaves a game for the main menu, whose Continue replays the sequence
    // and goes on; hiding the canvas in play does the same.
    @Test
    public void aGameLeftOrHiddenIsContinuedFromTheMainMenu() throws Exception {
        Phone phone = Phone.start().toMainMenu().stepFrames();
        FrontendScreen menus = phone.game.sceneManager;
        GameModesTest.newGame(phone, 0, 0);
        phone.pressButtons(phone.watchSequence());
        List<Integer> sequence = phone.watchSequence();
        phone.press(Phone.SOFT_LEFT);
        assertEquals(4, menus.menuId);
        assertEquals("Continue", 0, menus.menuSel);
        phone.press(Phone.FIRE);
        assertEquals("replayed", sequence, phone.watchSequence());
        phone.pressButtons(sequence);
        sequence = phone.watchSequence();
        assertEquals("and on", 3, sequence.size());

        Display.getDisplay(phone.midlet).setCurrent(new Form(""));
        phone.waitFor("the canvas hidden", () -> phone.game.wasHidden);
        Display.getDisplay(phone.midlet).setCurrent(phone.game);
        phone.waitFor("the main menu", () -> phone.game.screenState == 2);
        assertEquals("Continue", 0, menus.menuSel);
        phone.press(Phone.FIRE);
        assertEquals("replayed", sequence, phone.watchSequence());
    }

    // Job 14: once the classic mode has a best sequence, its menu offers Continue, which starts a
    // game grown to that length at that level.
    @Test
    public void continueFromBestStartsAtTheBestLengthAndLevel() throws Exception {
        Phone phone = Phone.start().toMainMenu().stepFrames();
        FrontendScreen menus = phone.game.sceneManager;
        GameModesTest.newGame(phone, 0, 1);
        for (int turn = 0; turn < 3; turn++) {
            phone.pressButtons(phone.watchSequence());
        }
        phone.pressButtons(Arrays.asList((phone.watchSequence().get(0) + 1) % 4));
        phone.frames(500);
        phone.press(Phone.SOFT_LEFT);
        assertEquals("60 does not beat the tenth", 4, menus.menuId);
        phone.press(Phone.FIRE, Phone.FIRE);
        assertEquals("Continue", 0, menus.menuSel);
        phone.press(Phone.FIRE);
        assertEquals(1, GameData.level);
        assertEquals(3, phone.watchSequence().size());
    }

    // Player Adds continued from a best of its full 31 replays the 31 and, once repeated, starts
    // a new sequence.
    @Test
    public void playerAddsContinuedAtTheFullLengthStartsANewSequenceAfterIt() throws Exception {
        Phone phone = Phone.start().toMainMenu().stepFrames();
        GameData.bestScores[2] = 31;
        GameData.bestLevels[2] = 3;
        phone.press(Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.FIRE);
        List<Integer> sequence = phone.watchSequence();
        assertEquals(31, sequence.size());
        phone.pressButtons(sequence);
        assertEquals("a new sequence", 1, phone.watchSequence().size());
    }

    // Job 17: the settings (language German, skin Chrome, tones Organ, sound off) and a game in
    // progress survive a restart; the high scores and the last name: HighScoresTest.
    @Test
    public void settingsAndAGameInProgressSurviveARestart() throws Exception {
        Phone phone = Phone.start();
        phone.pressUntil("German", Phone.RIGHT, () -> GameCanvas.languageIndex == 1);
        phone.toMainMenu().stepFrames();
        phone.press(Phone.DOWN, Phone.FIRE, Phone.FIRE, Phone.DOWN, Phone.FIRE);
        phone.press(Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.FIRE);
        phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.SOFT_RIGHT, Phone.UP);
        GameModesTest.newGame(phone, 0, 0);
        phone.pressButtons(phone.watchSequence());
        List<Integer> sequence = phone.watchSequence();
        phone.press(Phone.SOFT_LEFT);

        phone.restart().toMainMenu().stepFrames();
        phone.frame();
        assertEquals("German", 1, GameCanvas.languageIndex);
        assertNull("sound off: no jingle", sound(phone, SoundPlayer.SFX_SIMON));
        assertEquals("Continue", 0, phone.game.sceneManager.menuSel);
        phone.press(Phone.FIRE);
        int lit = phone.waitForLight();
        assertEquals("the chrome board", 0x32323C, pixel(phone, 2, 100));
        assertNotNull("an organ note", sound(phone, SoundPlayer.SFX_ORGAN_GREEN + lit));
        phone.frames(1000);
        assertEquals("the rest of the saved sequence", sequence.subList(1, sequence.size()), phone.watchSequence());
    }

    static int pixel(Phone phone, int x, int y) {
        int[] rgb = new int[1];
        phone.paint().getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** The MMAPI Player the game holds for a sound, or null. */
    static Player sound(Phone phone, int sfx) {
        return ((Player[]) Phone.read(phone.game.audio, "players"))[sfx];
    }

    // Job 18: pauseApp stops the loop; startApp after a pause goes on where it was.
    @Test
    public void pauseStopsTheLoopAndStartAppResumesIt() throws Exception {
        Phone phone = Phone.start().toMainMenu();
        GameModesTest.newGame(phone, 3);
        MIDletAccess access = MIDletBridge.getMIDletAccess(phone.midlet);
        access.pauseApp();
        Thread.sleep(200);
        int frozen = GameCanvas.frameCount;
        Thread.sleep(400);
        assertEquals("paused", frozen, GameCanvas.frameCount);
        assertEquals("sound paused", true, Phone.read(phone.game.audio, "paused"));
        access.startApp();
        phone.waitFor("frames again", () -> GameCanvas.frameCount > frozen + 3);
        assertEquals("sound on", false, Phone.read(phone.game.audio, "paused"));
        assertEquals("still in play", 3, phone.game.screenState);
    }

    // serialize() reads back what it wrote; the settings pass stores no game.
    @Test
    public void serializeReadsBackWhatItWrote() throws Exception {
        Phone phone = Phone.start().toMainMenu().stepFrames();
        GameModesTest.newGame(phone, 2, 2);
        List<Integer> sequence = phone.watchSequence();
        phone.pressButtons(sequence);
        phone.pressButtons(Arrays.asList(3));
        byte[] saved = write(phone.game.levelManager, false);
        GameData copy = new GameData(phone.game);
        copy.serialize(new DataInputStream(new ByteArrayInputStream(saved)), null, false);
        assertArrayEquals(saved, write(copy, false));
        assertEquals(0, write(phone.game.levelManager, true).length);
    }

    private static byte[] write(GameData game, boolean skipGame) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        game.serialize(null, new DataOutputStream(bytes), skipGame);
        return bytes.toByteArray();
    }
}
