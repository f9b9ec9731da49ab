/*
 * Test helpers that start the game inside a headless MicroEmulator and steer it only through key
 * presses and the public fields of Main and MazeCanvas. Every wait polls a condition every 2 ms
 * and fails the test with the game's current state when time runs out. press is the base of all
 * input: it hands over a key only while the game thread sleeps between ticks, then waits until a
 * tick has taken it. play, choose, toMainMenu, train and playLevel build on press to walk through
 * turns, menus and level selection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import javax.microedition.media.Player;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet once per test JVM as its host does (MicroEmulator without a display, in-memory
 * record store) and drives the live canvas, Main.game, with key presses.
 */
public final class GameSession {

	/**
	 * Negative codes are the arrow and soft keys; KEY5 is the character code of '5', and play
	 * passes digit characters straight to press, so '2' reaches keyPressed as 50.
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5;
	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, KEY5 = 53;

	/**
	 * Static, so the emulator is launched at most once per JVM; start is synchronized so two
	 * callers cannot both launch it.
	 */
	private static boolean started = false;

	public static synchronized MazeCanvas start() {
		if (!started) {
			started = true;
			// The record store lives in memory, so each JVM starts with a new one, and the system
			// class loader lets the test read the same static fields that the MIDlet writes.
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "Main" });
			waitUntil("the MIDlet on screen", () -> Main.display != null
					&& Main.display.getCurrent() == Main.game, 10000);
		}
		return Main.game;
	}

	public static void waitUntil(String what, BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + " (state " + Main.game.state + ")");
			}
			sleep(2);
		}
	}

	public static void waitState(int state) {
		waitUntil("state " + state, () -> Main.game.state == state, 15000);
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Presses a key while the game loop sleeps between ticks and waits until a tick takes it. */
	public static void press(int key) {
		// pressedKey == 0 shows that the previous key has been taken; waiting for TIMED_WAITING
		// makes the key land between two ticks rather than during one.
		waitUntil("the loop to sleep", () -> MazeCanvas.gameThread.getState() == Thread.State.TIMED_WAITING
				&& Main.game.pressedKey == 0, 5000);
		Main.game.keyPressed(key);
		// A tick clears pressedKey once it takes the key, so this returns only after the game has
		// reacted.
		waitUntil("key " + key + " taken", () -> Main.game.pressedKey == 0, 5000);
	}

	/** Plays number keys ("2684"), each a hero step, waiting until its turn is over. */
	public static void play(String keys) {
		for (char k : keys.toCharArray()) {
			sleep(60);
			// Each step key is only taken in state 3, when the hero may move; any other state
			// fails the test here.
			assertEquals("state before key " + k, 3, Main.game.state);
			press(k);
			waitUntil("the turn to end", () -> {
				byte s = Main.game.state;
				// States 4, 5, 6, 9, 10 and 43 belong to a turn that is still running; the turn is
				// over once the state is none of them.
				return s != 4 && s != 5 && s != 6 && s != 9 && s != 10 && s != 43;
			}, 10000);
			sleep(60);
		}
	}

	/** Chooses an item of the main or pause menu. */
	public static void choose(int item) {
		// Steps menuIndex one press at a time toward item, then confirms with 5.
		while (MazeCanvas.menuIndex != item) {
			press(MazeCanvas.menuIndex < item ? DOWN : UP);
		}
		press(KEY5);
	}

	/** Brings the game to the main menu from wherever a test left it. */
	public static void toMainMenu() {
		MazeCanvas game = start();
		// Gives up after 40 tries, each reacting to the state it finds; if 36 with rendering on is
		// still not reached, the waitState after the loop fails the test.
		for (int tries = 0; tries < 40 && !(game.state == 36 && game.renderEnabled); tries++) {
			// The name form is a Form, which gets no canvas key presses, so its OK command is sent
			// straight to commandAction.
			if (!game.renderEnabled && game.nameForm != null && Main.display.getCurrent() == game.nameForm) {
				game.commandAction(game.okCommand, game.nameForm);
			} else if (game.state == 13 || game.state == 25 || game.state == 27) {
				press(KEY5);
			} else if (game.state == 3) {
				press(LEFT_SOFT);
			} else if (game.state == 55) {
				choose(1);
			} else if (game.state == 40) {
				press(LEFT_SOFT);
			} else if (game.state == 37 || game.state == 38 || game.state == 39) {
				press(RIGHT_SOFT);
			} else {
				sleep(200);
			}
			sleep(100);
		}
		waitState(36);
	}

	/** Starts one level in training mode. */
	public static void train(int level) {
		toMainMenu();
		choose(1);
		waitState(37);
		while (Main.game.selectedLevel != level) {
			press(Main.game.selectedLevel < level ? DOWN : UP);
		}
		press(KEY5);
	}

	/** Starts one level in training mode and waits until the hero may move. */
	public static MazeCanvas playLevel(int level) {
		train(level);
		waitState(3);
		return Main.game;
	}

	/** Waits until the game's MIDI player has started. */
	public static void waitMusic() {
		waitUntil("music playing", () -> {
			// The player can be null between tracks, so null counts as not yet playing.
			Player player = Main.game.resources.player;
			return player != null && player.getState() == Player.STARTED;
		}, 3000);
	}
}
