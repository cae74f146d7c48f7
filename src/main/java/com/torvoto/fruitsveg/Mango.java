/*
 * Shows one landscape screen where tapping a mango or blueberry picture plays its sound, two word
 * images can be dragged around, and two arrows lead to neighbouring screens. AndEngine calls the
 * overrides in turn: onCreateEngineOptions sets the camera, onCreateResources loads sounds and
 * textures into fields, onCreateScene builds touchable sprites from those fields, and
 * onSetContentView lays a banner ad over the render surface. The two MediaPlayer fields are shared
 * by the picture sprites, the arrows, the key handler and onDestroy, which release and null them
 * before the screen closes.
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

public class Mango extends SimpleBaseGameActivity{
	public static final int CELLS_HORIZONTAL = 16;
    public static final int CELLS_VERTICAL = 12;
    public static final int CELL_WIDTH = 32;
    public static final int CELL_HEIGHT = 32;
    /**
     * Camera size in pixels; RatioResolutionPolicy keeps this 1042:590 aspect ratio when scaling
     * to the screen, and the background atlas is sized to match.
     */
    private static int CAMERA_WIDTH = 1042;
    private static int CAMERA_HEIGHT = 590;
	TextureRegion  mBgTexture;
	BitmapTextureAtlas mBitmapTextureAtlas;
	SpriteBackground bg1;
	Sprite one;
	 ITextureRegion mForwardTextureRegion;
	 ITextureRegion mnumone;
	 ITextureRegion two;
	 ITextureRegion three;
	 ITextureRegion four;
	 ITextureRegion mBackwardTextureRegion;
	 ITextureRegion mBackgroundTextureRegion;
	/**
	 * Created in onCreateResources from a raw sound resource; releaseAudio releases it and sets it
	 * to null.
	 */
	MediaPlayer mediamango;
	MediaPlayer mediablueberry;
	AdView adView;
	Camera mCamera;
	Scene scene = null;

    @Override
	public EngineOptions onCreateEngineOptions() {
    	
		// The camera starts at 0,0, so the sprite positions in onCreateScene are plain pixel
		// offsets within the 1042x590 view.
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT); 
		// The first argument asks for full screen, and the orientation is fixed to landscape.
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,new RatioResolutionPolicy(CAMERA_WIDTH , CAMERA_HEIGHT),mCamera);
	}

	@Override
	protected void onCreateResources() {
		// The base path applies only to createFromAsset, so "singleback.png" resolves to
		// gfx/singleback.png; the openers below give full paths themselves.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		 mediamango= MediaPlayer.create(getApplicationContext(), R.raw.mango);
		 mediablueberry= MediaPlayer.create(getApplicationContext(), R.raw.blueberry);
		// The atlas is the camera size and the background image is placed at its origin, with
		// bilinear filtering for scaling.
		this.mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT, TextureOptions.BILINEAR);
		this.mBgTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "singleback.png", 0, 0);
		 try {
			 // Each BitmapTexture holds one whole image read through an opener that returns an
			 // asset stream; construction and loading sit in the try because opening can throw
			 // IOException.
			 ITexture mango = new BitmapTexture(getTextureManager()
					 ,new IInputStreamOpener() {

	                @Override
	                public InputStream open() throws IOException {
	                    return getAssets().open("gfx/mangoimg.png");   
	                }
	            });
			 ITexture blueberry = new BitmapTexture(getTextureManager()
					 ,new IInputStreamOpener() {

	                @Override
	                public InputStream open() throws IOException {
	                    return getAssets().open("gfx/blueberryimg.png");   
	                }
	            });
			 ITexture mangoname = new BitmapTexture(getTextureManager()
					 ,new IInputStreamOpener() {

	                @Override
	                public InputStream open() throws IOException {
	                    return getAssets().open("gfx/mangword.png");   
	                }
	            });
			 ITexture blueberryname = new BitmapTexture(getTextureManager()
					 ,new IInputStreamOpener() {

	                @Override
	                public InputStream open() throws IOException {
	                    return getAssets().open("gfx/blueberryword.png");   
	                }
	            });
			 ITexture forward = new BitmapTexture(getTextureManager()
					 ,new IInputStreamOpener() {

	                @Override
	                public InputStream open() throws IOException {
	                    return getAssets().open("gfx/rarrow.png");   
	                }
	            });
			 ITexture backward = new BitmapTexture(getTextureManager()
					 ,new IInputStreamOpener() {

	                @Override
	                public InputStream open() throws IOException {
	                    return getAssets().open("gfx/larrow.png");   
	                }
	            });
			 // Each texture is loaded before its region is extracted, and every region then covers
			 // its whole texture, so each sprite takes its image's full size.
			 mango.load();
			blueberry.load();
			mangoname.load();
			blueberryname.load();
			forward.load();
			backward.load();
	            mForwardTextureRegion = TextureRegionFactory.extractFromTexture(forward);
	            mBackwardTextureRegion = TextureRegionFactory.extractFromTexture(backward);
	            mnumone = TextureRegionFactory.extractFromTexture(mango);
	            two = TextureRegionFactory.extractFromTexture(blueberry);
	            three = TextureRegionFactory.extractFromTexture(mangoname);
	            four = TextureRegionFactory.extractFromTexture(blueberryname);
	            // The background atlas is loaded inside the try, so it loads only if all six
	            // textures above were built without an IOException.
	            mBitmapTextureAtlas.load();
	        } catch (IOException e) {
			}
	
	}
	
	@Override
	protected Scene onCreateScene() {
		// Logs the frame rate for the lifetime of the engine.
		this.mEngine.registerUpdateHandler(new FPSLogger());
		scene = new Scene();
		// The background is a sprite on the atlas region, drawn behind every child attached to the
		// scene.
		final SpriteBackground bg = new SpriteBackground(new Sprite(0, 0, mBgTexture, this.getVertexBufferObjectManager()));
		scene.setBackground(bg);	
		 // This local sprite hides the field of the same name; only ACTION_DOWN starts the sound,
		 // and returning true marks every touch on it as handled.
		 Sprite one = new Sprite(70, 305, mnumone, this.getVertexBufferObjectManager()) {
			 public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
	                    final float pAreaTouchX, final float pAreaTouchY) {	    
				 if(pSceneTouchEvent.getAction() ==TouchEvent.ACTION_DOWN)
					{
					 mediamango.start();	
					}
					return true;
			    	}
	       };
	       // Inside onCreateScene, this.two still means the texture region field, although the
	       // local sprite has the same name.
	       Sprite two = new Sprite(570, 285, this.two, this.getVertexBufferObjectManager()) {
			 public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
	                    final float pAreaTouchX, final float pAreaTouchY) {	   
		
				 if(pSceneTouchEvent.getAction() ==TouchEvent.ACTION_DOWN)
					{
					 mediablueberry.start();	
					}
					return true;
			    	}
	       };
	       // Every touch event, moves included, recenters the sprite on the finger: a touch at
	       // (300,200) on a 100x40 sprite sets its position to (250,180).
	       final Sprite three = new Sprite(50, 170, this.three, this.getVertexBufferObjectManager()) {
	   	    public boolean onAreaTouched( TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
	   	        this.setPosition(pSceneTouchEvent.getX() - this.getWidth() / 2, pSceneTouchEvent.getY() - this.getHeight() / 2);	   	    	
	   	        switch(pSceneTouchEvent.getAction()) {
	   	        case TouchEvent.ACTION_DOWN:
	   	        case TouchEvent.ACTION_UP:
	   	    		break;
	   	    	}
	   	        return true;
	   	    }
	        };
	        // Dragged exactly like the other word sprite, using its own width and height.
	        final Sprite four = new Sprite(480, 170, this.four, this.getVertexBufferObjectManager()) {
		   	    public boolean onAreaTouched( TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		   	        this.setPosition(pSceneTouchEvent.getX() - this.getWidth() / 2, pSceneTouchEvent.getY() - this.getHeight() / 2);	   	    	
		   	        switch(pSceneTouchEvent.getAction()) {
		   	        case TouchEvent.ACTION_DOWN:
		   	        case TouchEvent.ACTION_UP:
		                break;
		            }
		   	        return true;
		   	    }
		        };
	       // The forward arrow sits near the right edge; on ACTION_DOWN it releases both players
	       // and opens Coconut with fade animations, and releaseAudio also finishes this activity.
	       Sprite forward = new Sprite(910, 8, mForwardTextureRegion, this.getVertexBufferObjectManager()) {
				 public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,  
		                    final float pAreaTouchX, final float pAreaTouchY) {		 
						if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
							releaseAudio();
							releaseAudio1();
							final Intent intent = new Intent(Mango.this, Coconut.class);
							overridePendingTransition(R.anim.fadein, R.anim.fadeout);
							startActivity(intent);
						}
						return true;
				       }
		       };
			// The backward arrow works like the forward one but opens Pear.
			Sprite backward = new Sprite(45, 8, mBackwardTextureRegion, this.getVertexBufferObjectManager()) {
				 public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,  
		                    final float pAreaTouchX, final float pAreaTouchY) {		 
						if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
							releaseAudio();
							releaseAudio1();
							final Intent intent = new Intent(Mango.this, Pear.class);
							overridePendingTransition(R.anim.fadein, R.anim.fadeout);
							startActivity(intent);
						}
						return true;
				       }
		       };
		    
		// Children are drawn in attach order, so later sprites appear on top of earlier ones where
		// they overlap.
		scene.attachChild(forward);
		scene.attachChild(one);
		scene.attachChild(two);
		scene.attachChild(three);
		scene.attachChild(four);
		scene.attachChild(backward);
		
		
		// Only these six sprites receive touches through the scene.
		scene.registerTouchArea(forward);
		scene.registerTouchArea(backward);	
		scene.registerTouchArea(one);
		scene.registerTouchArea(two);
		scene.registerTouchArea(three);
		scene.registerTouchArea(four);

		// After a touch goes down on an area, its later move and up events stay bound to that
		// area, so a fast drag keeps moving the word sprite even when the finger outruns it.
		scene.setTouchAreaBindingOnActionDownEnabled(true);
		return scene;
		
	}
	 /**
	  * Replaces the engine's default content view with a FrameLayout holding the render surface
	  * and a banner ad.
	  */
	 @SuppressLint("NewApi")
	@Override
		protected void onSetContentView() {
			final FrameLayout frameLayout = new FrameLayout(this);
			final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT, Gravity.FILL);
			// The ad view is kept in a field because onAdLoaded and onDestroy both use it.
			adView = new AdView(this);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adView.setAdSize(AdSize.BANNER);
			/* Make it invisible until ad is loaded */
			adView.setVisibility(View.GONE);
			// Transparent so no trace of loading
			adView.setBackgroundColor(Color.TRANSPARENT);
			// The ad becomes visible only once loaded, and the change is posted with runOnUiThread
			// so the view is touched on the UI thread.
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adView.setVisibility(View.VISIBLE);
						}
					});
				}
			});
			

			adView.refreshDrawableState();
			// The request marks the emulator as a test device.
			AdRequest request = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
			adView.loadAd(request);
			// Layer types exist only above SDK 10, which is why the method suppresses the NewApi
			// lint check.
			if (Build.VERSION.SDK_INT > 10)
				adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

			// The inherited surface field is created here and bound to the engine as its renderer.
			this.mRenderSurfaceView = new RenderSurfaceView(this);
			this.mRenderSurfaceView.setRenderer(this.mEngine, this);
			final FrameLayout.LayoutParams surfaceViewLayoutParams =
		             new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
			surfaceViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
			// The surface is added before the ad, so the ad is drawn over the game, centred at the
			// top.
			frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
			final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);

			frameLayout.addView(this.adView, adViewLayoutParams);
			this.setContentView(frameLayout, frameLayoutLayoutParams);
		}
	 
		// Audio
	    public void releaseAudio() {
	        // Setting the field to null after release makes repeated calls from onDestroy, the
	        // arrows and the key handler skip the release.
	        if(mediamango!=null) {
	        mediamango.release();
	        mediamango = null;
	     }
	        // finish runs even when the player was already null, so every caller of releaseAudio
	        // ends this activity.
	        finish();
	        }
	    /**
	     * Does for the blueberry player what releaseAudio does for the mango player, including the
	     * call to finish.
	     */
	    public void releaseAudio1() {
	        if(mediablueberry!=null) {
	        mediablueberry.release();
	        mediablueberry = null;
	     }
	      finish();
	        }
	    @Override
		public void onDestroy() {
			// The players are released before the superclass is destroyed.
			releaseAudio();
			releaseAudio1();
			// adView is set in onSetContentView, which the engine runs when the activity is
			// created, before it can be destroyed.
			adView.destroy();
			super.onDestroy();

		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key releases both players, finishes this screen and starts MainActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		releaseAudio();
		releaseAudio1();
		Intent in = new Intent(Mango.this, MainActivity.class);
			finish();
			startActivity(in);
		}
		// Key code 3 only finishes the activity; its players are released later in onDestroy.
		if (keyCode == 3) {
			finish();
				}
		
		// Both branches still pass the event on to the superclass, whose result is returned.
		return super.onKeyDown(keyCode, event);
		}
		  
}
