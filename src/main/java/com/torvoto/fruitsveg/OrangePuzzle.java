/*
 * Runs a drag-and-drop puzzle on AndEngine, where five orange sprites can be dragged onto five
 * shaded slots drawn over a tree on a fixed background. The engine calls onCreateEngineOptions,
 * onCreateResources and onCreateScene in that order, so the texture regions loaded in the second
 * exist before createQuestion builds the sprites from them. Each orange's touch handler moves the
 * orange under the finger and calls answer, which snaps it onto the first free slot it overlaps,
 * marks that slot as used and stops the orange taking further touches. An ad banner is layered
 * over the render surface, and Back returns to the puzzle menu.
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
import android.widget.FrameLayout.LayoutParams;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.engine.camera.Camera;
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

public class OrangePuzzle extends SimpleBaseGameActivity {

	/**
	 * Logical scene size in pixels; every sprite coordinate in createQuestion is given in this
	 * space, and the background atlas uses the same size.
	 */
	private static final int CAMERA_WIDTH = 1042;
	private static final int CAMERA_HEIGHT = 590;

	public static final int CELL_WIDTH = 32;
	public static final int CELL_HEIGHT = 32;
	private BitmapTextureAtlas mBitmapTextureAtlas;
	ITextureRegion shadedorangeTextureRegion;
	ITextureRegion orangetreeTextureRegion;
	ITextureRegion orangeTextureRegion;
	TextureRegion mBgTexture;
	NumberSprite orangetree;
	NumberSprite shadedorange1;
	NumberSprite shadedorange2;
	NumberSprite shadedorange3;
	NumberSprite shadedorange4;
	NumberSprite shadedorange5;
	NumberSprite orange1;
	NumberSprite orange2;
	NumberSprite orange3;
	NumberSprite orange4;
	NumberSprite orange5;
	/**
	 * Kept as a field so answer can unregister the touch area of an orange once it is placed.
	 */
	Scene scene = null;
	Camera mCamera;
	/**
	 * Shared by onSetContentView, its load listener and onDestroy.
	 */
	AdView adView;

	@Override
	public EngineOptions onCreateEngineOptions() {
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		// The true argument requests fullscreen, and FillResolutionPolicy stretches the 1042x590
		// camera to fill the whole screen without keeping the aspect ratio.
		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(), mCamera);
		return engineOptions;
	}

	@Override
	protected void onCreateResources() {

		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// The atlas is exactly camera-sized, so the background image placed at (0,0) can fill it,
		// and no other region is packed into it.
		mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT, TextureOptions.BILINEAR);
		mBgTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "back.png", 0, 0);

		try {
			// Each sprite image gets its own BitmapTexture, whose opener reads the asset stream
			// when load() is called rather than at construction.
			ITexture orangeTexture = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
				@Override
				public InputStream open() throws IOException {
					return getAssets().open("gfx/orange.png");
				}
			});
			ITexture orangetreeTexture = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
				@Override
				public InputStream open() throws IOException {
					return getAssets().open("gfx/appletree.png");
				}
			});

			ITexture shadedorangeTexture = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
				@Override
				public InputStream open() throws IOException {
					return getAssets().open("gfx/orangeshade.png");
				}
			});

			orangetreeTexture.load();
			shadedorangeTexture.load();
			orangeTexture.load();
			// A region covering the whole texture is taken, so each sprite is drawn at the image's
			// full size.
			orangetreeTextureRegion = TextureRegionFactory.extractFromTexture(orangetreeTexture);
			shadedorangeTextureRegion = TextureRegionFactory.extractFromTexture(shadedorangeTexture);
			orangeTextureRegion = TextureRegionFactory.extractFromTexture(orangeTexture);
			mBitmapTextureAtlas.load();

		} catch (IOException exp) {
			// On a failed asset read the stack trace is printed and the three region fields stay
			// unset.
			exp.printStackTrace();
		}

	}

	@Override
	protected Scene onCreateScene() {
		// Logs the frame rate periodically while the engine runs.
		this.mEngine.registerUpdateHandler(new FPSLogger());
		return createQuestion();
	}

	private Scene createQuestion() {
		scene = new Scene();
		SpriteBackground bg = new SpriteBackground(new Sprite(0, 0, mBgTexture, getVertexBufferObjectManager()));
		scene.setBackground(bg);

		orangetree = new NumberSprite(1, false, 76, 28, orangetreeTextureRegion, getVertexBufferObjectManager()) {
		};

		// The slots are created with the numbers 1 to 5; answer treats a slot as free only while
		// getNum() still returns its own number.
		shadedorange1 = new NumberSprite(1, false, 287, 71, shadedorangeTextureRegion, getVertexBufferObjectManager()) {
		};
		shadedorange2 = new NumberSprite(2, false, 169, 108, shadedorangeTextureRegion, getVertexBufferObjectManager()) {
		};
		shadedorange3 = new NumberSprite(3, false, 461, 177, shadedorangeTextureRegion, getVertexBufferObjectManager()) {
		};
		shadedorange4 = new NumberSprite(4, false, 341, 215, shadedorangeTextureRegion, getVertexBufferObjectManager()) {
		};
		shadedorange5 = new NumberSprite(5, false, 129, 238, shadedorangeTextureRegion, getVertexBufferObjectManager()) {
		};

		// All five oranges share the number 3 and differ only in start position; every start x is
		// at least 570, which lies right of every slot's left edge, so no orange can be placed
		// before it is touched.
		orange1 = new NumberSprite(3, false, 770, 250, orangeTextureRegion, getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

				// Centres the orange under the finger; for example, a 60-pixel-wide orange touched
				// at x=600 moves to x=570.
				this.setPosition((pSceneTouchEvent.getX() - this.getWidth() / 2), ((pSceneTouchEvent.getY() - this.getHeight() / 2)));
				// The check also fires on ACTION_DOWN, so merely touching an orange that already
				// overlaps a free slot places it, while moves in between only drag it.
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP || pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN)
					answer(this);

				// Returning true consumes the event so the scene does not pass it on.
				return true;
			}
		};

		orange2 = new NumberSprite(3, false, 670, 150, orangeTextureRegion, getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

				this.setPosition((pSceneTouchEvent.getX() - this.getWidth() / 2), ((pSceneTouchEvent.getY() - this.getHeight() / 2)));
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP || pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN)
					answer(this);

				return true;
			}
		};

		orange3 = new NumberSprite(3, false, 570, 450, orangeTextureRegion, getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

				this.setPosition((pSceneTouchEvent.getX() - this.getWidth() / 2), ((pSceneTouchEvent.getY() - this.getHeight() / 2)));
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP || pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN)
					answer(this);

				return true;
			}
		};

		orange4 = new NumberSprite(3, false, 770, 500, orangeTextureRegion, getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

				this.setPosition((pSceneTouchEvent.getX() - this.getWidth() / 2), ((pSceneTouchEvent.getY() - this.getHeight() / 2)));
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP || pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN)
					answer(this);

				return true;
			}
		};

		orange5 = new NumberSprite(3, false, 870, 350, orangeTextureRegion, getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

				this.setPosition((pSceneTouchEvent.getX() - this.getWidth() / 2), ((pSceneTouchEvent.getY() - this.getHeight() / 2)));
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP || pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN)
					answer(this);

				return true;
			}
		};

		// Slots are attached before the oranges so that dropped oranges draw on top of them.
		scene.attachChild(orangetree);
		scene.attachChild(shadedorange1);
		scene.attachChild(shadedorange2);
		scene.attachChild(shadedorange3);
		scene.attachChild(shadedorange4);
		scene.attachChild(shadedorange5);

		scene.attachChild(orange1);
		scene.attachChild(orange2);
		scene.attachChild(orange3);
		scene.attachChild(orange4);
		scene.attachChild(orange5);
		// Only the oranges are registered, so touches on the tree or the slots are ignored.
		scene.registerTouchArea(orange1);
		scene.registerTouchArea(orange2);
		scene.registerTouchArea(orange3);
		scene.registerTouchArea(orange4);
		scene.registerTouchArea(orange5);

		return scene;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onSetContentView() {
		final FrameLayout frameLayout = new FrameLayout(this);
		// The outer frame fills the window; the ad is sized to its content and pinned top-centre.
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.FILL);
		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.BANNER);
		// The banner stays hidden and takes no space until an ad has actually loaded.
		adView.setVisibility(View.GONE);
		adView.setBackgroundColor(Color.TRANSPARENT);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();

				// The visibility change is posted with runOnUiThread so the view is touched only
				// on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						adView.setVisibility(View.VISIBLE);
					}
				});
			}

		});
		adView.refreshDrawableState();
		// Marks the emulator as a test device so requests from it are served test ads.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.build();
		adView.loadAd(adRequest);
		// setLayerType exists from API 11, so the call is guarded by the SDK check.
		if (Build.VERSION.SDK_INT > 10) {
			adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// The render surface is built here because this override replaces the default content
		// view; setRenderer ties it to mEngine.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine, this);
		final LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		surfaceViewLayoutParams.gravity = Gravity.CENTER;
		// The surface is added first and the ad second, so the banner draws above the game.
		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
		frameLayout.addView(adView, adViewLayoutParams);
		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}

	// Snaps the dragged orange onto the first free shaded slot it overlaps and marks that slot as
	// filled.
	private void answer(NumberSprite numberSprite) {
		// The slots are tested in order 1 to 5 and the collided flag stops the search at the first
		// hit, so an orange overlapping two free slots fills only the lower-numbered one.
		boolean collided = false;
		NumberSprite shadedorange = null;
		if (shadedorange1.getNum() == 1 && numberSprite.collidesWith(shadedorange1)) {
			collided = true;
			shadedorange = shadedorange1;
			// Changing the number to 31 makes the getNum() == 1 test fail from now on, so the slot
			// can be filled only once; slots 2 to 5 use 32 to 35 in the same way.
			shadedorange1.setNum(31);
		}

		if (!collided && shadedorange2.getNum() == 2 && numberSprite.collidesWith(shadedorange2)) {
			collided = true;
			shadedorange = shadedorange2;
			shadedorange2.setNum(32);
		}

		if (!collided && shadedorange3.getNum() == 3 && numberSprite.collidesWith(shadedorange3)) {
			collided = true;
			shadedorange = shadedorange3;
			shadedorange3.setNum(33);
		}

		if (!collided && shadedorange4.getNum() == 4 && numberSprite.collidesWith(shadedorange4)) {
			collided = true;
			shadedorange = shadedorange4;
			shadedorange4.setNum(34);
		}

		if (!collided && shadedorange5.getNum() == 5 && numberSprite.collidesWith(shadedorange5)) {
			collided = true;
			shadedorange = shadedorange5;
			shadedorange5.setNum(35);
		}

		if (collided) {
			// The width and height terms cancel out, so the orange takes the slot's own position;
			// slot 3, for example, puts it at (461, 177).
			numberSprite.setPosition(shadedorange.getX() + shadedorange.getWidth() / 2 - shadedorange.getWidth() / 2, shadedorange.getY() + shadedorange.getHeight() - shadedorange.getHeight());
			// Once placed, the orange no longer receives touches and cannot be dragged out again.
			scene.unregisterTouchArea(numberSprite);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the banner before the activity itself is torn down.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back opens the puzzle menu and finishes this activity so it is not left on the back
			// stack.
			Intent in = new Intent(OrangePuzzle.this, Puzzlemenu.class);
			finish();
			startActivity(in);
		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			finish();
		}
		// Every key, Back included, is still passed on to the default handling after the checks
		// above.
		return super.onKeyDown(keyCode, event);
	}

}
