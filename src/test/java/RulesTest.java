/*
 * Checks of the single rules behind the jobs: movement blocking, how monsters plan and merge,
 * catches and traps, score bands, the high-score table, the resource index, text wrapping and the
 * bounds of each menu. Most tests drive a level through GameSession; the scoring and store tests
 * call the game's methods directly. Cells run six to a row.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The rules that the jobs rest on, on one started MIDlet. */
public class RulesTest {

	@Test
	public void wallsAndBoardEdgesBlockTheHeroAndCountNoStep() {
		MazeCanvas game = GameSession.playLevel(1);
		// Level 1 starts in the bottom-left cell with a wall on its right.
		GameSession.play("846");
		assertEquals(30, game.heroCell);
		assertEquals(0, game.stepCount);
		assertEquals(3, game.state);
	}

	@Test
	public void monstersPlanRowsFirstInModeOne() {
		MazeCanvas game = GameSession.playLevel(10);
		// The monster at 21 is below and left of the hero's new cell 11: up twice, not right.
		GameSession.play("6");
		// Two rows up from 21 gives 21 − 12 = 9.
		assertEquals(9, game.monsterCells[0]);
	}

	@Test
	public void aMonsterWalledInOnBothAxesStaysPut() {
		MazeCanvas game = GameSession.playLevel(14);
		// Walls 17-23 above and 22-23 left keep monster 0 at 23 from the hero at 4.
		GameSession.play("2");
		assertEquals(4, game.heroCell);
		assertEquals(23, game.monsterCells[0]);
	}

	@Test
	public void twoMonstersMeetingMergeIntoOne() {
		MazeCanvas game = GameSession.playLevel(6);
		GameSession.play("8");
		assertEquals(2, game.monsterCount);
		GameSession.play("2");
		// The two monsters that meet on cell 13 become a single monster in slot 0.
		assertEquals(1, game.monsterCount);
		assertEquals(13, game.monsterCells[0]);
	}

	@Test
	public void aCatchAndTheTrapEndTheLevel() {
		MazeCanvas game = GameSession.playLevel(2);
		// The monster reaches the hero's cell 16; a key pressed as its turn ends does not save him.
		GameSession.press(56);
		GameSession.waitState(10);
		while (game.state != 3) {
			Thread.onSpinWait();
		}
		// The key is sent at once, without press, so it arrives the moment the turn ends; the
		// catch (state 12) still wins and the hero stays at 16.
		game.keyPressed(52);
		GameSession.waitState(12);
		assertEquals(16, game.heroCell);
		GameSession.waitState(27);
		GameSession.press(GameSession.KEY5);
		GameSession.waitState(37);

		game = GameSession.playLevel(4);
		GameSession.play("8");
		// On level 4 the hero steps into the trap (state 73); once the level is over (state 27),
		// the trap's scene is no longer active.
		assertEquals(73, game.state);
		GameSession.waitState(27);
		assertFalse(game.sceneActive);
		GameSession.press(GameSession.KEY5);
		GameSession.waitState(37);
	}

	@Test
	public void levelScoreBandsFollowLevelAndSteps() {
		GameSession.toMainMenu();
		MazeCanvas game = Main.game;
		game.totalScore = 0;
		game.elapsedSec = 100;
		int[][] cases = { // level, steps, bonus
				{ 3, 59, 5 }, { 3, 54, 10 }, { 3, 50, 15 }, { 3, 47, 20 },
				{ 8, 50, 10 }, { 13, 42, 20 }, { 18, 34, 30 }, { 25, 20, 40 }, { 6, 57, 0 } };
		// Par rows {steps, seconds, base} cover five levels each, chosen by (level − 1) / 5, so
		// levels 1 to 5 use the first row and 21 to 25 the last.
		int[][] par = { { 60, 120, 30 }, { 55, 100, 40 }, { 50, 80, 50 }, { 45, 60, 60 }, { 40, 40, 70 } };
		int total = 0;
		for (int[] c : cases) {
			game.stepCount = c[1];
			game.computeLevelScore(c[0]);
			int[] p = par[(c[0] - 1) / 5];
			assertEquals("bonus, level " + c[0] + ", " + c[1] + " steps", c[2], game.bonusScore);
			// Score = base + steps under par × 5 + bonus × 2 − seconds over par time; 100 seconds
			// is under every row's time, so the last term adds time back for the first four rows.
			assertEquals(p[2] + (p[0] - c[1]) * 5 + c[2] * 2 - (100 - p[1]), game.levelScore);
			total += game.levelScore;
			assertEquals(total, game.totalScore);
		}
		game.stepCount = 50;
		game.computeLevelScore(3);
		// Level 3 in 50 steps gets bonus 15: 30 + 10·5 + 15·2 + 20 = 130.
		assertEquals(130, game.levelScore);
		game.totalScore = 99990;
		game.computeLevelScore(3);
		// The total is capped: 99990 + 130 gives 99999.
		assertEquals(99999, game.totalScore);
		game.totalScore = 0;
	}

	@Test
	public void highScoresKeepTheTopFiveInOrder() {
		GameData data = GameSession.start().resources;
		data.openRecords();
		for (int i = 0; i < 5; i++) {
			data.writeRecord(i + 1, "P" + i + "&" + (50 - i * 10));
		}
		// 35 goes between 40 and 30; rows below it move down one, and 10 falls out of the five.
		data.updateHighScores("NEW&35");
		String[] expected = { "P0&50", "P1&40", "NEW&35", "P2&30", "P3&20" };
		for (int i = 0; i < 5; i++) {
			String[] row = data.readRecord(i + 1);
			assertEquals(expected[i], row[0] + "&" + row[1]);
		}
	}

	@Test
	public void resourceIndexOffsetsPointAtEachEntry() throws IOException {
		GameSession.start();
		GameData data = new GameData();
		data.loadResourceIndex("image.bin");
		int header = 1;
		for (int i = 0; i < data.resCount; i++) {
			// The header is one byte, then four bytes plus the name's length for each entry.
			header += 4 + data.resNames[i].length();
		}
		assertEquals(header, data.resOffsets[0][0]);
		for (int i = 1; i < data.resCount; i++) {
			// Each entry begins where the one before ends, and the last one ends at the end of the
			// file.
			assertEquals(data.resOffsets[i - 1][0] + data.resOffsets[i - 1][1], data.resOffsets[i][0]);
		}
		int last = data.resCount - 1;
		InputStream in = GameData.class.getResourceAsStream("/image.bin");
		int length = 0;
		while (in.read() != -1) {
			length++;
		}
		in.close();
		assertEquals(length, data.resOffsets[last][0] + data.resOffsets[last][1]);
		data.loadImageIndex();
		Image lastImage = data.getImage(data.imgNames[last]);
		assertNotNull(lastImage);
		Image hero = data.getImage("hero.png");
		// The image is 12·21 = 252 pixels wide.
		assertEquals(12 * 21, hero.getWidth());
		assertEquals(25, hero.getHeight());
	}

	@Test
	public void wrappedTextFitsTheWidthAndBreaksAtSpecialCharacters() {
		GameSession.start();
		String text = "one two three four five six seven eight nine ten eleven twelve";
		// The width fits "three four", so the text must take at least three lines.
		int width = MazeCanvas.smallFont.stringWidth("three four");
		Vector lines = Main.game.resources.wrapText(text, MazeCanvas.smallFont, width, " ");
		assertTrue(lines.size() > 2);
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			assertTrue(line, MazeCanvas.smallFont.stringWidth(line) <= width);
			if (i < lines.size() - 1) {
				// Each line except the last keeps its breaking space, so joining the lines gives
				// back the text unchanged.
				assertTrue("'" + line + "'", line.endsWith(" "));
			}
			joined.append(line);
		}
		assertEquals(text, joined.toString());
	}

	@Test
	public void menuAndLevelSelectWrapAround() {
		GameSession.toMainMenu();
		MazeCanvas game = Main.game;
		while (MazeCanvas.menuIndex != 0) {
			GameSession.press(GameSession.DOWN);
		}
		GameSession.press(GameSession.UP);
		// UP at 0 wraps to 4, and 8 wraps back to 0.
		assertEquals(4, MazeCanvas.menuIndex);
		GameSession.press(56);
		assertEquals(0, MazeCanvas.menuIndex);
		GameSession.choose(1);
		GameSession.waitState(37);
		while (game.selectedLevel != 1) {
			GameSession.press(GameSession.DOWN);
		}
		GameSession.press(50);
		// Key 2 at level 1 wraps to 25, whose neighbours are then 24 and 1.
		assertEquals(25, game.selectedLevel);
		assertEquals(24, game.prevLevel);
		assertEquals(1, game.nextLevel);
		GameSession.press(GameSession.DOWN);
		assertEquals(1, game.selectedLevel);
		assertEquals(25, game.prevLevel);
		assertEquals(2, game.nextLevel);
		GameSession.press(GameSession.RIGHT_SOFT);
		GameSession.waitState(36);
	}

	@Test
	public void settingsIndexStaysWithinItsTwoOptions() {
		GameSession.toMainMenu();
		GameSession.choose(2);
		GameSession.waitState(39);
		MazeCanvas game = Main.game;
		GameSession.press(GameSession.LEFT);
		GameSession.press(52);
		// LEFT and 4 cannot go below option 0, and RIGHT and 6 cannot go above option 1.
		assertEquals(0, game.settingIndex);
		GameSession.press(GameSession.RIGHT);
		GameSession.press(54);
		assertEquals(1, game.settingIndex);
		GameSession.press(GameSession.RIGHT_SOFT);
		GameSession.waitState(36);
		// The right soft key leaves without applying option 1, so the sound stays on.
		assertTrue(game.soundEnabled);
	}

	@Test
	public void helpScrollStaysWithinItsBounds() {
		GameSession.toMainMenu();
		GameSession.choose(3);
		GameSession.waitState(38);
		MazeCanvas game = Main.game;
		GameSession.press(GameSession.UP);
		// Scrolling up at the top leaves helpScroll at 0.
		assertEquals(0, game.helpScroll);
		for (int i = 0; i < game.helpLineCount; i++) {
			GameSession.press(56);
		}
		// Five lines are shown at a time, so scrolling stops at 5 − helpLineCount; with 12 lines,
		// that is −7.
		assertEquals(5 - game.helpLineCount, game.helpScroll);
		GameSession.press(GameSession.RIGHT_SOFT);
		GameSession.waitState(36);
	}
}
