/* Stand-in for the AndEngine game engine (GLES2): only what this game calls; it draws nothing. */
package org.andengine.opengl.vbo;

/** Holds no buffers: nothing is drawn here. */
public class VertexBufferObjectManager {
}
