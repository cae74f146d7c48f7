/*
 * Shows the main menu, where four image tiles on a background each open another activity when
 * pressed. onCreateResources loads the background into an atlas and each tile image into its own
 * texture, and onCreateScene builds the scene through createQuestion. Each tile's touch handler
 * starts its own activity: Apple, Capsicum, Pattern or Puzzlemenu. The Back key finishes the menu.
 */
package com.torvoto.fruitsveg;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.engine.camera.Camera;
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
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.adt.io.in.IInputStreamOpener;

public class MainActivity extends SimpleBaseGameActivity {
	/**
	 * The camera and atlas share the 1042 by 590 size, and the atlas holds only the background,
	 * placed at its origin.
	 */
	private static final int CAMERA_WIDTH = 1042;
	private static final int CAMERA_HEIGHT = 590;
	public static final int CELL_WIDTH = 32;
	public static final int CELL_HEIGHT = 32;
	private BitmapTextureAtlas mBitmapTextureAtlas;
	TextureRegion mBgTexture;
	Camera mCamera; 
	NumberSprite fruits, vegtables, pattern, puzzle ,shapes;
	ITextureRegion fruitsTextureRegion, vegtablesTextureRegion;
	ITextureRegion patternTextureRegion, puzzleTextureRegion,shapesTextureRegion;
	int count = 0, count1 = 1;

	Scene scene = null;


	@Override
	public EngineOptions onCreateEngineOptions() {
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// Full screen and fixed landscape, with the camera stretched over the whole surface.
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
				new FillResolutionPolicy(), mCamera);
	}

	@Override
	protected void onCreateResources() {
		//load graphics
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(),
				CAMERA_WIDTH, CAMERA_HEIGHT, TextureOptions.BILINEAR);
		this.mBgTexture = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBitmapTextureAtlas, this,
						"menubgscreen.png", 0, 0);
		// Each tile texture reads its asset through its opener. On IOException the trace is
		// printed, and any region not yet assigned stays null.
		try {
			// load specific graphics
			ITexture fruitsTexture = new BitmapTexture(
					this.getTextureManager(), new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return getAssets().open(
									"gfx/mn1.png");
						}
					});
			
			ITexture vegtablesTexture = new BitmapTexture(
					this.getTextureManager(), new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return getAssets().open(
									"gfx/mn2.png");
						}
					});
			
			ITexture patternTexture = new BitmapTexture(
					this.getTextureManager(), new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return getAssets().open(
									"gfx/mn3.png");
						}
					});
			
			ITexture puzzleTexture = new BitmapTexture(
					this.getTextureManager(), new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return getAssets().open(
									"gfx/mn4.png");
						}
					});
			
			fruitsTexture.load();
			vegtablesTexture.load();
			patternTexture.load();
			puzzleTexture.load();

			// Each region covers its whole texture, so each tile shows its full image.
			fruitsTextureRegion = TextureRegionFactory.extractFromTexture(fruitsTexture);
			vegtablesTextureRegion = TextureRegionFactory.extractFromTexture(vegtablesTexture);
			patternTextureRegion = TextureRegionFactory.extractFromTexture(patternTexture);
			puzzleTextureRegion = TextureRegionFactory.extractFromTexture(puzzleTexture);
			
			// The atlas holds only the background region and is loaded after the tile textures.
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
	 * Builds the menu scene and keeps it in scene.
	 */
	private Scene createQuestion() {
		scene = new Scene();
		SpriteBackground bg = new SpriteBackground(new Sprite(0, 0,
				this.mBgTexture, this.getVertexBufferObjectManager()));
		scene.setBackground(bg);
		
		
		
		// Tiles sit in one row at y 110, at x 20, 260, 530 and 800.
		fruits = new NumberSprite(1, false,
				20, 110, fruitsTextureRegion,
				this.getVertexBufferObjectManager()) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				
				// Only ACTION_DOWN starts the activity, so one press opens one screen even though
				// moves and the release also arrive here.
				if(pTouchEvent.getAction()==MotionEvent.ACTION_DOWN){
					Intent i = new Intent(MainActivity.this,Apple.class);
					startActivity(i);
				}

				// Returning true claims every event on this tile, not just the press.
				return true;

			}
		};
		
		
		vegtables = new NumberSprite(1, false,
				260, 110, vegtablesTextureRegion,
				this.getVertexBufferObjectManager()) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
								
				if(pTouchEvent.getAction()==MotionEvent.ACTION_DOWN){
					Intent i = new Intent(MainActivity.this,Capsicum.class);
					startActivity(i);
				}

				return true;

			}
		};
		
		
		
		pattern = new NumberSprite(2, false,
				530, 110, patternTextureRegion,
				this.getVertexBufferObjectManager()) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pTouchEvent.getAction()==MotionEvent.ACTION_DOWN){
					Intent i = new Intent(MainActivity.this,Pattern.class);
					startActivity(i);
				}

				return true;

			}
		};
		
		puzzle = new NumberSprite(1, false,
				800, 110, puzzleTextureRegion,
				this.getVertexBufferObjectManager()) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pTouchEvent.getAction()==MotionEvent.ACTION_DOWN){
					Intent i = new Intent(MainActivity.this,Puzzlemenu.class);
					startActivity(i);
				}

				return true;

			}
		};
		
		// Attaching makes the tiles visible, and registering is what routes touches to their
		// handlers.
		scene.attachChild(fruits);
		scene.attachChild(vegtables);
		scene.attachChild(pattern);
		scene.attachChild(puzzle);
		scene.registerTouchArea(fruits);
		scene.registerTouchArea(vegtables);
		scene.registerTouchArea(pattern);
		scene.registerTouchArea(puzzle);

		return scene;

	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {


		// Back finishes the menu, and the event still goes to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();

		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}


}
