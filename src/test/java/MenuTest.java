/*
 * Checks the menus, the info pages, the sound set-up and the exit question of Krrish through
 * Phone. It presses keys, then reads menu fields and single pixels after a paint. Menu rows are
 * matched by the pixel width of their labels, so assertLabels compares widths instead of text.
 * Each test begins with start, which replaces any running Krrish with a fresh one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import org.microemu.MIDletBridge;

public class MenuTest {

    /**
     * Colours compared with single pixels: page arrows, the volume bar, the mute cross and the
     * exit question.
     */
    private static final int WHITE = 0xFFFFFF, GREEN = 0x00FF00, CROSS = 0xE00000, EXIT_QUESTION = 0x2040A0;

    private Phone phone;

    private Krrish midlet;

    private void start() throws Exception {
        phone = new Phone();
        midlet = phone.midlet;
    }

    /**
     * Selects the entry at index, counted from the cursor's place, with down and Fire.
     */
    private void select(int downs) throws Exception {
        for (int i = 0; i < downs; i++) {
            phone.press(midlet.keyDown);
        }
        phone.press(midlet.keyFire);
    }

    /**
     * The volume bar is volume / 2 px wide from x 140, and the cross marks mute.
     */
    private void assertVolume(int volume, boolean muted) throws Exception {
        phone.paint(1);
        assertEquals(volume, midlet.volume);
        if (volume > 0) {
            // For volume 44 the bar must end at x 161: green there and not at 162, which also
            // catches a bar that is too long. At volume 0 only x 140 is checked to be free of
            // green.
            assertEquals(GREEN, phone.pixel(140 + volume / 2 - 1, 170));
        }
        assertNotEquals(GREEN, phone.pixel(140 + volume / 2, 170));
        assertEquals(muted, phone.pixel(135, 178) == CROSS);
    }

    /**
     * Right three times (44, 72, 100) and once more (still 100), then left down to 0 and mute.
     */
    private void stepVolume() throws Exception {
        // The test expects steps of 28 capped at 100, and a left press from 44 to go straight to 0
        // with the mute cross.
        phone.press(midlet.keyRight);
        assertVolume(44, false);
        phone.press(midlet.keyRight);
        assertVolume(72, false);
        phone.press(midlet.keyRight, midlet.keyRight);
        assertVolume(100, false);
        phone.press(midlet.keyLeft);
        assertVolume(72, false);
        phone.press(midlet.keyLeft);
        assertVolume(44, false);
        phone.press(midlet.keyLeft);
        assertVolume(0, true);
    }

    @Test
    public void mainMenuWrapsAndSelects() throws Exception {
        start();
        phone.toMenu();
        // Up from the first of three entries wraps to the last, and down from there wraps back to
        // the first.
        phone.press(midlet.keyUp);
        assertEquals(2, midlet.menuScreen.selectedIndex);
        phone.press(midlet.keyDown);
        assertEquals(0, midlet.menuScreen.selectedIndex);

        // INFO lists three pages. After Back, one down from INFO reaches SOUND, whose set-up
        // screen has no entries. One down from SOUND then wraps to NEW GAME, whose story text is
        // marked to go on to the game.
        select(1);
        phone.assertLabels("HELP", "ABOUT US", "DISCLAIMER");
        phone.press(midlet.keyRightSoft);
        select(1);
        assertEquals(0, midlet.menuScreen.itemCount);
        phone.press(midlet.keyRightSoft);
        select(1);
        assertSame(midlet.textScreen, phone.current());
        assertTrue(midlet.textScreen.returnToGame);

        start();
        // With a save, RESUME comes first and the other entries sit one place lower. After two ups
        // from SOUND, NEW GAME cuts record 4 down to one byte, removing the save.
        midlet.insertData(new byte[] { 1, 0, 0, 0 }, 4);
        phone.toMenu();
        phone.assertLabels("RESUME", "NEW GAME", "INFO", "SOUND");
        select(2);
        phone.assertLabels("HELP", "ABOUT US", "DISCLAIMER");
        phone.press(midlet.keyRightSoft);
        select(1);
        assertEquals(0, midlet.menuScreen.itemCount);
        phone.press(midlet.keyRightSoft, midlet.keyUp, midlet.keyUp);
        select(0);
        assertSame(midlet.textScreen, phone.current());
        assertTrue(midlet.textScreen.returnToGame);
        assertEquals(1, midlet.readData(4).length);
    }

    @Test
    public void infoPagesScrollAndReturn() throws Exception {
        start();
        phone.toMenu();
        select(1);
        select(0);
        assertSame(midlet.textScreen, phone.current());
        // The HELP text needs more lines than the page holds: only the down arrow shows.
        phone.paint(1);
        assertEquals(WHITE, phone.pixel(120, 305));
        assertNotEquals(WHITE, phone.pixel(108, 305));
        phone.press(midlet.keyDown, midlet.keyDown);
        phone.paint(1);
        // After two downs the page has scrolled, so the up arrow shows at x 108 as well.
        assertEquals(WHITE, phone.pixel(108, 305));
        phone.press(midlet.keyUp, midlet.keyUp);
        phone.paint(1);
        assertNotEquals(WHITE, phone.pixel(108, 305));

        // Fire closes a page back to the INFO list, with the cursor left on the page that was
        // opened.
        phone.press(midlet.keyFire);
        assertSame(midlet.menuScreen, phone.current());
        phone.assertLabels("HELP", "ABOUT US", "DISCLAIMER");
        select(1);
        assertSame(midlet.textScreen, phone.current());
        phone.press(midlet.keyFire);
        phone.assertLabels("HELP", "ABOUT US", "DISCLAIMER");
        assertEquals(1, midlet.menuScreen.selectedIndex);

        // Back returns to the main menu with the cursor still on INFO.
        phone.press(midlet.keyRightSoft);
        phone.assertLabels("NEW GAME", "INFO", "SOUND");
        assertEquals(1, midlet.menuScreen.selectedIndex);

        // With the list full (20 entries), deleting the entry at 1 takes INFO away.
        for (int i = 3; i < 20; i++) {
            midlet.menuScreen.appendItem("HELP");
        }
        midlet.menuScreen.deleteItem(1);
        phone.paint(1);
        assertEquals(19, midlet.menuScreen.itemCount);
        assertEquals(BitmapFont.stringWidth("NEW GAME"), phone.labelWidth(0));
        assertEquals(BitmapFont.stringWidth("SOUND"), phone.labelWidth(1));
    }

    @Test
    public void volumeStepsAndMutes() throws Exception {
        start();
        // Twelve paints take the splash to the sound set-up at full volume. Fire, a paint and Fire
        // then reach the menu, whose SOUND entry must step the same way.
        phone.paint(12);
        assertVolume(100, false);
        stepVolume();
        phone.press(midlet.keyFire);
        phone.paint(1);
        phone.press(midlet.keyFire);

        select(2);
        stepVolume();
        phone.press(midlet.keyRightSoft);
        phone.assertLabels("NEW GAME", "INFO", "SOUND");
    }

    @Test
    public void exitAsksFirst() throws Exception {
        start();
        phone.toMenu();
        // Back on the main menu asks before exiting. A second Back closes the question and leaves
        // the MIDlet running, while Back followed by the left soft key ends it and stops the
        // menu's thread.
        phone.press(midlet.keyRightSoft);
        phone.paint(1);
        assertEquals(EXIT_QUESTION, phone.pixel(130, 145));
        phone.press(midlet.keyRightSoft);
        assertFalse(midlet.exitRequested);
        phone.paint(1);
        assertNotEquals(EXIT_QUESTION, phone.pixel(130, 145));
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());

        phone.press(midlet.keyRightSoft, midlet.keyLeftSoft);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        assertEquals(null, midlet.menuScreen.thread);
    }
}
