/*
 * Plays the Android host for the tests with Robolectric: activities run as a stack of controllers
 * whose last entry is on top, touches go through the window in camera units, and the main looper's
 * clock is moved by hand. Each action ends in settle(), which runs queued work, launches every
 * activity that was started, destroys the ones that are finishing and resumes the new top. Starts,
 * finishes and sounds are noted in events until screen() or a test clears them.
 */
package com.torvoto.fruitsveg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The Android host as the tests and the start command play it: activities launched in turn on a
 * stack, touches sent through the window in camera units (1042x590), the Back key, and the main
 * looper's clock. What happened since the last look is kept in {@link #events}.
 */
class Game {
	static final float CAMERA_WIDTH = 1042;
	static final float CAMERA_HEIGHT = 590;

	/**
	 * Controllers in launch order, with the top one last. An entry leaves only when settle() finds
	 * its activity finishing.
	 */
	final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * Lines of the form "started X", "finished X" and "sound name", in the order launch() and
	 * settle() saw them.
	 */
	final List<String> events = new ArrayList<>();
	final List<MediaPlayer> players = new ArrayList<>();
	/**
	 * Players that were STARTED at the last settle(), so a sound that keeps playing is noted only
	 * once.
	 */
	private final Set<MediaPlayer> sounding = new HashSet<>();

	Game(Class<? extends Activity> first) {
		// The host's audio: every raw sound plays for a second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Every player the app creates is kept so settle() can check its state.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		launch(new Intent().setClassName("com.torvoto.fruitsveg", first.getName()));
		// Drops the first screen's own start and any sounds, so a caller sees only what its own
		// actions cause.
		events.clear();
	}

	SimpleBaseGameActivity top() {
		return (SimpleBaseGameActivity) stack.get(stack.size() - 1).get();
	}

	Scene scene() {
		return top().getEngine().getScene();
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		settle();
	}

	/** Down, moves of at most 10 units, up. */
	void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		// One move for each 10 units of the longer axis, rounded up. From 86,255 to 358,330 the x
		// span of 272 gives 28 moves of about 9.7 units. Equal end points give no moves, only down
		// and up.
		int steps = (int) Math.ceil(Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1)) / 10);
		for (int i = 1; i <= steps; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		settle();
	}

	void back() {
		Activity activity = top();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A screen that finishes on the key press does not get the release. Other screens do,
		// because the default Activity handles Back on key up.
		if (!activity.isFinishing()) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		settle();
	}

	/** Runs the main looper's clock, a tenth of a second at a time. */
	void waitSeconds(double seconds) {
		// 2.9 s gives 29 steps of 100 ms, and 0.25 s gives 100, 100 and 50 ms. Zero or less runs
		// nothing. settle() after each step lets activities start while the time passes.
		for (long ms = Math.round(seconds * 1000); ms > 0; ms -= 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(ms, 100)));
			settle();
		}
	}

	private void touch(int action, float x, float y) {
		View view = find(top().getWindow().getDecorView());
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		// Camera units are scaled by the surface's size and shifted by its place in the window. On
		// a 2084 px wide surface at x 0, camera x 100 becomes pixel 200.
		MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + x * view.getWidth() / CAMERA_WIDTH,
				at[1] + y * view.getHeight() / CAMERA_HEIGHT, 0);
		// Dispatched from the decor view, so the window routes it to the surface as it would a
		// real touch.
		top().getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Depth-first search for the first RenderSurfaceView. Returns null if the tree has none.
	 */
	private static View find(View view) {
		if (view instanceof RenderSurfaceView) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Launches what was started, drops what finished, and notes the sounds that began. */
	void settle() {
		// Runs the tasks already due on the main looper without moving its clock.
		shadowOf(Looper.getMainLooper()).idle();
		for (MediaPlayer player : players) {
			if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
				// add() is true only for a player that was not already sounding, so each start is
				// noted once. Leaving STARTED removes it, so a replay is noted again.
				if (sounding.add(player)) {
					events.add("sound " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(shadowOf(player).getSourceResId()));
				}
			} else {
				sounding.remove(player);
			}
		}
		// Intents are gathered from every activity on the stack before any launch, because
		// launch() adds to the stack being walked.
		List<Intent> started = new ArrayList<>();
		for (ActivityController<? extends Activity> controller : stack) {
			for (Intent i; (i = shadowOf(controller.get()).getNextStartedActivity()) != null;) {
				started.add(i);
			}
		}
		for (Intent intent : started) {
			launch(intent);
		}
		// Only the top was resumed, so only it needs a pause before stop. Lower entries were
		// paused when something launched above them.
		ActivityController<? extends Activity> wasTop = stack.get(stack.size() - 1);
		// Walks a copy because finished controllers are removed from stack.
		for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
			if (controller.get().isFinishing()) {
				events.add("finished " + controller.get().getClass().getSimpleName());
				if (controller == wasTop) {
					controller.pause();
				}
				controller.stop().destroy();
				stack.remove(controller);
			}
		}
		// When the top has changed, the new top is resumed. If the old top finished and nothing
		// launched, this brings back the one below it.
		if (!stack.isEmpty() && stack.get(stack.size() - 1) != wasTop) {
			stack.get(stack.size() - 1).resume();
		}
		// New activities may start others or finish while they set up, so settle() repeats until a
		// pass starts nothing.
		if (!started.isEmpty()) {
			settle();
		}
	}

	private void launch(Intent intent) {
		if (!stack.isEmpty()) {
			// The old top pauses before the new one is set up, as on a device.
			stack.get(stack.size() - 1).pause();
		}
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() takes the new activity through create, start and resume.
			stack.add(Robolectric.buildActivity(cls, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		events.add("started " + top().getClass().getSimpleName());
	}

	/** The top activity, its sprites in attach order, and what happened since the last call. */
	String screen() {
		StringBuilder out = new StringBuilder();
		if (stack.isEmpty()) {
			out.append("no activity\n");
		} else {
			// Each scene child gets one line: its index, its kind, its position and size, num for
			// a NumberSprite, its visibility, and whether it is a registered touch area.
			out.append("top ").append(top().getClass().getSimpleName()).append('\n');
			Scene scene = scene();
			for (int i = 0; i < scene.getChildCount(); i++) {
				Sprite sprite = scene.getChildByIndex(i);
				out.append(String.format("  %d %s x %s y %s w %s h %s", i, sprite instanceof NumberSprite
						? "NumberSprite" : "Sprite", n(sprite.getX()), n(sprite.getY()),
						n(sprite.getWidth()), n(sprite.getHeight())));
				if (sprite instanceof NumberSprite) {
					out.append(" num ").append(((NumberSprite) sprite).getNum());
				}
				out.append(sprite.isVisible() ? " visible" : " hidden");
				out.append(scene.getTouchAreas().contains(sprite) ? " touchable\n" : " fixed\n");
			}
		}
		for (String event : events) {
			out.append(event).append('\n');
		}
		events.clear();
		return out.toString();
	}

	private static String n(float value) {
		// Whole values print without decimals, others with one in the default locale: 358 prints
		// as 358 and 9.71 as 9.7.
		return value == Math.round(value) ? Integer.toString(Math.round(value)) : String.format("%.1f", value);
	}
}
