/*
 * Runs a drag-and-drop puzzle screen where two movable pieces must be dropped onto two fixed
 * outline sprites, and the other two pieces are moved to their getxPos/getyPos coordinates
 * instead. The engine calls onCreateEngineOptions, onCreateResources and onCreateScene in that
 * order, so the texture regions loaded in the second step are ready when createQuestion builds the
 * sprites. Each touch on a piece moves it under the finger. On a press or release the piece is
 * passed to answer, which compares its number with the target's number and keeps the shared count
 * field across calls. After the second target is filled, a timer opens RaddishPuzzle three seconds
 * later. A banner ad is laid over the game view and shown only once it has loaded.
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

public class PumkinPuzzle extends SimpleBaseGameActivity {
	/**
	 * The camera and the texture atlas both use this 1042 by 590 size, so the background is drawn
	 * into an atlas exactly as large as the visible scene.
	 */
	private static final int CAMERA_WIDTH = 1042;
	private static final int CAMERA_HEIGHT = 590;

	
	public static final int CELL_WIDTH=32;
	public static final int CELL_HEIGHT=32;
	
	
	private BitmapTextureAtlas mBitmapTextureAtlas;

	Camera mCamera;
	
	NumberSprite shadedapple1,apple1,shadedapple2,apple2,orange,lemon;

	ITextureRegion appleTextureRegion,shadedappleTextureRegion,orangeTextureRegion,lemonTextureRegion;
	
	TextureRegion mBgTexture;
	
	Scene scene;

	AdView adView;
	/**
	 * count holds how many targets have been filled, and answer moves on to the next puzzle when
	 * it reaches 2.
	 */
	int count=0,count1=1;
	
	public PumkinPuzzle() {
		scene=null;
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		

		this.mCamera = new Camera(0,0,CAMERA_WIDTH, CAMERA_HEIGHT);

		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
				new FillResolutionPolicy(), this.mCamera);
	}

	@Override
	protected void onCreateResources() {
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		this.mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT, TextureOptions.BILINEAR);
		
		this.mBgTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "puzzleback.png", 0, 0);
		
		ITexture apple1Texture;
		// An IOException from any texture in this block skips the rest of it. The regions after
		// the failing texture then stay null and the atlas is never loaded.
		try {
			apple1Texture = new BitmapTexture(this.getTextureManager(),new IInputStreamOpener() {
						
						@Override
						public InputStream open() throws IOException {
							
							// The opener calls AssetManager directly, so the path must include
							// gfx/ itself; the base path set above applies only to
							// createFromAsset.
							return getAssets().open("gfx/pumkinpuzzle.png");
						}
					});
			
			
			
			ITexture orangeTexture = new BitmapTexture(this.getTextureManager(),new IInputStreamOpener() {
				
				@Override
				public InputStream open() throws IOException {
					
					return getAssets().open("gfx/raddishpuzzle.png");
				}
			});
			
			
			ITexture lemonTexture = new BitmapTexture(this.getTextureManager(),new IInputStreamOpener() {
				
				@Override
				public InputStream open() throws IOException {
					
					return getAssets().open("gfx/turnippuzzle.png");
				}
			});
			
			
			ITexture shadedapple1Texture = new BitmapTexture(this.getTextureManager(),new IInputStreamOpener() {
				
				@Override
				public InputStream open() throws IOException {
					
					return getAssets().open("gfx/pumkinshaded.png");
				}
			});
			
			shadedapple1Texture.load();
			lemonTexture.load();
			orangeTexture.load();
			apple1Texture.load();
			
			// Both outline targets share shadedappleTextureRegion and both apple pieces share
			// appleTextureRegion, so within each pair the sprites differ only by position and
			// number.
			shadedappleTextureRegion= TextureRegionFactory.extractFromTexture(shadedapple1Texture);
			appleTextureRegion = TextureRegionFactory.extractFromTexture(apple1Texture);
			lemonTextureRegion= TextureRegionFactory.extractFromTexture(lemonTexture);
			orangeTextureRegion = TextureRegionFactory.extractFromTexture(orangeTexture);
		
			this.mBitmapTextureAtlas.load();
		
		} catch (IOException exp) {
			
			exp.printStackTrace();
		}
		
	}

	@Override
	protected Scene onCreateScene() {
		this.mEngine.registerUpdateHandler(new FPSLogger());

		return createQuestion();
	}

	/**
	 * Builds a fresh Scene and stores it in the scene field, which answer later uses to unregister
	 * touch areas.
	 */
	private Scene createQuestion() {
		scene = new Scene();
		SpriteBackground bg;
		
		// Background
		bg = new SpriteBackground(new Sprite(0, 0, mBgTexture,getVertexBufferObjectManager()));
		scene.setBackground(bg);
		
		// The targets carry numbers 1 and 2 and are never registered as touch areas. answer
		// accepts only pieces numbered 1 on either of them.
		shadedapple1 = new NumberSprite(1, false, 358, 230, shadedappleTextureRegion, getVertexBufferObjectManager()) {

		};
		
		// Each piece re-centres itself on the touch point for every event. For example, a touch at
		// (500, 300) on a sprite 100 wide and 80 tall puts its top-left at (450, 260). The drop is
		// checked only on press or release, not on each move.
		apple1=new NumberSprite(1, false, 36, 205, appleTextureRegion, getVertexBufferObjectManager()) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				setPosition(pSceneTouchEvent.getX() - this.getWidth() / 2, pSceneTouchEvent.getY() - this.getHeight() / 2);
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP||pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN){
				answer(this);
				}
				return true;
			}
		};
		
		
		shadedapple2 = new NumberSprite(2, false, 588, 230, shadedappleTextureRegion, getVertexBufferObjectManager()) {
			


		};
		
		
		// apple2 has number 1, so it can fill either target, while orange and lemon have number 2
		// and can fill neither.
		apple2 = new NumberSprite(1, false, 820, 220, appleTextureRegion, getVertexBufferObjectManager()) {
			
			
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				setPosition(pSceneTouchEvent.getX() - this.getWidth() / 2, pSceneTouchEvent.getY() - this.getHeight() / 2);
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP||pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN){
				answer(this);
	
				}
				return true;
			}
		};
		
		orange = new NumberSprite(2, false, 850, 427, orangeTextureRegion, getVertexBufferObjectManager()) {
			
			
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				setPosition(pSceneTouchEvent.getX() - this.getWidth() / 2, pSceneTouchEvent.getY() - this.getHeight() / 2);
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP||pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN){
				answer(this);
	
				}
				return true;
			}
		};
		
		lemon = new NumberSprite(2, false, 100, 400, lemonTextureRegion, getVertexBufferObjectManager()) {
			
			
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				setPosition(pSceneTouchEvent.getX() - this.getWidth() / 2, pSceneTouchEvent.getY() - this.getHeight() / 2);
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP||pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN){
				answer(this);
	
				}
				return true;
			}
		};
		

		// Attach order sets drawing order: the targets go first, so the pieces attached after them
		// are drawn over them.
		scene.attachChild(shadedapple1);
		scene.attachChild(shadedapple2);
		scene.attachChild(orange);
		scene.attachChild(lemon);
		scene.attachChild(apple1);
		scene.attachChild(apple2);
	
		// Only the four pieces receive touches, and answer removes a piece from the touch areas
		// once it snaps into place.
		scene.registerTouchArea(apple1);
		scene.registerTouchArea(apple2);
		scene.registerTouchArea(orange);
		scene.registerTouchArea(lemon);
		return scene;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onSetContentView() {

		// Replaces the default content view with a FrameLayout that stacks the game surface and a
		// banner centred at the top edge.
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT, Gravity.FILL);
      final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
           FrameLayout.LayoutParams.WRAP_CONTENT,
           FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
         
      this.adView = new AdView(this);
      this.adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
      this.adView.setAdSize(AdSize.BANNER);
      // The banner starts GONE, and the listener below makes it VISIBLE only after an ad loads.
      // The change is posted with runOnUiThread so the view is changed on the UI thread.
      this.adView.setVisibility(View.GONE);
      this.adView.setBackgroundColor(Color.TRANSPARENT);


      this.adView.setAdListener(new AdListener() {
              @Override
              public void onAdLoaded() {
                    super.onAdLoaded();
                    PumkinPuzzle.this.runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                                 PumkinPuzzle.this.adView.setVisibility(View.VISIBLE);
                           }
                    });
              }
       });
      this.adView.refreshDrawableState();
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		this.adView.loadAd(adRequest);
      // setLayerType exists only from API 11, hence the version check and the NewApi suppression.
      if(Build.VERSION.SDK_INT > 10)
    	  this.adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// The render surface is built here rather than by the base class, so the engine must be
		// set as its renderer before the view is added.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(this.mEngine, this);
		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		surfaceViewLayoutParams.gravity = Gravity.CENTER;

		// The surface is added before the ad view so that the ad lies above it in the FrameLayout.
		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
		frameLayout.addView(this.adView, adViewLayoutParams);
		this.setContentView(frameLayout, frameLayoutLayoutParams);

	}

	
	/**
	 * A target accepts a piece only while its number is still its original 1 or 2 and the piece's
	 * number is 1. Setting the target to 31 or 32 marks it filled, so no later piece can match it.
	 * A piece numbered 2 over an unfilled target is moved to its getxPos/getyPos coordinates
	 * instead.
	 */
	private void answer(NumberSprite numberSprite) {
		
		boolean collide=false;
		NumberSprite answerSprite = null;
		
		if (numberSprite.collidesWith(shadedapple1)) {
			if (shadedapple1.getNum() == 1&& numberSprite.getNum() == 1) {
				collide = true;
				answerSprite=shadedapple1;
				shadedapple1.setNum(31);
				count++;
			}
			if(shadedapple1.getNum() == 1&& numberSprite.getNum() == 2){
				numberSprite.setPosition(numberSprite.getxPos(), numberSprite.getyPos());
			}
		}
		
		if (numberSprite.collidesWith(shadedapple2)) {
			if (shadedapple2.getNum() == 2&& numberSprite.getNum() == 1) {
				collide = true;
				answerSprite=shadedapple2;
				shadedapple2.setNum(32);
				count++;
			}
			if(shadedapple2.getNum() == 2&& numberSprite.getNum() == 2){
				numberSprite.setPosition(numberSprite.getxPos(), numberSprite.getyPos());
			}
		}
		if(collide){
			// The offsets cancel out, so the piece lands exactly on the target's top-left corner:
			// over shadedapple1 at (358, 230), the piece moves to (358, 230).
			numberSprite.setPosition(answerSprite.getX() + answerSprite.getWidth() / 2-answerSprite.getWidth()/2,answerSprite.getY() + answerSprite.getHeight()-answerSprite.getHeight());
			// Unregistering the touch area stops a placed piece from being dragged off its target.
			scene.unregisterTouchArea(numberSprite);
		}
		
		
		
		// Only the placement that completes the puzzle schedules the next one
		if(collide && count==2){
			// Fires three seconds after the second target is filled and opens RaddishPuzzle with a
			// fade transition.
			TimerHandler t = new TimerHandler(3.0f, new ITimerCallback(){
                 
                @Override
                public void onTimePassed(final TimerHandler pTimerHandler){
                    	Intent in=new Intent(PumkinPuzzle.this,RaddishPuzzle.class);
					
						startActivity(in); 
						overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                }
           });
          
          this.mEngine.registerUpdateHandler(t);
			
		}
		
	}

	
	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	/**
	 * BACK finishes and opens Puzzlemenu, and HOME only finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent in=new Intent(this,Puzzlemenu.class);
			this.finish();
			startActivity(in);
		}
		if(keyCode==KeyEvent.KEYCODE_HOME){
			finish();
		}
		// Every key, BACK and HOME included, still reaches the default handler, and its result is
		// returned.
		return super.onKeyDown(keyCode, event);
	}

}
