/*
 * Follows a fresh start from the splash through the sound set-up to the main menu. It then checks
 * the record store the MIDlet created: records 1 to 4 each hold one zero byte, the state in which
 * the menu lists no RESUME.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashLeadsThroughSoundSetUpToTheMainMenu() throws Exception {
        Phone phone = new Phone();
        Krrish midlet = phone.midlet;
        assertSame(midlet.splashCanvas, phone.current());

        // Logo, then the sound set-up: volume bar at 100 (50 px from x 140) and the Welcome tune.
        phone.paint(12);
        // x 189 is 140 + 100 / 2 - 1, the last pixel of the full bar.
        assertEquals(0x00FF00, phone.pixel(189, 170));
        assertEquals(Player.STARTED, midlet.players[0].getState());

        phone.press(midlet.keyFire);
        phone.paint(1);
        assertSame(midlet.splashCanvas, phone.current());
        phone.press(midlet.keyFire);

        assertSame(midlet.menuScreen, phone.current());
        phone.assertLabels("NEW GAME", "INFO", "SOUND");

        RecordStore store = RecordStore.openRecordStore("Krrish", false);
        assertEquals(4, store.getNumRecords());
        for (int id = 1; id <= 4; id++) {
            assertEquals(1, store.getRecord(id).length);
            assertEquals(0, store.getRecord(id)[0]);
        }
        store.closeRecordStore();
    }
}
