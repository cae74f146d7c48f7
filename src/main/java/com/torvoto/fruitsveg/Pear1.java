/*
 * Runs a drag-and-drop puzzle screen on AndEngine: two pear pieces must be dragged onto two shaded
 * pear outlines, while a mango and a grape act as distractors. The engine calls
 * onCreateEngineOptions, onCreateResources and onCreateScene in turn, so the textures are loaded
 * before createQuestion builds sprites from them. Each touch on a piece moves it under the finger
 * and, on press or release, passes it to answer. answer checks overlap with the outlines, snaps
 * matches into place and counts them in the shared count field. Once both outlines are filled, a
 * timer opens the next screen, and a banner ad sits above the game view.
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

public class Pear1 extends SimpleBaseGameActivity 
{

	/**
	 * Pieces and their two targets. The number each gets decides matching in answer: pears carry
	 * 1, mango and grape carry 2, and the outlines carry 1 and 2.
	 */
	NumberSprite pear1;
	NumberSprite pear2;
	NumberSprite grape;
	NumberSprite mango;
	NumberSprite shadedpear1;
	NumberSprite shadedpear2;
	
	/**
	 * Number of outlines filled so far; answer moves on to the next screen when it reaches 2.
	 */
	int count=0;
	int count1=1;
    AdView adView;
	Scene scene =null; 
	   Camera mCamera;
	private BitmapTextureAtlas mBitmapTextureAtlas;
	/**
	 * Fixed scene size the camera shows; every sprite coordinate below is in this 1042 by 590
	 * space.
	 */
	private static final int CAMERA_WIDTH = 1042;
	private static final int CAMERA_HEIGHT = 590;
	public static final int CELL_WIDTH = 32;
	public static final int CELL_HEIGHT = 32;
	TextureRegion mBgTexture;

	ITextureRegion pearTextureRegion;
	ITextureRegion mangoTextureRegion;
	ITextureRegion grapeTextureRegion;
	ITextureRegion shadedpearTextureRegion;
	
	@Override
	public EngineOptions onCreateEngineOptions() {
		   this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
	        // true asks for full screen, landscape is locked so the wide scene never rotates, and
	        // FillResolutionPolicy stretches the scene to the whole screen.
	        return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(), this.mCamera);
	}

	@Override
	protected void onCreateResources() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		// The atlas matches the scene size so the full background image fits at 0,0.
		this.mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT, TextureOptions.BILINEAR);
		
		mBgTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this,	"puzzleback.png", 0, 0);
		try 
		{
			// Each puzzle image gets its own BitmapTexture read straight from assets; the opener
			// is called when the texture loads.
			ITexture pear1Texture = new BitmapTexture(getTextureManager(),
					new IInputStreamOpener() 
			{

						@Override 
						public InputStream open() throws IOException 
						{
							return getAssets().open("gfx/pearpuzzle.png");
						}
					});
			ITexture mangoTexture= new BitmapTexture(getTextureManager(),
					new IInputStreamOpener() 
			{

						@Override 
						public InputStream open() throws IOException 
						{
							return getAssets().open("gfx/mangopuzzle.png");
						}
					});
			ITexture grapeTexture = new BitmapTexture(getTextureManager(),
					new IInputStreamOpener() 
			{

						@Override 
						public InputStream open() throws IOException 
						{
							return getAssets().open("gfx/grapepuzzle.png");
						}
					});
			
			ITexture shadedpear1Texture= new BitmapTexture(getTextureManager(),
					new IInputStreamOpener() 
			{

						@Override 
						public InputStream open() throws IOException 
						{
							return getAssets().open("gfx/pearshaded.png");
						}
					});
			// Textures are loaded before regions are extracted from them and drawn.
			shadedpear1Texture.load();
			grapeTexture.load();
			mangoTexture.load();
			pear1Texture.load();
			shadedpearTextureRegion = TextureRegionFactory.extractFromTexture(shadedpear1Texture);
			pearTextureRegion = TextureRegionFactory.extractFromTexture(pear1Texture);
			grapeTextureRegion = TextureRegionFactory.extractFromTexture(grapeTexture);
			mangoTextureRegion = TextureRegionFactory.extractFromTexture(mangoTexture);
			// The atlas holds only the background region.
			mBitmapTextureAtlas.load();
		} catch (IOException exp) 
		{
			// A failed read is only printed, so any region not yet assigned stays unset.
			exp.printStackTrace();
		}

	}


	@Override
	protected Scene onCreateScene() 
	{
		// Logs the frame rate while the scene runs.
		mEngine.registerUpdateHandler(new FPSLogger());
		return createQuestion();
	}

	private Scene createQuestion() 
	{

	    scene = new Scene();
		SpriteBackground bg = new SpriteBackground(new Sprite(0, 0, mBgTexture, getVertexBufferObjectManager()));
		scene.setBackground(bg);

			
			
		// Outlines have no touch handling; shadedpear1 carries 1 and shadedpear2 carries 2.
		shadedpear1 = new NumberSprite(1,false,358f,280f,shadedpearTextureRegion,getVertexBufferObjectManager()){};	
		pear1 = new NumberSprite(1,false,36f,205f,pearTextureRegion,getVertexBufferObjectManager())
		{

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
			
					// Centers the piece under the finger on every event, moves included, so it
					// follows the drag.
					setPosition(pSceneTouchEvent.getX() - (getWidth() / 2),pSceneTouchEvent.getY() - (getHeight() / 2)
							);
				// Only press and release run the match check.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP
						|| pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					answer(this);
				}

				// Returning true consumes the touch.
				return true;
			}
		};
		
		
		shadedpear2 = new NumberSprite(2,false,588f,280f,shadedpearTextureRegion,getVertexBufferObjectManager()){};
		pear2 = new NumberSprite(1,false,860f,220f,pearTextureRegion,getVertexBufferObjectManager())
		{

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
			
					setPosition(pSceneTouchEvent.getX() - (getWidth() / 2),pSceneTouchEvent.getY() - (getHeight() / 2)
							);
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP
						|| pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					answer(this);
				}

				return true;
			}
		};
		
		
		
		
		// Same drag behaviour as the pears; its 2 means answer never snaps it onto either outline.
		mango = new NumberSprite(2,false,850f,357f,mangoTextureRegion,getVertexBufferObjectManager())
		{

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
			
					setPosition(pSceneTouchEvent.getX() - (getWidth() / 2),pSceneTouchEvent.getY() - (getHeight() / 2)
							);
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP
						|| pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					answer(this);
				}

				return true;
			}
		};
		
		
		// Another distractor carrying 2, handled like the mango.
		grape = new NumberSprite(2,false,100f,400f,grapeTextureRegion,getVertexBufferObjectManager())
		{

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
					setPosition(pSceneTouchEvent.getX() - (getWidth() / 2),pSceneTouchEvent.getY() - (getHeight() / 2)
							);
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP
						|| pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					answer(this);
				}

				return true;
			}
		};
			
		// Outlines are attached first so the pieces draw over them.
		scene.attachChild(shadedpear1);
		scene.attachChild(shadedpear2);
		scene.attachChild(mango);
		scene.attachChild(grape);
		scene.attachChild(pear1);
		scene.attachChild(pear2);
		
		// Only the four pieces get touch areas; answer removes a piece's area once it snaps.
		scene.registerTouchArea(pear1);
		scene.registerTouchArea(pear2);
		scene.registerTouchArea(mango);
		scene.registerTouchArea(grape);
		
		return scene;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onSetContentView() 
	{
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT,
				Gravity.FILL);

		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL
						| Gravity.TOP);

		
		// The banner starts hidden and transparent; onAdLoaded makes it visible, so no empty box
		// shows before an ad arrives.
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdSize(AdSize.BANNER);
		adView.setVisibility(View.GONE);
		adView.setBackgroundColor(Color.TRANSPARENT);
		adView.setAdListener(new AdListener(){

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				
				// show the banner only once an ad has arrived
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						adView.setVisibility(View.VISIBLE);
						
					}
				});

			}});
		adView.refreshDrawableState();
		// The emulator is registered as a test device for this request.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.build();

		adView.loadAd(adRequest);
		
		// setLayerType exists from API level 11, hence the check; past it the ad view is drawn in
		// software.
		if (Build.VERSION.SDK_INT > 10) {
			
			
				adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

			
		}
	
		// The render surface is built by hand so it can share a FrameLayout with the ad.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(mEngine, this);

		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		surfaceViewLayoutParams.gravity = Gravity.CENTER;

		// The surface is added before the ad, so the banner draws on top of the game.
		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
		frameLayout.addView(adView, adViewLayoutParams);
		
		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}
	
	private void answer(NumberSprite pSprite)
	{
		// Checks whether the touched sprite was dropped on a matching shaded pear

		
		boolean isOver=false;
		NumberSprite over=null;

		// shadedpear1 takes a piece carrying 1. A match sets it to 31, so later pieces fail the
		// getNum() == 1 test and the outline fills once.
		if(pSprite.collidesWith(shadedpear1))
		{
			if(shadedpear1.getNum() == 1 && pSprite.getNum() == 1)
			{
				isOver=true;
				over=shadedpear1;
				shadedpear1.setNum(31);
				
				count++;
			}
			else if(shadedpear1.getNum() == 1 && pSprite.getNum() == 2)
			{
				// A piece carrying 2 is moved to the position from getxPos and getyPos.
				pSprite.setPosition(pSprite.getxPos(), pSprite.getyPos());
			
			}
		}
		// The second outline is tried only if the first did not take the piece. It also accepts
		// pieces carrying 1 and becomes 32 once filled.
		if(!isOver && pSprite.collidesWith(shadedpear2))
		{
			if(shadedpear2.getNum() == 2 && pSprite.getNum() == 1)
			{
				isOver=true;
				over=shadedpear2;
				shadedpear2.setNum(32);
				
				count++;
			}
			else if(shadedpear2.getNum() == 2 && pSprite.getNum() == 2)
			{
				pSprite.setPosition(pSprite.getxPos(), pSprite.getyPos());
			
			}
		}
		
		
		
		
		 if(isOver)
		{
			 
				// The half-width and height terms cancel, so the piece's top-left lands on the
				// outline's own x and y. For example, a pear matched to shadedpear1 goes to
				// 358,280.
				pSprite.setPosition(over.getX()+(over.getWidth()/2) - (over.getWidth()/2),
						over.getY() +over.getHeight()-  over.getHeight() );
				// Removing the touch area stops further drags, so a placed piece cannot be counted
				// again.
				scene.unregisterTouchArea(pSprite);
	}
			// Each outline fills once, so count reaches 2 only when both are filled. The first
			// pear makes count 1; the second makes it 2 and starts the timer.
			if(isOver && count==2)
			{
				// After 3 seconds the engine's update loop fires the callback, which opens
				// Kiwifruit with a fade.
				TimerHandler t = new TimerHandler(3f, new ITimerCallback(){

					 @Override
				     public void onTimePassed(
				            TimerHandler pTimerHandler) {
					 Intent in = new Intent(Pear1.this,Kiwifruit.class);
						startActivity( in);
						overridePendingTransition(R.anim.fadein, R.anim.fadeout );
					
				     }});

				
				
				mEngine.registerUpdateHandler(t);
			}
	}

	

	
	@Override
	protected void onDestroy() {
		// The ad view is torn down before the activity itself.
		adView.destroy();
		super.onDestroy();
	}

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
      // Back finishes this screen and opens Puzzlemenu; Home only finishes it; every key still
      // reaches the default handler.
      switch( keyCode ) {
      case KeyEvent.KEYCODE_BACK:
    	  Intent in = new Intent(Pear1.this,Puzzlemenu.class);
    	  	finish();
    			startActivity(in);
    		  break;

      case KeyEvent.KEYCODE_HOME:
       
       finish();
        break;

      }
      return super.onKeyDown(keyCode, event);
    }
}
