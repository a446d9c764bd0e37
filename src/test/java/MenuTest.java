/*
 * Walks each menu from the main menu using Phone.press and Phone.select. At each step it checks
 * both the screen shown and WWF.state through shows, and it ends back on state 1 with the arena
 * current. Where a setting or record matters, the test calls the game's own save, load or reset
 * method directly and checks the field that comes back. All tests share the static state of one
 * running MIDlet, so each one returns to the main menu for the next.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The menu jobs, each from the main menu and back to it by the game's own keys. */
public class MenuTest
{
	/**
	 * The screen and the state must match together, because the arena canvas alone serves states
	 * 1, 2, 6, 7 and 26.
	 */
	static Phone.Condition shows(final Object screen, final int state)
	{
		return new Phone.Condition() { public boolean holds() { return Phone.current() == screen && WWF.state == state; } };
	}

	@Before
	public void atTheMainMenu()
	{
		Phone.menu();
	}

	@Test
	public void helpOpensTheHelpTextAndOkReturns()
	{
		// UP wraps the cursor from item 0 to item 4, and FIRE opens that item as the help text in
		// state 13.
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		Phone.waitFor("the help text", shows(WWF.helpScreen, 13));
		assertTrue(Phone.text(WWF.helpScreen).indexOf("<7> = kick.") >= 0);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor("the main menu", shows(WWF.arena, 1));
	}

	@Test
	public void settingsCycleDifficultyTimeAndSound()
	{
		// Item 3 and then item 0 open the settings in state 5. Their rows are difficulty, time and
		// sound, held in optionIndex[0] to optionIndex[2].
		Phone.select(3);
		Phone.select(0);
		assertEquals(5, WWF.state);
		Fighter cpu = new Fighter();
		// With roundCount and phase both at 0, attackChance is 5, so only the difficulty changes
		// it.
		Fighter.roundCount = 0;
		WWF.phase = 0;

		Phone.press(Phone.RIGHT);
		assertEquals(1, WrestleCanvas.optionIndex[0]);
		cpu.initRound(false, (byte)1);
		assertEquals("OUTRAGEOUS adds 10", 15, cpu.attackChance);
		// The difficulty row has two values, so RIGHT from 1 wraps to 0 and LEFT from 0 wraps back
		// to 1.
		Phone.press(Phone.RIGHT);
		assertEquals(0, WrestleCanvas.optionIndex[0]);
		Phone.press(Phone.LEFT);
		assertEquals(1, WrestleCanvas.optionIndex[0]);
		Phone.press(Phone.LEFT);
		cpu.initRound(false, (byte)1);
		assertEquals(5, cpu.attackChance);

		Phone.press(Phone.DOWN);
		Phone.press(Phone.RIGHT);
		assertEquals(1, WrestleCanvas.optionIndex[1]);
		// resetMatch reads the time option. A value of 1 turns the clock off (-1), and 0 sets it
		// to 180 seconds.
		WWF.midlet.resetMatch();
		assertEquals("no clock", -1, WWF.countdown);
		Phone.press(Phone.LEFT);
		WWF.midlet.resetMatch();
		assertEquals("3:00", 180, WWF.countdown);

		Phone.press(Phone.DOWN);
		Phone.press(Phone.RIGHT);
		assertEquals(1, WrestleCanvas.optionIndex[2]);
		WWF.scoreboard.saveScores();
		// The option is cleared in memory before loadScores so that the 1 asserted next must come
		// from the record.
		WrestleCanvas.optionIndex[2] = 0;
		WWF.scoreboard.loadScores();
		assertEquals("the sound is stored with the scores", 1, WrestleCanvas.optionIndex[2]);
		// A second RIGHT sets the sound back to 0 before the test leaves.
		Phone.press(Phone.RIGHT);

		// Right soft goes back one level at a time: from the settings to the options in state 2,
		// then to the main menu.
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(2, WWF.state);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("the main menu", shows(WWF.arena, 1));
	}

	@Test
	public void creditsAndAboutOpenTheirTexts()
	{
		// Options item 1 opens the credits in state 18 and item 2 opens the about text in state
		// 19. Left soft returns from either to the options.
		Phone.select(3);
		Phone.select(1);
		Phone.waitFor("the credits", shows(WWF.creditsScreen, 18));
		assertEquals("CREDITS", WWF.creditsScreen.title);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor("the options", shows(WWF.arena, 2));

		Phone.select(2);
		Phone.waitFor("the about text", shows(WWF.aboutScreen, 19));
		assertEquals("ABOUT", WWF.aboutScreen.title);
		assertTrue(Phone.text(WWF.aboutScreen).indexOf("Version 1.0.0") >= 0);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor("the options", shows(WWF.arena, 2));
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("the main menu", shows(WWF.arena, 1));
	}

	@Test
	public void changeProfileAsksThenChangesTheNameAndTheSuperstar()
	{
		// Each profile change asks first. Right soft at the question goes back to the profile menu
		// in state 6, and left soft goes on. The name question is state 24 and the superstar
		// question is state 25.
		Phone.select(1);
		Phone.select(0);
		Phone.waitFor("the question", shows(WWF.alert, 24));
		assertEquals("CHANGE NAME", WWF.alert.title);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("the profile menu", shows(WWF.arena, 6));
		Phone.select(0);
		Phone.waitFor("the question", shows(WWF.alert, 24));
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor("the name form", new Phone.Condition() { public boolean holds() { return WWF.state == 30 && WWF.nameField != null; } });
		Phone.enterName("Andre");
		Phone.waitFor("the profile menu", shows(WWF.arena, 6));
		assertEquals("Andre", HighScoreCanvas.playerName);

		Phone.select(1);
		Phone.waitFor("the question", shows(WWF.alert, 25));
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor("the superstar grid", shows(WWF.arena, 26));
		Phone.press(Phone.RIGHT);
		// A run in progress is set just before the superstar is confirmed, so the asserts show
		// that the change clears it.
		WWF.titleReign = 77;
		WWF.phase = 2;
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(6, WWF.state);
		assertEquals(1, WrestleCanvas.leftFighter);
		assertEquals("the run is cleared", 0, WWF.titleReign);
		assertEquals(0, WWF.phase);
		// leftFighter is blanked before loadGame so that the 1 must come from the saved record.
		WrestleCanvas.leftFighter = -1;
		WWF.midlet.loadGame();
		assertEquals("the superstar is saved", 1, WrestleCanvas.leftFighter);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("the main menu", shows(WWF.arena, 1));
	}

	@Test
	public void titleHoldersShowTheBestAndAddToTheWorldRecords()
	{
		// Setting the best score and name directly gives the personal best alert known text to
		// find.
		HighScoreCanvas.bestScore = 1234;
		HighScoreCanvas.bestName = "Champ";
		Phone.select(2);
		Phone.select(0);
		Phone.waitFor("the personal best", shows(WWF.alert, 28));
		assertEquals("PERSONAL BEST", WWF.alert.title);
		String best = Phone.text(WWF.alert);
		assertTrue(best, best.indexOf("1234") >= 0 && best.indexOf("Champ") >= 0);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("the title holders", shows(WWF.arena, 7));

		// Opening the world records takes the reign, 2550, as the current score, and left soft
		// records it. The asserts expect it at index 5 (#6), with 2500 moved down to index 6.
		WrestleCanvas.leftFighter = 0;
		WWF.titleReign = 2550;
		Phone.select(1);
		Phone.waitFor("the world records", shows(WWF.scoreboard, 21));
		assertEquals(2550, HighScoreCanvas.currentScore);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor("the congratulation", new Phone.Condition() { public boolean holds() { return WWF.state == 32 && Phone.current() instanceof MessageCanvas; } });
		MessageCanvas congratulation = (MessageCanvas)Phone.current();
		assertEquals("CONGRATULATIONS", congratulation.title);
		assertTrue(Phone.text(congratulation).indexOf("#6 ") >= 0);
		assertEquals(HighScoreCanvas.playerName, HighScoreCanvas.names[5]);
		assertEquals(2550, HighScoreCanvas.scores[5]);
		assertEquals(2500, HighScoreCanvas.scores[6]);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor("the world records", shows(WWF.scoreboard, 21));
		// Right soft leaves the records for the title holders in state 7, then goes on to the main
		// menu.
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("the title holders", shows(WWF.arena, 7));
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("the main menu", shows(WWF.arena, 1));
	}
}
