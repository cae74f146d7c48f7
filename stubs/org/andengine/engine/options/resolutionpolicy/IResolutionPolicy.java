/* Stand-in for the AndEngine game engine (GLES2): only what this game calls; it draws nothing. */
package org.andengine.engine.options.resolutionpolicy;

/** How the camera is fitted to the screen; the stand-in always stretches it over the view. */
public interface IResolutionPolicy {
}
