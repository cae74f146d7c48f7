/*
 * Runs one drag-and-drop picture puzzle: it loads a background and four piece images, places two
 * shaded target slots and four draggable pieces, and checks each drop in answer. Each draggable
 * piece follows the finger and calls answer on touch down and up. answer snaps a matching piece
 * onto a free slot, marks that slot as used by changing its number, and counts filled slots in
 * count. When count reaches two, a three-second engine timer opens the next puzzle activity. The
 * layout stacks the game surface under a banner ad that stays hidden until an ad loads.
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

public class OnionPuzzle extends SimpleBaseGameActivity{
	
	/**
	 * Camera size in scene units; FillResolutionPolicy stretches it to the screen, so every sprite
	 * coordinate below is in this 1042 by 590 space.
	 */
	private static final int CAMERA_WIDTH =1042;
	private static final int CAMERA_HEIGHT = 590;
	NumberSprite apple1;
	NumberSprite apple2;
	NumberSprite orange;
	NumberSprite lemon;
	public static final int CELL_WIDTH = 32;
	public static final int CELL_HEIGHT = 32; 
	Scene scene = null;
	NumberSprite shadedapple1 ;
	NumberSprite shadedapple2 ;
	ITextureRegion appleTextureRegion;
	ITextureRegion orangeTextureRegion;
	ITextureRegion lemonTextureRegion;
	TextureRegion mBgTexture;
	ITextureRegion shadedappleTextureRegion;
	private BitmapTextureAtlas mBitmapTextureAtlas;
	AdView adView;
	Camera mCamera;
	/**
	 * count holds how many target slots have been filled; answer moves on to the next puzzle when
	 * it reaches 2.
	 */
	int count = 0, count1 =1;

	@Override
	public EngineOptions onCreateEngineOptions()
	{
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
				new FillResolutionPolicy(), mCamera);
	}

	@Override
	protected void onCreateResources()
	{
		// Only the background goes through the atlas, so the atlas is sized to the camera to hold
		// the full-screen image at offset 0,0. The base path applies to createFromAsset, while the
		// BitmapTextures below open their own full asset paths.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		 mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT,
				TextureOptions.BILINEAR);
		mBgTexture = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBitmapTextureAtlas, this, "puzzleback.png", 0, 0);
		try
		{
			 // Each piece gets its own BitmapTexture read through an input stream opener, so the
			 // region extracted later covers the whole image and needs no placement inside an
			 // atlas.
			 ITexture apple1Texture = new BitmapTexture(getTextureManager(),
			            new IInputStreamOpener() {
			        	    public InputStream open() throws IOException {
			        	    	return getAssets().open("gfx/onionpuzzle.png");
			        	    }
			        });
			 
			 ITexture orangeTexture = new BitmapTexture(getTextureManager(),
			            new IInputStreamOpener() {
			        	    public InputStream open() throws IOException {
			        	    	return getAssets().open("gfx/asprugpuzzle.png");
			        	    }
			        });
			 
			 ITexture lemonTexture = new BitmapTexture(getTextureManager(),
			            new IInputStreamOpener() {
			        	    public InputStream open() throws IOException {
			        	    	return getAssets().open("gfx/cauliflowerpuzzle.png");
			        	    }
			        });
			 ITexture shadedapple1Texture = new BitmapTexture(getTextureManager(),
			            new IInputStreamOpener() {
			        	    public InputStream open() throws IOException {
			        	    	return getAssets().open("gfx/onionshaded.png");
			        	    }
			        });
			 
			 // Each texture is loaded into the texture manager here so its region can be drawn
			 // once the scene is built.
			 shadedapple1Texture.load();
			 lemonTexture.load();
			 orangeTexture.load();
			 apple1Texture.load();
			
			shadedappleTextureRegion = TextureRegionFactory.extractFromTexture(shadedapple1Texture);
			appleTextureRegion = TextureRegionFactory.extractFromTexture(apple1Texture);
			lemonTextureRegion =  TextureRegionFactory.extractFromTexture(lemonTexture);
			orangeTextureRegion = TextureRegionFactory.extractFromTexture(orangeTexture);
			 mBitmapTextureAtlas.load();			
		}				
		
		catch (IOException exp)
		{
			exp.printStackTrace();
		}

	}

	@Override
	protected Scene onCreateScene()
	{
		// FPSLogger only logs the frame rate from the engine's update loop.
		mEngine.registerUpdateHandler(new FPSLogger());
		return createQuestion();
	}

	private Scene createQuestion()
	{
		scene = new Scene();
		SpriteBackground bg = new SpriteBackground(new Sprite(0, 0,
				mBgTexture,getVertexBufferObjectManager()));
		scene.setBackground(bg);

		// The two shaded sprites are the drop targets; their numbers 1 and 2 tell answer which
		// slot is still free. They are not registered as touch areas, so they cannot be dragged.
		shadedapple1 = new NumberSprite(1, false, 358,230, shadedappleTextureRegion,
				getVertexBufferObjectManager()){
					
				};

		// Both apple pieces carry number 1, the correct piece for either slot; orange and lemon
		// carry 2 and are sent back when dropped on a free slot.
		apple1 = new NumberSprite(1, false, 36,205, appleTextureRegion,
				getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){
						
				// This centres the sprite under the finger: with a sprite 100 wide and a touch at
				// x 500, the new left edge is 450. answer runs on both down and up, so a piece
				// already resting over a free slot snaps in on the first touch.
				final float pivoteventhappen = pSceneTouchEvent.getX() - getWidth()/2;
				final float pointhappeneedx = pSceneTouchEvent.getY() - getHeight()/2;
				this.setPosition(pivoteventhappen,pointhappeneedx);				
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP || pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){					
				answer(this);
				}					
				return true;
				
			}
					
		};

		shadedapple2 = new NumberSprite(2, false, 588,230, shadedappleTextureRegion,
				getVertexBufferObjectManager()) {

		};

		apple2 = new NumberSprite(1, false, 820, 220, appleTextureRegion,
				getVertexBufferObjectManager()){
					
					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){
										
						final float pivoteventhappen = pSceneTouchEvent.getX() - getWidth()/2;
						final float pointhaphappeneedx = pSceneTouchEvent.getY() - getHeight()/2;
						this.setPosition(pivoteventhappen,pointhaphappeneedx);					
						if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP || pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
						answer(this);
							}					
						return true;
						
					}
					
				};

		orange = new NumberSprite(2, false, 850, 427, orangeTextureRegion,
				getVertexBufferObjectManager()){
					
					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){
						
						final float pivoteventhappen = pSceneTouchEvent.getX() - getWidth()/2;
						final float pointhaphappeneedx = pSceneTouchEvent.getY() - getHeight()/2;
						this.setPosition(pivoteventhappen,pointhaphappeneedx);					
						if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP || pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
						answer(this);
							}					
						return true;
						
					}
					
				};

		lemon = new NumberSprite(2, false, 100, 400, lemonTextureRegion,
				getVertexBufferObjectManager())
				 {
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){
						
				final float pivoteventhappen = pSceneTouchEvent.getX() - getWidth()/2;
				final float pointhaphappeneedx = pSceneTouchEvent.getY() - getHeight()/2;
				this.setPosition(pivoteventhappen,pointhaphappeneedx);					
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP || pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
				answer(this);
					}					
				return true;
				
			}
			
		};

		// Attach order sets draw order, so the apples are drawn above the slots and the other
		// pieces.
		scene.attachChild(shadedapple1);
		scene.attachChild(shadedapple2);
		scene.attachChild(orange);
		scene.attachChild(lemon);
		
		
		scene.attachChild(apple1);
		scene.attachChild(apple2);
		// Only the four pieces receive touches; the same handler shape in each calls answer.
		scene.registerTouchArea(apple1);
		scene.registerTouchArea(apple2);
		scene.registerTouchArea(orange);
		scene.registerTouchArea(lemon);
		return scene;
	}	

	@SuppressLint("NewApi")
	@Override
	protected void onSetContentView()
	{
		// The render surface fills the frame and the ad view is added after it, so the banner is
		// drawn on top, at the top centre.
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.FILL);
		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP
						| Gravity.CENTER_HORIZONTAL);

		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.BANNER);
		// The banner stays GONE so it takes no space until onAdLoaded shows it. The visibility
		// change goes through runOnUiThread so the view is only touched on the UI thread.
		adView.setVisibility(View.GONE);
		adView.setBackgroundColor(Color.TRANSPARENT);
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded()
			{
				super.onAdLoaded();
				runOnUiThread(new Runnable() {

					@Override
					public void run()
					{
						adView.setVisibility(View.VISIBLE);
					}
				});
			}
		});

		adView.refreshDrawableState();

		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				AdRequest.DEVICE_ID_EMULATOR).build();

		adView.loadAd(adRequest);

		// View.setLayerType only exists from API 11, which is why this is guarded and why NewApi
		// is suppressed on the method.
		if (Build.VERSION.SDK_INT > 10)
		{
			adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// mRenderSurfaceView is the inherited field the engine draws into; setRenderer ties the
		// engine to this surface before it is placed in the frame.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine, this);
		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		surfaceViewLayoutParams.gravity = Gravity.CENTER;
		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
		frameLayout.addView(adView, adViewLayoutParams);

		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}
	
	/**
	 * Decides what a dropped piece does. A slot counts as free while its number is still 1 or 2. A
	 * matching piece changes the slot number to 31 or 32 so no later piece can fill it, adds to
	 * count and marks the drop valid. A wrong-numbered piece over a free slot goes back to the
	 * position from getxPos and getyPos. A piece that touches no free slot stays where it was
	 * dragged.
	 */
	private void answer(NumberSprite numberSprite)
	{
		
		NumberSprite shadedapple = null;
		boolean valid = false;
		if (numberSprite.collidesWith(shadedapple1))
		{
			if ((shadedapple1.getNum() == 1) && (numberSprite.getNum() == 1))
			{
				valid = true;
				shadedapple = shadedapple1;
				shadedapple1.setNum(31);
				count++;
			}
			if ((shadedapple1.getNum() == 1) && (numberSprite.getNum() == 2))
			{
				// wrong piece: send it back to its start position
				numberSprite.setPosition(numberSprite.getxPos(), numberSprite.getyPos());
			}

		}

		if (numberSprite.collidesWith(shadedapple2))
		{
			// The second slot has number 2 but still takes pieces numbered 1, so either apple fits
			// either slot.
			if ((shadedapple2.getNum() == 2) && (numberSprite.getNum() == 1))
			{
				valid = true;
				shadedapple = shadedapple2;
				shadedapple2.setNum(32);
				count++;
			}
			if ((shadedapple2.getNum() == 2) && (numberSprite.getNum() == 2))
			{
				numberSprite.setPosition(numberSprite.getxPos(), numberSprite.getyPos());
			}

		}

		if (valid)
		{
			
			// The added and subtracted halves cancel, so the piece takes the slot's own top-left
			// corner; for example, a slot at 358,230 puts the piece at 358,230.
			float x = shadedapple.getX() + (shadedapple.getWidth() / 2)
					- (shadedapple.getWidth() / 2);
			float y = shadedapple.getY() + shadedapple.getHeight()
					- (shadedapple.getHeight());
			numberSprite.setPosition(x, y);

			// Removing the touch area locks a placed piece so it can no longer be dragged off its
			// slot.
			scene.unregisterTouchArea(numberSprite);
			
		}
		
		// This runs on the valid drop that brings count to 2. After three seconds of engine time
		// the timer opens PumkinPuzzle with a fade-in and fade-out transition.
		if (valid && count == 2)
		{
			TimerHandler t = new TimerHandler(3.0f, new ITimerCallback() {

				@Override
				public void onTimePassed(TimerHandler pTimerHandler)
				{
					Intent in = new Intent(OnionPuzzle.this, PumkinPuzzle.class);
					startActivity(in);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			
				}
			});
			mEngine.registerUpdateHandler(t);

		}
		
	}

	@Override
	protected void onDestroy() {
		// The ad view made in onSetContentView is destroyed before the activity's own teardown.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back opens Puzzlemenu and finishes this activity so it is not left behind on the stack.
		// In both branches, super.onKeyDown still receives the same key afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent in = new Intent(OnionPuzzle.this, Puzzlemenu.class);
			OnionPuzzle.this.finish();
			startActivity(in);
		}
		if (keyCode == KeyEvent.KEYCODE_HOME)
		{
			OnionPuzzle.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
