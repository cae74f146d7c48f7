/*
 * Runs one drag-and-drop puzzle screen on AndEngine. Two grapefruit sprites tagged 1 and two other
 * fruits tagged 2 can be dragged onto two shaded targets. The engine calls onCreateEngineOptions,
 * onCreateResources and onCreateScene in that order, so the texture regions filled in the second
 * step are ready when createQuestion builds the sprites. Each draggable fruit passes its press and
 * release to answer, which snaps a tag-1 fruit onto a free target, retags that target and
 * increments count. When count reaches 2, a 3-second timer opens Grape1, and onSetContentView lays
 * an ad banner over the render surface.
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

public class Grapefruit extends SimpleBaseGameActivity {
	public static final int CELL_WIDTH = 32;
	public static final int CELL_HEIGHT = 32;
	/* Scene constants in levels */
	private static final int CAMERA_WIDTH = 1042;
	private static final int CAMERA_HEIGHT = 590;
	/**
	 * Counts shaded targets that a grapefruit has filled; answer starts the move to the next
	 * screen once it reaches 2.
	 */
	int count = 0;
	int count1 = 1;
	/**
	 * These are the drop targets. Their num starts at 1 and 2 and becomes 31 or 32 once filled, so
	 * every later check in answer against that target fails.
	 */
	NumberSprite shadedgrapefruit1;
	NumberSprite shadedgrapefruit2;
	NumberSprite grapefruit1;
	NumberSprite grapefruit2;
	NumberSprite cherry;
	NumberSprite mango;
	ITextureRegion cherryTextureRegion;
	ITextureRegion grapefruitTextureRegion;
	ITextureRegion shadedgrapefruitTextureRegion;
	ITextureRegion mangoTextureRegion;
	Scene scene = null;
	TextureRegion mBgTexture;
	AdView adView;

	private BitmapTextureAtlas mBitmapTextureAtlas;

	Camera mCamera;

	@Override
	public EngineOptions onCreateEngineOptions() {
		// The camera spans 1042x590 world units and FillResolutionPolicy stretches that to the
		// whole screen, so every sprite coordinate below is in this space on any device.
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
				new FillResolutionPolicy(), this.mCamera);
	}

	@Override
	protected void onCreateResources() {
		/* Setting the base path to gfx folder in assets */
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		/* Get the texture atlas */
		this.mBitmapTextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT,
				TextureOptions.BILINEAR);

		/* Extract the texture for the background */
		this.mBgTexture = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlas, this,
						"puzzleback.png", 0, 0);

		// The atlas is sized like the camera and holds only the background at (0,0); each puzzle
		// image gets its own BitmapTexture instead. If opening an asset throws, the stack trace is
		// printed, every region not yet assigned stays null and the atlas load is skipped.
		try {
			/* Get texture for touchable image */
			ITexture grapefruit1Texture = new BitmapTexture(
					this.getTextureManager(), new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {
							// The full path including gfx/ is needed because setAssetBasePath only
							// affects the atlas region factory, not this direct asset read.
							return Grapefruit.this.getAssets().open(
									"gfx/grapefruitpuzzle.png");
						}
					});
			ITexture mangoTexture = new BitmapTexture(this.getTextureManager(),
					new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {
							return Grapefruit.this.getAssets().open(
									"gfx/mangopuzzle.png");
						}
					});
			ITexture cherryTexture = new BitmapTexture(
					this.getTextureManager(), new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {
							return Grapefruit.this.getAssets().open(
									"gfx/plumspuzzle.png");
						}
					});
			ITexture shadedgrapefruit1Texture = new BitmapTexture(
					this.getTextureManager(), new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {
							return Grapefruit.this.getAssets().open(
									"gfx/grapefruitshaded.png");
						}
					});
			// Loading hands each texture to the texture manager; each region extracted next covers
			// the whole image.
			shadedgrapefruit1Texture.load();
			cherryTexture.load();
			mangoTexture.load();
			grapefruit1Texture.load();
			/* Extract texture regions from the loaded textures */
			shadedgrapefruitTextureRegion = TextureRegionFactory
					.extractFromTexture(shadedgrapefruit1Texture);
			grapefruitTextureRegion = TextureRegionFactory
					.extractFromTexture(grapefruit1Texture);
			cherryTextureRegion = TextureRegionFactory
					.extractFromTexture(cherryTexture);
			mangoTextureRegion = TextureRegionFactory
					.extractFromTexture(mangoTexture);

			this.mBitmapTextureAtlas.load();
		} catch (IOException exp) {
			/* Texture not loaded */
			exp.printStackTrace();
		}
	}

	@Override
	protected Scene onCreateScene() {
		// The FPSLogger logs the frame rate while the engine runs, and the returned scene is the
		// one the engine draws.
		this.mEngine.registerUpdateHandler(new FPSLogger());
		return createQuestion();
	}

	private Scene createQuestion() {
		/* Create a new scene */
		scene = new Scene();
		/* Load the background */
		SpriteBackground bg = new SpriteBackground(new Sprite(0, 0,
				this.mBgTexture, this.getVertexBufferObjectManager()));
		/* Set this as the main sceen background */
		scene.setBackground(bg);

		/* Shaded targets and draggable fruits */
		shadedgrapefruit1 = new NumberSprite(1, false, 308, 300,
				shadedgrapefruitTextureRegion,
				this.getVertexBufferObjectManager()) {
		};
		// grapefruit1 and grapefruit2 share tag 1, the only tag answer treats as a match; mango
		// and cherry carry tag 2 and can only be sent back.
		grapefruit1 = new NumberSprite(1, false, 36, 205,
				grapefruitTextureRegion, this.getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Centres the sprite under the finger on every event, so a move drags it freely
				// with no placement check.
				setPosition(pSceneTouchEvent.getX() - getWidth() / 2,
						pSceneTouchEvent.getY() - getHeight() / 2);

				// Placement is checked only on press and release, never on intermediate moves.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP
						|| pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					answer(this);
				}

				// Returning true marks the touch as handled by this sprite.
				return true;

			};
		};
		shadedgrapefruit2 = new NumberSprite(2, false, 558, 300,
				shadedgrapefruitTextureRegion,
				this.getVertexBufferObjectManager()) {
		};
		grapefruit2 = new NumberSprite(1, false, 860, 220,
				grapefruitTextureRegion, this.getVertexBufferObjectManager()) {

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

			};
		};
		mango = new NumberSprite(2, false, 850, 357, mangoTextureRegion,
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

			};
		};
		cherry = new NumberSprite(2, false, 100, 400, cherryTextureRegion,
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

			};
		};
		// Attach order sets draw order: the targets come first so the fruits draw over them, and
		// the grapefruits come last so they stay above mango and cherry.
		scene.attachChild(shadedgrapefruit1);
		scene.attachChild(shadedgrapefruit2);
		scene.attachChild(mango);
		scene.attachChild(cherry);
		scene.attachChild(grapefruit1);
		scene.attachChild(grapefruit2);

		// Only the four fruits receive touches; the shaded targets are never registered.
		scene.registerTouchArea(grapefruit1);
		scene.registerTouchArea(grapefruit2);
		scene.registerTouchArea(mango);
		scene.registerTouchArea(cherry);

		return scene;

	}

	@SuppressLint("NewApi")
	@Override
	protected void onSetContentView() {
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT, Gravity.FILL);

		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP
						| Gravity.CENTER_HORIZONTAL);

		// The banner starts GONE and is shown only after the listener reports a loaded ad.
		this.adView = new AdView(this);
		this.adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		this.adView.setAdSize(AdSize.BANNER);
		this.adView.setVisibility(View.GONE);
		this.adView.setBackgroundColor(Color.TRANSPARENT);
		this.adView.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// The visibility change is posted with runOnUiThread so it runs on the UI thread
				// whichever thread delivers the callback.
				Grapefruit.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Grapefruit.this.adView.setVisibility(View.VISIBLE);
					}
				});
			}
		});
		this.adView.refreshDrawableState();	

		// The emulator is registered as a test device, so requests from it get test ads.
		final AdRequest adRequest = new AdRequest.Builder()	
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)

		.build();

		this.adView.loadAd(adRequest);
		// Forces software rendering of the banner view on API level 11 and above, where
		// setLayerType is available.
		if (Build.VERSION.SDK_INT > 10) {
			this.adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} 

		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(this.mEngine, this);
		// The render surface is added before the ad, so the banner sits on top of the game at the
		// top centre.
		frameLayout.addView(mRenderSurfaceView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER));
		frameLayout.addView(adView, adViewLayoutParams);
		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}

	private void answer(NumberSprite numberSprite) {
		// collided and shadedgrapefruit record which target a grapefruit matched; if the fruit
		// overlaps both free targets, the shadedgrapefruit2 check runs last and its choice wins.
		boolean collided = false;
		NumberSprite shadedgrapefruit = null;
		if (numberSprite.collidesWith(shadedgrapefruit1)) {

			// Target 1 accepts only tag-1 fruit. Retagging it to 31 marks it filled, so the tag-2
			// check just below and any later drop on it both fail.
			if (shadedgrapefruit1.getNum() == 1) {
				if (numberSprite.getNum() == 1) {
					collided = true;
					shadedgrapefruit = shadedgrapefruit1;
					shadedgrapefruit1.setNum(31);
					count++;
				}
			}
			if (shadedgrapefruit1.getNum() == 1) {

				if (numberSprite.getNum() == 2) {
					// A tag-2 fruit dropped on a free target is moved to the position that its
					// getxPos and getyPos report.
					numberSprite.setPosition(numberSprite.getxPos(),
							numberSprite.getyPos());
				}
			}
		}
		if (numberSprite.collidesWith(shadedgrapefruit2)) {

			// Target 2 is tagged 2 but, like target 1, accepts only tag-1 fruit, and it becomes 32
			// when filled.
			if (shadedgrapefruit2.getNum() == 2) {
				if (numberSprite.getNum() == 1) {
					collided = true;
					shadedgrapefruit = shadedgrapefruit2;
					shadedgrapefruit2.setNum(32);
					count++;

				}
			}
			if (shadedgrapefruit2.getNum() == 2) {
				if (numberSprite.getNum() == 2) {
					numberSprite.setPosition(numberSprite.getxPos(),
							numberSprite.getyPos());
				}
			}
		}

		if (collided) {
			// The half-width and full-height terms cancel, so the fruit is placed at the target's
			// own x and y. For example, with shadedgrapefruit1 at (308, 300), the grapefruit lands
			// at (308, 300).
			numberSprite.setPosition(shadedgrapefruit.getX()
					+ shadedgrapefruit.getWidth() / 2
					- shadedgrapefruit.getWidth() / 2, shadedgrapefruit.getY()
					+ shadedgrapefruit.getHeight()
					- shadedgrapefruit.getHeight());

			// Unregistering the touch area locks the placed fruit so it can no longer be dragged
			// off.
			scene.unregisterTouchArea(numberSprite);
		}
		// For example, grapefruit1 on target 1 makes count 1 and grapefruit2 on target 2 makes it
		// 2; 3 seconds later Grape1 opens with a fade.
		if (collided && count == 2) {
			TimerHandler t = new TimerHandler(3.0f, new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					Intent in = new Intent(Grapefruit.this, Grape1.class);
					startActivity(in);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);

				}
			});
			mEngine.registerUpdateHandler(t);
		}

	}

	@Override
	protected void onDestroy() {
		// Releases the banner before the activity is torn down.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen and opens Puzzlemenu, but the event still goes on to
		// super.onKeyDown below.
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
