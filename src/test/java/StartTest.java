import javax.microedition.lcdui.Display;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest {

    // Job 1: a first launch opens the language menu, a later one the splash screens.
    @Test
    public void firstLaunchOpensTheLanguageMenuAndALaterOneTheSplash() throws Exception {
        Phone phone = Phone.start();
        phone.waitFor("the canvas on the display", () -> Display.getDisplay(phone.midlet).getCurrent() == phone.game);
        assertEquals(2, phone.game.screenState);
        assertEquals(0, phone.game.sceneManager.menuId);

        phone.restart();
        assertEquals(0, phone.game.screenState);
    }
}
