/*
 * Runs a drag-and-drop puzzle screen where two kiwifruit pieces must be dropped onto two shaded
 * kiwifruit slots, and a banana and a watermelon are pieces that fit no slot. onCreateResources
 * loads the textures, and onCreateScene builds the scene through createQuestion. Every press or
 * release on a piece calls answer, which compares the piece's number with the slot's number and
 * keeps a running total in the shared count field. When count reaches two, a timer opens the next
 * screen. onSetContentView places a banner ad over the game surface.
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

public class Kiwifruit extends SimpleBaseGameActivity {
	/**
	 * The camera and the background atlas both use this 1042 by 590 size, so the atlas can hold
	 * one full-screen background.
	 */
	private static final int CAMERA_WIDTH = 1042;
	private static final int CAMERA_HEIGHT = 590;
	public static final int CELL_WIDTH = 32;
	public static final int CELL_HEIGHT = 32;
	private BitmapTextureAtlas mBitmapTextureAtlas;
	TextureRegion mBgTexture;
	Camera mCamera;
	AdView adView;
	/**
	 * Pieces and slots carry numbers that answer compares: slot 1 carries 1 and slot 2 carries 2,
	 * both kiwifruit pieces carry 1, and the banana and watermelon carry 2.
	 */
	NumberSprite shadedkiwifruit1, kiwifruit1, shadedkiwifruit2, kiwifruit2;
	NumberSprite  banana,watermelon;

	ITextureRegion shadedkiwifruitTextureRegion, kiwifruitTextureRegion;
	ITextureRegion bananaTextureRegion, watermelonTextureRegion;

	/**
	 * count is the number of slots filled so far, and answer starts the next screen when it
	 * reaches 2.
	 */
	int count = 0, count1 = 1;

	/**
	 * Kept as a field so answer can unregister the touch area of a placed piece.
	 */
	Scene scene = null;

	
	@Override
	public EngineOptions onCreateEngineOptions() {
		
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// The first argument asks for full screen, and FillResolutionPolicy stretches the 1042x590
		// camera over the whole surface without keeping its aspect ratio.
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
				new FillResolutionPolicy(), mCamera);
	}

	

	@Override
	protected void onCreateResources() {
		//load graphics
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// This atlas uses bilinear filtering and holds only the background, which is placed at its
		// origin.
		mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(),
				CAMERA_WIDTH, CAMERA_HEIGHT, TextureOptions.BILINEAR);
		this.mBgTexture = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBitmapTextureAtlas, this,
						"puzzleback.png", 0, 0);
		// Each BitmapTexture reads its asset through its opener. On IOException the trace is
		// printed, and any region not yet assigned stays null.
		try {
			// load specific graphics
			ITexture kiwifruit1Texture = new BitmapTexture(
					this.getTextureManager(), new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return getAssets().open(
									"gfx/kiwifruitpuzzle.png");
						}
					});
			
			ITexture bananaTexture = new BitmapTexture(
					this.getTextureManager(), new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return getAssets().open(
									"gfx/bananapuzzle.png");
						}
					});
			
			ITexture watermelonTexture = new BitmapTexture(
					this.getTextureManager(), new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return getAssets().open(
									"gfx/watermelonpuzzle.png");
						}
					});
			
			ITexture shadedkiwifruit1Texture = new BitmapTexture(
					this.getTextureManager(), new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return getAssets().open(
									"gfx/kiwifruitshaded.png");
						}
					});
			
			shadedkiwifruit1Texture.load();
			watermelonTexture.load();
			bananaTexture.load();
			
		kiwifruit1Texture.load();

			// extractFromTexture makes a region that covers the whole texture, so each sprite
			// shows its entire image.
			shadedkiwifruitTextureRegion = TextureRegionFactory
					.extractFromTexture(shadedkiwifruit1Texture);
			kiwifruitTextureRegion = TextureRegionFactory
					.extractFromTexture(kiwifruit1Texture);
			
			
			watermelonTextureRegion = TextureRegionFactory
					.extractFromTexture(watermelonTexture);				
			bananaTextureRegion = TextureRegionFactory
					.extractFromTexture(bananaTexture);		
						
			// The atlas is loaded last, and it holds the background region created above.
			this.mBitmapTextureAtlas.load();
		} catch (IOException exp) {
			exp.printStackTrace();
		}
	}

	@Override
	protected Scene onCreateScene() {
		// FPSLogger logs the frame rate while the scene runs.
		this.mEngine.registerUpdateHandler(new FPSLogger());



		return createQuestion();
	}

	/**
	 * Builds a new scene on each call and stores it in scene, where answer later looks for touch
	 * areas to unregister.
	 */
	private Scene createQuestion() {
		scene = new Scene();
		SpriteBackground bg = new SpriteBackground(new Sprite(0, 0,
				this.mBgTexture, this.getVertexBufferObjectManager()));
		scene.setBackground(bg);
		
		
		
		// Slots have no touch handler and are never registered as touch areas, so they never move.
		shadedkiwifruit1 = new NumberSprite(1, false,
				308, 300, shadedkiwifruitTextureRegion,
				this.getVertexBufferObjectManager()) {
		};
		
		kiwifruit1 = new NumberSprite(1, false, 36,
				205, kiwifruitTextureRegion,
				this.getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent pTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Drag step: the sprite is centred on the touch point in scene coordinates, so for
				// a 200-pixel-wide piece touched at x 500, its left edge moves to 400.
				this.setPosition(
						pTouchEvent.getX() - this.getWidth() / 2,
						pTouchEvent.getY() - this.getHeight() / 2
				);
				// answer runs on press and on release but not on moves, so a match is checked only
				// when the finger goes down or lifts over a slot.
				if (pTouchEvent.getAction() == MotionEvent.ACTION_UP
						|| pTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					answer(this);
				}

				// Returning true consumes the event, so this piece keeps receiving the drag.
				return true;

			}
		};

		shadedkiwifruit2 = new NumberSprite(2,
				false, 558, 300, shadedkiwifruitTextureRegion,
				this.getVertexBufferObjectManager()) {
		};
		

		// kiwifruit2 also carries 1, so either kiwifruit fits either slot.
		kiwifruit2 = new NumberSprite(1, false,
				860, 220, kiwifruitTextureRegion,
				this.getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent pTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				this.setPosition(
						pTouchEvent.getX() - this.getWidth() / 2,
						pTouchEvent.getY() - this.getHeight() / 2
				);
				if (pTouchEvent.getAction() == MotionEvent.ACTION_UP
						|| pTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					answer(this);
				}

				return true;

			}
		};

		// banana and watermelon carry 2, which neither slot accepts, so answer never locks them in
		// place.
		banana = new NumberSprite(2, false,
				850, 357, bananaTextureRegion,
				this.getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent pTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				this.setPosition(
						pTouchEvent.getX() - this.getWidth() / 2,
						pTouchEvent.getY() - this.getHeight() / 2
				);
				if (pTouchEvent.getAction() == MotionEvent.ACTION_UP
						|| pTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					answer(this);
				}

				return true;

			}
		};

		watermelon= new NumberSprite(2, false,
				100, 400, watermelonTextureRegion,
				this.getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent pTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				this.setPosition(
						pTouchEvent.getX() - this.getWidth() / 2,
						pTouchEvent.getY() - this.getHeight() / 2
				);
				if (pTouchEvent.getAction() == MotionEvent.ACTION_UP
						|| pTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					answer(this);
				}

				return true;

			}
		};
		
		// Slots are attached first, so the pieces attached after them draw above them, and the
		// kiwifruit pieces come last so they draw on top of the banana and watermelon.
		scene.attachChild(shadedkiwifruit1);
		scene.attachChild(shadedkiwifruit2);
		scene.attachChild(banana);
		scene.attachChild(watermelon);
		scene.attachChild(kiwifruit1);
		scene.attachChild(kiwifruit2);
		// Only the four pieces receive touches, and answer removes a placed piece from this set.
		scene.registerTouchArea(kiwifruit1);
		scene.registerTouchArea(kiwifruit2);
		scene.registerTouchArea(banana);
		scene.registerTouchArea(watermelon);	
		
		
		return scene;

	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onSetContentView() {
		// Replaces the engine's default content view with a FrameLayout so the banner can sit over
		// the render surface.
		final FrameLayout frameLayout = new FrameLayout(this); // Framelayout
		// Layout parameters for the frame layout
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.FILL);
		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP
						| Gravity.CENTER_HORIZONTAL);

		this.adView = new AdView(this);
		this.adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		this.adView.setAdSize(AdSize.BANNER);
		// The banner starts as GONE and takes no space until onAdLoaded shows it.
		this.adView.setVisibility(View.GONE);
		this.adView.setBackgroundColor(Color.TRANSPARENT);

		this.adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// runOnUiThread makes the visibility change happen on the UI thread.
				Kiwifruit.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Kiwifruit.this.adView.setVisibility(View.VISIBLE);
					}
				});
			}

		});

		this.adView.refreshDrawableState();
		// Requests from the emulator are marked as test requests.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				AdRequest.DEVICE_ID_EMULATOR).build();
		this.adView.loadAd(adRequest);

		// setLayerType exists only from API 11, so the call is guarded, and on those versions the
		// banner is rendered in software.
		if (Build.VERSION.SDK_INT > 10) {
			this.adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		}

		// Create the RenderSurfaceView.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		// The renderer binds the engine to this surface, and without it the game draws nothing.
		this.mRenderSurfaceView.setRenderer(mEngine, this);
		FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		surfaceViewLayoutParams.gravity = Gravity.CENTER;
		// The surface is added first, so the banner added after it draws on top, at top centre.
		frameLayout.addView(mRenderSurfaceView, surfaceViewLayoutParams);

		frameLayout.addView(adView, adViewLayoutParams);

		// Use the layout (render view with the banner on top) as content view
		setContentView(frameLayout, frameLayoutLayoutParams);
	}
	
	/**
	 * Tests the dropped piece against each slot. A slot that still has its first number (1 or 2)
	 * accepts a piece numbered 1, and on a match the slot's number changes so it accepts nothing
	 * more and count goes up. A piece numbered 2 over an open slot is moved to its getxPos/getyPos
	 * position. Example: kiwifruit1 (1) over shadedkiwifruit1 (1) matches and count becomes 1,
	 * while the banana (2) over the same open slot is moved back.
	 */
	private void answer(NumberSprite numberSprite) {
		
		NumberSprite shadedkiwifruit = null;
		boolean collided = false;
		if (numberSprite.collidesWith(shadedkiwifruit1)) {
			
			// A match sets collided and shadedkiwifruit. With no match, the piece is left where it was
			// dropped.
			if ((shadedkiwifruit1.getNum() == 1
					&& numberSprite.getNum() == 1 )) {
				shadedkiwifruit = shadedkiwifruit1;
				collided = true;
				// 31 no longer equals 1, so both tests for this slot fail on every later drop and
				// the slot is filled only once.
				shadedkiwifruit1.setNum(31);
				count++;
			}
			
			// If the first test matched, the slot is already 31 here, so this test can only catch
			// a piece numbered 2 on an open slot.
			if ((shadedkiwifruit1.getNum() == 1
					&& numberSprite.getNum() == 2 )) {
				numberSprite.setPosition(numberSprite.getxPos(), numberSprite.getyPos());
			}
			
		}

		if (numberSprite.collidesWith(shadedkiwifruit2)) {
			
			if ((shadedkiwifruit2.getNum() == 2
					&& numberSprite.getNum() == 1 )) {
				shadedkiwifruit = shadedkiwifruit2;
				collided = true;
				shadedkiwifruit2.setNum(32);
				count++;
			}
			if ((shadedkiwifruit2.getNum() == 2
					&& numberSprite.getNum() == 2 )) {
				numberSprite.setPosition(numberSprite.getxPos(), numberSprite.getyPos());
			}
		}
		

		
		// If a piece touches both slots at once, it snaps to the second one, because shadedkiwifruit
		// is overwritten there.
		if (collided == true) {
			// snap the piece onto its slot and lock it there
			numberSprite.setPosition(shadedkiwifruit.getX()+shadedkiwifruit.getWidth()/2-((shadedkiwifruit.getWidth())/2), shadedkiwifruit.getY()+shadedkiwifruit.getHeight()-shadedkiwifruit.getHeight());
			// Unregistering stops further drags, so a placed piece stays locked.
			scene.unregisterTouchArea(numberSprite);
		}

		
			// count rises only on a match and each slot matches once, so this is true only on the
			// drop that fills the second slot.
			if (collided && count == 2){
				// After a 3-second pause, Watermelon1 is started with a fade-in and fade-out
				// transition.
				TimerHandler t = new TimerHandler(3f, new ITimerCallback() {

					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						Intent in = new Intent(Kiwifruit.this,Watermelon1.class);
						startActivity(in);
						overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					}
					
				});
				 // The timer is driven by the engine's update loop, so it counts down only while
				 // the engine is updating.
				 this.mEngine.registerUpdateHandler(t);
				
			}
		
		}
	

	@Override
	protected void onDestroy() {
		// The banner is destroyed before the activity's own teardown runs.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {


		// Back finishes this screen and opens Puzzlemenu, and the event is still passed to super
		// afterwards.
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
