/* Stand-in for the AndEngine game engine (GLES2): only what this game calls; it draws nothing. */
package org.andengine.opengl.texture;

/** Holds no textures: nothing is uploaded to a GPU here. */
public class TextureManager {
}
