/*
 * Shows one landscape AndEngine screen with two fruit pictures, their two name labels and a pair
 * of arrow buttons, with a banner ad laid over the game view. The engine calls
 * onCreateEngineOptions, onCreateResources and onCreateScene in turn, so the textures and the two
 * MediaPlayer instances built in onCreateResources already exist when the scene's sprites and
 * touch handlers are made. Touching a picture plays its sound, dragging a label moves it under the
 * finger, and an arrow releases both players, finishes this activity and opens the next or
 * previous fruit screen. The back key does the same release and returns to MainActivity, while
 * onDestroy releases whatever is still held and destroys the ad.
 */
package com.torvoto.fruitsveg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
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

public class Apricot extends SimpleBaseGameActivity {

	/**
	 * Both players are created in onCreateResources and set to null once released; the touch
	 * handlers call start on them directly.
	 */
	MediaPlayer mediaapricot, mediagrapefruit;
	/**
	 * Fixed camera size in pixels; it also sets the resolution ratio and the size of the
	 * background texture atlas.
	 */
	private static int CAMERA_WIDTH = 1042;
	private static int CAMERA_HEIGHT = 590;

	public final static int CELLS_HORIZONTAL = 16;
	public final static int CELLS_VERTICAL = 12;
	public final static int CELL_WIDTH = 32;
	public final static int CELL_HEIGHT = 32;

	Scene scene = null;
	Camera mCamera;
	SpriteBackground bg1;

	TextureRegion mBgTexture;
	Sprite one;
	ITextureRegion mnumone, two, three, four;
	ITextureRegion mForwardTextureRegion, mBackwardTextureRegion;
	ITextureRegion mBackgroundTextureRegion;

	BitmapTextureAtlas mBitmapTextureAtlas;

	/**
	 * The camera covers 1042 by 590 units from the origin, and RatioResolutionPolicy scales that
	 * view to the screen while keeping the 1042:590 ratio.
	 */
	public EngineOptions onCreateEngineOptions() {
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);
	}

	protected void onCreateResources() {
		// Relative asset names given to createFromAsset below are looked up under gfx/, so
		// singleback.png resolves to gfx/singleback.png.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		mediaapricot = MediaPlayer.create(getApplicationContext(),
				R.raw.apricot);
		mediagrapefruit = MediaPlayer.create(getApplicationContext(),
				R.raw.grapefruit);
		// The atlas matches the camera size, and the background image is placed in it at offset
		// 0,0.
		mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), CAMERA_WIDTH,
				CAMERA_HEIGHT, TextureOptions.BILINEAR);
		mBgTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBitmapTextureAtlas, this, "singleback.png", 0, 0);

		try {
			// Each picture gets its own BitmapTexture whose opener reads the asset, so the full
			// path with gfx/ is given here; the factory base path does not apply to these openers.
			ITexture apricot = new BitmapTexture(getTextureManager(),
					new IInputStreamOpener() {
						public InputStream open() throws IOException {
							return getAssets().open("gfx/apricotimg.png");
						}
					});

			ITexture grapefruit = new BitmapTexture(getTextureManager(),
					new IInputStreamOpener() {
						public InputStream open() throws IOException {
							return getAssets().open("gfx/grapefruitimg.png");
						}
					});
			ITexture apricotname = new BitmapTexture(getTextureManager(),
					new IInputStreamOpener() {
						public InputStream open() throws IOException {
							return getAssets().open("gfx/apricotword.png");
						}
					});
			ITexture grapefruitname = new BitmapTexture(getTextureManager(),
					new IInputStreamOpener() {
						public InputStream open() throws IOException {
							return getAssets().open("gfx/grapefruitword.png");
						}
					});
			ITexture forward = new BitmapTexture(getTextureManager(),
					new IInputStreamOpener() {
						public InputStream open() throws IOException {
							return getAssets().open("gfx/rarrow.png");
						}
					});

			ITexture backward = new BitmapTexture(getTextureManager(),
					new IInputStreamOpener() {
						public InputStream open() throws IOException {
							return getAssets().open("gfx/larrow.png");
						}
					});
			// load hands each texture to the texture manager, which uploads it for drawing.
			apricot.load();
			grapefruit.load();
			apricotname.load();
			grapefruitname.load();
			forward.load();
			backward.load();
			// Each region spans its whole texture, so a sprite built from it takes the image's own
			// pixel size.
			mForwardTextureRegion = TextureRegionFactory
					.extractFromTexture(forward);
			mBackwardTextureRegion = TextureRegionFactory
					.extractFromTexture(backward);
			mnumone = TextureRegionFactory
					.extractFromTexture(apricot);
			two = TextureRegionFactory
					.extractFromTexture(grapefruit);

			three = TextureRegionFactory
					.extractFromTexture(apricotname);
			four = TextureRegionFactory
					.extractFromTexture(grapefruitname);

			// The atlas holding the background is loaded here too; its region was created before
			// the try block.
			mBitmapTextureAtlas.load();
		} catch (IOException e) {
		}

	}

	@Override
	protected Scene onCreateScene() {
		// FPSLogger logs the frame rate periodically while the engine runs.
		mEngine.registerUpdateHandler(new FPSLogger());

		scene = new Scene();
		// Placing the background sprite at 0,0 lines it up with the camera's origin.
		SpriteBackground bg = new SpriteBackground(new Sprite(0, 0,
				mBgTexture, getVertexBufferObjectManager()));
		scene.setBackground(bg);

		// fruit pictures play their sound when touched
		Sprite one = new Sprite(70, 305, mnumone, getVertexBufferObjectManager()) {
			// Only ACTION_DOWN starts playback, so holding or moving the finger does not restart
			// it; returning true consumes the event so no touch area below gets it.
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					mediaapricot.start();

				}
				return true;
			}

		};
		// this.two names the texture region field; the local Sprite named two is already in scope
		// in its own initializer and would shadow it.
		Sprite two = new Sprite(570, 285, this.two,
				getVertexBufferObjectManager()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					mediagrapefruit.start();

				}
				return true;
			}

		};

		// name labels follow the finger
		Sprite three = new Sprite(50, 170, this.three,
				getVertexBufferObjectManager()) {
			// The label is centred on the finger for every touch action, before and regardless of
			// the switch: with a touch at x 300 and a label 200 wide, the left edge goes to 200.
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				setPosition(pSceneTouchEvent.getX() - getWidth() / 2,
						pSceneTouchEvent.getY() - getHeight() / 2);
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_UP:
					break;
				case TouchEvent.ACTION_MOVE:
					break;

				}

				return true;
			}

		};

		// Same drag behaviour as the apricot label, for the grapefruit name.
		Sprite four = new Sprite(480, 170, this.four,
				getVertexBufferObjectManager()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				setPosition(pSceneTouchEvent.getX() - getWidth() / 2,
						pSceneTouchEvent.getY() - getHeight() / 2);
				switch (pSceneTouchEvent.getAction()) {

				case TouchEvent.ACTION_UP:
					break;
				case TouchEvent.ACTION_MOVE:
					break;

				}
				return true;
			}

		};

		// Both players are released before the next activity starts, and releaseAudio also
		// finishes this one, so this screen is not left on the back stack.
		Sprite forward = new Sprite(910, 8, mForwardTextureRegion,
				getVertexBufferObjectManager()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					releaseAudio();
					releaseAudio1();
					Intent i = new Intent(Apricot.this, Grape.class);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					startActivity(i);
				}

				return true;
			}
		};

		// Mirror of the forward arrow at the top left, opening Coconut instead.
		Sprite backward = new Sprite(45, 8, mBackwardTextureRegion,
				getVertexBufferObjectManager()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					releaseAudio();
					releaseAudio1();
					Intent i = new Intent(Apricot.this, Coconut.class);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					startActivity(i);
				}
				return true;
			}
		};

		// Children draw in attach order, so sprites attached later, such as the labels, appear
		// over the pictures where they overlap.
		scene.attachChild(forward);
		scene.attachChild(one);
		scene.attachChild(two);
		scene.attachChild(three);
		scene.attachChild(four);
		scene.attachChild(backward);
		// Only these six sprites get touch callbacks. onAreaTouched on an unregistered sprite is
		// never called.
		scene.registerTouchArea(forward);
		scene.registerTouchArea(backward);
		scene.registerTouchArea(one);
		scene.registerTouchArea(two);
		scene.registerTouchArea(three);
		scene.registerTouchArea(four);

		// Once a finger goes down on an area, later move and up events stay bound to that area
		// even when the finger slides off it, which keeps a fast drag from dropping a label.
		scene.setTouchAreaBindingOnActionDownEnabled(true);
		return scene;
	}

	/**
	 * Created in onSetContentView and destroyed in onDestroy.
	 */
	AdView adView;

	/**
	 * Replaces the engine's default content view with a FrameLayout stacking the render surface
	 * and the banner ad; the NewApi lint suppression covers setLayerType, which is guarded by the
	 * SDK check below.
	 */
	@SuppressLint("NewApi")
	protected void onSetContentView() {
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT, Gravity.FILL);

		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP
						| Gravity.CENTER_HORIZONTAL);

		this.adView = new AdView(this);
		this.adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		this.adView.setAdSize(AdSize.BANNER);
		// The banner starts hidden so it takes no space until an ad arrives; onAdLoaded then shows
		// it, posting to the UI thread since view changes must happen there.
		this.adView.setVisibility(View.GONE);
		this.adView.setBackgroundColor(Color.TRANSPARENT);
		this.adView.setAdListener(new AdListener() {

			public void onAdLoaded() {
				super.onAdLoaded();
				Apricot.this.runOnUiThread(new Runnable() {

					public void run() {
						Apricot.this.adView.setVisibility(View.VISIBLE);
					}
				});
			}

		});
		this.adView.refreshDrawableState();

		/* Start loading the ad in the background. */

		final AdRequest adRequest = new AdRequest.Builder()

		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		// The request marks the emulator as a test device, so ads served there are test ads.
		this.adView.loadAd(adRequest);

		// setLayerType exists from API level 11, so older devices skip it; the software layer
		// draws the ad view without hardware acceleration.
		if (Build.VERSION.SDK_INT > 10) {
			adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// mRenderSurfaceView is the base activity's field, set here because this override takes
		// over creating it; setRenderer connects it to mEngine.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine, this);

		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		surfaceViewLayoutParams.gravity = Gravity.CENTER;
		// The surface is added first and the ad second, so the FrameLayout draws the ad on top, at
		// the top centre.
		frameLayout.addView(this.mRenderSurfaceView,
				surfaceViewLayoutParams);
		frameLayout.addView(this.adView, adViewLayoutParams);

		this.setContentView(frameLayout, frameLayoutLayoutParams);

	}

	/**
	 * Nulling the player after release lets onDestroy, the back key and the arrow handlers all call
	 * this without releasing twice. Each call also finishes the activity.
	 */
	public void releaseAudio() {
		if (mediaapricot != null) {
			mediaapricot.release();
			mediaapricot = null;
		}
		finish();
	}

	/**
	 * Same as releaseAudio, for the grapefruit player.
	 */
	public void releaseAudio1() {
		if (mediagrapefruit != null) {
			mediagrapefruit.release();
			mediagrapefruit = null;
		}
		finish();
	}

	@Override
	public void onDestroy() {

		// If an arrow or the back key already released the players, the null checks make these
		// calls skip the release.
		releaseAudio();
		releaseAudio1();
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back releases both players and opens MainActivity rather than returning to the previous
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			releaseAudio();
			releaseAudio1();

			Intent in = new Intent(Apricot.this, MainActivity.class);
			finish();
			startActivity(in);
		}
		if (keyCode == KeyEvent.KEYCODE_HOME)
			Apricot.this.finish();
		// Every key, including back, is still passed on to the base class.
		return super.onKeyDown(keyCode, event);
	}

}
