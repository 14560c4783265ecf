/*
 * Plays each of the four modes (0 classic, 1 You're It!, 2 Player Adds, 3 Fast Hands) and checks
 * sequences, turns, timing and final scores. Most tests call stepFrames() first, so every frame is
 * stepped by hand at 62 ms and times become exact frame counts. Phone.watchSequence() reads the
 * lit buttons off the painted colours and records the frame each light came on, pressButtons()
 * presses the matching keys, and lines() gives the text of the last panel as one string that the
 * regular expressions check. newGame() is the shared path from the main menu into play.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GameModesTest {

    // Job 6: Play, a mode, New Game; each mode asks what it needs, Fast Hands nothing.
    @Test
    public void newGameAsksEachModeForWhatItNeeds() throws Exception {
        // After stepFrames each key press steps exactly two frames: one while held and one after
        // release.
        Phone phone = Phone.start().toMainMenu().stepFrames();
        FrontendScreen menus = phone.game.sceneManager;
        // Fire on Play, on the first mode and on New Game opens the classic mode's level menu.
        phone.press(Phone.FIRE, Phone.FIRE, Phone.FIRE);
        assertEquals("classic: the level", 8, menus.menuId);
        // Two Downs pick level 2, and classic mode is always for one player.
        phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertGame(phone, 0, 2, 1);

        phone.press(Phone.SOFT_LEFT, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.FIRE, Phone.FIRE);
        assertEquals("You're It!: the players", 7, menus.menuId);
        assertEquals(2, menus.menuSel);
        // The players menu starts at 2, and Up wraps to 8 without ever offering a single player.
        phone.press(Phone.UP);
        assertEquals("no game of one", 8, menus.menuSel);
        phone.press(Phone.FIRE);
        assertEquals("then the level", 8, menus.menuId);
        phone.press(Phone.FIRE);
        assertGame(phone, 1, 0, 8);

        phone.press(Phone.SOFT_LEFT, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.FIRE);
        assertEquals("Player Adds: the players", 7, menus.menuId);
        phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertGame(phone, 2, 3, 3);

        // Up from the first mode wraps to Fast Hands, which asks nothing, so the level stays 0 and
        // there is one player.
        phone.press(Phone.SOFT_LEFT, Phone.DOWN, Phone.FIRE, Phone.UP, Phone.FIRE, Phone.FIRE);
        assertGame(phone, 3, 0, 1);
    }

    private static void assertGame(Phone phone, int mode, int level, int players) {
        assertEquals("in play", 3, phone.game.screenState);
        assertEquals(mode, GameData.mode);
        assertEquals(level, GameData.level);
        assertEquals(players, GameData.playerCount);
    }

    /** From the main menu: Play, the mode, New Game, and the players and level menus as they come. */
    static void newGame(Phone phone, int mode, int... choices) throws Exception {
        // Each entry of choices is a number of Downs followed by Fire, one entry for each players
        // or level menu the mode opens.
        phone.press(Phone.FIRE);
        for (int i = 0; i < mode; i++) {
            phone.press(Phone.DOWN);
        }
        // The first Fire picks the mode and the second starts New Game.
        phone.press(Phone.FIRE, Phone.FIRE);
        for (int downs : choices) {
            for (int i = 0; i < downs; i++) {
                phone.press(Phone.DOWN);
            }
            phone.press(Phone.FIRE);
        }
        assertEquals("in play", 3, phone.game.screenState);
    }

    // Job 7: the classic mode grows the sequence a step a turn, 10 points a press, a wrong key ends it.
    @Test
    public void classicModeGrowsTheSequenceAndAWrongKeyEndsTheGame() throws Exception {
        Phone phone = Phone.start().toMainMenu().stepFrames();
        newGame(phone, 0, 0);
        // watchSequence returns once lights have been seen and 24 dark frames, about 1.5 s, have
        // followed them.
        List<Integer> first = phone.watchSequence();
        assertEquals(1, first.size());
        phone.pressButtons(first);
        List<Integer> second = phone.watchSequence();
        assertEquals(2, second.size());
        assertEquals(first, second.subList(0, 1));
        phone.pressButtons(second);
        List<Integer> third = phone.watchSequence();
        // Adding one modulo 4 always gives a button other than the sequence's first, so this press
        // is wrong.
        phone.pressButtons(Arrays.asList((third.get(0) + 1) % 4));
        phone.frames(500);
        assertEquals("game over", 1, phone.game.levelManager.phase);
        // Three correct presses at 10 points each, 1 in the first turn and 2 in the second, give
        // 30.
        assertTrue(phone.lines(), phone.lines().matches("GAME OVER +Final Score: 30 +Longest Sequence: 2"));
    }

    // Job 8: You're It!: a miss knocks the player out; the last one left wins.
    @Test
    public void youreItKnocksOutAMissAndTheLastOneLeftWins() throws Exception {
        Phone phone = Phone.start().toMainMenu().stepFrames();
        // Choices 0 and 0 keep the defaults: two players and the first level.
        newGame(phone, 1, 0, 0);
        phone.pressButtons(phone.watchSequence());
        phone.frame();
        assertTrue(phone.lines(), phone.lines().matches("Well Done Player 1 +Get Ready Player [12]"));
        // The panel ends with the number of the player getting ready.
        String next = phone.lines().substring(phone.lines().length() - 1);
        String other = next.equals("1") ? "2" : "1";
        List<Integer> sequence = phone.watchSequence();
        assertEquals(2, sequence.size());
        phone.pressButtons(Arrays.asList((sequence.get(0) + 1) % 4));
        phone.frame();
        // The player who missed is removed, leaving one in play.
        assertEquals(1, GameData.playerCount);
        assertTrue(phone.lines(), phone.lines().matches("Player " + next + " is OUT +Final Score: \\d+ Longest Sequence: \\d +Get Ready Player " + other));
        sequence = phone.watchSequence();
        assertEquals(3, sequence.size());
        phone.pressButtons(Arrays.asList((sequence.get(0) + 1) % 4));
        // 500 ms steps 8 frames, time for the game-over panel to be wrapped.
        phone.frames(500);
        assertEquals("game over", 1, phone.game.levelManager.phase);
        assertTrue(phone.lines(), phone.lines().matches("Player " + other + " WINS +Final Score: \\d+ +Longest Sequence: \\d"));
    }

    // Job 9: Player Adds: the player repeats the sequence and adds a button of their own.
    @Test
    public void playerAddsRepeatsTheSequenceAndAddsOwnButton() throws Exception {
        Phone phone = Phone.start().toMainMenu().stepFrames();
        newGame(phone, 2, 0);
        List<Integer> sequence = new ArrayList<>(phone.watchSequence());
        assertEquals(1, sequence.size());
        // Each turn repeats the shown sequence and adds buttons 0, 1 and 2 in turn; the next
        // replay must include the added button.
        for (int own = 0; own < 3; own++) {
            sequence.add(own);
            phone.pressButtons(sequence);
            assertEquals(sequence, phone.watchSequence());
        }
    }

    // Job 10: Fast Hands: press the lit button while it is lit; the final score is hits x 10, also
    // when the game-over panel is continued after a restart.
    @Test
    public void fastHandsCountsHitsAndScoresTenEach() throws Exception {
        Phone phone = Phone.start().toMainMenu().stepFrames();
        newGame(phone, 3);
        for (int hit = 0; hit < 3; hit++) {
            phone.pressButtons(Arrays.asList(phone.waitForLight()));
        }
        // This light is not pressed: 3000 ms is 48 frames, longer than the 2 s window, so the game
        // ends on a miss.
        phone.waitForLight();
        phone.frames(3000);
        assertEquals("game over", 1, phone.game.levelManager.phase);
        assertTrue(phone.lines(), phone.lines().matches("GAME OVER +Final Score: 30 +Successful Hits: 3"));

        // After the restart, Fire on the main menu continues the saved game, which shows its
        // game-over panel again.
        phone.restart().toMainMenu().stepFrames();
        phone.press(Phone.FIRE);
        phone.frame();
        assertTrue("restored once more: " + phone.lines(), phone.lines().matches("GAME OVER +Final Score: 30 +Successful Hits: 3"));
    }

    /**
     * Each gap is the number of frames from one light coming on to the next, that is, the light's
     * length plus the dark pause after it.
     */
    private static List<Integer> gaps(Phone phone) {
        List<Integer> gaps = new ArrayList<>();
        for (int i = 1; i < phone.lightsOn.size(); i++) {
            gaps.add(phone.lightsOn.get(i) - phone.lightsOn.get(i - 1));
        }
        return gaps;
    }

    /**
     * The result is a mutable list, so the tests can append the last, shorter gap to it.
     */
    private static List<Integer> repeat(int times, int value) {
        return new ArrayList<>(java.util.Collections.nCopies(times, value));
    }

    // The tempo rises at steps 5, 9 and 13; the level's length (14 at level 2) adds its bonus,
    // restarts the sequence and the tempo. Light and gap in frames of 62 ms: 9 + 12, 9 + 9, 9 + 7, 9 + 5.
    @Test
    public void tempoRisesAtSteps5And9And13AndTheLevelLengthAddsTheBonus() throws Exception {
        Phone phone = Phone.start().toMainMenu().stepFrames();
        // One Down picks the second level in the menu, whose sequence is 14 steps long.
        newGame(phone, 0, 1);
        for (int turn = 1; turn <= 14; turn++) {
            List<Integer> sequence = phone.watchSequence();
            assertEquals(turn, sequence.size());
            if (turn == 6) {
                // Six lights give five gaps: four of 21 frames (9 + 12) and a fifth of 18 (9 + 9),
                // because the tempo rises at step 5.
                List<Integer> expected = repeat(4, 21);
                expected.add(18);
                assertEquals(expected, gaps(phone));
            } else if (turn == 10) {
                // Ten lights give nine gaps: eight of 18 frames and a ninth of 16 (9 + 7), as the
                // tempo rises again at step 9.
                List<Integer> expected = repeat(8, 18);
                expected.add(16);
                assertEquals(expected, gaps(phone));
            } else if (turn == 14) {
                // Fourteen lights give thirteen gaps: twelve of 16 frames and a thirteenth of 14
                // (9 + 5), for the rise at step 13.
                List<Integer> expected = repeat(12, 16);
                expected.add(14);
                assertEquals(expected, gaps(phone));
            }
            phone.pressButtons(sequence);
        }
        List<Integer> sequence = phone.watchSequence();
        assertEquals("a new sequence", 1, sequence.size());
        phone.pressButtons(sequence);
        sequence = phone.watchSequence();
        assertEquals("at the first tempo", Arrays.asList(21), gaps(phone));
        phone.pressButtons(Arrays.asList((sequence.get(0) + 1) % 4));
        phone.frames(500);
        // The 14 turns take 1 + 2 + ... + 14 = 105 presses, and one more follows in the new
        // sequence: 106 × 10 = 1060, so 3060 includes a length bonus of 2000.
        assertTrue(phone.lines(), phone.lines().matches("GAME OVER +Final Score: 3060 +Longest Sequence: 14"));
    }

    // The player has 5 s for each press; with no key the game ends.
    @Test
    public void aPressIsWaitedForFiveSecondsThenTheGameEnds() throws Exception {
        Phone phone = Phone.start().toMainMenu().stepFrames();
        newGame(phone, 0, 0);
        List<Integer> sequence = phone.watchSequence();
        // 2500 ms is 40 frames of waiting before the first press, well inside the 5 s limit.
        phone.frames(2500);
        phone.pressButtons(sequence);
        phone.watchSequence();
        // Counting watchSequence's 24 dark frames, 24 + 54 = 78 frames (4836 ms) since the last
        // light are still under 5 s; the next 19 frames bring the total to 97 frames (6014 ms).
        phone.frames(3400);
        assertEquals("still waiting", 0, phone.game.levelManager.phase);
        phone.frames(1200);
        assertEquals("game over", 1, phone.game.levelManager.phase);
        assertTrue(phone.lines(), phone.lines().matches("GAME OVER +Final Score: 10 +Longest Sequence: 1"));
    }

    // You're It!: the next player is one of those still in; a player out is never picked again.
    @Test
    public void youreItPicksOnlyPlayersStillIn() throws Exception {
        Phone phone = Phone.start().toMainMenu().stepFrames();
        // One Down in the players menu gives three players, and three Downs pick the level.
        newGame(phone, 1, 1, 3);
        phone.pressButtons(phone.watchSequence());
        phone.frame();
        // The player named as getting ready misses their first press and is out.
        String out = phone.lines().substring(phone.lines().length() - 1);
        List<Integer> sequence = phone.watchSequence();
        phone.pressButtons(Arrays.asList((sequence.get(0) + 1) % 4));
        phone.frame();
        assertTrue(phone.lines(), phone.lines().startsWith("Player " + out + " is OUT"));
        assertEquals(2, GameData.playerCount);
        // Six more turns check that the player out is never the one named next.
        for (int turn = 0; turn < 6; turn++) {
            String ready = phone.lines().substring(phone.lines().length() - 1);
            assertTrue("player " + out + " is out, not " + ready, !ready.equals(out));
            phone.pressButtons(phone.watchSequence());
            phone.frame();
            assertTrue(phone.lines(), phone.lines().matches("Well Done Player [1-3] +Get Ready Player [1-3]"));
        }
    }

    // Player Adds with two: turns go round; the next player repeats from memory and adds; a player
    // out leaves their open slot behind, and the last one gets the settled sequence shown again.
    @Test
    public void playerAddsGoesRoundAndAPlayerOutLeavesNoOpenSlot() throws Exception {
        Phone phone = Phone.start().toMainMenu().stepFrames();
        // One Down gives two players; Player Adds asks for nothing else.
        newGame(phone, 2, 1);
        List<Integer> sequence = new ArrayList<>(phone.watchSequence());
        for (int turn = 0; turn < 3; turn++) {
            sequence.add(turn);
            phone.pressButtons(sequence);
            phone.frame();
            // Turns alternate, with player 1 on turns 0 and 2 and player 2 on turn 1.
            int player = turn % 2 + 1;
            assertEquals("Well Done Player " + player + "  Get Ready Player " + (3 - player), phone.lines());
            // 4100 ms is 66 frames, time for the Well Done panel to give way to the next turn.
            phone.frames(4100);
        }
        sequence.add(2);
        int wrong = (sequence.get(0) + 1) % 4;
        phone.pressButtons(Arrays.asList(wrong));
        phone.frame();
        assertTrue(phone.lines(), phone.lines().startsWith("Player 2 is OUT"));
        // The remaining player is shown only the four settled steps, without the button the player
        // who went out was due to add.
        assertEquals(sequence.subList(0, 4), phone.watchSequence());
    }

    // Fast Hands: the window to press in shrinks 8 ms a hit; a wrong button ends the game.
    @Test
    public void fastHandsWindowShrinksWithEachHitAndAWrongButtonEndsIt() throws Exception {
        Phone phone = Phone.start().toMainMenu().stepFrames();
        newGame(phone, 3);
        for (int hit = 0; hit < 30; hit++) {
            int lit = phone.waitForLight();
            int on = phone.framesStepped;
            phone.pressButtons(Arrays.asList(lit));
            if (hit == 0 || hit == 29) {
                // The light stays on for the whole window, 2000 − 8 × hits ms, rounded up to whole
                // 62 ms frames: 2061 / 62 = 33 frames after no hits, and (2000 − 232 + 61) / 62 =
                // 29 frames after 29.
                assertEquals("frames lit after " + hit + " hits", (2000 - 8 * hit + 61) / 62, phone.framesStepped - on);
            }
        }
        phone.pressButtons(Arrays.asList((phone.waitForLight() + 1) % 4));
        phone.frames(2500);
        // Thirty hits at 10 points each give 300.
        assertTrue(phone.lines(), phone.lines().matches("GAME OVER +Final Score: 300 +Successful Hits: 30"));
    }
}
