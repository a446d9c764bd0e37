/*
 * Draws a full-screen text page: a title bar, body text wrapped into lines at construction, and
 * optional soft-key labels. In scrollable mode, a thread started by showNotify calls scroll every
 * 50 ms so the text rises from mid-screen, and the page fires command 5 itself once the text has
 * passed. Otherwise the text stands at the top, and keys move it only when there are more than
 * nine lines. paint turns scrollY into a y position as 182 minus scrollY. drawHeader and drawTitle
 * are static and also serve HighScoreCanvas.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MessageCanvas extends FullCanvas
	implements Runnable
{
	public byte leftAction;
	public byte rightAction;
	/**
	 * Set by hideNotify and cleared by run; showNotify starts a thread only while it is true.
	 */
	public boolean stopped;
	/**
	 * Holds the newest thread; any other thread running run() exits at its next check.
	 */
	public Thread scroller;
	public boolean scrollable;
	public String title;
	public String lines[];
	public int scrollY;
	public int maxScrollY;
	public static final Font titleFont;
	public static final Font bodyFont;
	/**
	 * Static and shared by all pages; 0 means no key is held.
	 */
	public static int lastKey;

	/**
	 * Lines are wrapped first, because maxScrollY is derived from their count. Scrollable pages
	 * start at 82 and others at 165, where paint puts the first line at y 17, just under the
	 * header.
	 */
	public MessageCanvas(String title, String body, boolean scrollable)
	{
		leftAction = -1;
		rightAction = -1;
		wrapText(body);
		maxScrollY = lines.length * bodyFont.getHeight();
		this.scrollable = scrollable;
		this.title = title;
		if(this.scrollable)
		{
			scrollY = 82;
			stopped = true;
		} else
		{
			scrollY = 165;
		}
	}

	public final synchronized void paint(Graphics g)
	{
		boolean isIconText = title.equals("PERSONAL BEST") || title.equals("CONGRATULATIONS");
		drawHeader(g);
		drawTitle(g, title);
		g.setFont(bodyFont);
		if(scrollable)
			g.setClip(0, 17, 176, 165);
		else
			g.setClip(0, 17, 176, 191);
		// Example: a scrollable page at 82 starts its text at y 100, and each +3 of scrollY raises
		// it three pixels.
		int yPos = 182 - scrollY;
		int startLine = 0;
		// Both titles get image 12 centred above the text, push the text down 30 pixels and use
		// 14-pixel line spacing instead of 15.
		if(isIconText)
		{
			g.drawImage(WrestleCanvas.images.getImage((byte)12), 88, yPos + 2, 17);
			yPos += 30;
		}
		// Skip lines scrolled above the title bar
		while(yPos + bodyFont.getHeight() < 17) 
		{
			yPos += bodyFont.getHeight();
			startLine++;
		}
		if(startLine < lines.length)
		{
			// Drawing stops once a line would start at y 182 or below, the bottom of the text
			// area.
			for(int line = startLine; line < lines.length && yPos < 182; line++)
			{
				g.drawString(lines[line], 88, yPos, 17);
				if(isIconText)
					yPos += 14;
				else
					yPos += 15;
			}

		}
		// Same three-cell scroll icon as the score table: cell 1 at maxScrollY, cell 2 at 165,
		// cell 0 otherwise.
		if(!scrollable && lines.length > 9)
		{
			g.setClip(151, 163, 25, 25);
			byte scrollIcon = 0;
			if(scrollY == maxScrollY)
				scrollIcon = 1;
			else
			if(scrollY == 165)
				scrollIcon = 2;
			g.drawImage(WrestleCanvas.images.getImage((byte)0), 151 - scrollIcon * 25, 163, 20);
		}
		drawSoftKeys(g);
	}

	/**
	 * Soft keys set the command and run WWF.arena.handleCommand at once. Any other key is
	 * remembered for scroll and moves text only on pages longer than nine lines.
	 */
	public final void keyPressed(int keyCode)
	{
		if(keyCode == -6)
		{
			WWF.pendingCommand = leftAction;
			WWF.arena.handleCommand();
		} else
		if(keyCode == -7)
		{
			WWF.pendingCommand = rightAction;
			WWF.arena.handleCommand();
		} else
		{
			lastKey = keyCode;
			if(lines.length > 9)
				scroll();
		}
	}

	/**
	 * Uses the body font unless the title is 176 pixels or wider, then falls back to smallFont. It
	 * is drawn in black, then in yellow one pixel right and down, as a shadow.
	 */
	public static void drawTitle(Graphics g, String title)
	{
		if(titleFont.stringWidth(title) < 176)
			g.setFont(titleFont);
		else
			g.setFont(WWF.smallFont);
		g.setColor(0);
		g.drawString(title, 88, 1, 17);
		g.setColor(0xffff00);
		g.drawString(title, 89, 2, 17);
	}

	/**
	 * Resets the clip to the full 176 x 208 screen, since paint narrows it, before filling the
	 * bottom 20-pixel bar.
	 */
	public final void drawSoftKeys(Graphics g)
	{
		if(leftAction != -1 || rightAction != -1)
		{
			g.setClip(0, 0, 176, 208);
			g.setColor(255, 255, 255);
			g.fillRect(0, 188, 176, 20);
			g.setColor(0, 0, 0);
			g.setFont(WWF.largeFont);
			if(leftAction != -1)
				g.drawString(WrestleCanvas.softKeyLabels[leftAction], 5, 191, 20);
			if(rightAction != -1)
				g.drawString(WrestleCanvas.softKeyLabels[rightAction], 171, 191, 24);
		}
	}

	/**
	 * Scrollable pages move 6 per key step and static pages 12. Example for a static page of 12
	 * lines at 15 pixels (maxScrollY 180): down takes 165 to 177, then 189, which is clamped to
	 * 180.
	 */
	public final void scroll()
	{
		int scrollStep = scrollable ? 6 : 12;
		if(lastKey != 0)
		{
			if(lastKey == KEY_NUM8 || getGameAction(lastKey) == DOWN)
			{
				if(scrollable || scrollY < maxScrollY)
					scrollY += scrollStep;
				if(!scrollable && scrollY > maxScrollY)
					scrollY = maxScrollY;
			} else
			if(lastKey == KEY_NUM2 || getGameAction(lastKey) == UP)
			{
				scrollY -= scrollStep;
				if(scrollable)
				{
					if(scrollY < 82)
						scrollY = 82;
				} else
				if(scrollY < 165)
					scrollY = 165;
			} else
			if(scrollable)
				scrollY += 3;
		} else
		{
			scrollY += 3;
		}
		// Example with 10 lines of 15 pixels: the page ends once scrollY passes 315, which from 82
		// takes 78 drift ticks.
		if(scrollable && scrollY > maxScrollY + 165)
		{
			WWF.pendingCommand = 5;
			WWF.arena.handleCommand();
			return;
		} else
		{
			repaint();
			// Forces the paint to finish before returning, so each thread tick shows its step.
			serviceRepaints();
			return;
		}
	}

	public final void keyReleased(int keyCode)
	{
		lastKey = 0;
	}

	/**
	 * Starts a thread only after a stop, so showing an already running page adds no second thread.
	 */
	public final void showNotify()
	{
		lastKey = 0;
		if(scrollable && stopped)
		{
			scroller = new Thread(this);
			scroller.start();
		}
	}

	public static void drawHeader(Graphics g)
	{
		WrestleCanvas.drawBackground(g);
		g.setColor(0x790000);
		g.fillRect(0, 0, 176, 17);
		g.setColor(12149899);
		g.drawLine(0, 16, 175, 16);
		g.setColor(0xd2abbd);
		g.drawLine(0, 15, 175, 15);
		g.setColor(8806263);
		g.drawLine(0, 14, 175, 14);
	}

	/**
	 * Checks the thread identity as well as stopped. After a quick hide-and-show, the old thread
	 * sees it is no longer scroller and exits, while the new one has already cleared stopped.
	 * Exceptions from a tick are ignored and the loop goes on.
	 */
	public final void run()
	{
		stopped = false;
		do
		{
			if(stopped || scroller != Thread.currentThread())
				break;
			try
			{
				scroll();
				Thread.sleep(50L);
			}
			catch(Exception exception) { }
		} while(true);
	}

	public final void hideNotify()
	{
		lastKey = 0;
		stopped = true;
	}

	// Splits the text into lines that fit the screen, breaking at the last space, '\n' or '*'
	public final void wrapText(String text) 
	{
		int maxWidth = 164;
		Vector lineVector = new Vector();
		int lastSpace = 0;
		int textLen = text.length();
		// Each new line starts just after the previous break character, so spaces, '\n' and '*'
		// are never printed. Empty text yields zero lines.
		for(int charPos = 0; charPos < textLen; charPos = lastSpace + 1)
		{
			int widthSoFar = 0;
			// Measuring starts after charPos, so the first character of each line is not counted
			// toward the 164-pixel limit.
			int i = charPos + 1;
			while(true)
			{
				if(i == textLen)
				{
					// The end of text closes the last line.
					lastSpace = i;
					break;
				}
				char ch = text.charAt(i);
				widthSoFar += bodyFont.charWidth(ch);
				if(ch == ' ')
				{
					lastSpace = i;
				} else
				{
					if(ch == '\n' || ch == '*')
					{
						lastSpace = i;
						break;
					}
					if(widthSoFar > maxWidth)
					{
						// A word wider than the line has no space to break at: it is cut before
						// this character, as if a space stood there.
						if(lastSpace <= charPos)
						{
							text = text.substring(0, i) + ' ' + text.substring(i);
							textLen++;
							lastSpace = i;
						}
						break;
					}
				}
				i++;
			}
			// The line ends before its break character. When the width overflows after a space,
			// the rest of the word is measured again on the next line.
			String newLine = text.substring(charPos, lastSpace);
			lineVector.addElement(newLine);
		}

		int lineCount = lineVector.size();
		lines = new String[lineCount];
		for(int line = 0; line < lineCount; line++)
			lines[line] = (String)lineVector.elementAt(line);

	}

	static 
	{
		// Both fonts are the same, so a title's fit is judged in the body font.
		titleFont = WWF.mediumFont;
		bodyFont = WWF.mediumFont;
		lastKey = 0;
	}
}
