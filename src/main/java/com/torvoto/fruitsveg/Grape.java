/*
 * Builds a fixed-landscape AndEngine screen with a 1042x590 camera and lays a Google Mobile Ads
 * banner over the render surface. The engine first calls onCreateEngineOptions, then
 * onCreateResources, which loads the background into an atlas, six standalone bitmap textures and
 * two MediaPlayers, then onCreateScene, which wraps those regions in touch-handling sprites.
 * onSetContentView builds the view tree by hand. The two players are shared between the fruit
 * sprites and releaseAudio/releaseAudio1, which null them and also call finish(). Both arrows, the
 * back and home keys and onDestroy all call both release methods.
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

/**
 * Single-screen activity for the grape and lemon: tapping a fruit plays its sound, the two word
 * images can be dragged, and the arrows move to the next or previous activity.
 */
public class Grape extends SimpleBaseGameActivity {
	public static final int CELL_WIDTH = 32;
	public static final int CELL_HEIGHT = 32;
	public static final int CELLS_HORIZONTAL = 16;
	public static final int CELLS_VERTICAL = 12;	

/**
 * Scene units, not pixels: the sprite positions below (forward arrow at x=910, word images near
 * y=100) are laid out in this 1042x590 space, and the background atlas is allocated at the same
 * size.
 */
private static int CAMERA_WIDTH = 1042 ;
private static int CAMERA_HEIGHT = 590; 
TextureRegion mBgTexture;
BitmapTextureAtlas mBitmapTextureAtlas;
Camera mCamera ;
SpriteBackground bg1;
/**
 * Filled in onCreateResources: mnumone and two hold the grape and lemon pictures, three and four
 * hold their word images.
 */
ITextureRegion mBackgroundTextureRegion, four,mBackwardTextureRegion, mForwardTextureRegion,  three ,mnumone, two;
Scene scene =null;


AdView adView; 
/**
 * Created in onCreateResources and set to null once released; the fruit sprites call start() on
 * them directly.
 */
MediaPlayer mediagrape;
MediaPlayer medialemon;
Sprite one;

@Override
public EngineOptions onCreateEngineOptions()
{	
	mCamera = new Camera(0, 0 , CAMERA_WIDTH , CAMERA_HEIGHT);
	// RatioResolutionPolicy scales the 1042:590 view to fit the screen while keeping that aspect
	// ratio.
	return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH,CAMERA_HEIGHT), mCamera);
}




@Override
protected void onCreateResources() {
// This base path affects only the atlas factory call below; the BitmapTexture openers pass full
// "gfx/..." asset paths themselves.
BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");	      
// MediaPlayer.create returns an already prepared player, which is why a tap can call start() with
// no prepare step; it returns null if creation fails.
mediagrape = MediaPlayer.create(getApplicationContext(),R.raw.grape);
medialemon = MediaPlayer.create(getApplicationContext(),R.raw.lemon);
// The atlas matches the camera size so the single background image placed at (0,0) fits in it.
mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),CAMERA_WIDTH, CAMERA_HEIGHT,TextureOptions.BILINEAR);
mBgTexture= BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "singleback.png", 0, 0);

try{
	// The BitmapTexture constructor opens the stream to read the image bounds, so each texture
	// takes its size from its own file; this is why the block can throw IOException.
	ITexture grape = new BitmapTexture(getTextureManager(),new IInputStreamOpener(){
		@Override
		public InputStream open() throws IOException {
			return getAssets().open("gfx/grapeimg.png");
		}
	});
	
	ITexture lemon = new BitmapTexture(getTextureManager(),new IInputStreamOpener(){
		@Override
		public InputStream open() throws IOException {
			return getAssets().open("gfx/lemonimg.png");
		}
	});
	
	ITexture grapename = new BitmapTexture(getTextureManager(),new IInputStreamOpener(){
		@Override
		public InputStream open() throws IOException {
			return getAssets().open("gfx/grapeword.png");
		}
	});
	
	ITexture lemonname = new BitmapTexture(getTextureManager(),new IInputStreamOpener(){
		@Override
		public InputStream open() throws IOException {
			return getAssets().open("gfx/lemonword.png");
		}
	});
	ITexture forward = new BitmapTexture(getTextureManager(),new IInputStreamOpener()
	{
	  									  
		@Override
		public InputStream open() throws IOException {
			return getAssets().open("gfx/rarrow.png");
		}
	});
	
	ITexture backward = new BitmapTexture(getTextureManager(),new IInputStreamOpener()
	{
	  								  
		@Override
		public InputStream open() throws IOException {
			return getAssets().open("gfx/larrow.png");
		}
	});
	// Each load() hands the texture to the texture manager for upload; the regions below are
	// extracted from these textures.
	grape.load();
	lemon.load();
	grapename.load();
	lemonname.load();
	forward.load();
	backward.load();
	
	// extractFromTexture gives a region covering the whole texture, so every sprite built from it
	// has the image's own width and height.
	mForwardTextureRegion = TextureRegionFactory.extractFromTexture(forward);
	mBackwardTextureRegion = TextureRegionFactory.extractFromTexture(backward);
	mnumone =TextureRegionFactory.extractFromTexture(grape);
	two  =TextureRegionFactory.extractFromTexture(lemon);
	three  =TextureRegionFactory.extractFromTexture(grapename);
	four  =TextureRegionFactory.extractFromTexture(lemonname);
	// Because it sits inside the try, an IOException from any earlier texture skips this atlas
	// load as well.
	this.mBitmapTextureAtlas.load();
	
}

catch(IOException e)
{

}
}

@Override
protected Scene onCreateScene() {
	   // FPSLogger logs the frame rate periodically while the engine runs.
	   this.mEngine.registerUpdateHandler(new FPSLogger());
	   scene = new Scene();
	   SpriteBackground bg = new SpriteBackground(new Sprite(0 ,0, mBgTexture,getVertexBufferObjectManager()));
	   scene.setBackground(bg);
	   
	   // Returning true consumes every event on the grape picture; only ACTION_DOWN starts the
	   // clip, so holding or dragging does not restart it.
	   Sprite one = new Sprite(70, 210, mnumone,getVertexBufferObjectManager())
		 {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
				{
					mediagrape.start();
				}
				return true;
			}
		 };
		  
		 // this.two is the ITextureRegion field; the local Sprite also named two is in scope in
		 // its own initializer but not yet assigned.
		 Sprite two = new Sprite(570, 230, this.two,getVertexBufferObjectManager())
		 {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
				{
					medialemon.start();
				}
				return true;
			}
		 };
		 
		 Sprite three = new Sprite(50, 100, this.three,getVertexBufferObjectManager())
		 {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				// The word is recentred under the finger on every event, so a 200x80 image touched
				// at (300,150) moves to (200,110); the switch that follows changes nothing, so
				// DOWN, MOVE and UP all move it the same way.
				this.setPosition(pSceneTouchEvent.getX() - this.getWidth()/2, pSceneTouchEvent.getY()- this.getHeight()/2);
				switch(pSceneTouchEvent.getAction())
				{
				    case TouchEvent.ACTION_DOWN:
				    	
				    case TouchEvent.ACTION_MOVE:
				    	break;
				    case TouchEvent.ACTION_UP:
				}
				return true;
			}
		 };
		 
		 Sprite four = new Sprite(600, 100, this.four,getVertexBufferObjectManager())
		 {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				// Same drag as the grape word; binding on ACTION_DOWN keeps later events coming
				// here even when the finger runs ahead of the image.
				this.setPosition(pSceneTouchEvent.getX() - this.getWidth()/2,pSceneTouchEvent.getY() - this.getHeight()/2);
				switch(pSceneTouchEvent.getAction())
				{
				    case TouchEvent.ACTION_DOWN:
				    	
				    case TouchEvent.ACTION_MOVE:
				    	break;
				    case TouchEvent.ACTION_UP:
				}
				return true;
			}
		 };
		 
		 // Top-right arrow: 910 plus the arrow's width sits near the 1042 right edge.
		 Sprite forward = new Sprite(910, 8,mForwardTextureRegion, getVertexBufferObjectManager())
		 {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					// Both players are released before leaving, and each call also runs finish(),
					// so this activity is already finishing when the next one is started.
					releaseAudio();
					releaseAudio1();

					Intent i = new Intent(Grape.this,Orange.class);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					startActivity(i);
				}

				return true;
			}
		 };
		 
		 
		 // Top-left mirror of the forward arrow, leading to the Apricot screen instead.
		 Sprite backward = new Sprite(45, 8, mBackwardTextureRegion,getVertexBufferObjectManager())
		 {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
			
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					releaseAudio();
					releaseAudio1();
					Intent i = new Intent(Grape.this,Apricot.class);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					startActivity(i);
				}

				return true;
			}
		 };
		 
		 // Attach order is draw order, so the word images are drawn over the fruit pictures and
		 // the back arrow is drawn last.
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
		 // With binding enabled, MOVE and UP events go to the sprite that received ACTION_DOWN
		 // even outside its bounds, which keeps a fast drag from dropping the word.
		 scene.setTouchAreaBindingOnActionDownEnabled(true);
		  return scene ; 
}
@SuppressLint("NewApi")
@Override

protected void onSetContentView() {
	final FrameLayout frameLayout = new FrameLayout(this);

	//Let the frame layout fill the screen.
	final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
			Gravity.FILL);

	// The banner wraps its content and is pinned to the top centre of the frame.
	final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
			Gravity.TOP | Gravity.CENTER_HORIZONTAL);

	//Setup AdView.
	this.adView = new AdView(this);
	//Enter Ad Unit ID From AdMob
	this.adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	this.adView.setAdSize(AdSize.BANNER);
	// The banner stays hidden until the listener reports a loaded ad, so it takes no space before
	// then.
	this.adView.setVisibility(View.GONE);
	//Transparent bg.
	this.adView.setBackgroundColor(Color.TRANSPARENT);
	this.adView.setAdListener(new AdListener(){
		@Override
		public void onAdLoaded() {

			super.onAdLoaded();
			// onAdLoaded is not assumed to run on the UI thread, so the visibility change is
			// posted there.
			Grape.this.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					Grape.this.adView.setVisibility(View.VISIBLE);
				}
			});
		}

	});
	this.adView.refreshDrawableState();

	// Registers the emulator as a test device, so requests made from an emulator get test ads.
	final AdRequest request = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

	this.adView.loadAd(request);

	// setLayerType exists only from API 11, hence the >10 check and the NewApi suppression on this
	// method.
	if (Build.VERSION.SDK_INT > 10) {
		this.adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}


	// Because this override replaces the default content view, it must create the render surface
	// and attach the engine as its renderer itself.
	this.mRenderSurfaceView = new RenderSurfaceView(this);
	this.mRenderSurfaceView.setRenderer(this.mEngine, this);

	//Stick the AGL view at the center of the screen.
	final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
	surfaceViewLayoutParams.gravity = Gravity.CENTER;

	// The surface is added before the banner, so the banner lies above the game view in the
	// FrameLayout.
	frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);

	frameLayout.addView(this.adView, adViewLayoutParams);

	this.setContentView(frameLayout, frameLayoutLayoutParams);

}

/**
 * Releases the grape player and nulls the field, so a second call skips the release; finish() runs
 * on every call, even when the player was already null.
 */
public void releaseAudio()
{

	if (mediagrape != null) {
		mediagrape.release();
		mediagrape = null;

	}
	finish();
}

/**
 * Same as releaseAudio for the lemon player, including the unconditional finish().
 */
public void releaseAudio1()
{

	if (medialemon != null) {
		medialemon.release();
		medialemon = null;

	}
	finish();
}

/**
 * The players and the banner are released when the activity is destroyed, so a pause keeps them.
 */
@Override
public void onDestroy()
{
	releaseAudio();
	releaseAudio1();
	// adView is created in onSetContentView, so this relies on that having run before the activity
	// is destroyed.
	adView.destroy();
	super.onDestroy();

}
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {

	// Back releases both players, finishes and opens MainActivity; the key event is still passed
	// to super afterwards.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		releaseAudio();
		releaseAudio1();
		Intent in = new Intent(Grape.this,MainActivity.class);
		finish();
		startActivity(in);

	}
	else if (keyCode == KeyEvent.KEYCODE_HOME)
	{
		// Home finishes before releasing the players, the reverse of the back branch; the event
		// also goes on to super.
		finish();	
		releaseAudio();
		releaseAudio1();
	}

	return super.onKeyDown(keyCode, event);
}
}
