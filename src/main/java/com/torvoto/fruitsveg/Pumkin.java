/*
 * Shows a fixed landscape screen with a zucchini picture and a pumpkin picture that play their
 * sound clips when pressed, two word images the user can drag, and arrow buttons that move to
 * neighbouring screens. onCreateResources loads the background into an atlas and the other images
 * as standalone textures, and onCreateScene builds sprites from their full-size regions.
 * onSetContentView lays a banner ad over the render surface and shows it only once an ad loads.
 * The two MediaPlayers are shared between the picture sprites and the release methods. The arrows,
 * the Back and Home keys and onDestroy all release both players and finish the activity.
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

public class Pumkin extends SimpleBaseGameActivity {

	// ===========================================================
	// Constants
	// ===========================================================

	public static final int CELLS_HORIZONTAL = 16;
	public static final int CELLS_VERTICAL = 12;
	public static final int CELL_WIDTH = 32;
	public static final int CELL_HEIGHT = 32;
	/**
	 * The 1042 by 590 camera size sets the scene coordinates used for every sprite position below.
	 * It is also the background atlas size, so the background image must fit within it.
	 */
	private static int CAMERA_WIDTH = 1042;
	private static int CAMERA_HEIGHT = 590;

	// ===========================================================
	// Fields
	// ===========================================================
	AdView adView;

	/**
	 * Created in onCreateResources and set to null once released; touches on sprites one and two
	 * call start on them.
	 */
	MediaPlayer mediazucchini, mediapumpkin;
	TextureRegion mBgTexture;
	BitmapTextureAtlas mBitmapTextureAtlas;
	Camera mCamera;
	Scene scene = null;
	SpriteBackground bg1;
	Sprite one;
	/**
	 * Whole-texture regions: mnumone is the zucchini picture, two the pumpkin picture, three the
	 * zucchini word and four the pumpkin word.
	 */
	ITextureRegion four, three, two, mnumone;
	ITextureRegion mBackwardTextureRegion, mForwardTextureRegion,
			mBackgroundTextureRegion;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public EngineOptions onCreateEngineOptions() {
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		// RatioResolutionPolicy scales the 1042 by 590 view to fit the screen while keeping that
		// aspect ratio, leaving bars in any space left over.
		RatioResolutionPolicy ratio = new RatioResolutionPolicy(CAMERA_WIDTH,
				CAMERA_HEIGHT);
		// The true flag requests full screen, and the orientation stays landscape even if the
		// device is rotated.
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, ratio,
				mCamera);
	}

	@Override
	protected void onCreateResources() {
		// The base path applies only to atlas factory loads such as singleback.png; the
		// BitmapTextures below open assets directly and so spell out gfx/ themselves.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// Sprite one plays the zucchini clip and sprite two the pumpkin clip.
		mediazucchini = MediaPlayer.create(this.getApplicationContext(),
				R.raw.zucchini);
		mediapumpkin = MediaPlayer.create(this.getApplicationContext(),
				R.raw.pumpkin);
		// The atlas holds only the background, placed at offset 0,0.
		mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), CAMERA_WIDTH,
				CAMERA_HEIGHT, TextureOptions.BILINEAR);
		this.mBgTexture = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBitmapTextureAtlas, this, "singleback.png",
						0, 0);

		try {

			// Each BitmapTexture reads its image through the opener, so the texture takes the
			// image's own size.
			ITexture zucchini = new BitmapTexture(this.getTextureManager(),
					new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {
							return getAssets().open("gfx/cucuimg.png");
						}
					});
			ITexture pumpkin = new BitmapTexture(this.getTextureManager(),
					new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {
							return getAssets().open("gfx/pumkinimg.png");
						}
					});
			ITexture zucchininame = new BitmapTexture(this.getTextureManager(),
					new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {
							return getAssets().open("gfx/zuccword.png");
						}
					});
			ITexture pumpkinname = new BitmapTexture(this.getTextureManager(),
					new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {
							return getAssets().open("gfx/pumword.png");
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

			// Each texture must be loaded into the texture manager before the sprites that use it
			// can draw.
			zucchini.load();
			pumpkin.load();
			zucchininame.load();
			pumpkinname.load();
			forward.load();
			backward.load();

			// extractFromTexture makes a region that covers the whole texture, so each sprite
			// takes its image's full size.
			this.mForwardTextureRegion = TextureRegionFactory
					.extractFromTexture(forward);

			this.mBackwardTextureRegion = TextureRegionFactory
					.extractFromTexture(backward);

			this.mnumone = TextureRegionFactory.extractFromTexture(zucchini);

			this.two = TextureRegionFactory.extractFromTexture(pumpkin);
			this.three = TextureRegionFactory.extractFromTexture(zucchininame);
			this.four = TextureRegionFactory.extractFromTexture(pumpkinname);

			// Loaded last, after the background region was placed in it.
			mBitmapTextureAtlas.load();

		} catch (IOException e) {
		}

	}

	@Override
	protected Scene onCreateScene() {

		this.mEngine.registerUpdateHandler(new FPSLogger());
		scene = new Scene();

		// The background sprite sits at 0,0 and is drawn behind every attached child.
		SpriteBackground bg = new SpriteBackground(new Sprite(0, 0, this.mBgTexture,
				getVertexBufferObjectManager()));
		scene.setBackground(bg);

		Sprite one = new Sprite(70, 305, this.mnumone, getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				// Only the press starts playback; move and up events are consumed and do nothing.
				// A player that is already playing keeps going, while one that has finished
				// replays from the start.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

					mediazucchini.start();
				} 

				return true;
			}
		};

		Sprite two = new Sprite(570, 285, this.two,
				getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

					mediapumpkin.start();
				} 

				return true;
			}
		};

		// Sprites three and four, the two word images, follow the finger so the user can drag them
		// around the screen.
		Sprite three = new Sprite(50, 170, this.three,
				getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Centres the sprite under the finger on every event, whether down, move or up.
				// Example: a 200 by 60 sprite touched at scene point 300,200 gets its top-left
				// corner moved to 200,170.
				this.setPosition(pSceneTouchEvent.getX() - this.getWidth() / 2,
						pSceneTouchEvent.getY() - this.getHeight() / 2);

				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:

					break;
				case TouchEvent.ACTION_UP:
					break;
				}
				return true;
			}
		};

		Sprite four = new Sprite(530, 170, this.four,
				getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				this.setPosition(pSceneTouchEvent.getX() - this.getWidth() / 2,
						pSceneTouchEvent.getY() - this.getHeight() / 2);

				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					break;
				case TouchEvent.ACTION_UP:
					break;
				}
				return true;
			}
		};

		// Forward arrow in the top-right corner leads to the Celery screen.
		Sprite forward = new Sprite(910, 8, this.mForwardTextureRegion,
				getVertexBufferObjectManager()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				// On a press, both players are released
				// and finish is requested before the next activity starts.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					releaseAudio();
					releaseAudio1();
					Intent i = new Intent(Pumkin.this, Celery.class);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					startActivity(i);
				}
				return true;

			};
		};

		// Backward arrow in the top-left corner works like the forward one but opens Garlic.
		Sprite backward = new Sprite(45, 8, this.mBackwardTextureRegion,
				getVertexBufferObjectManager()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					releaseAudio();
					releaseAudio1();
					Intent i = new Intent(Pumkin.this, Garlic.class);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					startActivity(i);
				}
				return true;

			};
		};

		// attaching child to a scene

		scene.attachChild(forward);
		// 5.Attaching Main Sprites

		scene.attachChild(one);
		scene.attachChild(two);
		scene.attachChild(three);
		scene.attachChild(four);

		// Children attached later are drawn over earlier ones, so backward draws above every other
		// sprite.
		scene.attachChild(backward);

		// Attaching only draws a sprite; registering it as a touch area is what sends touches to
		// its onAreaTouched.
		scene.registerTouchArea(forward);
		scene.registerTouchArea(backward);
		scene.registerTouchArea(one);
		scene.registerTouchArea(two);
		scene.registerTouchArea(three);
		scene.registerTouchArea(four);

		// Binding keeps move and up events going to the area that got the press even after the
		// finger leaves it, so a fast drag of a word sprite is not lost.
		scene.setTouchAreaBindingOnActionDownEnabled(true);

		return scene;
	}

	@SuppressLint("NewApi")
    @Override
	protected void onSetContentView() {
		// Replaces the engine's default content view so that an ad banner can sit on top of the
		// render surface.
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT,
				Gravity.FILL);
		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL | Gravity.TOP);

		this.adView = new AdView(this);
		this.adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		this.adView.setAdSize(AdSize.BANNER);
		// The banner stays hidden and takes no layout space until onAdLoaded makes it visible.
		this.adView.setVisibility(View.GONE);
		this.adView.setBackgroundColor(Color.TRANSPARENT);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// The visibility change is posted to the UI thread with runOnUiThread.
				Pumkin.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						adView.setVisibility(View.VISIBLE);
					}
				});
			}

		});
		adView.refreshDrawableState();
		// The request marks the emulator as a test device.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest);
		// setLayerType exists only from API 11, hence this check and the NewApi suppression; the
		// banner is then drawn in software over the GL surface.
		if (Build.VERSION.SDK_INT > 10)
			adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// The surface must get the engine as its renderer before it is added, or nothing draws.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(this.mEngine, this);
		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		surfaceViewLayoutParams.gravity = Gravity.CENTER;

		frameLayout.addView(
				this.mRenderSurfaceView,
				surfaceViewLayoutParams);
		// Added after the surface, the banner sits above it in the FrameLayout, centred at the
		// top.
		frameLayout.addView(adView, adViewLayoutParams);

		this.setContentView(frameLayout, frameLayoutLayoutParams);

	}

	// ===========================================================
	// Methods
	// ===========================================================
	public void releaseAudio() {
		// Release frees the player's resources, and setting the field to null lets later calls
		// skip it.
		if (mediazucchini != null) {
			mediazucchini.release();
			mediazucchini = null;
		}

		// This also finishes the activity, so Back and every arrow touch end this screen, not just
		// its audio. The null check makes a second call do nothing to the player.
		finish();
	}

	/**
	 * Does for the pumpkin player what releaseAudio does for the zucchini player, and likewise
	 * finishes the activity.
	 */
	public void releaseAudio1() {
		if (mediapumpkin != null) {
			mediapumpkin.release();
			mediapumpkin = null;
		}

		finish();
	}

	@Override
	public void onDestroy() {
		// adView is set in onSetContentView, so destroying it here relies on that method having
		// run.
		releaseAudio();
		releaseAudio1();
		// Audio is released before super.onDestroy, while the players still exist.
		adView.destroy();
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back releases the players, finishes this screen and opens MainActivity, rather than
		// returning to the previous screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			releaseAudio();
			releaseAudio1();
			Intent in = new Intent(Pumkin.this, MainActivity.class);
			finish();

			startActivity(in);

		}
		// Home only releases the players and finishes, without starting another screen.
		if (keyCode == KeyEvent.KEYCODE_HOME) {

			finish();
			releaseAudio();
			releaseAudio1();
		}

		// Every key, handled here or not, still goes on to the base implementation.
		return super.onKeyDown(keyCode, event);

	}

}
