/*
 * A Glide transformation that draws the source into a width x height bitmap, reused from the pool
 * when one is free. The source is scaled by the larger of the two ratios, so the target is fully
 * covered. Glide's outWidth and outHeight are not used; only the constructor's size decides the
 * result.
 */
package moe.telnefen.bulumanga.v2.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Scales the image to cover width x height and cuts what sticks out. With CropType.TOP the top
 * edge stays and only the bottom is cut; left and right are cut evenly.
 */
public class CropTransformation extends BitmapTransformation {
    private final int width;
    private final int height;
    private final CropType cropType;

    public CropTransformation(Context context, int width, int height, CropType cropType) {
        super(context);
        this.width = width;
        this.height = height;
        this.cropType = cropType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // A source whose config is unknown (getConfig returns null) gets ARGB_8888.
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = pool.get(width, height, config);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, config);
        }
        // Source 200x400 into 100x100: the ratios are 0.5 and 0.25, so scale is 0.5. It is drawn
        // 100x200 from y 0, and the lower 100 rows fall outside the bitmap.
        float scale = Math.max((float) width / toTransform.getWidth(), (float) height / toTransform.getHeight());
        float scaledWidth = scale * toTransform.getWidth();
        float scaledHeight = scale * toTransform.getHeight();
        float left = (width - scaledWidth) / 2;
        new Canvas(bitmap).drawBitmap(toTransform, null, new RectF(left, 0, left + scaledWidth, scaledHeight), null);
        return bitmap;
    }

    @Override
    public String getId() {
        // Glide caches results by this id, so every field that sets up the output is part of it.
        return "CropTransformation(width=" + width + ", height=" + height + ", cropType=" + cropType + ")";
    }
}
