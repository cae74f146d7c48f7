/* Stand-in for the AndEngine game engine (GLES2): only what this game calls; it draws nothing. */
package org.andengine.engine.handler.timer;

public interface ITimerCallback {
	void onTimePassed(TimerHandler pTimerHandler);
}
