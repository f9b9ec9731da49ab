/*
 * Launch, rankings and exit checks that need the MIDlet fresh: NAME_ASCENDING runs j01 first, so
 * it still sees the splash state 35, and j15 last, because after it the game loop has ended and
 * the MIDlet is gone.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** J1, J10 and J15 on a freshly started MIDlet with a new record store, in this order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LaunchExitTest {

	@Test
	public void j01LaunchShowsSplashThenTitleAndMenu() {
		MazeCanvas game = GameSession.start();
		assertEquals(35, game.state);
		assertNotNull(game.companyLogo);
		assertNotNull(game.splashImage);
		assertNotNull(game.titleLogo);
		GameSession.waitState(25);
		GameSession.waitMusic();
		GameSession.press(GameSession.KEY5);
		GameSession.waitState(36);
	}

	@Test
	public void j10RankingsShowTheNewStore() {
		GameSession.toMainMenu();
		GameSession.choose(4);
		GameSession.waitState(40);
		MazeCanvas game = Main.game;
		assertEquals(5, game.rankings.length);
		for (int i = 0; i < 5; i++) {
			// A new record store holds five rows of name "*" and score "0".
			assertEquals("*", game.rankings[i][0]);
			assertEquals("0", game.rankings[i][1]);
		}
		GameSession.press(GameSession.LEFT_SOFT);
		GameSession.waitState(36);
	}

	@Test
	public void j15ExitStopsMusicAndDestroysTheMidlet() {
		GameSession.toMainMenu();
		// The right soft key on the main menu quits the game.
		GameSession.press(GameSession.RIGHT_SOFT);
		GameSession.waitUntil("the game loop to end", () -> !MazeCanvas.gameThread.isAlive(), 5000);
		MazeCanvas game = Main.game;
		assertTrue(game.quitRequested);
		assertFalse(game.soundEnabled);
		assertNull(game.resources.player);
		assertNull(game.titleLogo);
		// Waits until the emulator reports a current MIDlet that is not Main.instance, which shows
		// that the game's MIDlet has been destroyed.
		GameSession.waitUntil("the MIDlet to be destroyed",
				() -> MIDletBridge.getCurrentMIDlet() != null && MIDletBridge.getCurrentMIDlet() != Main.instance, 5000);
		assertNotSame(Main.instance, MIDletBridge.getCurrentMIDlet());
	}
}
