package com.torvoto.fruitsveg;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A sprite with a number that the puzzles match pieces and outlines by. It remembers where it was
 * created, which is where a rejected piece goes back to.
 */
public class NumberSprite extends Sprite {
	private int num;
	private final float xPos;
	private final float yPos;

	// Every caller passes false for the flag, and nothing reads it.
	public NumberSprite(int num, boolean flag, float x, float y, ITextureRegion textureRegion,
			VertexBufferObjectManager vertexBufferObjectManager) {
		super(x, y, textureRegion, vertexBufferObjectManager);
		this.num = num;
		this.xPos = x;
		this.yPos = y;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public float getxPos() {
		return xPos;
	}

	public float getyPos() {
		return yPos;
	}
}
