/*
 * Runs one screen of a drag-and-drop shape puzzle on AndEngine, with an ad banner over the game
 * view. Resources load first. createQuestion then builds a scene with two fixed shaded targets and
 * four draggable pieces, and each piece's touch handler moves it under the finger and calls answer
 * on press or release. answer compares the number tag of the piece with that of the target it
 * overlaps, snaps a match onto the target, locks both, and counts matches in the shared count
 * field. After the second match a three-second timer opens CucumberPuzzle, and the back key
 * returns to Puzzlemenu.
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

public class CornPuzzle extends SimpleBaseGameActivity {
	/**
	 * The camera size also sizes the background atlas, so the background image fills the atlas at
	 * (0,0).
	 */
	private static final int CAMERA_WIDTH = 1042;
	private static final int CAMERA_HEIGHT = 590;
	Camera mCamera;
	TextureRegion mBgTexture;
	public static final int CELL_WIDTH = 32;
	public static final int CELL_HEIGHT = 32;
	AdView adView;
	/**
	 * count holds how many pieces have been snapped onto a target; answer leaves for the next
	 * screen when it reaches 2.
	 */
	int count = 0, count1 = 1;
	NumberSprite apple1,apple2,orange,lemon;
	NumberSprite shadedapple1,shadedapple2;
	ITextureRegion orangeTextureRegion,lemonTextureRegion,appleTextureRegion;
	ITextureRegion shadedappleTextureRegion;
	/**
	 * Kept as a field so answer can unregister the touch area of a placed piece.
	 */
	Scene scene = null;
	@Override
	public EngineOptions onCreateEngineOptions() {
		mCamera = new Camera(0,0,CAMERA_WIDTH, CAMERA_HEIGHT);
		// The first argument turns on fullscreen, and FillResolutionPolicy stretches the 1042x590
		// camera over the whole screen without keeping its aspect ratio.
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(),
				mCamera);
	}

	private BitmapTextureAtlas mBitmapTextureAtlas;

	@Override
	protected void onCreateResources() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		this.mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(),
				CAMERA_WIDTH, CAMERA_HEIGHT, TextureOptions.BILINEAR);
		this.mBgTexture = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlas, this,
						"puzzleback.png", 0, 0);
		try {
			// These images are read straight from getAssets(), so the gfx/ prefix is written out;
			// setAssetBasePath only affects the atlas region factory.
			ITexture apple1Texture = new BitmapTexture(getTextureManager(),
					new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return getAssets().open("gfx/cornpuzzle.png");
						}
					});
			ITexture orangeTexture = new BitmapTexture(getTextureManager(),
					new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return getAssets().open("gfx/onionpuzzle.png");
						}
					});
			ITexture lemonTexture = new BitmapTexture(getTextureManager(),
					new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return getAssets().open("gfx/pumkinpuzzle.png");
						}
					});
			ITexture shadedapple1Texture = new BitmapTexture(getTextureManager(),
					new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return getAssets().open("gfx/cornshaded.png");
						}
					});
			// Each texture is loaded into the texture manager, and a region covering its whole
			// image is taken from it.
			shadedapple1Texture.load();
			lemonTexture.load();
			orangeTexture.load();
			apple1Texture.load();
			shadedappleTextureRegion = TextureRegionFactory.extractFromTexture(shadedapple1Texture);
			appleTextureRegion = TextureRegionFactory.extractFromTexture(apple1Texture);
			lemonTextureRegion = TextureRegionFactory.extractFromTexture(lemonTexture);
			orangeTextureRegion = TextureRegionFactory.extractFromTexture(orangeTexture);
			
			this.mBitmapTextureAtlas.load();
		} catch (IOException exp) {
			exp.printStackTrace();
		}
	}

	@Override
	protected Scene onCreateScene() {
		// FPSLogger periodically logs the frame rate.
		this.mEngine.registerUpdateHandler(new FPSLogger());
		return createQuestion();
	}

	private Scene createQuestion() {
		scene = new Scene();
		SpriteBackground bg = new SpriteBackground(new Sprite(0, 0, mBgTexture,
				this.getVertexBufferObjectManager()));
		scene.setBackground(bg);
		// Targets carry tags 1 and 2, have no touch handler and are never registered as touch
		// areas, so they stay fixed.
		shadedapple1 = new NumberSprite(1,false,358f,160f,shadedappleTextureRegion,this.getVertexBufferObjectManager()){};
		apple1 = new NumberSprite(1,false,36f, 205f,appleTextureRegion,this.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Centres the sprite on the finger; a touch at (500,300) on a 100x80 sprite puts
				// its top-left at (450,260).
				setPosition(pSceneTouchEvent.getX() - getWidth() / 2,
						pSceneTouchEvent.getY() - getHeight() / 2);
				// Only press and release are judged, not move events, so a drag is checked when
				// the finger lifts.
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP || pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
					answer(this);
				return true;
			}
		};
		shadedapple2 = new NumberSprite(2,false,588f,160f,shadedappleTextureRegion,this.getVertexBufferObjectManager()){};
		// Tagged 1 like apple1 and drawn from the same corn texture, so either corn piece can fill
		// either target.
		apple2 = new NumberSprite(1,false,820f,220f,appleTextureRegion,this.getVertexBufferObjectManager() ){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				setPosition(pSceneTouchEvent.getX() - getWidth() / 2,
						pSceneTouchEvent.getY() - getHeight() / 2);
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP || pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
					answer(this);
				return true;
			}
		};
		// The onion and pumpkin pieces are tagged 2, and answer accepts neither of them on either
		// target.
		orange = new NumberSprite(2,false,850f,427f,orangeTextureRegion,this.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				setPosition(pSceneTouchEvent.getX() - getWidth() / 2,
						pSceneTouchEvent.getY() - getHeight() / 2);
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP || pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
					answer(this);
				return true;
			}
		};
		lemon = new NumberSprite(2,false,100f,400f,lemonTextureRegion,this.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				setPosition(pSceneTouchEvent.getX() - getWidth() / 2,
						pSceneTouchEvent.getY() - getHeight() / 2);
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP || pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
					answer(this);
				return true;
			}
		};
		// Attach order is draw order: targets first so they lie beneath, corn pieces last so they
		// draw on top.
		scene.attachChild(shadedapple1);
		scene.attachChild(shadedapple2);
		scene.attachChild(orange);
		scene.attachChild(lemon);
		scene.attachChild(apple1);
		scene.attachChild(apple2);
		scene.registerTouchArea(apple1);
		scene.registerTouchArea(apple2);
		scene.registerTouchArea(orange);
		scene.registerTouchArea(lemon);
		return scene;
	}
	@SuppressLint("NewApi")
	@Override
	protected void onSetContentView() {
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.FILL);

		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP
				| Gravity.CENTER);

		// Create an ad.
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.BANNER);
		// The banner starts hidden and takes no space; the listener shows it on the UI thread once
		// an ad has loaded.
		adView.setVisibility(View.GONE);
		adView.setBackgroundColor(Color.TRANSPARENT);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				CornPuzzle.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adView.setVisibility(View.VISIBLE);

					}
				});

			}
		});
		adView.refreshDrawableState();
		final AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest);

		if (Build.VERSION.SDK_INT > 10) {
			// Software rendering for the banner on API levels above 10, where setLayerType exists;
			// that is why lint's NewApi warning is suppressed.
			adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		this.mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine, this);

		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		surfaceViewLayoutParams.gravity = Gravity.CENTER;
		// The surface is added before the banner, so the banner draws over the game at top centre.
		frameLayout.addView(mRenderSurfaceView, surfaceViewLayoutParams);
		frameLayout.addView(adView, adViewLayoutParams);
		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}

	/**
	 * Judges a piece against both targets after a touch; shaded records the target it matched, and
	 * collidecheck records whether any match happened.
	 */
	private void answer(NumberSprite numberSprite) {
		NumberSprite shaded = null;
		boolean collidecheck = false;
		
		if (numberSprite.collidesWith(shadedapple1)) {
			if (shadedapple1.getNum() == 1 && numberSprite.getNum() == 1) {
				shaded = shadedapple1;
				collidecheck = true;
				// Retagging to 31 makes this target fail every later tag test, so it accepts only
				// one piece, and the check below is skipped for this same touch.
				shadedapple1.setNum(31);
				count++;
			}
			if (shadedapple1.getNum() == 1 && numberSprite.getNum() == 2) {

				// A tag-2 piece over the still-empty first target is sent to the coordinates given
				// by its getxPos and getyPos.
				numberSprite.setPosition(numberSprite.getxPos(), numberSprite.getyPos());

			}
			
		}
		
		if (numberSprite.collidesWith(shadedapple2)) {
			// The second target is tagged 2 but accepts tag-1 pieces; retagging to 32 closes it
			// the same way.
			if (shadedapple2.getNum() == 2 && numberSprite.getNum() == 1) {
				shaded = shadedapple2;
				collidecheck = true;
				shadedapple2.setNum(32);
				count++;
			}
			if (shadedapple2.getNum() == 2 && numberSprite.getNum() == 2) {

				numberSprite.setPosition(numberSprite.getxPos(), numberSprite.getyPos());

			}
			
		}
		
		if (collidecheck) {
			// The added and subtracted halves cancel, so the piece's top-left lands on the
			// target's top-left; matching shadedapple2 puts it at (588,160).
			numberSprite.setPosition(shaded.getX()+ shaded.getWidth()/2-shaded.getWidth()/2,
                    shaded.getY() + shaded.getHeight() - shaded.getHeight());
			// Removing the touch area stops a placed piece from being dragged off again.
			scene.unregisterTouchArea(numberSprite);
		}
		// Fires only on the touch that makes the second match, after a 3.0 second delay.
		if (collidecheck && count == 2){
			TimerHandler t = new TimerHandler(3.0f,new ITimerCallback() {
				
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					Intent in = new Intent(CornPuzzle.this,CucumberPuzzle.class);
					startActivity(in);
					// Fades between the two activities instead of using the default transition.
					CornPuzzle.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
			});
			mEngine.registerUpdateHandler(t);
		}
	}

	@Override
	protected void onDestroy() {
		// The ad view is destroyed before the activity's own teardown.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes this screen and opens the puzzle menu; the key is still passed on to
			// the superclass handler afterwards.
			Intent in = new Intent(CornPuzzle.this, Puzzlemenu.class);
			finish();
			startActivity(in);
		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
