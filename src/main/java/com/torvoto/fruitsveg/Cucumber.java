/*
 * An AndEngine activity that shows one landscape screen with a cucumber picture, a carrot picture,
 * two name images and two arrows. onCreateEngineOptions sets up a 1042x590 camera.
 * onCreateResources loads the background into an atlas and every other image into its own texture,
 * and onCreateScene builds touchable sprites from those regions. Tapping a picture plays its
 * MediaPlayer clip, and the name images follow the finger. The arrows or Back release both players
 * and switch to another activity. onSetContentView lays a banner ad over the render surface and
 * shows it only once an ad has loaded.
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

public class Cucumber extends SimpleBaseGameActivity {
	public static final int CELLS_HORIZONTAL = 16;
	public static final int CELLS_VERTICAL = 12;
	/**
	 * The camera size also sizes the texture atlas, so the background image placed at 0,0 must fit
	 * within 1042x590 pixels.
	 */
	private static int CAMERA_WIDTH = 1042;
	private static int CAMERA_HEIGHT = 590;
	public static final int CELL_WIDTH = 32;
	public static final int CELL_HEIGHT = 32;
	SpriteBackground bg1;
	Sprite one;
	Scene scene = null;
	Camera mCamera;
	TextureRegion mBgTexture;
	ITextureRegion mBackgroundTextureRegion;
	BitmapTextureAtlas mBitmapTextureAtlas;
	ITextureRegion mForwardTextureRegion;
	ITextureRegion mBackwardTextureRegion;
	/**
	 * mnumone holds cucumberimg.png, two holds carrotimg.png, three holds cucuword.png and four
	 * holds carword.png. In onCreateScene, local sprites with the same names shadow these fields,
	 * which is why the sprite constructors read this.two, this.three and this.four.
	 */
	ITextureRegion mnumone, two, three, four;
	/**
	 * Created in onCreateResources and nulled by releaseAudio and releaseAudio1 after release,
	 * which lets those methods be called more than once.
	 */
	MediaPlayer mediacucumber, mediacarrot;
	AdView adView;

	@Override
	public EngineOptions onCreateEngineOptions() {
		// Sprite positions below are in this 0..1042 by 0..590 scene space. RatioResolutionPolicy
		// keeps the 1042:590 aspect ratio on screens whose ratio differs.
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH,
				CAMERA_HEIGHT), this.mCamera);

	}

	@Override
	protected void onCreateResources() {
		// Only createFromAsset uses this base path; the BitmapTexture openers below pass full
		// "gfx/..." asset paths themselves.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		mediacucumber = MediaPlayer.create(this, R.raw.cucumber);
		mediacarrot = MediaPlayer.create(this, R.raw.carrot);

		this.mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT, TextureOptions.BILINEAR);
		this.mBgTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this,
				"singleback.png", 0, 0);

		try {

			ITexture cucumber = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
				@Override
				public InputStream open() throws IOException {

					return getAssets().open("gfx/cucumberimg.png");

				}
			});
			ITexture carrot = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
				@Override
				public InputStream open() throws IOException {

					return getAssets().open("gfx/carrotimg.png");

				}
			});
			ITexture cucumbername = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
				@Override
				public InputStream open() throws IOException {

					return getAssets().open("gfx/cucuword.png");

				}
			});

			ITexture carrotname = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
				@Override
				public InputStream open() throws IOException {

					return getAssets().open("gfx/carword.png");

				}
			});

			ITexture forward = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
				@Override
				public InputStream open() throws IOException {

					return getAssets().open("gfx/rarrow.png");
				}
			});
			ITexture backward = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
				@Override
				public InputStream open() throws IOException {

					return getAssets().open("gfx/larrow.png");
				}
			});
			// load() hands each texture to the texture manager. extractFromTexture then makes a
			// region covering the whole texture, so each sprite is drawn at its image's full pixel
			// size.
			cucumber.load();
			carrot.load();
			cucumbername.load();
			carrotname.load();
			forward.load();
			backward.load();
			this.mForwardTextureRegion = TextureRegionFactory.extractFromTexture(forward);
			this.mBackwardTextureRegion = TextureRegionFactory.extractFromTexture(backward);
			this.mnumone = TextureRegionFactory.extractFromTexture(cucumber);
			this.two = TextureRegionFactory.extractFromTexture(carrot);
			this.three = TextureRegionFactory.extractFromTexture(cucumbername);
			this.four = TextureRegionFactory.extractFromTexture(carrotname);

			// The atlas holds only the background, which createFromAsset placed at 0,0. It is
			// loaded once filled so the background sprite can use it.
			this.mBitmapTextureAtlas.load();
		} catch (IOException e) {

		}
	}

	@Override
	protected Scene onCreateScene() {
		// FPSLogger logs the frame rate at regular intervals while the engine runs.
		this.mEngine.registerUpdateHandler(new FPSLogger());

		this.scene = new Scene();
		final SpriteBackground bg = new SpriteBackground(new Sprite(0, 0, this.mBgTexture,
				this.getVertexBufferObjectManager()));
		this.scene.setBackground(bg);

		// Only ACTION_DOWN starts the clip; moves and lifts fall through the switch. Returning
		// true for every action marks the touch as handled.
		final Sprite one = new Sprite(70, 285, this.mnumone, this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {

				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:

					mediacucumber.start();
					break;

				}

				return true;
			}
		};
		final Sprite two = new Sprite(570, 255, this.two, this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {

				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:

					mediacarrot.start();

					break;

				}

				return true;
			}
		};
		final Sprite three = new Sprite(50, 170, this.three, this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				// Centres the sprite on the touch point for every action, including the first
				// DOWN, so the image jumps under the finger and then follows it. For example, a
				// touch at (300,200) on a 120x40 image sets its position to (240,180). The empty
				// MOVE and UP cases add nothing to this.
				this.setPosition(pSceneTouchEvent.getX() - this.getWidth() / 2, pSceneTouchEvent.getY() - this.getHeight()
						/ 2);

				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_MOVE:
					break;
				case TouchEvent.ACTION_UP:
					break;
				}

				return true;
			}
		};
		final Sprite four = new Sprite(530, 170, this.four, this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				this.setPosition(pSceneTouchEvent.getX() - this.getWidth() / 2, pSceneTouchEvent.getY() - this.getHeight()
						/ 2);

				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_MOVE:
					break;
				case TouchEvent.ACTION_UP:
					break;
				}

				return true;
			}
		};

		// Sits at the right edge, shows rarrow.png from mForwardTextureRegion, and opens Garlic.
		final Sprite forward = new Sprite(910, 8, this.mForwardTextureRegion, this.getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {

				// Acting on DOWN alone keeps the later MOVE and UP events of the same tap from
				// starting the activity again. releaseAudio already calls finish, so this screen
				// ends as Garlic starts.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					releaseAudio();
					releaseAudio1();
					Intent i = new Intent(Cucumber.this, Garlic.class);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					startActivity(i);
				}

				return true;
			}

		};

		// Sits at the left edge, shows larrow.png from mBackwardTextureRegion, and opens Capsicum.
		final Sprite backward = new Sprite(45, 8, this.mBackwardTextureRegion, this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					releaseAudio();
					releaseAudio1();
					Intent i = new Intent(Cucumber.this, Capsicum.class);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					startActivity(i);
				}

				return true;
			}

		};

		// Attach order is draw order: later children are drawn on top, so the name images overlap
		// the pictures when dragged over them.
		this.scene.attachChild(forward);
		this.scene.attachChild(one);
		this.scene.attachChild(two);
		this.scene.attachChild(three);
		this.scene.attachChild(four);
		this.scene.attachChild(backward);
		this.scene.registerTouchArea(one);
		this.scene.registerTouchArea(two);
		this.scene.registerTouchArea(three);
		this.scene.registerTouchArea(four);
		this.scene.registerTouchArea(forward);
		this.scene.registerTouchArea(backward);
		// With binding on down, once ACTION_DOWN lands on a touch area, later MOVE and UP events
		// go to that area even after the finger leaves it. This keeps a quickly dragged name image
		// attached to the touch.
		this.scene.setTouchAreaBindingOnActionDownEnabled(true);

		return this.scene;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onSetContentView() {
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.FILL);
		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP
						| Gravity.CENTER_HORIZONTAL);
		// The view starts GONE so it takes no space until onAdLoaded makes it VISIBLE.
		// runOnUiThread posts that change to the UI thread, where view changes must happen.
		this.adView = new AdView(this);
		this.adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		this.adView.setAdSize(AdSize.BANNER);
		adView.setVisibility(View.GONE);
		adView.setBackgroundColor(Color.TRANSPARENT);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();

				Cucumber.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Cucumber.this.adView.setVisibility(View.VISIBLE);

					}
				});

			}
		});
		adView.refreshDrawableState();
		final AdRequest adRequest =
				new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		this.adView.loadAd(adRequest);
		// SDK_INT > 10 means API 11 or higher, where setLayerType exists. This guard is why NewApi
		// lint is suppressed above. The software layer affects only the ad view drawn over the GL
		// surface.
		if (Build.VERSION.SDK_INT > 10) {
			this.adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// The render surface is added before the ad view, so in the FrameLayout the banner is
		// stacked above the game at the top centre.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(this.mEngine, this);
		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		surfaceViewLayoutParams.gravity = Gravity.CENTER;
		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
		frameLayout.addView(this.adView, adViewLayoutParams);
		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}

	/**
	 * Also finishes the activity, so every caller ends this screen. The null check makes a second
	 * call a no-op for the player, which matters because the arrows or Back and then onDestroy
	 * both call it.
	 */
	public void releaseAudio() {
		if (this.mediacucumber != null) {
			this.mediacucumber.release();
			this.mediacucumber = null;
		}

		finish();

	}

	/**
	 * Mirrors releaseAudio for the carrot player: releases once, nulls the field so repeat calls
	 * skip the player, and finishes the activity.
	 */
	public void releaseAudio1() {
		if (this.mediacarrot != null) {
			this.mediacarrot.release();
			this.mediacarrot = null;
		}

		finish();

	}

	/**
	 * The arrows and Back already release both players, so the null checks make these calls no-ops
	 * for the players in that case. adView.destroy frees the banner's resources before the
	 * activity is torn down.
	 */
	@Override
	public void onDestroy() {
		releaseAudio();
		releaseAudio1();
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back releases both clips and opens MainActivity. super.onKeyDown still runs afterwards,
		// so the default Back handling applies as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			releaseAudio();
			releaseAudio1();
			Intent in = new Intent(this, MainActivity.class);
			finish();
			startActivity(in);

		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			finish();
		}

		return super.onKeyDown(keyCode, event);

	}

}
