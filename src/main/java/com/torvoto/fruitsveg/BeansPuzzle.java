/*
 * Runs a two-slot matching puzzle as an AndEngine activity: two shaded outlines accept only
 * sprites whose number matches the slot's rule. Two sprites numbered 1 belong in the slots, and
 * two sprites numbered 2 are distractors. Every draggable sprite forwards its touches to answer,
 * which checks overlap with each outline, claims a matching slot by changing its number, and
 * counts filled slots. When the count reaches two, a one-shot timer opens BeetrootPuzzle after
 * three seconds. Resource loading, back-key handling and the scene setup otherwise mirror the
 * other puzzle activities.
 */
package com.torvoto.fruitsveg;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.util.FPSLogger;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.adt.io.in.IInputStreamOpener;

public class BeansPuzzle extends SimpleBaseGameActivity {
	private static final int CAMERA_WIDTH = 1042;
	private static final int CAMERA_HEIGHT = 590;
	public static final int CELL_WIDTH = 32;
	public static final int CELL_HEIGHT = 32;
	TextureRegion mBgTexture;
	ITextureRegion appleTextureRegion;
	ITextureRegion shadedappleTextureRegion;
	ITextureRegion orangeTextureRegion;
	ITextureRegion lemonTextureRegion;
	private BitmapTextureAtlas mBitmapTextureAtlas;
	Camera mCamera;
	NumberSprite apple1;
	NumberSprite apple2;
	NumberSprite shadedapple1;
	NumberSprite shadedapple2;
	NumberSprite orange;
	NumberSprite lemon;
	/**
	 * count holds the number of filled outlines and must reach 2 before the next puzzle starts.
	 */
	int count = 0, count1 = 1;
	Scene scene = null;

	@Override
	public EngineOptions onCreateEngineOptions() {
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
				new FillResolutionPolicy(), this.mCamera);
	}

	@Override
	protected void onCreateResources() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		this.mBitmapTextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT,
				TextureOptions.BILINEAR);
		// The background image is placed at (0,0) in an atlas the size of the camera, so it must
		// not be larger than 1042x590.
		this.mBgTexture = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlas, this,
						"puzzleback.png", 0, 0);
		// Each sprite image is its own BitmapTexture read from assets; an IOException is only
		// printed, leaving the regions unset.
		try {
			final ITexture apple1Texture = new BitmapTexture(
					this.getTextureManager(), new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {
							return getAssets().open("gfx/beanspuzzle.png");
						}
					});
			final ITexture orangeTexture = new BitmapTexture(
					this.getTextureManager(), new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {
							return getAssets().open("gfx/asprugpuzzle.png");
						}
					});
			final ITexture lemonTexture = new BitmapTexture(
					this.getTextureManager(), new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {
							return getAssets().open("gfx/brinjalpuzzle.png");
						}
					});
			final ITexture shadedapple1Texture = new BitmapTexture(
					this.getTextureManager(), new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {
							return getAssets().open("gfx/beansshaded.png");
						}
					});
			// The textures must be loaded before the scene uses their regions.
			shadedapple1Texture.load();
			lemonTexture.load();
			orangeTexture.load();
			apple1Texture.load();
			this.shadedappleTextureRegion = TextureRegionFactory
					.extractFromTexture(shadedapple1Texture);
			this.appleTextureRegion = TextureRegionFactory
					.extractFromTexture(apple1Texture);
			this.lemonTextureRegion = TextureRegionFactory
					.extractFromTexture(lemonTexture);
			this.orangeTextureRegion = TextureRegionFactory
					.extractFromTexture(orangeTexture);
			this.mBitmapTextureAtlas.load();
		} catch (IOException exp) {
			exp.printStackTrace();
		}

	}

	@Override
	protected Scene onCreateScene() {
		this.mEngine.registerUpdateHandler(new FPSLogger());
		return createQuestion();
	}

	private Scene createQuestion() {

		scene = new Scene();
		final SpriteBackground bg = new SpriteBackground(new Sprite(0, 0,
				this.mBgTexture, getVertexBufferObjectManager()));
		scene.setBackground(bg);

		// Slot numbers set the rules in answer: shadedapple1 (1) and shadedapple2 (2) both accept
		// only sprites numbered 1.
		shadedapple1 = new NumberSprite(1, false, 358, 200,
				shadedappleTextureRegion, this.getVertexBufferObjectManager()) {
		};

		// apple1 and apple2 are numbered 1, so either one can fill either outline.
		apple1 = new NumberSprite(1, false, 36, 205, appleTextureRegion,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Centring the sprite on the touch point on every event, moves included, makes it
				// follow the finger.
				this.setPosition(pSceneTouchEvent.getX() - getWidth() / 2,
						pSceneTouchEvent.getY() - this.getHeight() / 2);
				// Overlap is checked on press and on release, not on moves.
				if ((pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP)
						|| (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN)) {
					answer(this);
				}
				return true;
			}
		};

		shadedapple2 = new NumberSprite(2, false, 588, 200,
				shadedappleTextureRegion, this.getVertexBufferObjectManager()) {

		};

		apple2 = new NumberSprite(1, false, 860, 220, appleTextureRegion,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				this.setPosition(pSceneTouchEvent.getX() - getWidth() / 2,
						pSceneTouchEvent.getY() - this.getHeight() / 2);
				if ((pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP)
						|| (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN)) {
					answer(this);
				}
				return true;
			}
		};
		// orange and lemon are numbered 2, so answer never lets them fill a slot.
		orange = new NumberSprite(2, false, 850, 387, orangeTextureRegion,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				this.setPosition(pSceneTouchEvent.getX() - getWidth() / 2,
						pSceneTouchEvent.getY() - this.getHeight() / 2);
				if ((pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP)
						|| (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN)) {
					answer(this);
				}
				return true;
			}
		};

		lemon = new NumberSprite(2, false, 100, 400, lemonTextureRegion,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				this.setPosition(pSceneTouchEvent.getX() - getWidth() / 2,
						pSceneTouchEvent.getY() - this.getHeight() / 2);
				if ((pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP)
						|| (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN)) {
					answer(this);
				}
				return true;
			}
		};
		// The outlines are attached first so the draggable sprites are drawn on top of them.
		scene.attachChild(shadedapple1);
		scene.attachChild(shadedapple2);
		scene.attachChild(orange);
		scene.attachChild(lemon);
		scene.attachChild(apple1);
		scene.attachChild(apple2);
		// Only the four draggable sprites get touch areas; the outlines never receive touches.
		scene.registerTouchArea(apple1);
		scene.registerTouchArea(apple2);
		scene.registerTouchArea(orange);
		scene.registerTouchArea(lemon);
		return this.scene;
	}

	/**
	 * Decides whether a dropped sprite fills an outline; shadedApple records which outline was
	 * filled so the snap below can use its position.
	 */
	private void answer(final NumberSprite numberSprite) {
		boolean collided = false;
		NumberSprite shadedApple = null;
		if ((numberSprite.collidesWith(shadedapple1))) {
			// Filling a slot changes its number to 31, so this test and the reject test below both
			// fail afterwards, and the slot takes no second sprite.
			if (shadedapple1.getNum() == 1 && numberSprite.getNum() == 1) {
				collided = true;
				shadedApple = shadedapple1;
				shadedapple1.setNum(31);
				count++;

			}
			if (shadedapple1.getNum() == 1 && numberSprite.getNum() == 2) {
				// A sprite numbered 2 dropped on an open slot is moved to the coordinates from its
				// getxPos()/getyPos(); the touch area stays registered, so it can be dragged
				// again.
				numberSprite.setPosition(numberSprite.getxPos(),
						numberSprite.getyPos());

			}
		}

		if ((numberSprite.collidesWith(shadedapple2))) {

			// The second outline is numbered 2 but still accepts sprites numbered 1; for example,
			// apple2 dropped here sets the slot to 32 and raises count.
			if (shadedapple2.getNum() == 2 && numberSprite.getNum() == 1) {
				collided = true;
				shadedApple = shadedapple2;
				shadedapple2.setNum(32);
				count++;

			}
			if (shadedapple2.getNum() == 2 && numberSprite.getNum() == 2) {

				numberSprite.setPosition(numberSprite.getxPos(),
						numberSprite.getyPos());
			}
		}
		if (collided) {
			// The width and height terms cancel, so the sprite snaps to the outline's top-left
			// corner; for example, shadedapple2 at (588,200) gives (588,200).
			numberSprite.setPosition(
					(shadedApple.getX() + shadedApple.getWidth() / 2)
							- shadedApple.getWidth() / 2,
					(shadedApple.getY() + shadedApple.getHeight())
							- shadedApple.getHeight());
			// Unregistering locks the placed sprite, so it cannot be dragged out or counted again.
			scene.unregisterTouchArea(numberSprite);

		}
		// Requiring collided as well means the timer is scheduled only on the drop that fills the
		// second slot.
		if (collided && count == 2) {
			// The TimerHandler fires once after 3 seconds, starts BeetrootPuzzle with a fade
			// transition, and does not finish this activity.
			TimerHandler t = new TimerHandler(3, new ITimerCallback() {

				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					Intent in = new Intent(BeansPuzzle.this,
							BeetrootPuzzle.class);
					startActivity(in);
					BeansPuzzle.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
			});
			mEngine.registerUpdateHandler(t);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes this puzzle and opens Puzzlemenu; the key event still goes on to the
			// superclass.
			Intent in = new Intent(BeansPuzzle.this, Puzzlemenu.class);
			finish();
			startActivity(in);
		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
