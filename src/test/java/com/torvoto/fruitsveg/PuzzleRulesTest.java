/*
 * Each test opens one puzzle activity through Game, drags pieces in camera units and checks where
 * each piece ends up and whether it is still a registered touch area. Only registered areas
 * receive touches, so a piece still in getTouchAreas can be dragged again. Pieces are picked by
 * their index in that list, so the tests depend on the order in which each puzzle registers them.
 */
package com.torvoto.fruitsveg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the drag-and-drop puzzles rest on. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleRulesTest {

	/**
	 * Compares the sprite's top-left corner, with 0.01 of slack for float arithmetic.
	 */
	private static void assertAt(NumberSprite piece, float x, float y) {
		assertEquals(x, piece.getX(), 0.01);
		assertEquals(y, piece.getY(), 0.01);
	}

	@Test
	public void decoyOnAnEmptyOutlineGoesBackToItsStart() {
		Game game = new Game(AsprugPuzzle.class);
		NumberSprite lemon = (NumberSprite) game.scene().getTouchAreas().get(3);
		// Grabbing at 150,450 takes the lemon 50 in from its starting corner at 100,400.
		game.drag(150, 450, 408, 210);
		assertAt(lemon, 100, 400);
		assertTrue(game.scene().getTouchAreas().contains(lemon));
	}

	@Test
	public void filledOutlineTakesNoSecondPiece() {
		Game game = new Game(AsprugPuzzle.class);
		NumberSprite apple2 = (NumberSprite) game.scene().getTouchAreas().get(1);
		game.drag(86, 255, 408, 210);
		game.drag(910, 270, 408, 210);
		// 358,160 is the drop point 408,210 less 50 on each axis, so the second piece stays where
		// it was let go instead of being snapped into the filled outline.
		assertAt(apple2, 358, 160);
		assertTrue(game.scene().getTouchAreas().contains(apple2));
		// Four seconds later the puzzle is still the top activity, so a wrong piece on a filled
		// outline does not finish it.
		game.waitSeconds(4);
		assertEquals(AsprugPuzzle.class, game.top().getClass());
	}

	@Test
	public void eachTomatoFitsOnlyItsOwnOutline() {
		Game game = new Game(TomatoPuzzle.class);
		float[][] tomatoes = { { 870, 150 }, { 170, 150 }, { 170, 350 } };
		float[][] outlineCentres = { { 620, 142 }, { 512, 232 }, { 600, 409 } };
		for (int t = 0; t < 3; t++) {
			NumberSprite tomato = (NumberSprite) game.scene().getTouchAreas().get(t);
			for (int o = 0; o < 3; o++) {
				if (o != t) {
					// Each drag starts 50 in from the tomato's corner, which is inside the tomato,
					// and ends on the centre of another tomato's outline.
					game.drag(tomatoes[t][0] + 50, tomatoes[t][1] + 50, outlineCentres[o][0], outlineCentres[o][1]);
					assertAt(tomato, tomatoes[t][0], tomatoes[t][1]);
				}
			}
		}
		assertEquals(3, game.scene().getTouchAreas().size());
		// Tomato 2 let go over its own outline and the corner of outline 1 fits its own.
		NumberSprite tomato2 = (NumberSprite) game.scene().getTouchAreas().get(1);
		game.drag(220, 200, 570, 200);
		// A plain move from 220,200 to 570,200 would leave tomato 2 at 520,150, so 462,182 shows
		// that it was snapped into its outline.
		assertAt(tomato2, 462, 182);
		// The placed tomato is unregistered, so it cannot be dragged again.
		assertEquals(2, game.scene().getTouchAreas().size());
	}

	@Test
	public void anOrangeOverTwoFreeSlotsFillsOnlyTheOneItSnapsTo() {
		Game game = new Game(OrangePuzzle.class);
		NumberSprite orange1 = (NumberSprite) game.scene().getTouchAreas().get(0);
		NumberSprite orange2 = (NumberSprite) game.scene().getTouchAreas().get(1);
		game.drag(710, 190, 270, 140);
		assertAt(orange2, 287, 71);
		game.drag(810, 290, 209, 148);
		assertAt(orange1, 169, 108);
		assertEquals(3, game.scene().getTouchAreas().size());
	}
}
