/*
 * Shows one AndEngine screen in fixed landscape at 1042 by 590. It has a background, two images
 * that each play a sound when pressed, two images the player can drag, and left and right arrows
 * that open the Orange and Pomegranate screens. The engine calls onCreateEngineOptions, then
 * onCreateResources, which loads the textures and the two MediaPlayer objects, then onCreateScene,
 * which builds sprites whose touch handlers use those players. onSetContentView lays an ad banner
 * over the render surface and shows it once an ad loads. The touch handlers, the arrows and
 * onDestroy share the players, and each release method nulls its player so a later call skips it.
 */
package com.torvoto.fruitsveg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

public class Watermelon extends SimpleBaseGameActivity {

	public static final int CELLS_HORIZONTAL = 16;
	public static final int CELLS_VERTICAL = 12;

	/**
	 * Logical scene size in pixels, used by the camera, the resolution policy and the background
	 * atlas. The sprite positions in onCreateScene are fixed numbers inside this space, so they do
	 * not follow a change here.
	 */
	private static int CAMERA_WIDTH = 1042;
	private static int CAMERA_HEIGHT = 590;

	/**
	 * Assigned in onCreateScene and returned to the engine as the active scene.
	 */
	Scene scene = null;

	public static final int CELL_WIDTH = 32;
	public static final int CELL_HEIGHT = 32;

	Sprite one;

	/**
	 * Players for the two pressable images. They are created in onCreateResources, started from
	 * touch handlers, and set to null once releaseAudio or releaseAudio1 releases them.
	 */
	MediaPlayer mediawatermelon;
	MediaPlayer mediaplum;

	SpriteBackground bg1;

	/**
	 * Regions filled in onCreateResources: mnumone and two feed the sound sprites, and three and
	 * four feed the draggable sprites. Inside onCreateScene the local sprite named two hides this
	 * field, so the field is reached there as this.two.
	 */
	ITextureRegion two;
	ITextureRegion three;
	ITextureRegion mnumone;
	ITextureRegion four;
	TextureRegion mBgTexture;
	/**
	 * The atlas matches the camera size, so the background placed at (0,0) fits if it is no larger
	 * than 1042 by 590.
	 */
	BitmapTextureAtlas mBitmapTextureAtlas;
	ITextureRegion mForwardTextureRegion;
	ITextureRegion mBackwardTextureRegion;
	ITextureRegion mBackgroundTextureRegion;

	Camera mCamera;

	@Override
	public EngineOptions onCreateEngineOptions() {
	// The camera views scene units from (0,0) to (1042,590).
	mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
	// The first argument turns on full screen. RatioResolutionPolicy keeps the 1042:590 aspect
	// ratio on any display, scaling the surface and leaving empty bands rather than stretching it.
	return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
	new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);

	}

	@Override
	protected void onCreateResources() {
		// Only createFromAsset below uses this base path, so singleback.png is read from gfx/. The
		// BitmapTexture openers give the full gfx/ path themselves.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// MediaPlayer.create returns a prepared player, so a touch handler can call start on it
		// directly.
		mediawatermelon = MediaPlayer.create(getApplicationContext(),
				R.raw.watermelon);
		mediaplum = MediaPlayer.create(getApplicationContext(), R.raw.plum);

		mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),CAMERA_WIDTH, CAMERA_HEIGHT, TextureOptions.BILINEAR);

		mBgTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
							mBitmapTextureAtlas, this, "singleback.png", 0, 0);

		try {
			// Each opener returns a fresh asset stream, so the engine can reopen the image each
			// time it needs to read it.
			ITexture watermelon = new BitmapTexture(getTextureManager(),new IInputStreamOpener() {
									@Override
									public InputStream open()throws IOException {
										return getAssets().open("gfx/watermelonimg.png");
									}
								});
			ITexture plum = new BitmapTexture(getTextureManager(),new IInputStreamOpener() {
									@Override
									public InputStream open()throws IOException {
										return getAssets().open("gfx/plumwordimg.png");
									}
								});
			ITexture watermelonname = new BitmapTexture(getTextureManager(),new IInputStreamOpener() {
									@Override
									public InputStream open()throws IOException {
										return getAssets().open("gfx/watermelonword.png");

									}
								});
			ITexture plumname = new BitmapTexture(getTextureManager(),new IInputStreamOpener() {
									@Override
									public InputStream open()throws IOException {
										return getAssets().open("gfx/plumword.png");

									}
								});
			ITexture forward = new BitmapTexture(getTextureManager(),new IInputStreamOpener() {
									@Override
									public InputStream open()throws IOException {
										return getAssets().open("gfx/rarrow.png");

									}
								});
			ITexture backward = new BitmapTexture(getTextureManager(),new IInputStreamOpener() {
									@Override
									public InputStream open()throws IOException {
										return getAssets().open("gfx/larrow.png");

									}
								});

									// Each load call queues its texture for upload. Each region
									// below is extracted from a whole texture, so a sprite built
									// from it takes the full image size.
									watermelon.load();
									plum.load();
									watermelonname.load();
									plumname.load();
									forward.load();
									backward.load();

				mForwardTextureRegion = TextureRegionFactory.extractFromTexture(
					forward);
				mBackwardTextureRegion = TextureRegionFactory.extractFromTexture(
					backward);

				mnumone = TextureRegionFactory.extractFromTexture(watermelon);
				two = TextureRegionFactory.extractFromTexture(plum);
				three = TextureRegionFactory.extractFromTexture(watermelonname);
				four = TextureRegionFactory.extractFromTexture(plumname);

				// The atlas is loaded last, after singleback.png has been placed in it at (0,0).
				mBitmapTextureAtlas.load();
		} catch (IOException e) {
		}

	}

	@Override
	protected Scene onCreateScene() {
		this.mEngine.registerUpdateHandler(new FPSLogger());

		scene = new Scene();

		// The background sprite at (0,0) is drawn behind every child attached to the scene.
		SpriteBackground bg = new SpriteBackground(new Sprite(0, 0, mBgTexture,
				this.getVertexBufferObjectManager()));

		scene.setBackground(bg);

		// This local sprite hides the field named one. It shows mnumone and plays the watermelon
		// sound.
		Sprite one = new Sprite(70,305,mnumone,this.getVertexBufferObjectManager())
			{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) 
				{	if( pSceneTouchEvent.getAction()== MotionEvent.ACTION_DOWN )
				{
					// Sound starts only on the first press. Move and up events still reach this
					// handler and return true, which marks the touch as handled.
					mediawatermelon.start();
				}

				return true;		  

				
			}
			};

		// Here this.two is the texture region field, while two on the left is the new local
		// sprite.
		Sprite two = new Sprite(660,285,this.two,this.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if( pSceneTouchEvent.getAction()== MotionEvent.ACTION_DOWN )
				{
					mediaplum.start();
				}

				return true;		  

				
			}
		};

		final Sprite three = new Sprite(50,170,this.three, this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched( final TouchEvent pAreaTouchEvent,final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
			{	
				// On every event the sprite's centre moves under the finger. For a 200 by 60 image
				// touched at scene point (300, 200), the top-left becomes (200, 170).
				setPosition(pAreaTouchEvent.getX() - (this.getWidth() / 2),pAreaTouchEvent.getY() - (this.getHeight() / 2));
				if( pAreaTouchEvent.getAction()== MotionEvent.ACTION_UP ){	}

				return true;	
				}
			};

		// Dragged the same way as three, starting at (710,130).
		final Sprite four = new Sprite(710,130,this.four,this.getVertexBufferObjectManager())
		
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pAreaTouchEvent,final float pTouchAreaLocalX, final float pTouchAreaLocalY)

			{
				setPosition(pAreaTouchEvent.getX() - (this.getWidth() / 2),pAreaTouchEvent.getY() - (this.getHeight() / 2));
				if( pAreaTouchEvent.getAction()== MotionEvent.ACTION_UP ){}
				return true;	
			}

			
				
		};

		
		// The sprite at the right edge (x 910) uses the region loaded from rarrow.png and opens
		// Pomegranate.
		Sprite forward = new Sprite(910, 8,mForwardTextureRegion,this.getVertexBufferObjectManager()) {
			@Override	
		    public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) 
			{
				// On a press, it frees both
				// players and finishes this screen before opening the next.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					releaseAudio();
					releaseAudio1();
					Intent i = new Intent(Watermelon.this,Pomegranate.class);

					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	
					startActivity(i);
				}
				return true;    
			 } 
	    };

		// Works like the forward arrow but sits at the left edge at (45,8) and opens Orange
		// instead.
		Sprite backward = new Sprite(45,8,mBackwardTextureRegion, this.getVertexBufferObjectManager()) {
			@Override	
		    public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) 
			{
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					releaseAudio();
					releaseAudio1();
					Intent i = new Intent(Watermelon.this, Orange.class);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					startActivity(i);
				}
				return true;}
			};
	
		// Children are drawn in attach order, so later sprites draw over earlier ones. A sprite
		// receives onAreaTouched only if it is also registered as a touch area below.
		scene.attachChild(forward);
		scene.attachChild(one);
		scene.attachChild(two);
		scene.attachChild(three);
		scene.attachChild(four);

		scene.attachChild(backward);
		
		scene.registerTouchArea(forward);
		scene.registerTouchArea(backward);
		scene.registerTouchArea(one);
		scene.registerTouchArea(two);
		scene.registerTouchArea(three);
		scene.registerTouchArea(four);
		// With binding on, the move and up events that follow a press go to the area that got the
		// press. A drag therefore keeps going even when the finger moves off the sprite between
		// frames.
		scene.setTouchAreaBindingOnActionDownEnabled(true);
		return scene;
	}
	
	AdView adView;
	@SuppressLint("NewApi") @Override @SuppressWarnings("deprecation")
	protected void onSetContentView() {
		
	// Builds the window by hand so the banner and the render surface share one FrameLayout.
	final FrameLayout frameLayout = new FrameLayout(this);
	final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
	LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.FILL);
	final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
	LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	
	
	this.adView = new AdView(this);
	this.adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	adView.setAdSize(AdSize.BANNER);
	// The banner stays GONE and takes no space until onAdLoaded shows it.
	adView.setVisibility(View.GONE);
	
	adView.setBackgroundColor(Color.TRANSPARENT);
	
	
	
	adView.setAdListener(new AdListener() 
	{
		@Override
		public void onAdLoaded()
		{
			super.onAdLoaded();
			// The visibility change is posted with runOnUiThread so that it runs on the UI thread.
			Watermelon.this.runOnUiThread(new Runnable() 
			{
		            
		            @Override
		            public void run() {
		            
		                adView.setVisibility(View.VISIBLE);
		            
		            }
		        });
		}
	});
	adView.refreshDrawableState();
	
	
	/* Start loading the ads in the background. */
	
	final AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
	adView.loadAd(adRequest);
	// setLayerType exists from API level 11, which is why the check is greater than 10. On those
	// versions the banner is drawn with a software layer.
	if (Build.VERSION.SDK_INT > 10)
	{
	    adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
	
	
	// mRenderSurfaceView is the base activity's GL surface field. It needs the engine as its
	// renderer before it is added to the layout.
	this.mRenderSurfaceView = new RenderSurfaceView(this);
	mRenderSurfaceView.setRenderer(mEngine, this);
	
	final FrameLayout.LayoutParams surfaceViewLayoutParams =
	new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	surfaceViewLayoutParams.gravity = Gravity.CENTER;
	
	
	
	
	// The surface is added first and the ad second, so the banner draws on top of the scene at the
	// top centre.
	frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
	frameLayout.addView(this.adView, adViewLayoutParams);
	
	
	this.setContentView(frameLayout, frameLayoutLayoutParams);
	}
	
	
	



	/**
	 * Releases the watermelon player once and nulls it so later calls skip it. It then always
	 * calls finish, so any caller also closes this screen.
	 */
	public void releaseAudio() 
	{
	    if (mediawatermelon!= null) 
	    {
	    	mediawatermelon.release();
	        mediawatermelon = null;
	    }
	    finish();
    }
	
	/**
	 * Same pattern for the plum player, also ending with finish.
	 */
	public void releaseAudio1() 
	{
	    if (mediaplum != null) 
	    {
	    	mediaplum.release();
	    	mediaplum = null;
	    }
	    finish();
	}
	
	@Override
	public void onDestroy()
	{
		// The players are released only when the screen is destroyed, so a pause, such as another
		// app coming to the front, keeps this screen and its sounds.
		releaseAudio();
		releaseAudio1();
		adView.destroy();
		// super.onDestroy runs last, after the players and the banner have been released.
		super.onDestroy();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
   {
    // Back opens MainActivity and finishes this screen.
    if(keyCode == KeyEvent.KEYCODE_BACK)
    { Intent in = new Intent(Watermelon.this, MainActivity.class);
       finish();
       startActivity(in);
    }
   
    if(keyCode == KeyEvent.KEYCODE_HOME){
    	finish();
    }
    // Every key, including the two handled above, is also passed to the base activity, and its
    // result is returned.
    return super.onKeyDown(keyCode, event);
}

		
	
}
