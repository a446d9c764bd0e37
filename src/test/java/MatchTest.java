/*
 * Drives whole matches through the running game with key presses and checks the WWF, WrestleCanvas
 * and SpriteLoader fields that the game's own thread sets. Each test starts from the main menu
 * with no leftover round state and no champion. startMainEvent and leaveMatch go into state 12 and
 * back out of it through the menus. winMatch forces the player's fighter to finish the current
 * phase, and tapUntil repeats a key while it polls a condition. Phone.press waits until the game
 * has taken each key, so the assertions after it read settled state.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The match jobs, each from the main menu with no run in progress. */
public class MatchTest
{
	/**
	 * The tournament and main-event tests set WWF.champion themselves, and match results change
	 * it. Resetting it to -1 here keeps one test's champion out of the next test.
	 */
	@Before
	public void atTheMainMenu()
	{
		Phone.menu();
		WWF.midlet.clearRoundState();
		WWF.champion = -1;
	}

	/**
	 * Polls every 10 ms through Phone.waitFor and fails after 30 seconds. The parameter is final
	 * so that the anonymous Condition can read it.
	 */
	static void waitForState(String what, final int state)
	{
		Phone.waitFor(what, new Phone.Condition() { public boolean holds() { return WWF.state == state; } });
	}

	/** NEW MATCH, MAIN EVENT, superstar 0 against superstar 1. */
	static void startMainEvent()
	{
		// These are the same presses that
		// mainEventRefusesThePlayersOwnSuperstarAndLoadsBothWrestlers checks one by one. The third
		// press reaches state 9 in phase 4, the fourth reaches the grid in state 10 with cursor 1,
		// and the fifth takes superstar 1.
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.UP);
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.LEFT_SOFT);
		// The match begins only once loading has moved the game on to state 12, so the state is
		// polled rather than assumed.
		waitForState("the match", 12);
	}

	/** Pause, then EXIT. */
	static void leaveMatch()
	{
		// Left soft during play opens the pause menu, state 4. Item 3 of that menu is EXIT, as
		// pauseContinuesOrExitsTheMatch shows.
		Phone.press(Phone.LEFT_SOFT);
		Phone.select(3);
		waitForState("the main menu", 1);
	}

	/** Lets the player's finishing move run, as after a climb over the cage. */
	static void winMatch()
	{
		// The wait ends when the state leaves 12 or the phase changes, whichever comes first. A
		// tournament win can lead straight into the next match in state 12, and only the phase
		// change shows that.
		final int phase = WWF.phase;
		Phone.waitFor("the result", new Phone.Condition()
		{
			public boolean holds()
			{
				// On each poll the player's fighter is put into state 38, the state the real climb
				// lands in, until it is there. The phase guard keeps the next match's fighter
				// untouched.
				if(WWF.state == 12 && WWF.phase == phase && WWF.wrestler1.state != 38)
				{
					WWF.wrestler1.frameIndex = 1;
					WWF.wrestler1.state = 38;
				}
				return WWF.state != 12 || WWF.phase != phase;
			}
		});
	}

	/** Taps a key until a condition holds. */
	static void tapUntil(String what, int keyCode, Phone.Condition condition)
	{
		// Phone.waitFor only sleeps, whereas this taps the key every 60 ms until the condition
		// holds. The deadline is 30 seconds.
		for(long end = System.currentTimeMillis() + 30000; !condition.holds(); )
		{
			if(System.currentTimeMillis() > end)
				fail("timed out waiting for " + what + Phone.where());
			Phone.tap(keyCode);
			Phone.sleep(60);
		}
	}

	/**
	 * Pressing LEFT from cursor 1 would land on 0, the player's own superstar (leftFighter 0). The
	 * cursor staying at 1 is therefore the refusal.
	 */
	@Test
	public void mainEventRefusesThePlayersOwnSuperstarAndLoadsBothWrestlers()
	{
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.UP);
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(9, WWF.state);
		assertEquals(4, WWF.phase);
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(10, WWF.state);
		assertEquals(0, WrestleCanvas.leftFighter);
		assertEquals(1, WWF.cursor);
		Phone.press(Phone.LEFT);
		assertEquals("the player's own superstar is refused", 1, WWF.cursor);
		Phone.press(Phone.LEFT_SOFT);
		waitForState("the match", 12);
		assertEquals(0, WWF.wrestler1.role);
		assertEquals(1, WWF.wrestler2.role);
		// frameCache is indexed by superstar first, so rows 0 and 1 are the two fighters of this
		// match.
		assertNotNull(SpriteLoader.frameCache[0][1]);
		assertNotNull(SpriteLoader.frameCache[1][1]);
		assertEquals("the dive's table", 3, WWF.wrestler1.diveFrames[0]);
		assertEquals("the leap's table", 4, WWF.wrestler2.leapFrames[0]);
		assertEquals(12, WWF.wrestler2.finishFrames[0]);
		leaveMatch();
	}

	/**
	 * With superstar 1 as champion, the run must bring three different opponents. None of them may
	 * be the player's 0, and 1 must come only in the third match.
	 */
	@Test
	public void tournamentBringsEachOpponentOnceAndTheChampionLast()
	{
		WWF.champion = 1;
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(1, WWF.phase);
		Phone.press(Phone.RIGHT);
		assertEquals("the champion is refused", 0, WWF.cursor);
		Phone.press(Phone.LEFT_SOFT);
		boolean seen[] = new boolean[4];
		for(int match = 1; match <= 3; match++)
		{
			waitForState("match " + match, 12);
			int opponent = WrestleCanvas.rightFighter;
			assertFalse("opponent " + opponent + " came twice", seen[opponent]);
			seen[opponent] = true;
			// For matches 1 and 2, match < 3 is true, so the opponent must not be 1. For match 3
			// the opponent must be 1. For example, opponents 2, 3, 1 pass and opponents 1, 2, 3
			// fail.
			assertTrue(opponent != 0 && (match < 3) == (opponent != 1));
			winMatch();
		}
		Phone.waitFor("the champion's alert", new Phone.Condition() { public boolean holds() { return Phone.current() == WWF.alert; } });
		assertEquals("WWE(TM) Champion!", WWF.alert.title);
		assertTrue(Phone.text(WWF.alert).indexOf("Victory Bonus: 10") >= 0);
		// Winning the final hands the title to the player's superstar 0 and ends the run at phase
		// 0.
		assertEquals(0, WWF.champion);
		assertEquals(0, WWF.phase);
		Phone.press(Phone.LEFT_SOFT);
		waitForState("the main menu", 1);
	}

	@Test
	public void fightCountsDownThenMovesAttacksAndEndsWithAClimb()
	{
		startMainEvent();
		final Fighter player = WWF.wrestler1, cpu = WWF.wrestler2;
		assertEquals(0, WWF.countdownStage);
		// A DOWN tap moves stage 0 to READY at once. Stages 2 and 3 come on their own.
		Phone.tap(Phone.DOWN);
		assertEquals("READY", 1, WWF.countdownStage);
		Phone.waitFor("WRESTLE", new Phone.Condition() { public boolean holds() { return WWF.countdownStage == 2; } });
		// In stage 3 the clock runs down from 180, so it falls below 180 after its first tick.
		Phone.waitFor("the clock", new Phone.Condition() { public boolean holds() { return WWF.countdownStage == 3 && WWF.countdown < 180; } });
		Phone.waitFor("the CPU to act", new Phone.Condition() { public boolean holds() { return cpu.state >= 1 && cpu.state <= 12; } });

		final int startX = player.posX;
		tapUntil("the player to walk left", Phone.LEFT, new Phone.Condition() { public boolean holds() { return player.posX < startX; } });
		// Walks to the CPU's line and punches until a hit lands, then until it is finished.
		Phone.Condition finished = new Phone.Condition()
		{
			public boolean holds()
			{
				// Once a hit takes the CPU below 200 energy, the energy is cut to 30 so that a few
				// more hits finish it. Energy of 30 or less is left as it is.
				if(cpu.energy < 200 && cpu.energy > 30)
					cpu.energy = 30;
				return cpu.state == 40;
			}
		};
		for(long end = System.currentTimeMillis() + 60000; !finished.holds(); )
		{
			assertTrue("the opponent is not finished" + Phone.where(), System.currentTimeMillis() < end);
			// Height is closed first, until dy is within 5 either way. Width is closed next, until
			// dx is within 18. Only then is code 57 tapped, which is action 9. For example, dx 30
			// with dy 2 taps RIGHT.
			int dx = cpu.posX - player.posX, dy = cpu.posY - player.posY;
			Phone.tap(dy <= -5 ? Phone.UP : dy >= 5 ? Phone.DOWN : dx > 18 ? Phone.RIGHT : dx < -18 ? Phone.LEFT : 57);
			Phone.sleep(60);
		}
		assertEquals(0, cpu.energy);

		// The player climbs on the nearer side. From x below 110 it walks left until under 47;
		// otherwise it walks right until past 170.
		final boolean left = player.posX < 110;
		tapUntil("the cage's side", left ? Phone.LEFT : Phone.RIGHT, new Phone.Condition() { public boolean holds() { return left ? player.posX < 47 : player.posX > 170; } });
		// Code 53 is action 5. It is tapped until the player's state is 34 or higher.
		tapUntil("the climb", 53, new Phone.Condition() { public boolean holds() { return player.state >= 34; } });
		Phone.waitFor("the landing outside", new Phone.Condition() { public boolean holds() { return player.state == 38; } });
		waitForState("the result", 1);
		assertEquals(0, WWF.phase);
	}

	@Test
	public void pauseContinuesOrExitsTheMatch()
	{
		startMainEvent();
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(4, WWF.state);
		// menuItems is indexed by state minus 1, so state 4 reads row 3.
		assertArrayEquals(new String[] {"CONTINUE", "TITLE HOLDERS", "HELP", "EXIT"}, WrestleCanvas.menuItems[WWF.state - 1]);
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(12, WWF.state);
		leaveMatch();
		assertEquals(0, WWF.phase);
	}

	/**
	 * The player wins as champion, since superstar 0 is the player's own. The progress saved after
	 * that win must come back after a restart.
	 */
	@Test
	public void progressIsSavedAndAnInterruptedTournamentResumes()
	{
		WWF.champion = 0;
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.LEFT_SOFT);
		waitForState("the first match", 12);
		int beaten = WrestleCanvas.rightFighter;
		winMatch();
		Phone.waitFor("the defence's alert", new Phone.Condition() { public boolean holds() { return Phone.current() == WWF.alert; } });
		int reign = WWF.titleReign;
		// The win adds at least 10 to the reign. The reign is kept to compare with the value read
		// back later.
		assertTrue(reign >= 10);

		// The phone is switched off here; the next start reads the progress record back.
		WWF.phase = 0;
		WWF.titleReign = 0;
		WWF.defeatedOpponents[0] = -1;
		WrestleCanvas.leftFighter = -1;
		WWF.introTicks = 3;
		// State 34, with introTicks 3 and the arena shown, sends the game on toward the next
		// match. The cleared fields must then come back from the record: phase 2, the beaten
		// opponent, the reign and superstar 0.
		WWF.state = 34;
		WWF.display.setCurrent(WWF.arena);
		waitForState("the next match", 12);
		assertEquals(2, WWF.phase);
		assertEquals(beaten, WWF.defeatedOpponents[0]);
		assertEquals(reign, WWF.titleReign);
		assertEquals(0, WrestleCanvas.leftFighter);
		assertTrue(WrestleCanvas.rightFighter != beaten && WrestleCanvas.rightFighter != 0);
		leaveMatch();
	}

	/**
	 * Key 53 is tapped first. Each POUND then flips the sound option, optionIndex[2], between 1
	 * and 0 while the match goes on.
	 */
	@Test
	public void poundTogglesTheSoundDuringPlay()
	{
		startMainEvent();
		Phone.tap(53);
		Phone.tap(Phone.POUND);
		assertEquals(1, WrestleCanvas.optionIndex[2]);
		Phone.tap(Phone.POUND);
		assertEquals(0, WrestleCanvas.optionIndex[2]);
		leaveMatch();
	}
}
