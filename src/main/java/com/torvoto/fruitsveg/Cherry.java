/*
 * Runs one drag-and-drop puzzle screen in an AndEngine activity: two plums, an orange and a fig
 * can be dragged over a background, and two shaded plum outlines act as drop slots.
 * onCreateResources loads the background into an atlas and each fruit image into its own texture,
 * then onCreateScene builds the scene through createQuestion. Every touch on a draggable sprite
 * centres it under the finger and, on press or release, calls answer, which snaps a matching
 * sprite onto a free slot and counts filled slots in the shared count field. Once both slots are
 * filled, a three-second timer opens the Fig activity, while onSetContentView layers a banner ad
 * over the render surface.
 */
package com.torvoto.fruitsveg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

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
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.adt.io.in.IInputStreamOpener;

public class Cherry extends SimpleBaseGameActivity {
	/**
	 * Camera and background atlas both use this 1042 by 590 size, so the background image placed
	 * at 0,0 fills an atlas exactly the size of the view.
	 */
	private static final int CAMERA_WIDTH = 1042;
	private static final int CAMERA_HEIGHT = 590;
	public static final int CELL_WIDTH = 32;
	public static final int CELL_HEIGHT = 32;

	/**
	 * Number of slots filled so far; answer raises it by one per accepted drop, and the screen
	 * change starts when it reaches 2.
	 */
	int count = 0;
	int count1 = 1;
	private BitmapTextureAtlas mBitmapTextureAtlas;
	TextureRegion mBgTexture;
	/**
	 * Both plum sprites draw from this one region, just as both slot sprites share
	 * shadedplumsTextureRegion.
	 */
	ITextureRegion plumsTextureRegion;
	ITextureRegion orangeTextureRegion;
	ITextureRegion figTextureRegion;
	ITextureRegion shadedplumsTextureRegion;
	Camera mCamera;
	/**
	 * Built in createQuestion; answer unregisters touch areas on it once a sprite has been
	 * snapped.
	 */
	Scene scene = null;
	AdView adView;
	NumberSprite fig;
	NumberSprite plums1;
	NumberSprite plums2;
	NumberSprite orange;
	NumberSprite shadedplums1;
	NumberSprite shadedplums2;

	public EngineOptions onCreateEngineOptions() {
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// true asks for full screen; FillResolutionPolicy stretches the 1042 by 590 camera over
		// the whole display without keeping its aspect ratio.
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
				new FillResolutionPolicy(), mCamera);
	}

	@Override
	protected void onCreateResources() {

		// Only affects the atlas factory call below; the BitmapTexture openers pass the full gfx/
		// path themselves.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(),
				CAMERA_WIDTH, CAMERA_HEIGHT, TextureOptions.BILINEAR);
		mBgTexture = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBitmapTextureAtlas, this, "puzzleback.png",
						0, 0);

		try {
			// The texture calls its opener when it needs the bitmap, reading the image from the
			// app's assets.
			ITexture plums1Texture = new BitmapTexture(getTextureManager(),
					new IInputStreamOpener() {
						public InputStream open() throws IOException {
							return getAssets().open("gfx/plumspuzzle.png");
						}
					});
			ITexture orangeTexture = new BitmapTexture(getTextureManager(),
					new IInputStreamOpener() {
						public InputStream open() throws IOException {
							return getAssets().open("gfx/orangepuzzle.png");
						}
					});
			ITexture figTexture = new BitmapTexture(getTextureManager(),
					new IInputStreamOpener() {
						public InputStream open() throws IOException {
							return getAssets().open("gfx/figpuzzle.png");
						}
					});
			ITexture shadedplums1Texture = new BitmapTexture(
					getTextureManager(), new IInputStreamOpener() {
						public InputStream open() throws IOException {
							return getAssets().open("gfx/plumsshaded.png");
						}
					});

			// load hands each texture to the texture manager so it is uploaded before the scene
			// draws it.
			shadedplums1Texture.load();
			figTexture.load();
			orangeTexture.load();
			plums1Texture.load();

			shadedplumsTextureRegion = TextureRegionFactory
					.extractFromTexture(shadedplums1Texture);

			plumsTextureRegion = TextureRegionFactory
					.extractFromTexture(plums1Texture);
			figTextureRegion = TextureRegionFactory
					.extractFromTexture(figTexture);
			orangeTextureRegion = TextureRegionFactory
					.extractFromTexture(orangeTexture);

			this.mBitmapTextureAtlas.load();
		} catch (IOException exp) {
			// An IOException is only printed, and any region not yet assigned stays null.
			exp.printStackTrace();
		}

	}

	@Override
	protected Scene onCreateScene() {
		// Logs the frame rate while the scene runs.
		this.mEngine.registerUpdateHandler(new FPSLogger());
		return createQuestion();

	}

	private Scene createQuestion() {
		scene = new Scene();
		SpriteBackground bg = new SpriteBackground(new Sprite(0, 0, mBgTexture,
				getVertexBufferObjectManager()));
		scene.setBackground(bg);

		// SHADEDPLUMS1
		shadedplums1 = new NumberSprite(1, false, 308, 260,
				shadedplumsTextureRegion, this.getVertexBufferObjectManager()) {

		};
		// PLUMS1
		plums1 = new NumberSprite(1, false, 36, 205, plumsTextureRegion,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Centres the sprite under the finger by offsetting the touch point by half the
				// sprite's size; for example a 100-wide sprite touched at x 400 moves to x 350.
				this.setPosition(pSceneTouchEvent.getX() - this.getWidth() / 2,
						pSceneTouchEvent.getY() - this.getHeight() / 2);
				// answer runs on press and release only, not on each move, so the sprite is tested
				// where it is picked up and where it is let go.
				if (pSceneTouchEvent.getAction() == pSceneTouchEvent.ACTION_UP
						|| pSceneTouchEvent.getAction() == pSceneTouchEvent.ACTION_DOWN) {
					answer(this);
				}

				// Returning true marks the touch as handled by this sprite.
				return true;
			}
		};

		// SHADEDPLUMS2
		shadedplums2 = new NumberSprite(2, false, 588, 260,
				shadedplumsTextureRegion, this.getVertexBufferObjectManager()) {

		};
		// PLUMS2
		plums2 = new NumberSprite(1, false, 860, 220, plumsTextureRegion,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				this.setPosition(pSceneTouchEvent.getX() - this.getWidth() / 2,
						pSceneTouchEvent.getY() - this.getHeight() / 2);
				// Same check as the first plum; this plum also carries 1, so either plum can fill
				// either slot.
				if (pSceneTouchEvent.getAction() == pSceneTouchEvent.ACTION_UP
						|| pSceneTouchEvent.getAction() == pSceneTouchEvent.ACTION_DOWN) {
					answer(this);
				}

				return true;
			}
		};
		// orange

		orange = new NumberSprite(2, false, 850, 387, orangeTextureRegion,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				this.setPosition(pSceneTouchEvent.getX() - this.getWidth() / 2,
						pSceneTouchEvent.getY() - this.getHeight() / 2);
				// With num 2 the orange is never snapped; over a slot that is still empty, answer
				// sends it to its getxPos and getyPos position instead.
				if (pSceneTouchEvent.getAction() == pSceneTouchEvent.ACTION_UP
						|| pSceneTouchEvent.getAction() == pSceneTouchEvent.ACTION_DOWN) {
					answer(this);
				}

				return true;
			}
		};
		// fig
		fig = new NumberSprite(2, false, 100, 400, figTextureRegion,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				this.setPosition(pSceneTouchEvent.getX() - this.getWidth() / 2,
						pSceneTouchEvent.getY() - this.getHeight() / 2);
				// The fig also carries 2 and is treated exactly like the orange in answer.
				if (pSceneTouchEvent.getAction() == pSceneTouchEvent.ACTION_UP
						|| pSceneTouchEvent.getAction() == pSceneTouchEvent.ACTION_DOWN) {
					answer(this);
				}

				return true;
			}
		};

		// Slots are attached first so they draw beneath the fruit, and the plums, attached last,
		// draw on top.
		this.scene.attachChild(shadedplums1);
		this.scene.attachChild(shadedplums2);
		this.scene.attachChild(orange);
		this.scene.attachChild(fig);
		this.scene.attachChild(plums1);
		this.scene.attachChild(plums2);

		// the draggable sprites are registered as touch areas
		this.scene.registerTouchArea(plums1);
		// The slots get no touch area, so they never move and their positions stay fixed as the
		// snap targets used in answer.
		this.scene.registerTouchArea(plums2);
		this.scene.registerTouchArea(orange);
		this.scene.registerTouchArea(fig);

		return this.scene;
	}

	@SuppressLint("NewApi")
	protected void onSetContentView() {

		// A FrameLayout stacks children in the order they are added, so the ad added after the
		// render surface sits over the game.
		final FrameLayout frameLayout = new FrameLayout(this);

		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.FILL);

		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		this.adView = new AdView(this);
		this.adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		this.adView.setAdSize(AdSize.BANNER);
		// Kept GONE until onAdLoaded, so no empty banner area shows over the game before an ad
		// arrives.
		adView.setVisibility(View.GONE);
		this.adView.setBackgroundColor(Color.TRANSPARENT);

		this.adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// The listener may be called off the UI thread, so the visibility change is posted
				// to it.
				runOnUiThread(new Runnable() {
					public void run() {
						adView.setVisibility(View.VISIBLE);
					}
				});
			}
		});
		this.adView.refreshDrawableState();
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		this.adView.loadAd(adRequest);
		// setLayerType exists only from API 11, which is why the call is guarded and the method
		// carries SuppressLint NewApi.
		if (Build.VERSION.SDK_INT > 10) {
			this.adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// Assigned to the inherited field so the base activity drives this surface through its own
		// lifecycle calls.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine, this);

		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		surfaceViewLayoutParams.gravity = Gravity.CENTER;

		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
		frameLayout.addView(adView, adViewLayoutParams);

		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}

	/**
	 * Tests the dropped sprite against each slot; a slot accepts only a sprite with num 1 while it
	 * still holds its starting num (1 for the first slot, 2 for the second), and a num-2 sprite
	 * over a still-empty slot is sent back to getxPos and getyPos.
	 */
	private void answer(NumberSprite numberSprite) {

		NumberSprite shadedplums = null;
		// Set only when a slot accepts, and shadedplums then names that slot.
		boolean collided = false;

		// Plums 1
		if (numberSprite.collidesWith(shadedplums1)) {
			if (shadedplums1.getNum() == 1 && numberSprite.getNum() == 1) {
				collided = true;
				shadedplums = shadedplums1;
				// Changing the num marks the slot filled, so neither check for this slot can match
				// again and each slot is counted once.
				shadedplums1.setNum(31);
				count++;
			}
			if (shadedplums1.getNum() == 1 && numberSprite.getNum() == 2) {
				numberSprite.setPosition(numberSprite.getxPos(),
						numberSprite.getyPos());
			}
		}

		// Plums 2
		if (numberSprite.collidesWith(shadedplums2)) {
			if (shadedplums2.getNum() == 2 && numberSprite.getNum() == 1) {
				collided = true;
				shadedplums = shadedplums2;
				shadedplums2.setNum(32);
				count++;
			}
			if (shadedplums2.getNum() == 2 && numberSprite.getNum() == 2) {
				numberSprite.setPosition(numberSprite.getxPos(),
						numberSprite.getyPos());
			}
		}

		if (collided) {
			// The half-width and full-height terms cancel, so the sprite lands exactly on the
			// slot's top-left corner; with the first slot at 308,260 the plum moves to 308,260.
			numberSprite.setPosition(
					shadedplums.getX() + shadedplums.getWidth() / 2
							- shadedplums.getWidth() / 2,
					shadedplums.getY() + shadedplums.getHeight()
							- shadedplums.getHeight());

			// Removing the touch area locks the snapped plum in place, since further touches no
			// longer reach it.
			scene.unregisterTouchArea(numberSprite);

		}

		// Each slot can be filled only once and count is never reset, so count reaches 2 at most
		// once and the timer is registered at most once.
		if (collided && count == 2) {
			// After three seconds of engine time the callback opens Fig with the fadein and
			// fadeout animations; this activity is not finished here.
			TimerHandler t = new TimerHandler(3f, new ITimerCallback() {
				public void onTimePassed(TimerHandler pTimerHandler) {
					Intent in = new Intent(Cherry.this, Fig.class);
					startActivity(in);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
			});
			this.mEngine.registerUpdateHandler(t);
		}

	}

	@Override
	protected void onDestroy() {
		// Releases the banner before the activity itself is torn down.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		if (keycode == KeyEvent.KEYCODE_BACK) {
			// Back finishes this screen and opens Puzzlemenu, and the key is still passed to super
			// below.
			Intent in = new Intent(this, Puzzlemenu.class);
			this.finish();
			startActivity(in);
		}

		if (keycode == KeyEvent.KEYCODE_HOME) {
			this.finish();

		}
		return super.onKeyDown(keycode, e);
	}

}
