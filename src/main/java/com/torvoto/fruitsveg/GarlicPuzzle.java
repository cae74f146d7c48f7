/*
 * Runs a drag-and-drop puzzle on AndEngine with two fixed slots and four pieces. onCreateResources
 * loads the background plus garlicpuzzle.png, garlicshaded.png, onionpuzzle.png and
 * tomatopuzzle.png, and createQuestion builds the scene from them. Each press or release on a
 * piece calls answer. answer lets a free slot accept only a key 1 piece, marks that slot used,
 * counts it and calls setPlaced to snap the piece in and lock it. Key 2 pieces dropped on a free
 * slot go back to their stored position. When count reaches 2, an engine timer opens OnionPuzzle
 * after three seconds.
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

/**
 * Drag puzzle with two shaded slots and four draggable pieces. A piece with num 1 dropped on a
 * free slot snaps into it. Once both slots are filled, OnionPuzzle opens three seconds later.
 */
public class GarlicPuzzle extends SimpleBaseGameActivity {

	public static final int CELL_WIDTH = 32;

	public static final int CELL_HEIGHT = 32;

	// ===========================================================
	// Constants
	// ===========================================================
	private static final int CAMERA_WIDTH = 1042;
	/**
	 * The atlas is built from these same values, so puzzleback.png has to fit inside 1042 by 590.
	 */
	private static final int CAMERA_HEIGHT = 590;
	// ===========================================================
	// Fields
	// ===========================================================
	TextureRegion mBgTexture;
	Camera mCamera;
	private BitmapTextureAtlas mBitmapTextureAtlas;
	/**
	 * appleTextureRegion comes from garlicpuzzle.png and is shared by apple1 and apple2.
	 * shadedappleTextureRegion comes from garlicshaded.png and is shared by both slots.
	 */
	ITextureRegion appleTextureRegion;
	ITextureRegion lemonTextureRegion;
	ITextureRegion shadedappleTextureRegion;
	ITextureRegion orangeTextureRegion;
	/**
	 * Keys: apple1 and apple2 are 1, orange and lemon are 2, and the slots are 1 and 2 until
	 * filled.
	 */
	NumberSprite apple1;
	NumberSprite apple2;
	NumberSprite shadedapple1;
	NumberSprite shadedapple2;
	NumberSprite lemon;
	NumberSprite orange;
	/**
	 * Slots filled so far, from 0 to 2; answer starts the timer on the call where it reaches 2.
	 */
	int count = 0;
	int count1 = 1;
	/**
	 * Built in createQuestion; setPlaced unregisters placed pieces from it.
	 */
	Scene scene = null;
	AdView adView;

	@Override
	public EngineOptions onCreateEngineOptions() {
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// Full screen, with FillResolutionPolicy stretching the camera over the whole surface.
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
				new FillResolutionPolicy(), this.mCamera);

	}

	@Override
	protected void onCreateResources() {
		// Lets createFromAsset below use the short name puzzleback.png.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		this.mBitmapTextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT,
				TextureOptions.BILINEAR);

		this.mBgTexture = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlas, this, "puzzleback.png", 0,
						0);

		try {
			// The opener gives the full asset path, since BitmapTexture does not use the base path
			// set above.
			ITexture apple1Texture = new BitmapTexture(this.getTextureManager(),
					new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return GarlicPuzzle.this.getAssets().open(
									"gfx/garlicpuzzle.png");
						}
					});
			ITexture orangeTexture = new BitmapTexture(this.getTextureManager(),
					new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return GarlicPuzzle.this.getAssets().open(
									"gfx/onionpuzzle.png");
						}
					});
			// lemonTexture reads tomatopuzzle.png, and orangeTexture reads onionpuzzle.png.
			ITexture lemonTexture = new BitmapTexture(this.getTextureManager(),
					new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return GarlicPuzzle.this.getAssets().open(
									"gfx/tomatopuzzle.png");
						}
					});

			ITexture shadedapple1Texture = new BitmapTexture(
					this.getTextureManager(), new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return GarlicPuzzle.this.getAssets().open(
									"gfx/garlicshaded.png");
						}
					});
			shadedapple1Texture.load();
			lemonTexture.load();
			orangeTexture.load();
			apple1Texture.load();
			// Each region covers its whole texture.
			shadedappleTextureRegion = TextureRegionFactory
					.extractFromTexture(shadedapple1Texture);
			appleTextureRegion = TextureRegionFactory
					.extractFromTexture(apple1Texture);
			lemonTextureRegion = TextureRegionFactory
					.extractFromTexture(lemonTexture);
			orangeTextureRegion = TextureRegionFactory
					.extractFromTexture(orangeTexture);

			this.mBitmapTextureAtlas.load();
		} catch (IOException exp) {
			// Only the trace is printed, so any region not yet assigned stays null for
			// createQuestion.
			exp.printStackTrace();
		}
	}

	@Override
	protected Scene onCreateScene() {
		mEngine.registerUpdateHandler(new FPSLogger());
		return createQuestion();
	}

	private Scene createQuestion() {
		scene = new Scene();
		final SpriteBackground bg = new SpriteBackground(new Sprite(0, 0,
				mBgTexture, getVertexBufferObjectManager()));
		scene.setBackground(bg);

		// Slots sit at 358,160 and 588,160 on one row, and only the first accepts while its key is
		// 1.
		shadedapple1 = new NumberSprite(1, false, 358, 160,
				shadedappleTextureRegion, getVertexBufferObjectManager()) {
		};
		apple1 = new NumberSprite(1, false, 36, 205, appleTextureRegion,
				getVertexBufferObjectManager()){

							@Override
							public boolean onAreaTouched(
									TouchEvent pSceneTouchEvent,
									float pTouchAreaLocalX,
									float pTouchAreaLocalY) {
								// Every touch event, moves included, centres the piece on the
								// finger by subtracting half its width and height.
								setPosition(pSceneTouchEvent.getX() - getWidth() / 2,
										pSceneTouchEvent.getY() - getHeight() / 2);

								// Judging happens on press and release only, not during the move.
								if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP || pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

									 
									answer(this);
								}
								return true;
							}

		};
		shadedapple2 = new NumberSprite(2, false, 588, 160,
				shadedappleTextureRegion, getVertexBufferObjectManager()) {
		};

		// Carries key 1 like apple1, so it can fill either slot.
		apple2 = new NumberSprite(1, false, 860, 220, appleTextureRegion,
				getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				setPosition(pSceneTouchEvent.getX() - getWidth() / 2,
						pSceneTouchEvent.getY() - getHeight() / 2);

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP || pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

					 
					answer(this);
				}
				return true;
			}

		};
		// Key 2 pieces are decoys that answer pushes back off a free slot.
		orange = new NumberSprite(2, false, 850, 387, orangeTextureRegion,
				getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				setPosition(pSceneTouchEvent.getX() - getWidth() / 2,
						pSceneTouchEvent.getY() - getHeight() / 2);

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP || pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

					 
					answer(this);
				}
				return true;
			}

		};
		lemon = new NumberSprite(2, false, 100, 400, lemonTextureRegion,
				getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				setPosition(pSceneTouchEvent.getX() - getWidth() / 2,
						pSceneTouchEvent.getY() - getHeight() / 2);

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP || pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

					 
					answer(this);
				}
				return true;
			}

		};
		// Pieces attached last draw above the slots.
		scene.attachChild(shadedapple1);
		scene.attachChild(shadedapple2);
		scene.attachChild(orange);
		scene.attachChild(lemon);
		scene.attachChild(apple1);
		scene.attachChild(apple2);

		// The slots are never registered, so only the four pieces react to touch.
		scene.registerTouchArea(apple1);
		scene.registerTouchArea(apple2);
		scene.registerTouchArea(orange);
		scene.registerTouchArea(lemon);

		return scene;

	}

	/**
	 * Stacks the render surface and a top-centred banner in one FrameLayout that fills the screen.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onSetContentView() {
		final FrameLayout frameLayout = new FrameLayout(this);

		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT, Gravity.FILL);

		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.BANNER);
		// Hidden until onAdLoaded shows it.
		adView.setVisibility(AdView.GONE);
		adView.setBackgroundColor(Color.TRANSPARENT);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();

				// The visibility change runs on the UI thread.
				GarlicPuzzle.this.runOnUiThread(new Runnable() {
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

		// Above API level 10 the banner uses a software layer.
		if (Build.VERSION.SDK_INT > 10) {
			adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		this.mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine, this);

		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		surfaceViewLayoutParams.gravity = Gravity.CENTER;
		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);

		// Added after the surface, so it draws on top.
		frameLayout.addView(adView, adViewLayoutParams);

		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}

	// * * * * * * * * * * * * * * * * * * * * * * * * * *
	// On checking the answer
	// * * * * * * * * * * * * * * * * * * * * * * * * * *

	private void answer(NumberSprite numberSprite) {
		// check records whether a slot accepted the piece, and shadedapple records which slot, for
		// setPlaced.
		boolean check = false;
		NumberSprite shadedapple = null;
		if (numberSprite.collidesWith(shadedapple1)) {
			if (shadedapple1.getNum() == 1 && numberSprite.getNum() == 1) {
				check = true;
				shadedapple = shadedapple1;

				// Moving the key off 1 stops this slot from accepting or rejecting anything again.
				shadedapple1.setNum(31);
				count++;

			}
			// Sends a key 2 piece back while the slot is still free; after the slot is filled,
			// decoys may rest on it.
			if (shadedapple1.getNum() == 1 && numberSprite.getNum() == 2) {
				
				numberSprite.setPosition(numberSprite.getxPos(), numberSprite.getyPos());
			}
		}
		if (numberSprite.collidesWith(shadedapple2)) {
			// The second slot tests its own starting key 2, yet still accepts only key 1 pieces.
			if (shadedapple2.getNum() == 2 && numberSprite.getNum() == 1) {
				check = true;
				shadedapple = shadedapple2;

				// If the piece overlaps both free slots, both are filled in this call, count rises
				// by 2 and shadedapple ends as shadedapple2.
				shadedapple2.setNum(32);
				count++;
				
			}
			if (shadedapple2.getNum() == 2 && numberSprite.getNum() == 2) {
				
				numberSprite.setPosition(numberSprite.getxPos(), numberSprite.getyPos());
			}
		}
		if (check == true) {
			// shadedapple is non-null here because check is set only together with it.
			setPlaced(numberSprite, shadedapple);
		}
		// count only rises and stops at 2 once both slots are used, so this timer is registered at
		// most once.
		if (check && count == 2) {

			// The switch to OnionPuzzle waits 3 seconds of engine time through an update handler.
			TimerHandler t = new TimerHandler(3f, new ITimerCallback() {

				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					Intent in = new Intent(GarlicPuzzle.this, OnionPuzzle.class);

					startActivity(in);
					// Applies the fade animations to the switch.
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
			});
			mEngine.registerUpdateHandler(t);

		}
	}

	// Snaps the piece onto the matched slot and stops it from being dragged
	private void setPlaced(NumberSprite numberSprite, NumberSprite shadedapple) {
		// The half-width and full-height terms cancel, so the piece's corner lands on the slot's
		// corner. A slot at 358,160 puts the piece at 358,160.
		numberSprite.setPosition(shadedapple.getX() + shadedapple.getWidth() / 2
				- (shadedapple.getWidth()) / 2, shadedapple.getY() + shadedapple.getHeight()
				- (shadedapple.getHeight()));
		// Once unregistered, a placed piece ignores touches and cannot be pulled off its slot.
		scene.unregisterTouchArea(numberSprite);
	}

	@Override
	protected void onDestroy() {
		// Releases the ad view before the activity is destroyed.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes this screen and opens Puzzlemenu, and the event is still passed to
		// super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent in = new Intent(this, Puzzlemenu.class);
			finish();
			startActivity(in);

		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
}
