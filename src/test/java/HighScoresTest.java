import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HighScoresTest {

    /** Fast Hands, 7 hits and a miss: 70 beats the tenth, 60, so OK opens the name entry. */
    private static Phone toNameEntryFor70() throws Exception {
        Phone phone = Phone.start().toMainMenu().stepFrames();
        GameModesTest.newGame(phone, 3);
        for (int hit = 0; hit < 7; hit++) {
            phone.pressButtons(Arrays.asList(phone.waitForLight()));
        }
        phone.waitForLight();
        phone.frames(3000);
        phone.press(Phone.SOFT_LEFT);
        assertEquals("name entry", 18, phone.game.sceneManager.menuId);
        return phone;
    }

    // Job 12: a one-player score above the table's tenth asks for three letters (Up/Down letter,
    // Left/Right place, Fire next), then shows the table with the entry marked; both are kept.
    @Test
    public void aNewHighScoreTakesThreeLettersAndIsMarkedInTheTable() throws Exception {
        Phone phone = toNameEntryFor70();
        FrontendScreen menus = phone.game.sceneManager;
        phone.press(Phone.UP, Phone.RIGHT, Phone.UP, Phone.UP, Phone.LEFT, Phone.DOWN, Phone.FIRE, Phone.FIRE, Phone.UP, Phone.FIRE);
        assertEquals("the table", 13, menus.menuId);
        assertEquals("ACB", menus.hiNames[2][9]);
        assertEquals(70, menus.hiScores[2][9]);
        assertEquals(9, menus.highlight);
        assertEquals(phone.width(LocalizedStrings.CONTINUE), phone.softLabelWidth(true));

        phone.restart();
        assertEquals("ACB", phone.game.sceneManager.hiNames[2][9]);
        assertEquals("the last name", "ACB", Phone.read(phone.game.sceneManager, "nameBuf").toString());
    }

    // A name entry left open over a restart comes back by Continue after a new game has begun;
    // the new game's lower score enters nothing and the tenth entry stays.
    @Test
    public void aNameEntryForALowerScoreKeepsTheTenthEntry() throws Exception {
        Phone phone = toNameEntryFor70();
        phone.restart().toMainMenu().stepFrames();
        FrontendScreen menus = phone.game.sceneManager;
        phone.press(Phone.DOWN);
        GameModesTest.newGame(phone, 3);
        phone.press(Phone.SOFT_LEFT, Phone.FIRE);
        assertEquals("name entry again", 18, menus.menuId);
        phone.press(Phone.FIRE, Phone.FIRE, Phone.FIRE);
        assertEquals("the table", 13, menus.menuId);
        assertEquals(60, menus.hiScores[2][9]);
        assertEquals("MAC", menus.hiNames[2][9]);
        assertEquals(-1, menus.highlight);
    }

    // Job 13: View lists ten names and scores; Clear asks first and Yes restores the defaults;
    // You're It! has no table.
    @Test
    public void highScoresAreViewedAndClearedAfterAYes() throws Exception {
        Phone phone = Phone.start().toMainMenu().stepFrames();
        FrontendScreen menus = phone.game.sceneManager;
        menus.hiNames[0][0] = "XYZ";
        menus.hiScores[0][0] = 500;
        phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE);
        assertEquals("You're It!: New Game alone", 3, menus.menuSel);
        phone.press(Phone.DOWN);
        assertEquals(3, menus.menuSel);
        phone.press(Phone.SOFT_RIGHT, Phone.UP, Phone.FIRE, Phone.DOWN, Phone.FIRE, Phone.FIRE);
        assertEquals("View", 13, menus.menuId);
        javax.microedition.lcdui.Image screen = phone.paint();
        int rows = 0;
        for (int y = 1; y < phone.game.textBaselineY; y++) {
            if (Phone.whiteIn(screen, 8, y, 20, 1) > 0 && Phone.whiteIn(screen, 8, y - 1, 20, 1) == 0) {
                rows++;
            }
        }
        assertEquals(10, rows);
        phone.press(Phone.SOFT_RIGHT, Phone.DOWN, Phone.FIRE);
        assertEquals("Clear: are you sure?", 14, menus.menuId);
        phone.press(Phone.FIRE);
        assertEquals(500, menus.hiScores[0][0]);
        phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE);
        assertEquals(12, menus.menuId);
        assertEquals("MIK", menus.hiNames[0][0]);
        assertArrayEquals(new int[] {150, 140, 130, 120, 110, 100, 90, 80, 70, 60}, menus.hiScores[0]);
    }

    // A new entry goes into its mode's table below the scores it does not beat, and the tenth drops.
    @Test
    public void aNewEntryGoesInItsModesTableBelowEqualScores() throws Exception {
        Phone phone = Phone.start();
        FrontendScreen menus = phone.game.sceneManager;
        GameData.mode = 2;
        menus.addHiscore(125);
        assertArrayEquals(new int[] {150, 140, 130, 125, 120, 110, 100, 90, 80, 70}, menus.hiScores[1]);
        assertEquals("AAA", menus.hiNames[1][3]);
        assertEquals(3, menus.highlight);
        GameData.mode = 3;
        menus.addHiscore(150);
        assertEquals("MIK", menus.hiNames[2][0]);
        assertEquals("AAA", menus.hiNames[2][1]);
        assertEquals(1, menus.highlight);
        assertEquals(60, menus.hiScores[0][9]);
        assertTrue(menus.hiScores[2][9] == 70);
    }
}
