/*
 * Runs one picture page of the app on AndEngine: a background with a garlic and a tomato picture
 * that play their sound when pressed, two word images that follow the finger when dragged, and
 * arrows that open the Cucumber or Pumkin activity. The engine calls onCreateEngineOptions,
 * onCreateResources and onCreateScene to set up the camera, textures and players, and the sprites
 * built in onCreateScene read those fields. onSetContentView stacks an ad banner over the render
 * surface. The two MediaPlayer fields are shared by the touch handlers and the release methods,
 * which set them to null after release so later calls skip them.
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

public class Garlic extends SimpleBaseGameActivity {

	public static final int CELLS_HORIZONTAL = 16;
	public static final int CELLS_VERTICAL = 12;
	public static final int CELL_WIDTH = 32;
	public static final int CELL_HEIGHT = 32;
	/**
	 * The 1042 by 590 size sets the camera, the aspect ratio kept by RatioResolutionPolicy and the
	 * size of the background atlas, so the background image must fit within these bounds.
	 */
	private static int CAMERA_WIDTH = 1042;
	private static int CAMERA_HEIGHT = 590;
	/**
	 * Created in onCreateResources, started by the picture sprites, and released and set to null
	 * by releaseAudio and releaseAudio1.
	 */
	MediaPlayer mediagarlic, mediatomato;
	Scene scene = null;

	SpriteBackground bg1;
	Camera mCamera;
	TextureRegion mBgTexture;
	BitmapTextureAtlas mBitmapTextureAtlas;

	ITextureRegion mnumone, two, three, four, mBackgroundTextureRegion,
			mForwardTextureRegion, mBackwardTextureRegion;
	Sprite one;

	AdView adView;

	@Override
	public EngineOptions onCreateEngineOptions() {
		// The camera spans the whole 1042 by 590 space, so the sprite positions below are given in
		// these units whatever the screen size.
		this.mCamera = new Camera(0, 0, Garlic.CAMERA_WIDTH,
				Garlic.CAMERA_HEIGHT);

		// true requests full screen; the orientation is fixed to landscape and the view is scaled
		// to keep the camera's aspect ratio.
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
				new RatioResolutionPolicy(Garlic.CAMERA_WIDTH,
						Garlic.CAMERA_HEIGHT), this.mCamera);
	}

	@Override
	protected void onCreateResources() {
		// The atlas factory resolves singleback.png against this base path, while the
		// BitmapTexture openers below give the full gfx/ path because they open assets directly.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		/** Creating Sounds */
		this.mediagarlic = MediaPlayer.create(getApplicationContext(),
				R.raw.garlic);

		this.mediatomato = MediaPlayer.create(getApplicationContext(),
				R.raw.tomato);

		// BILINEAR filtering smooths the background when the resolution policy scales it.
		this.mBitmapTextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT, TextureOptions.BILINEAR);
		this.mBgTexture = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlas, this,
						"singleback.png", 0, 0);

		try {
			// Each picture gets its own BitmapTexture whose opener reads the asset; the
			// constructors declare IOException, so all six sit in the try, and one failure skips
			// every step after it.
			ITexture garlic = new BitmapTexture(this.getTextureManager(),
					new IInputStreamOpener() {
						public InputStream open() throws IOException {
							return getAssets().open("gfx/garlicimg.png");

						}
					});

			ITexture tomato = new BitmapTexture(this.getTextureManager(),
					new IInputStreamOpener() {

						public InputStream open() throws IOException {
							return getAssets().open("gfx/tomattoimg.png");

						}
					});

			ITexture garlicname = new BitmapTexture(this.getTextureManager(),
					new IInputStreamOpener() {
						public InputStream open() throws IOException {
							return getAssets().open("gfx/garword.png");

						}
					});
			ITexture tomatoname = new BitmapTexture(this.getTextureManager(),
					new IInputStreamOpener() {
						public InputStream open() throws IOException {
							return getAssets().open("gfx/tomword.png");

						}
					});

			ITexture forward = new BitmapTexture(this.getTextureManager(),
					new IInputStreamOpener() {
						public InputStream open() throws IOException {
							return getAssets().open("gfx/rarrow.png");
						}
					});

			ITexture backward = new BitmapTexture(this.getTextureManager(),
					new IInputStreamOpener() {
						public InputStream open() throws IOException {
							return getAssets().open("gfx/larrow.png");
						}
					});
			
			
			// Each texture is loaded before a region is taken from it; extracting a region that
			// covers the whole texture makes each sprite exactly as large as its image.
			garlic.load();
			tomato.load();
			garlicname.load();
			tomatoname.load();
			forward.load();
			backward.load();
			this.mForwardTextureRegion = TextureRegionFactory
					.extractFromTexture(forward);
			this.mBackwardTextureRegion = TextureRegionFactory
					.extractFromTexture(backward);
			this.mnumone = TextureRegionFactory.extractFromTexture(garlic);
			this.two = TextureRegionFactory.extractFromTexture(tomato);
			this.three = TextureRegionFactory.extractFromTexture(garlicname);
			this.four = TextureRegionFactory.extractFromTexture(tomatoname);
			
			// Loaded last, so the background atlas is loaded only when no earlier step threw.
			this.mBitmapTextureAtlas.load();

		} catch (IOException e) {

		}

	}

	@Override
	protected Scene onCreateScene() {

		this.mEngine.registerUpdateHandler(new FPSLogger());

		scene = new Scene();

		SpriteBackground bg = new SpriteBackground(new Sprite(0, 0,
				mBgTexture, getVertexBufferObjectManager()));
		scene.setBackground(bg);

		// Starts the garlic sound on ACTION_DOWN only, so holding or moving the finger does not
		// restart it; returning true consumes the touch.
		Sprite one = new Sprite(70, 285, mnumone,
				getVertexBufferObjectManager()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					mediagarlic.start();
				}
				return true;
			};
		};
		// this.two is evaluated outside the anonymous class body, so it is the activity's texture
		// region field, not the local Sprite also named two.
		Sprite two = new Sprite(570, 255, this.two,
				getVertexBufferObjectManager()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					mediatomato.start();
				}
				return true;
			};
		};

		Sprite three = new Sprite(50,170, this.three,
				getVertexBufferObjectManager()) {
			// Repositions on every action, including the first down, so the word jumps to centre
			// under the finger; for example, a touch at (300, 200) on a 120 by 40 word moves its
			// top-left corner to (240, 180).
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {

				// Drag the word so it stays centred under the finger.
				setPosition(
						pSceneTouchEvent.getX() - this.getWidth() / 2, 
						pSceneTouchEvent.getY() - this.getHeight() / 2);

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP);
				else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE)
					;
				
				return true;
					
			};
		};

		Sprite four = new Sprite(510,170, this.four,
				getVertexBufferObjectManager()) {
			// Same dragging as the garlic word, starting at (510, 170) on the right half of the
			// screen.
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {

				// Drag the word so it stays centred under the finger.
				setPosition(
						pSceneTouchEvent.getX() - this.getWidth() / 2, 
						pSceneTouchEvent.getY() - this.getHeight() / 2);

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP);
				else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE)
					;
				return true;
			};
		};

		// mForwardTextureRegion holds rarrow.png, which is drawn at
		// the right edge and leads on to Pumkin.
		Sprite forward = new Sprite(910, 8, this.mForwardTextureRegion,
				getVertexBufferObjectManager()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				// Releases both players, each of which calls finish, then starts Pumkin.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					releaseAudio();
					releaseAudio1();
					Intent i = new Intent(Garlic.this, Pumkin.class);

					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					startActivity(i);
				}
				return true;
			}
		};
		// mBackwardTextureRegion holds larrow.png, which is drawn at the left edge and leads back
		// to Cucumber.
		Sprite backward = new Sprite(45, 8, this.mBackwardTextureRegion,
				getVertexBufferObjectManager()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				// Same steps as the forward arrow, but opens Cucumber.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					releaseAudio();
					releaseAudio1();
					Intent i = new Intent(Garlic.this, Cucumber.class);

					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					startActivity(i);
				}
				return true;
			};
		};

		// Children are drawn in attach order, so later sprites are drawn over earlier ones where
		// they overlap.
		scene.attachChild(forward);
		scene.attachChild(one);
		scene.attachChild(two);
		scene.attachChild(three);
		scene.attachChild(four);
		scene.attachChild(backward);

		// Only sprites registered here receive onAreaTouched; attaching a sprite alone draws it
		// without making it touchable.
		this.scene.registerTouchArea(one);
		this.scene.registerTouchArea(two);
		this.scene.registerTouchArea(three);
		this.scene.registerTouchArea(four);
		this.scene.registerTouchArea(forward);
		this.scene.registerTouchArea(backward);
		// Move and up events keep going to the area that got ACTION_DOWN, so a dragged word keeps
		// following a finger that moves faster than the sprite.
		this.scene.setTouchAreaBindingOnActionDownEnabled(true);

		return scene;

	}

	@SuppressLint("NewApi")
	protected void onSetContentView() {
		// Holds the render surface and, added after it, the banner on top.
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT,

				Gravity.FILL_HORIZONTAL | Gravity.FILL_VERTICAL);
		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		this.adView = new AdView(this);
		this.adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		this.adView.setAdSize(AdSize.BANNER);
		// Hidden until the listener below reports a loaded ad, so no empty banner area covers the
		// game.
		this.adView.setVisibility(View.GONE);
		adView.setBackgroundColor(Color.TRANSPARENT);

		this.adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// Visibility is changed through runOnUiThread, which runs the change on the UI
				// thread.
				Garlic.this.runOnUiThread(new Runnable() {
					public void run() {
						adView.setVisibility(View.VISIBLE);

					}
				});
			}

		});

		adView.refreshDrawableState();
		// The emulator is registered as a test device, so requests made from it are served test
		// ads.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				AdRequest.DEVICE_ID_EMULATOR).build();

		adView.loadAd(adRequest);

		// setLayerType exists only from API 11, which is why the version check and the NewApi
		// suppression are present.
		if (Build.VERSION.SDK_INT > 10)
			this.adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// Builds the render surface here, wired to this engine, so it can be placed in the same
		// frame layout as the banner.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(this.mEngine, this);
		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		surfaceViewLayoutParams.gravity = Gravity.CENTER;
		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
		// Added after the surface, so it is drawn above it, pinned to the top centre by
		// adViewLayoutParams.
		frameLayout.addView(adView, adViewLayoutParams);
		this.setContentView(frameLayout, frameLayoutLayoutParams);

	}

	// --------------------------------------------------------------------------
	// -------------------------------DESTROY SOUND
	// ------------------------------
	// --------------------------------------------------------------------------
	public void releaseAudio() {
		// The null check stops a second release: after an arrow tap has released the player,
		// onDestroy finds null and skips it, though finish is still called.
		if (mediagarlic != null) {
			mediagarlic.release();
			mediagarlic = null;
		}
		finish();
	}

	public void releaseAudio1() {
		// Same guard as releaseAudio, for the tomato player.
		if (mediatomato != null) {
			mediatomato.release();
			mediatomato = null;
		}
		finish();
	}

	/**
	 * Both players are released before the superclass is destroyed.
	 */
	@Override
	public void onDestroy() {
		releaseAudio();
		releaseAudio1();
		adView.destroy();
		super.onDestroy();
	}

	/**
	 * Back releases both players and finishes the activity; other keys leave it running.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back releases both players, finishes and opens MainActivity; the event is then still
		// passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			releaseAudio();
			releaseAudio1();
			Intent in = new Intent(this, MainActivity.class);
			finish();
			startActivity(in);
		}
		// Home only finishes the activity; onDestroy then releases both players.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			finish();
		}

		return super.onKeyDown(keyCode, event);

	}

}
