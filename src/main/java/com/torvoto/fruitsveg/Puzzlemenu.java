/*
 * Shows a menu screen whose three sprite buttons each open a different puzzle activity when
 * pressed. Resources loaded in onCreateResources are used by createQuestion when the engine asks
 * for the scene. A button starts its activity on ACTION_DOWN without finishing the menu, so the
 * menu stays beneath the started screen. BACK leaves the menu for MainActivity.
 */
package com.torvoto.fruitsveg;

import android.content.Intent;
import android.view.KeyEvent;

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

public class Puzzlemenu extends SimpleBaseGameActivity {
	private static final int CAMERA_WIDTH = 1042;
	private static final int CAMERA_HEIGHT = 590;
	
	
	public static final int CELL_WIDTH=32;
	public static final int CELL_HEIGHT=32;
	
	
	private BitmapTextureAtlas mBitmapTextureAtlas;

	Camera mCamera;
	
	NumberSprite fruits,vegtables,tree,shapes,puzzle;

	ITextureRegion fruitsTextureRegion,vegtablesTextureRegion,treeTextureRegion,
	shapesTextureRegion,puzzleTextureRegion ;
	
	TextureRegion mBgTexture;
	
	Scene scene;
	
	int  count=0,count1=1;
	
	

	public Puzzlemenu() {
	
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

		// The atlas matches the camera size and holds only the background, which is drawn from
		// menubgscreen1.png at the origin.
		this.mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT, TextureOptions.BILINEAR);
		
		this.mBgTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "menubgscreen1.png", 0, 0);
		
		ITexture fruitsTexture, vegtablesTexture,treeTexture;

		// An IOException while building a button texture leaves that region and the later ones
		// null, and skips loading the atlas.
		try {
			fruitsTexture = new BitmapTexture(this.getTextureManager(),new IInputStreamOpener() {
						
						@Override
						public InputStream open() throws IOException {
							
							// Paths passed to getAssets include gfx/ themselves, because the base
							// path set above affects only the atlas factory.
							return getAssets().open("gfx/smn1.png");
						}
					});
			vegtablesTexture = new BitmapTexture(this.getTextureManager(),new IInputStreamOpener() {
				
				@Override
				public InputStream open() throws IOException {
					
					return getAssets().open("gfx/smn2.png");
				}
			});
			treeTexture = new BitmapTexture(this.getTextureManager(),new IInputStreamOpener() {
				
				@Override
				public InputStream open() throws IOException {
					
					return getAssets().open("gfx/smn3.png");
				}
			});
			
			fruitsTexture.load();
			vegtablesTexture.load();
			treeTexture.load();
			
			fruitsTextureRegion= TextureRegionFactory.extractFromTexture(fruitsTexture);
			vegtablesTextureRegion= TextureRegionFactory.extractFromTexture(vegtablesTexture);
			treeTextureRegion = TextureRegionFactory.extractFromTexture(treeTexture);
		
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

	private Scene createQuestion() {
		scene = new Scene();
		SpriteBackground bg;
		
		// Background
		bg = new SpriteBackground(new Sprite(0, 0, mBgTexture,getVertexBufferObjectManager()));
		scene.setBackground(bg);
		
		// The buttons share x = 450 and are stacked at y 110, 235 and 370. The number and flag
		// passed to NumberSprite are not read anywhere in this class.
		fruits = new NumberSprite(1, false, 450, 110, fruitsTextureRegion, getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				// Acting only on ACTION_DOWN starts one activity per press, and returning true for
				// every action consumes the touch even when nothing is started.
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN){
					Intent i=new Intent(Puzzlemenu.this,Apple1.class);
					startActivity(i);
				}
				
				return true;
			}
		};
		
		vegtables=new NumberSprite(1, false, 450, 235, vegtablesTextureRegion, getVertexBufferObjectManager()) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN){
					Intent i=new Intent(Puzzlemenu.this,AsprugPuzzle.class);
					startActivity(i);
				}
				return true;
			}
		};
				
		tree = new NumberSprite(2, false, 450, 370, treeTextureRegion, getVertexBufferObjectManager()) {
			


			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN){
					Intent i=new Intent(Puzzlemenu.this,BananaPuzzle.class);
					startActivity(i);
				}
				
				return true;
			}
		};
		
		
		
		

		// Each button must be both attached, so that it is drawn, and registered as a touch area,
		// so that it receives onAreaTouched.
		scene.attachChild(fruits);
		scene.attachChild(vegtables);
		scene.attachChild(tree);
	
		scene.registerTouchArea(fruits);
		scene.registerTouchArea(vegtables);
		scene.registerTouchArea(tree);
		return scene;
	}

	/**
	 * BACK finishes and starts MainActivity, and HOME only finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent in=new Intent(this,MainActivity.class);
			this.finish();
			startActivity(in);
		}
		if(keyCode==KeyEvent.KEYCODE_HOME){
			finish();
		}
		// The default handler still receives every key after the menu's own handling, and its
		// result is returned.
		return super.onKeyDown(keyCode, event);
	}

}
