package moe.telnefen.bulumanga.v2.image;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

import moe.telnefen.bulumanga.v2.db.bean.Page;

/**
 * Turns a Page model into a PageImageFetcher. The requested width and height are not used.
 */
public class PageModelLoader implements ModelLoader<Page, InputStream> {
    private final ModelCache<Page, Page> modelCache;

    /**
     * Constructor for a ModelLoader that does not use a cache.
     */
    public PageModelLoader() {
        this(null);
    }

    /**
     * Constructor for a ModelLoader that uses the provided cache to avoid unnecessary model
     * parsing.
     *
     * @param modelCache A cache that will be used to avoid unnecessary model parsing which
     *                   can be expensive for some models. Pass <code>null</code> to disable caching.
     */
    public PageModelLoader(ModelCache<Page, Page> modelCache) {
        this.modelCache = modelCache;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DataFetcher<InputStream> getResourceFetcher(Page model, int width, int height) {
        Page resultUrl = model;
        // Entries are keyed at size 0x0, so a Page gets one entry whatever size is requested. On a
        // miss, the model itself is stored and used.
        if (modelCache != null) {
            resultUrl = modelCache.get(model, 0, 0);
            if (resultUrl == null) {
                modelCache.put(model, 0, 0, model);
                resultUrl = model;
            }
        }

        return new PageImageFetcher(resultUrl);
    }

}
