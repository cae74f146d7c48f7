/*
 * Builds a one-question pattern puzzle on AndEngine, with a banner ad laid over the game surface.
 * The engine calls onCreateEngineOptions, then onCreateResources, then onCreateScene, which hands
 * off to createQuestion, and the view itself is built in onSetContentView. Each draggable piece's
 * touch handler moves it under the finger and calls answer on press and on release. answer
 * compares the piece's num with the outline's num to snap the piece in, send it back or leave it.
 * The outline's num and the scene's touch areas are the shared state that answer changes.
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

/**
 * Pattern game: a row of apples and bananas ends in an empty outline. The piece that goes on with
 * the pattern (num 1) snaps into it; a wrong piece (num 2) dropped on the empty outline goes back.
 */
public class Pattern extends SimpleBaseGameActivity {

	public static final int CELL_WIDTH = 32;

	public static final int CELL_HEIGHT = 32;

	// ===========================================================
	// Constants
	// ===========================================================
	private static final int CAMERA_WIDTH = 1042;
	/**
	 * The background atlas in onCreateResources is sized from these two values too, so the
	 * background image has to fit within 1042 by 590 pixels.
	 */
	private static final int CAMERA_HEIGHT = 590;
	// ===========================================================
	// Fields
	// ===========================================================
	TextureRegion mBgTexture;
	Camera mCamera;
	private BitmapTextureAtlas mBitmapTextureAtlas;
	ITextureRegion appleTextureRegion;
	ITextureRegion bananaTextureRegion;
	ITextureRegion shadedbananaTextureRegion;
	ITextureRegion orangeTextureRegion;
	NumberSprite shadedbanana;
	NumberSprite banana;
	NumberSprite apple;
	NumberSprite orange;
	Scene scene = null;
	AdView adView;

	@Override
	public EngineOptions onCreateEngineOptions() {
		// The camera spans scene coordinates (0,0) to (1042,590), and every sprite position in
		// createQuestion is given in these units.
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// FillResolutionPolicy stretches the camera over the whole screen. On a screen with
		// another aspect ratio the images are scaled unevenly rather than letterboxed.
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
				new FillResolutionPolicy(), this.mCamera);

	}

	@Override
	protected void onCreateResources() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// This atlas carries only the background; the fruit and outline images each get their own
		// texture below.
		this.mBitmapTextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT,
				TextureOptions.BILINEAR);

		// The file name is resolved under the "gfx/" base path set above, and the image is placed
		// at the atlas's top-left corner.
		this.mBgTexture = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlas, this, "puzzleback.png", 0,
						0);

		try {
			// A BitmapTexture reads its image through the opener, which must give the full
			// "gfx/..." path because these textures don't go through the atlas factory's base
			// path.
			ITexture appleTexture = new BitmapTexture(this.getTextureManager(),
					new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return Pattern.this.getAssets().open(
									"gfx/applepuzzle.png");
						}
					});
			ITexture bananaTexture = new BitmapTexture(this.getTextureManager(),
					new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return Pattern.this.getAssets().open(
									"gfx/bananapuzzle.png");
						}
					});
			ITexture orangeTexture = new BitmapTexture(this.getTextureManager(),
					new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return Pattern.this.getAssets().open(
									"gfx/orangepuzzle.png");
						}
					});
			ITexture shadedbananaTexture = new BitmapTexture(this.getTextureManager(),
					new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return Pattern.this.getAssets().open(
									"gfx/bananashaded.png");
						}
					});
			// Each texture is loaded into the texture manager, and each extracted region then
			// spans the whole image, so a sprite built from it is the image's size.
			shadedbananaTexture.load();
			appleTexture.load();
			bananaTexture.load();
			orangeTexture.load();
			shadedbananaTextureRegion = TextureRegionFactory
					.extractFromTexture(shadedbananaTexture);
			appleTextureRegion = TextureRegionFactory
					.extractFromTexture(appleTexture);
			bananaTextureRegion = TextureRegionFactory
					.extractFromTexture(bananaTexture);
			orangeTextureRegion = TextureRegionFactory
					.extractFromTexture(orangeTexture);

			// The background atlas is loaded after its region was placed in it.
			this.mBitmapTextureAtlas.load();
		} catch (IOException exp) {
			// On an IOException the trace is printed, and any region not yet assigned by then
			// remains null.
			exp.printStackTrace();
		}
	}

	@Override
	protected Scene onCreateScene() {
		// FPSLogger is an update handler that logs the frame rate while the scene runs.
		mEngine.registerUpdateHandler(new FPSLogger());
		return createQuestion();
	}

	/**
	 * Keeps the new scene in the scene field, because answer needs it later to unregister a placed
	 * piece.
	 */
	private Scene createQuestion() {
		scene = new Scene();
		final SpriteBackground bg = new SpriteBackground(new Sprite(0, 0,
				mBgTexture, getVertexBufferObjectManager()));
		scene.setBackground(bg);

		// The row apple, banana, apple, banana, apple is fixed: it is never a touch area.
		for (int i = 0; i < 5; i++) {
			// x = 121 + 140 * i gives 121, 261, 401, 541 and 681, so the outline at 821 takes the
			// sixth slot. Even i gives an apple and odd i a banana, and num 0 satisfies neither
			// check in answer.
			scene.attachChild(new NumberSprite(0, false, 121 + 140 * i, 150,
					i % 2 == 0 ? appleTextureRegion : bananaTextureRegion,
					getVertexBufferObjectManager()));
		}
		// The outline ends the row. Its num 1 matches only the banana, the piece that goes on
		// with the pattern.
		shadedbanana = new NumberSprite(1, false, 821, 150,
				shadedbananaTextureRegion, getVertexBufferObjectManager()) {
		};
		// The banana starts below the row at (471,400) with num 1, the same num as the empty
		// outline, so it is the only piece answer snaps into place.
		banana = new NumberSprite(1, false, 471, 400, bananaTextureRegion,
				getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Every touch event, moves included, centres the piece on the finger. For example,
				// a touch at (500,300) on a piece 100 pixels wide and 100 high puts its top-left
				// at (450,250).
				setPosition(pSceneTouchEvent.getX() - getWidth() / 2,
						pSceneTouchEvent.getY() - getHeight() / 2);

				// Moves only reposition the piece. answer runs on press and on release, so a piece
				// is judged where it is let go.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP || pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

					answer(this);
				}
				// Returning true marks the touch as handled by this piece.
				return true;
			}

		};
		// The apple starts at (221,400) and the orange at (721,400). Both carry num 2, the value
		// that answer sends back to the start when it is dropped on the empty outline.
		apple = new NumberSprite(2, false, 221, 400, appleTextureRegion,
				getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				setPosition(pSceneTouchEvent.getX() - getWidth() / 2,
						pSceneTouchEvent.getY() - getHeight() / 2);

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP || pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

					answer(this);
				}
				return true;
			}

		};
		orange = new NumberSprite(2, false, 721, 400, orangeTextureRegion,
				getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				setPosition(pSceneTouchEvent.getX() - getWidth() / 2,
						pSceneTouchEvent.getY() - getHeight() / 2);

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP || pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

					answer(this);
				}
				return true;
			}

		};
		// The outline is attached first so the pieces draw above it.
		scene.attachChild(shadedbanana);
		// Attach order is drawing order, so where pieces overlap the orange, added last, draws
		// above the banana and the apple.
		scene.attachChild(apple);
		scene.attachChild(banana);
		scene.attachChild(orange);

		// Only the three pieces take touches, so the row and the outline stay fixed.
		scene.registerTouchArea(banana);
		scene.registerTouchArea(apple);
		scene.registerTouchArea(orange);

		return scene;

	}

	@SuppressLint("NewApi")
	@Override
	protected void onSetContentView() {
		// One FrameLayout holds both the engine's render surface and the banner, so the ad can
		// float over the game.
		final FrameLayout frameLayout = new FrameLayout(this);

		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT, Gravity.FILL);

		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		// GONE keeps the banner hidden and takes no layout space until onAdLoaded shows it.
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.BANNER);
		adView.setVisibility(AdView.GONE);
		adView.setBackgroundColor(Color.TRANSPARENT);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();

				// The visibility change is posted with runOnUiThread so it happens on the UI
				// thread, where view changes belong.
				Pattern.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adView.setVisibility(View.VISIBLE);

					}
				});

			}

		});
		adView.refreshDrawableState();

		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		// The listener is attached before loadAd, so a load that finishes at any point afterwards
		// still reveals the banner.
		adView.loadAd(adRequest);

		// setLayerType exists only from API level 11, so this check keeps older devices from
		// calling it. On newer devices the banner is drawn in a software layer above the GL
		// surface.
		if (Build.VERSION.SDK_INT > 10) {
			adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// Because this override replaces the base content view, it creates the RenderSurfaceView
		// itself and binds the engine as its renderer.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine, this);

		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		surfaceViewLayoutParams.gravity = Gravity.CENTER;
		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);

		// The banner is added after the surface, so it sits on top of it, centred along the top
		// edge.
		frameLayout.addView(adView, adViewLayoutParams);

		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}

	// * * * * * * * * * * * * * * * * * * * * * * * * * *
	// On checking the answer
	// * * * * * * * * * * * * * * * * * * * * * * * * * *

	private void answer(NumberSprite numberSprite) {
		// Records whether this call is the one that filled the outline.
		boolean check = false;
		// The outline is filled only once. Setting its num to 31 makes both checks below fail for
		// any later piece.
		if (numberSprite.collidesWith(shadedbanana)) {
			if (shadedbanana.getNum() == 1 && numberSprite.getNum() == 1) {
				check = true;
				shadedbanana.setNum(31);
			}
			// A num 2 piece over the still-empty outline is moved to its own getxPos/getyPos.
			if (shadedbanana.getNum() == 1 && numberSprite.getNum() == 2) {
				// For example, an apple dropped on the empty outline jumps back to (221,400).
				// After the banner fills the outline, a dropped apple stays where it lands.
				numberSprite.setPosition(numberSprite.getxPos(), numberSprite.getyPos());
			}
		}
		if (check == true) {
			// The piece's top-left lands on the outline's top-left, and it can be dragged no more.
			numberSprite.setPosition(shadedbanana.getX(), shadedbanana.getY());
			// Once unregistered, the piece no longer receives touches, so the snapped banana can't
			// be pulled out again.
			scene.unregisterTouchArea(numberSprite);
		}
	}

	@Override
	protected void onDestroy() {
		// The banner is destroyed before super.onDestroy tears the activity down.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back closes the pattern and opens MainActivity.
			Intent in = new Intent(this, MainActivity.class);
			// The pattern activity is finished and MainActivity is started as a new activity.
			finish();
			startActivity(in);

		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			finish();
		}

		// Both keys still reach the base handler, and its result is returned.
		return super.onKeyDown(keyCode, event);
	}
}
