/*
 * End-to-end checks of each job of the game, all on the one MIDlet that GameSession starts.
 * Because every test shares that running game, each one first returns to the main menu, either
 * directly or through newGame or playLevel, and then reads the canvas fields to check the result.
 * Cell numbers follow a board six cells wide, so moving up takes six off the cell number, and a
 * sprite moves 27 pixels per cell.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** One test a job of the game (J2 to J14 and J16), on one started MIDlet. */
public class JobsTest {

	private static MazeCanvas game() {
		return Main.game;
	}

	/** A normal run from the main menu: level 1 with its dialogue skipped, or another without. */
	private static void newGame(int level) {
		GameSession.toMainMenu();
		// levelNo is set before choosing New game so that the run starts at that level; only level
		// 1 shows the opening dialogue (state 88), which the right soft key skips.
		game().levelNo = (byte) level;
		GameSession.choose(0);
		if (level == 1) {
			GameSession.waitState(88);
			GameSession.press(GameSession.RIGHT_SOFT);
		}
		GameSession.waitState(3);
	}

	@Test
	public void j02MainMenuMovesTheSelectorAndOpens() {
		GameSession.toMainMenu();
		int top = MazeCanvas.menuIndex;
		GameSession.press(GameSession.DOWN);
		GameSession.press(56);
		// DOWN and 8 each move the selector down once, wrapping over five items: if top is 4, DOWN
		// gives 0 and 8 gives 1, which equals (4 + 2) % 5.
		assertEquals((top + 2) % 5, MazeCanvas.menuIndex);
		GameSession.press(50);
		GameSession.press(GameSession.UP);
		assertEquals(top, MazeCanvas.menuIndex);
		GameSession.choose(3);
		GameSession.waitState(38);
		GameSession.press(GameSession.RIGHT_SOFT);
		GameSession.waitState(36);
		// choose(3) left the selector on help, so SELECT and the left soft key must both open help
		// again (state 38).
		int[] openKeys = { GameSession.SELECT, GameSession.LEFT_SOFT };
		for (int key : openKeys) {
			GameSession.press(key);
			GameSession.waitState(38);
			GameSession.press(GameSession.RIGHT_SOFT);
			GameSession.waitState(36);
		}
	}

	@Test
	public void j03NewGameReadsLevelOneAndItsDialogue() {
		GameSession.toMainMenu();
		GameSession.choose(0);
		GameSession.waitState(42);
		MazeCanvas game = game();
		assertEquals(1, game.levelNo);
		// Level 1 as loaded: hero in cell 30, one monster in cell 2, four walls.
		assertEquals(30, game.heroCell);
		assertEquals(1, game.monsterCount);
		assertEquals(2, game.monsterCells[0]);
		assertEquals(4, game.resources.walls.size());
		GameSession.waitState(88);
		assertEquals(11, game.dialogLines.length);
		GameSession.press(GameSession.KEY5);
		// Key 5 moves on by one dialogue line; the right soft key then skips the remaining lines.
		assertEquals(1, game.dialogIndex);
		GameSession.press(GameSession.RIGHT_SOFT);
		GameSession.waitState(26);
		GameSession.waitMusic();
		GameSession.waitState(3);
		assertEquals(0, game.stepCount);
	}

	@Test
	public void j04HeroMovesOneCellAKey() {
		MazeCanvas game = GameSession.playLevel(1);
		int y = game.heroSprite.y;
		GameSession.play("2");
		// Key 2 moves up one row: 30 − 6 = 24, and the sprite's y drops by 27 pixels.
		assertEquals(24, game.heroCell);
		assertEquals(1, game.stepCount);
		assertEquals(y - 27, game.heroSprite.y);
	}

	@Test
	public void j05MonsterWalksTwoCellsColumnsFirst() {
		GameSession.playLevel(1);
		GameSession.play("2");
		MazeCanvas game = game();
		assertEquals(3, game.state);
		// The monster walks two cells along its row first, from 2 to 0, instead of down its
		// column.
		assertEquals(0, game.monsterCells[0]);
		// Cell 0 is column 0 and row 0, so x = 0·27 + 12 and y = 0·27 + 39.
		assertEquals(0 * 27 + 12, game.monsterSlots[0].x);
		assertEquals(0 * 27 + 39, game.monsterSlots[0].y);
	}

	@Test
	public void j06WinningALevelScoresAndLoadsTheNext() {
		newGame(1);
		MazeCanvas game = game();
		int total = game.totalScore;
		GameSession.play("26262");
		assertEquals(11, game.state);
		GameSession.waitMusic();
		GameSession.waitState(20);
		GameSession.waitState(21);
		GameSession.waitState(13);
		assertEquals(5, game.stepCount);
		// Five steps is within level 1's best band (47 or fewer), giving a bonus of 20.
		assertEquals(20, game.bonusScore);
		// Level 1 par: base 30, 60 steps and 120 seconds, so 30 + (60 − 5)·5 + 20·2 = 345, minus
		// every second past 120.
		assertEquals(30 + 55 * 5 + 20 * 2 - (game.elapsedSec - 120), game.levelScore);
		assertEquals(total + game.levelScore, game.totalScore);
		GameSession.press(GameSession.KEY5);
		GameSession.waitState(26);
		assertEquals(2, game.levelNo);
	}

	@Test
	public void j07CaughtOnLevelOneReturnsToTheMenu() {
		newGame(1);
		// The third key, 8, moves the hero back down, and the monster catches him.
		GameSession.play("228");
		GameSession.waitState(12);
		MazeCanvas game = game();
		GameSession.waitMusic();
		GameSession.waitState(22);
		GameSession.waitState(27);
		GameSession.press(GameSession.KEY5);
		GameSession.waitState(36);
		// A catch in a normal run on level 1 ends the run at the main menu and leaves levelNo at
		// 1.
		assertEquals(1, game.levelNo);
	}

	@Test
	public void j08WinningLevelTwentyFiveEndsTheRun() {
		newGame(25);
		GameSession.play("46688844");
		GameSession.waitState(41);
		MazeCanvas game = game();
		// Winning level 25 shows a six-line closing dialogue; six presses of 5 page through it
		// before the score screen.
		assertEquals(6, game.dialogLines.length);
		for (int i = 0; i < 6; i++) {
			GameSession.press(GameSession.KEY5);
		}
		GameSession.waitState(13);
		GameSession.press(GameSession.KEY5);
		GameSession.waitUntil("the name form", () -> Main.display.getCurrent() == game.nameForm, 5000);
		// The end of the run resets levelNo to 1 while the name form is on screen.
		assertEquals(1, game.levelNo);
	}

	@Test
	public void j09NameEntrySavesTheScoreInTheTopFive() {
		newGame(1);
		GameSession.play("26262");
		GameSession.waitState(13);
		GameSession.press(GameSession.KEY5);
		GameSession.waitState(3);
		// On level 2, pressing 8 at the start gets the hero caught (state 27), which ends the run
		// and leads to the name form.
		GameSession.play("8");
		GameSession.waitState(27);
		MazeCanvas game = game();
		int score = game.totalScore;
		GameSession.press(GameSession.KEY5);
		GameSession.waitUntil("the name form", () -> Main.display.getCurrent() == game.nameForm, 5000);
		// Names are at most three characters long.
		assertEquals(3, game.nameField.getMaxSize());
		game.nameField.setString("R&B");
		game.commandAction(game.okCommand, game.nameForm);
		// Confirming the name opens the rankings (state 40) and resets the run's total to 0.
		assertEquals(40, game.state);
		assertEquals(0, game.totalScore);
		boolean found = false;
		for (int i = 0; i < 5; i++) {
			String[] row = game.resources.readRecord(i + 1);
			// found is set if any of the five stored rows holds this name and score; every row of
			// rankings must also match the store.
			found |= row[0].equals("R&B") && row[1].equals("" + score);
			assertEquals(row[0], game.rankings[i][0]);
		}
		assertTrue(found);
		GameSession.waitUntil("the canvas back", () -> Main.display.getCurrent() == game, 5000);
		GameSession.press(GameSession.LEFT_SOFT);
		GameSession.waitState(36);
	}

	@Test
	public void j11PauseMenuResumesPlayWhereItWas() {
		GameSession.playLevel(1);
		GameSession.play("2");
		GameSession.press(GameSession.LEFT_SOFT);
		GameSession.waitState(55);
		GameSession.waitMusic();
		GameSession.choose(0);
		GameSession.waitState(3);
		MazeCanvas game = game();
		// Resuming from the pause menu stops the pause music, and the hero's cell and step count
		// are as they were before pausing.
		assertNull(game.resources.player);
		assertEquals(24, game.heroCell);
		assertEquals(1, game.stepCount);
	}

	@Test
	public void j12TrainingWinReturnsToLevelSelect() {
		MazeCanvas game = GameSession.playLevel(2);
		// Starting from level select sets trainingMode, which winning the level clears.
		assertTrue(game.trainingMode);
		assertEquals(2, game.levelNo);
		GameSession.play("24");
		GameSession.waitState(37);
		assertFalse(game.trainingMode);
		GameSession.waitMusic();
		GameSession.press(GameSession.RIGHT_SOFT);
		GameSession.waitState(36);
		newGame(1);
		GameSession.play("26262");
		GameSession.waitState(13);
		// The training win is not carried over: the next normal run's total equals its own first
		// level score.
		assertEquals(game.levelScore, game.totalScore);
	}

	@Test
	public void j13SoundSettingsTurnMusicOffAndOn() {
		GameSession.toMainMenu();
		GameSession.choose(2);
		GameSession.waitState(39);
		// In settings, RIGHT selects the second option, which turns sound off when confirmed with
		// SELECT; 4 and the left soft key below select the first option and confirm it.
		GameSession.press(GameSession.RIGHT);
		GameSession.press(GameSession.SELECT);
		GameSession.waitState(36);
		MazeCanvas game = game();
		assertFalse(game.soundEnabled);
		assertNull(game.resources.player);
		GameSession.choose(2);
		GameSession.waitState(39);
		GameSession.press(52);
		GameSession.press(GameSession.LEFT_SOFT);
		GameSession.waitState(36);
		assertTrue(game.soundEnabled);
		GameSession.waitMusic();
	}

	@Test
	public void j14HelpScrollsAndReturns() {
		GameSession.toMainMenu();
		GameSession.choose(3);
		GameSession.waitState(38);
		MazeCanvas game = game();
		assertTrue(game.helpLineCount > 5);
		GameSession.press(GameSession.DOWN);
		// One press of DOWN scrolls the help text by one line, so helpScroll becomes −1.
		assertEquals(-1, game.helpScroll);
		GameSession.press(GameSession.RIGHT_SOFT);
		GameSession.waitState(36);
		// Leaving help frees its lines.
		assertNull(game.helpLines);
	}

	@Test
	public void j16HostHideAndShowRestartMusicAndPauseOpensTheMenu() {
		GameSession.train(1);
		GameSession.waitState(26);
		MazeCanvas game = game();
		// Hiding the canvas stops the music and rendering; showing it again restarts the music,
		// which is musicState 2 while a level is starting (state 26).
		game.hideNotify();
		assertNull(game.resources.player);
		assertFalse(game.renderEnabled);
		game.showNotify();
		GameSession.waitMusic();
		assertEquals(2, MazeCanvas.musicState);
		assertTrue(game.renderEnabled);
		GameSession.waitState(3);
		// pauseApp opens the pause menu at once and stops rendering until showNotify.
		Main.instance.pauseApp();
		assertEquals(55, game.state);
		assertFalse(game.renderEnabled);
		game.showNotify();
		GameSession.choose(0);
		GameSession.waitState(3);
		GameSession.play("228");
		GameSession.waitState(27);
		GameSession.press(GameSession.KEY5);
		GameSession.waitState(37);
		game.hideNotify();
		game.showNotify();
		GameSession.waitMusic();
		// After a training catch, the game returns to level select, where the music is musicState
		// 1.
		assertEquals(1, MazeCanvas.musicState);
	}
}
