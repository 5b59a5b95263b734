/*
 * Runs the start-up sequence as a state machine. States 0 and 1 show a logo for a counted number
 * of paints, state 2 is a volume setup screen, state 3 shows a "PRESS ANY KEY" image, and state 4
 * hands control on through game.set(1). A background thread repaints every delay ms while running,
 * and paint both draws and advances the counted states, so progress depends on repaints
 * continuing. Keys drive states 2 and 3. showNotify loads images and wakes the thread; hideNotify
 * parks it and frees images and audio players.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class SplashCanvas extends Canvas implements Runnable {
    private Krrish game;
    private int width = getWidth();
    private int height = getHeight();
    Thread thread;
    private boolean running;
    private byte state = 0;
    private Image frontImage = null;

    private byte stateTicks = 0;
    private byte frame = 0;
    private Image logoImage;
    private int delay = 500;
    private Font font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
    private Image crossImage;
    boolean muted;
    private int soundBarX = width/3+60;
    private byte soundLevel;
    private boolean ready;
    private Image gplayerImage;
    private Image menuImage;
    private int yLine = 0;
    private int textY = 0;
    private int pressY = 0;

    /**
     * Layout is fixed at 240 by 320; soundBarX is recomputed because its initializer used the real
     * canvas width, and here it comes to 140, with textY 175 and pressY 308.
     */
    public SplashCanvas(Krrish game) {
        this.game = game;
        setFullScreenMode(true);
        height = 320;
        width = 240;

        yLine = 135;
        textY = (height/2)+15;
        pressY = height-12;
        soundBarX = width/3+60;
    }

    public final void showNotify() {
        try {
            if (frontImage == null) {
            frontImage = Image.createImage("/front.jpg");
               }

            if(logoImage == null) {
                logoImage = Image.createImage("/hungama.png");
            }

            if(gplayerImage == null) {
             gplayerImage =  Image.createImage("/gplayer.png");
            }

            if(crossImage == null) {
                crossImage = Image.createImage("/cross.png");
            }

        } catch (Exception e) {
			e.printStackTrace();
		}

         // running is set true before pause(-1) sends its notify, so a thread parked in pause(0)
         // does not wait again.
         ready = true;
        running = true;
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
        // Wakes the run thread if hideNotify had parked it.
        pause(-1);
        try {
             // menuImage loads after the thread has started; state 2 draws it.
             if (menuImage == null) {
            menuImage = Image.createImage("/menu.jpg");
               }
        } catch (Exception e) {
		}

    }

    public final void hideNotify() {
        // run sees running false and parks in pause(0) until showNotify wakes it.
        running = false;
        try{
             game.players[0].deallocate();
            game.players[1].deallocate();
            game.players[2].deallocate();
            game.players[3].deallocate();
            game.players[4].deallocate();
            game.players[5].deallocate();
             game.players[6].deallocate();
            game.players[7].deallocate();
        }catch(Exception e){}

        frontImage = null;
        logoImage = null;
        gplayerImage = null;
        crossImage = null;
        menuImage = null;
        frontImage = null;
        logoImage = null;

    }

    /**
     * Uses the same steps as the menu's volume screen: 28 per press, capped at 100, and any value
     * at or below 16 becomes 0 and sets muted.
     */
    private void adjustVolume(int dir) {
          if (getGameAction(dir) == RIGHT) {
            game.volume += 28;
            if (game.volume > 100) {
                game.volume = 100;
            }
        } else if (getGameAction(dir) == LEFT) {
            game.volume -= 28;
            if (game.volume <= 16) {
                game.volume = 0;
                muted = true;
            }
        }
    }

    public final void keyPressed(int key) {
        // In state 3, every key calls game.set(1) and advanceState(1) adds a tick; the state
        // starts at 0 ticks, so state 4 comes on the third key.
        if (state == 3) {
            advanceState(1);
            game.set(1);
        }
        if (state == 2) {
            if (key == game.keyLeft) {
                    if (soundLevel > 0) {
                        soundLevel--;
                    }
                adjustVolume(key);
                
            }

            if (key == game.keyRight) {
                if (soundLevel < 3) {
                        soundLevel++;
                    }

                // From level 0, the first right press sets 16 so that adjustVolume lands on 44;
                // later presses give 72 and then 100.
                if (soundLevel == 1) {
                    game.volume = 16;
                }
                muted = false;
                adjustVolume(key);
            }

            // Fire and the left soft key both confirm the sound setup: each enters state 3 with a
            // fresh tick count and copies ready, which showNotify sets, into game.soundEnabled.
            if ((key == game.keyFire) && state == 2) {
                state++;
                stateTicks = 0;
                game.soundEnabled = ready;
                this.frame = 1;
                return;
            }

             if ((key == game.keyLeftSoft) && state == 2) {
                state++;
                stateTicks = 0;
                game.soundEnabled = ready;
                 this.frame = 1;
                 return;
            }
        }
    }

    public final void paint(Graphics g) {
        game.bgLight();
       g.setColor(255, 255, 255);
        g.fillRect(0, 0, width, height);
        g.setFont(font);
        // Resets the clip for this frame, since BitmapFont.drawText ends by setting a larger fixed
        // clip.
        g.setClip(0, 0, width, height);
        switch (state) {
            case 0:
            case 1:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, width, height);
                g.drawImage(logoImage,width/2,height/2,Graphics.VCENTER|Graphics.HCENTER);

                // Both logo states share this branch; advanceState moves 0 to 1 and then 1 to 2
                // after the same count of paints.
                delay = 200;
                advanceState(4);
                break;

            case 2:
                   game.playSound(1);
                   if(frame > 1000) {
                      frame = 1;
                   }

                    // State 2 has no tick count and stays until Fire or the left soft key moves it
                    // on.
                    delay = 100;
                   g.setColor(0,0,0);
                   g.fillRect(0,0,width,height);
                   g.drawImage(menuImage,0,0,0);
                    g.setColor(0,255,0);
                    BitmapFont.drawText(g,"SOUND",(width/2),yLine,0,BitmapFont.selectedStyle);

                   g.setColor(0,255,0);
                   // Volume bar from soundBarX, volume / 2 pixels wide, so between 0 and 50.
                   g.fillRect(soundBarX,(height/2)+(gplayerImage.getHeight()/3)-2,game.volume/2,20);
                   g.drawImage(gplayerImage,width/2,(height/2),0);

                   if(muted) {
                       g.drawImage(crossImage,(width/2)+12,(textY),0);
                   }

                   BitmapFont.drawText(g,"Select",2,height-2,Graphics.BOTTOM,BitmapFont.selectedStyle);
                break;
            case 3:
                game.playSound(1);
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, width, height);
                g.drawImage(frontImage,0,0,0);
                g.setColor(255,0,0);

                // Centred by measuring with BitmapFont.stringWidth, because anchor 0 draws from
                // the left edge.
                BitmapFont.drawText(g,"PRESS ANY KEY",(width-BitmapFont.stringWidth("PRESS ANY KEY"))/2,pressY,0,BitmapFont.selectedStyle);
                delay = 80;
                break;

             case 4:
                  // Every paint that reaches state 4 releases the front image and calls
                  // game.set(1).
                  frontImage = null;
                 game.set(1);
                 break;
        }
    }

    /**
     * Each call adds one tick until more than maxTicks have passed. With maxTicks 4 a state lasts 6
     * paints, about 1.2 s at the 200 ms delay. Entering state 1 sets gameStarted.
     */
    private void advanceState(int maxTicks) {
        if (stateTicks <= maxTicks) {
            stateTicks++;
        } else {
            state++;
            if (state == 1) {
                game.gameCanvas.gameStarted = true;
            }
            stateTicks = 0;
        }
    }

    public final void run() {
        Thread curThread = Thread.currentThread();
        // Stops once the thread field no longer names this thread.
        while (thread == curThread) {
            frame++;
            if (running) {
                pause(delay);
                repaint();
            } else {
                // pause(0) waits only if running is still false when it checks again under the
                // lock.
                pause(0);
            }
        }
    }

    /**
     * 0 waits until notified unless running is set again, -1 wakes a waiting thread, and any
     * other value waits that many ms. Interruptions are ignored.
     */
    private void pause(int dur) {
        try {
            synchronized (this) {
                if (dur == 0) {
                    if (!running) {
                        wait();
                    }
                } else if (dur == -1) {
                    notify();
                } else {
                    wait(dur);
                }
            }
        } catch (Exception ex) {
        }
    }
}
