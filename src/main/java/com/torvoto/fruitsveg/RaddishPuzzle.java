/*
 * Runs one drag-and-drop matching puzzle in a fixed landscape AndEngine activity, with an AdMob
 * banner laid over the game surface. The engine's lifecycle hooks build the engine options first,
 * then the resources, then the scene. createQuestion places two shaded targets and four draggable
 * pieces, each tagged with a number. Dragging moves a piece under the finger, and on touch down or
 * up answer() tests it against both targets. Once count shows two filled targets, a three-second
 * timer opens the next puzzle activity.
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

public class RaddishPuzzle extends SimpleBaseGameActivity {

	/**
	 * World size in pixels, used by the camera and by the background atlas, so puzzleback.png fits
	 * exactly at (0,0).
	 */
	private static final int CAMERA_WIDTH = 1042;
	private static final int CAMERA_HEIGHT = 590;
	private BitmapTextureAtlas mBitmapTextureAtlas;
	TextureRegion mBgTexture;
	Camera mCamera;
	public static final int CELL_WIDTH = 32;
	public static final int CELL_HEIGHT = 32;
	AdView adView;
	/**
	 * The orange region is read from turnippuzzle.png, lemon from brocollipuzzle.png, apple from
	 * raddishpuzzle.png and shadedapple from raddishshaded.png.
	 */
	ITextureRegion orangeTextureRegion, lemonTextureRegion,
			appleTextureRegion, shadedappleTextureRegion;
	/**
	 * Both targets accept pieces numbered 1, so apple1 and apple2 fit either one. Orange and
	 * lemon, numbered 2, are sent back when dropped on a target that is still open.
	 */
	NumberSprite orange, lemon, apple1, apple2, shadedapple1, shadedapple2;
	/**
	 * count is the number of targets filled so far, and the puzzle is complete when it reaches 2.
	 */
	int count = 0;int count1=1;
	/**
	 * Kept as a field so answer() can unregister the touch area of a piece once it is placed.
	 */
	Scene scene = null;

	@Override
	public EngineOptions onCreateEngineOptions() {

		// FillResolutionPolicy stretches this 1042x590 camera over the whole screen whatever the
		// screen's aspect ratio.
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
				new FillResolutionPolicy(), mCamera);
	}

	@Override
	protected void onCreateResources() {

		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),
				CAMERA_WIDTH, CAMERA_HEIGHT, TextureOptions.BILINEAR);
		this.mBgTexture = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBitmapTextureAtlas, this, "puzzleback.png",
						0, 0);
		try {

			// Each piece image gets its own BitmapTexture read straight from the assets, while the
			// background shares the atlas. A missing file raises an IOException, which is caught
			// below.
			ITexture apple1Texture = new BitmapTexture(
					this.getTextureManager(), new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return RaddishPuzzle.this.getAssets().open(
									"gfx/raddishpuzzle.png");
						}
					});

			ITexture orangeTexture = new BitmapTexture(
					this.getTextureManager(), new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return RaddishPuzzle.this.getAssets().open(
									"gfx/turnippuzzle.png");
						}
					});
			ITexture lemonTexture = new BitmapTexture(this.getTextureManager(),
					new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return RaddishPuzzle.this.getAssets().open(
									"gfx/brocollipuzzle.png");
						}
					});
			ITexture shadedapple1Texture = new BitmapTexture(
					this.getTextureManager(), new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return RaddishPuzzle.this.getAssets().open(
									"gfx/raddishshaded.png");
						}
					});
			// Each texture is loaded before its region is extracted, so the sprites built in
			// onCreateScene have image data.
			shadedapple1Texture.load();
			lemonTexture.load();
			orangeTexture.load();
			apple1Texture.load();

			this.shadedappleTextureRegion = TextureRegionFactory
					.extractFromTexture(shadedapple1Texture);
			this.appleTextureRegion = TextureRegionFactory
					.extractFromTexture(apple1Texture);
			this.lemonTextureRegion = TextureRegionFactory
					.extractFromTexture(lemonTexture);
			this.orangeTextureRegion = TextureRegionFactory
					.extractFromTexture(orangeTexture);
			// The atlas is loaded last inside the try, so an IOException from any piece texture
			// skips it and the error is only printed.
			this.mBitmapTextureAtlas.load();
		} catch (IOException exp) {
			exp.printStackTrace();
		}
	}

	@Override
	protected Scene onCreateScene() {
		// FPSLogger only logs the frame rate; the scene itself comes from createQuestion.
		mEngine.registerUpdateHandler(new FPSLogger());
		return createQuestion();
	}

	private Scene createQuestion() {
		this.scene = new Scene();
		SpriteBackground bg = new SpriteBackground(new Sprite(0, 0,
				this.mBgTexture, this.getVertexBufferObjectManager()));
		scene.setBackground(bg);

		// Targets have empty anonymous bodies and are never registered as touch areas, so they
		// cannot be dragged. Their number is what answer() compares against.
		shadedapple1 = new NumberSprite(1, false, 358, 200,
				this.shadedappleTextureRegion, this.getVertexBufferObjectManager()) {

		};
		// A piece follows the finger by centring on the touch point. For example, a 100-wide
		// sprite touched at x=500 is placed at x=450. Returning true consumes every event,
		// including moves that only reposition it.
		apple1 = new NumberSprite(1, false, 36, 205, this.appleTextureRegion,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				this.setPosition(pSceneTouchEvent.getX() - this.getWidth() / 2,
						pSceneTouchEvent.getY() - this.getHeight() / 2);
				// Judging on ACTION_DOWN as well as ACTION_UP means a tap on a piece already
				// resting over a target is also checked.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP
						|| pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					answer(this);
				}
				return true;

			}

		};

		shadedapple2 = new NumberSprite(2, false, 588, 200,
				this.shadedappleTextureRegion, this.getVertexBufferObjectManager()) {

		};
		apple2 = new NumberSprite(1, false, 860, 220, this.appleTextureRegion,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				this.setPosition(pSceneTouchEvent.getX() - this.getWidth() / 2,
						pSceneTouchEvent.getY() - this.getHeight() / 2);
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP
						|| pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					answer(this);
				}
				return true;

			}

		};
		orange = new NumberSprite(2, false, 850, 387, this.orangeTextureRegion,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				this.setPosition(pSceneTouchEvent.getX() - this.getWidth() / 2,
						pSceneTouchEvent.getY() - this.getHeight() / 2);
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP
						|| pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					answer(this);
				}
				return true;

			}

		};
		lemon = new NumberSprite(2, false, 100, 400, this.lemonTextureRegion,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				this.setPosition(pSceneTouchEvent.getX() - this.getWidth() / 2,
						pSceneTouchEvent.getY() - this.getHeight() / 2);
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP
						|| pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					answer(this);
				}
				return true;

			}

		};
		
		// Attach order sets draw order: the targets go first so the pieces are drawn over them.
		scene.attachChild(shadedapple1);
		scene.attachChild(shadedapple2);
		scene.attachChild(orange);
		scene.attachChild(lemon);
		scene.attachChild(apple1);
		scene.attachChild(apple2);
		
		// Only the four pieces receive touches, and answer() removes each one once it snaps into
		// place.
		scene.registerTouchArea(apple1);
		scene.registerTouchArea(apple2);
		scene.registerTouchArea(orange);
		scene.registerTouchArea(lemon);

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
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL
						| Gravity.TOP);
		// The banner starts GONE and becomes visible only after onAdLoaded, so no empty space
		// shows while the request is pending.
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.BANNER);

		adView.setVisibility(View.GONE);
		this.adView.setBackgroundColor(Color.TRANSPARENT);

		AdListener listener = new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// Visibility is changed on the UI thread because Android views must only be
				// modified there.
				RaddishPuzzle.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adView.setVisibility(View.VISIBLE);
					}
				});
			}
		};
		adView.setAdListener(listener);
		adView.refreshDrawableState();
		// The emulator is registered as a test device so it receives test ads.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest);

		// setLayerType exists only from API 11 onward; this check guards older devices and is why
		// the NewApi lint is suppressed.
		if (Build.VERSION.SDK_INT > 10) {
			adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// The render surface replaces the engine's default content view. It is added before the ad
		// so the banner draws on top of the game.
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

	/**
	 * Judges a dropped piece against each target by number. A filled target has its number changed
	 * (1 to 31, 2 to 32) so no later piece matches it, and count rises once per fill. A piece
	 * numbered 2 over an open target is moved to the position given by getxPos()/getyPos(). If a
	 * piece overlaps both targets in one call, the second target becomes collideanswer.
	 */
	private void answer(NumberSprite numberSprite) {
		boolean collide = false; NumberSprite collideanswer = null;

		if (numberSprite.collidesWith(shadedapple1)) {
			if (this.shadedapple1.getNum() == 1 && numberSprite.getNum() == 1) {
				collide = true;
				collideanswer = shadedapple1;
				shadedapple1.setNum(31);
				count++;
				
			}
			if (this.shadedapple1.getNum() == 1 && numberSprite.getNum() == 2) {
				numberSprite.setPosition(numberSprite.getxPos(), numberSprite.getyPos());

			}
		}
		if (numberSprite.collidesWith(shadedapple2)) {
			if (this.shadedapple2.getNum() == 2 && numberSprite.getNum() == 1) {
				collide = true;
				collideanswer = shadedapple2;
				shadedapple2.setNum(32);
				count++;
			
			}
			if (this.shadedapple2.getNum() == 2 && numberSprite.getNum() == 2) {
				numberSprite.setPosition(numberSprite.getxPos(), numberSprite.getyPos());

			}
		}

		
		
		
		// Here x + w/2 - w/2 and y + h - h reduce to the target's own corner, so a piece on
		// shadedapple1 lands at (358,200). Removing its touch area locks it there.
		if (collide == true) {
			numberSprite.setPosition(
					collideanswer.getX() + collideanswer.getWidth() / 2
							- collideanswer.getWidth() / 2,
					collideanswer.getY() + collideanswer.getHeight()
							- collideanswer.getHeight());
					scene.unregisterTouchArea(numberSprite);

		}
		// Only the placement that completes the puzzle schedules the next one
		if (collide && count == 2) {
			
			// A 3-second delay on the engine clock keeps the finished puzzle on screen before
			// TurnipPuzzle starts with the fade animations. This activity is not finished here.
			TimerHandler t = new TimerHandler(3f, new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					Intent in = new Intent(RaddishPuzzle.this,
							TurnipPuzzle.class);
					startActivity(in);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);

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
		// Back finishes this puzzle and opens Puzzlemenu, and the event is still passed on to
		// super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent in = new Intent(RaddishPuzzle.this, Puzzlemenu.class);
			finish();
			startActivity(in);

		}
		// Home only finishes the activity, with no new screen started.
		if (keyCode == KeyEvent.KEYCODE_HOME) {

			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
