/*
 * Shows a screen with two pictures that play a sound when pressed and two word images the player
 * can drag freely, plus arrows that lead to neighbouring screens. onCreateResources makes the two
 * MediaPlayers and the textures; onCreateScene then builds the sprites with touch handlers that
 * use them. The arrows, the Back key and onDestroy all go through releaseAudio and releaseAudio1,
 * which free the players and finish the activity. The banner ad is laid over the game surface and
 * stays hidden until an ad loads.
 */
package com.torvoto.fruitsveg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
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

public class Celery extends SimpleBaseGameActivity{
/**
 * World size of the camera; the background atlas and all sprite positions use these dimensions.
 */
private static int CAMERA_WIDTH = 1042;
private static int CAMERA_HEIGHT = 590;
	public static final int CELL_WIDTH = 32;
	public static final int CELL_HEIGHT = 32;
	public static final int CELLS_HORIZONTAL = 16;
	public static final int CELLS_VERTICAL = 12;
	Camera mCamera;
	ITextureRegion mForwardTextureRegion, mnumone,two,three,four;
	ITextureRegion mBackwardTextureRegion;
	ITextureRegion mBackgroundTextureRegion;
	Scene scene =null;
	/**
	 * Each player is made once per activity and set to null once released.
	 */
	MediaPlayer mediacabbage, mediapeas;
	Sprite one;
	TextureRegion mBgTexture;
	BitmapTextureAtlas mBitmapTextureAtlas;
	SpriteBackground bg1;
	AdView adView;
	@Override
	public EngineOptions onCreateEngineOptions() {
		mCamera = new Camera(0, 0, CAMERA_WIDTH,CAMERA_HEIGHT);
		// RatioResolutionPolicy keeps the 1042:590 aspect ratio, leaving bars on screens of
		// another shape.
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);
	}
    @Override
    protected void onCreateResources()  {
    	BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
    	// MediaPlayer.create returns a prepared player, so the touch handlers can call start
    	// directly.
    	mediacabbage = MediaPlayer.create(getApplicationContext(), R.raw.cabbagae);
	    mediapeas = MediaPlayer.create(getApplicationContext(), R.raw.peas);
    	

		// The atlas covers the full camera size so the single background image fits at 0,0.
		this.mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT, TextureOptions.BILINEAR);
		this.mBgTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "singleback.png",0, 0);
		try {
			ITexture cabbage = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
			  @Override
			  public InputStream open() throws IOException {
				  return getAssets().open("gfx/redcabage.png");
			  }
			});
			ITexture beans = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
				  @Override
				  public InputStream open() throws IOException {
					  return getAssets().open("gfx/beansimg.png");
				  }
				});
			
			ITexture celeryname = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
				  @Override
				  public InputStream open() throws IOException {
					  return getAssets().open("gfx/celryword.png");
				  }
				});
			ITexture peaname = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
				  @Override
				  public InputStream open() throws IOException {
					  return getAssets().open("gfx/peaword.png");
				  }
				});
			
			ITexture forward = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
				  @Override
				  public InputStream open() throws IOException {
					  return getAssets().open("gfx/rarrow.png");
				  }
				});
			ITexture backward = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
				  @Override
				  public InputStream open() throws IOException {
					  return getAssets().open("gfx/larrow.png");
				  }
				});
			// Every texture is loaded before its region is extracted below.
			cabbage.load();	
			beans.load();
			celeryname.load();	
			peaname.load();
			forward.load();
			backward.load();
			// Resulting regions: mnumone from redcabage.png, two from beansimg.png, three from
			// celryword.png, four from peaword.png. The forward region comes from rarrow.png and
			// the backward region from larrow.png.
			this.mForwardTextureRegion = TextureRegionFactory.extractFromTexture(forward);
			this.mBackwardTextureRegion = TextureRegionFactory.extractFromTexture(backward);
			this.mnumone = TextureRegionFactory.extractFromTexture(cabbage);	
			this.two = TextureRegionFactory.extractFromTexture(beans);	
			this.three = TextureRegionFactory.extractFromTexture(celeryname);	
			this.four = TextureRegionFactory.extractFromTexture(peaname);	
			
			this.mBitmapTextureAtlas .load();
		} catch (final IOException e){
		}
}
	@Override
	protected Scene onCreateScene() {	
		this.mEngine.registerUpdateHandler(new FPSLogger());
        scene = new Scene();
		final SpriteBackground bg = new SpriteBackground (new Sprite(0, 0, this.mBgTexture, this.getVertexBufferObjectManager()));
		scene.setBackground(bg);	
		// The picture sprites react only to a press, playing their sound; they never move.
		final Sprite one =new Sprite(70, 255, mnumone,this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					mediacabbage.start();
				}
				return true;
			}
		};
		final Sprite two =new Sprite(570, 285, this.two,this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					mediapeas.start();
				}
				
				return true;
			}
		};
		// The word sprites follow the finger on every event; where they are dropped has no effect.
		final Sprite three =new Sprite(50, 140, this.three,this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				this.setPosition(pSceneTouchEvent.getX() - this.getWidth() / 2, pSceneTouchEvent.getY() - this.getHeight() / 2);
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					
				}
				else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					
				}
				return true;
			} 
		};
		final Sprite four =new Sprite(580, 170, this.four,this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				this.setPosition(pSceneTouchEvent.getX() - this.getWidth() / 2, pSceneTouchEvent.getY() - this.getHeight() / 2);
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					
				}
				else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					
				}
				return true;
			}
		};
		// The arrows act on a press only, and each opens the next screen after freeing both
		// players.
		final Sprite forward = new Sprite(910, 8, mForwardTextureRegion, getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					// Both release methods also call finish, so this screen closes as the next one
					// opens.
					releaseAudio();
					releaseAudio1();
					Intent i = new Intent(Celery.this,  Brocolli.class);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					startActivity(i);
				}
		         return true;
			}	
		};
		final Sprite backward = new Sprite(45,8,mBackwardTextureRegion, getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					releaseAudio();
					releaseAudio1();
					Intent i = new Intent(Celery.this,  Pumkin.class);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					startActivity(i);
				}
		         return true;
			}
		};
		// Attach order is draw order, so later children are drawn over earlier ones.
		scene.attachChild(forward);
		scene.attachChild(one);scene.attachChild(two);
		scene.attachChild(three);scene.attachChild(four);
	 scene.attachChild(backward);
	 scene.registerTouchArea(one); scene.registerTouchArea(two);
	 scene.registerTouchArea(three); scene.registerTouchArea(four);
		scene.registerTouchArea(forward);
		 scene.registerTouchArea(backward);
		// With binding on, a touch that starts on a sprite keeps sending its move and up events to
		// that sprite, so a fast drag does not lose the word image.
		scene.setTouchAreaBindingOnActionDownEnabled(true);
		return scene;
	}
   
    @SuppressLint("NewApi")
	@Override
    protected void onSetContentView() {
    	final FrameLayout frameLayout = new FrameLayout(this);
        final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, Gravity.FILL);
        // The ad is placed at the top centre, over the game surface.
        final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        this.adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.setAdSize(AdSize.BANNER);
	    // Hidden until onAdLoaded, so no empty banner shows.
	    adView.setVisibility(View.GONE);
        adView.setBackgroundColor(Color.TRANSPARENT);
        adView.setAdListener(new AdListener() {
		    @Override
		    public void onAdLoaded() {
		     super.onAdLoaded();
		     (Celery.this).runOnUiThread(new Runnable() {
		     @Override
		     public void run() {
		    	 Celery.this.adView.setVisibility(View.VISIBLE);
		     }
		     });
		    }  
		   });
       adView.refreshDrawableState();
       AdRequest adRequest = new AdRequest.Builder()        
       .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
       .build();
      
       adView.loadAd(adRequest);
    // setLayerType exists only from API level 11, hence the guard and the NewApi suppression.
    if(Build.VERSION.SDK_INT > 10){
    	adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
       // The surface is bound to the engine here because this override replaces the default
       // content view.
       this.mRenderSurfaceView = new RenderSurfaceView(this);
       mRenderSurfaceView.setRenderer(mEngine, this);

       final FrameLayout.LayoutParams surfaceViewLayoutParams =
       new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
       surfaceViewLayoutParams.gravity = Gravity.CENTER;
       // The surface is added before the ad so the ad stacks on top.
       frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
       frameLayout.addView(this.adView, adViewLayoutParams);
       this.setContentView(frameLayout, frameLayoutLayoutParams);
    }
    
    /**
     * Null-checking and then clearing the field makes repeated calls safe, since this runs from
     * the arrows, onDestroy and the back key. It calls finish every time, which ends the screen
     * when an arrow or Back leaves it.
     */
    public void releaseAudio() { 
        if (null != mediacabbage) {
        	mediacabbage.release();
        	mediacabbage = null;
        } 
        this.finish();
    }
   
    /**
     * Same steps as releaseAudio, for the peas player.
     */
    public void releaseAudio1() { 
        if (null != mediapeas) {
        	mediapeas.release();
        	mediapeas = null;
        } 
        this.finish();
    }
    @Override
    public void onDestroy() {
    	// Players are released before the superclass is destroyed.
    	releaseAudio(); releaseAudio1();
    	// The ad view is destroyed before the superclass tears the activity down.
    	adView.destroy();
    	super.onDestroy();
    }
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	     // Back frees both players, ends this screen and opens MainActivity; the key still reaches
	     // the superclass afterwards.
	     if(keyCode == KeyEvent.KEYCODE_BACK) {
	    	 releaseAudio(); releaseAudio1();
	      Intent in = new Intent(Celery.this,  MainActivity.class);
	        finish();
	        startActivity(in);
	   }
	   
	   if(keyCode == KeyEvent.KEYCODE_HOME) {
	    
	     finish();
	   
	   }
	  return super.onKeyDown(keyCode, event);
	  }
}
