/*
 * Builds UrlModelLoader instances that share one model cache, so an ImageUrl model is looked up or
 * stored there before its URL goes to Glide's HttpUrlFetcher.
 */
package moe.telnefen.bulumanga.v2.image;

import android.content.Context;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

public class UrlModelLoaderFactory implements ModelLoaderFactory<ImageUrl, InputStream> {

    /**
     * One cache of up to 500 entries serves every loader built here.
     */
    private final ModelCache<ImageUrl, ImageUrl> modelCache =
            new ModelCache<>(500);

    @Override
    public ModelLoader<ImageUrl, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
        return new UrlModelLoader(modelCache);
    }

    @Override
    public void teardown() {

    }
}
