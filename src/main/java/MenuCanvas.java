/*
 * Draws a full-screen menu by hand: a scrolling list of strings, a volume screen shown when the
 * list is empty and the title is "SOUND", and an exit confirmation overlay. appendItem and
 * deleteItem edit the items. keyPressed moves selectedIndex and keeps the visible window
 * firstVisible..lastVisible around it through scrollToSelection, and paint draws only that window.
 * Fire and the soft keys forward leftCommand or rightCommand to the CommandListener, and the game
 * object's exitRequested turns them into confirm or cancel. showNotify loads images and wakes a
 * thread that repaints every 150 ms; hideNotify releases the images and parks that thread.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class MenuCanvas extends Canvas implements Runnable {
    
    private int width = 0;
    
    private int height = 0;
    
    private int maxItems = 20;
    
    /**
     * These initializers run while width and height are still 0; the constructor recomputes
     * listTop, listLeft, visibleRows and soundBarX.
     */
    private int listTop = height / 2;
    
    private int listLeft = width / 2 + 5;
    
    private int itemGap = 3;
    
    private CommandListener commandListener;
    
    private String title;
    
    private Image menuImage;
    
    int itemCount = 0;
    
    int selectedIndex = 0;
    
    private int anchor = Graphics.LEFT | Graphics.TOP;
    
    /**
     * Backing store sized once from maxItems (20); appendItem writes into it and does not grow it.
     */
    private String[] items = new String[maxItems];
    
    private int firstVisible = 0;
    
    /**
     * Inclusive index of the last row on screen; firstVisible is the first.
     */
    private int lastVisible = 0;
    
    private Command leftCommand;
    
    private Command rightCommand;

    Command selectCommand = List.SELECT_COMMAND;

    private Font smallFont = Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_PLAIN,
            Font.SIZE_SMALL);

    private Font largeFont = Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_PLAIN,
            Font.SIZE_MEDIUM);

    /**
     * Row height is the small system font's height plus 3 pixels, although the rows draw
     * bitmap-font text.
     */
    private int itemHeight = smallFont.getHeight()
            + 3;

    private int visibleRows = (height - listTop) /
            (itemHeight + itemGap);

    private Krrish game;

    private boolean visible;

    /**
     * run moves blinkStep through 0, 1, 2 and back down, one step per 150 ms pass, and blinkUp
     * gives the direction.
     */
    private boolean blinkUp = true;
    /**
     * Set by paint, not by key handling, so it reflects whichever screen was drawn last.
     */
    private boolean onSoundScreen = false;

    Thread thread;

    private Image exitQuestionImage = null;

    private Image soundImage;

    private Image crossImage;

    private int blinkStep = 0;

    private int soundBarX = width / 3 + 60;

    /**
     * Notch count from 0 to 3 on the volume screen, raised by right and lowered by left.
     */
    private byte soundLevel;

    private int textOffsetY = 0;
    private int selectX = 0;
    private int exitQuestionX = 0;

    private Image selectImage = null;

    private Image unselectImage = null;


    private void scrollToSelection() {
        // Keeps selectedIndex inside the window. With visibleRows 7 and rows 0..6 shown, moving
        // down to 7 shifts the window to 1..7; wrapping up from 0 to item 9 of 10 gives 3..9.
        if (selectedIndex < firstVisible) {
            firstVisible = selectedIndex;
            lastVisible = firstVisible + visibleRows - 1;
        } else if (selectedIndex > lastVisible) {
            lastVisible = selectedIndex;
            firstVisible = lastVisible - visibleRows + 1;
        } else if (lastVisible - firstVisible < visibleRows - 1) {
            firstVisible--;
        }
        // The clamps run last, so a window moved by the branches above stays within
        // 0..itemCount-1.
        if (lastVisible >= itemCount) {
            lastVisible = itemCount - 1;
        }
        if (firstVisible < 0) {
            firstVisible = 0;
        }
    }

    /**
     * Works by game action, so the volume changes only when the key code also maps to RIGHT or
     * LEFT; each step is 28, and paint draws the bar volume / 2 pixels wide, at most 50.
     */
    private void adjustSound(int keyCode) {
        if (getGameAction(keyCode) == RIGHT) {
            game.volume += 28;
            if (game.volume > 100) {
                game.volume = 100;
            }
        } else if (getGameAction(keyCode) == LEFT) {
            game.volume -= 28;
            // Any value at or below 16 snaps to 0 and mutes, so three left presses from 100 give
            // 72, 44 and then 0.
            if (game.volume <= 16) {
                game.volume = 0;
                game.splashCanvas.muted = true;
            }
        }
    }

    public final void keyPressed(int keyCode) {
        // onSoundScreen is set by paint, so key handling follows whatever screen was drawn last. On
        // the sound screen only left and right act here; the soft keys below work in every mode.
        if (onSoundScreen) {
            // From level 0, a right press sets the volume to 16 before adjustSound adds 28, giving
            // 44, then 72, then 100; these are the same steps that left presses take away.
            if (keyCode == game.keyRight && onSoundScreen) {
                if (soundLevel < 3) {
                    soundLevel++;
                }
                if (soundLevel == 1) {
                    game.volume = 16;
                }
                game.splashCanvas.muted = false;
                adjustSound(keyCode);
            }

            if (keyCode == game.keyLeft && onSoundScreen) {
                if (soundLevel > 0) {
                    soundLevel--;
                }

                adjustSound(keyCode);
            }
        } else {
            // While the exit overlay is up, up and down do nothing, so the list stays where it is
            // underneath.
            if (keyCode == game.keyUp) {
                if (!game.exitRequested) {
                    if (itemCount > 0) {
                        // Java's % keeps the sign of the dividend, so adding itemCount is needed
                        // for the wrap: with 5 items, index 0 becomes (-1 % 5 + 5) % 5 = 4.
                        selectedIndex = ((selectedIndex - 1) % itemCount + itemCount) % itemCount;
                        scrollToSelection();
                        repaint();
                    }
                }
            }

            if (keyCode == game.keyDown) {
                if (!game.exitRequested) {
                    if (itemCount > 0) {
                        selectedIndex = (selectedIndex + 1) % itemCount;
                        scrollToSelection();
                        repaint();
                    }
                }
            }

            if (keyCode == game.keyFire) {
                // On the exit overlay Fire acts as Yes, the same as the left soft key, and sets
                // exitConfirmed before rightCommand reaches the listener.
                if (game.exitRequested) {
                    game.exitConfirmed = true;
                    commandListener.commandAction(rightCommand, this);
                } else {
                    commandListener.commandAction(leftCommand, this);
                    repaint();
                }
            }
        }

        // The left soft key is Yes on the exit overlay and otherwise sends leftCommand; the null
        // checks make an empty slot do nothing.
        if (keyCode == game.keyLeftSoft) {
            if (game.exitRequested) {
                game.exitConfirmed = true;
                if (rightCommand != null) {
                    commandListener.commandAction(rightCommand, this);
                }
            } else {
                if (leftCommand != null) {
                    commandListener.commandAction(leftCommand, this);
                }
                repaint();
            }
        }

        if (keyCode == game.keyRightSoft) {
            // The right soft key is No on the exit overlay: clearing exitRequested makes the next
            // paint show the menu again.
            if (game.exitRequested) {
                game.exitRequested = false;
            } else {
                if (rightCommand != null) {
                    commandListener.commandAction(rightCommand, this);
                }
            }
            // Releases all eight audio players after every right soft-key press; one exception
            // ends the block and skips the players after it.
            try {
             game.players[0].deallocate();
            game.players[1].deallocate();
            game.players[2].deallocate();
            game.players[3].deallocate();
            game.players[4].deallocate();
            game.players[5].deallocate();
             game.players[6].deallocate();
            game.players[7].deallocate();
                }catch(Exception e){}
            repaint();
            
        }
    }

    /**
     * Krrish Main Menu.
     * @param game Object of Krrish.
     * @param title Title as per selection.
     */
    public MenuCanvas(Krrish game, String title) {

        // Layout is fixed for a 240 by 320 screen whatever the device reports: listTop is 90 and
        // listLeft 165, and with a 15-pixel small font, itemHeight 18 gives visibleRows (320 - 90)
        // / 30 = 7.
        this.game = game;
        setFullScreenMode(true);
        this.title = title;
        width = 240;
        height = 320;
        listTop = height / 2 - 70;
        listLeft = width / 2 + 45;

      textOffsetY = 7;
        itemGap = 12;
        visibleRows =
                (height - listTop) / (itemHeight + itemGap);
        // 240 / 3 + 60 = 140; exitQuestionX below is 125.
        soundBarX = width / 3 + 60;
        // selectX is the left edge of each row's background image; the row text is placed
        // separately.
        selectX = 82;
        exitQuestionX = width / 2 + 5;

    }

    /**
     * Each image loads only while its field is null, so a call after hideNotify reloads what it
     * released; one failure skips the loads after it.
     */
    public final void loadImages() {
        try {

            if (menuImage == null) {
               menuImage = Image.createImage("/menu.jpg");
            }
            if(selectImage == null) {
                selectImage = Image.createImage("/selection.png");
            }

            if(unselectImage == null) {
                unselectImage = Image.createImage("/unselect.png");
            }

            if (crossImage == null) {
                crossImage = Image.createImage("/cross.png");
            }
            
        } catch (Exception e) {
        }
    }

    /**
     * Releases the audio players, loads the images, starts the repaint thread only once, and then
     * wakes it.
     */
    public final void showNotify() {
        try {
             game.players[0].deallocate();
            game.players[1].deallocate();
            game.players[2].deallocate();
            game.players[3].deallocate();
            game.players[4].deallocate();
            game.players[5].deallocate();
             game.players[6].deallocate();
            game.players[7].deallocate();
        }catch(Exception e){}
        try {
            loadImages();
            if (soundImage == null) {
                soundImage = Image.createImage("/gplayer.png");
            }

        } catch (Exception e) {
        }


        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }

        try {
            // visible is set before notify so the woken loop sees true and keeps animating; notify
            // needs this object's monitor, which the synchronized block provides.
            visible = true;
            synchronized (this) {
                notify();
            }
        } catch (Exception ex) {
        }
        repaint();
    }

    /**
     * Clearing visible makes run park in wait() on its next pass; the released images are loaded
     * again by showNotify or, for the exit image, by paint.
     */
    public final void hideNotify() {
        visible = false;
        menuImage = null;
         selectImage = null;
             soundImage=null;
        unselectImage = null;
        exitQuestionImage = null;
        menuImage = null;
        selectImage = null;
        unselectImage = null;
        crossImage = null;
        soundImage = null;
        exitQuestionImage = null;
    }

    public final void run() {
        try {
            Thread curThread = Thread.currentThread();
            // The loop runs only while the thread field still names this thread, so assigning
            // another value to it ends the loop.
            while (curThread == thread) {
                if (visible) {
                    if (blinkUp) {
                        if (blinkStep < 2) {
                            blinkStep++;
                        } else {
                            blinkUp = false;
                        }
                    } else {
                        if (blinkStep > 0) {
                            blinkStep--;
                        } else {
                            blinkUp = true;
                        }
                    }
                    synchronized (this) {                        
                        // Waits 150 ms per frame; a notify from showNotify can cut the wait short.
                        wait(150);
                    }
                    repaint();
                    // serviceRepaints blocks until the pending paint has run, so each pass draws
                    // one frame.
                    serviceRepaints();
                } else {
                    synchronized (this) {
                        // visible is checked again under the lock, so if showNotify already set it
                        // and sent its notify, the loop does not wait for a notify that has
                        // passed.
                        if (!visible) {
                            wait();
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    public final void paint(Graphics graphics) {
        try {
            graphics.setFont(smallFont);
            game.bgLight();

            // white background for all
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, width, height);

                graphics.setColor(0, 0, 0);
                if(menuImage != null) {
                    graphics.drawImage(menuImage,0,0,0);
                }

            if (title != null) {
                graphics.setFont(largeFont);
                graphics.setColor(0, 0, 0);
            }
            graphics.setFont(smallFont);


            // With no items, the screen is the volume control when the title is "SOUND" and a
            // centred "No Data" message otherwise.
            if (itemCount <= 0) {
                  game.playSound(1);
                if(title == "SOUND") {
                    onSoundScreen = true;
                    graphics.setColor(0,255,0);
                    // The bar starts at soundBarX, is 20 pixels tall and is volume / 2 pixels
                    // wide.
                    graphics.fillRect(soundBarX, (height/2) + (soundImage.getHeight()/3)-2, game.volume/2, 20);
                  
                    graphics.setColor(0, 255, 0);
                    graphics.drawImage(soundImage,width/2,(height/2),0);

                    if(game.splashCanvas.muted) {
                        graphics.drawImage(crossImage,(width/2)+12,(height/2)+15,0);
                    }
                } else {
                    onSoundScreen = false;
                    graphics.drawString("No Data", (width - graphics.getFont().stringWidth("No Data")) / 2+1, listTop, anchor);
                }
            } else {

                onSoundScreen = false;
                // Screen row j shows item firstVisible + j at y = listTop + j * (itemHeight +
                // itemGap); with rows 30 apart that is 90, 120, 150 and so on.
                for (int i = firstVisible, j = 0; i <= lastVisible; i++, j++) {
                    // The selected row uses the select image and selectedStyle; every other row
                    // uses the unselect image and style 0.
                    if (selectedIndex == i) {
                        graphics.setColor(0, 0, 0);                        
                        if(selectImage != null) {
                            graphics.drawImage(selectImage,selectX,listTop + (j * (itemHeight + itemGap)), anchor);
                        }
                        // Each item's text is centred on listLeft.
                        BitmapFont.drawText(graphics, items[i], listLeft, listTop + (j * (itemHeight + itemGap))+(textOffsetY), Graphics.HCENTER, BitmapFont.selectedStyle);


                    } else {
                        graphics.setColor(255, 0, 0);
                        
                          if(unselectImage != null) {
                            graphics.drawImage(unselectImage,selectX,listTop + (j * (itemHeight + itemGap)), anchor);
                        }
                        BitmapFont.drawText(graphics, items[i], listLeft, listTop +(j * (itemHeight + itemGap))+(textOffsetY), Graphics.HCENTER, 0);

                    }
                }
            }
           
            // The left label is drawn only for a left command labelled "Select"; on the right, a
            // command labelled "Back" shows Back and any other command shows Exit.
            if(leftCommand != null && leftCommand.getLabel() == "Select") {
                BitmapFont.drawText(graphics,"Select",2,height-2,Graphics.BOTTOM,BitmapFont.selectedStyle);
            }

            if (rightCommand != null) {
                     if(rightCommand.getLabel() == "Back") {
                         BitmapFont.drawText(graphics,"Back",width-2,height-2,Graphics.BOTTOM|Graphics.RIGHT,BitmapFont.selectedStyle);
                     } else {
                         BitmapFont.drawText(graphics,"Exit",width-2,height-2,Graphics.BOTTOM|Graphics.RIGHT,BitmapFont.selectedStyle);
                     }
            }
            

            // The exit overlay is painted last and covers everything; its Yes and No sit over the
            // left and right soft keys, which keyPressed treats as confirm and cancel.
            if (game.exitRequested) {
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, width, height);
                graphics.setColor(255, 255, 255);
                          
                graphics.drawImage(menuImage,0,0,anchor);
                
                try {
                    if (exitQuestionImage == null) {
                        // Loaded here on first use, because hideNotify releases it and loadImages
                        // does not load it.
                        exitQuestionImage = Image.createImage("/DO1.png");
                    }
                } catch (Exception ex) {
                }


                graphics.drawImage(exitQuestionImage, exitQuestionX, (height / 2) - 20, anchor);


                BitmapFont.drawText(graphics,"Yes",2,height-2,Graphics.BOTTOM,BitmapFont.selectedStyle);
                BitmapFont.drawText(graphics,"No",width-2,height-2,Graphics.BOTTOM|Graphics.RIGHT,BitmapFont.selectedStyle);

            }
        } catch (Exception ex) {
        }
    }

    /**
     * Matches by identity; a command that is in neither slot is ignored.
     */
    public final void removeCommand(Command cmd) {
        if (cmd == leftCommand) {
            leftCommand = null;
        } else if (cmd == rightCommand) {
            rightCommand = null;
        }
    }

    /**
     * BACK, CANCEL and EXIT commands go to the right soft-key slot and every other type to the
     * left, replacing whatever was there.
     */
    public final void setSoftCommand(Command cmd) {
        int cmdType = cmd.getCommandType();
        if (cmdType == Command.BACK
                || cmdType ==
                Command.CANCEL
                || cmdType ==
                Command.EXIT) {
            rightCommand = cmd;
        } else {
            leftCommand = cmd;
        }
    }

    public final void setCommandListener(CommandListener listener) {
        commandListener = listener;
    }

    /**
     * Grows the window while it holds fewer than visibleRows rows, so lastVisible stays itemCount
     * - 1: after three appends, rows 0..2 are shown.
     */
    public final void appendItem(String stringItem) {
        items[itemCount] = stringItem;
        itemCount++;
        if ((lastVisible - firstVisible <
                visibleRows - 1) &&
                (lastVisible < itemCount - 1)) {
            lastVisible++;
        }
    }

    public final void setTitle(String s) {
        title = s;
    }

    public final void deleteItem(int no) {
        if (0 < itemCount) {
            if (itemCount > 0) {
                // Shifts later items down over the deleted slot, then clears the old last slot.
                for (int i = no; i < itemCount - 1; i++) {
                    items[i] = items[i + 1];
                }
                items[itemCount - 1] = null;
                --itemCount;
                // The selection moves up only when it now points past the end and was the last
                // visible row; with 5 items, deleting item 4 while 4 is selected leaves 4 items
                // and selects 3.
                if ((selectedIndex >= itemCount) && (selectedIndex != 0)) {
                    if (lastVisible == selectedIndex) {
                        --selectedIndex;
                    }
                }
                scrollToSelection();
            }
        }
    }
}
