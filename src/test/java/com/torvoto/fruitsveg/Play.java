package com.torvoto.fruitsveg;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches MainActivity under Robolectric and plays it from standard input, one command
 * a line, in camera units: tap X Y, drag X1 Y1 X2 Y2, back, wait S, quit. After each command it
 * prints the screen and what happened.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	public static void main(String[] args) {
		System.exit(new JUnitCore().run(Play.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		Game game = new Game(MainActivity.class);
		System.out.print(game.screen());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !game.stack.isEmpty();) {
			String[] word = line.trim().split("\\s+");
			System.out.println("> " + line.trim());
			try {
				if (word[0].equals("quit") && word.length == 1) {
					break;
				} else if (word[0].equals("tap") && word.length == 3) {
					game.tap(Float.parseFloat(word[1]), Float.parseFloat(word[2]));
				} else if (word[0].equals("drag") && word.length == 5) {
					game.drag(Float.parseFloat(word[1]), Float.parseFloat(word[2]), Float.parseFloat(word[3]),
							Float.parseFloat(word[4]));
				} else if (word[0].equals("back") && word.length == 1) {
					game.back();
				} else if (word[0].equals("wait") && word.length == 2) {
					game.waitSeconds(Double.parseDouble(word[1]));
				} else {
					System.out.println("error: commands are tap X Y, drag X1 Y1 X2 Y2, back, wait S, quit");
					continue;
				}
			} catch (NumberFormatException e) {
				System.out.println("error: not a number: " + e.getMessage());
				continue;
			}
			System.out.print(game.screen());
		}
		System.out.flush();
	}
}
