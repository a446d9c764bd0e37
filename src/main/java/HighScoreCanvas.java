/*
 * Keeps a 20-entry high-score table, plus the player's name, latest score and best-ever score, in
 * static fields shared by every instance, and shows ten rows of the table at a time. The
 * constructor seeds default rows, then loadScores replaces them from record 1 of a record store.
 * saveScores writes the same fields back in the same order, so the two methods must change
 * together. setScore stores a finished score, and recordScore places it in the table and saves it.
 * When the score gets a new place in the table, recordScore also switches the display to a
 * congratulations screen.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class HighScoreCanvas extends FullCanvas
{
	public byte leftAction;
	public byte rightAction;
	/**
	 * Parallel to names: index is rank, with 0 the highest. recordScore's searches assume scores
	 * fall from slot 0 downward.
	 */
	public static int scores[];
	public static String names[];
	public static int visibleRows;
	public static int maxEntries;
	/**
	 * First row index of the last page, 20 - 10 = 10, set in the static block below.
	 */
	public static int maxScroll;
	public static int scrollPos;
	public static int currentScore;
	public static String playerName;
	public static int bestScore;
	public static String bestName;
	public static String storeName = "WweHardScore";

	public static final String defaultNames[] =
	{
		"Alice", "Bill", "Brandon", "David", "Eva", "John", "George", "Eugene", "Alex", "Vera", 
		"Carol", "Sarah", "Loran", "Rich", "Don", "Tom", "Ann", "Jane", "Denise", "Matthew"
	};

	/**
	 * Each construction replaces the shared arrays with defaults falling from 3000 in slot 0 to
	 * 1100 in slot 19, which stay unless loadScores finds a saved record. maxEntries must not
	 * exceed the 20 defaultNames.
	 */
	public HighScoreCanvas()
	{
		leftAction = -1;
		rightAction = -1;
		scores = new int[maxEntries];
		names = new String[maxEntries];
		for(int slot = 0; slot < maxEntries; slot++)
		{
			names[slot] = defaultNames[slot];
			scores[slot] = 3000 - slot * 100;
		}

		loadScores();
	}

	/**
	 * Scrolling moves one row per press within 0..maxScroll. Key codes -6 and -7 only store
	 * leftAction or rightAction in WWF.pendingCommand, and do nothing while that action is -1.
	 */
	public final void keyPressed(int keyCode)
	{
		if(keyCode == KEY_NUM8 || keyCode == getKeyCode(DOWN))
		{
			if(scrollPos < maxScroll)
			{
				scrollPos++;
				repaint();
			}
		} else
		if(keyCode == KEY_NUM2 || keyCode == getKeyCode(UP))
		{
			if(scrollPos > 0)
			{
				scrollPos--;
				repaint();
			}
		} else
		if(keyCode == -6)
		{
			if(leftAction != -1)
				WWF.pendingCommand = leftAction;
		} else
		if(keyCode == -7 && rightAction != -1)
			WWF.pendingCommand = rightAction;
	}

	public final synchronized void paint(Graphics g)
	{
		int yPos = 19;
		MessageCanvas.drawHeader(g);
		MessageCanvas.drawTitle(g, "BEST OF ALL TIME");
		g.setFont(WWF.mediumFont);
		// Draws rows scrollPos to scrollPos+9, 14 pixels apart from y 19, so the last one sits at
		// 145, above the footer at 161. Because scrollPos never exceeds maxScroll, row stays below
		// maxEntries.
		for(int row = scrollPos; row < scrollPos + visibleRows; row++)
		{
			// A row is highlighted only if both name and score match the current player and score,
			// and only once a score above zero exists.
			if(names[row].equals(playerName) && currentScore > 0 && scores[row] == currentScore)
				g.setColor(0x8043f0);
			else
				g.setColor(0xffffff);
			// Anchor 24 (TOP|RIGHT) right-aligns scores at x 175; anchor 20 (TOP|LEFT) left-aligns
			// the rank and name.
			g.drawString("" + scores[row], 175, yPos, 24);
			g.drawString((row + 1) + " " + names[row], 1, yPos, 20);
			yPos += 14;
		}

		g.setColor(0x790000);
		g.fillRect(0, 161, 176, 27);
		g.setFont(WWF.mediumFont);
		g.setColor(0xffff00);
		g.drawString("Name: " + playerName, 1, 161, 20);
		g.drawString("SCORE: " + currentScore, 1, 173, 20);
		// The clip shows one 25-pixel cell of image 0. Shifting the draw left by 25 per step
		// selects cell 1 at the last page, cell 2 at the top and cell 0 in between.
		g.setClip(151, 163, 25, 25);
		byte scrollIcon = 0;
		if(scrollPos == maxScroll)
			scrollIcon = 1;
		else
		if(scrollPos == 0)
			scrollIcon = 2;
		g.drawImage(WrestleCanvas.images.getImage((byte)0), 151 - scrollIcon * 25, 163, 20);
		WrestleCanvas.drawSoftKeys(g);
	}

	/**
	 * Reads record 1 as 20 pairs of UTF name and int score, then best name, best score, player
	 * name, current score and one option byte. An empty store keeps the defaults. On an exception
	 * a message is printed, and any fields read before it keep their new values.
	 */
	public final void loadScores()
	{
		try
		{
			RecordStore recordStore = RecordStore.openRecordStore(storeName, true);
			int numRecords = recordStore.getNumRecords();
			if(numRecords == 0)
			{
				recordStore.closeRecordStore();
				return;
			}
			byte recordData[] = recordStore.getRecord(1);
			ByteArrayInputStream recordInput = new ByteArrayInputStream(recordData);
			DataInputStream dataInput = new DataInputStream(recordInput);
			for(int slot = 0; slot < maxEntries; slot++)
			{
				names[slot] = dataInput.readUTF();
				scores[slot] = dataInput.readInt();
			}

			bestName = dataInput.readUTF();
			bestScore = dataInput.readInt();
			playerName = dataInput.readUTF();
			currentScore = dataInput.readInt();
			WrestleCanvas.optionIndex[2] = dataInput.readByte();
			dataInput.close();
			recordInput.close();
			recordStore.closeRecordStore();
		}
		catch(Exception ex)
		{
			System.out.println("Exception in Load Score");
		}
	}

	/**
	 * There are two paths. If the player's name is already in the table below currentScore, that
	 * entry moves up to its new rank. If no entry has the name, the score is inserted at its rank.
	 * Either move sets insertPos, which triggers the congratulations screen.
	 */
	public final void recordScore()
	{
		int insertPos = -1;
		boolean replaced = false;
		for(int row = 0; row < maxEntries; row++)
		{
			if(!names[row].equals(playerName))
				continue;
			if(scores[row] < currentScore)
			{
				int slot;
				// The scan stops at the first score not above currentScore. Because scores[row] is
				// below currentScore, it stops at row or earlier, and the shift then overwrites
				// the player's old row.
				for(slot = 0; scores[slot] > currentScore; slot++);
				if(slot <= row)
				{
					for(int j = row; j > slot; j--)
					{
						scores[j] = scores[j - 1];
						names[j] = names[j - 1];
					}

					scores[slot] = currentScore;
					names[slot] = playerName;
					replaced = true;
					insertPos = slot;
				}
			} else
			{
				// The player's listed score is already at least as high, so the table is saved
				// unchanged and no message appears.
				repaint();
				saveScores();
				return;
			}
		}

		if(!replaced)
		{
			int slot;
			// Equal scores stay above the new one. Example with the defaults and currentScore
			// 2750: slots 0-2 (3000, 2900, 2800) pass, slot 3 (2700) stops the scan, and the new
			// row becomes rank 4.
			for(slot = 0; slot < maxEntries && scores[slot] >= currentScore; slot++);
			if(slot < maxEntries)
			{
				// Shifting from the bottom drops the last entry to make room.
				for(int k = maxEntries - 1; k > slot; k--)
				{
					scores[k] = scores[k - 1];
					names[k] = names[k - 1];
				}

				scores[slot] = currentScore;
				names[slot] = playerName;
				insertPos = slot;
			}
			repaint();
			saveScores();
		}
		repaint();
		saveScores();
		if(insertPos != -1)
		{
			String msg1 = "You are the ";
			String msg2;
			// insertPos 0 reads as champion; insertPos 4 gives "#5".
			if(insertPos == 0)
				msg2 = msg1 + "WWE(TM) #1 champion!";
			else
				msg2 = msg1 + "#" + (insertPos + 1) + " WWE(TM) Superstar in the world!";
			MessageCanvas congratCanvas = new MessageCanvas("CONGRATULATIONS", msg2, false);
			congratCanvas.leftAction = 5;
			// State 20 leads to 31 and any other state to 32. The canvas's left soft key then
			// gives command 5.
			if(WWF.state == 20)
				WWF.state = 31;
			else
				WWF.state = 32;
			congratCanvas.scrollY = 165;
			WWF.display.setCurrent(congratCanvas);
		}
	}

	/**
	 * The best record changes only on a strictly higher score, so a tie keeps the earlier
	 * bestName. Each call saves everything.
	 */
	public final void setScore(int score)
	{
		currentScore = score;
		if(currentScore > bestScore)
		{
			bestScore = currentScore;
			bestName = playerName;
		}
		saveScores();
	}

	public final void saveScores()
	{
		try
		{
			RecordStore recordStore = RecordStore.openRecordStore(storeName, true);
			ByteArrayOutputStream recordOutput = new ByteArrayOutputStream();
			byte recordData[];
			DataOutputStream dataOutput = new DataOutputStream(recordOutput);
			for(int slot = 0; slot < maxEntries; slot++)
			{
				dataOutput.writeUTF(names[slot]);
				dataOutput.writeInt(scores[slot]);
			}

			dataOutput.writeUTF(bestName);
			dataOutput.writeInt(bestScore);
			dataOutput.writeUTF(playerName);
			dataOutput.writeInt(currentScore);
			dataOutput.writeByte(WrestleCanvas.optionIndex[2]);
			dataOutput.flush();
			recordOutput.flush();
			recordData = recordOutput.toByteArray();
			// In a new store, the first added record gets ID 1, the only record loadScores reads.
			// Later saves overwrite it.
			if(recordStore.getNumRecords() == 0)
				recordStore.addRecord(recordData, 0, recordData.length);
			else
				recordStore.setRecord(1, recordData, 0, recordData.length);
			dataOutput.close();
			recordOutput.close();
			recordStore.closeRecordStore();
		}
		catch(Exception ex)
		{
			System.out.println("Exception in Save Score");
		}
	}

	/**
	 * Each time the canvas is hidden, the list returns to its top page for the next showing.
	 */
	public final void hideNotify()
	{
		scrollPos = 0;
	}

	/**
	 * Runs after storeName and defaultNames are set and before any constructor, so maxEntries is
	 * 20 when the arrays are built.
	 */
	static
	{
		bestName = "Unknown";
		bestScore = 0;
		playerName = "PLAYER";
		currentScore = 0;
		scrollPos = 0;
		visibleRows = 10;
		maxEntries = 20;
		maxScroll = maxEntries - visibleRows;
	}
}
