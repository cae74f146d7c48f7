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
 * Moves a match-to-the-slot puzzle through the engine's callbacks: onCreateEngineOptions, then
 * onCreateResources, then onCreateScene. After that, touch handlers on the draggable pieces call
 * answer, which counts filled slots in count and opens BrinjalPuzzle once two are filled.
 */
public class BeetrootPuzzle extends SimpleBaseGameActivity {

	/**
	 * The scene uses a fixed 1042 by 590 coordinate space. Every sprite position below is in these
	 * units, and the background atlas is the same size.
	 */
	private static final int CAMERA_WIDTH =1042;
	private static final int CAMERA_HEIGHT = 590;
	public static final int CELL_WIDTH = 32;
	public static final int CELL_HEIGHT = 32;

	/**
	 * The two shaded sprites are the target slots, built with num 1 and 2. Once a slot is filled
	 * its num becomes 31 or 32, so it no longer matches the checks in answer.
	 */
	NumberSprite shadedapple1;
	NumberSprite shadedapple2;
	NumberSprite apple1;
	NumberSprite apple2;
	NumberSprite orange;
	NumberSprite lemon;
	
	private BitmapTextureAtlas mBitmapTextureAtlas;
	TextureRegion mBgTexture;
	 ITextureRegion shadedappleTextureRegion;
	 ITextureRegion appleTextureRegion;
	 ITextureRegion orangeTextureRegion;
	 ITextureRegion lemonTextureRegion;
	/**
	 * Counts the slots filled so far; reaching 2 starts the move to the next puzzle.
	 */
	int count=0;
	int count1=1;
	Camera mCamera;
	AdView adView;
	/**
	 * Kept in a field so answer can unregister the touch area of a placed piece.
	 */
	Scene scene=null;
	
	@Override
	public EngineOptions onCreateEngineOptions() {
		// FillResolutionPolicy stretches this camera over the whole screen, so the aspect ratio is
		// not kept.
		mCamera = new Camera(0,0,CAMERA_WIDTH,CAMERA_HEIGHT);
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, 
				new FillResolutionPolicy(), mCamera);
	}
	
	@Override
	protected void onCreateResources() {
		// The base path applies only to createFromAsset; the BitmapTexture openers below give
		// their full "gfx/" paths themselves.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(),
				CAMERA_WIDTH, CAMERA_HEIGHT,TextureOptions.BILINEAR);
		// The background goes at 0,0 in an atlas exactly the camera size, so it fills the atlas.
		mBgTexture =  BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas,this,
				"puzzleback.png",0,0);
		try {
			// Each piece image gets its own BitmapTexture, read through an asset opener; the
			// constructor reads the image, which is why this block can throw IOException.
			ITexture spriteTexture1 = new BitmapTexture(mEngine.getTextureManager(),
					new IInputStreamOpener() {
						
						@Override
						public InputStream open() throws IOException {
							return getAssets().open("gfx/beetrootpuzzle.png");
						}
					});
			ITexture spriteTexture2 = new BitmapTexture(mEngine.getTextureManager(),
					new IInputStreamOpener() {
						
						@Override
						public InputStream open() throws IOException {
							return getAssets().open("gfx/asprugpuzzle.png");
						}
					});
			ITexture spriteTextureFourth = new BitmapTexture(mEngine.getTextureManager(),
					new IInputStreamOpener() {
						
						@Override
						public InputStream open() throws IOException {
							return getAssets().open("gfx/brocollipuzzle.png");
						}
					});
			
			ITexture spriteTexturesecond = new BitmapTexture(mEngine.getTextureManager(),
					new IInputStreamOpener() {
						
						@Override
						public InputStream open() throws IOException {
							return getAssets().open("gfx/beetrootshaded.png");
						}
					});
			
			// Textures must be loaded before their regions are drawn; the order among these four
			// loads does not matter.
			spriteTexturesecond.load();
			
			spriteTextureFourth.load();
			spriteTexture2.load();
			spriteTexture1.load();
			
			// Each region covers its whole texture. If any image fails to open, the catch only
			// prints the trace, leaving later regions null and the atlas unloaded.
			shadedappleTextureRegion = TextureRegionFactory.extractFromTexture(spriteTexturesecond);
			appleTextureRegion = TextureRegionFactory.extractFromTexture(spriteTexture1);
			lemonTextureRegion = TextureRegionFactory.extractFromTexture(spriteTextureFourth);
			orangeTextureRegion = TextureRegionFactory.extractFromTexture(spriteTexture2);
			
			mBitmapTextureAtlas.load();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Scene onCreateScene() {
		// Logs the frame rate as an update handler and has no effect on the puzzle.
		mEngine.registerUpdateHandler(new FPSLogger());
		return createQuestion();
	}
	
	private Scene createQuestion() {
		// Builds a new scene and stores it in the field, so answer works on the scene being shown.
		scene = new Scene();
		SpriteBackground bg = new SpriteBackground(
				 new Sprite(0, 0, mBgTexture,getVertexBufferObjectManager()));
			scene.setBackground(bg);
		// The slots have no touch override and are never registered as touch areas, so they cannot
		// be dragged.
		shadedapple1 = new NumberSprite(1,false,358, 200,shadedappleTextureRegion,getVertexBufferObjectManager()){
			
			
		};
		// Both pieces built from appleTextureRegion carry num 1 and can fill either slot; orange
		// and lemon carry num 2 and never fill one.
		apple1 = new NumberSprite(1,false,36, 205,appleTextureRegion,getVertexBufferObjectManager()){
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// The piece is centred under the finger on every event, so it follows a drag. Only
				// DOWN and UP call answer, so a piece is judged where it is released. Example: a
				// touch at 400,300 on a 100 by 80 piece puts its corner at 350,260.
				setPosition(pSceneTouchEvent.getX()-getWidth()/2, pSceneTouchEvent.getY()-getHeight()/2);
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP||pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN){
					answer(this);
				}
				// Returning true consumes the event, so touch areas under this piece do not get
				// it.
				return true;
			}
		};
		shadedapple2 = new NumberSprite(2,false,588, 200,shadedappleTextureRegion,getVertexBufferObjectManager()){
			
		};
		apple2 = new NumberSprite(1,false,860, 220,appleTextureRegion,getVertexBufferObjectManager()){
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				setPosition(pSceneTouchEvent.getX()-getWidth()/2, pSceneTouchEvent.getY()-getHeight()/2);
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP||pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN){
					answer(this);
				}
				return true;
			}
		};
		orange = new NumberSprite(2,false,850, 387,orangeTextureRegion,getVertexBufferObjectManager()){
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				setPosition(pSceneTouchEvent.getX()-getWidth()/2, pSceneTouchEvent.getY()-getHeight()/2);
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP||pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN){
					answer(this);
				}
				return true;
			}
		};
		lemon = new NumberSprite(2,false,100, 400,lemonTextureRegion,getVertexBufferObjectManager()){
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				setPosition(pSceneTouchEvent.getX()-getWidth()/2, pSceneTouchEvent.getY()-getHeight()/2);
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP||pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN){
					answer(this);
				}
				return true;
			}
		};
		
		// Children draw in attach order, so the slots are drawn first and the pieces appear above
		// them, with the two apple pieces on top.
		scene.attachChild(shadedapple1);
		scene.attachChild(shadedapple2);
		scene.attachChild(orange);
		scene.attachChild(lemon);
		scene.attachChild(apple1);
		scene.attachChild(apple2);
		// Only the four pieces are touch areas; a piece unregistered in answer stops reacting to
		// touches.
		scene.registerTouchArea(apple1);
		scene.registerTouchArea(apple2);
		scene.registerTouchArea(orange);
		scene.registerTouchArea(lemon);
		return scene;
		
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onSetContentView() {
		// The render surface fills the frame and the ad banner is added after it, so the banner
		// sits on top, centred at the top edge.
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT, Gravity.FILL);
		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP
						| Gravity.CENTER_HORIZONTAL);

		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.BANNER);
		// stays hidden until an ad has actually loaded
		adView.setVisibility(View.GONE);
		adView.setBackgroundColor(Color.TRANSPARENT);
		adView.setAdListener(new AdListener(){
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				
				// Visibility is changed through runOnUiThread because views may be changed only
				// from the UI thread.
				runOnUiThread(new Runnable(){
					@Override
					public void run(){
						adView.setVisibility(View.VISIBLE);
					}
				});
			}
		});
		adView.refreshDrawableState();
		// The request marks the emulator as a test device, so ads shown there are test ads.
		final AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest);
		// View.setLayerType exists only from API level 11, hence the version check.
		if(Build.VERSION.SDK_INT>10)
			adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		// This method replaces the engine's default content view, so the surface view and its
		// renderer are built here; without setRenderer nothing is drawn.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(this.mEngine, this);

		FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		surfaceViewLayoutParams.gravity = Gravity.CENTER;

		frameLayout.addView(mRenderSurfaceView, surfaceViewLayoutParams);
		frameLayout.addView(adView,adViewLayoutParams);
		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}
	/**
	 * Called with the touched piece on DOWN and UP. A num-1 piece over an open slot fills it; a
	 * num-2 piece over an open slot is sent back to getxPos, getyPos. Example: apple1 released
	 * over shadedapple2 hits the first check at 287, sets that slot to 32 and raises count from 0
	 * to 1.
	 */
	private void answer(NumberSprite numberSprite) {
			boolean collided=false;
			NumberSprite shadedapple = null;
	
			if(numberSprite.collidesWith(shadedapple1))
			{
				
				if(shadedapple1.getNum()==1&&numberSprite.getNum()==1){
					collided=true;
					shadedapple=shadedapple1;
					shadedapple1.setNum(31);
					count=count+1;
				}
			
				// This runs after the fill check, so a slot just set to 31 fails it and a num-1
				// piece is not also sent back.
				if(shadedapple1.getNum()==1&&numberSprite.getNum()==2){
					numberSprite.setPosition(numberSprite.getxPos(), numberSprite.getyPos());
				}
			}
			
			if(numberSprite.collidesWith(shadedapple2))
			{
				if(shadedapple2.getNum()==2&&numberSprite.getNum()==1){
					collided=true;
					shadedapple=shadedapple2;
					shadedapple2.setNum(32);
					count=count+1;
				}
				
				if(shadedapple2.getNum()==2&&numberSprite.getNum()==2){
					numberSprite.setPosition(numberSprite.getxPos(), numberSprite.getyPos());
				}
			}
			
			// In the position below, the half-width and half-height terms cancel, so the piece's
			// corner lands on the slot's corner.
			if(collided)
			{
			// snap the piece onto its shaded slot and lock it there
			numberSprite.setPosition(shadedapple.getX()+shadedapple.getWidth()/2-shadedapple.getWidth()/2,shadedapple.getY()+shadedapple.getHeight()-shadedapple.getHeight());
			// Unregistering stops further drags of the placed piece, so it cannot be moved off and
			// counted again.
			scene.unregisterTouchArea(numberSprite);
			}
			// both slots filled: go on to the next puzzle after a short pause
			if (collided && count == 2)
			{
				// This is a one-shot, three-second engine timer. Because collided is required,
				// only the call that fills the second slot registers it, not later touches on the
				// unplaced pieces.
				TimerHandler t = new TimerHandler(3, new ITimerCallback() {
					
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						// Starts the next puzzle without finishing this activity, unlike the
						// back-key path below.
						Intent in = new Intent(BeetrootPuzzle.this,BrinjalPuzzle.class);
						startActivity(in);
						overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					}
				});
				mEngine.registerUpdateHandler(t);
			}
			
	}
	

	@Override
	protected void onDestroy() {
		// The ad view is destroyed before the base teardown; it exists once onSetContentView has
		// run.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this puzzle and opens Puzzlemenu; in both branches the event is still
		// passed to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			final Intent in = new Intent(this, Puzzlemenu.class);
			finish();
			startActivity(in);
		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	

}
