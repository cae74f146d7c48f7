/* Stand-in for the AndEngine game engine (GLES2): only what this game calls; it draws nothing. */
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.util.adt.io.in.IInputStreamOpener;

public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	/** Reads assetBasePath + name from the assets; a missing file is logged and gives an empty region. */
	public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext,
			final String pAssetPath, final int pTextureX, final int pTextureY) {
		final String path = sAssetBasePath + pAssetPath;
		try {
			return TextureRegionFactory.extractFromTexture(new BitmapTexture(null, new IInputStreamOpener() {
				@Override
				public java.io.InputStream open() throws IOException {
					return pContext.getAssets().open(path);
				}
			}));
		} catch (final IOException e) {
			Log.e("AndEngine", "Failed loading asset " + path, e);
			return new TextureRegion(0, 0);
		}
	}
}
