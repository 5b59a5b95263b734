import static org.junit.Assert.assertEquals;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Krrish in MicroEmulator's headless mode, as the host does, and hands it keys and paints
 * on the display's event thread, where the emulator delivers its own. Paints go into screen.
 */
class Phone {

    final Krrish midlet;

    final Image screen;

    private final DisplayAccess display;

    Phone() throws Exception {
        MIDlet last = MIDletBridge.getCurrentMIDlet();
        if (last instanceof Krrish) {
            ((Krrish) last).destroyApp(true);
            last.notifyDestroyed();
        }
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "Krrish" });
        midlet = (Krrish) MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        screen = Image.createImage(240, 320);
        while (current() == null) {
            Thread.sleep(10);
        }
        flush();
    }

    Displayable current() {
        return midlet.display.getCurrent();
    }

    /**
     * Waits until the events queued so far, and those that they queue, have run, or until the
     * MIDlet has ended.
     */
    void flush() throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            midlet.display.callSerially(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            for (int wait = 0; !done.await(10, TimeUnit.MILLISECONDS); wait++) {
                if (MIDletBridge.getCurrentMIDlet() != midlet) {
                    return;
                }
                if (wait == 1000) {
                    throw new IllegalStateException("the display does not answer");
                }
            }
        }
    }

    void paint(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            midlet.display.callSerially(new Runnable() {
                public void run() {
                    display.paint(screen.getGraphics());
                }
            });
            flush();
        }
    }

    void press(int... keyCodes) throws InterruptedException {
        for (int i = 0; i < keyCodes.length; i++) {
            display.keyPressed(keyCodes[i]);
            flush();
        }
    }

    void release(int keyCode) throws InterruptedException {
        display.keyReleased(keyCode);
        flush();
    }

    /**
     * The RGB of a pixel of the last paint.
     */
    int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /**
     * Width of the label drawn on a menu row: the placeholder font strips draw each glyph as a
     * solid block, white when selected and yellow otherwise.
     */
    int labelWidth(int row) {
        int pitch = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight() + 15;
        int y = 90 + row * pitch + 14;
        int first = -1, last = -1;
        for (int x = 0; x < 240; x++) {
            if (pixel(x, y) == 0xFFFFFF || pixel(x, y) == 0xFFE000) {
                last = x;
                if (first < 0) {
                    first = x;
                }
            }
        }
        return last - first + 1;
    }

    /**
     * Paints the menu and checks that it lists exactly these labels, row by row.
     */
    void assertLabels(String... labels) throws InterruptedException {
        paint(1);
        assertEquals(labels.length, midlet.menuScreen.itemCount);
        for (int row = 0; row < labels.length; row++) {
            assertEquals(labels[row], BitmapFont.stringWidth(labels[row]), labelWidth(row));
        }
    }

    /**
     * From the splash through the sound set-up (Fire) and "PRESS ANY KEY" (Fire) to the main menu.
     */
    void toMenu() throws InterruptedException {
        paint(12);
        press(midlet.keyFire);
        paint(1);
        press(midlet.keyFire);
    }
}
