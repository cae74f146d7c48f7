/* Stand-in for the AndEngine game engine (GLES2): only what this game calls; it draws nothing. */
package org.andengine.engine.camera;

/** The scene's coordinate space: touches are scaled from the view into it. */
public class Camera {
	private final float mWidth, mHeight;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}
}
