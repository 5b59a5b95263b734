/*
 * Builds every screen, loads the MIDI players and the saved settings, and handles every command
 * from the menu and text screens. Settings live in a four-record store: record 1 is the sound
 * flag, record 2 the effects flag and record 4 the saved-game marker, where a zero byte means the
 * option is on. menuState decides which list addToMenu builds (1 main, 2 info, 3 sound), and
 * commandAction reads it together with menuScreen.selectedIndex to pick the action. The OK command
 * on the text screen advances a level, resumes the game or returns to the menu, depending on flags
 * set on gameCanvas and textScreen.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Krrish extends MIDlet implements CommandListener {

	/**
	 * Negative key codes that TextScreen.keyPressed compares against the raw keyCode it receives.
	 */
	int keyUp = -1, keyDown = -2, keyLeft = -3, keyRight = -4,
			keyLeftSoft = -6, keyRightSoft = -7, keyFire = -5;

	public Display display;
	SplashCanvas splashCanvas;
	MenuCanvas menuScreen;
	TextScreen textScreen;
	/**
	 * menuIndex is the selected item after adjustment for a missing RESUME entry; savedMenuIndex
	 * is restored as the highlighted item when set(1) rebuilds the main menu.
	 */
	private int menuIndex, savedMenuIndex;

	GameCanvas gameCanvas;
	/**
	 * 1 = main menu, 2 = info menu, 3 = sound menu; the back handler also checks for 4.
	 */
	private int menuState;
	/**
	 * Set true by addToMenu when record 4 is longer than two bytes, and cleared when a new game
	 * starts.
	 */
	boolean hasSavedGame;
	boolean soundEnabled;
	boolean effectsEnabled;

	private Command selectCommand = new Command("Select", Command.OK, 1);
	private Command exitCommand = new Command("Exit", Command.EXIT, 2);
	private Command backCommand = new Command("Back", Command.EXIT, 3);
	private Command okCommand = new Command("Ok", Command.OK, 3);

	/**
	 * gameStarted stops the two start cases from running twice; commandBusy blocks repeated OK
	 * presses and is cleared here only on the branch that returns to the menu.
	 */
	boolean gameStarted, commandBusy;
	private String[] soundFiles = { "Welcome.mid", "Background1.mid",
			"Background2.mid", "LevelComplete.mid", "Congratulation.mid",
			"GameOver.mid", };
	/**
	 * One player per entry of soundFiles, at the same position; playSound takes a 1-based index
	 * into this array.
	 */
	Player[] players = new Player[soundFiles.length];
	StringBuffer introText = new StringBuffer(
			"You will play Chitti as he tries to reach Aishwarya, who he has fallen in love with. \nThe Robot Chitti, will need to fight bad guys who will attack him and try to stop him from reaching the woman he loves.");
	StringBuffer levelText = new StringBuffer(
			"Aishwarya has been kidnapped. Chitti must kill all the negative elements in this level to find & rescue her.");
	private StringBuffer dialogText = new StringBuffer(
			"You will play Dr. Vasigaran as he tries to chase down his creation Chitti, who is loose in the human environment.\nThe player will need to jump over hurdles and navigate through the level to find his creation.");
	/**
	 * The exit command ends the MIDlet only when exitConfirmed is already true; otherwise it only
	 * sets exitRequested.
	 */
	boolean exitRequested, exitConfirmed;
	/**
	 * Level from 0 to 100, passed to VolumeControl.setLevel each time a tune is played.
	 */
	int volume = 100;
	private VolumeControl volumeControl;
	public short start1 = 0;

	/**
	 * The order matters: the record store must exist before checkGameSetting reads records 1 and
	 * 2, and BitmapFont strips are loaded before any screen draws text. Any failure is printed and
	 * skips the remaining steps, so the splash screen may never be shown.
	 */
	public Krrish() {

		try {
			initilizeRMS();
			display = Display.getDisplay(this);
			checkGameSetting();
			loadSounds();

			bgLight();

			BitmapFont.loadStrips();
			splashCanvas = new SplashCanvas(this);
			menuScreen = new MenuCanvas(this, "MENU");
			textScreen = new TextScreen(this, "", null);
			textScreen.addCommand(okCommand);
			textScreen.setCommandListener(this);
			gameCanvas = new GameCanvas(this);
			display.setCurrent(splashCanvas);
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

	public void bgLight() {
	}

	public void startApp() {
	}

	/**
	 * Clearing the thread fields is what signals the canvases' loops to end; player errors are
	 * swallowed.
	 */
	public void destroyApp(boolean unconditional) {
		gameCanvas.thread = null;
		menuScreen.thread = null;
		splashCanvas.thread = null;
		try {
			stopSound();
			players[0].deallocate();
			players[1].deallocate();
			players[2].deallocate();
			players[3].deallocate();
			players[4].deallocate();
			players[5].deallocate();
			players[6].deallocate();
			players[7].deallocate();

		} catch (Exception e) {
		}

	}

	/**
	 * Does nothing while sound is off. Every other player is released and stopped first, so one
	 * tune plays at a time. For example, playSound(2) plays Background1.mid, held in players[1].
	 */
	public void playSound(int index) {
		if (soundEnabled) {
			try {
				for (int i = 0; i < players.length; i++) {
					if (index - 1 != i) {
						if (players[i] != null) {
							players[i].deallocate();
							players[i].stop();

						}
					}
				}

				// A tune that is already playing keeps running; otherwise its player is rebuilt
				// from the resource and started.
				if (players[index - 1].getState() != Player.STARTED) {
					// The old player is closed and a new one is built from a fresh resource
					// stream.
					players[index - 1].close();
					players[index - 1] = Manager.createPlayer(
							new DataInputStream(this.getClass()
									.getResourceAsStream(
											"/sound/" + soundFiles[index - 1])),
							"audio/midi");
					players[index - 1].realize();
					players[index - 1].start();
				}
				volumeControl = (VolumeControl) players[index - 1]
						.getControl("VolumeControl");
				if (volumeControl != null) {
					volumeControl.setLevel(volume);
				}

			} catch (Exception e) {
				System.out.println(" In Exception play " + (index - 1));
				e.printStackTrace();
			}
		}

	}

	/**
	 * Creates unrealized players. If one creation fails, the loop ends and every later entry stays
	 * null.
	 */
	private void loadSounds() {
		try {
			for (int i = 0; i < players.length; i++) {
				players[i] = Manager.createPlayer(new DataInputStream(this
						.getClass().getResourceAsStream(
								"/sound/" + soundFiles[i])), "audio/midi");
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception of create sound");
		}
	}

	public void stopSound(int index) {

	}

	/**
	 * Reuses the single text screen and leaves returnToGame unchanged, so that flag still decides
	 * what OK does next.
	 */
	public void alertShow(String info, String title) {
		textScreen.setTitle(title);
		textScreen.wrapText(info);
		textScreen.addCommand(okCommand);
		display.setCurrent(textScreen);

	}

	/**
	 * The first player that throws aborts the loop silently, so any later players keep running.
	 */
	public void stopSound() {
		try {
			for (int i = 0; i < players.length; i++) {
				players[i].deallocate();
				players[i].stop();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * The buffer size comes from a full pass over the same resource in getLength, and readFully
	 * fills it.
	 */
	public byte[] readFromFile(String path) {
		byte[] buff = new byte[getLength(path)];
		DataInputStream ds = new DataInputStream(this.getClass()
				.getResourceAsStream(path));
		try {
			// A missing resource gives a zero-length buffer, because getLength returns 0 when its
			// first read fails.
			ds.readFully(buff, 0, buff.length);

			ds.close();

		} catch (Exception ex) {
		}
		return buff;
	}

	/**
	 * Counts the resource's bytes one read at a time. On an error it returns the count reached so
	 * far.
	 */
	public int getLength(String path) {
		int len = 0;
		DataInputStream ds = new DataInputStream(this.getClass()
				.getResourceAsStream(path));

		try {
			while (ds.read() != -1) {
				++len;

			}

			ds.close();

		} catch (Exception ex) {

		}
		return len;
	}

	/**
	 * Releases the audio the same way destroyApp does; startApp is empty, so nothing is restarted
	 * on resume.
	 */
	public void pauseApp() {
		try {
			stopSound();
			players[0].deallocate();
			players[1].deallocate();
			players[2].deallocate();
			players[3].deallocate();
			players[4].deallocate();
			players[5].deallocate();
			players[6].deallocate();
			players[7].deallocate();

		} catch (Exception e) {
		}

	}

	/**
	 * Dispatches by command identity. Select acts on menuState and the highlighted item, Exit and
	 * Back move between menus, and OK comes from the text screen.
	 */
	public void commandAction(Command command, Displayable screen) {

		if ((command == this.selectCommand)
				|| (command == this.menuScreen.selectCommand)) {
			this.menuIndex = this.menuScreen.selectedIndex;
			switch (menuState) {
			case 1:
				// Without a RESUME entry the main menu items are shifted by one
				if (!hasSavedGame && !gameStarted) {
					// Example: without RESUME the list is NEW GAME, INFO, SOUND at 0 to 2, and the
					// increment maps them to cases 1 to 3; with RESUME, item 0 resumes the game.
					this.menuIndex++;
				}
				switch (this.menuIndex) {
				// Resume: reset, loadLevel and prepare must run before the canvas is shown.
				case 0:
					if (gameStarted) {
						break;
					}
					this.savedMenuIndex = this.menuScreen.selectedIndex;
					gameStarted = true;
					gameCanvas.reset();
					gameCanvas.loadLevel();
					gameCanvas.prepare();
					display.setCurrent(gameCanvas);
					break;
				// New game: record 4 is overwritten with one zero byte, so addToMenu stops showing
				// RESUME. The intro dialog is then shown with returnToGame set, so OK continues
				// into the game.
				case 1:
					if (gameStarted) {
						break;
					}
					savedMenuIndex = menuScreen.selectedIndex;

					gameStarted = true;

					gameCanvas.introShown = false;
					gameCanvas.levelStarted = false;
					gameCanvas.repaint();
					hasSavedGame = false;
					byte[] b = { 0 };
					insertData(b, 4);
					gameCanvas.loadLevel();
					textScreen.title = "";
					textScreen.wrapText(this.dialogText + "");
					textScreen.returnToGame = true;

					display.setCurrent(textScreen);
					break;
				case 2:
					menuState = 2;
					this.savedMenuIndex = this.menuScreen.selectedIndex;
					addToMenu();
					break;
				case 3:
					menuState = 3;
					this.savedMenuIndex = this.menuScreen.selectedIndex;
					addToMenu();
					break;
				case 4:
					byte val = 0;
					// Flips the effects flag and stores it inverted (0 on, 1 off), then re-reads
					// it through checkGameSetting so the field matches the record.
					if (effectsEnabled) {
						effectsEnabled = false;
						val = 1;
					} else {
						effectsEnabled = true;
					}
					byte[] b1 = new byte[1];
					b1[0] = val;
					insertData(b1, 2);
					checkGameSetting();
					menuState = 1;
					addToMenu();
					if (hasSavedGame) {
						menuScreen.selectedIndex = 4;
					} else {
						menuScreen.selectedIndex = 3;
					}
					break;
				}

				break;

			// Info submenu: items 0 to 2 show help, about and disclaimer text. returnToGame stays
			// false, so OK leads back to this menu.
			case 2:
				switch (this.menuIndex) {
				case 0:
					this.textScreen.title = "HELP";
					this.textScreen
							.wrapText("Dr. Vasigaran is a great scientist specialized in robotics. He invents a robot looking exactly like a human. He names it Chitti. The Robot he makes is very versatile with the strength and intellect of many human beings. Dr. Vasigaran introduces Chitti into the human environment which leads to some interesting & mind blowing incidents.\nThe Game will be a side scrolling action game which will span across 3 levels\n\nLevel 1-\nTo move forward- Press key 6 or right arrow key \nTo Jump- Press up arrow key or key 2. \n\nLevel 2- \nTo move forward: Press key 6 or right arrow key \nTo Jump- Press up arrow key or key 2 \nTo Punch- Press key 5 \nTo Kick- Press key 3.  \n\nLevel 3- \nTo move forward: Press key 6 or right arrow key \nTo Jump- Press up arrow key or key 2 \nTo Punch- Press key 5 \nTo Kick- Press key 3. ");
					display.setCurrent(textScreen);
					break;
				case 1:
					this.textScreen.title = "ABOUT US";
					this.textScreen
							.wrapText("Copyright: 2010 Example Publisher, Sampleland. \nDeveloped by: Example Studio Pvt. Ltd. Sample City, Sampleland.");

					display.setCurrent(textScreen);
					break;
				case 2:
					this.textScreen.title = "DISCLAIMER";
					this.textScreen
							.wrapText("By running this application, you do acknowledge that you have read and accepted this disclaimer. Developed with the sole aim to entertain, our gaming applications are exclusively inventive and creative endeavors of ours. Any resemblance with our applications should be considered as merely coincidental and unintentional.");

					display.setCurrent(textScreen);
					break;
				}

			}
		} else if (command == exitCommand) {
			exitRequested = true;
			if (exitConfirmed) {
				destroyApp(true);
				notifyDestroyed();
			}
		} else if (command == backCommand) {
			// Info and sound return to the main menu; state 4 steps back to the sound menu.
			if ((menuState == 2) || (menuState == 3)) {
				set(1);
			} else if (menuState == 4) {
				menuState = 3;

				addToMenu();

			}
		} else if (command == okCommand) {
			// Without this guard, a second OK before the screen changes would advance the level
			// twice.
			if (commandBusy) {
				return;
			}
			commandBusy = true;
			// Advances to the next level and switches the canvas to screenMode 3 with lives set to
			// 0, clearing the lock flags first.
			if (gameCanvas.frameLocked) {
				System.out.println("222222222 frmlock===="
						+ commandBusy);
				gameCanvas.frameLocked = false;
				gameCanvas.waitingForInput = false;

				gameCanvas.level++;
				gameCanvas.setPaused(true);
				gameCanvas.screenMode = 3;
				gameCanvas.paused = false;
				gameCanvas.lives = 0;

				display.setCurrent(gameCanvas);

			} else if (gameCanvas.levelWon) {
				// Same level advance as the branch above, but it also zeroes timer and combo and
				// clears levelWon.
				System.out.println("3333333 frmlock===="
						+ commandBusy);

				gameCanvas.level++;

				gameCanvas.waitingForInput = false;
				gameCanvas.timer = 0;
				gameCanvas.combo = 0;
				gameCanvas.setPaused(true);
				gameCanvas.screenMode = 3;
				gameCanvas.paused = false;
				gameCanvas.levelWon = false;
				gameCanvas.lives = 0;
				display.setCurrent(gameCanvas);
			} else if (textScreen.returnToGame == false) {

				// Any state other than main collapses to the info menu, so closing a help text
				// reopens INFO with the same item highlighted.
				try {

					System.out.println("menuNo====" + menuState);
					if (menuState != 1) {
						menuState = 2;
					}
					addToMenu();
					menuScreen.selectedIndex = menuIndex;
					commandBusy = false;
					display.setCurrent(menuScreen);
				} catch (Exception e) {

				}
			} else {
				// Dialog shown from within a game: unpause and go back to the canvas.
				gameCanvas.setPaused(false);
				textScreen.returnToGame = false;
				display.setCurrent(gameCanvas);
			}
		}

	}

	/**
	 * Record 1 holds the sound flag and record 2 the effects flag; a zero byte means on and any
	 * other value means off.
	 */
	public void checkGameSetting() {
		byte[] b = readData(1);
		if (b[0] == 0) {
			soundEnabled = true;
		} else {
			soundEnabled = false;
		}
		byte[] b1 = readData(2);

		if (b1[0] == 0) {
			effectsEnabled = true;
		} else {
			effectsEnabled = false;
		}
	}

	/**
	 * Only val 1 does anything: it reinstalls Select and Exit, rebuilds the main menu and restores
	 * the saved highlight.
	 */
	public void set(int val) {
		if (val == 1) {
			menuScreen.setSoftCommand(this.selectCommand);
			menuScreen.setSoftCommand(this.exitCommand);
			menuScreen.setCommandListener(this);
			menuState = 1;
			addToMenu();
			menuScreen.selectedIndex = savedMenuIndex;
			// MicroEmulator hides a screen that is set current again, which drops the menu's images.
			if (display.getCurrent() != menuScreen) {
				display.setCurrent(menuScreen);
			}
		}
	}

	/**
	 * Rebuilds the item list from scratch for the current menuState. The sound menu gets no items
	 * and loses Select, so only Back works there.
	 */
	public void addToMenu() {
		try {

			deleteAll();
			if (menuState == 1) {

				menuScreen.setTitle("MENU");
				menuScreen.removeCommand(backCommand);
				byte[] b = readData(4);
				// Example: the marker written at new game is one byte long, so RESUME stays hidden
				// until something stores more than two bytes.
				if (b.length > 2) {
					menuScreen.appendItem("RESUME");
					hasSavedGame = true;
				}
				menuScreen.appendItem("NEW GAME");
				menuScreen.appendItem("INFO");
				menuScreen.appendItem("SOUND");
			} else if (menuState == 2) {

				menuScreen.setTitle("INFO");
				menuScreen.appendItem("HELP");
				menuScreen.appendItem("ABOUT US");
				menuScreen.appendItem("DISCLAIMER");
				menuScreen.setSoftCommand(backCommand);
				menuScreen.removeCommand(exitCommand);
			} else if (menuState == 3) {

				menuScreen.setTitle("SOUND");
				menuScreen.setSoftCommand(backCommand);
				menuScreen.removeCommand(exitCommand);
				menuScreen.removeCommand(selectCommand);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
			alertShow("add to menu ", ex.toString());
		}
	}

	public void deleteAll() {
		// The count is read once, and the head item is removed that many times.
		int c = this.menuScreen.itemCount;
		for (int i = 0; i < c; i++) {
			this.menuScreen.deleteItem(0);

		}

	}

	private String recordStoreName = "Krrish";

	/**
	 * On first run, adds four one-byte zero records, which get IDs 1 to 4. All zeros mean sound
	 * on, effects on and no saved game.
	 */
	public void initilizeRMS() {
		try {
			RecordStore rs = RecordStore
					.openRecordStore(recordStoreName, true);
			byte[] tt = new byte[1];

			if (rs.getNumRecords() <= 0) {

				tt[0] = 0;
				rs.addRecord(tt, 0, tt.length);
				tt[0] = 0;
				rs.addRecord(tt, 0, tt.length);
				tt[0] = 0;
				rs.addRecord(tt, 0, tt.length);
				tt[0] = 0;
				rs.addRecord(tt, 0, tt.length);
			}

			rs.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Opens the store without creating it; any error, such as a missing record, returns null.
	 */
	public byte[] readData(int index) {
		try {
			RecordStore rs = RecordStore.openRecordStore(recordStoreName, false);
			byte[] b = rs.getRecord(index);
			rs.closeRecordStore();
			return b;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Replaces the record in place; errors are ignored without any message.
	 */
	public void insertData(byte[] data, int index) {
		try {
			RecordStore rs = RecordStore
					.openRecordStore(recordStoreName, false);
			rs.setRecord(index, data, 0, data.length);
			rs.closeRecordStore();
		} catch (Exception ex) {

		}
	}

}
