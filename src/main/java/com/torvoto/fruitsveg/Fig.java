/*
 * Runs one drag-and-drop screen on AndEngine. Images are loaded from assets, then createQuestion
 * builds a scene with two fixed outlines and four draggable sprites, and every press or release on
 * a draggable sprite calls answer. answer compares the dragged sprite's key with the key of each
 * outline it overlaps, snaps a matching fig onto that outline, marks the outline as used and
 * raises count. The call that fills the second outline starts a three second engine timer, which
 * then opens Grapefruit with a fade. The engine calls onCreateEngineOptions, onCreateResources and
 * onCreateScene before any touch, and these methods share scene, the sprite fields and count.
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

/**
 * One drag-and-drop puzzle screen: both figs must be dropped onto the two shaded fig outlines,
 * and grapefruit and orange are decoys. Once both outlines are filled, the game moves on to
 * Grapefruit.
 */
public class Fig extends SimpleBaseGameActivity{
   
	/**
	 * The texture atlas is built from these same two values, so the background image has to fit
	 * inside 1042 by 590.
	 */
	private static final int CAMERA_WIDTH=1042;
	private static final int CAMERA_HEIGHT=590;
	public static final int CELL_WIDTH = 32;
	public static final int CELL_HEIGHT = 32;
	/**
	 * Created in onCreateEngineOptions and passed to the engine.
	 */
	Camera mCamera;
	TextureRegion mBgTexture;
	 
	 private BitmapTextureAtlas mBitmapTextureAtlas;
	 /**
	  * The number passed to each NumberSprite is its matching key. The outlines are keyed 1 and 2,
	  * the figs 1, and grapefruit and orange 2.
	  */
	 NumberSprite shadedfig1,shadedfig2,fig2,fig1, orange, grapefruit;
	 /**
	  * Both outlines share the shaded region and both figs share the fig region, so each image is
	  * uploaded only once.
	  */
	 ITextureRegion shadedfigTextureRegion;
	 ITextureRegion figTextureRegion;
	 ITextureRegion orangeTextureRegion;
	 ITextureRegion grapefruitTextureRegion;
		/**
		 * Number of outlines filled so far, from 0 to 2; answer starts the timer when it reaches
		 * 2.
		 */
		int count=0;
		int count1=1;
		
		/**
		 * Created in onSetContentView and released in onDestroy.
		 */
		AdView adView;

	
	/**
	 * Assigned in createQuestion; answer uses it to unregister figs once they are placed.
	 */
	Scene scene = null;
			@Override
			public EngineOptions onCreateEngineOptions() {
			
				mCamera= new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
				  // The true flag asks for full screen, and FillResolutionPolicy stretches the
				  // 1042 by 590 camera over the whole surface without keeping its aspect ratio.
				  return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(), mCamera);

				
			}

			@Override
			protected void onCreateResources() {
				  // The name puzzleback.png on the next line is resolved under gfx/ in the assets.
				  BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
				mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT, TextureOptions.BILINEAR);
				 this.mBgTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
			                this.mBitmapTextureAtlas, this, "puzzleback.png", 0, 0);
				 
				 try {
					// Each BitmapTexture reads its image through its opener, and the opener names
					// the full asset path because these textures do not use the base path set
					// above.
					ITexture fig1Texture = new BitmapTexture(this.getTextureManager(),new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return getAssets().open("gfx/figpuzzle.png");
						}
					});
					ITexture grapefruitTexture = new BitmapTexture(this.getTextureManager(),new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return getAssets().open("gfx/grapefruitpuzzle.png");
						}
					});
					ITexture orangeTexture = new BitmapTexture(this.getTextureManager(),new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return getAssets().open("gfx/orangepuzzle.png");
						}
					});
					ITexture shadedfig1Texture = new BitmapTexture(this.getTextureManager(),new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return getAssets().open("gfx/figshaded.png");
						}
						
					});
					// Each texture is loaded before a region covering all of it is taken.
					shadedfig1Texture.load();
					orangeTexture.load();
					grapefruitTexture.load();
					fig1Texture.load();
					shadedfigTextureRegion = TextureRegionFactory.extractFromTexture(shadedfig1Texture);
					figTextureRegion = TextureRegionFactory.extractFromTexture(fig1Texture);
					orangeTextureRegion = TextureRegionFactory.extractFromTexture(orangeTexture);
					grapefruitTextureRegion = TextureRegionFactory.extractFromTexture(grapefruitTexture);
					
					
					
					// The atlas that holds the background region is loaded last, once the region
					// has been placed at 0,0.
					mBitmapTextureAtlas.load();
					
				}
				 catch (IOException exp) {
				// Only the stack trace is printed, so any region not yet assigned stays null when
				// createQuestion uses it.
				exp.printStackTrace();
			}

			}

			@Override
			protected Scene onCreateScene() {
			// Frame rates are logged while the engine runs, and the scene returned here is the one
			// the engine shows.
			this.mEngine.registerUpdateHandler(new FPSLogger());
				return createQuestion();
			}

	
		private Scene createQuestion()
		{
			// Replaces the shared scene field, so answer acts on this scene.
			scene = new Scene();
			SpriteBackground bg =new SpriteBackground(new Sprite(0, 0,this.mBgTexture,this.getVertexBufferObjectManager()));
			scene.setBackground(bg);
			// The outlines have no touch override and are never registered as touch areas, so they
			// cannot be dragged.
			shadedfig1 = new NumberSprite(1, false, 308,280, shadedfigTextureRegion, this.getVertexBufferObjectManager()){
				
			};
			
			fig1 = new NumberSprite(1, false, 36, 205, figTextureRegion, this.getVertexBufferObjectManager()){
				@Override
			    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
			        // Every touch event, moves included, centres the fig under the finger. For a
			        // 100 by 80 sprite touched at 400,300, the top-left corner moves to 350,260.
			        this.setPosition(pSceneTouchEvent.getX() - this.getWidth() / 2, pSceneTouchEvent.getY() - this.getHeight() / 2);
			        
			        // answer runs only on press and release. A fig is therefore judged where it is
			        // dropped, and also where it is picked up, but not while it moves.
			        if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP||pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN){
			        	answer(this);
			        	
			        }
			        // Returning true marks the touch as handled.
			        return true;
			    }
			};
		
			

			// Key 2 outline on the same row as the first one, 280 units to its right.
			shadedfig2 = new NumberSprite(2, false, 588,280, shadedfigTextureRegion, this.getVertexBufferObjectManager()){
				
			};
			

			// The second fig also carries key 1, so either fig can fill either outline.
			fig2 = new NumberSprite(1, false, 860, 220, figTextureRegion, this.getVertexBufferObjectManager()){
				@Override
			    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
			        this.setPosition(pSceneTouchEvent.getX() - this.getWidth() / 2, pSceneTouchEvent.getY() - this.getHeight() / 2);
			        if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP||pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN){
			        	answer(this);
			        }
			        return true;
			    }
			};
			

			// Both decoys carry key 2, which no outline accepts.
			grapefruit = new NumberSprite(2, false, 850, 387, grapefruitTextureRegion, this.getVertexBufferObjectManager()){
				@Override
			    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
			        this.setPosition(pSceneTouchEvent.getX() - this.getWidth() / 2, pSceneTouchEvent.getY() - this.getHeight() / 2);
			        if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP||pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN){
			        	answer(this);
			        }
			        return true;
			    }
			};
			
			orange = new NumberSprite(2, false, 100, 400, orangeTextureRegion, this.getVertexBufferObjectManager()){
				@Override
			    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
			        this.setPosition(pSceneTouchEvent.getX() - this.getWidth() / 2, pSceneTouchEvent.getY() - this.getHeight() / 2);
			        if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP||pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN){
			        	answer(this);
			        }
			        return true;
			    }
			};			
			
		
				
				 
				 // Children draw in attach order, so the figs go last to draw above the outlines
				 // and the decoys.
				 scene.attachChild(shadedfig1);
				 scene.attachChild(shadedfig2);
				 scene.attachChild(grapefruit);
				 scene.attachChild(orange);
			         scene.attachChild(fig1);
				 scene.attachChild(fig2);
				
				 
		
				 // Only these four sprites receive touches.
				 scene.registerTouchArea(fig1);
				 scene.registerTouchArea(fig2);
				 scene.registerTouchArea(grapefruit);
				 scene.registerTouchArea(orange);
				
		
					 
	
			
			return scene;
		}
		
			 /**
			  * Replaces the default content view with a FrameLayout that stacks the engine's
			  * render surface and a banner ad at top centre.
			  */
			 @SuppressLint("NewApi")
			@Override
				
				    protected void onSetContentView() {

				        // Create the base FrameLayout, filling the whole screen.
				        FrameLayout frameLayout = new FrameLayout(this);
				        
				        FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT,Gravity.FILL);
						FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.TOP | Gravity.CENTER_HORIZONTAL);	
						
						

				            /* Create the AdView (set the "AdSize" to "BANNER", the "adUnitId" to our Ad Unit ID and set the Callback Listener). */
				            this.adView = new AdView(this);
				           
				            this.adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
				            
				            adView.setAdSize(AdSize.BANNER);
				            // The banner stays hidden until an ad arrives.
				            adView.setVisibility(View.GONE);
				            adView.setBackgroundColor(Color.TRANSPARENT);
				            adView.setAdListener(new AdListener() {
				                    @Override
				                    public void onAdLoaded() {
				                            super.onAdLoaded();
				                            // The visibility change is posted to the UI thread.
				                            Fig.this.runOnUiThread(new Runnable(){
				                                    @Override
				                                    public void run() {
				                                            adView.setVisibility(View.VISIBLE);
				                                    }
				                            });
				                    }
				            });
				            
				            adView.refreshDrawableState();
				           
				            
				            
				            /* Initiate a generic request to load it with an ad. */
				           AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
				            // The request registers the emulator as a test device before the ad is
				            // requested.
				            adView.loadAd(adRequest);

				            // On API levels above 10 the ad view is drawn in a software layer.
				            if(Build.VERSION.SDK_INT > 10) {
				                    this.adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				            }
				        /* Create the RenderSurfaceView (our AndEngine GLES View) and set its Renderer. */
				        this.mRenderSurfaceView = new RenderSurfaceView(this);
				        // The engine draws into this surface.
				        this.mRenderSurfaceView.setRenderer(this.mEngine, this);

				        /* The RenderSurfaceView fills the layout and is centered. */
				 
				        final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
				        surfaceViewLayoutParams.gravity = Gravity.CENTER;
				       
				        frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);

				        
				        // The banner is added after the surface so it draws above the game.
				        frameLayout.addView(this.adView, adViewLayoutParams);
				        setContentView(frameLayout, frameLayoutLayoutParams);
				        
				    }

			
			/**
			 * Checks a dragged sprite against both outlines in turn with collidesWith. An outline
			 * that still holds its starting key (1 for shadedfig1, 2 for shadedfig2) accepts a key
			 * 1 sprite; its key then becomes 31 or 32 and count rises. If a fig overlaps both free
			 * outlines in one call, both are filled, count rises by 2 and the fig snaps to
			 * shadedfig2.
			 */
			private void answer(NumberSprite numberSprite) {
				
				boolean collided=false;
				NumberSprite sprite=null;
				
				
				
				if(numberSprite.collidesWith(shadedfig1))
				{
					
					if(shadedfig1.getNum()==1&&numberSprite.getNum()==1)
					{
						collided=true;
						sprite=shadedfig1;
						// 31 is neither 1 nor 2, so later drops on this outline are neither
						// accepted nor pushed back.
						shadedfig1.setNum(31);
						count++;
						
					}
					
					// A key 2 sprite, grapefruit or orange, on an outline is moved back to its stored
					// getxPos/getyPos spot.
					if(shadedfig1.getNum()==1&&numberSprite.getNum()==2)
					{
						numberSprite.setPosition(numberSprite.getxPos(), numberSprite.getyPos());
					}
					
				}
				
			if(numberSprite.collidesWith(shadedfig2))
			{
				
				if(shadedfig2.getNum()==2&&numberSprite.getNum()==1)
				{
					collided=true;
					sprite=shadedfig2;
					shadedfig2.setNum(32);
					count++;
					
				}
				// Once filled, this outline holds 32, so a decoy dropped on it is left where it
				// lies.
				if(shadedfig2.getNum()==2&&numberSprite.getNum()==2)
				{
					numberSprite.setPosition(numberSprite.getxPos(), numberSprite.getyPos());
				}
			}	
		if(collided){
			// The added and removed half widths and heights cancel, so the fig snaps to the
			// outline's own corner. For example, an outline at 308,280 puts the fig at 308,280.
			numberSprite.setPosition(sprite.getX()+sprite.getWidth()/2-sprite.getWidth()/2, sprite.getY()+sprite.getHeight()-sprite.getHeight());
			// The placed fig is unregistered so it can no longer be dragged away.
			scene.unregisterTouchArea(numberSprite);
		  }
		// count reaches 2 only in the call that fills the last free outline, so the timer is
		// registered once.
		if (collided && count == 2)
		{
		// A 3 second pause after the second match before Grapefruit opens.
		TimerHandler t = new TimerHandler(3f, new ITimerCallback() 
		{ 
           public void onTimePassed(final TimerHandler pTimerHandler)  
           { 
				Intent in = new Intent(Fig.this,Grapefruit.class);
				startActivity(in);
				// Applies the fadein and fadeout animations to the switch.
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

		public boolean onKeyDown(int keyCode, KeyEvent event) {
			 // Back finishes this puzzle and opens Puzzlemenu, and the key event still goes on to
			 // super.onKeyDown.
			 if (keyCode == KeyEvent.KEYCODE_BACK) {
					Intent in=new Intent(Fig.this,Puzzlemenu.class);
					
					finish();
					startActivity(in);
				}
			 if (keyCode == KeyEvent.KEYCODE_HOME) {
					finish();
				};
			return super.onKeyDown(keyCode, event);
		};	
}
