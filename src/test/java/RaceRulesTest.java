/*
 * The tests share one race, reached by Play, the single race and the track confirmation, then left
 * in the pause menu by two left softkeys. They call update, accelerate, brake and the lane methods
 * directly on its canvas. Because the canvas is shared and JUnit fixes no order, each test first
 * sets the fields its assertions read.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of the moving parts, on the canvas of a race the game started and that stands in its
 * pause menu, so the game thread leaves it alone.
 */
public class RaceRulesTest
{
	private static Game game;
	private static RaceCanvas race;

	@BeforeClass
	public static void pausedRace() throws Exception
	{
		game = Game.atMenu();
		game.keys(Game.FIRE, Game.FIRE, Game.FIRE, Game.LEFT_SOFT, Game.LEFT_SOFT);
		assertTrue((Boolean) game.get("pauseMenuOpen"));
		race = game.canvas;
	}

	@Test
	public void roadsideSpritesWrapAboveTheScreenToTheirSide()
	{
		race.mickey.speed = 0;
		Enemy right = new Enemy(race);
		// At speed 0, a sprite 40 below the screen moves up to y 0 and out to a fixed offset from
		// an outer lane: 54 right of lane 2 for kind 10 and 39 left of lane 0 for kind 12. It
		// exists again only on the update after the move.
		right.reset(0, race.screenHeight + 40, 30, 30, 10, 0, 0);
		right.update();
		assertEquals(race.screenHeight + 40 - race.screenHeight - 40, right.y);
		assertEquals(race.lanePositions[2] + 54, right.x);
		assertFalse(right.Exist);
		right.update();
		assertTrue("back in view", right.Exist);
		Enemy left = new Enemy(race);
		left.reset(0, race.screenHeight + 31, 30, 30, 12, 0, 0);
		left.update();
		assertEquals(race.lanePositions[0] - 39, left.x);
	}

	@Test
	public void deactivateFreesTheLaneSlotOfItsKind()
	{
		// Kind 24 clears only row 1 of laneState and kind 17 only row 0, setting the slot to -1.
		race.laneState[0][0] = 2;
		race.laneState[1][0] = 1;
		Enemy extra = new Enemy(race);
		extra.reset(0, 0, 10, 10, 24, 0, 0);
		extra.deactivate();
		assertFalse(extra.Exist);
		assertEquals(-1, race.laneState[1][0]);
		assertEquals(2, race.laneState[0][0]);
		Enemy hazard = new Enemy(race);
		hazard.reset(0, 0, 10, 10, 17, 0, 0);
		hazard.deactivate();
		assertEquals(-1, race.laneState[0][0]);
	}

	@Test
	public void racersChooseALaneThatIsNotHeld()
	{
		// A lane held in either row is skipped: with lane 2 held the racer takes 0, and with 0 and
		// 1 held it takes 2.
		race.laneState[0][0] = 2;
		race.laneState[1][0] = -1;
		assertEquals(0, new Enemy(race, 2).chooseLane());
		race.laneState[0][0] = 0;
		race.laneState[1][0] = 1;
		assertEquals(2, new Enemy(race, 1).chooseLane());
	}

	@Test
	public void speedRisesEverySecondAccelerateToFifteenAndBrakesToZero()
	{
		PlayerRunner player = new PlayerRunner(race);
		// Speed rises on every second call and stops at 15. It does not rise while collidedTop is
		// set. Each brake takes 2 off, clamped at 0: 3, 1, 0.
		player.accelerate();
		assertEquals(0, player.speed);
		player.accelerate();
		assertEquals(1, player.speed);
		for (int i = 0; i < 40; i++)
			player.accelerate();
		assertEquals(15, player.speed);
		player.speed = 3;
		player.collidedTop = true;
		player.accelerate();
		player.accelerate();
		assertEquals("blocked at the top", 3, player.speed);
		player.brake();
		assertEquals(1, player.speed);
		player.brake();
		assertEquals(0, player.speed);
	}

	@Test
	public void energyFallsOnlyWhileMovingAndRunningOutLosesTheRound() throws Exception
	{
		// Fifteen updates standing keep energy at 100, and fifteen at speed 5 take 2 off. From 2,
		// the same fifteen reach 0 and end the round as a loss.
		race.raceTime = 100;
		race.energy = 100;
		race.mickey.speed = 0;
		for (int i = 0; i < 15; i++)
			race.mickey.update();
		assertEquals(100, race.energy);
		for (int i = 0; i < 15; i++)
		{
			race.mickey.speed = 5;
			race.mickey.update();
		}
		assertEquals(98, race.energy);
		race.energy = 2;
		for (int i = 0; i < 15; i++)
		{
			race.mickey.speed = 5;
			race.mickey.update();
		}
		assertEquals(0, race.energy);
		assertTrue(race.restartPending && race.roundOver);
		assertEquals(20, race.resultState);
	}

	@Test
	public void finishScoresBonusAndEnergyByAttemptAndOnlyFirstPlaceWins() throws Exception
	{
		// At attempt 2 a win adds the bonus plus 75 per unit of energy: 1000 + 300 + 80 × 75 =
		// 7300. Second place loses and asks for a restart.
		game.set("attempts", 2);
		game.set("score", 1000);
		assertEquals(19, finish(1, 300, 80));
		assertEquals(1000 + 300 + 80 * 75, game.get("score"));
		assertFalse(race.restartPending);
		assertEquals(20, finish(2, 0, 0));
		assertTrue(race.restartPending);
	}

	private static int finish(int place, int bonus, int energy)
	{
		// Sets up one update at the finish: result and restart cleared, raceTime 9900, the flag
		// not yet shown and the overlay 30 below the player. It returns the result that the update
		// chose.
		race.resultState = 0;
		race.restartPending = false;
		race.bonusPoints = bonus;
		race.energy = energy;
		race.mickey.speed = 0;
		race.mickey.rank = (byte) place;
		race.raceTime = 9900;
		race.flagShown = false;
		race.overlayY = race.mickey.posY + 30;
		race.mickey.update();
		return race.resultState;
	}
}
