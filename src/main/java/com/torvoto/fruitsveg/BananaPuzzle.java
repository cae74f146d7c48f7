/*
 * Runs a one-step drag-and-drop puzzle as an AndEngine activity: a banana sprite is dragged onto
 * its shaded outline beside a banana tree. Engine options, textures and the scene are built in
 * AndEngine's fixed callback order (engine options, resources, scene), and onSetContentView adds a
 * banner ad over the render surface. Touches on the banana move it and call answer, which checks
 * overlap with the outline. On a hit, the banana snaps into place, stops taking touches, and a
 * one-shot timer opens TomatoPuzzle after three seconds.
 */
package com.torvoto.fruitsveg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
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

public class BananaPuzzle extends SimpleBaseGameActivity {
	AdView adView;
	/**
	 * The logical camera size is also used as the size of the background texture atlas.
	 */
	private static final int CAMERA_WIDTH = 1042;
	private static final int CAMERA_HEIGHT = 590;
	public static final int CELL_WIDTH = 32;
	public static final int CELL_HEIGHT = 32;
	TextureRegion mBgTexture;
	ITextureRegion bananaTextureRegion;
	ITextureRegion bananaTreeTextureRegion;
	ITextureRegion shadedbananaTextureRegion;
	private BitmapTextureAtlas mBitmapTextureAtlas;
	Camera mCamera;
	NumberSprite banana;
	NumberSprite bananaTree;
	NumberSprite shadedbanana;
	Scene scene = null;

	@Override
	public EngineOptions onCreateEngineOptions() {
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// FillResolutionPolicy stretches the 1042x590 camera view to fill the whole screen in
		// fixed landscape.
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
				new FillResolutionPolicy(), this.mCamera);
	}

	@Override
	protected void onCreateResources() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// The atlas holds only back.png, placed at (0,0), so that image must fit within
		// CAMERA_WIDTH x CAMERA_HEIGHT.
		this.mBitmapTextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT,
				TextureOptions.BILINEAR);
		this.mBgTexture = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlas, this, "back.png", 0,
						0);
		// Each sprite image gets its own BitmapTexture, which reads the asset through the opener;
		// an IOException is only printed, leaving the texture regions unset.
		try {
			final ITexture bananaTexture = new BitmapTexture(
					this.getTextureManager(), new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {
							return getAssets().open("gfx/banana1.png");
						}
					});
			final ITexture bananaTreeTexture = new BitmapTexture(
					this.getTextureManager(), new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {
							return getAssets().open("gfx/bananatree.png");
						}
					});
			final ITexture shadedbananaTexture = new BitmapTexture(
					this.getTextureManager(), new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {
							return getAssets().open("gfx/bananashade.png");
						}
					});
			// load() hands each texture to the texture manager; the regions below cover each whole
			// image.
			bananaTreeTexture.load();
			shadedbananaTexture.load();
			bananaTexture.load();
			this.bananaTreeTextureRegion = TextureRegionFactory
					.extractFromTexture(bananaTreeTexture);
			this.shadedbananaTextureRegion = TextureRegionFactory
					.extractFromTexture(shadedbananaTexture);
			this.bananaTextureRegion = TextureRegionFactory
					.extractFromTexture(bananaTexture);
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

		// The scene is kept in a field because answer later unregisters the banana's touch area
		// from it.
		scene = new Scene();
		final SpriteBackground bg = new SpriteBackground(new Sprite(0, 0,
				this.mBgTexture, getVertexBufferObjectManager()));
		scene.setBackground(bg);

		// The tree and the shaded outline are static decorations: neither overrides onAreaTouched
		// or is registered as a touch area.
		bananaTree = new NumberSprite(1, false, 230, 20, bananaTreeTextureRegion,
				this.getVertexBufferObjectManager()) {
		};
		shadedbanana = new NumberSprite(2, false, 338, 192,
				shadedbananaTextureRegion, this.getVertexBufferObjectManager()) {
		};
		banana = new NumberSprite(3, false, 670, 250, bananaTextureRegion,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// The sprite is centred under the finger on every touch event, moves included,
				// which is what makes it draggable.
				this.setPosition(pSceneTouchEvent.getX() - getWidth() / 2,
						pSceneTouchEvent.getY() - this.getHeight() / 2);
				// The drop is checked on both press and release, so a tap that already overlaps
				// the outline also counts.
				if ((pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP)
						|| (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN)) {
					answer(this);
				}
				// Returning true marks the touch as handled by this sprite.
				return true;
			}
		};

		scene.attachChild(bananaTree);
		scene.attachChild(shadedbanana);
		scene.attachChild(banana);
		// Only the banana is registered, so it is the only sprite that receives onAreaTouched.
		scene.registerTouchArea(banana);
		return this.scene;
	}
	@SuppressLint("NewApi")
	@Override
	protected void onSetContentView() {
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.FILL);

		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP
						| Gravity.CENTER_HORIZONTAL);

		// The banner starts as GONE and becomes visible only in onAdLoaded, so no empty ad box
		// covers the game.
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.BANNER);
		adView.setVisibility(View.GONE);
		adView.setBackgroundColor(Color.TRANSPARENT);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// The visibility change is posted through runOnUiThread so it runs on the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adView.setVisibility(View.VISIBLE);

					}
				});
			}
		});

		adView.refreshDrawableState();
		// The emulator is registered as a test device for this request.
		final AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest);
		// setLayerType exists from API 11 on, hence the version check and the NewApi suppression.
		if (Build.VERSION.SDK_INT > 10)
			adView.setLayerType(AdView.LAYER_TYPE_SOFTWARE, null);

		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(this.mEngine, this);

		FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		surfaceViewLayoutParams.gravity = Gravity.CENTER;
		// The render surface is added first, so the ad view added next is drawn above it.
		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
		frameLayout.addView(adView, adViewLayoutParams);

		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}

	/**
	 * Handles a drop: if the sprite overlaps the shaded outline, it snaps onto it and a delayed
	 * move to the next puzzle is scheduled.
	 */
	private void answer(final NumberSprite numberSprite) {
		boolean collided = false;
		if ((numberSprite.collidesWith(shadedbanana))) {
			collided = true;
		}
		if (collided) {
			// The width and height terms cancel, so the banana lands on the outline's top-left
			// corner; with the outline at (338,192), the banana moves to (338,192).
			numberSprite.setPosition((shadedbanana.getX() + shadedbanana
					.getWidth() / 2) - shadedbanana.getWidth() / 2,
					(shadedbanana.getY() + shadedbanana.getHeight())
							- shadedbanana.getHeight());
			// Unregistering stops further touches, so the sprite stays put and answer cannot
			// schedule a second timer.
			scene.unregisterTouchArea(numberSprite);
			// The TimerHandler fires once after 3 seconds, starts TomatoPuzzle with a fade
			// transition, and leaves this activity running.
			TimerHandler t = new TimerHandler(3,
					new ITimerCallback() {

						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							Intent in = new Intent(BananaPuzzle.this,
									TomatoPuzzle.class);
							startActivity(in);
							BananaPuzzle.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
						}
					});
			mEngine.registerUpdateHandler(t);
		}
	}

	@Override
	protected void onDestroy() {
		// The ad view is destroyed before the activity's own teardown.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes this puzzle and reopens Puzzlemenu; the event is still passed on to
			// the superclass.
			Intent in = new Intent(BananaPuzzle.this, Puzzlemenu.class);
			finish();
			startActivity(in);
		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
