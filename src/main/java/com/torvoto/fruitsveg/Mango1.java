/*
 * Runs one drag-and-drop fruit puzzle screen on AndEngine, with an AdMob banner laid over the game
 * surface. The engine calls onCreateEngineOptions, onCreateResources and onCreateScene in turn:
 * textures load into region fields, and createQuestion then builds two fixed shaded targets and
 * four draggable fruit sprites from those regions. Each drag reports to answer, which uses the
 * shared scene and count fields. Mango pieces (num 1) snap into a free target and are locked
 * there; grape and pear (num 2) are moved back by the target check. Once two mangoes are placed, a
 * three-second timer opens Pear1.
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

public class Mango1 extends SimpleBaseGameActivity {
	TextureRegion mBgTexture;
	AdView adView;
	Camera mCamera;
	/**
	 * The camera is sized to these logical dimensions, and FillResolutionPolicy stretches them to
	 * the screen; every sprite coordinate below is in this space.
	 */
	private static final int CAMERA_WIDTH = 1042;
	private static final int CAMERA_HEIGHT = 590;
	NumberSprite mango1,shadedmango1;
	NumberSprite pear;
	NumberSprite mango2,shadedmango2;
	NumberSprite grape;
	ITextureRegion grapeTextureRegion;
	ITextureRegion mangoTextureRegion;
	ITextureRegion pearTextureRegion;
	ITextureRegion shadedmangoTextureRegion;
	public static final int CELL_WIDTH = 32;
	public static final int CELL_HEIGHT = 32;
	private BitmapTextureAtlas mBitmapTextureAtlas;
	/**
	 * count is the number of mango pieces accepted so far, and answer compares it to 2 to finish
	 * the screen.
	 */
	int count = 0,count1 = 1;
	/**
	 * Set by createQuestion and used later by answer to unregister the touch area of a placed
	 * sprite.
	 */
	Scene scene = null;
	
	


	@Override
	public EngineOptions onCreateEngineOptions() {
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		// The first argument, true, requests fullscreen, and the orientation is locked to
		// landscape to match the 1042x590 layout.
		final EngineOptions engineOptions = new EngineOptions(
				true,
				ScreenOrientation.LANDSCAPE_FIXED,
				new FillResolutionPolicy(),
				mCamera);
		return engineOptions;
	}

	@Override
	protected void onCreateResources() {
		// Asset names given to createFromAsset below are resolved under gfx/, while the four
		// BitmapTextures open full gfx/ paths themselves.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// The atlas is camera-sized, so puzzleback.png placed at 0,0 must fit within 1042x590.
		this.mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(),
				 CAMERA_WIDTH, CAMERA_HEIGHT,TextureOptions.BILINEAR);
		this.mBgTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mBitmapTextureAtlas, this, "puzzleback.png",0,0);
try {
// Each BitmapTexture reads its image through the opener, so these constructors can throw
// IOException; if one does, the catch only prints the trace and every region from that point on
// stays unassigned.
final ITexture mango1Texture = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
		        
		        @Override
		        public InputStream open() throws IOException {
		                return getAssets().open("gfx/mangopuzzle.png");
		        }
		});
final ITexture grapeTexture = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
	        
	        @Override
	        public InputStream open() throws IOException {
	                return getAssets().open("gfx/grapepuzzle.png");
	        }
	});
final ITexture pearTexture = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
	        
	        @Override
	        public InputStream open() throws IOException {
	                return getAssets().open("gfx/pearpuzzle.png");
	        }
	});
final ITexture shadedmango1Texture = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
	        
	        @Override
	        public InputStream open() throws IOException {
	                return getAssets().open("gfx/mangoshaded.png");
	        }
	});
// Textures must be loaded into the texture manager before the regions made from them are drawn.
shadedmango1Texture.load();
pearTexture.load();
grapeTexture.load();
mango1Texture.load();

// Each region spans its whole texture, so a sprite has the size of its image file.
this.shadedmangoTextureRegion = TextureRegionFactory.extractFromTexture(shadedmango1Texture);
this.mangoTextureRegion = TextureRegionFactory.extractFromTexture(mango1Texture);
this.pearTextureRegion = TextureRegionFactory.extractFromTexture(pearTexture);
this.grapeTextureRegion = TextureRegionFactory.extractFromTexture(grapeTexture);
this.mBitmapTextureAtlas.load();

}
catch (final IOException exp){
	
	exp.printStackTrace();
}
		
}

	@Override
	protected Scene onCreateScene() {
		// FPSLogger logs the frame rate while the scene runs and does not change game state.
		mEngine.registerUpdateHandler(new FPSLogger());
        return createQuestion();
		
	}
	private Scene createQuestion() {
		 scene = new Scene();
         SpriteBackground bg = new SpriteBackground(new Sprite(0, 0, mBgTexture, getVertexBufferObjectManager()));
         scene.setBackground(bg);
		

		// The shaded targets are not registered as touch areas, so they never move; their nums (1
		// and 2) are the values answer tests before accepting a piece.
		this.shadedmango1 = new NumberSprite( 1,false, 308, 280, shadedmangoTextureRegion, getVertexBufferObjectManager())
		{};
		
		// The third argument and the two coordinates are passed to NumberSprite; answer reads them
		// back through getNum, getxPos and getyPos.
		this.mango1 = new NumberSprite(1,false, 36, 205, mangoTextureRegion, getVertexBufferObjectManager())
		{
			
			@Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

                    // Centres the sprite under the finger on every touch event, so the sprite
                    // follows the drag.
                    this.setPosition(
                            (pSceneTouchEvent.getX() - this.getWidth() / 2),
                            (pSceneTouchEvent.getY() - this.getHeight() / 2));
                    // The check runs on both press and release, so touching a mango that already
                    // overlaps a free target places it at once.
                    if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP ||pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
                    {
                             answer(this);
                    }

                    // Returning true consumes the event so AndEngine keeps sending this sprite's
                    // move events.
                    return true;
            }
        };
        this.shadedmango2 = new NumberSprite(2, false, 588, 280, shadedmangoTextureRegion, getVertexBufferObjectManager())
        {};
        // Both mango pieces carry num 1, which is what lets either of them fill either target.
        this.mango2 = new NumberSprite(1,false, 860, 220, mangoTextureRegion, getVertexBufferObjectManager())
        {
        	
			@Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

                    this.setPosition(
                            (pSceneTouchEvent.getX() - this.getWidth() / 2),
                            (pSceneTouchEvent.getY() - this.getHeight() / 2));
                    if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP ||pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
                    {
                             answer(this);
                    }

                    return true;
            }
        };
        // Grape and pear carry num 2, which answer treats as a wrong piece on both targets.
        this.grape = new NumberSprite(2,false, 850, 357, grapeTextureRegion, getVertexBufferObjectManager())
        {
        	
			@Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

                    this.setPosition(
                            (pSceneTouchEvent.getX() - this.getWidth() / 2),
                            (pSceneTouchEvent.getY() - this.getHeight() / 2));
                    if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP ||pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
                    {
                             answer(this);
                    }

                    return true;
            }
        };
        this.pear = new NumberSprite(2,false, 100, 400, pearTextureRegion, getVertexBufferObjectManager())
        {
        	
			@Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

                    this.setPosition(
                            (pSceneTouchEvent.getX() - this.getWidth() / 2),
                            (pSceneTouchEvent.getY() - this.getHeight() / 2));
                    if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP ||pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
                    {
                             answer(this);
                    }

                    return true;
            }
        };
		// Children draw in attach order, so the targets come first and the fruit, added later,
		// draws on top of them.
		scene.attachChild(shadedmango1);
		scene.attachChild(shadedmango2);
		scene.attachChild(grape);
		scene.attachChild(pear);
		scene.attachChild(mango1);
		scene.attachChild(mango2);
		// Only the four fruit are registered as touch areas; a placed mango is removed from this
		// set by answer.
		scene.registerTouchArea(mango1);
		scene.registerTouchArea(mango2);
		scene.registerTouchArea(grape);
		scene.registerTouchArea(pear);
		return scene;
	}
	@Override
	@SuppressLint("NewApi")
		protected void onSetContentView() {
	                 // The frame layout takes the place of AndEngine's default content view so
	                 // that the ad can float over the render surface.
	                 final FrameLayout frameLayout = new FrameLayout(this);
	                 final FrameLayout.LayoutParams frameLayoutLayoutParams =
	                 new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT,
	                 Gravity.FILL);
	                 final FrameLayout.LayoutParams adViewLayoutParams =

	                 new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
	                 FrameLayout.LayoutParams.WRAP_CONTENT,
	                 Gravity.TOP| Gravity.CENTER_HORIZONTAL);
	                 this.adView = new AdView(this);
	                 this.adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	                 this.adView.setAdSize(AdSize.BANNER);
	                 // The banner starts GONE and stays hidden unless an ad loads, so a failed
	                 // request leaves no blank space.
	                 this.adView.setVisibility(View.GONE);
	            	  
	      	        adView.setBackgroundColor(Color.TRANSPARENT);
	            	  // Show the banner only once an ad has been loaded
	            	  adView.setAdListener(new AdListener() {
	            	      @Override
	            	      public void onAdLoaded() {
	            	          super.onAdLoaded();
	            	          // The listener callback may not run on the UI thread, so the
	            	          // visibility change is posted to it.
	            	          runOnUiThread(new Runnable() {
	            	              @Override
	            	              public void run() {
	            	                  adView.setVisibility(View.VISIBLE);
	            	              }
	            	          });
	            	      }
	            	  });
	            	  adView.refreshDrawableState();
	            	
	            	  // addTestDevice marks requests from the emulator as test requests; other
	            	  // devices get normal ad requests.
	            	  final AdRequest adRequest = new AdRequest.Builder()
	      	  		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	      	  		.build();
	                 this.adView.loadAd(adRequest);	               
	                
	      	  		
	                 // On API levels above 10 the banner is given a software layer, which
	                 // setLayerType only supports from API 11.
	                 if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
	                     adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	                 }
	               
	                 // The render surface is created by hand because the default onSetContentView
	                 // is replaced; setRenderer links it to mEngine.
	                 mRenderSurfaceView = new RenderSurfaceView(this);
	                 mRenderSurfaceView.setRenderer(mEngine,this);
	                 final FrameLayout.LayoutParams surfaceViewLayoutParams =
	                 new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
	                 surfaceViewLayoutParams.gravity = Gravity.CENTER;
	                 frameLayout.addView(mRenderSurfaceView, surfaceViewLayoutParams);
	                 // Added after the surface view, the ad draws above it, pinned top-centre by
	                 // adViewLayoutParams.
	                 frameLayout.addView(adView, adViewLayoutParams);
	                 this.setContentView(frameLayout, frameLayoutLayoutParams);
	          
	   
	}
	/**
	 * Decides the result of a drop by checking overlap with each shaded target in turn and changes
	 * the target's num after a match so it accepts nothing more.
	 */
	private void answer(NumberSprite numberSprite) {
		boolean check = false;
		NumberSprite shadedmango = null;
		
        if(numberSprite.collidesWith(shadedmango1))
        {
        	// Target 1 accepts a num 1 piece only while its own num is still 1; setting it to 31
        	// closes it, so a second mango dropped there fails both tests and stays where it was
        	// dragged.
        	if ((this.shadedmango1.getNum()==1)&&(numberSprite.getNum()==1)){
        		check= true;
        		shadedmango  = shadedmango1;
        		shadedmango1.setNum(31);
        		count++;
        	}
        	if((this.shadedmango1.getNum()==1)&&(numberSprite.getNum()==2)){
        		// A num 2 piece over an open target is set to the position NumberSprite returns
        		// from getxPos and getyPos.
        		numberSprite.setPosition(numberSprite.getxPos(), numberSprite.getyPos());
        		
        		
        	}
        	
        	}
        if (numberSprite.collidesWith(shadedmango2))
        {
        	// Target 2 was built with num 2, and this test accepts a num 1 piece against that
        	// value; 32 then closes it the same way.
        	if ((this.shadedmango2.getNum()==2)&&(numberSprite.getNum()==1)){
        		check = true;
        		shadedmango = shadedmango2;
        		shadedmango2.setNum(32);
        		count++;
        	}
        	if((this.shadedmango2.getNum()==2)&&(numberSprite.getNum()==2)){
        		numberSprite.setPosition(numberSprite.getxPos(), numberSprite.getyPos());
        		
        	}
        	
        }

        if (check){
        	// The half-width and half-height terms cancel, so the piece lands exactly at the
        	// target's x and y. For example, a target at 308,280 puts the mango at 308,280.
        	numberSprite.setPosition(shadedmango.getX() + shadedmango.getWidth()/2 - shadedmango.getWidth()/2, shadedmango.getY() + shadedmango.getHeight() - shadedmango.getHeight());
        	// Unregistering stops further drags, so a placed piece cannot be pulled back out and
        	// counted again.
        	scene.unregisterTouchArea(numberSprite);

             
              
        }
   // Testing check as well as count means the timer is registered only on the drop that placed the
   // second mango, not on later touches.
   if (check && count == 2){
	   
	   // AndEngine runs the TimerHandler callback once, after 3 seconds of engine time, and then
	   // starts the Pear1 screen with a fade transition.
	   TimerHandler t = new TimerHandler(3,new ITimerCallback(){
		  @Override 
		  public void onTimePassed(TimerHandler pTimerHandler){
			  Intent in = new Intent(Mango1.this,Pear1.class);

				startActivity(in);
				Mango1.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				
		  }
	   });
	   mEngine.registerUpdateHandler(t);
		
	   
	   
	  

   }
		
	}

	@Override
	protected void onDestroy() {
		// The ad view is destroyed before super.onDestroy so that its resources are released while
		// the activity still exists.
		adView.destroy();
		super.onDestroy();
	}

	@Override 
	public boolean onKeyDown(int keycode,KeyEvent event){
		
		// Key code 4 is the Android back key: this screen finishes and the puzzle menu opens in
		// its place.
		if (keycode == 4){
			Intent in = new Intent(this,Puzzlemenu.class);
			finish();
			startActivity(in);
			
		}
		// Key code 3 is the home key; this activity only finishes and starts nothing.
		if (keycode ==3){
			finish();
		}
	
		// The event is still passed to the superclass after the custom handling, so its default
		// key behaviour also runs.
		return super.onKeyDown(keycode, event);
	
	}

}
