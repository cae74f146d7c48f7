/*
 * Shows a single-piece drag-and-drop puzzle in a fixed landscape AndEngine activity, with an AdMob
 * banner along the bottom. The engine builds the options, then loads the background and two piece
 * textures, then takes the scene from createQuestion, which places one draggable piece and one
 * shaded target. The piece follows the finger, and on touch down or up answer() checks whether it
 * overlaps the target. Any overlap snaps the piece into place and locks it, and after three
 * seconds the next puzzle activity opens.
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

public class RadishPuzzle extends SimpleBaseGameActivity {

	private static final int CAMERA_WIDTH = 1042;
	private static final int CAMERA_HEIGHT = 590;
	private BitmapTextureAtlas mBitmapTextureAtlas;
	TextureRegion mBgTexture;
	Camera mCamera;
	public static final int CELL_WIDTH = 32;
	public static final int CELL_HEIGHT = 32;
	AdView adView;
	/**
	 * These regions are read from radish.png and radishshade.png.
	 */
	ITextureRegion radishTextureRegion, shadedradishTextureRegion;
	/**
	 * The numbers given to these two sprites, 3 and 2, are never compared in this class; any
	 * overlap counts as correct.
	 */
	NumberSprite radish, shadedradish;
	Scene scene = null;

	@Override
	public EngineOptions onCreateEngineOptions() {

		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
				new FillResolutionPolicy(), mCamera);
	}

	@Override
	protected void onCreateResources() {

		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// The background atlas has the camera's size so back2.png fits exactly at (0,0).
		mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),
				CAMERA_WIDTH, CAMERA_HEIGHT, TextureOptions.BILINEAR);
		this.mBgTexture = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBitmapTextureAtlas, this, "back2.png", 0, 0);
		try {

			ITexture radishTexture = new BitmapTexture(
					this.getTextureManager(), new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return RadishPuzzle.this.getAssets().open(
									"gfx/radish.png");
						}
					});

			ITexture shadedradishTexture = new BitmapTexture(
					this.getTextureManager(), new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return RadishPuzzle.this.getAssets().open(
									"gfx/radishshade.png");
						}
					});
			shadedradishTexture.load();
			radishTexture.load();

			this.shadedradishTextureRegion = TextureRegionFactory
					.extractFromTexture(shadedradishTexture);
			this.radishTextureRegion = TextureRegionFactory
					.extractFromTexture(radishTexture);

			// The atlas is loaded only after both textures, inside the try, so an IOException from
			// either one skips it and is only printed.
			this.mBitmapTextureAtlas.load();
		} catch (IOException exp) {

			exp.printStackTrace();
		}
	}

	@Override
	protected Scene onCreateScene() {
		mEngine.registerUpdateHandler(new FPSLogger());
		return createQuestion();
	}

	private Scene createQuestion() {

		this.scene = new Scene();
		SpriteBackground bg = new SpriteBackground(new Sprite(0, 0,
				this.mBgTexture, this.getVertexBufferObjectManager()));
		scene.setBackground(bg);

		// The target has an empty body and no touch area, so it stays fixed at (151,67).
		shadedradish = new NumberSprite(2, false, 151, 67,
				this.shadedradishTextureRegion, this.getVertexBufferObjectManager()) {

		};
		// The piece starts at (600,20). While dragged it is centred on the finger; for example, a
		// 200-high piece touched at y=300 sits at y=200.
		radish = new NumberSprite(3, false, 600, 20, radishTextureRegion,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				this.setPosition(pSceneTouchEvent.getX() - this.getWidth() / 2,
						pSceneTouchEvent.getY() - this.getHeight() / 2);
				// Judging on ACTION_DOWN as well means that touching the piece while it already
				// overlaps the target completes the puzzle.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP
						|| pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					answer(this);
				}
				return true;

			}

		};

		// The target is attached first so the piece is drawn over it.
		scene.attachChild(shadedradish);
		scene.attachChild(radish);

		scene.registerTouchArea(radish);

		return scene;
	}

	@Override
	@SuppressLint("NewApi")
	protected void onSetContentView() {
		final FrameLayout mainLayout = new FrameLayout(this);

		FrameLayout.LayoutParams mainLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.FILL);

		// Admob
		FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER
						| Gravity.BOTTOM);
		// The banner is anchored at the bottom centre and stays GONE until onAdLoaded makes it
		// visible on the UI thread.
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.BANNER);

		adView.setVisibility(View.GONE);
		this.adView.setBackgroundColor(Color.TRANSPARENT);

		AdListener listener = new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				RadishPuzzle.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adView.setVisibility(View.VISIBLE);
					}
				});
			}
		};
		adView.setAdListener(listener);
		adView.refreshDrawableState();
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest);

		// setLayerType needs API 11, which is why this check and the NewApi suppression are here.
		if (Build.VERSION.SDK_INT > 10) {
			adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// The surface is added first and the ad second, so the banner overlays the game.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine, this);

		FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		surfaceViewLayoutParams.gravity = Gravity.CENTER;

		mainLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
		mainLayout.addView(adView, adViewLayoutParams);
		this.setContentView(mainLayout, mainLayoutLayoutParams);

	}

	private void answer(NumberSprite numberSprite) {

		boolean collide = false; 

		if (numberSprite.collidesWith(shadedradish)) {

			collide = true;

		}

		// Here x + w/2 - w/2 and y + h - h reduce to the target's own corner, so the radish lands
		// at shadedradish's position. Unregistering its touch area stops any further drags.
		if (collide == true) {
			numberSprite.setPosition(
					shadedradish.getX() + shadedradish.getWidth() / 2
							- shadedradish.getWidth() / 2,
					shadedradish.getY() + shadedradish.getHeight()
							- shadedradish.getHeight());
			scene.unregisterTouchArea(numberSprite);
			// After 3 seconds on the engine clock, ApplePuzzle starts with the fade animations;
			// this activity is not finished here.
			TimerHandler t = new TimerHandler(3f, new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					Intent in = new Intent(RadishPuzzle.this,
							ApplePuzzle.class);
					startActivity(in);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);

				}

			});
			mEngine.registerUpdateHandler(t);

		}

	}

	@Override
	protected void onDestroy() {
		// The ad view is released before the activity's own teardown.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this puzzle and returns to Puzzlemenu, and the key is still passed on to
		// super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent in = new Intent(RadishPuzzle.this, Puzzlemenu.class);
			finish();
			startActivity(in);

		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {

			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
