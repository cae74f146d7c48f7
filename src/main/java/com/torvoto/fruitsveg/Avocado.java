/*
 * Shows a single picture card on an AndEngine scene with an ad banner laid over it. The card has a
 * background, a picture from vegimg.png and a word image from avocadoword.png, both of which can
 * be dragged. It also has arrow sprites that open Capsicum and Mushroom. onCreateResources must
 * fill the texture regions before onCreateScene builds sprites from them, and onSetContentView
 * puts the render surface and the banner into one FrameLayout. The back key returns to
 * MainActivity.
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

public class Avocado extends SimpleBaseGameActivity {

	public static final int CELL_WIDTH = 32;
	public static final int CELL_HEIGHT = 32;

	public static final int CELLS_HORIZONTAL = 16;
	public static final int CELLS_VERTICAL = 12;

	// ===========================================================
	// Constants
	// ===========================================================
	private static int CAMERA_WIDTH = 1042;
	/**
	 * These are the camera size in scene units and also the size of the atlas that holds
	 * singleback.png at offset 0,0.
	 */
	private static int CAMERA_HEIGHT = 590;
	// ===========================================================
	// Fields
	// ===========================================================

	TextureRegion mBgTexture;
	/**
	 * Arrow regions for the navigation sprites, filled in onCreateResources.
	 */
	ITextureRegion mForwardTextureRegion, mBackwardTextureRegion;
	Camera mCamera;

	BitmapTextureAtlas mBitmapTextureAtlas;
	/**
	 * mnumone holds the picture from vegimg.png and three holds the word image from
	 * avocadoword.png.
	 */
	ITextureRegion mnumone;
	ITextureRegion three;
	ITextureRegion two;
	ITextureRegion four;
	SpriteBackground bg1;
	ITextureRegion mBackgroundTextureRegion;
	AdView adView;
	Scene scene = null;
	Sprite one;

	@Override
	public EngineOptions onCreateEngineOptions() {
		// RatioResolutionPolicy keeps the 1042x590 aspect ratio, scaling the view as large as it
		// fits and leaving bars on the remaining edges.
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT),this.mCamera);

	}

	@Override
	protected void onCreateResources() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		this.mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(),
				CAMERA_WIDTH, CAMERA_HEIGHT, TextureOptions.BILINEAR);
		this.mBgTexture = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBitmapTextureAtlas, this, "singleback.png", 0,
						0);
		// Each texture opens its own PNG from assets. An IOException from any of them is
		// discarded, and the remaining loads, region extraction and atlas load are skipped, which
		// leaves the later regions null.
		try {

			ITexture avocado = new BitmapTexture(this.getTextureManager(),
					new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {
							return getAssets().open("gfx/vegimg.png");
						}
					});
			ITexture avocadoname = new BitmapTexture(this.getTextureManager(),
					new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {
							return getAssets().open("gfx/avocadoword.png");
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
			avocado.load();
			avocadoname.load();
			forward.load();
			backward.load();
			// mForwardTextureRegion comes from rarrow.png and mBackwardTextureRegion from
			// larrow.png.
			this.mForwardTextureRegion = TextureRegionFactory
					.extractFromTexture(forward);
			this.mBackwardTextureRegion = TextureRegionFactory
					.extractFromTexture(backward);

			this.mnumone = TextureRegionFactory.extractFromTexture(avocado);
			three = TextureRegionFactory.extractFromTexture(avocadoname);

			this.mBitmapTextureAtlas.load();
		} catch (IOException e) {
		}
	}

	@Override
	protected Scene onCreateScene() {
		this.mEngine.registerUpdateHandler(new FPSLogger());

		// The scene is stored in the field. The local sprites one and three hide the fields of the
		// same names, so this.three in the constructor below still means the texture region.
		this.scene = new Scene();
		final SpriteBackground bg = new SpriteBackground(new Sprite(0, 0,
				mBgTexture, getVertexBufferObjectManager()));

		scene.setBackground(bg);
		// The picture and the word follow the finger by centring themselves on each touch point.
		// Returning true consumes the event.
		Sprite one = new Sprite(70, 305, mnumone, getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				setPosition(pSceneTouchEvent.getX() - getWidth() / 2,
						pSceneTouchEvent.getY() - getHeight() / 2);

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {

				}
				return true;
			}

		};

		Sprite three = new Sprite(50, 170, this.three,
				getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				setPosition(pSceneTouchEvent.getX() - getWidth() / 2,
						pSceneTouchEvent.getY() - getHeight() / 2);

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {

				}
				return true;
			}

		};

		// On touch down, the forward arrow starts Capsicum with the fade animations. This activity
		// is not finished, so it stays on the back stack.
		Sprite forward = new Sprite(910, 8, mForwardTextureRegion,
				getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(
					TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					Intent i = new Intent(Avocado.this, Capsicum.class);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					startActivity(i);
				}

				return true;
			};
		};
		// The backward arrow does the same for Mushroom.
		Sprite backward = new Sprite(45, 8, mBackwardTextureRegion,
				getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					Intent i = new Intent(Avocado.this, Mushroom.class);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					startActivity(i);
				}

				return true;
			};
		};
		// Forward is attached first and backward last, so where they overlap, forward draws
		// beneath the picture and word and backward draws above them.
		scene.attachChild(forward);

		scene.attachChild(one);
		scene.attachChild(three);

		scene.attachChild(backward);

		scene.registerTouchArea(forward);
		scene.registerTouchArea(backward);
		scene.registerTouchArea(one);
		scene.registerTouchArea(three);

		// With binding on, once a touch down lands on an area, the later move and up events go to
		// that same area even after the finger leaves it. This keeps a fast drag from losing the
		// sprite.
		scene.setTouchAreaBindingOnActionDownEnabled(true);
		return this.scene;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onSetContentView() {
		// Stacks the render surface and a top-centre banner in one FrameLayout, and adds the
		// banner last so it draws over the game.
		final FrameLayout frameLayout = new FrameLayout(this);

		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT, Gravity.FILL);

		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		// Instantiate an AdView

		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.BANNER);
		// The banner stays hidden until onAdLoaded makes it visible on the UI thread.
		adView.setVisibility(AdView.GONE);
		adView.setBackgroundColor(Color.TRANSPARENT);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				runOnUiThread(new Runnable() {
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
		adView.loadAd(adRequest);

		// setLayerType needs API 11, so it is called only above level 10.
		if (Build.VERSION.SDK_INT > 10) {
			adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// The engine is set as renderer of the base activity's surface field, because this
		// override builds the content view itself.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine, this);

		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		surfaceViewLayoutParams.gravity = Gravity.CENTER;
		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);

		frameLayout.addView(adView, adViewLayoutParams);

		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen and opens MainActivity, and home only finishes it. Either way,
		// the event is then passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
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
