/*
 * An AndEngine activity for a drag-and-drop puzzle in which four pieces are dragged onto two
 * shaded slots. Resources load first, then createQuestion builds the scene and stores the slots
 * and pieces in fields that answer reads on every press or release. answer compares each piece's
 * number with each slot's number, snaps an accepted piece onto the slot and stops it from taking
 * touches. onSetContentView wraps the game surface in a FrameLayout with a banner ad above it, and
 * the back key returns to Puzzlemenu.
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

public class TomatoPuzzle1 extends SimpleBaseGameActivity{
	/**
	 * The camera and the background atlas share these dimensions, so puzzleback.png placed at
	 * (0,0) covers the whole camera view; FillResolutionPolicy stretches that view to fill the
	 * screen.
	 */
	private static final int CAMERA_WIDTH = 1042;
	private static final int CAMERA_HEIGHT = 590;
	public static final int CELL_HEIGHT = 32;
	public static final int CELL_WIDTH = 32;
	
	@Override
	public EngineOptions onCreateEngineOptions() 
	{
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new EngineOptions(true,ScreenOrientation.LANDSCAPE_FIXED,
	    			new FillResolutionPolicy(),this.mCamera);
	}
    int count = 0;
    NumberSprite apple1;
    ITextureRegion appleTextureRegion;
    TextureRegion mBgTexture;
    Camera mCamera;
    
    NumberSprite apple2;
    NumberSprite orange;
    NumberSprite lemon;
    
    ITextureRegion shadedappleTextureRegion;
    
    ITextureRegion orangeTextureRegion;
    ITextureRegion lemonTextureRegion;
    
    private BitmapTextureAtlas mBitmapTextureAtlas;

    NumberSprite shadedapple1;
    int count1 = 1;
    NumberSprite shadedapple2;
    
    /**
     * Assigned in createQuestion and used later by answer to unregister snapped pieces, so answer
     * must not run before the scene exists.
     */
    Scene scene = null;
	
	@Override
	protected void onCreateResources() 
	{
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT,TextureOptions.BILINEAR);
        this.mBgTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "puzzleback.png", 0,0);
		
		 // An IOException is only printed, so any region not assigned before the failure stays
		 // null and createQuestion would then build sprites from null regions.
		 try {
			 ITexture apple1Texture = new BitmapTexture(this.getTextureManager(),new IInputStreamOpener() 
			   {
	 				@Override
	 				public InputStream open() throws IOException 
	 				{
	                     return TomatoPuzzle1.this.getAssets().open("gfx/tomatopuzzle.png");
	                 }
	 			});
			
			 ITexture orangeTexture = new BitmapTexture(this.getTextureManager(),new IInputStreamOpener() 
			   {
	 				@Override
	 				public InputStream open() throws IOException 
	 				{
	                     return TomatoPuzzle1.this.getAssets().open("gfx/onionpuzzle.png");
	                 }
	 			});
			
			ITexture lemonTexture = new BitmapTexture(this.getTextureManager(),new IInputStreamOpener() 
			   {
	 				@Override
	 				public InputStream open() throws IOException 
	 				{
	                     return TomatoPuzzle1.this.getAssets().open("gfx/cabbageredpuzzle.png");
	                 }
	 			});
		
			
			ITexture shadedapple1Texture = new BitmapTexture(this.getTextureManager(),new IInputStreamOpener() 
			   {
	 				@Override
	 				public InputStream open() throws IOException 
	 				{
	                     return TomatoPuzzle1.this.getAssets().open("gfx/tomatoshaded.png");
	                 }
	 			});
		
			// Each texture is loaded before its region is extracted, and the atlas that holds the
			// background is loaded last, inside the same try block.
			shadedapple1Texture.load();
			lemonTexture.load();
			orangeTexture.load();
			apple1Texture.load();

			shadedappleTextureRegion = TextureRegionFactory.extractFromTexture(shadedapple1Texture);
			appleTextureRegion = TextureRegionFactory.extractFromTexture(apple1Texture);
			 
			lemonTextureRegion = TextureRegionFactory.extractFromTexture(lemonTexture);
			orangeTextureRegion = TextureRegionFactory.extractFromTexture(orangeTexture);
		 
			this.mBitmapTextureAtlas.load();
		 }
	    	catch (IOException exp) 
			{
			 exp.printStackTrace();
			} 
	}

	@Override
	protected Scene onCreateScene() 
	{
		this.mEngine.registerUpdateHandler(new FPSLogger());
		return createQuestion();
	}

	/**
	 * Numbers passed to NumberSprite decide matches in answer: slot 1 carries 1 and slot 2 carries
	 * 2, both apple pieces carry 1, and orange and lemon carry 2.
	 */
	private Scene createQuestion() 
	{
		scene = new Scene();
		SpriteBackground bg = new SpriteBackground(new Sprite(0, 0, this.mBgTexture,getVertexBufferObjectManager()));
		scene.setBackground(bg);

		// The empty anonymous body adds no touch handling, and the slot is never registered as a
		// touch area, so it cannot be dragged.
		shadedapple1 = new NumberSprite(1, false, 358, 200, shadedappleTextureRegion, this.getVertexBufferObjectManager())
		{
		};
		

		apple1 = new NumberSprite(1, false, 36, 205, appleTextureRegion,this.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
			{
				// Offsets by half the sprite's size so the piece's centre follows the finger;
				// actions 0 and 1 are AndEngine's ACTION_DOWN and ACTION_UP, so answer runs on
				// press and release but not while moving.
				setPosition(pSceneTouchEvent.getX() - getWidth()/2, pSceneTouchEvent.getY() - getHeight() / 2);
			     if (pSceneTouchEvent.getAction() == 1 || pSceneTouchEvent.getAction() == 0)
		     	{
		    		 answer(this);
			     }
			     // Returning true marks the touch as handled, so later move events keep reaching
			     // this piece.
			     return true;
			} 
		};
		
		
		shadedapple2 = new NumberSprite(2, false, 588, 200, shadedappleTextureRegion, this.getVertexBufferObjectManager())
		{
		};

		apple2 = new NumberSprite(1, false, 860, 220, appleTextureRegion,this.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
			{
				setPosition(pSceneTouchEvent.getX() - getWidth()/2, pSceneTouchEvent.getY() - getHeight() / 2);
			     if (pSceneTouchEvent.getAction() == 1 || pSceneTouchEvent.getAction() == 0)
		     	{
		    		 answer(this);
			    }
			     return true;
			} 
		};
		
		orange = new NumberSprite(2, false, 850, 387, orangeTextureRegion,this.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
			{
				setPosition(pSceneTouchEvent.getX() - getWidth()/2, pSceneTouchEvent.getY() - getHeight() / 2);
			     if (pSceneTouchEvent.getAction() == 1 || pSceneTouchEvent.getAction() == 0)
		     	{
		    		 answer(this);
			    }
			     return true;
			} 
		};
		
		lemon = new NumberSprite(2, false, 100, 400, lemonTextureRegion,this.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
			{
				setPosition(pSceneTouchEvent.getX() - getWidth()/2, pSceneTouchEvent.getY() - getHeight() / 2);
			     if (pSceneTouchEvent.getAction() == 1 || pSceneTouchEvent.getAction() == 0)
		     	{
		    		 answer(this);
			    }
			     return true;
			} 
		};
		
		// Slots are attached first so they are drawn beneath the pieces, and the apple pieces last
		// so they are drawn above orange and lemon.
		scene.attachChild(shadedapple1);
		scene.attachChild(shadedapple2);
		scene.attachChild(orange);
		scene.attachChild(lemon);
		scene.attachChild(apple1);
		scene.attachChild(apple2);
		// Only the four pieces are touch areas; answer removes a piece from this set once it
		// snaps.
		scene.registerTouchArea(apple1);
		scene.registerTouchArea(apple2);
		scene.registerTouchArea(orange);
        scene.registerTouchArea(lemon);
		
		return scene;
	}
	AdView adView;
	@SuppressLint("NewApi")
	@Override
	protected void onSetContentView()
 	{
	// The FrameLayout stacks its children, so the later-added ad view is drawn over the render
	// surface at top centre.
	final FrameLayout frameLayout = new FrameLayout(this);
	/* Create the layout-parameter of the FrameLayout. */
	FrameLayout.LayoutParams frameLayoutLayoutParams =  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.FILL);
	/* Create the layout-parameters of the ad, centered at the top. */
	FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
	/* Create the adView. */
	
	this.adView = new AdView(this);
	this.adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	this.adView.setAdSize(AdSize.BANNER);
	// Kept hidden until onAdLoaded reports an ad, so an empty banner never covers the game.
	this.adView.setVisibility(View.GONE);  
	this.adView.setBackgroundColor(Color.TRANSPARENT);
	this.adView.setAdListener(new AdListener()
	{
		@Override
		public void onAdLoaded()
		{
			super.onAdLoaded();
		
// onAdLoaded may fire off the UI thread, and views may only be changed on it, so the visibility
// change is posted there.
TomatoPuzzle1.this.runOnUiThread(
			
			new Runnable()
			{
				@Override
				public void run()
				{
					TomatoPuzzle1.this.adView.setVisibility(View.VISIBLE);
				}
				
			});
		}		
	});
	this.adView.refreshDrawableState(); 
	
	/* Initiate a generic request to load it with an ad. */
	final AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
	this.adView.loadAd(adRequest);
	// API levels above 10 support setLayerType, and this call is skipped on older devices.
	if (Build.VERSION.SDK_INT > 10)
	{
		this.adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
	
	
	
	/* Create the RenderSurfaceView. */
	this.mRenderSurfaceView = new RenderSurfaceView(this);
	// The engine becomes the surface's renderer before the surface is added to the layout.
	this.mRenderSurfaceView.setRenderer(this.mEngine, this);
	
	
	/* Now we create the LayoutParams for the RenderSurfaceView. */
	final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.FILL_PARENT,
			FrameLayout.LayoutParams.FILL_PARENT);
	surfaceViewLayoutParams.gravity = Gravity.CENTER;
	
	/* Now we add the RenderSurfaceView and the adView. */
	frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
	frameLayout.addView(this.adView, adViewLayoutParams);
	
	/* Now the FrameLayout becomes the content view. */
	this.setContentView(frameLayout, frameLayoutLayoutParams);
 	}
	
	
	/* Snaps a matching piece onto the shaded slot it was dropped on. */
	private void answer( NumberSprite numberSprite)
	{
		// inPlace and currentTouchedSprite carry the result of both slot checks to the snap step
		// at the end.
		boolean inPlace = false;
		NumberSprite currentTouchedSprite = null;
		
		// Slot 1 accepts a piece numbered 1 only while its own number is still 1; setting it to 31
		// makes both checks below fail on later drops, so it takes one piece.
		if((numberSprite.collidesWith(this.shadedapple1)))
		{
			if(shadedapple1.getNum() == 1 && numberSprite.getNum()==1)
			{
				inPlace = true;
				
				currentTouchedSprite = shadedapple1;
				
				shadedapple1.setNum(31);
				
				count++;
			}	
			// Runs after the accept branch, so a piece that was just accepted no longer matches
			// because the slot now holds 31; a piece numbered 2 on an open slot is moved to its
			// own getxPos/getyPos.
			if(shadedapple1.getNum() == 1 && numberSprite.getNum()==2)
			{
				numberSprite.setPosition(numberSprite.getxPos(), numberSprite.getyPos());
			}
		}
	
    	if((numberSprite.collidesWith(this.shadedapple2)))
		{
			// Slot 2 carries 2 yet accepts pieces numbered 1, and afterwards holds 32, so it also
			// takes one piece; pieces numbered 2 dropped on it while open are moved to their
			// getxPos/getyPos.
			if(shadedapple2.getNum() == 2 && numberSprite.getNum()==1)
			{
				inPlace = true;
				
				currentTouchedSprite = shadedapple2;
				
				shadedapple2.setNum(32);
				
				count++;
				
			}	
			// Once either slot is filled, neither branch matches and a piece dropped on it stays
			// where it was released.
			if(shadedapple2.getNum() == 2 && numberSprite.getNum()==2)
			{
				numberSprite.setPosition(numberSprite.getxPos(), numberSprite.getyPos());
			}
		}

		
		if(inPlace == true)
		{
			// The added and subtracted halves cancel, placing the piece's top-left on the slot's
			// top-left; with slot 1 at (358, 200), an accepted apple moves to (358, 200).
			numberSprite.setPosition(currentTouchedSprite.getX()+currentTouchedSprite.getWidth()/2-currentTouchedSprite.getWidth()/2, currentTouchedSprite.getY()+
					currentTouchedSprite.getHeight()-currentTouchedSprite.getHeight());
			// Unregistering freezes the snapped piece so further touches cannot drag it off the
			// slot.
			scene.unregisterTouchArea(numberSprite);
		}
		
	}

		@Override
		protected void onDestroy() {
			// The ad view is released before the activity's own teardown runs.
			adView.destroy();
			super.onDestroy();
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			// Back finishes this activity and opens Puzzlemenu; the event is still passed to the
			// superclass afterwards.
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				Intent in = new Intent(TomatoPuzzle1.this,Puzzlemenu.class);
				this.finish();
				TomatoPuzzle1.this.startActivity(in);
			}
			// Home only finishes the activity, and the key also reaches the superclass below.
			if (keyCode == KeyEvent.KEYCODE_HOME)
			{
			this.finish();	
			
			}
			return super.onKeyDown(keyCode, event);
		}
}
