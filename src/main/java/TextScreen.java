/*
 * A full-screen canvas that draws a centred title, word-wrapped text that scrolls, and labels for
 * up to two soft-key commands. wrapText splits a string into the lines array, paint draws the
 * lines that fit, and keyPressed scrolls them or passes the left or right command to the listener.
 * Images are loaded in showNotify and released in hideNotify, so they exist only while the screen
 * is shown.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextScreen extends Canvas {


	private String noDataText="No Data "; 
	
	/**
	 * Starts with five slots and grows by five through ensureLineCapacity; after wrapText,
	 * lineCount is the number of filled lines.
	 */
	private  String[] lines = new String[] { null, null, null, null, null };
	/**
	 * lastVisibleIndex is set by paint to the index just after the last line drawn.
	 */
	private int lineCount, scrollIndex, totalLines, lastVisibleIndex;
	private int width, height, lineHeight;
	private int padding = 6;
	private Font font;
	private Command leftCommand, rightCommand;
	private CommandListener commandListener;

	boolean returnToGame;

	private static Image upArrowImage, downArrowImage;
	private int topMargin, textStartY, bottomMargin, rightMargin;
	
	private Image backgroundImage = null;
	private Krrish midlet;
	String title;

	private int textX = 30, arrowX, arrowY;

	/**
	 * Layout is fixed to a 240x320 area whatever the real canvas size is; the line step is the
	 * font height plus a padding of 6.
	 */
	public TextScreen(Krrish m,String title, Image backgroundImage) {
 
		midlet=m;
		this.title=title;
		this.backgroundImage=backgroundImage;
		width = 0;
		height = 0;
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		lineHeight = font.getHeight();
		
		this.setFullScreenMode(true);
		width = 240;
		height=320;
		bottomMargin = 80;
		textX = 30;
		textStartY = 50;
		rightMargin = 90;
		topMargin = 10; 
		arrowX = width / 2;
		arrowY = height - 10;
		lineHeight = font.getHeight() + padding;
	}

	public final void paint(Graphics graphics) {
		try{
		
		midlet.bgLight();
		midlet.bgLight();
		
			int textY=3;
		if (backgroundImage == null) {
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0, width, height);
		} else if (backgroundImage != null) {
			graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP
					| Graphics.LEFT);
		}

		graphics.setColor(0, 0, 0);
		if(title!=null)
		{
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
		textY = padding / 2 + font.getHeight()+2;
		BitmapFont.drawText(graphics,title, (width-BitmapFont.stringWidth(title))/2, topMargin, 0, 0);
		}
		graphics.setColor(255, 0, 0);
		graphics.setFont(font);
		// Without a title, a single line or the placeholder is drawn at y 133; with a title, at
		// 135 plus the font height.
		textY+=130;
		if (lineCount == 0) {
			 
			BitmapFont.drawText(graphics, noDataText, (width-font.stringWidth(noDataText))/2, textY
					+ padding / 2, Graphics.TOP | Graphics.LEFT,
					 BitmapFont.selectedStyle);
		} else if (lineCount == 1) {
			BitmapFont.drawText(graphics, lines[0], width / 2, textY,
					Graphics.TOP | Graphics.HCENTER,
					 BitmapFont.selectedStyle);
		} else {

			int start = textStartY;
			int i = scrollIndex;

			// Example: with a 12-pixel font the step is 18, so lines start at y 50 and stop when
			// the next one would cross 240, which gives ten visible lines (50 to 212).
			while ((i < lineCount)
					&& ((start + lineHeight) < (height - bottomMargin))) {
				BitmapFont.drawText(graphics, lines[i], this.textX, start,
						Graphics.TOP | Graphics.LEFT,
						 BitmapFont.selectedStyle);
				start += lineHeight;
				i++;
			}
			lastVisibleIndex = i;
		}
		graphics.setColor(255, 255, 255);

		if (leftCommand != null) {

			BitmapFont.drawText(graphics, leftCommand.getLabel(), 2, height-2, Graphics.BOTTOM,  BitmapFont.selectedStyle);
		}

		if (rightCommand != null) {
			BitmapFont.drawText(graphics, rightCommand.getLabel(), width - 2, height-2, Graphics.BOTTOM| Graphics.RIGHT,  BitmapFont.selectedStyle);

		}

		// scroll arrows
		if (scrollIndex > 0) {
			// Arrows show only for multi-line text: up when scrolled, and down when lines remain
			// below the last one drawn.
			if (lineCount > 1)
				graphics.drawImage(upArrowImage, arrowX - 3, arrowY,
						Graphics.BOTTOM | Graphics.RIGHT);
		}

		if (lastVisibleIndex < lineCount) {
			if (lineCount > 1)
				graphics.drawImage(downArrowImage, arrowX + 3, arrowY,
						Graphics.BOTTOM | Graphics.RIGHT);
		}

		}catch(Exception ex)
		{
			
		}
	}

	/**
	 * Clears only the slot holding this exact command; any other command is left in place.
	 */
	public final void removeCommand(Command command) {
		if (command == leftCommand) {
			leftCommand = null;
		} else if (command == rightCommand) {
			rightCommand = null;
		}
	}

	/**
	 * EXIT, CANCEL and BACK go to the right soft key and all other types to the left; a later
	 * command for the same side replaces the earlier one.
	 */
	public final void addCommand(Command command) {
		int type = command.getCommandType();
		if (type == Command.EXIT || type == Command.CANCEL || type == Command.BACK) {
			rightCommand = command;
		} else {
			leftCommand = command;
		}
	}

	public final void setCommandListener(CommandListener listener) {
		this.commandListener = listener;
	}

	/**
	 * Greedy wrap within 240 minus the width of "M" minus 90 pixels. A space is appended so the
	 * last word is flushed. When a word overflows a non-empty line, that line is closed; a word
	 * too wide for an empty line loses its last character, which is read again (i--), so long
	 * words are split.
	 */
	public final void wrapText(String text) {
		int charIndex = 0;
		int emLength = font.stringWidth("M");
		int startX = 0;
		scrollIndex = 0;
		lineCount = 0;
		lines[lineCount] = "";
		String word = "";
		text = text + " ";
		char[] ch = text.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			word = word + ch[i];
			if ((font.stringWidth(word) + font.stringWidth(lines[lineCount]))  > width
					- emLength - rightMargin) {

				if (ch[i] != ' ' && ch[i] != '\n' && ch[i] != '\r'
						&& lines[lineCount].length() != 0) {
					lineCount = lineCount + 1;
					ensureLineCapacity(lineCount);
					lines[lineCount] = "";

				} else if (lines[lineCount].length() > 0) {
					lineCount = lineCount + 1;
					ensureLineCapacity(lineCount);
					lines[lineCount] = word;
					word = "";
					continue;
				} else {
					word = word.substring(0, word.length() - 1);
					i--;
					lines[lineCount] = word;
					word = "";

				}

			} else {
				if (ch[i] == ' ') {
					lines[lineCount] += word;

					word = "";
				} else if (ch[i] == '\n' || ch[i] == '\r') {
					// The newline character itself is dropped before the word is added to the
					// line.
					lines[lineCount] += word.substring(0, word.length() - 1);
					lineCount = lineCount + 1;
					ensureLineCapacity(lineCount);

					lines[lineCount] = "";
					word = "";

				}
			}
		}
		// Turns the last line's index into a line count.
		lineCount = lineCount + 1;
		ensureLineCapacity(lineCount);
		this.totalLines = lineCount;

	}

	/**
	 * Grows the array only when the index equals its length, which is the point just before
	 * writing past the end.
	 */
	private void ensureLineCapacity(int lineCount) {
		if (lineCount == lines.length) {
			String[] temp = new String[lines.length + 5];
			System.arraycopy(lines, 0, temp, 0, lines.length);
			lines = null;
			lines = temp;
			temp = null;
			System.gc();
		}
	}

	public final void keyReleased(int keyCode) {
	}

	/**
	 * Down scrolls only while lines remain below the last one drawn. Fire and the left soft key
	 * both send the left command.
	 */
	public final void keyPressed(int keyCode) {
		if (keyCode == midlet.keyDown) {
			if (totalLines > lastVisibleIndex) {
				scrollIndex++;
			}
		} else if (keyCode == midlet.keyUp) {
			if (scrollIndex > 0) {
				scrollIndex--;
			}
		}
		if (keyCode == midlet.keyFire) {
			if (this.leftCommand != null) {
				if (this.commandListener != null) {
					this.commandListener.commandAction(this.leftCommand, this);
				}
			}
		}
		if (keyCode == midlet.keyLeftSoft) {
			if (this.leftCommand != null) {
				if (this.commandListener != null) {
					this.commandListener.commandAction(this.leftCommand, this);
				}
			}
		} else if (keyCode == midlet.keyRightSoft) {

			if (this.rightCommand != null) {
				if (this.commandListener != null) {
					this.commandListener.commandAction(this.rightCommand, this);
				}
			}
		}
		this.repaint();
	}

	public final void showNotify() {
// Besides its own images, this screen asks the menu screen to load its images.
midlet.menuScreen.loadImages();
		lastVisibleIndex = 0;
		try {

			if (backgroundImage == null) {
				backgroundImage = Image.createImage("/detaform.jpg");

			}

			if (upArrowImage == null) {
				upArrowImage = Image.createImage("/upArrow.png");
			}
			if (downArrowImage == null) {
				downArrowImage = Image.createImage("/downArrow.png");
			}
			synchronized (this) {
				this.notify();
			}

		} catch (Exception e) {

		}
	}

	public final void hideNotify() {
		// The arrow images are static, so they are released for every instance of this screen.
		backgroundImage = null;
		upArrowImage = downArrowImage = backgroundImage=null;
		try {
			midlet.players[0].deallocate();
			midlet.players[1].deallocate();
			midlet.players[2].deallocate();
			midlet.players[3].deallocate();
			midlet.players[4].deallocate();
			midlet.players[5].deallocate();
			midlet.players[6].deallocate();
			midlet.players[7].deallocate();

		} catch (Exception e) {
		}
		System.gc();
	}
 
}
