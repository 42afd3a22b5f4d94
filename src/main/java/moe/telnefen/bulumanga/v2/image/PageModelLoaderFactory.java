/*
 * Builds PageModelLoader instances for Glide that all share one model cache. A Page already in the
 * cache is handed on as the cached instance, and each new one is stored before PageImageFetcher
 * receives it.
 */
package moe.telnefen.bulumanga.v2.image;

import android.content.Context;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

import moe.telnefen.bulumanga.v2.db.bean.Page;

/**
 * A ModelLoaderFactory that builds PageModelLoaders sharing one model cache.
 */
public class PageModelLoaderFactory implements ModelLoaderFactory<Page, InputStream> {
    /**
     * Shared by every loader this factory builds, and holds up to 500 entries.
     */
    private final ModelCache<Page, Page> modelCache =
            new ModelCache<>(500);

    @Override
    public ModelLoader<Page, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
        return new PageModelLoader(modelCache);
    }

    /**
     * The model cache is left as is; teardown releases nothing.
     */
    @Override
    public void teardown() {
        // Do nothing.
    }

}
