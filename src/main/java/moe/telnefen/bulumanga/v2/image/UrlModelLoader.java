package moe.telnefen.bulumanga.v2.image;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

/*按照URL获取InputStream的信息*/
public class UrlModelLoader implements ModelLoader<ImageUrl, InputStream> {

    /**
     * Fetches ImageUrl models over HTTP with Glide's HttpUrlFetcher. Requested width and height
     * are not used.
     */
    private final ModelCache<ImageUrl, ImageUrl> modelCache;

    /**
     * Constructor for a ModelLoader that does not use a cache.
     */
    public UrlModelLoader() {
        this(null);
    }

    /**
     * Constructor for a ModelLoader that uses the provided cache to avoid unnecessary model
     * parsing.
     *
     * @param modelCache A cache that will be used to avoid unnecessary model parsing which
     *                   can be expensive for some models. Pass <code>null</code> to disable caching.
     */
    public UrlModelLoader(ModelCache<ImageUrl, ImageUrl> modelCache) {
        this.modelCache = modelCache;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DataFetcher<InputStream> getResourceFetcher(ImageUrl model, int width, int height) {
        ImageUrl resultUrl = model;
        // Entries are keyed at size 0x0, so one entry serves every size. On a miss, the incoming
        // model is stored and used.
        if (modelCache != null) {
            resultUrl = modelCache.get(model, 0, 0);
            if (resultUrl == null) {
                modelCache.put(model, 0, 0, model);
                resultUrl = model;
            }
        }

        // ImageUrl replaces empty input with a default, so the string passed to GlideUrl is never
        // empty.
        return new HttpUrlFetcher(new GlideUrl(resultUrl.getUrl()));
    }
}
