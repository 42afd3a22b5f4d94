/*
 * Configures Glide for the app: the disk cache lives in a "cache" folder under the storage
 * directory plus the package name, and bitmaps decode as RGB_565. It also registers the two loader
 * factories, so Page models load through PageImageFetcher and ImageUrl models through
 * UrlModelLoader.
 */
package moe.telnefen.bulumanga.v2.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

import moe.telnefen.bulumanga.v2.AppInfo;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.db.bean.Page;

public class GlideImageModule implements GlideModule {

    /**
     * Static, so every registration shares one factory and thus one model cache per model type.
     */
    static UrlModelLoaderFactory urlLoaderFactory = new UrlModelLoaderFactory();
    static PageModelLoaderFactory pageLoaderFactory = new PageModelLoaderFactory();

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // The size limit is 64 * 1024 * 1024 = 67,108,864 bytes.
        builder.setDiskCache(new DiskLruCacheFactory(Prefs.getStorageDirectory() + "/" + AppInfo.PACKAGE_NAME, "cache", 64 * 1024 * 1024));
        // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, at the cost of alpha and color
        // depth.
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
    }

    @Override
    public void registerComponents(Context context, Glide registry) {
        registry.register(Page.class, InputStream.class, pageLoaderFactory);
        registry.register(ImageUrl.class, InputStream.class, urlLoaderFactory);
    }
}
