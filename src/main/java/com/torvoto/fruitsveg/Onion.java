/*
 * Runs one AndEngine screen with two pictures that play a sound when tapped, two images that can
 * be dragged around, and arrows that lead to other screens. The engine calls
 * onCreateEngineOptions, onCreateResources and onCreateScene in that order, so the camera is built
 * first, then the textures and players, then the sprites that use them. The two MediaPlayer fields
 * are shared by the touch handlers, the navigation code and onDestroy; releaseAudio and
 * releaseAudio1 free them and set them to null. onSetContentView lays an ad banner over the render
 * surface.
 */
package com.torvoto.fruitsveg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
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
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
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

public class Onion extends SimpleBaseGameActivity {
	// ===========================================================
	// Constants
	// ===========================================================

	private static int CAMERA_WIDTH = 1042;
	/**
	 * Together with the width, this size is used for the camera, the resolution ratio and the
	 * background atlas, so the background image is placed in a 1042 by 590 atlas at its origin.
	 */
	private static int CAMERA_HEIGHT =590;
	public static final int CELL_WIDTH = 32;
	public static final int CELL_HEIGHT = 32;
	public static final int CELLS_HORIZONTAL = 16;
	public static final int CELLS_VERTICAL = 12;
	TextureRegion mBgTexture;
	
	
	// ===========================================================
	// Fields
	// ===========================================================

	BitmapTextureAtlas mBitmapTextureAtlas;

	ITextureRegion mBackwardTextureRegion;
	ITextureRegion mForwardTextureRegion;
	
	ITextureRegion mnumone; 
	ITextureRegion two; 
	ITextureRegion three; 
	ITextureRegion four; 
	/**
	 * Set in onCreateScene and returned to the engine as the only scene.
	 */
	Scene scene = null;
	Sprite one;
	Camera mCamera;
	SpriteBackground bg1;
	ITextureRegion mBackgroundTextureRegion;
	AdView adView;
	/**
	 * Created in onCreateResources; set to null once released, so a null value means the player is
	 * already freed.
	 */
	MediaPlayer mediaonion;
	MediaPlayer mediaradish;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public EngineOptions onCreateEngineOptions() {
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		// RatioResolutionPolicy keeps the 1042:590 aspect ratio, so screens with another ratio get
		// letterbox bars instead of a stretched picture.
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);

	}

	@Override
	protected void onCreateResources() {
		// The base path applies only to createFromAsset below; the openers further down open their
		// assets directly, so they give the full "gfx/" path themselves.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// MediaPlayer.create returns a player that is already prepared, so start() can be called
		// on a touch without a prepare step.
		mediaonion = MediaPlayer.create(getApplicationContext(), R.raw.onion);
		mediaradish = MediaPlayer.create(getApplicationContext(), R.raw.radish);
		mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),
				CAMERA_WIDTH, CAMERA_HEIGHT, TextureOptions.BILINEAR);
		// The background region covers the atlas from its top-left corner at 0,0.
		mBgTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mBitmapTextureAtlas, this, "singleback.png", 0, 0);

		// An IOException from any opener ends this block, so regions not yet extracted stay null
		// and the atlas load at the end is skipped.
		try {
			ITexture onion = new BitmapTexture(this.getTextureManager(),
					new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {

							return getAssets().open("gfx/onionimg.png");
						}
					});
			ITexture radish = new BitmapTexture(this.getTextureManager(),
					new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {

							return getAssets().open("gfx/raddishimg.png");
						}
					});
			ITexture onionname = new BitmapTexture(this.getTextureManager(),
					new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {

							return getAssets().open("gfx/oniword.png");
						}
					});
			ITexture radishname = new BitmapTexture(this.getTextureManager(),
					new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {

							return getAssets().open("gfx/radword.png");
						}
					});
			ITexture forward = new BitmapTexture(this.getTextureManager(),
					new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {

							return getAssets().open("gfx/rarrow.png");
						}
					});
			ITexture backward = new BitmapTexture(this.getTextureManager(),
					new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {

							return getAssets().open("gfx/larrow.png");
						}
					});

			// Each standalone texture must be loaded into the texture manager before sprites that
			// use its region can draw.
			onion.load();
			radish.load();
			onionname.load();
			radishname.load();
			forward.load();
			backward.load();

			// extractFromTexture makes a region that spans the whole texture, so each sprite takes
			// the full image size.
			this.mForwardTextureRegion = TextureRegionFactory
					.extractFromTexture(forward);
			this.mBackwardTextureRegion = TextureRegionFactory
					.extractFromTexture(backward);

			this.mnumone = TextureRegionFactory.extractFromTexture(onion);
			this.two = TextureRegionFactory.extractFromTexture(radish);
			this.three = TextureRegionFactory.extractFromTexture(onionname);
			this.four = TextureRegionFactory.extractFromTexture(radishname);

			// The atlas holding the background is loaded last, after all the regions above are
			// set.
			this.mBitmapTextureAtlas.load();
		} catch (IOException e) {

		}
	}

	@Override
	protected Scene onCreateScene() {
		// FPSLogger writes the frame rate to the log on each engine update.
		this.mEngine.registerUpdateHandler(new FPSLogger());
		this.scene = new Scene();
		SpriteBackground bg = new SpriteBackground(new Sprite(0, 0, this.mBgTexture,
				this.getVertexBufferObjectManager()));
		scene.setBackground(bg);

		Sprite one = new Sprite(70, 255, this.mnumone,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// The sound starts only on the press, not on move or release events. Returning
				// true consumes the event so touch areas underneath do not get it.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					mediaonion.start();
				}
				return true;
			}

		};

		final Sprite two = new Sprite(570, 155, this.two,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					mediaradish.start();
				}
				return true;
			}
		};
		// Each event, whatever its action, moves the sprite, so it follows the finger for the
		// whole drag.
		Sprite three = new Sprite(50, 170, this.three,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// The sprite is centred under the finger; for a width of 200 and a touch at x 300
				// it moves to x 200.
				this.setPosition(pSceneTouchEvent.getX() - this.getWidth() / 2,
						pSceneTouchEvent.getY() - this.getHeight() / 2);
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
				} else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
				} else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE) {
				}
				return true;
			}
		};
		Sprite four = new Sprite(510, 100, this.four,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Same centring as the sprite above; for a height of 80 and a touch at y 200, the
				// sprite moves to y 160.
				this.setPosition(pSceneTouchEvent.getX() - this.getWidth() / 2,
						pSceneTouchEvent.getY() - this.getHeight() / 2);
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {

				} else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

				} else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE) {

				}
				return true;
			}
		};
		Sprite forward = new Sprite(910, 8, this.mForwardTextureRegion,
				this.getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Both release helpers also call finish(), so this activity is finishing when the
				// next screen starts.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					releaseAudio();
					releaseAudio1();
					Intent i = new Intent(Onion.this, BeetrootPuzzle.class);

					// Sets fade-in and fade-out animations for the screen change.
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					startActivity(i);
				}
				return true;
			}

		};

		Sprite backward = new Sprite(45, 8, this.mBackwardTextureRegion,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					releaseAudio();
					releaseAudio1();
					Intent i = new Intent(Onion.this, Brocolli.class);

					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					startActivity(i);
				}
				return true;
			}
		};

		// Children are drawn in the order attached, so the draggable images appear above the two
		// pictures and the backward arrow is drawn on top of everything.
		scene.attachChild(forward);

		scene.attachChild(one);

		scene.attachChild(two);
		scene.attachChild(three);
		scene.attachChild(four);

		scene.attachChild(backward);

		scene.registerTouchArea(one);

		scene.registerTouchArea(two);
		scene.registerTouchArea(three);
		scene.registerTouchArea(four);

		// The forward arrow is attached but hidden. Of the two arrows, only the backward one is
		// registered for touches.
		forward.setVisible(false);
		scene.registerTouchArea(backward);

		// Once a press lands on an area, the following move and up events go to that same area, so
		// a fast drag keeps moving the image even if the finger gets ahead of it.
		scene.setTouchAreaBindingOnActionDownEnabled(true);
		return scene;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onSetContentView() {
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT, Gravity.FILL);

		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP
						| Gravity.CENTER_HORIZONTAL);

		// The banner's layout params place it at the top centre over the game view.
		this.adView = new AdView(this);
		this.adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		this.adView.setAdSize(AdSize.BANNER);
		// The banner is kept hidden until an ad has loaded, so no empty space shows if loading
		// fails.
		this.adView.setVisibility(View.GONE);
		this.adView.setBackgroundColor(Color.TRANSPARENT);
		this.adView.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// The listener callback is not assumed to be on the UI thread, so the visibility
				// change is posted there.
				Onion.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Onion.this.adView.setVisibility(View.VISIBLE);
					}
				});   
			}
		});

		this.adView.refreshDrawableState();

		// The request marks the emulator as a test device.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		this.adView.loadAd(adRequest);
		// setLayerType only exists from API level 11, so older devices skip this call.
		if (Build.VERSION.SDK_INT > 10) {

			adView.setLayerType(1, null);
		}

		// The surface is built here because this method replaces the default content view setup;
		// the engine renders into it.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(this.mEngine, this);

		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		surfaceViewLayoutParams.gravity = Gravity.CENTER;
		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
		// The ad is added after the surface, so it is stacked above it in the FrameLayout.
		frameLayout.addView(this.adView, adViewLayoutParams);
		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}

	// ===========================================================
	// Methods
	// ===========================================================
	public void releaseAudio() {
		// The null check and reset let this be called more than once, as happens when navigation
		// code and onDestroy both call it, without releasing the same player twice.
		if (mediaonion != null) {
			mediaonion.release();
			mediaonion = null;
		}
		// Every call also finishes the activity, so callers use it to leave the screen as well as
		// to free the sound.
		finish();
	}

	/**
	 * Same as releaseAudio, but for the second player.
	 */
	public void releaseAudio1() {
		if (mediaradish != null) {
			mediaradish.release();
			mediaradish = null;
		}
		finish();
	}

	/**
	 * Both players are released when this activity is destroyed, so a pause keeps it.
	 */
	@Override
	public void onDestroy() {
		releaseAudio();
		releaseAudio1();

		// The banner is destroyed before the superclass teardown.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back frees both players, finishes this screen and opens MainActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			releaseAudio();
			releaseAudio1();
			Intent in = new Intent(this, MainActivity.class);
			finish();
			startActivity(in);
		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			finish();
			releaseAudio();
			releaseAudio1();
		}
		// The superclass still gets the key after the handling above.
		return super.onKeyDown(keyCode, event);
	}
}
