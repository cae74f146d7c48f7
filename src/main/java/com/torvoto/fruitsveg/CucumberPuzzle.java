/*
 * Runs a drag-and-drop puzzle screen: a background and two shadow outlines are drawn, and four
 * pieces can be dragged with a finger. Textures load in onCreateResources before onCreateScene
 * builds the scene through createQuestion, and onSetContentView puts the engine's render view
 * under a banner ad. Each touch moves the touched piece under the finger, and on press or release
 * answer tests it against the shadows: pieces numbered 1 lock into an empty shadow, and pieces
 * numbered 2 are moved back. The shared count field holds how many shadows are filled, and when
 * both are filled a timer opens GarlicPuzzle three seconds later.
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

public class CucumberPuzzle extends SimpleBaseGameActivity {

	Camera mCamera;
	TextureRegion mBgTexture;
	ITextureRegion	lemonTextureRegion,
			appleTextureRegion,shadedappleTextureRegion,orangeTextureRegion;

	private BitmapTextureAtlas mBitmapTextureAtlas;

	public static final int CELL_WIDTH = 32;
	public static final int CELL_HEIGHT = 32;
	/**
	 * Logical scene size in pixels; every sprite position below is in this 1042 by 590 space,
	 * which the fill policy stretches over the whole screen.
	 */
	private static final int CAMERA_WIDTH = 1042;
	private static final int CAMERA_HEIGHT = 590;
	/**
	 * A sprite's number is its role in answer: the shadows start at 1 and 2, apple1 and apple2
	 * carry 1 and may fill a shadow, and orange and lemon carry 2 and are rejected.
	 */
	NumberSprite orange,lemon,apple2,apple1,shadedapple1,shadedapple2;
	/**
	 * count is the number of filled shadows, from 0 to 2; answer only raises it, once per shadow.
	 */
	int count=0,count1=1;
	AdView adView;
	/**
	 * Kept as a field because answer unregisters the touch area of a piece on it once that piece
	 * locks in.
	 */
	Scene scene=null;
	
	@Override
	public EngineOptions onCreateEngineOptions() {
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// true asks for full screen; the fixed landscape orientation suits a camera that is wider
		// than it is tall.
		EngineOptions engineoption = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(), mCamera);
		return engineoption;
	}

	@Override
	protected void onCreateResources() {
		 BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		 // The atlas is the size of the camera, so the full-screen background fits into it at
		 // offset 0,0.
		 mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT,
	                TextureOptions.BILINEAR);
		
		 mBgTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this,
	                "puzzleback.png", 0, 0);
		
		// An IOException from any texture jumps straight to the catch, so later textures, their
		// regions and the background atlas are never loaded, and those regions stay null.
		try {

	        	 final ITexture appleTexture = new BitmapTexture(getTextureManager(), new IInputStreamOpener() {
	 				@Override
	 				public InputStream open() throws IOException {
	 					return getAssets().open("gfx/cucumberpuzzle.png");
	 				}
	 			});
	        	 final ITexture orangeTexture = new BitmapTexture(getTextureManager(), new IInputStreamOpener() {
	 				@Override
	 				public InputStream open() throws IOException {
	 					return getAssets().open("gfx/garlicpuzzle.png");
	 				}
	 			});

	        	 final ITexture lemonTexture = new BitmapTexture(getTextureManager(), new IInputStreamOpener() {
	     				@Override
	     				public InputStream open() throws IOException {
	     					return getAssets().open("gfx/tomatopuzzle.png");
	     				}
	     			});

                     final ITexture shadedappleTexture = new BitmapTexture(getTextureManager(),
	    					new IInputStreamOpener() {
	    						@Override
	    						public InputStream open() throws IOException {
	    							return getAssets().open(
	    									"gfx/cucumbershaded.png");
	    						}
	    					});
	        	 // Each texture is handed to the texture manager to load, and extractFromTexture
	        	 // then makes a region that spans the whole image.
	        	 shadedappleTexture.load();
	        	 lemonTexture.load();
	        	 orangeTexture.load();
	        	 appleTexture.load();
	        	 shadedappleTextureRegion = TextureRegionFactory
	 					.extractFromTexture(shadedappleTexture);
	        	 appleTextureRegion =TextureRegionFactory
	 					.extractFromTexture(appleTexture);
	        	 lemonTextureRegion =TextureRegionFactory
	 					.extractFromTexture(lemonTexture);
	        	 orangeTextureRegion=TextureRegionFactory
	 					.extractFromTexture(orangeTexture);
	        	 mBitmapTextureAtlas.load();
	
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
		 scene = new Scene();
		 
			final SpriteBackground bg = new SpriteBackground(new Sprite(0, 0, mBgTexture,
					getVertexBufferObjectManager()));
			scene.setBackground(bg);
			
			// Shadows have no touch override and are never registered as touch areas, so they stay
			// put; their numbers mark them as empty targets for answer.
			shadedapple1 = new NumberSprite(1, false, 358,
					160, shadedappleTextureRegion, getVertexBufferObjectManager()) {
				
			};
			apple1 = new NumberSprite(1, false, 36, 205,
					appleTextureRegion, getVertexBufferObjectManager()) {

				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// Centres the piece under the finger on every event, moves included, so the
					// piece follows the drag.
					setPosition(
							pSceneTouchEvent.getX() - getWidth() / 2, 
							pSceneTouchEvent.getY() - getHeight() / 2);
					// Only press and release run the check, so a piece that is already over a
					// shadow when pressed snaps at once.
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP|| pSceneTouchEvent
							.getAction() == TouchEvent.ACTION_DOWN) {
						answer(this);
					}
					// Returning true consumes the event, so it is not passed on to touch areas
					// underneath.
					return true;
					
				}
			};
			
			
			
			shadedapple2 = new NumberSprite(2, false, 588,
					160, shadedappleTextureRegion, getVertexBufferObjectManager()) {
				
			};
			
			
			// Also numbered 1, like apple1, so either apple can fill either shadow.
			apple2 = new NumberSprite(1, false, 820, 220,
					appleTextureRegion, getVertexBufferObjectManager()) {

				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					setPosition(
							pSceneTouchEvent.getX() - getWidth() / 2, 
							pSceneTouchEvent.getY() - getHeight() / 2);
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP|| pSceneTouchEvent
							.getAction() == TouchEvent.ACTION_DOWN) {
						answer(this);
					}
					return true;
					
				}
			};
			
			
			// Pieces numbered 2 never fill a shadow; answer moves them to their getxPos and
			// getyPos coordinates when they are dropped on a shadow that is still empty.
			orange = new NumberSprite(2, false, 850, 427,
					orangeTextureRegion, getVertexBufferObjectManager()) {

				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					setPosition(
							pSceneTouchEvent.getX() - getWidth() / 2, 
							pSceneTouchEvent.getY() - getHeight() / 2);
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP|| pSceneTouchEvent
							.getAction() == TouchEvent.ACTION_DOWN) {
						answer(this);
					}
					return true;
					
				}
			};
			
			
			lemon = new NumberSprite(2, false, 100, 400,
					lemonTextureRegion, getVertexBufferObjectManager()) {

				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					setPosition(
							pSceneTouchEvent.getX() - getWidth() / 2, 
							pSceneTouchEvent.getY() - getHeight() / 2);
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP|| pSceneTouchEvent
							.getAction() == TouchEvent.ACTION_DOWN) {
						answer(this);
					}
					return true;
					
				}
			};
			

			// The shadows are attached first, so the pieces attached after them are drawn on top.
			scene.attachChild(shadedapple1);
			scene.attachChild(shadedapple2);
			scene.attachChild(orange);
			scene.attachChild(lemon);
			scene.attachChild(apple1);
			scene.attachChild(apple2);//<---- add sprite (which contains picture) to screen
			scene.registerTouchArea(apple1);
			scene.registerTouchArea(apple2);
			scene.registerTouchArea(orange);
			scene.registerTouchArea(lemon);//<---- register touch area on picture
		
		return scene;
	}

	@SuppressLint("NewApi") @Override
	protected void onSetContentView() {
		// The render view fills the frame, and the banner added after it sits above it at the top
		// centre.
		FrameLayout frameLayout = new FrameLayout(this);
		FrameLayout.LayoutParams frameLayoutlayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.FILL);
		FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		this.adView = new AdView(this);
		 adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adView.setAdSize(AdSize.BANNER);
		// Hidden until an ad actually loads, so an empty banner never covers the scene.
		adView.setVisibility(View.GONE);
		adView.setBackgroundColor(Color.TRANSPARENT);
		adView.setAdListener(new AdListener(){
		@Override
		public void onAdLoaded(){
		   super.onAdLoaded();
		   // Going through runOnUiThread keeps the view change on the UI thread, whichever thread
		   // delivers the callback.
		   CucumberPuzzle.this.runOnUiThread(new Runnable() {
		      @Override
		      public void run() {
			adView.setVisibility(View.VISIBLE);
		      }
		   });
		}
		});
		adView.refreshDrawableState();
		final AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.build();
		adView.loadAd(adRequest);
		
		
		// setLayerType exists only from API level 11, hence the version check and the NewApi
		// suppression; it makes the banner draw in software over the GL surface.
		if(Build.VERSION.SDK_INT>10)
		{
			adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(mEngine, this);
		FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
        surfaceViewLayoutParams.gravity=Gravity.CENTER;
		
		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
		frameLayout.addView(adView,adViewLayoutParams);
		
		this.setContentView(frameLayout, frameLayoutlayoutParams);
	}

	// Snaps a cucumber onto a free shadow and locks it; other pieces are sent back to their start.
	private void answer( NumberSprite numberSprite){	boolean collided =false;
	// coll_apple is the shadow that was just filled; it stays null unless collided becomes true.
	NumberSprite coll_apple=null;
		if ( numberSprite
				.collidesWith(shadedapple1) ){	
		
				// Only an empty first shadow, still numbered 1, accepts a piece numbered 1;
				// changing its number to 31 marks it full, so later pieces fail this test.
				if (shadedapple1.getNum() == 1 && numberSprite.getNum() == 1) {
				collided = true;
				coll_apple=shadedapple1;
				shadedapple1.setNum(31);
				count++;
				
				}
				// This runs after the fill above and sees the new number, so a piece numbered 2
				// dropped on a shadow that is already filled is left where it was dropped.
				if (shadedapple1.getNum() == 1 && numberSprite.getNum() == 2) {
					numberSprite.setPosition(numberSprite.getxPos(),
							numberSprite.getyPos());
					}
		
		}
		
		if (!collided && numberSprite
				.collidesWith(shadedapple2) ){	
		
				// Shadow 2 starts at 2 and becomes 32 when filled. A piece that has just filled
				// shadow 1 is not checked here, so it fills one shadow only.
				if (shadedapple2.getNum() == 2 && numberSprite.getNum() == 1) {
				collided = true;
				coll_apple=shadedapple2;
				shadedapple2.setNum(32);
				count++;
				
				}
				// The same rule as shadow 1: a piece numbered 2 is moved back only while shadow 2
				// still holds 2.
				if (shadedapple2.getNum() == 2 && numberSprite.getNum() == 2) {
					numberSprite.setPosition(numberSprite.getxPos(),
							numberSprite.getyPos());
					}
		
		}
		
		
	
		
			if (collided) {
				// The added and subtracted half width and full height cancel out, so the piece
				// lands on the shadow's own x and y; a shadow reporting 588,160 puts the piece at
				// 588,160.
				numberSprite.setPosition(coll_apple
						.getX()
						+ coll_apple
								.getWidth()
						/ 2
						- coll_apple
.getWidth()
						/ 2, coll_apple
				.getY()
						+ coll_apple
								.getHeight()
						- coll_apple
.getHeight());
				// Unregistering stops further touches on the locked piece, so it cannot be dragged
				// off its shadow or counted a second time.
				scene.unregisterTouchArea(numberSprite);

			}
		
		// The collided test limits this to the drop that fills the second shadow; count cannot
		// pass 2, because a shadow's number changes as soon as it is filled.
		if (collided && count == 2)
		{
			// After three seconds of engine time, opens GarlicPuzzle with a fade; the callback
			// does not finish this activity.
			TimerHandler t = new TimerHandler(3, new ITimerCallback() {
	            @Override
	            public void onTimePassed(TimerHandler pTimerHandler) {
	            	Intent in=new Intent(CucumberPuzzle.this, GarlicPuzzle.class);
					startActivity(in);
					overridePendingTransition(R.anim.fadein,R.anim.fadeout);
	            }
	            
	    });
			mEngine.registerUpdateHandler(t);
	}
		
	}
	
	
	@Override
	protected void onDestroy() {
		// The banner is destroyed before the base class tears down the activity.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		
		// Back finishes this screen and opens the puzzle menu; the key event still goes on to the
		// base handler afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent in = new Intent(this, Puzzlemenu.class);
			
			finish();
			startActivity(in);
			
		}
		
		// Home only finishes the screen; like every key, it then reaches super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			finish();
			
		}
		return super.onKeyDown(keyCode, event);
	}


}
