/*
 * Runs a drag-and-drop puzzle in which two capsicum pieces are dragged onto their shaded outlines
 * beside a plant picture, and placing both opens EggPlantPuzzle. onCreateResources puts the
 * background in an atlas and each piece in its own texture. createQuestion turns those regions
 * into NumberSprite objects kept in fields. Each piece's touch handler moves it under the finger
 * and passes it to answer(). answer() reads the piece's number, checks overlap with the matching
 * shadow, and updates the shared count field and the scene's touch areas. onSetContentView places
 * a banner ad over the render surface, and the back key returns to Puzzlemenu.
 */
package com.torvoto.fruitsveg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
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

public class CapsicumPuzzle extends SimpleBaseGameActivity {
	Camera mCamera;
	TextureRegion mBgTexture;
	ITextureRegion	capsicumplantTextureRegion,capsicum1TextureRegion,shadedcapsicum1TextureRegion,shadedcapsicum2TextureRegion,capsicum2TextureRegion;

	private BitmapTextureAtlas mBitmapTextureAtlas;

	public static final int CELL_WIDTH = 32;
	public static final int CELL_HEIGHT = 32;
	private static final int CAMERA_WIDTH = 1042;
	private static final int CAMERA_HEIGHT = 590;
	/**
	 * Each NumberSprite carries a number read by getNum(). answer() uses that number to choose
	 * which shadow a piece is tested against.
	 */
	NumberSprite capsicumplant,capsicum1,capsicum2,shadedcapsicum1,shadedcapsicum2;
	/**
	 * Counts the pieces locked on their shadows. It starts at 0 and rises by one per piece in
	 * answer(), so it reaches 2 when both are placed.
	 */
	int count=0;
	AdView adView;
	/**
	 * Holds the scene built in createQuestion so that answer() can unregister touch areas from it
	 * later.
	 */
	Scene scene=null;
	
	@Override
	public EngineOptions onCreateEngineOptions() {
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// FillResolutionPolicy stretches the 1042 by 590 scene to the whole screen without keeping
		// its aspect ratio. The other screens use a ratio policy instead.
		EngineOptions engineoption = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(), mCamera);
		return engineoption;
	}

	@Override
	protected void onCreateResources() {
		 BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		 // The atlas holds only the background image, placed at (0,0). The puzzle pieces use
		 // separate textures.
		 mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT,
	                TextureOptions.BILINEAR);
		
		 mBgTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this,
	                "back.png", 0, 0);
		
		try {

	        	 // Each image is read through its own stream opener into a separate texture. Asset
	        	 // opening can throw IOException, so the block is wrapped in the try.
	        	 final ITexture capsicumplantTexture = new BitmapTexture(getTextureManager(), new IInputStreamOpener() {
	 				@Override
	 				public InputStream open() throws IOException {
	 					return getAssets().open("gfx/capsicumplant.png");
	 				}
	 			});
	        	 final ITexture capsicum1Texture = new BitmapTexture(getTextureManager(), new IInputStreamOpener() {
	 				@Override
	 				public InputStream open() throws IOException {
	 					return getAssets().open("gfx/capsicum1.png");
	 				}
	 			});
                    final ITexture shadedcapsicum1Texture = new BitmapTexture(getTextureManager(), new IInputStreamOpener() {
	    				@Override
	    				public InputStream open() throws IOException {
	    					return getAssets().open("gfx/capsicumshade1.png");
	    				}
	    			});
                    final ITexture capsicum2Texture = new BitmapTexture(getTextureManager(), new IInputStreamOpener() {
	         				@Override
	         				public InputStream open() throws IOException {
	         					return getAssets().open("gfx/capsicum2.png");
	         				}
	         			});
                    final ITexture shadedcapsicum2Texture = new BitmapTexture(getTextureManager(), new IInputStreamOpener() {
       				@Override
       				public InputStream open() throws IOException {
       					return getAssets().open("gfx/capsicumshade2.png");
       				}
       			});
	        	 // The textures are loaded before their regions are extracted. Each region spans
	        	 // the whole image, so the sprite size equals the image size.
	        	 capsicumplantTexture.load();
	        	 shadedcapsicum1Texture.load();
	        	 shadedcapsicum2Texture.load();
	        	 capsicum1Texture.load();
	        	 capsicum2Texture.load();
	        	 capsicumplantTextureRegion = TextureRegionFactory
	 					.extractFromTexture(capsicumplantTexture);
	        	 shadedcapsicum1TextureRegion =TextureRegionFactory
	 					.extractFromTexture(shadedcapsicum1Texture);
	        	 capsicum1TextureRegion =TextureRegionFactory
	 					.extractFromTexture(capsicum1Texture);
	        	 shadedcapsicum2TextureRegion=TextureRegionFactory
	 					.extractFromTexture(shadedcapsicum2Texture);
	        	 capsicum2TextureRegion=TextureRegionFactory
	 					.extractFromTexture(capsicum2Texture);
	        	 // The background atlas is uploaded last. Its region was created earlier in this
	        	 // method.
	        	 mBitmapTextureAtlas.load();
	
		} catch (IOException exp) {
			// If an asset cannot be read, the stack trace is printed and any region not yet
			// assigned stays null.
			exp.printStackTrace();
		}
		
	}

	@Override
	protected Scene onCreateScene() {
		this.mEngine.registerUpdateHandler(new FPSLogger());
		// The scene is built in a separate method that also stores it in the scene field used by
		// answer().
		return createQuestion();
	}

	private Scene createQuestion() {
		 scene = new Scene();
		 
			final SpriteBackground bg = new SpriteBackground(new Sprite(0, 0, mBgTexture,
					getVertexBufferObjectManager()));
			scene.setBackground(bg);
			
			// The plant is scenery. It is never a touch area and answer() never tests it, so
			// its number 11 is not read in this class.
			capsicumplant = new NumberSprite(
					11, false, 430, 20, capsicumplantTextureRegion,
					getVertexBufferObjectManager()) {

			};
			
			
			// The shadow numbers 21 and 22 are not compared in answer(). Which shadow fits which
			// capsicum is fixed by the branch that tests it.
			shadedcapsicum1 = new NumberSprite(21, false, 453,
					240, shadedcapsicum1TextureRegion, getVertexBufferObjectManager()) {
				
			};
			
			// capsicum1 carries 1 and can only settle on shadedcapsicum1. capsicum2 carries 2 and can
			// only settle on shadedcapsicum2.
			capsicum1 = new NumberSprite(1, false, 870, 150,
					capsicum1TextureRegion, getVertexBufferObjectManager()) {

				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// The piece is centred on the finger. For example, a 100 by 120 piece touched
					// at (500,300) gets its top-left at (450,240).
					setPosition(
							pSceneTouchEvent.getX() - getWidth() / 2, 
							pSceneTouchEvent.getY() - getHeight() / 2);
					// answer() runs on press and on release but not on move, so a capsicum is judged
					// only where the finger goes down or lifts.
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP|| pSceneTouchEvent
							.getAction() == TouchEvent.ACTION_DOWN) {
						answer(this);
					}
					return true;
					
				}

				
			};
			
			shadedcapsicum2 = new NumberSprite(22, false, 540,
					330, shadedcapsicum2TextureRegion, getVertexBufferObjectManager()) {
				
			};
			
			// capsicum2 starts on the left at (170,150) and capsicum1 on the right at (870,150).
			// Each must be carried to its own shadow near the middle.
			capsicum2 = new NumberSprite(2, false, 170, 150,
					capsicum2TextureRegion, getVertexBufferObjectManager()) {

				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// The drag and the answer() calls are the same as for capsicum1, but the
					// number 2 sends this piece to the shadedcapsicum2 branch.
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
			
			

			// Attach order is draw order: plant, then shadows, then capsicums, so the capsicums are drawn
			// above their shadows.
			scene.attachChild(capsicumplant);//<---- add sprite (which contains picture) to screen
			scene.attachChild(shadedcapsicum1);
			scene.attachChild(shadedcapsicum2);
			scene.attachChild(capsicum1);
			scene.attachChild(capsicum2);
			// Only the two pieces are touch areas. The plant and the shadows are drawn but never
			// receive touches.
			scene.registerTouchArea(capsicum1);
			
			scene.registerTouchArea(capsicum2);
			
			
		
		return scene;
	}

	@SuppressLint("NewApi") @Override
	protected void onSetContentView() {
		FrameLayout frameLayout = new FrameLayout(this);
		FrameLayout.LayoutParams frameLayoutlayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.FILL);
		// The banner is placed at the top centre and sized to its content.
		FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		this.adView = new AdView(this);
		 adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adView.setAdSize(AdSize.BANNER);
		// The banner stays hidden until onAdLoaded makes it visible through runOnUiThread.
		adView.setVisibility(View.GONE);
		adView.setBackgroundColor(Color.TRANSPARENT);
		adView.setAdListener(new AdListener(){
		@Override
		public void onAdLoaded(){
		   super.onAdLoaded();
		   CapsicumPuzzle.this.runOnUiThread(new Runnable() {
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
		
		
		// setLayerType exists from API 11, which is the reason for the version check and the
		// NewApi suppression.
		if(Build.VERSION.SDK_INT>10)
		{
			adView.setLayerType(AdView.LAYER_TYPE_SOFTWARE, null);
		}
		
		mRenderSurfaceView = new RenderSurfaceView(this);
		// setRenderer links the engine to the surface. The surface is added before the ad view, so
		// the banner is drawn above it.
		this.mRenderSurfaceView.setRenderer(mEngine, this);
		FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
        surfaceViewLayoutParams.gravity=Gravity.CENTER;
		
		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
		frameLayout.addView(adView,adViewLayoutParams);
		
		this.setContentView(frameLayout, frameLayoutlayoutParams);
	}

	// Each capsicum snaps onto its own shadow and is locked there once dropped on it.
private void answer( NumberSprite numberSprite){	boolean collision1 =false,  collision2=false;
		
		
		// Logs the number of each capsicum touched, on press and on release, under the tag "num".
		Log.d("num", ""+numberSprite.getNum());
		
			

		// A capsicum dropped anywhere but on its own shadow stays where it was released. Nothing here
		// moves it back.
		if (numberSprite.getNum() == 1 ) {
			
			// Any overlap of the two sprites counts, even a small corner, when checked at press or
			// release. For example, capsicum1 released with its top-left at (460,250) overlaps the
			// shadow at (453,240) and is moved to (453,240).
			if(numberSprite.collidesWith(shadedcapsicum1))
				collision1=true;
			if(collision1){
				// Snaps the capsicum's top-left onto the shadow's top-left. capsicum1 on an unmoved
				// shadedcapsicum1 lands at (453,240).
				numberSprite.setPosition(shadedcapsicum1.getX(), shadedcapsicum1.getY());	
				// Unregistering locks the piece, so later touches no longer reach it and each capsicum
				// adds to count only once.
				scene.unregisterTouchArea(numberSprite);
				count++;
				}
			
		}
		
		
		// capsicum2 gets the same test against shadedcapsicum2. If it overlaps, it lands at
		// (540,330) while that shadow has not moved.
		if (numberSprite.getNum() == 2) {
			if(numberSprite.collidesWith(shadedcapsicum2))
				collision2=true;
			if(collision2){
				numberSprite.setPosition(shadedcapsicum2.getX(), shadedcapsicum2.getY());
				scene.unregisterTouchArea(numberSprite);
				count++;
				}
			
			
		}
		
		
		
		
		// Once both capsicums are placed, EggPlantPuzzle starts 3 seconds later.
		if(count==2)
		{
			// After the second piece locks, no touch area remains, so answer() is not called again
			// and this timer is registered only once. onTimePassed runs after the engine has
			// counted 3 seconds.
			TimerHandler t = new TimerHandler(3, new ITimerCallback() {
	            @Override
	            public void onTimePassed(TimerHandler pTimerHandler) {
	            	Intent in=new Intent(CapsicumPuzzle.this, EggPlantPuzzle.class);
					startActivity(in);
					// Nothing here calls finish(), so CapsicumPuzzle stays on the back stack under
					// EggPlantPuzzle.
					overridePendingTransition(R.anim.fadein,R.anim.fadeout);
	            }
	            
	    });
			mEngine.registerUpdateHandler(t);
	}
	}
	
	
	
	
	@Override
	protected void onDestroy() {
		// adView is assigned in onSetContentView, so it is set by the time onDestroy runs.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes this puzzle and opens Puzzlemenu. The event is then still passed to
			// super.onKeyDown.
			Intent in = new Intent(this, Puzzlemenu.class);
			
			finish();
			startActivity(in);
			
		}
		
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			finish();
			
		}
		// Keys other than Back and Home go only to the default handling.
		return super.onKeyDown(keyCode, event);
	}


}
