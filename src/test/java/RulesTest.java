/*
 * Calls the game's rule methods directly on the running MIDlet and checks the fields they set.
 * State 0 is set first, so the run loop leaves those fields alone. endMatch builds a finished
 * match of superstar 0 against 1 by giving the winner state 38 and the loser state 40. result then
 * passes the winner to showMatchResult, and the tests follow the phase, champion, alert, reign and
 * score. Other tests round-trip the progress and score records, insert world records, derive the
 * CPU's skill, map key codes, wrap text and build every sprite image at its table size.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** The rules the jobs rest on, called on the running MIDlet with its run loop idle (state 0). */
public class RulesTest
{
	/**
	 * The game starts only if no earlier test in this JVM has started it. Difficulty is reset
	 * because skill and the key tests change the option rows.
	 */
	@Before
	public void idle()
	{
		if(!Phone.started)
			Phone.menu();
		WWF.state = 0;
		WrestleCanvas.optionIndex[0] = 0;
	}

	/** Sets up a match of superstar 0 against 1 that has just ended. */
	static void endMatch(int phase, int champion, boolean playerLost, int countdown)
	{
		// The state is set to 0 before anything else so the run loop stays off these fields while
		// they are written.
		WWF.state = 0;
		WWF.midlet.clearRoundState();
		WWF.phase = (byte)phase;
		WWF.champion = (byte)champion;
		WrestleCanvas.leftFighter = 0;
		WrestleCanvas.rightFighter = 1;
		WWF.wrestler1.role = 0;
		WWF.wrestler2.role = 1;
		WWF.wrestler1.state = playerLost ? 40 : 38;
		WWF.wrestler2.state = playerLost ? 38 : 40;
		WWF.countdown = countdown;
		// The alert is cleared so a test can tell whether showMatchResult made a new one.
		WWF.alert = null;
	}

	/** Ends such a match and hands it to the game. */
	static void result(int phase, int champion, boolean playerLost, int countdown)
	{
		endMatch(phase, champion, playerLost, countdown);
		WWF.midlet.showMatchResult(playerLost ? WWF.wrestler2 : WWF.wrestler1);
	}

	@Test
	public void matchResultsAdvanceTheRunAndTheTitle()
	{
		// A win in phase 1 against champion 3 gives no alert. It moves the run to phase 2 and
		// stores opponent 1 as the first defeated.
		result(1, 3, false, 100);
		assertNull("a tournament win gives no alert", WWF.alert);
		assertEquals(2, WWF.phase);
		assertEquals(1, WWF.defeatedOpponents[0]);

		// A win in phase 3 is the final. The player becomes champion 0, the run ends at phase 0,
		// and roundCount reaches 1.
		result(3, 1, false, 100);
		assertEquals("WWE(TM) Champion!", WWF.alert.title);
		assertEquals("the final makes the player champion", 0, WWF.champion);
		assertEquals(0, WWF.phase);
		assertEquals(1, Fighter.roundCount);

		// A main event in phase 4 against champion 1 needs two wins. The first win moves to phase
		// 5 with the champion as the next opponent, and the second win takes the title.
		result(4, 1, false, 100);
		assertNull(WWF.alert);
		assertEquals("the main event's first win over the champion", 5, WWF.phase);
		assertEquals("the rematch is against the champion", 1, WrestleCanvas.rightFighter);
		// showMatchResult is called directly here, because result would set the phase back to 4.
		WWF.state = 0;
		WWF.wrestler1.state = 38;
		WWF.wrestler2.state = 40;
		WWF.midlet.showMatchResult(WWF.wrestler1);
		assertEquals("beating the champion twice takes the title", 0, WWF.champion);
		assertEquals("WWE(TM) Champion!", WWF.alert.title);

		// Beating a challenger (champion 3) in a main event ends the run but leaves champion 3
		// holding the title.
		result(4, 3, false, 100);
		assertNull(WWF.alert);
		assertEquals("a main event against a challenger ends the run", 0, WWF.phase);
		assertEquals(3, WWF.champion);

		result(2, 1, true, 100);
		assertNull(WWF.alert);
		assertEquals("a challenger's loss ends the run", 0, WWF.phase);
		assertEquals(1, WWF.champion);
	}

	@Test
	public void theChampionDefendsAndLosesTheTitle()
	{
		// The player is champion (0) and wins a main event. Defences go from 2 to 3, and the reign
		// goes from 100 to 135: 25 comes from timeBonus and the other 10 is the victory bonus.
		endMatch(4, 0, false, 50);
		WWF.titleReign = 100;
		WWF.wrestler1.titleDefenses = 2;
		WWF.timeBonus = 25;
		WWF.midlet.showMatchResult(WWF.wrestler1);
		String defence = Phone.text(WWF.alert);
		assertTrue(defence, defence.indexOf("Title Defenses: 3") >= 0 && defence.indexOf("Title Reign: 135") >= 0);
		assertEquals(135, WWF.titleReign);
		assertEquals(1, Fighter.roundCount);
		assertEquals(0, WWF.champion);
		assertEquals(0, WWF.phase);

		// The player then loses the next main event. The title goes to superstar 1, and the game
		// ends with the reign, 135, as the score.
		WWF.titleReign = 135;
		WWF.phase = 4;
		WWF.state = 0;
		WWF.wrestler1.state = 40;
		WWF.wrestler2.state = 38;
		WWF.midlet.showMatchResult(WWF.wrestler2);
		assertEquals("Game over.", WWF.alert.title);
		assertTrue(Phone.text(WWF.alert).indexOf("score of:135") >= 0);
		assertEquals(1, WWF.champion);
		assertEquals(135, HighScoreCanvas.currentScore);
	}

	@Test
	public void theClockRunsAndATimeOutLeavesTheTitleWithTheChampion()
	{
		WWF.wrestler1.state = 0;
		WWF.wrestler2.state = 0;
		WWF.countdown = -1;
		WWF.countdownStage = 1;
		// lastTickTime set 1001 ms back counts as a second gone. The countdown stage moves from 1
		// to 2 even with the clock off (-1).
		WWF.lastTickTime = System.currentTimeMillis() - 1001;
		assertFalse(WWF.midlet.tickCountdown());
		assertEquals("with no clock the countdown still goes on", 2, WWF.countdownStage);

		WWF.countdown = 11;
		WWF.countdownStage = 3;
		WWF.blinking = false;
		// Exactly 1000 ms is enough for a tick, so 11 becomes 10, and at 10 the clock starts
		// blinking. A second call straight after finds less than a second gone and leaves 10.
		WWF.lastTickTime = System.currentTimeMillis() - 1000;
		assertFalse(WWF.midlet.tickCountdown());
		assertEquals(10, WWF.countdown);
		assertTrue("the last ten seconds blink", WWF.blinking);
		assertFalse("less than a second later", WWF.midlet.tickCountdown());
		assertEquals(10, WWF.countdown);

		// At 0, tickCountdown returns true and puts the challenger (role 0, facing champion 1)
		// into state 40, leaving the champion as it was. showMatchResult then keeps champion 1 and
		// ends the run.
		WWF.countdown = 0;
		WWF.champion = 1;
		WWF.wrestler1.role = 0;
		WWF.wrestler2.role = 1;
		assertTrue(WWF.midlet.tickCountdown());
		assertEquals("the challenger is out of time", 40, WWF.wrestler1.state);
		assertEquals(0, WWF.wrestler2.state);
		WWF.state = 0;
		WWF.phase = 4;
		WWF.midlet.showMatchResult(WWF.wrestler2);
		assertEquals(1, WWF.champion);
		assertEquals(0, WWF.phase);
	}

	@Test
	public void theProgressRecordKeepsItsLayout()
	{
		WrestleCanvas.leftFighter = 2;
		WrestleCanvas.rightFighter = 1;
		WWF.phase = 2;
		WWF.defeatedOpponents[0] = 1;
		WWF.defeatedOpponents[1] = 3;
		WWF.champion = 0;
		WWF.titleReign = 1234;
		Fighter.roundCount = 5;
		WWF.wrestler1.titleDefenses = 4;
		WrestleCanvas.optionIndex[0] = 1;
		WrestleCanvas.optionIndex[1] = 1;
		// saveGame(false) keeps the run as it is. Every saved field is then cleared, so each
		// assert after loadGame shows a value read back.
		WWF.midlet.saveGame(false);
		WWF.midlet.clearRoundState();
		WWF.champion = -1;
		WWF.wrestler1.titleDefenses = 0;
		WrestleCanvas.optionIndex[0] = 0;
		WrestleCanvas.optionIndex[1] = 0;
		WWF.midlet.loadGame();
		assertEquals(2, WrestleCanvas.leftFighter);
		assertEquals(2, WWF.phase);
		assertEquals(1, WWF.defeatedOpponents[0]);
		assertEquals(3, WWF.defeatedOpponents[1]);
		assertEquals(0, WWF.champion);
		assertEquals(1234, WWF.titleReign);
		assertEquals(5, Fighter.roundCount);
		assertEquals(4, WWF.wrestler1.titleDefenses);
		assertEquals(1, WrestleCanvas.optionIndex[0]);
		assertEquals(1, WrestleCanvas.optionIndex[1]);

		WWF.phase = 4;
		WWF.champion = 3;
		// saveGame(true) writes the run as ended. The phase, defeated opponents, reign and
		// roundCount come back cleared, while the superstar is kept. In phase 4 the champion, 3,
		// is kept too.
		WWF.midlet.saveGame(true);
		WWF.midlet.loadGame();
		assertEquals(0, WWF.phase);
		assertEquals(-1, WWF.defeatedOpponents[0]);
		assertEquals(-1, WWF.defeatedOpponents[1]);
		assertEquals("a main event keeps the champion", 3, WWF.champion);
		assertEquals(0, WWF.titleReign);
		assertEquals(0, Fighter.roundCount);
		assertEquals(2, WrestleCanvas.leftFighter);

		WWF.phase = 1;
		WrestleCanvas.rightFighter = 1;
		// In a run (phase 1), ending the run saves rightFighter, here 1, as the champion.
		WWF.midlet.saveGame(true);
		WWF.midlet.loadGame();
		assertEquals("a run saves its opponent as the champion", 1, WWF.champion);
	}

	@Test
	public void theScoreRecordKeepsItsLayout()
	{
		HighScoreCanvas.names[3] = "Zed";
		HighScoreCanvas.scores[3] = 2777;
		HighScoreCanvas.bestName = "Best";
		HighScoreCanvas.bestScore = 99;
		HighScoreCanvas.playerName = "Me";
		HighScoreCanvas.currentScore = 7;
		WrestleCanvas.optionIndex[2] = 1;
		// Every stored field is changed to an empty or zero value before loadScores, so each
		// assert shows a value read back from the record, sound option included.
		WWF.scoreboard.saveScores();
		HighScoreCanvas.names[3] = HighScoreCanvas.bestName = HighScoreCanvas.playerName = "";
		HighScoreCanvas.scores[3] = HighScoreCanvas.bestScore = HighScoreCanvas.currentScore = 0;
		WrestleCanvas.optionIndex[2] = 0;
		WWF.scoreboard.loadScores();
		assertEquals("Zed", HighScoreCanvas.names[3]);
		assertEquals(2777, HighScoreCanvas.scores[3]);
		assertEquals("Best", HighScoreCanvas.bestName);
		assertEquals(99, HighScoreCanvas.bestScore);
		assertEquals("Me", HighScoreCanvas.playerName);
		assertEquals(7, HighScoreCanvas.currentScore);
		assertEquals(1, WrestleCanvas.optionIndex[2]);
		WrestleCanvas.optionIndex[2] = 0;
	}

	/**
	 * Records a score while the world records are shown in state 20. It returns the text of the
	 * congratulation only if a new MessageCanvas became current; otherwise it returns null. sync
	 * lets any queued screen change happen before the check.
	 */
	static String record(int score)
	{
		Object before = Phone.current();
		WWF.state = 20;
		HighScoreCanvas.currentScore = score;
		WWF.scoreboard.recordScore();
		Phone.sync();
		Object shown = Phone.current();
		return shown != before && shown instanceof MessageCanvas ? Phone.text((MessageCanvas)shown) : null;
	}

	@Test
	public void worldRecordsTakeANewOrBetterScoreInItsPlace()
	{
		// The table falls by 100 from 3000, so slot 4 holds 2600 and slot 5 holds 2500. A score of
		// 2550 therefore goes into slot 5 (#6), 2500 moves to slot 6, and the old slot 19 drops
		// out.
		for(int slot = 0; slot < HighScoreCanvas.maxEntries; slot++)
		{
			HighScoreCanvas.names[slot] = HighScoreCanvas.defaultNames[slot];
			HighScoreCanvas.scores[slot] = 3000 - slot * 100;
		}
		HighScoreCanvas.playerName = "Newbie";
		String congratulation = record(2550);
		assertTrue(congratulation, congratulation.indexOf("#6 WWE(TM) Superstar") >= 0);
		assertEquals(31, WWF.state);
		assertEquals("Newbie", HighScoreCanvas.names[5]);
		assertEquals("Eva", HighScoreCanvas.names[4]);
		assertEquals(2500, HighScoreCanvas.scores[6]);
		assertEquals("the last one drops out", "Denise", HighScoreCanvas.names[19]);

		// The player already holds slot 5, so the better score moves that entry up. Slots 0 to 4
		// shift down into 1 to 5, and slots 6 to 19 stay where they are.
		congratulation = record(5000);
		assertTrue(congratulation, congratulation.indexOf("#1 champion") >= 0);
		assertEquals("Newbie", HighScoreCanvas.names[0]);
		assertEquals(5000, HighScoreCanvas.scores[0]);
		assertEquals("Alice", HighScoreCanvas.names[1]);
		assertEquals("Eva", HighScoreCanvas.names[5]);
		assertEquals("Denise", HighScoreCanvas.names[19]);

		String names[] = (String[])HighScoreCanvas.names.clone();
		// 100 is below the player's 5000, so nothing changes. No screen is shown and the state
		// stays 20.
		assertNull("a lower score changes nothing", record(100));
		assertArrayEquals(names, HighScoreCanvas.names);
		assertEquals(5000, HighScoreCanvas.scores[0]);
		assertEquals(20, WWF.state);
	}

	/**
	 * Builds a CPU fighter for the given round count, phase and difficulty. It checks blockChance
	 * as attackChance*3/4 and aggression as attackChance/2+6; for example, 35 gives 26 and 23.
	 */
	static int skill(int roundCount, int phase, int difficulty)
	{
		Fighter cpu = new Fighter();
		Fighter.roundCount = roundCount;
		WWF.phase = (byte)phase;
		WrestleCanvas.optionIndex[0] = (byte)difficulty;
		cpu.initRound(false, (byte)1);
		assertEquals(cpu.attackChance * 3 / 4, cpu.blockChance);
		assertEquals(cpu.attackChance / 2 + 6, cpu.aggression);
		return cpu.attackChance;
	}

	@Test
	public void theCpusSkillGrowsWithRoundsPhaseAndDifficulty()
	{
		// More rounds raise the chance: 0 rounds give 5, 3 give 35, 7 give 65, 12 give 82 and 30
		// give 99. Phases 1 and 4 take 10 off and phases 3 and 5 add 10. OUTRAGEOUS adds 10 (82 to
		// 92) but still stops at 99.
		assertEquals(35, skill(3, 2, 0));
		assertEquals("phases 1 and 4 are easier", 25, skill(3, 1, 0));
		assertEquals("phases 3 and 5 are harder", 45, skill(3, 5, 0));
		assertEquals(5, skill(0, 4, 0));
		assertEquals(65, skill(7, 0, 0));
		assertEquals(82, skill(12, 0, 0));
		assertEquals(99, skill(30, 0, 0));
		assertEquals("OUTRAGEOUS", 92, skill(12, 0, 1));
		assertEquals(99, skill(30, 0, 1));

		Fighter player = new Fighter();
		// A player's fighter (first argument true) gets no CPU chances and starts at 200 energy.
		player.initRound(true, (byte)0);
		assertEquals(0, player.attackChance + player.blockChance + player.aggression);
		assertEquals(200, player.energy);
		WrestleCanvas.optionIndex[0] = 0;
	}

	@Test
	public void keysMapToActionsAndCommands()
	{
		// Codes 49 to 57 and 48 map to actions 1 to 10. Codes -1 to -4 map to actions 2, 8, 4 and
		// 6, the same actions as codes 50, 56, 52 and 54.
		int codes[] = {49, 50, 51, 52, 53, 54, 55, 56, 57, 48, -1, -2, -3, -4};
		int actions[] = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 2, 8, 4, 6};
		for(int key = 0; key < codes.length; key++)
		{
			WWF.arena.keyPressed(codes[key]);
			assertEquals("key code " + codes[key], actions[key], WrestleCanvas.keyAction);
			assertEquals(actions[key], WWF.pendingKey);
		}
		WWF.pendingKey = -1;
		// A soft key sends the command held in leftSoftKey or rightSoftKey; -1 means that side has
		// none. FIRE sends command 1 and queues no key action.
		WrestleCanvas.leftSoftKey = 3;
		WrestleCanvas.rightSoftKey = -1;
		WWF.arena.keyPressed(Phone.LEFT_SOFT);
		assertEquals(3, WWF.pendingCommand);
		WrestleCanvas.leftSoftKey = -1;
		WrestleCanvas.rightSoftKey = 3;
		WWF.arena.keyPressed(Phone.RIGHT_SOFT);
		assertEquals(3, WWF.pendingCommand);
		WWF.arena.keyPressed(Phone.FIRE);
		assertEquals(1, WWF.pendingCommand);
		assertEquals(-1, WWF.pendingKey);
		WWF.pendingCommand = -1;

		// POUND flips the sound option directly, from 0 to 1 and back.
		WWF.arena.keyPressed(Phone.POUND);
		assertEquals(1, WrestleCanvas.optionIndex[2]);
		WWF.arena.keyPressed(Phone.POUND);
		assertEquals(0, WrestleCanvas.optionIndex[2]);
		WWF.pendingKey = -1;
	}

	@Test
	public void wrapTextBreaksAtStarsNewLinesAndTheWidth()
	{
		// A '*' and a newline both break a line. Long text wraps within 176 pixels of bodyFont,
		// and the lines joined with single spaces give back the text.
		assertArrayEquals(new String[] {"one", "two", "three"}, new MessageCanvas("T", "one*two\nthree", false).lines);
		String words = "";
		for(int word = 0; word < 20; word++)
			words += "wrestling ";
		String lines[] = new MessageCanvas("T", words.trim(), false).lines;
		assertTrue(lines.length > 1);
		String joined = "";
		for(int line = 0; line < lines.length; line++)
		{
			assertTrue(lines[line], MessageCanvas.bodyFont.stringWidth(lines[line]) <= 176);
			joined += (line == 0 ? "" : " ") + lines[line];
		}
		assertEquals(words.trim(), joined);

		// The word after "at" is wider than a line, so it is cut across two or more lines with no
		// characters lost.
		String word = "supercalifragilisticexpialidocious-and-then-some";
		lines = new MessageCanvas("T", "at " + word, false).lines;
		joined = "";
		for(int line = 1; line < lines.length; line++)
			joined += lines[line];
		assertEquals("at", lines[0]);
		assertEquals("a word wider than a line is cut, not lost", word, joined);
		assertTrue(lines.length > 2);
	}

	static void assertBuilt(SpriteLoader loader, Image built[], int count)
	{
		// Each row of frameTable gives the width in column 0 and the height in column 1 of the
		// image built at that index.
		assertEquals(count, loader.frameTable.length);
		for(int image = 0; image < count; image++)
		{
			assertEquals("width of image " + image, loader.frameTable[image][0], built[image].getWidth());
			assertEquals("height of image " + image, loader.frameTable[image][1], built[image].getHeight());
		}
	}

	@Test
	public void spriteLoaderBuildsEveryImageAtItsSize()
	{
		// The canvas builds 13 shared images. Then, for each of the 4 superstars, a fresh loader
		// fills frameCache, and all 70 frames must map through spriteIndex to a built image.
		assertBuilt(WrestleCanvas.images, WrestleCanvas.images.images, 13);
		for(int superstar = 0; superstar < 4; superstar++)
		{
			SpriteLoader loader = new SpriteLoader();
			Fighter fighter = new Fighter();
			loader.loadCached(fighter, superstar);
			assertBuilt(loader, SpriteLoader.frameCache[superstar], loader.frameTable.length);
			for(int frame = 0; frame < 70; frame++)
				assertNotNull(SpriteLoader.frameCache[superstar][fighter.spriteIndex[frame]]);
			assertEquals(8, fighter.thrownFrames[0]);
		}
	}
}
