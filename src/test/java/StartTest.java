/*
 * Runs the first start in a fixed order, set by NAME_ASCENDING and the a_ and b_ prefixes. a_
 * starts the MIDlet on an empty record store, keeps the form open for a blank name and saves a
 * real one. b_ checks that the main menu cursor wraps between items 0 and 4, and that Exit saves
 * the scores before the MIDlet ends.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The first run and the main menu, ending with Exit; the class runs in a JVM of its own. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest
{
	@Test
	public void a_firstRunLoadsThenAsksForANameAndSavesIt()
	{
		Phone.start();
		assertNotNull("the loading stage built the images", WrestleCanvas.images.images);
		Phone.enterName(" \n ");
		assertEquals(30, WWF.state);
		assertNotNull("the form stays open", WWF.nameField);

		Phone.enterName("Hulk");
		Phone.menu();
		HighScoreCanvas.playerName = "nobody";
		WWF.scoreboard.loadScores();
		assertEquals("Hulk", HighScoreCanvas.playerName);
	}

	@Test
	public void b_mainMenuWrapsAndExitSavesTheScoresAndEnds()
	{
		Phone.menu();
		Phone.press(Phone.DOWN);
		assertEquals(1, WWF.cursor);
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		assertEquals(4, WWF.cursor);
		Phone.press(Phone.DOWN);
		assertEquals(0, WWF.cursor);

		HighScoreCanvas.scores[19] = 42;
		Phone.tap(Phone.RIGHT_SOFT);
		Phone.waitFor("the MIDlet to end", new Phone.Condition() { public boolean holds() { return WWF.midlet == null; } });
		HighScoreCanvas.scores[19] = 0;
		WWF.scoreboard.loadScores();
		assertEquals(42, HighScoreCanvas.scores[19]);
	}
}
