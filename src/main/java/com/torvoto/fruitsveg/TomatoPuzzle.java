/*
 * Runs one drag-and-drop puzzle screen: three tomato sprites are dragged onto three outline
 * sprites over a background, and a banner ad sits above the game view. Textures are loaded in
 * onCreateResources, then onCreateScene builds the scene through createQuestion. Each touch on a
 * tomato moves it and passes it to answer(), which either snaps it onto the matching outline or
 * sends it back to its start position. The shared fields count and scene link these calls. Once
 * count reaches 3, a 3-second engine timer opens CapsicumPuzzle.
 */
package com.torvoto.fruitsveg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

public class TomatoPuzzle extends SimpleBaseGameActivity {
	AdView adView;
	/**
	 * Background region, cut from mBitmapTextureAtlas at (0, 0) and drawn through a
	 * SpriteBackground.
	 */
	TextureRegion mBgTexture;
	private BitmapTextureAtlas mBitmapTextureAtlas;

	public static final int CELL_WIDTH = 32;
	public static final int CELL_HEIGHT = 32;
	/**
	 * These sizes set both the camera's visible area and the size of the background atlas.
	 */
	private static final int CAMERA_WIDTH = 1042;
	private static final int CAMERA_HEIGHT = 590;
	ITextureRegion tomatoplantTextureRegion;
	ITextureRegion shadedtomato1TextureRegion;
	ITextureRegion tomato1TextureRegion;
	ITextureRegion shadedtomato2TextureRegion;
	ITextureRegion tomato2TextureRegion;
	ITextureRegion shadedtomato3TextureRegion;
	ITextureRegion tomato3TextureRegion;
	/**
	 * Tomatoes get the numbers 1 to 3 and outlines 21 to 23; answer() compares getNum() only with
	 * 1, 2 and 3.
	 */
	NumberSprite tomatoplant;
	NumberSprite shadedtomato1;
	NumberSprite tomato1;
	NumberSprite shadedtomato2;
	NumberSprite tomato2;
	NumberSprite shadedtomato3;
	NumberSprite tomato3;

	Camera mCamera;
	/**
	 * Kept as a field so answer() can unregister a placed tomato's touch area.
	 */
	Scene scene = null;
	/**
	 * Number of tomatoes snapped onto their outlines, shared by every call to answer(); reaching 3
	 * starts the switch to the next screen.
	 */
	int count = 0;

	@Override
	public EngineOptions onCreateEngineOptions() {

		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// The first argument asks for full screen. FillResolutionPolicy stretches the 1042x590
		// camera to the whole display, so the aspect ratio can change.
		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
				new FillResolutionPolicy(), mCamera);
		return engineOptions;
	}

	@Override
	protected void onCreateResources() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// The atlas has the camera's size so back.png fits at (0, 0).
		mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT,
				TextureOptions.BILINEAR);
		this.mBgTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "back.png", 0, 0);

		try {
			// Each fruit image gets its own BitmapTexture sized from its file, so the images need
			// no packing into the atlas. The opener reads from the assets folder, so the full
			// "gfx/" path is needed; setAssetBasePath applies only to the atlas factory.
			ITexture tomatoplantTexture = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
				@Override
				public InputStream open() throws IOException {
					return TomatoPuzzle.this.getAssets().open("gfx/tomatoplant.png");
				}
			});

			ITexture tomato1Texture = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
				@Override
				public InputStream open() throws IOException {
					return TomatoPuzzle.this.getAssets().open("gfx/tomato1.png");
				}
			});

			ITexture shadedtomato1Texture = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
				@Override
				public InputStream open() throws IOException {
					return TomatoPuzzle.this.getAssets().open("gfx/tomatoshade1.png");
				}
			});

			ITexture tomato2Texture = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
				@Override
				public InputStream open() throws IOException {
					return TomatoPuzzle.this.getAssets().open("gfx/tomato2.png");
				}
			});
			ITexture shadedtomato2Texture = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
				@Override
				public InputStream open() throws IOException {
					return TomatoPuzzle.this.getAssets().open("gfx/tomatoshade2.png");
				}
			});
			ITexture tomato3Texture = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
				@Override
				public InputStream open() throws IOException {
					return TomatoPuzzle.this.getAssets().open("gfx/tomato3.png");
				}
			});
			ITexture shadedtomato3Texture = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
				@Override
				public InputStream open() throws IOException {
					return TomatoPuzzle.this.getAssets().open("gfx/tomatoshade3.png");
				}
			});

			tomatoplantTexture.load();
			shadedtomato1Texture.load();
			shadedtomato2Texture.load();
			shadedtomato3Texture.load();
			tomato1Texture.load();
			tomato2Texture.load();
			tomato3Texture.load();

			// A region spanning the whole texture, so each sprite shows its full image.
			tomatoplantTextureRegion = TextureRegionFactory.extractFromTexture(tomatoplantTexture);
			shadedtomato1TextureRegion = TextureRegionFactory.extractFromTexture(shadedtomato1Texture);
			tomato1TextureRegion = TextureRegionFactory.extractFromTexture(tomato1Texture);
			shadedtomato2TextureRegion = TextureRegionFactory.extractFromTexture(shadedtomato2Texture);
			tomato2TextureRegion = TextureRegionFactory.extractFromTexture(tomato2Texture);
			shadedtomato3TextureRegion = TextureRegionFactory.extractFromTexture(shadedtomato3Texture);
			tomato3TextureRegion = TextureRegionFactory.extractFromTexture(tomato3Texture);

			// The background atlas is loaded only if every fruit texture above was built without
			// an IOException.
			mBitmapTextureAtlas.load();
		} catch (IOException exp) {
			// After a failure, the fields for that image and all later ones in the block keep
			// their previous values (null on first run), and createQuestion receives those.
			exp.printStackTrace();
		}

	}

	@Override
	protected Scene onCreateScene() {
		// Logs the frame rate every update cycle for the life of the engine.
		mEngine.registerUpdateHandler(new FPSLogger());
		return createQuestion();
	}

	private Scene createQuestion() {

		scene = new Scene();
	
		SpriteBackground bg = new SpriteBackground(new Sprite(0, 0, mBgTexture, getVertexBufferObjectManager()));
		scene.setBackground(bg);

		tomatoplant = new NumberSprite(11, false, 430, 20, this.tomatoplantTextureRegion, getVertexBufferObjectManager()) {

		};
		shadedtomato1 = new NumberSprite(21, false, 570, 92, this.shadedtomato1TextureRegion, getVertexBufferObjectManager()) {

		};
		tomato1 = new NumberSprite(1, false, 870, 150, this.tomato1TextureRegion, getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Centres the sprite under the finger. For a 100x80 sprite touched at (500, 300),
				// the top-left becomes (450, 260).
				this.setPosition(pSceneTouchEvent.getX() - this.getWidth() / 2f, pSceneTouchEvent.getY() - this.getHeight() / 2f);
				// Runs the check on press as well as release, so a tap on a tomato already over
				// its outline places it without dragging.
				if ((pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) || (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)) {
					answer(this);
				}
				// Returning true consumes the event so nothing beneath it also handles it.
				return true;
			}
		};
		shadedtomato2 = new NumberSprite(22, false, 462, 182, this.shadedtomato2TextureRegion, getVertexBufferObjectManager()) {

		};
		tomato2 = new NumberSprite(2, false, 170, 150, this.tomato2TextureRegion, getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				this.setPosition(pSceneTouchEvent.getX() - this.getWidth() / 2f, pSceneTouchEvent.getY() - this.getHeight() / 2f);
				if ((pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) || (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)) {
					answer(this);
				}
				return true;
			}
		};
		shadedtomato3 = new NumberSprite(23, false, 550, 359, this.shadedtomato3TextureRegion, getVertexBufferObjectManager()) {

		};
		tomato3 = new NumberSprite(3, false, 170, 350, this.tomato3TextureRegion, getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				this.setPosition(pSceneTouchEvent.getX() - this.getWidth() / 2f, pSceneTouchEvent.getY() - this.getHeight() / 2f);
				if ((pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) || (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)) {
					answer(this);
				}
				return true;
			}
		};

		// Attach order is draw order: plant, then outlines, then tomatoes, so tomatoes draw above
		// the outlines and tomato2 draws on top of all.
		scene.attachChild(tomatoplant);
		scene.attachChild(shadedtomato1);
		scene.attachChild(shadedtomato2);
		scene.attachChild(shadedtomato3);
		scene.attachChild(tomato3);
		scene.attachChild(tomato1);
		scene.attachChild(tomato2);
		// Only the three tomatoes receive touches; the plant and outlines never do.
		scene.registerTouchArea(tomato1);
		scene.registerTouchArea(tomato2);
		scene.registerTouchArea(tomato3);

		return scene;
	}


	/**
	 * Replaces the default content view with a FrameLayout holding the AndEngine render view plus
	 * a banner along the top centre. The banner is added after the render view, so it draws above
	 * the game.
	 */
	@SuppressLint("NewApi")
	protected void onSetContentView() {

		final FrameLayout frameLayout = new FrameLayout(this);

		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, Gravity.FILL);

		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.BANNER);
		// Hidden until an ad arrives, so an empty banner never covers the scene.
		adView.setVisibility(View.GONE);
		adView.setBackgroundColor(Color.TRANSPARENT);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// Visibility is set through runOnUiThread so the view is changed on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adView.setVisibility(View.VISIBLE);

					}
				});
			}
		});
		adView.refreshDrawableState();

		// Emulators receive test ads for this request.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest);
		// setLayerType exists only from API 11, hence this check and the NewApi suppression.
		if (Build.VERSION.SDK_INT > 10) {
			adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// Create the AndEngine render view
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(this.mEngine, this);

		// Layout params for the AndEngine view
		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		{
			surfaceViewLayoutParams.gravity = Gravity.CENTER;
		}

		// Add the AndEngine view
		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);

		// Add the ad
		frameLayout.addView(adView, adViewLayoutParams);

		// Add the FrameLayout
		this.setContentView(frameLayout, frameLayoutLayoutParams);

		

	}

	/**
	 * Checks a released or pressed tomato against the outlines. A tomato over its own outline
	 * snaps onto it, stops being draggable and adds to count. A tomato over another tomato's
	 * outline, and not over its own, goes back to its start position from createQuestion, so for
	 * example tomato 2 dropped on outline 1 returns to (170, 150).
	 */
	private void answer(NumberSprite sprite) {
		// Each flag is set only when the matching tomato overlaps its own outline.
		boolean placed1 = false, placed2 = false, placed3 = false;

		if (sprite.getNum() == 1) {
			// collidesWith tests overlap of the two sprites' bounds, so partial overlap counts.
			if (sprite.collidesWith(shadedtomato1))
				placed1 = true;
			if (placed1) {
				// Snaps the tomato exactly onto the outline. Because it then overlaps its own
				// outline, the later reset branches skip it.
				sprite.setPosition(shadedtomato1.getX(), shadedtomato1.getY());
				// A placed tomato no longer receives touches, so it cannot be dragged off again.
				scene.unregisterTouchArea(sprite);
				count++;
				if (count == 3) {
					// Waits 3 seconds on the engine's update loop and then opens the next puzzle.
					// The same block follows each of the three placements; only the tomato-2 block
					// also sets the fade animation.
					TimerHandler t = new TimerHandler(3, new ITimerCallback() {
						@Override
						public void onTimePassed(final TimerHandler pTimerHandler) {
							Intent in = new Intent(TomatoPuzzle.this, CapsicumPuzzle.class);
							startActivity(in);
						}
					});
					mEngine.registerUpdateHandler(t);

				}
			}
		}
		else if (sprite.collidesWith(shadedtomato1)) {
			// Reached for tomatoes 2 and 3 lying over outline 1. For example, tomato 3 overlapping
			// outline 1 but not outline 3 returns to (170, 350), and the later checks then run
			// from that position.
			if (sprite.getNum() == 2 && !sprite.collidesWith(shadedtomato2))
				sprite.setPosition(170, 150);
			if (sprite.getNum() == 3 && !sprite.collidesWith(shadedtomato3))
				sprite.setPosition(170, 350);
		}
		if (sprite.getNum() == 2) {
			if (sprite.collidesWith(shadedtomato2))
				placed2 = true;
			if (placed2) {
				sprite.setPosition(shadedtomato2.getX(), shadedtomato2.getY());
				scene.unregisterTouchArea(sprite);
				count++;
				if (count == 3) {
					TimerHandler t = new TimerHandler(3, new ITimerCallback() {
						@Override
						public void onTimePassed(final TimerHandler pTimerHandler) {
							Intent in = new Intent(TomatoPuzzle.this, CapsicumPuzzle.class);
							startActivity(in);
							// Uses the fadein and fadeout animations in place of the default
							// activity transition.
							overridePendingTransition(R.anim.fadein, R.anim.fadeout);
						}
					});
					mEngine.registerUpdateHandler(t);

				}
			}
		}
		else if (sprite.collidesWith(shadedtomato2)) {
			// The same reset rule for a tomato over outline 2; tomato 1 returns to (870, 150).
			if (sprite.getNum() == 1 && !sprite.collidesWith(shadedtomato1))
				sprite.setPosition(870, 150);
			if (sprite.getNum() == 3 && !sprite.collidesWith(shadedtomato3))
				sprite.setPosition(170, 350);
		}
		if (sprite.getNum() == 3) {
			if (sprite.collidesWith(shadedtomato3))
				placed3 = true;
			if (placed3) {
				sprite.setPosition(shadedtomato3.getX(), shadedtomato3.getY());
				scene.unregisterTouchArea(sprite);
				count++;
				if (count == 3) {
					TimerHandler t = new TimerHandler(3, new ITimerCallback() {
						@Override
						public void onTimePassed(final TimerHandler pTimerHandler) {
							Intent in = new Intent(TomatoPuzzle.this, CapsicumPuzzle.class);
							startActivity(in);
						}
					});
					mEngine.registerUpdateHandler(t);

				}
			}
		}
		else if (sprite.collidesWith(shadedtomato3)) {
			// The same rule for outline 3, covering tomatoes 1 and 2.
			if (sprite.getNum() == 2 && !sprite.collidesWith(shadedtomato2))
				sprite.setPosition(170, 150);
			if (sprite.getNum() == 1 && !sprite.collidesWith(shadedtomato1))
				sprite.setPosition(870, 150);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the ad view before the activity is torn down.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		// Back opens Puzzlemenu and finishes this puzzle instead of just closing it. The event
		// still goes on to the superclass afterwards.
		if (keycode == KeyEvent.KEYCODE_BACK) {
			Intent in = new Intent(TomatoPuzzle.this, Puzzlemenu.class);
			finish();
			startActivity(in);
		}
		if (keycode == KeyEvent.KEYCODE_HOME)
			finish();
		return super.onKeyDown(keycode, e);
	}

}
