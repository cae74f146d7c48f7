/*
 * Runs a drag-and-drop puzzle in which the player moves a carrot sprite onto a shaded carrot
 * outline. The engine calls onCreateEngineOptions, onCreateResources and onCreateScene in turn:
 * the camera size is fixed first, then the textures are loaded, then createQuestion builds the
 * scene from them. Each touch on the carrot moves it under the finger, and answer tests it against
 * the outline. A hit snaps the carrot in place, stops further touches and opens RadishPuzzle three
 * seconds later. onSetContentView lays a banner ad over the game surface and shows it only once an
 * ad has loaded.
 */
package com.torvoto.fruitsveg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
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

public class CarrotPuzzle extends SimpleBaseGameActivity{
/**
 * The camera spans 1042 by 590 world units, and all sprite positions below use that space.
 */
private static final int CAMERA_HEIGHT = 590;
private static final int CAMERA_WIDTH = 1042;
	public static final int CELL_WIDTH = 32;
	public static final int CELL_HEIGHT = 32;
	Camera mCamera;
	
	/**
	 * carrot is the piece the player drags; shadedcarrot is the fixed target it must overlap.
	 */
	NumberSprite carrot, shadedcarrot;
	ITextureRegion  carrotTextureRegion, shadedcarrotTextureRegion;
	TextureRegion mBgTexture;
	/**
	 * Kept in a field so that answer can unregister the carrot's touch area after a match.
	 */
	Scene scene=null;
	private BitmapTextureAtlas mBitmapTextureAtlas;
	AdView adView;
	@Override
	public EngineOptions onCreateEngineOptions() {
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// FillResolutionPolicy stretches the 1042x590 camera over the whole screen without keeping
		// its aspect ratio.
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(),this.mCamera);
	}
	@Override
	protected void onCreateResources() {	
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// The atlas is the same size as the camera so the background image fits at 0,0; the two
		// carrot images get their own BitmapTextures instead of atlas space.
		this.mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT, TextureOptions.BILINEAR);
		this.mBgTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "back2.png",0, 0);
		try {
			ITexture carrotTexture = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
			  @Override
			  public InputStream open() throws IOException {
				  return getAssets().open("gfx/carrot.png");
			  }
			});
			ITexture shadedcarrotTexture = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
				  @Override
				  public InputStream open() throws IOException {
					  return getAssets().open("gfx/carrotshade.png");
				  }
				});
		
			// Each texture is loaded before its region is extracted, so the sprites built later
			// can draw it.
			shadedcarrotTexture.load();	
			carrotTexture.load();
			this.shadedcarrotTextureRegion = TextureRegionFactory.extractFromTexture(shadedcarrotTexture);	
			this.carrotTextureRegion = TextureRegionFactory.extractFromTexture(carrotTexture);	
			
			this.mBitmapTextureAtlas .load();
		} catch (final IOException exp){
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
			final SpriteBackground bg = new SpriteBackground (new Sprite(0, 0, this.mBgTexture, this.getVertexBufferObjectManager()));
			scene.setBackground(bg);
			
			// The target has no touch handler of its own and is never registered as a touch area,
			// so it stays where it is placed.
			this.shadedcarrot = new NumberSprite(2,false,251, 127,  this.shadedcarrotTextureRegion, this.getVertexBufferObjectManager()) {};
			
			this.carrot= new NumberSprite(3,false,670, 20, this.carrotTextureRegion, this.getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

					// On every event the carrot is centred on the finger; for a 100-wide sprite
					// touched at x=400 it moves to x=350, so it follows a drag.
					this.setPosition(pSceneTouchEvent.getX() - this.getWidth() / 2, pSceneTouchEvent.getY() -this.getHeight() / 2);
					// Press and release both trigger the overlap test; move events only reposition
					// the sprite.
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP || pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN ) {
						answer(this);
					
					}
					return true;
				}
			};
			scene.attachChild(this.shadedcarrot);	
			scene.attachChild(this.carrot);
			// Only the carrot is registered, so only it receives touches.
			scene.registerTouchArea(carrot);

		
	return scene;
}
    @SuppressLint("NewApi")
	@Override
    protected void onSetContentView() {
    	final FrameLayout frameLayout = new FrameLayout(this);
        // FrameLayout stacks its children: the render surface is added first and the ad second, so
        // the ad draws on top.
        final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, Gravity.FILL);
        final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        this.adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.setAdSize(AdSize.BANNER);
	    // Hidden until onAdLoaded reports a filled ad, so an empty banner never covers the game.
	    adView.setVisibility(View.GONE);
        adView.setBackgroundColor(Color.TRANSPARENT);
        adView.setAdListener(new AdListener() {
		    @Override
		    public void onAdLoaded() {
		     super.onAdLoaded();
		     (CarrotPuzzle.this).runOnUiThread(new Runnable() {
		     @Override
		     public void run() {
		    	 CarrotPuzzle.this.adView.setVisibility(View.VISIBLE);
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
       // The surface is bound to the engine here because this override replaces the superclass's
       // default content view.
       this.mRenderSurfaceView = new RenderSurfaceView(this);
       mRenderSurfaceView.setRenderer(mEngine, this);

       final FrameLayout.LayoutParams surfaceViewLayoutParams =
       new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
       surfaceViewLayoutParams.gravity = Gravity.CENTER;
       frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
       frameLayout.addView(this.adView, adViewLayoutParams);
       this.setContentView(frameLayout, frameLayoutLayoutParams);
    }
    /**
     * Uses collidesWith on the two sprites; with no overlap nothing happens and the carrot stays
     * wherever it was dropped.
     */
    private void answer(NumberSprite tile) {
		boolean pass = false;
		if (tile.collidesWith(shadedcarrot)) pass = true;
		if (pass)
		{
			
			// The width and height offsets cancel, so the carrot lands exactly on the outline's
			// corner; with the outline at 251,127 the carrot is set to 251,127.
			tile.setPosition(shadedcarrot.getX() + shadedcarrot.getWidth() / 2 - shadedcarrot.getWidth() / 2, shadedcarrot.getY()+ shadedcarrot.getHeight() - shadedcarrot.getHeight());
			// Once unregistered, the carrot gets no more touches, so no further drag or second
			// timer can start.
			scene.unregisterTouchArea(tile);
			 // Runs once after 3 seconds of engine time, then opens RadishPuzzle with the fade
			 // animations.
			 TimerHandler t = new TimerHandler(3, new ITimerCallback() {
				 @Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					 Intent in = new Intent(CarrotPuzzle.this, RadishPuzzle.class);
	        		 startActivity(in);
	        		 overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					}
				});
			mEngine.registerUpdateHandler(t);
		}

	}

	@Override
	protected void onDestroy() {
		// The ad view is destroyed before the activity itself is torn down.
		adView.destroy();
		super.onDestroy();
	}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
     // Back ends this screen and opens Puzzlemenu; the key is still passed to the superclass
     // afterwards.
     if(keyCode == KeyEvent.KEYCODE_BACK) {
    
      Intent in = new Intent(CarrotPuzzle.this,  Puzzlemenu.class);
        finish();
        startActivity(in);
   }
   
   if(keyCode == KeyEvent.KEYCODE_HOME) {
    
     finish();
   
   }
  return super.onKeyDown(keyCode, event);
  }
	}
