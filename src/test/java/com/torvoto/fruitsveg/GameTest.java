/*
 * Plays the app through Game as a finger would. After each step it checks which activity is on
 * top, where sprites sit, and which starts and sounds were noted. Shared helpers check that a
 * volume key disturbs nothing, count starts since the last look, walk the card chains, and solve
 * the puzzle chains from the puzzle menu. Each check begins on a fresh Game, so it starts from a
 * first screen it chose.
 */
package com.torvoto.fruitsveg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game played through the window as a finger would: one test for each part of it. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private static void assertTop(Game game, Class<? extends Activity> expected) {
		assertEquals(expected, game.top().getClass());
	}

	/** A key other than Back, such as volume up, leaves the screen on top and running. */
	private static void pressVolumeKey(Game game) {
		// Records every activity that stops while the key is handled. The callbacks are removed
		// afterwards, so later steps are not counted.
		Activity top = game.top();
		List<String> stopped = new ArrayList<>();
		// The interface needs every callback, but only onActivityStopped records anything.
		Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
			public void onActivityStopped(Activity activity) {
				stopped.add(activity.getClass().getSimpleName());
			}

			public void onActivityCreated(Activity activity, Bundle state) {
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		};
		top.getApplication().registerActivityLifecycleCallbacks(callbacks);
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		game.settle();
		top.getApplication().unregisterActivityLifecycleCallbacks(callbacks);
		// Nothing stopped and the same instance is still on top, so the key neither finished nor
		// replaced the screen.
		assertEquals(Collections.emptyList(), stopped);
		assertSame(top, game.top());
	}

	/** How many activities were started since the last look. */
	private static long starts(Game game) {
		// Counts only "started" lines, then clears every event, so sounds and finishes noted so
		// far are dropped too.
		long started = game.events.stream().filter(event -> event.startsWith("started")).count();
		game.events.clear();
		return started;
	}

	@Test
	public void homeMenuTilesOpenTheirScreensAndBackClosesTheApp() {
		// Tile x positions pair by index with the screens they open, all at y 200. Each tile gets
		// a fresh Game, so every tap starts on MainActivity.
		List<Class<? extends Activity>> opened = Arrays.asList(Apple.class, Capsicum.class, Pattern.class, Puzzlemenu.class);
		float[] tileX = { 100, 350, 600, 900 };
		for (int i = 0; i < tileX.length; i++) {
			Game game = new Game(MainActivity.class);
			game.tap(tileX[i], 200);
			assertTop(game, opened.get(i));
		}
		Game game = new Game(MainActivity.class);
		pressVolumeKey(game);
		// Back on the home screen empties the stack, and the only event left is that screen's own
		// finish.
		game.back();
		assertTrue(game.stack.isEmpty());
		assertEquals("no activity\nfinished MainActivity\n", game.screen());
	}

	@Test
	public void fruitCards() {
		walkCards(Arrays.asList(Apple.class, Pear.class, Mango.class, Coconut.class, Apricot.class, Grape.class, Orange.class,
				Watermelon.class, Pomegranate.class), "apple banana", "pear kiwifruit", "mango blueberry", "coconut fig",
				"apricot grapefruit", "grape lemon", "orange cherry", "watermelon plum", "pomegranate strawberry");
	}

	@Test
	public void vegetableCards() {
		// Each string lists one card's picture sounds in order. Avocado's is empty because its
		// picture is dragged, not tapped.
		walkCards(Arrays.asList(Mushroom.class, Avocado.class, Capsicum.class, Cucumber.class, Garlic.class, Pumkin.class,
				Celery.class, Brocolli.class, Onion.class), "mushroom beetroot", "", "capsicum corn", "cucumber carrot",
				"garlic tomato", "zucchini pumpkin", "cabbagae peas", "broccoli cauliflower", "onion radish");
	}

	/**
	 * Walks the chain with the right arrow, pressing each picture (its own sound plays; Avocado's
	 * picture is dragged instead) and dragging each word label; then back with the left arrow. A
	 * volume key, or the screen turning off and on, leaves each card as it was, and one tap on an
	 * arrow opens one card.
	 */
	private static void walkCards(List<Class<? extends Activity>> chain, String... sounds) {
		Game game = new Game(chain.get(0));
		for (int card = 0; card < chain.size(); card++) {
			assertTop(game, chain.get(card));
			pressVolumeKey(game);
			// Pause, stop, restart and resume act as the screen turning off and on, and the card
			// must still be on top afterwards.
			game.stack.get(game.stack.size() - 1).pause().stop().restart().resume();
			game.settle();
			assertTop(game, chain.get(card));
			// The events from the steps above are dropped, so the first event after each tap is
			// that picture's sound.
			game.events.clear();
			List<String> heard = new ArrayList<>();
			for (Sprite sprite : sprites(game)) {
				float x = sprite.getX(), y = sprite.getY();
				// Sprites are told apart by size: 50 tall means a word label and 250 wide means a
				// picture. Avocado's picture is dragged like a label.
				if (sprite.getHeight() == 50 || chain.get(card) == Avocado.class && sprite.getWidth() == 250) {
					// The drag starts at the sprite's centre and ends 60 right and 40 down, and
					// the asserts expect the top-left to move by exactly that much.
					game.drag(x + sprite.getWidth() / 2, y + sprite.getHeight() / 2, x + sprite.getWidth() / 2 + 60,
							y + sprite.getHeight() / 2 + 40);
					assertEquals(x + 60, sprite.getX(), 0.01);
					assertEquals(y + 40, sprite.getY(), 0.01);
				} else if (sprite.getWidth() == 250) {
					game.tap(x + 125, y + 125);
					// The sound the tap started is taken off the front of events, with the "sound
					// " prefix removed.
					heard.add(game.events.remove(0).replace("sound ", ""));
				}
			}
			assertEquals(sounds[card], String.join(" ", heard));
			// The right arrow at 950,40 opens exactly one card, except on the last card, where it
			// opens none.
			game.tap(950, 40);
			assertEquals(card + 1 < chain.size() ? 1 : 0, starts(game));
		}
		assertTop(game, chain.get(chain.size() - 1));
		// Reversed in place, so the walk back starts at the last card. After this,
		// chain.get(chain.size() - 1) is the first card, where the left arrow at 85,40 opens
		// nothing.
		Collections.reverse(chain);
		for (Class<? extends Activity> card : chain) {
			assertTop(game, card);
			game.tap(85, 40);
			assertEquals(card != chain.get(chain.size() - 1) ? 1 : 0, starts(game));
		}
		assertTop(game, chain.get(chain.size() - 1));
		// Back from the first card leads to MainActivity, even though this Game began on the card.
		game.back();
		assertTop(game, MainActivity.class);
	}

	/**
	 * A snapshot of the scene's children in attach order.
	 */
	private static List<Sprite> sprites(Game game) {
		List<Sprite> sprites = new ArrayList<>();
		for (int i = 0; i < game.scene().getChildCount(); i++) {
			sprites.add(game.scene().getChildByIndex(i));
		}
		return sprites;
	}

	@Test
	public void patternTakesOnlyThePieceThatGoesOnWithTheRow() {
		Game game = new Game(Pattern.class);
		pressVolumeKey(game);
		// Touch areas are picked by registration order: index 1 is the apple and index 0 is the
		// banana.
		NumberSprite apple = (NumberSprite) game.scene().getTouchAreas().get(1);
		game.drag(271, 450, 871, 200);
		// The apple dropped at 871,200 ends up at 221,400, which is 50 left of and 50 above where
		// the drag began. So a wrong piece goes back to its start.
		assertEquals(221, apple.getX(), 0.01);
		assertEquals(400, apple.getY(), 0.01);
		NumberSprite banana = (NumberSprite) game.scene().getTouchAreas().get(0);
		game.drag(521, 450, 871, 200);
		// The banana ends 50 left of and 50 above the drop point and is no longer a touch area, so
		// it is placed and cannot be dragged again.
		assertEquals(821, banana.getX(), 0.01);
		assertEquals(150, banana.getY(), 0.01);
		assertFalse(game.scene().getTouchAreas().contains(banana));
		// Four seconds pass and Pattern is still on top, so finishing it opens no next screen.
		game.waitSeconds(4);
		assertTop(game, Pattern.class);
		game.back();
		assertTop(game, MainActivity.class);
	}

	@Test
	public void puzzleMenuButtonsOpenTheFirstPuzzles() {
		// Buttons at x 600 with these y values open the first puzzle of each chain. The same y
		// values start each solveChain call.
		List<Class<? extends Activity>> first = Arrays.asList(Apple1.class, AsprugPuzzle.class, BananaPuzzle.class);
		float[] buttonY = { 160, 285, 420 };
		for (int i = 0; i < buttonY.length; i++) {
			Game game = new Game(Puzzlemenu.class);
			game.tap(600, buttonY[i]);
			assertTop(game, first.get(i));
		}
		Game game = new Game(Puzzlemenu.class);
		pressVolumeKey(game);
		game.back();
		assertTop(game, MainActivity.class);
	}

	// Solving drags, piece centre to outline centre, four numbers a drag.
	private static final int[] GRAPE1 = { 86, 255, 358, 330, 910, 270, 638, 330 };
	/**
	 * Shared by puzzles whose pieces and outlines sit in the same places. GRAPE1, for example,
	 * moves the piece centred at 86,255 to 358,330 and the one at 910,270 to 638,330.
	 */
	private static final int[] GRAPEFRUIT = { 86, 255, 358, 350, 910, 270, 608, 350 };
	private static final int[] ASPRUG = { 86, 255, 408, 210, 910, 270, 638, 210 };
	private static final int[] BEANS = { 86, 255, 408, 250, 910, 270, 638, 250 };
	private static final int[] BROCOLLI = { 86, 255, 408, 210, 870, 270, 638, 210 };
	private static final int[] ONION = { 86, 255, 408, 280, 870, 270, 638, 280 };

	@Test
	public void fruitPuzzleChain() {
		solveChain(160, Apple1.class, GRAPE1, Cherry.class, new int[] { 86, 255, 358, 310, 910, 270, 638, 310 }, Fig.class,
				GRAPE1, Grapefruit.class, GRAPEFRUIT, Grape1.class, GRAPE1, Mango1.class, GRAPE1, Pear1.class,
				new int[] { 86, 255, 408, 330, 910, 270, 638, 330 }, Kiwifruit.class, GRAPEFRUIT, Watermelon1.class,
				new int[] { 86, 255, 408, 350, 910, 430, 638, 350 });
	}

	@Test
	public void vegetablePuzzleChain() {
		solveChain(285, AsprugPuzzle.class, ASPRUG, BeansPuzzle.class, BEANS, BeetrootPuzzle.class, BEANS,
				BrinjalPuzzle.class, ASPRUG, BrocolliPuzzle.class, BROCOLLI, CabbagePuzzle.class, ASPRUG, CornPuzzle.class,
				BROCOLLI, CucumberPuzzle.class, BROCOLLI, GarlicPuzzle.class, ASPRUG, OnionPuzzle.class, ONION,
				PumkinPuzzle.class, ONION, RaddishPuzzle.class, BEANS, TurnipPuzzle.class, ASPRUG, TomatoPuzzle1.class, BEANS);
	}

	@Test
	public void plantPuzzleChain() {
		// The plant arrays differ in length: four numbers make one drag, twelve make three and
		// twenty make five.
		solveChain(420, BananaPuzzle.class, new int[] { 770, 350, 438, 292 }, TomatoPuzzle.class,
				new int[] { 920, 200, 620, 142, 220, 200, 512, 232, 220, 400, 600, 409 }, CapsicumPuzzle.class,
				new int[] { 910, 190, 493, 280, 210, 190, 580, 370 }, EggPlantPuzzle.class,
				new int[] { 910, 190, 493, 280, 210, 190, 580, 370 }, CarrotPuzzle.class, new int[] { 770, 120, 351, 227 },
				RadishPuzzle.class, new int[] { 700, 120, 251, 167 }, ApplePuzzle.class, new int[] { 720, 300, 388, 242 },
				OrangePuzzle.class, new int[] { 710, 190, 327, 111, 810, 290, 501, 217, 910, 390, 381, 255, 610, 490, 209,
						148, 810, 540, 169, 278 });
	}

	/**
	 * From the puzzle menu's button at buttonY, solves each puzzle of the chain (pairs of class and
	 * drags); a touch on a leftover piece after that must not open the next puzzle twice. The next
	 * one opens 3 s later and not before; the last one stays.
	 */
	@SuppressWarnings("unchecked")
	private static void solveChain(float buttonY, Object... chain) {
		Game game = new Game(Puzzlemenu.class);
		// The tap on the menu button launches the chain's first puzzle.
		game.tap(600, buttonY);
		for (int p = 0; p < chain.length; p += 2) {
			assertTop(game, (Class<? extends Activity>) chain[p]);
			pressVolumeKey(game);
			int[] drags = (int[]) chain[p + 1];
			for (int d = 0; d < drags.length; d += 4) {
				game.drag(drags[d], drags[d + 1], drags[d + 2], drags[d + 3]);
			}
			// A touch at 150,450 after solving. If it scheduled the next puzzle again, the check
			// below would see a second start.
			game.tap(150, 450);
			// Events are cleared only here, so the check after both waits covers the whole 3.1 s.
			// It must hold one start and nothing else, not even a sound.
			game.events.clear();
			// After 2.9 s the solved puzzle is still on top. The 0.2 s that follow pass the 3 s
			// mark.
			game.waitSeconds(2.9);
			assertTop(game, (Class<? extends Activity>) chain[p]);
			game.waitSeconds(0.2);
			// The last puzzle has no next one to check.
			if (p + 2 < chain.length) {
				assertEquals(Collections.singletonList("started " + ((Class<?>) chain[p + 2]).getSimpleName()), game.events);
				game.events.clear();
			}
		}
		// Four more seconds on the last puzzle must not leave it.
		game.waitSeconds(4);
		assertTop(game, (Class<? extends Activity>) chain[chain.length - 2]);
		game.back();
		// Back from a puzzle returns to Puzzlemenu.
		assertTop(game, Puzzlemenu.class);
	}
}
