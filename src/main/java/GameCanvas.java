import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game: a side-scrolling run over three levels on the fixed 240 x 320 layout. Level 1 has
 * hurdles to jump; levels 2 and 3 have bad guys to punch and kick. screenMode picks what paint
 * shows: 0 is play, 1 game over, 2 the congratulation after level 3 and 3 the "LEVEL n" card
 * that waits for Fire. Like the splash, the game moves on one step per paint.
 */
public class GameCanvas extends Canvas implements Runnable {

    private Krrish midlet;

    private int width = 240;

    private int height = 320;

    Thread thread;

    private boolean visible;

    /**
     * introShown is cleared by NEW GAME, so loadLevel starts again from level 1; levelStarted is
     * set by prepare once play begins.
     */
    boolean introShown, levelStarted, gameStarted;

    /**
     * frameLocked (after level 1) and levelWon (after level 2) tell Krrish's Ok handler which
     * story text is shown; waitingForInput holds the game until that Ok.
     */
    boolean frameLocked, levelWon, waitingForInput, paused;

    /**
     * lives counts the hits taken in the level; timer counts seconds of play and combo the
     * knock-outs since the last hit.
     */
    int level = 1, screenMode = 3, lives, timer, combo;

    private BoundedRandom random = new BoundedRandom();

    private int groundY = 260;

    /**
     * World x of the player's left edge and height of the feet above the ground. The camera keeps
     * the player 60 px from the left of the screen.
     */
    private int playerX, playerY, jumpSpeed;

    private boolean walking;

    private int attackTicks, attackReach;

    private int[] hurdles, enemies;

    private boolean[] knockedOut;

    private int levelEnd;

    /**
     * Paints since play or the end screen began: ten make a second of timer at the 100 ms delay.
     */
    private int ticks;

    public GameCanvas(Krrish midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    /**
     * Restores level, hits and timer from the save in record 4 (level, lives, timer high and low
     * byte).
     */
    void reset() {
        byte[] b = midlet.readData(4);
        level = b[0];
        lives = b[1];
        timer = ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
        combo = 0;
        introShown = true;
    }

    /**
     * Builds the current level. Level 1 gets eight hurdles, level 2 four bad guys and level 3
     * seven, each 140 to 240 px after the one before.
     */
    void loadLevel() {
        if (!introShown) {
            introShown = true;
            level = 1;
            lives = 0;
            timer = 0;
            combo = 0;
        }
        int count = level == 1 ? 8 : (level == 2 ? 4 : 7);
        int[] positions = new int[count];
        int x = 100;
        for (int i = 0; i < count; i++) {
            x += 140 + random.nextIntInRange(0, 100);
            positions[i] = x;
        }
        if (level == 1) {
            hurdles = positions;
            enemies = new int[0];
        } else {
            hurdles = new int[0];
            enemies = positions;
        }
        knockedOut = new boolean[enemies.length];
        levelEnd = x + 200;
    }

    /**
     * Puts the player at the start of the level and switches to play.
     */
    void prepare() {
        playerX = 0;
        playerY = 0;
        jumpSpeed = 0;
        walking = false;
        attackTicks = 0;
        ticks = 0;
        screenMode = 0;
        levelStarted = true;
    }

    /**
     * true holds the game and stops the tune; false goes on.
     */
    void setPaused(boolean pause) {
        paused = pause;
        if (pause) {
            midlet.stopSound();
        }
    }

    public final void showNotify() {
        // Krrish's Ok handler sets commandBusy and leaves it for the shown screen to clear.
        midlet.commandBusy = false;
        if (!levelStarted) {
            screenMode = 3;
        }
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
        visible = true;
        synchronized (this) {
            notify();
        }
    }

    public final void hideNotify() {
        visible = false;
    }

    /**
     * Repaints every 100 ms while shown and waits while hidden. The loop ends once thread no
     * longer refers to this thread.
     */
    public final void run() {
        try {
            Thread curThread = Thread.currentThread();
            while (curThread == thread) {
                synchronized (this) {
                    if (visible) {
                        wait(100);
                    } else {
                        wait();
                    }
                }
                repaint();
            }
        } catch (Exception ex) {
        }
    }

    public final void keyPressed(int keyCode) {
        if (screenMode == 3) {
            if (keyCode == midlet.keyFire) {
                loadLevel();
                prepare();
                setPaused(false);
            } else if (keyCode == midlet.keyRightSoft) {
                leave();
            }
            return;
        }
        if (screenMode != 0 || paused || waitingForInput) {
            return;
        }
        if (keyCode == midlet.keyRightSoft) {
            leave();
        } else if (keyCode == midlet.keyRight || keyCode == KEY_NUM6) {
            walking = true;
            walk();
        } else if (keyCode == midlet.keyUp || keyCode == KEY_NUM2) {
            if (playerY == 0) {
                jumpSpeed = 14;
            }
        } else if (level > 1 && keyCode == KEY_NUM5) {
            attack(20);
        } else if (level > 1 && keyCode == KEY_NUM3) {
            attack(30);
        }
    }

    public final void keyReleased(int keyCode) {
        if (keyCode == midlet.keyRight || keyCode == KEY_NUM6) {
            walking = false;
        }
    }

    /**
     * Saves level, hits and timer in record 4, so the menu lists RESUME, and goes to the menu.
     */
    private void leave() {
        byte[] b = { (byte) level, (byte) lives, (byte) (timer >> 8), (byte) timer };
        midlet.insertData(b, 4);
        toMenu();
    }

    /**
     * Game over (mode 1) and the end of level 3 (mode 2): the end screen with its tune, and no
     * game left to resume.
     */
    private void endGame(int mode, int tune) {
        screenMode = mode;
        ticks = 0;
        midlet.playSound(tune);
        byte[] b = { 0 };
        midlet.insertData(b, 4);
        midlet.hasSavedGame = false;
    }

    private void toMenu() {
        // The menu shifts its index by gameStarted, so it is cleared whenever the game is left.
        midlet.gameStarted = false;
        midlet.set(1);
    }

    private void walk() {
        playerX += 8;
        if (playerX > levelEnd) {
            playerX = levelEnd;
        }
    }

    /**
     * Knocks out the first bad guy standing within reach in front of the player.
     */
    private void attack(int reach) {
        attackTicks = 3;
        attackReach = reach;
        for (int i = 0; i < enemies.length; i++) {
            if (!knockedOut[i] && enemies[i] >= playerX && enemies[i] <= playerX + 16 + reach) {
                knockedOut[i] = true;
                combo++;
                return;
            }
        }
    }

    private void hit() {
        lives++;
        combo = 0;
        if (midlet.effectsEnabled) {
            midlet.display.vibrate(200);
        }
        if (lives >= 3) {
            endGame(1, 6);
        }
    }

    /**
     * After level 1 and level 2 the next story text is shown and Krrish's Ok handler moves on;
     * after level 3 the game is won.
     */
    private void finishLevel() {
        setPaused(true);
        if (level == 3) {
            endGame(2, 5);
            return;
        }
        midlet.playSound(4);
        if (level == 1) {
            frameLocked = true;
        } else {
            levelWon = true;
        }
        waitingForInput = true;
        midlet.textScreen.title = "";
        midlet.textScreen.wrapText((level == 1 ? midlet.introText : midlet.levelText) + "");
        midlet.display.setCurrent(midlet.textScreen);
    }

    /**
     * One step of play: the timer, walking, the jump, then hurdles or bad guys.
     */
    private void step() {
        if (++ticks % 10 == 0) {
            timer++;
        }
        if (walking) {
            walk();
        }
        if (playerY > 0 || jumpSpeed > 0) {
            playerY += jumpSpeed;
            jumpSpeed -= 2;
            if (playerY <= 0) {
                playerY = 0;
                jumpSpeed = 0;
            }
        }
        if (attackTicks > 0) {
            attackTicks--;
        }
        for (int i = 0; i < hurdles.length; i++) {
            // A hurdle is 12 px wide and 24 px high; running into it throws the player back.
            if (playerX + 16 > hurdles[i] && playerX < hurdles[i] + 12 && playerY < 24) {
                playerX = hurdles[i] - 56;
                hit();
            }
        }
        int left = 0;
        for (int i = 0; i < enemies.length; i++) {
            if (knockedOut[i]) {
                continue;
            }
            left++;
            // Bad guys on screen walk towards the player; one that meets him hits and steps back.
            if (enemies[i] - playerX < width) {
                enemies[i] += enemies[i] > playerX ? -3 : 3;
            }
            if (enemies[i] < playerX + 16 && enemies[i] + 16 > playerX && playerY < 32) {
                enemies[i] += enemies[i] < playerX ? -48 : 48;
                hit();
            }
        }
        if (screenMode == 0 && (level == 1 ? playerX >= levelEnd : left == 0)) {
            finishLevel();
        }
    }

    public final void paint(Graphics g) {
        midlet.bgLight();
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, width, height);
        switch (screenMode) {
            case 0:
                if (!paused && !waitingForInput) {
                    midlet.playSound(level == 1 ? 2 : 3);
                    step();
                }
                drawLevel(g);
                break;
            case 1:
                BitmapFont.drawText(g, "GAME OVER", width / 2, height / 2, Graphics.HCENTER, BitmapFont.selectedStyle);
                if (ticks++ == 30) {
                    toMenu();
                }
                break;
            case 2:
                BitmapFont.drawText(g, "CONGRATULATIONS", width / 2, height / 2 - 20, Graphics.HCENTER, BitmapFont.selectedStyle);
                BitmapFont.drawText(g, "ALL LEVELS CLEARED", width / 2, height / 2 + 4, Graphics.HCENTER, 0);
                if (ticks++ == 30) {
                    toMenu();
                }
                break;
            case 3:
                BitmapFont.drawText(g, "LEVEL " + level, width / 2, height / 2 - 20, Graphics.HCENTER, BitmapFont.selectedStyle);
                BitmapFont.drawText(g, "PRESS FIRE", width / 2, height / 2 + 4, Graphics.HCENTER, 0);
                BitmapFont.drawText(g, "Back", width - 2, height - 2, Graphics.BOTTOM | Graphics.RIGHT, BitmapFont.selectedStyle);
                break;
        }
    }

    private void drawLevel(Graphics g) {
        int camX = playerX - 60;
        g.setColor(40, 60, 120);
        g.fillRect(0, 40, width, groundY - 40);
        g.setColor(30, 120, 30);
        g.fillRect(0, groundY, width, height - groundY);
        g.setColor(140, 90, 40);
        for (int i = 0; i < hurdles.length; i++) {
            g.fillRect(hurdles[i] - camX, groundY - 24, 12, 24);
        }
        if (level == 1) {
            g.setColor(255, 255, 255);
            g.fillRect(levelEnd + 16 - camX, groundY - 60, 2, 60);
        }
        g.setColor(200, 30, 30);
        for (int i = 0; i < enemies.length; i++) {
            if (!knockedOut[i]) {
                g.fillRect(enemies[i] - camX, groundY - 32, 16, 32);
            }
        }
        int y = groundY - 32 - playerY;
        g.setColor(220, 220, 220);
        g.fillRect(60, y, 16, 32);
        if (attackTicks > 0) {
            // A punch reaches out at the shoulders, a kick at the knees.
            g.fillRect(76, attackReach == 20 ? y + 8 : y + 22, attackReach, 4);
        }
        BitmapFont.drawText(g, "LEVEL " + level, 2, 4, 0, BitmapFont.selectedStyle);
        BitmapFont.drawText(g, "TIME " + timer, width - 2, 4, Graphics.RIGHT, BitmapFont.selectedStyle);
        BitmapFont.drawText(g, "HITS " + lives, 2, 22, 0, 0);
        if (level > 1) {
            BitmapFont.drawText(g, "COMBO " + combo, width - 2, 22, Graphics.RIGHT, 0);
        }
        BitmapFont.drawText(g, "Back", width - 2, height - 2, Graphics.BOTTOM | Graphics.RIGHT, BitmapFont.selectedStyle);
    }
}
