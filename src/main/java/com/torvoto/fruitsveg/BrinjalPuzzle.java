/*
 * Runs a drag-and-drop matching puzzle on AndEngine, with a banner ad laid over the game view.
 * Textures are loaded first. createQuestion then builds one scene with two shaded target sprites
 * and four draggable pieces. Dragging moves a piece under the finger, and on touch down or up the
 * piece is passed to answer. answer tests overlap with the targets, snaps matching pieces into
 * place, sends wrong ones back and counts filled targets in a shared field; at two, a three-second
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

public class BrinjalPuzzle extends SimpleBaseGameActivity {

	Camera mCamera;

	TextureRegion mBgTexture;
	private BitmapTextureAtlas mBitmapTextureAtlas;
	NumberSprite shadedapple1,shadedapple2,apple1,apple2,orange,lemon;
	ITextureRegion shadedappleTextureRegion,lemonTextureRegion;
	ITextureRegion appleTextureRegion;
	ITextureRegion orangeTextureRegion;
	/**
	 * Number of targets filled so far. Only answer changes it, and reaching 2 starts the move to
	 * the next puzzle.
	 */
	int count = 0;
	int count1 = 1;
	/**
	 * Scene built by createQuestion. answer uses this field to unregister placed pieces, so it
	 * must be set before any touch arrives.
	 */
	Scene scene = null;

	private static final int CAMERA_WIDTH = 1042;
	private static final int CAMERA_HEIGHT = 590;
	AdView adView;

	public static final int CELL_WIDTH = 32;
	public static final int CELL_HEIGHT = 32;

	// =====================================================
	// METHODS FOR/FROM SUPERCLASS
	// =====================================================

	@Override
	public EngineOptions onCreateEngineOptions() {

		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// Fixed landscape with FillResolutionPolicy stretches the 1042x590 camera over the whole
		// screen, so every sprite coordinate below is in camera units whatever the device size.
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
				new FillResolutionPolicy(), mCamera);
		
	}

	@Override
	protected void onCreateResources() {

		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// The atlas is sized to the camera so the background image placed at 0,0 fits inside it.
		mBitmapTextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT,
				TextureOptions.BILINEAR);
		mBgTexture = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBitmapTextureAtlas, this,
						"puzzleback.png", 0, 0);

		// Each piece image gets its own BitmapTexture, read straight from assets through an
		// opener, rather than sharing the atlas.
		try {

			final ITexture appleTexture = new BitmapTexture(
					this.getTextureManager(), new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {
							return BrinjalPuzzle.this
									.getAssets().open(
											"gfx/brinjalpuzzle.png");
						}
					});

			final ITexture orangeTexture = new BitmapTexture(
					this.getTextureManager(), new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {
							return BrinjalPuzzle.this
									.getAssets().open(
											"gfx/asprugpuzzle.png");
						}
					});
			final ITexture lemonTexture = new BitmapTexture(
					this.getTextureManager(), new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {
							return BrinjalPuzzle.this
									.getAssets().open(
											"gfx/cauliflowerpuzzle.png");
						}
					});
			
			final ITexture shadedTexture = new BitmapTexture(
					this.getTextureManager(), new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {
							return BrinjalPuzzle.this
									.getAssets().open(
											"gfx/brinjalshaded.png");
						}
					});
			
			// Textures are loaded before their regions are extracted and used by sprites.
			shadedTexture.load();
			lemonTexture.load();
			orangeTexture.load();
			appleTexture.load();

			shadedappleTextureRegion = TextureRegionFactory
					.extractFromTexture(shadedTexture);
			appleTextureRegion = TextureRegionFactory
					.extractFromTexture(appleTexture);
			lemonTextureRegion = TextureRegionFactory.extractFromTexture(lemonTexture);
			orangeTextureRegion = TextureRegionFactory.extractFromTexture(orangeTexture);
			mBitmapTextureAtlas.load();
			

		} catch (IOException exp) {
			// An asset that fails to open ends the try block here. The regions after it and the
			// atlas load are skipped, and those fields stay null.
			exp.printStackTrace();
		}

	}

	@Override
	protected Scene onCreateScene() {

		mEngine.registerUpdateHandler(new FPSLogger());
		// This local shadows the scene field. createQuestion has already assigned the field, so
		// both refer to the same scene.
		Scene scene = createQuestion();
		return scene;
	}

	private Scene createQuestion() {

		scene = new Scene();
		SpriteBackground bg = new SpriteBackground(new Sprite(0, 0,
				mBgTexture, getVertexBufferObjectManager()));
		scene.setBackground(bg);

		// Target slot numbered 1. Once filled, its number becomes 31, so answer stops accepting
		// pieces there.
		shadedapple1 = new NumberSprite(1, false,358, 160, shadedappleTextureRegion,
				this.getVertexBufferObjectManager()){


		};

		// Draggable piece numbered 1, which answer accepts in either slot. The x value 54-18
		// places it at 36.
		apple1 = new NumberSprite(1, false,54-18, 205, appleTextureRegion,
				this.getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				// Centres the sprite under the finger on every touch event, moves included, so the
				// piece follows the drag.
				this.setPosition(pSceneTouchEvent.getX()-this.getWidth()/2,pSceneTouchEvent.getY()-this.getHeight()/2);

				// Checking on down as well as up means that touching a piece already resting over
				// a slot also triggers a check.
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP || pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					answer(this);
				}

				return true;
			}

		};

		// Second target slot numbered 2. answer fills it with a piece numbered 1 and marks it 32
		// once filled.
		shadedapple2 = new NumberSprite(2, false,588, 160, shadedappleTextureRegion,
				this.getVertexBufferObjectManager()){


		};

		apple2 = new NumberSprite(1, false,842+18, 220, appleTextureRegion,
				this.getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {


				this.setPosition(pSceneTouchEvent.getX()-this.getWidth()/2,pSceneTouchEvent.getY()-this.getHeight()/2);

				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP || pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					answer(this);
				}

				return true;
			}
		};

		// Pieces numbered 2 never fill a slot. answer returns them to the position given by
		// getxPos and getyPos whenever they overlap an unfilled slot.
		orange = new NumberSprite(2, false,850, 387, orangeTextureRegion,
				this.getVertexBufferObjectManager()){

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				this.setPosition(pSceneTouchEvent.getX()-this.getWidth()/2,pSceneTouchEvent.getY()-this.getHeight()/2);

				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP || pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					answer(this);
				}

				return true;
			}
		};


		lemon = new NumberSprite(2, false,100, 400, lemonTextureRegion,
				this.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {


				this.setPosition(pSceneTouchEvent.getX()-this.getWidth()/2,pSceneTouchEvent.getY()-this.getHeight()/2);

				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP || pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					answer(this);
				}
				
				return true;
			}
		};


		

		// Targets are attached first, so the draggable pieces attached after them draw on top.
		scene.attachChild(shadedapple1);
		scene.attachChild(shadedapple2);
		scene.attachChild(orange);
		scene.attachChild(lemon);
		scene.attachChild(apple1);
		scene.attachChild(apple2);

		// Only the four pieces take touches; the targets are never registered.
		scene.registerTouchArea(apple1);
		scene.registerTouchArea(apple2);
		scene.registerTouchArea(orange);
		scene.registerTouchArea(lemon);
		return scene;
	}

	@Override
	@SuppressLint("NewApi")
	protected void onSetContentView() {//we have to set contentview programatically so that both renderview and adview can live together

		FrameLayout frameLayout = new FrameLayout(this);
		FrameLayout.LayoutParams frameLayoutLayoutParams =
				new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT, Gravity.FILL);

		FrameLayout.LayoutParams adViewLayoutParams =
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);//since size of adview is smaller we have to use gravity here

		// Create the adView.
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000"); 
		adView.setAdSize(AdSize.BANNER);
		adView.setVisibility(View.GONE);//hide adview until it loads completely
		adView.setBackgroundColor(Color.TRANSPARENT);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				runOnUiThread(new Runnable() {//show adview once the ad gets completely loaded
					@Override
					public void run() {
						adView.setVisibility(View.VISIBLE);
					}
				});
			}
		});
		adView.refreshDrawableState();

		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.build();
		
		adView.loadAd(adRequest);
		
		// setLayerType exists only from API 11, so the call is guarded by the version check.
		if (Build.VERSION.SDK_INT > 10){
			adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		//add adview+surfaceview to framelayout
		mRenderSurfaceView = new RenderSurfaceView(this);
		// The engine renders into this surface view, which fills the frame. The ad view is added
		// after it, so it sits above the game.
		mRenderSurfaceView.setRenderer(mEngine, this);

		FrameLayout.LayoutParams surfaceViewLayoutParams =
				new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT);
		surfaceViewLayoutParams.gravity = Gravity.CENTER;

		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
		frameLayout.addView(adView,adViewLayoutParams);
		
		//set framelayout as contentview
		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}


	/**
	 * Judges a piece after a touch. For each target it overlaps, a piece numbered 1 fills an
	 * unfilled target, while a piece numbered 2 is sent back. Example: apple1 dropped on
	 * shadedapple1 sets that target to 31 and count to 1. A lemon dropped there later stays where
	 * it lands, since the target no longer reads 1.
	 */
	private void answer(NumberSprite numberSprite) {

		NumberSprite shadedapple = null;
		boolean correct = false;

		if (numberSprite.collidesWith(shadedapple1)) {

			if (shadedapple1.getNum() == 1	&& numberSprite.getNum() == 1) 
			{
				correct = true;
				shadedapple = shadedapple1;
				// Changing the number marks the slot as filled, so neither the check below nor any
				// later piece matches it.
				shadedapple1.setNum(31);
				count++;

			} 

			if (shadedapple1.getNum() == 1	&& numberSprite.getNum() == 2) 
			{
				numberSprite.setPosition(numberSprite.getxPos(),numberSprite.getyPos());

			} 

		}

		// Both targets are tested independently. A piece overlapping both while both are open
		// fills both and raises count by two, and shadedapple ends up as shadedapple2.
		if (numberSprite.collidesWith(shadedapple2)) {

			if (shadedapple2.getNum() == 2	&& numberSprite.getNum() == 1
				) 
			{
				correct = true;
				shadedapple = shadedapple2;
				shadedapple2.setNum(32);
				count++;

			} 
			
			if (shadedapple2.getNum() == 2	&& numberSprite.getNum() ==2
					) 
			{
				numberSprite.setPosition(numberSprite.getxPos(),numberSprite.getyPos());
				

			} 
		}

		if(correct)
		{
			// The width and height terms cancel, so the piece's top-left snaps to the target's
			// top-left. Unregistering it stops any further dragging.
			numberSprite.setPosition(shadedapple.getX() + shadedapple.getWidth()/2-shadedapple.getWidth()/2 , shadedapple.getY() + shadedapple.getHeight() - shadedapple.getHeight());	
			scene.unregisterTouchArea(numberSprite);
		}
		

		// Example: the second correct placement raises count to 2. After three seconds of engine
		// time, BrocolliPuzzle starts with a fade transition.
		if (correct && count == 2) {
			
			TimerHandler t = new TimerHandler(3f, new ITimerCallback() {
			    @Override
			    public void onTimePassed(final TimerHandler pTimerHandler) {

			        Intent in = new Intent(BrinjalPuzzle.this,BrocolliPuzzle.class);
			        startActivity(in);
			        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			        
			    }
			});

			mEngine.registerUpdateHandler(t);
		}

	}

	@Override
	protected void onDestroy() {
		// The ad view is released before the activity is torn down.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	


		// Back finishes this puzzle and opens the puzzle menu. The key event is still passed to
		// the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent in = new Intent(this,Puzzlemenu.class);
			
			finish();
			startActivity(in);
		}
		// Home only finishes this activity, without opening another one.
		if (keyCode == KeyEvent.KEYCODE_HOME) {

			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
