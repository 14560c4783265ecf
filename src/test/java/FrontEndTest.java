/*
 * Drives the game's front end through the Phone helper in real time, as each test here leaves the
 * game loop running, and checks the language choice, the splash screens, menu movement, quitting,
 * the text pages and the soft-key labels. Each test begins with Phone.start(), which stops the
 * MIDlet a previous test left running and resets the game classes' static fields. Assertions read
 * GameCanvas and FrontendScreen fields such as screenState and menuId, and measure the painted
 * image where only the screen shows the result.
 */
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class FrontEndTest {

    // Job 2: Left/Right slide between the flags, Fire takes one; all texts follow; it is remembered.
    @Test
    public void theChosenLanguageIsUsedAndRemembered() throws Exception {
        Phone phone = Phone.start();
        // Index 1 counts the samples with white pixels beside the flag and index 0 counts those
        // without; twenty samples 50 ms apart span about a second.
        boolean[] arrowsSeen = new boolean[2];
        for (int i = 0; i < 20; i++) {
            arrowsSeen[Phone.whiteIn(phone.paint(), 0, 0, 30, phone.game.textBaselineY) > 0 ? 1 : 0] = true;
            Thread.sleep(50);
        }
        assertTrue("the arrows beside the flag blink", arrowsSeen[0] && arrowsSeen[1]);
        // pressUntil presses again because a press made while the flags slide is ignored; German
        // is index 1 and Italian index 2.
        phone.pressUntil("German", Phone.RIGHT, () -> GameCanvas.languageIndex == 1);
        phone.pressUntil("Italian", Phone.RIGHT, () -> GameCanvas.languageIndex == 2);
        phone.pressUntil("German again", Phone.LEFT, () -> GameCanvas.languageIndex == 1);
        phone.toMainMenu();
        assertEquals("Spielen", LocalizedStrings.getString(LocalizedStrings.PLAY));
        assertEquals("W\u00e4hlen", LocalizedStrings.getString(LocalizedStrings.SELECT));
        // The soft-key label is measured on the painted screen, so matching the width of the
        // German text shows that the drawn label follows the language.
        assertEquals(phone.width(LocalizedStrings.SELECT), phone.softLabelWidth(true));

        // restart resets the static fields before the new MIDlet starts, so a languageIndex of 1
        // afterwards can only have come from what the game stored.
        phone.restart();
        assertEquals(1, GameCanvas.languageIndex);
    }

    // Job 3: four splash screens, Fire skips one, each lasts 4 s, then the main menu.
    @Test
    public void theSplashScreensGiveWayToFireOrTimeThenTheMainMenu() throws Exception {
        Phone phone = Phone.start();
        phone.pressUntil("the splash", Phone.FIRE, () -> phone.game.screenState == 0);
        // Three more Fire presses skip three of the four splash screens, so the screen state
        // staying 0 means the last one is still showing.
        phone.press(Phone.FIRE, Phone.FIRE, Phone.FIRE);
        assertEquals(0, phone.game.screenState);
        long lastShown = System.currentTimeMillis();
        phone.waitFor("the main menu", () -> phone.game.screenState == 2, 6000);
        // Over 3 s must pass before the menu appears, so the last splash gave way to its timer,
        // not to a key.
        assertTrue(System.currentTimeMillis() - lastShown > 3000);
        assertEquals(4, phone.game.sceneManager.menuId);
    }

    // Job 4: Up/Down move, skipping hidden items and headers; Fire opens; Back returns.
    @Test
    public void menusMoveOverTheirItemsOpenAndGoBack() throws Exception {
        Phone phone = Phone.start().toMainMenu();
        FrontendScreen menus = phone.game.sceneManager;
        assertEquals(1, menus.menuSel);
        phone.press(Phone.DOWN);
        assertEquals(2, menus.menuSel);
        phone.press(Phone.UP, Phone.UP);
        // From the first visible item, the second Up wraps to the last item, 4, without stopping
        // on the hidden Continue.
        assertEquals("past the hidden Continue", 4, menus.menuSel);
        // The two Downs wrap from 4 past the hidden item to 2, and Fire opens Settings there.
        phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals("Settings", 22, menus.menuId);
        phone.press(Phone.DOWN, Phone.DOWN);
        assertEquals("past the Music header", 3, menus.menuSel);
        // Soft right is Back; the main menu keeps its selection on 2, the item that was opened.
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(4, menus.menuId);
        assertEquals(2, menus.menuSel);
    }

    // Job 5: Back on the main menu asks first; No returns; Yes saves and ends the MIDlet.
    @Test
    public void quitAsksThenSavesAndEnds() throws Exception {
        Phone phone = Phone.start().toMainMenu();
        FrontendScreen menus = phone.game.sceneManager;
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(19, menus.menuId);
        // Fire on the question picks No, which returns to the main menu; Down then selects Yes.
        phone.press(Phone.FIRE);
        assertEquals(4, menus.menuId);
        phone.press(Phone.SOFT_RIGHT, Phone.DOWN, Phone.FIRE);
        // The MIDlet has ended once the emulator no longer reports it as the current MIDlet.
        phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != phone.midlet);
        assertTrue(Arrays.asList(RecordStore.listRecordStores()).containsAll(Arrays.asList("Settings", "Hiscores")));
    }

    // Job 16: How To Play, Controls and About are wrapped, scroll, and Back returns.
    @Test
    public void instructionsAndAboutAreWrappedScrollAndGoBack() throws Exception {
        Phone phone = Phone.start().toMainMenu();
        FrontendScreen menus = phone.game.sceneManager;
        phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.FIRE);
        assertEquals("How To Play", 16, menus.menuId);
        assertTrue(menus.lineCount > menus.visibleRows);
        phone.press(Phone.DOWN, Phone.DOWN, Phone.UP);
        // Down, Down, Up leaves a net scroll of one row.
        assertEquals(1, menus.scrollOffset);
        phone.press(Phone.SOFT_RIGHT, Phone.DOWN, Phone.FIRE);
        assertEquals("Controls", 17, menus.menuId);
        assertEquals(5, menus.lineCount);
        phone.press(Phone.SOFT_RIGHT, Phone.SOFT_RIGHT);
        assertEquals(4, menus.menuId);
        phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals("About", 3, menus.menuId);
        assertTrue(menus.lineCount > menus.visibleRows);
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(4, menus.menuId);
        // Back from About leaves the main menu on About's own item, 4.
        assertEquals(4, menus.menuSel);
    }

    // Job 20: each screen names its soft keys in the bottom corners.
    @Test
    public void softKeyLabelsNameWhatEachKeyDoes() throws Exception {
        Phone phone = Phone.start();
        assertLabels(phone, LocalizedStrings.SELECT, -1);
        phone.toMainMenu();
        assertLabels(phone, LocalizedStrings.SELECT, LocalizedStrings.EXIT);
        phone.press(Phone.FIRE);
        assertLabels(phone, LocalizedStrings.SELECT, LocalizedStrings.BACK);
        // Up wraps from the first mode to Fast Hands, which starts at New Game without asking for
        // players or a level.
        phone.press(Phone.UP, Phone.FIRE, Phone.FIRE);
        assertEquals("Fast Hands in play", 3, phone.game.screenState);
        assertLabels(phone, LocalizedStrings.MENU, -1);
        // No button is pressed, so the first light the player misses ends the game in real time.
        phone.waitFor("the missed flash to end the game", () -> phone.game.levelManager.phase == 1);
        assertLabels(phone, LocalizedStrings.OK, -1);
    }

    /**
     * A label of -1 expects an empty corner; widths are compared because Phone can read only white
     * pixels, not text, off the screen.
     */
    private static void assertLabels(Phone phone, int left, int right) {
        assertEquals(left < 0 ? 0 : phone.width(left), phone.softLabelWidth(true));
        assertEquals(right < 0 ? 0 : phone.width(right), phone.softLabelWidth(false));
    }
}
