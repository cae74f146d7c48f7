/*
 * Runs one drag-and-drop puzzle screen: two shaded target sprites sit on a background, and four
 * draggable sprites can be moved by touch. The engine calls onCreateEngineOptions,
 * onCreateResources and onCreateScene in turn, and createQuestion builds the scene from the
 * texture regions loaded earlier. Each drag handler passes the moved sprite to answer, which
 * compares NumberSprite numbers to accept or reject a drop. The shared count field tracks filled
 * targets; once it reaches two, a timer opens CabbagePuzzle. onSetContentView overlays an ad
 * banner on the render surface.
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

public class BrocolliPuzzle extends SimpleBaseGameActivity {
	AdView adView;
	private static final int CAMERA_WIDTH = 1042;
	private static final int CAMERA_HEIGHT = 590;
	public static final int CELL_WIDTH = 32;
	public static final int CELL_HEIGHT = 32;
	private BitmapTextureAtlas mBitmapTextureAtlas;
	Camera mCamera;
	NumberSprite orange;
	ITextureRegion orangeTextureRegion;
	NumberSprite lemon;
	ITextureRegion lemonTextureRegion;
	NumberSprite shadedapple1, shadedapple2;
	ITextureRegion shadedappleTextureRegion;
	/**
	 * Number of targets filled so far; answer increments it once per accepted drop, and two means
	 * the puzzle is solved.
	 */
	int count = 0;
	int count1 = 1;
	ITextureRegion appleTextureRegion;
	/**
	 * Kept as a field so answer can unregister touch areas on the scene built by createQuestion.
	 */
	Scene scene = null;
	NumberSprite apple1, apple2;
	TextureRegion mBgTexture;

	@Override
	public EngineOptions onCreateEngineOptions() {
		// Uses a fixed 1042x590 world; FillResolutionPolicy stretches it to the whole screen, so
		// sprite coordinates below are in these units regardless of device size.
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
				new FillResolutionPolicy(), mCamera);
	}

	@Override
	protected void onCreateResources() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// The atlas is camera-sized because it only holds the background, placed at its 0,0
		// corner.
		mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(),
				CAMERA_WIDTH, CAMERA_HEIGHT, TextureOptions.BILINEAR);
		mBgTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mBitmapTextureAtlas, this, "puzzleback.png", 0, 0);

		// Each puzzle image gets its own BitmapTexture read straight from assets rather than a
		// slot in the atlas. If any open fails, the exception is only printed and the later
		// regions stay null.
		try {
			ITexture appleTexture = new BitmapTexture(getTextureManager(),
					new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {
							return getAssets().open(
									"gfx/brocollipuzzle.png");
						}
					});
			ITexture orangeTexture = new BitmapTexture(getTextureManager(),
					new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {
							return getAssets().open(
									"gfx/cabbageredpuzzle.png");
						}
					});
			ITexture lemonTexture = new BitmapTexture(getTextureManager(),
					new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {
							return getAssets().open(
									"gfx/cucumberpuzzle.png");
						}
					});
			ITexture shadedappleTexture1 = new BitmapTexture(
					getTextureManager(), new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {
							return getAssets().open(
									"gfx/brocollishaded.png");
						}
					});

			shadedappleTexture1.load();
			lemonTexture.load();
			orangeTexture.load();
			appleTexture.load();
			shadedappleTextureRegion = TextureRegionFactory
					.extractFromTexture(shadedappleTexture1);
			appleTextureRegion = TextureRegionFactory
					.extractFromTexture(appleTexture);
			lemonTextureRegion = TextureRegionFactory
					.extractFromTexture(lemonTexture);
			orangeTextureRegion = TextureRegionFactory
					.extractFromTexture(orangeTexture);
			// The atlas is loaded after the background region is registered in it, so the
			// background is uploaded along with it.
			mBitmapTextureAtlas.load();
		} catch (IOException exp) {
			exp.printStackTrace();
		}
	}

	@Override
	protected Scene onCreateScene() {
		// Logs frame rate while the scene runs; it does not affect game state.
		this.mEngine.registerUpdateHandler(new FPSLogger());

		return createQuestion();
	}

	private Scene createQuestion() {
		scene = new Scene();
		SpriteBackground bg = new SpriteBackground(new Sprite(0, 0,
				mBgTexture, getVertexBufferObjectManager()));
		scene.setBackground(bg);

		// Drop target accepting sprites numbered 1; it is never registered as a touch area, so it
		// cannot be dragged.
		shadedapple1 = new NumberSprite(1, false, 358.0f,
				160.0f, shadedappleTextureRegion,
				this.getVertexBufferObjectManager()) {

		};

		apple1 = new NumberSprite(1, false, 36.0f,
				205.0f, appleTextureRegion,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				// Every touch event recentres the sprite under the finger. The drop check runs
				// only on down and up, so moves just drag.
				setPosition(pSceneTouchEvent.getX() - getWidth() / 2,
						pSceneTouchEvent.getY() - getHeight() / 2);

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP
						|| pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

					answer(this);
				}

				// Returning true consumes the event so touch areas beneath do not also react.
				return true;
			}

		};
		// Second target with number 2; answer accepts sprites numbered 1 here as well, so either
		// apple can fill either target.
		shadedapple2 = new NumberSprite(2, false, 588.0f,
				160.0f, shadedappleTextureRegion,
				this.getVertexBufferObjectManager()) {

		};

		apple2 = new NumberSprite(1, false, 820.0f,
				220.0f, appleTextureRegion,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				setPosition(pSceneTouchEvent.getX() - getWidth() / 2,
						pSceneTouchEvent.getY() - getHeight() / 2);

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP
						|| pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

					answer(this);
				}

				return true;
			}

		};
		

		// Distractor numbered 2; answer sends it back when it is dropped on a still-empty target.
		orange = new NumberSprite(2, false, 850.0f, CAMERA_HEIGHT - 163, orangeTextureRegion, this.getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				setPosition(pSceneTouchEvent.getX()-getWidth()/2, pSceneTouchEvent.getY()-getHeight()/2);

				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP || pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){

					answer(this);
				}

				return true;
			}

		};
		
		lemon = new NumberSprite(2, false, 100.0f, CAMERA_HEIGHT - 190, lemonTextureRegion, this.getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				setPosition(pSceneTouchEvent.getX()-getWidth()/2, pSceneTouchEvent.getY()-getHeight()/2);

				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP || pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){

					answer(this);
				}

				return true;
			}

		};
		

		// Attach order sets draw order: targets first so dragged sprites draw over them, apples
		// last so they draw on top.
		scene.attachChild(shadedapple1);
		scene.attachChild(shadedapple2);
		scene.attachChild(orange);
		scene.attachChild(lemon);
		scene.attachChild(apple1);
		scene.attachChild(apple2);

		// Only the four draggable sprites get touch areas; answer later removes a sprite's area
		// once it is placed.
		scene.registerTouchArea(apple1);
		scene.registerTouchArea(apple2);
	
		scene.registerTouchArea(orange);
		scene.registerTouchArea(lemon);

		return scene;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onSetContentView() {

		// Holds the game surface and the ad banner; children added later draw on top, so the
		// banner overlays the game.
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT, Gravity.FILL);

		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER
						| Gravity.TOP);

		this.adView = new AdView(this);
		this.adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		this.adView.setAdSize(AdSize.BANNER);
		// The banner stays hidden and takes no layout space until an ad actually arrives.
		this.adView.setVisibility(View.GONE);
		this.adView.setBackgroundColor(Color.TRANSPARENT);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// Visibility is switched on the UI thread, since view changes must happen there.
				BrocolliPuzzle.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						BrocolliPuzzle.this.adView.setVisibility(View.VISIBLE);
					}
				});
			}
		});
		this.adView.refreshDrawableState();
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		this.adView.loadAd(adRequest);

		// LAYER_TYPE_SOFTWARE and setLayerType exist only from API 11, hence the version check and
		// the NewApi suppression.
		if (Build.VERSION.SDK_INT > 10) {
			this.adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		this.mRenderSurfaceView = new RenderSurfaceView(this);
		// The engine renders into this view; it is added first so it sits beneath the banner.
		mRenderSurfaceView.setRenderer(mEngine, this);

		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);

		surfaceViewLayoutParams.gravity = Gravity.CENTER;
		frameLayout.addView(this.mRenderSurfaceView,
				surfaceViewLayoutParams);
		frameLayout.addView(this.adView, adViewLayoutParams);

		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}

	/**
	 * Checks a dropped sprite against both targets. Example: apple1 (num 1) dropped on
	 * shadedapple1 (num 1) is accepted; the target becomes 31, count becomes 1. Then apple2 (num
	 * 1) on shadedapple2 (num 2) is accepted; it becomes 32, count becomes 2 and the timer starts.
	 */
	private void answer(NumberSprite numberSprite) {

		boolean correct = false;
		NumberSprite shadedapple = null;

		if (numberSprite.collidesWith(shadedapple1) ) {

			if (shadedapple1.getNum() == 1 && numberSprite.getNum() == 1) {

				correct = true;
				shadedapple = shadedapple1;
				// Changing the number marks the target as filled, so no later drop matches it and
				// the rejection check below is skipped.
				shadedapple1.setNum(31);
				count++;

			}

			if (shadedapple1.getNum() == 1 && numberSprite.getNum() == 2) {
				// A num-2 sprite on an empty first target is moved to the coordinates from getxPos
				// and getyPos.
				numberSprite.setPosition(numberSprite.getxPos(), numberSprite.getyPos());
			}
		}

		if (numberSprite.collidesWith(shadedapple2) ) {

			if (shadedapple2.getNum() == 2 && numberSprite.getNum() == 1) {

				correct = true;
				// If the sprite overlaps both targets and both accept, this later match overrides
				// the first as the snap target.
				shadedapple = shadedapple2;
				shadedapple2.setNum(32);
				count++;

			}

			if (shadedapple2.getNum() == 2 && numberSprite.getNum() == 2) {
				numberSprite.setPosition(numberSprite.getxPos(), numberSprite.getyPos());
			}
		}

		

		if (correct == true) {
			// The added and subtracted halves cancel, so the sprite lands at the target's own x
			// and y, its top-left corner.
			numberSprite.setPosition(shadedapple.getX() + shadedapple.getWidth() / 2
					- shadedapple.getWidth() / 2, shadedapple.getY()
					+ shadedapple.getHeight() - shadedapple.getHeight());
			// Once placed, the sprite can no longer be dragged, so it cannot be pulled out of a
			// filled target.
			scene.unregisterTouchArea(numberSprite);
		}
		
		// Only the drop that completes the second target starts the timer, because count reaches 2
		// on that call alone.
		if (correct && count == 2) {
			// Waits three seconds on the engine's update loop, then opens the next puzzle with a
			// fade transition.
			TimerHandler t = new TimerHandler(3f, new ITimerCallback() {

				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {

					Intent in = new Intent(BrocolliPuzzle.this,

					CabbagePuzzle.class);

					startActivity(in);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);

				}
			});

			mEngine.registerUpdateHandler(t);

		}

	}
	
	@Override
	protected void onDestroy() {
		// The banner is released before the activity's own teardown.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves this puzzle for the puzzle menu, finishing this activity so it is not kept
		// on the stack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent in = new Intent(BrocolliPuzzle.this, Puzzlemenu.class);
			this.finish();
			startActivity(in);
		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {

			finish();

		}

		// Every key, back and home included, is still passed on to the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
