/* Stand-in for the AndEngine game engine (GLES2): only what this game calls; it draws nothing. */
package org.andengine.engine.handler;

/** Called by the engine on every tick with the seconds since the last one. */
public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);
}
