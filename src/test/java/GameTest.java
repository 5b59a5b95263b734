/*
 * Plays Krrish through Phone one key press or paint at a time, then checks GameCanvas fields and
 * pixels of the last paint. start makes a fresh phone, optionally saves a game in record 4 and
 * reaches the main menu. newGame and resume go on from there into play, so each test calls one of
 * them first. The steering helpers find hurdles and bad guys on screen relative to the player, who
 * is always drawn at x 60 to 75.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

public class GameTest {

    /**
     * The fill colours drawLevel uses, as getRGB returns them.
     */
    private static final int HURDLE = 0x8C5A28, BAD_GUY = 0xC81E1E, PLAYER = 0xDCDCDC;

    private Phone phone;

    private Krrish midlet;

    private GameCanvas game;

    /**
     * Starts the MIDlet with record 4 holding save (none when null) and goes to the main menu.
     */
    private void start(byte[] save) throws Exception {
        phone = new Phone();
        midlet = phone.midlet;
        game = midlet.gameCanvas;
        if (save != null) {
            // The save is stored before the menu is reached, so the menu opens with RESUME first.
            midlet.insertData(save, 4);
        }
        phone.toMenu();
    }

    /**
     * NEW GAME, Ok on the story text, Fire on the "LEVEL 1" card.
     */
    private void newGame() throws Exception {
        start(null);
        // Fire on NEW GAME opens the story text, the next Fire is its Ok and shows the LEVEL 1
        // card, and the third starts play.
        phone.press(midlet.keyFire);
        assertSame(midlet.textScreen, phone.current());
        phone.press(midlet.keyFire);
        assertSame(game, phone.current());
        assertEquals(3, game.screenMode);
        phone.press(midlet.keyFire);
        assertEquals(0, game.screenMode);
    }

    /**
     * RESUME, the first entry of the menu when record 4 holds a save.
     */
    private void resume(int level) throws Exception {
        start(new byte[] { (byte) level, 0, 0, 0 });
        assertEquals(4, midlet.menuScreen.itemCount);
        phone.press(midlet.keyFire);
        assertSame(game, phone.current());
        assertEquals(0, game.screenMode);
        assertEquals(level, game.level);
    }

    private boolean seen(int rgb, int fromX, int toX, int y) {
        for (int x = fromX; x <= toX; x++) {
            if (phone.pixel(x, y) == rgb) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs right, jumping when a hurdle stands 8 to 40 px ahead, until the game canvas is left.
     */
    private void runLevelOne() throws Exception {
        phone.press(midlet.keyRight);
        for (int i = 0; i < 2000 && phone.current() == game; i++) {
            phone.paint(1);
            // Screen x 84 to 116 puts a hurdle 24 to 56 px ahead, and row 248 lies within its
            // height. A jump holds the feet at 24 px or more for twelve steps of 8 px (heights 14,
            // 26 ... 56, 56 ... 26, 14), enough to clear the 12 px hurdle. Presses in the air do
            // nothing, since a jump needs playerY at 0.
            if (seen(HURDLE, 84, 116, 248)) {
                phone.press(midlet.keyUp);
            }
        }
    }

    /**
     * Runs right and kicks at every step until the game canvas shows something other than play.
     */
    private void fightThrough() throws Exception {
        phone.press(midlet.keyRight);
        for (int i = 0; i < 2000 && phone.current() == game && game.screenMode == 0; i++) {
            phone.paint(1);
            // A kick reaches bad guys up to 16 + 30 px ahead of playerX. The loop ends when level
            // 2 hands over to the story text or level 3 turns to mode 2.
            phone.press(Canvas.KEY_NUM3);
        }
    }

    /**
     * Walks until a bad guy is within 100 px, then stands.
     */
    private void approachBadGuy() throws Exception {
        phone.press(midlet.keyRight);
        for (int i = 0; i < 500; i++) {
            phone.paint(1);
            // A bad guy at screen x 76 to 176 is within 100 px of the player's front edge.
            if (seen(BAD_GUY, 76, 176, 240)) {
                break;
            }
        }
        phone.release(midlet.keyRight);
    }

    /**
     * After the end screen: the main menu without a save, whose first entry, NEW GAME, works.
     */
    private void assertGameEndsAtMenu() throws Exception {
        // The end screen calls toMenu on its 31st paint. A one-byte record 4 and three entries
        // show that endGame dropped the save.
        phone.paint(40);
        assertSame(midlet.menuScreen, phone.current());
        assertEquals(3, midlet.menuScreen.itemCount);
        assertEquals(1, midlet.readData(4).length);
        phone.press(midlet.keyFire);
        assertSame(midlet.textScreen, phone.current());
    }

    @Test
    public void newGameReachesLevelTwoThroughTheStory() throws Exception {
        newGame();
        assertEquals(1, game.level);
        phone.paint(1);
        assertEquals(Player.STARTED, midlet.players[1].getState());

        runLevelOne();
        assertSame(midlet.textScreen, phone.current());
        assertTrue(game.frameLocked);
        assertTrue(game.lives < 3);

        phone.press(midlet.keyFire);
        assertSame(game, phone.current());
        assertEquals(2, game.level);
        assertEquals(0, game.lives);
        assertEquals(3, game.screenMode);
        phone.press(midlet.keyFire);
        assertEquals(0, game.screenMode);
    }

    @Test
    public void levelTwoReachesLevelThreeThroughTheStory() throws Exception {
        resume(2);
        fightThrough();
        assertSame(midlet.textScreen, phone.current());
        assertTrue(game.levelWon);

        phone.press(midlet.keyFire);
        assertSame(game, phone.current());
        assertEquals(3, game.level);
        assertEquals(3, game.screenMode);
        assertEquals(0, game.timer);
        assertEquals(0, game.combo);
        phone.press(midlet.keyFire);
        assertEquals(0, game.screenMode);
    }

    @Test
    public void levelThreeEndsTheGame() throws Exception {
        resume(3);
        fightThrough();
        assertEquals(2, game.screenMode);
        assertEquals(Player.STARTED, midlet.players[4].getState());

        assertGameEndsAtMenu();
    }

    @Test
    public void threeHitsEndTheGame() throws Exception {
        newGame();
        // Without jumping, each hurdle hit throws the player to 56 px before the hurdle. Walking 8
        // px a step, he meets it again six steps later (h - 56, ..., h - 8), so three hits soon
        // end the game.
        phone.press(midlet.keyRight);
        for (int i = 0; i < 500 && game.screenMode == 0; i++) {
            phone.paint(1);
        }
        assertEquals(1, game.screenMode);
        assertEquals(3, game.lives);
        assertEquals(Player.STARTED, midlet.players[5].getState());

        assertGameEndsAtMenu();
    }

    @Test
    public void leavingSavesAndResumeGoesOn() throws Exception {
        newGame();
        phone.press(midlet.keyRight);
        for (int i = 0; i < 500 && game.lives == 0; i++) {
            phone.paint(1);
        }
        phone.release(midlet.keyRight);
        // Ten paints always include one tenth tick, so timer has moved.
        phone.paint(10);
        int timer = game.timer;
        assertTrue(timer > 0);

        phone.press(midlet.keyRightSoft);
        assertSame(midlet.menuScreen, phone.current());
        assertEquals(4, midlet.menuScreen.itemCount);
        assertEquals(4, midlet.readData(4).length);

        phone.press(midlet.keyFire);
        assertSame(game, phone.current());
        assertEquals(0, game.screenMode);
        assertEquals(1, game.level);
        assertEquals(1, game.lives);
        assertEquals(timer, game.timer);
    }

    @Test
    public void hurdleGapsDrawFromMinToMax() {
        BoundedRandom random = new BoundedRandom();
        for (int i = 0; i < 100; i++) {
            int gap = random.nextIntInRange(5, 10);
            assertTrue(gap + "", gap >= 5 && gap <= 10);
        }
    }

    @Test
    public void punchOnlyFromLevelTwoAndAHitEndsTheCombo() throws Exception {
        newGame();
        phone.press(Canvas.KEY_NUM5);
        phone.paint(1);
        // Level 1 ignores KEY_NUM5, so nothing is drawn at (85, 237), which lies inside the
        // punch's 20 x 4 rectangle for a player on the ground.
        assertNotEquals(PLAYER, phone.pixel(85, 237));

        resume(2);
        approachBadGuy();
        // Red at screen x 96 or less puts the bad guy at most 36 px ahead, inside the punch's
        // reach of 16 + 20 px.
        for (int i = 0; i < 200 && !seen(BAD_GUY, 80, 96, 240); i++) {
            phone.paint(1);
        }
        phone.press(Canvas.KEY_NUM5);
        phone.paint(1);
        // The punch lasts three steps, so the next paint still draws it.
        assertEquals(PLAYER, phone.pixel(85, 237));
        assertEquals(1, game.combo);

        // The next bad guy walks into the standing player, and the hit clears combo.
        approachBadGuy();
        for (int i = 0; i < 200 && game.lives == 0; i++) {
            phone.paint(1);
        }
        assertEquals(1, game.lives);
        assertEquals(0, game.combo);
    }
}
