import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class SettingsTest {

    // Job 15: Skin Select sets the board and the button layout, Tones the notes, Music the notes
    // on or off, Sound the menu jingle on or off. (Sounds play from the second session on.)
    @Test
    public void settingsChangeTheBoardTheNotesMusicAndSound() throws Exception {
        Phone phone = Phone.start().toMainMenu();
        phone.restart().toMainMenu().stepFrames();
        phone.press(Phone.DOWN, Phone.FIRE, Phone.FIRE, Phone.UP, Phone.FIRE);
        phone.press(Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        phone.press(Phone.DOWN, Phone.FIRE, Phone.SOFT_RIGHT, Phone.UP);
        GameModesTest.newGame(phone, 3);
        int lit = phone.waitForLight();
        assertEquals("the classic board", 0x282828, SavingTest.pixel(phone, 2, 100));
        int[][] layout = {{24, 42}, {99, 42}, {22, 117}, {99, 118}};
        assertEquals("the lit button in its place", Phone.LIGHTS[lit], SavingTest.pixel(phone, layout[lit][0] + 25, layout[lit][1] + 25));
        assertNull("music off", SavingTest.sound(phone, SoundPlayer.SFX_XYLOPHONE_GREEN + lit));

        phone.press(Phone.SOFT_LEFT, Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        phone.press(Phone.DOWN, Phone.FIRE, Phone.SOFT_RIGHT);
        phone.frames(500);
        assertNull("sound off: no jingle", SavingTest.sound(phone, SoundPlayer.SFX_SIMON));
        phone.press(Phone.UP, Phone.UP, Phone.FIRE);
        lit = phone.waitForLight();
        assertNotNull("a xylophone note", SavingTest.sound(phone, SoundPlayer.SFX_XYLOPHONE_GREEN + lit));
    }

    // Job 19: the menu jingle, the note of each lit button in the chosen tones, the razz on a miss,
    // as MMAPI Players of the sound files.
    @Test
    public void theJingleTheNotesAndTheRazzArePlayersOfTheirFiles() throws Exception {
        Phone phone = Phone.start().toMainMenu();
        phone.restart().toMainMenu().stepFrames();
        phone.frame();
        assertNotNull("the menu jingle", SavingTest.sound(phone, SoundPlayer.SFX_SIMON));
        GameModesTest.newGame(phone, 0, 0);
        int lit = phone.waitForLight();
        assertNotNull("a classic note", SavingTest.sound(phone, SoundPlayer.SFX_CLASSIC_GREEN + lit));
        phone.frames(2000);
        phone.press(Phone.BUTTON_KEYS[(lit + 1) % 4]);
        assertNotNull("the razz", SavingTest.sound(phone, SoundPlayer.SFX_RAZZ));
        assertEquals("audio/midi", SavingTest.sound(phone, SoundPlayer.SFX_RAZZ).getContentType());
    }
}
