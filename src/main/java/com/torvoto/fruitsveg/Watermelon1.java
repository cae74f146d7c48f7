/*
 * Runs a drag-and-drop matching puzzle in AndEngine: a background, two shaded watermelon targets,
 * and four fruit sprites the player drags with a finger. onCreateResources loads the textures that
 * createQuestion turns into sprites, and the engine calls onCreateScene only after resources
 * finish. Each press or release on a fruit goes to answer, which compares the fruit's number with
 * a target's number. On a match it snaps the fruit onto the target and stops it being draggable.
 * onSetContentView stacks a banner ad over the render surface and shows the ad only once one has
 * loaded.
 */
package com.torvoto.fruitsveg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.engine.camera.Camera;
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

public class Watermelon1 extends SimpleBaseGameActivity {

	public static final int CELL_WIDTH = 32;
	public static final int CELL_HEIGHT = 32;
	// ---------------------------------------------
	// VARIABLES
	// ---------------------------------------------

	private BitmapTextureAtlas mBitmapTextureAtlas;
	TextureRegion mBgTexture;
	AdView adView;
	/**
	 * Logical scene size in pixels; the background atlas is sized to it too, so puzzleback.png
	 * must fit within 1042 by 590 from the origin.
	 */
	private static final int CAMERA_WIDTH = 1042;
	private static final int CAMERA_HEIGHT = 590;
	/**
	 * The two watermelons carry number 1 and the kiwi and banana carry 2; the shaded targets carry
	 * 1 and 2 until a match rewrites them.
	 */
	NumberSprite watermelon1,watermelon2,shadedwatermelon1,shadedwatermelon2,kiwifruit,banana;
	ITextureRegion shadedwatermelonTextureRegion,watermelonTextureRegion,kiwifruitTextureRegion,bananaTextureRegion;
	/**
	 * count rises once per successful placement in answer; each target can be matched only once,
	 * so it reaches at most 2.
	 */
	int count = 0,count1 = 1;


	// ---------------------------------------------
	// CLASS VARIABLES
	// ---------------------------------------------

	Camera mCamera;
	/**
	 * Kept as a field so answer can unregister touch areas; null until createQuestion runs.
	 */
	Scene scene = null;

	/**
	 * Full screen in fixed landscape; FillResolutionPolicy stretches the 1042 by 590 camera over
	 * the whole display without keeping its aspect ratio.
	 */
	@Override
	public EngineOptions onCreateEngineOptions() {

		// Create the camera object from the camera dimensions, passing
		// minX, minY, maxX, maxY.
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		// The EngineOptions is an object that we need to specify certain
		// conditions of the game.
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
				new FillResolutionPolicy(), mCamera);

	}

	@Override
	protected void onCreateResources() {

		// With this base path, createFromAsset resolves "puzzleback.png" as "gfx/puzzleback.png";
		// the fruit textures below give the full path themselves.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), CAMERA_WIDTH,
				CAMERA_HEIGHT, TextureOptions.BILINEAR);
		mBgTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mBitmapTextureAtlas, this, "puzzleback.png", 0, 0);

		try {
			// BitmapTexture takes an opener rather than a stream so it can open the asset again
			// whenever it reads the bitmap; its constructor declares IOException, hence the try
			// block.
			ITexture watermelonTexture = new BitmapTexture(getTextureManager(),
					new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return getAssets().open("gfx/watermelonpuzzle.png");

						}
					});

			ITexture kiwifruitTexture = new BitmapTexture(getTextureManager(),
					new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return getAssets().open("gfx/kiwifruitpuzzle.png");

						}
					});

			ITexture bananaTexture = new BitmapTexture(getTextureManager(),
					new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return getAssets().open("gfx/bananapuzzle.png");

						}
					});
			ITexture shadedwatermelon1Texture = new BitmapTexture(
					getTextureManager(), new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {

							return getAssets().open("gfx/watermelonshaded.png");

						}
					});
			// Each texture is loaded, then a region covering the whole texture is cut from it for
			// the sprites.
			shadedwatermelon1Texture.load();
			bananaTexture.load();
			kiwifruitTexture.load();
			watermelonTexture.load();
			this.shadedwatermelonTextureRegion = TextureRegionFactory
					.extractFromTexture(shadedwatermelon1Texture);
			this.watermelonTextureRegion = TextureRegionFactory
					.extractFromTexture(watermelonTexture);
			this.bananaTextureRegion = TextureRegionFactory
					.extractFromTexture(bananaTexture);
			this.kiwifruitTextureRegion = TextureRegionFactory
					.extractFromTexture(kiwifruitTexture);
			// The background atlas is loaded last, so an IOException from any fruit texture also
			// leaves the background atlas unloaded.
			mBitmapTextureAtlas.load();
		} catch (IOException exp) {

			// Failure is only logged; any region not yet assigned stays null, and createQuestion
			// then builds sprites from null regions.
			exp.printStackTrace();
		}

	}

	@Override
	protected Scene onCreateScene() {

		// onCreateScene() get called by BaseGameActivity after
		// onCreateResources() had finished.
		mEngine.registerUpdateHandler(new FPSLogger());
		return createQuestion();
	}

	/**
	 * Targets are attached first so they draw underneath, and only the fruits are registered for
	 * touch, so the targets cannot be dragged.
	 */
	private Scene createQuestion() {

		scene = new Scene();
		final SpriteBackground bg = new SpriteBackground(new Sprite(0, 0,
				mBgTexture, getVertexBufferObjectManager()));

		scene.setBackground(bg);
		// Target 1 accepts only a sprite numbered 1; its number changes to 31 once filled.
		shadedwatermelon1 = new NumberSprite(1, false, 358, 300,
				shadedwatermelonTextureRegion, getVertexBufferObjectManager()) {

		};

		watermelon1 = new NumberSprite(1, false, 36, 205,
				watermelonTextureRegion, getVertexBufferObjectManager()) {
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {

				// Centres the sprite on the finger on every event, including moves, so it follows
				// the drag; a 100-wide sprite touched at x 400 moves to x 350.
				this.setPosition(
						pSceneTouchEvent.getX() - this.getWidth() / 2,
						pSceneTouchEvent.getY() - this.getHeight() / 2);
				// Only press and release check for a match; move events skip answer. A press on a
				// fruit already over an open target matches at once.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP
						|| pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

					answer(this);

				}

				// Returning true reports the touch as handled, so the scene stops looking for
				// other touch areas under the finger.
				return true;
			};

		};
		shadedwatermelon2 = new NumberSprite(2, false, 588, 300,
				shadedwatermelonTextureRegion, getVertexBufferObjectManager()) {

		};
		// Also numbered 1, so either watermelon can fill either target.
		watermelon2 = new NumberSprite(1, false, 860, 380,
				watermelonTextureRegion, getVertexBufferObjectManager()) {
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {

				this.setPosition(
						pSceneTouchEvent.getX() - this.getWidth() / 2,
						pSceneTouchEvent.getY() - this.getHeight() / 2);
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP
						|| pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

					answer(this);

				}
				return true;
			};

		};
		// Kiwi and banana carry 2, which neither target accepts; answer sends them back to their
		// getxPos and getyPos position when they overlap an open target.
		kiwifruit = new NumberSprite(2, false, 850, 220,
				kiwifruitTextureRegion, getVertexBufferObjectManager()) {
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				this.setPosition(
						pSceneTouchEvent.getX() - this.getWidth() / 2,
						pSceneTouchEvent.getY() - this.getHeight() / 2);
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP
						|| pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

					answer(this);

				}

				return true;
			};

		};

		banana = new NumberSprite(2, false, 100, 400, bananaTextureRegion,
				getVertexBufferObjectManager()) {
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				this.setPosition(
						pSceneTouchEvent.getX() - this.getWidth() / 2,
						pSceneTouchEvent.getY() - this.getHeight() / 2);
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP
						|| pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

					answer(this);

				}
				return true;
			};

		};

		// Attach order sets draw order: targets at the bottom, then kiwi and banana, with the
		// watermelons on top.
		scene.attachChild(shadedwatermelon1);
		scene.attachChild(shadedwatermelon2);
		scene.attachChild(kiwifruit);
		scene.attachChild(banana);
		scene.attachChild(watermelon1);
		scene.attachChild(watermelon2);
		// answer unregisters a fruit once it is placed, removing it from this list of touchable
		// sprites.
		scene.registerTouchArea(watermelon1);
		scene.registerTouchArea(watermelon2);
		scene.registerTouchArea(kiwifruit);
		scene.registerTouchArea(banana);
		
		return scene;

	}

	@SuppressLint("NewApi")
	@Override
	protected void onSetContentView() {

		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT, Gravity.FILL);
		// The ad sits at its own size, centred at the top, over the full-screen game surface.
		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);

		this.adView = new AdView(this);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");

		// set the ad size to BANNER.
		this.adView.setAdSize(AdSize.BANNER);

		// hide the adView until an ad has loaded.
		this.adView.setVisibility(View.GONE);

		// A transparent background lets the game show through any part of the ad view the banner
		// does not cover.
		this.adView.setBackgroundColor(Color.TRANSPARENT);

		

		// Listen to the ad loading events so the adView is only shown once an
		// ad has been received.
		AdListener listener = new AdListener() {
			@Override
			public void onAdLoaded() {

				// We call the parents method,
				super.onAdLoaded();

				// when the ad is loaded and ready, we show the adView which
				// was View.GONE, on the UI thread.
				Watermelon1.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Watermelon1.this.adView.setVisibility(View.VISIBLE);
					}
				});
			}
		};

		this.adView.setAdListener(listener);
		this.adView.refreshDrawableState();

		// Build the ad request, with the emulator added as a test device.
		AdRequest request = new AdRequest.Builder().addTestDevice(
				AdRequest.DEVICE_ID_EMULATOR).build();

		// load the request.
		this.adView.loadAd(request);

		// if the Android SDK int is above 10, we set this adView's layer type
		// to software.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			this.adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// AndEngine's surface view that handles the OpenGL rendering.
		this.mRenderSurfaceView = new RenderSurfaceView(this);

		// The activity is passed along with the engine so the surface's rendering callbacks reach
		// this activity.
		mRenderSurfaceView.setRenderer(mEngine, this);
		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);

		surfaceViewLayoutParams.gravity = Gravity.CENTER;

		// we add our surfaceView to the frameLayout as the first element to be
		// shown at back.
		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);

		// the adView goes on top, and the frameLayout becomes the content view.
		frameLayout.addView(this.adView, adViewLayoutParams);

		// The frame layout fills the window, with the render surface behind and the ad in front.
		this.setContentView(frameLayout, frameLayoutLayoutParams);

	}

	/**
	 * Tests the sprite against each target in turn. A target matches while it still holds its
	 * starting number (1 or 2) and the sprite's number is 1; matching rewrites the target to 31 or
	 * 32 so no later sprite can match it, and increments count. For example, watermelon2 dropped
	 * on target 2 sets it to 32, takes count from 0 to 1 and snaps there.
	 */
	private void answer(NumberSprite sprite) {
		boolean collided = false;
		NumberSprite shadedwatermelon = null;
		if (sprite.collidesWith(shadedwatermelon1)) {
			if (shadedwatermelon1.getNum() == 1&& sprite.getNum()==1 ) {

				collided = true;
				shadedwatermelon = shadedwatermelon1;
				// 31 is neither 1 nor 2, so this target fails both checks from now on.
				shadedwatermelon1.setNum(31);
				count++;
			}
			if (shadedwatermelon1.getNum() == 1&& sprite.getNum()==2 ) {

				// A fruit numbered 2 over an open target is moved to where getxPos and getyPos
				// say, replacing the position the touch handler just gave it.
				sprite.setPosition(sprite.getxPos(), sprite.getyPos());

			}
		}
		// Both targets are tested independently, so a sprite overlapping both while both are open
		// fills both, and shadedwatermelon ends as target 2.
		if (sprite.collidesWith(shadedwatermelon2)) {
			if (shadedwatermelon2.getNum() == 2 && sprite.getNum() ==1) {
				collided = true;
				shadedwatermelon = shadedwatermelon2;
				shadedwatermelon2.setNum(32);
				count++;
			}
			if (shadedwatermelon2.getNum() == 2&& sprite.getNum()==2 ) {
				
				sprite.setPosition(sprite.getxPos(), sprite.getyPos());

			}
		}
		if (collided) {

				// The added and subtracted widths and heights cancel, so the sprite's top-left
				// lands exactly on the target's getX and getY.
				sprite.setPosition(shadedwatermelon.getX()
						+ shadedwatermelon.getWidth() / 2
						- shadedwatermelon.getWidth() / 2, shadedwatermelon.getY()
						+ shadedwatermelon.getHeight()-shadedwatermelon.getHeight());
			// With its touch area gone, a placed fruit no longer receives touches and stays where
			// it was snapped.
			scene.unregisterTouchArea(sprite);
		}

	}

	@Override
	protected void onDestroy() {
		// adView is created in onSetContentView; it is destroyed before super tears the activity
		// down.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent kevent) {
		// Back finishes this puzzle and starts Puzzlemenu; the event still falls through to
		// super.onKeyDown below.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent in = new Intent(Watermelon1.this, Puzzlemenu.class);

			finish();

			startActivity(in);
		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			finish();

		}

		// Every key, including Back and Home, ends with the default handling and its result.
		return super.onKeyDown(keyCode, kevent);
	}

}
