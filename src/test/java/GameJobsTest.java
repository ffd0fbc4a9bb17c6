/*
 * Each test drives RushMidlet through Game by pressing keys, then reads the canvas's private
 * fields by name, so every assertion sees the state the game reached once the keys settled.
 * Game.start empties the record stores first, so score checks begin from an empty table.
 * Game.atMenu reaches the main menu with sound refused, and the sound tests rely on that when they
 * expect soundOn to turn true. In the menu, the number of DOWN presses before FIRE gives the entry
 * chosen, counted from 0 at the top.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test a job, each through the game as MicroEmulator runs it and a user's keys. */
public class GameJobsTest
{
	private static final int FIRE = Game.FIRE, UP = Game.UP, DOWN = Game.DOWN, LEFT = Game.LEFT, RIGHT = Game.RIGHT,
			LEFT_SOFT = Game.LEFT_SOFT, RIGHT_SOFT = Game.RIGHT_SOFT;

	@Test
	public void startShowsLoadingThenLogoThenIntroText() throws Exception
	{
		Game g = Game.start();
		// Read as soon as start returns, before the logo's state 0 and the intro's state 18 follow
		// in turn.
		assertEquals(13, g.state());
		g.waitFor("logo", () -> g.state() == 0);
		g.waitFor("intro", () -> g.state() == 18);
		assertEquals(g.get("contextText"), g.get("currentText"));
		assertTrue(((Vector) g.get("lineList")).size() > 1);
	}

	@Test
	public void introRightSoftkeyAsksForSound() throws Exception
	{
		Game g = Game.start();
		g.waitFor("intro", () -> g.state() == 18);
		// On the intro, the right softkey leads to state 2, the sound question answered in the
		// next test.
		g.keys(RIGHT_SOFT);
		assertEquals(2, g.state());
	}

	@Test
	public void soundPromptYesPlaysTheMidiNoLeavesSoundOff() throws Exception
	{
		Game g = Game.start();
		g.waitFor("intro", () -> g.state() == 18);
		// Right softkey, then the left softkey for yes; a yes and a no both land in state 1.
		g.keys(RIGHT_SOFT, LEFT_SOFT);
		assertEquals(1, g.state());
		assertTrue(g.canvas.soundOn);
		assertEquals("audio/midi", ((Player) Game.field(g.midlet, "player")).getContentType());

		// A second start destroys the first MIDlet, and answering no leaves no player created.
		Game h = Game.start();
		h.waitFor("intro", () -> h.state() == 18);
		h.keys(RIGHT_SOFT, RIGHT_SOFT);
		assertEquals(1, h.state());
		assertFalse(h.canvas.soundOn);
		assertNull(Game.field(h.midlet, "player"));
	}

	@Test
	public void fiveOnTheSplashOpensTheMainMenu() throws Exception
	{
		Game g = Game.start();
		g.waitFor("intro", () -> g.state() == 18);
		// After sound is refused, the 5 key in state 1 opens page 0 of the main menu with its
		// highlight image loaded.
		g.keys(RIGHT_SOFT, RIGHT_SOFT, '5');
		assertEquals(3, g.state());
		assertEquals(0, ((Number) g.get("menuPage")).intValue());
		assertNotNull(g.get("menuSelectImage"));
	}

	@Test
	public void menuHighlightWrapsBothWays() throws Exception
	{
		Game g = Game.atMenu();
		// UP from entry 0 wraps to 4, so the menu has five entries, 0 to 4, and DOWN from 4 wraps
		// back to 0.
		g.keys(UP);
		assertEquals(4, ((Number) g.get("menuIndex")).intValue());
		g.keys(DOWN);
		assertEquals(0, ((Number) g.get("menuIndex")).intValue());
	}

	@Test
	public void soundEntryTogglesSound() throws Exception
	{
		Game g = Game.atMenu();
		// Entry 2 toggles sound, which atMenu left off, so the first FIRE turns it on and the
		// second turns it off.
		g.keys(DOWN, DOWN, FIRE);
		assertTrue(g.canvas.soundOn);
		g.keys(FIRE);
		assertFalse(g.canvas.soundOn);
	}

	@Test
	public void instructionsAndAboutPageAndGoBack() throws Exception
	{
		Game g = Game.atMenu();
		g.keys(DOWN, FIRE);
		assertEquals(6, g.state());
		assertEquals(g.get("instructionsText"), g.get("currentText"));
		// One DOWN scrolls the instructions to 14, which is also the furthest they go, and UP
		// returns to 0.
		g.keys(DOWN);
		assertEquals(14, g.get("textScrollPos"));
		g.keys(DOWN);
		assertEquals("no page past the last line", 14, g.get("textScrollPos"));
		g.keys(UP);
		assertEquals(0, g.get("textScrollPos"));
		// Two UPs land on entry 4 only if the highlight stayed on entry 1 after going back: 1, 0,
		// then a wrap to 4, which shows the about text in state 5.
		g.keys(RIGHT_SOFT, UP, UP, FIRE);
		assertEquals(5, g.state());
		assertEquals(g.get("aboutText"), g.get("currentText"));
		g.keys(RIGHT_SOFT);
		assertEquals(3, g.state());
	}

	@Test
	public void highScoresShowHighestFirst() throws Exception
	{
		Game g = Game.atMenu();
		g.keys(DOWN, DOWN, DOWN, FIRE);
		assertEquals(8, g.state());
		// Entry 3 opens high scores, and the table starts unmodified because start emptied the
		// stores.
		assertFalse("no scores yet", g.midlet.records.modified);
		g.keys(RIGHT_SOFT);
		g.midlet.records.addRecord("ann", 300);
		g.midlet.records.addRecord("bob", 900);
		g.midlet.records.addRecord("cy", 500);
		// FIRE reopens high scores with the highlight still on entry 3, and the rows come back
		// sorted: 900, 500, 300.
		g.keys(FIRE);
		assertEquals(8, g.state());
		String[][] shown = g.midlet.records.entries;
		assertEquals("bob", shown[0][0]);
		assertEquals("500", shown[1][1]);
		assertEquals("300", shown[2][1]);
	}

	@Test
	public void singleRaceRunsOnTheChosenTrack() throws Exception
	{
		Game g = Game.atMenu();
		// Play, then entry 0, the single race, opens track selection in state 17 on track 0.
		g.keys(FIRE, FIRE);
		assertEquals(17, g.state());
		// LEFT from track 0 wraps to 2, and RIGHT twice goes 2, 0, 1, so there are three tracks.
		g.keys(LEFT);
		assertEquals(2, g.canvas.trackIndex);
		g.keys(RIGHT, RIGHT);
		assertEquals(1, g.canvas.trackIndex);
		g.keys(FIRE);
		assertEquals(12, g.state());
		assertEquals(3, g.canvas.mode);
		assertEquals(1, g.canvas.trackIndex);
		assertTrue((Boolean) g.get("announcing"));
	}

	@Test
	public void fullRaceMovesToTheNextTrackAfterAWin() throws Exception
	{
		Game g = Game.atMenu();
		// A full race starts in mode 4 on track 0. finish(true) puts every racer behind, so the
		// player wins with result 19, and two FIREs move on to track 1.
		g.race(1);
		assertEquals(4, g.canvas.mode);
		assertEquals(0, g.canvas.trackIndex);
		g.finish(true);
		assertEquals(19, g.canvas.resultState);
		g.keys(FIRE, FIRE);
		assertEquals(12, g.state());
		assertEquals(1, g.canvas.trackIndex);
		assertTrue((Boolean) g.get("announcing"));
	}

	@Test
	public void raceAcceleratesPicksUpWheelsAndEndsInALossWithRetries() throws Exception
	{
		Game g = Game.atMenu();
		g.race(0);
		Thread.sleep(500);
		assertEquals("no bonus for standing at the start", 0, g.canvas.bonusPoints);
		g.hold(UP);
		g.waitFor("top speed", () -> g.canvas.mickey.speed == 15);
		g.release(UP);
		g.waitFor("energy falls", () -> g.canvas.energy < 100);

		g.canvas.energy = 50;
		g.canvas.bonusPoints = 0;
		// Placing the bonus sprite on the player lets the next updates pick it up.
		g.canvas.bonusSprite.reset(g.canvas.mickey.x, g.canvas.mickey.y, 20, 20, 1, 86, 20);
		g.waitFor("wheel taken", () -> g.canvas.bonusPoints % 100 == 50);
		// 60 is the 50 set above plus 10 from the wheel; 58 allows for one fall of 2 while the
		// player moves.
		assertTrue(g.canvas.energy == 60 || g.canvas.energy == 58);

		// finish(false) puts every racer far ahead, so the race is lost with result 20 and the
		// left softkey offers a retry. Taking it counts attempt 2 and goes back to state 12.
		g.finish(false);
		g.waitFor("retry prompt", () -> (Boolean) g.get("raceEnded"));
		assertEquals(20, g.canvas.resultState);
		assertEquals("Yes", g.get("leftSoftkey"));
		g.keys(LEFT_SOFT);
		assertEquals(2, g.get("attempts"));
		assertEquals(12, g.state());

		g.keys(FIRE);
		g.waitFor("race running", () -> (Boolean) g.get("raceRunning"));
		g.hold(UP);
		// Energy of 2 while UP is held runs out and ends the round as a loss. The right softkey
		// then turns down the retry and returns to the menu.
		g.canvas.energy = 2;
		g.waitFor("out of energy", () -> (Boolean) g.get("raceEnded"));
		g.release(UP);
		assertEquals(0, g.canvas.energy);
		assertEquals(20, g.canvas.resultState);
		g.keys(RIGHT_SOFT);
		assertEquals(3, g.state());
	}

	@Test
	public void pauseMenuResumesTogglesSoundAndQuits() throws Exception
	{
		Game g = Game.atMenu();
		g.race(0);
		// The left softkey opens the pause menu and hides the race; pause entry 1 toggles sound
		// and entry 0 resumes.
		g.keys(LEFT_SOFT);
		assertTrue((Boolean) g.get("pauseMenuOpen"));
		assertFalse(g.canvas.visible);
		g.keys(DOWN, FIRE);
		assertTrue(g.canvas.soundOn);
		g.keys(UP, FIRE);
		assertFalse((Boolean) g.get("pauseMenuOpen"));
		assertTrue(g.canvas.visible);

		// Making another screen current pauses the race without a key, and showing the canvas
		// again leaves it paused and hidden.
		Display.getDisplay(g.midlet).setCurrent(new Form("hidden"));
		g.waitFor("paused on hide", () -> (Boolean) g.get("pauseMenuOpen"));
		Display.getDisplay(g.midlet).setCurrent(g.canvas);
		g.waitFor("shown", () -> Display.getDisplay(g.midlet).getCurrent() == g.canvas);
		assertFalse(g.canvas.visible);

		// Pause entry 2 asks to quit. The right softkey cancels; FIRE on the same entry and then
		// the left softkey confirm, returning to the menu.
		g.keys(DOWN, DOWN, FIRE);
		assertTrue((Boolean) g.get("quitConfirm"));
		g.keys(RIGHT_SOFT);
		assertFalse((Boolean) g.get("quitConfirm"));
		g.keys(FIRE, LEFT_SOFT);
		assertEquals(3, g.state());
	}

	@Test
	public void nameEntryTypesDeletesAndSubmitsTheScore() throws Exception
	{
		Game g = Game.atMenu();
		g.race(1);
		// Track 2 is the last of the three, so winning it ends the full race, and two FIREs lead
		// to name entry in state 16.
		g.canvas.trackIndex = 2;
		g.finish(true);
		g.keys(FIRE, FIRE);
		assertEquals(16, g.state());
		// After a, b and the full stop, the name trims to A. The left softkey submits and shows
		// high scores, with the game's score as text.
		g.keys('a', 'b', '.');
		g.keys(LEFT_SOFT);
		assertEquals(8, g.state());
		assertEquals("A", g.midlet.records.entries[0][0].trim());
		assertEquals(String.valueOf(g.get("score")), g.midlet.records.entries[0][1]);
	}

	@Test
	public void highScoresSurviveADestroyAndANewStart() throws Exception
	{
		Game g = Game.atMenu();
		// No save is called here; the row is expected to reach the store across the destroy that
		// restart performs, so the new MIDlet reads it back.
		g.midlet.records.addRecord("kim", 4200);
		Game next = Game.restart();
		assertNotSame(g.midlet, next.midlet);
		assertEquals("kim", next.midlet.records.entries[0][0]);
		assertEquals("4200", next.midlet.records.entries[0][1]);
	}

	@Test
	public void exitPromptYesSavesAndEndsTheMidlet() throws Exception
	{
		Game g = Game.atMenu();
		g.midlet.records.addRecord("lee", 700);
		// The right softkey on the main menu asks to exit and the left softkey confirms; a new
		// manager on the same store then reads the saved name.
		g.keys(RIGHT_SOFT);
		assertTrue((Boolean) g.get("exitConfirm"));
		g.keys(LEFT_SOFT);
		g.waitFor("MIDlet ended", () -> MIDletBridge.getCurrentMIDlet() != g.midlet);
		assertEquals("lee", new RecordManager("survivalModeRecords").entries[0][0]);
	}

	@Test
	public void rightSoftkeyGoesBackOnEachScreen() throws Exception
	{
		Game g = Game.atMenu();
		g.keys(FIRE);
		assertEquals(1, ((Number) g.get("menuPage")).intValue());
		// Each right softkey steps back one screen: from the Play page to page 0, from track
		// selection and from high scores to state 3, and from the exit question back to the menu.
		g.keys(RIGHT_SOFT);
		assertEquals(0, ((Number) g.get("menuPage")).intValue());
		g.keys(FIRE, FIRE, RIGHT_SOFT);
		assertEquals("track selection", 3, g.state());
		g.keys(RIGHT_SOFT, DOWN, DOWN, DOWN, FIRE, RIGHT_SOFT);
		assertEquals("high scores", 3, g.state());
		g.keys(RIGHT_SOFT);
		assertTrue((Boolean) g.get("exitConfirm"));
		g.keys(RIGHT_SOFT);
		assertFalse((Boolean) g.get("exitConfirm"));
	}
}
