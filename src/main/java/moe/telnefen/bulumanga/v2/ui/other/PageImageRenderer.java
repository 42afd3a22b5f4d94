/*
 * render builds the drawable from a BitmapRegionDecoder over the whole stream and hands it to the
 * page's loading layout, or to the ImageView itself when there is no such layout. Each draw maps
 * the view's visible rectangle back into image rows and picks a power-of-two sample size from the
 * width on screen. It then frees strips outside the visible range plus one strip on each side,
 * decodes any strips that are missing, and draws them scaled into the bounds. All kept strips
 * share one sampleSize, because a change of sample size drops every strip.
 */
package moe.telnefen.bulumanga.v2.ui.other;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.ViewParent;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.ui.ReaderFragment;
import moe.telnefen.bulumanga.v2.ui.view.ImageLoadingLayout;
import moe.telnefen.bulumanga.v2.ui.view.IndexedImageLoadingLayout;
import moe.telnefen.bulumanga.v2.util.Logger;

/**
 * Drawable for very tall pages: the image is decoded in horizontal strips, and only the strips in
 * the visible part of its ImageView are decoded, kept and drawn. A page view holding one is not
 * reused, and its strips are freed with recycle().
 */
public class PageImageRenderer extends Drawable {
    /**
     * Strip height in image rows before sampling. Strip i covers rows i*1024 up to (i+1)*1024, so
     * a 5000-row image has strips 0 to 4, and the last one is 904 rows tall.
     */
    private static final int STRIP_HEIGHT = 1024;

    /**
     * Weak, so a drawable still referenced elsewhere does not keep its view alive; draw stops once
     * the view has been collected.
     */
    private final WeakReference<ImageView> viewRef;
    /**
     * Set to null by recycle; draw checks it first and then draws nothing.
     */
    private BitmapRegionDecoder decoder;
    /**
     * Full image size from the decoder; it is also reported as the intrinsic size.
     */
    private final int width;
    private final int height;
    /**
     * Decoded strips keyed by strip index; all of them were decoded with the current sampleSize.
     */
    private final SparseArray<Bitmap> strips = new SparseArray<>();
    private int sampleSize = 1;
    /**
     * Bitmap filtering smooths strips that are scaled back up to full size.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private PageImageRenderer(ImageView view, BitmapRegionDecoder decoder) {
        this.viewRef = new WeakReference<>(view);
        this.decoder = decoder;
        this.width = decoder.getWidth();
        this.height = decoder.getHeight();
    }

    /**
     * Reads the image from the stream (which is closed here) and shows it in the page view that
     * holds imageView. Nothing is shown when the reader is gone; a stream that cannot be decoded
     * leaves the placeholder.
     */
    public static void render(ImageView imageView, InputStream stream, Page page, Drawable placeholder,
                              ReaderFragment reader) {
        try {
            // Checked before decoding, so nothing is decoded for a reader that is gone; the
            // finally block still closes the stream.
            if (reader.isInvalid()) {
                return;
            }
            // newInstance reads the whole stream. With isShareable false the decoder keeps its own
            // copy of the data, so the stream can be closed in finally afterwards. An image it
            // cannot decode throws IOException and leads to the placeholder.
            PageImageRenderer drawable = new PageImageRenderer(imageView, BitmapRegionDecoder.newInstance(stream, false));
            ViewParent parent = imageView.getParent();
            // The indexed layout is tested first; any parent that is neither layout gets the
            // drawable set on the ImageView directly.
            if (parent instanceof IndexedImageLoadingLayout) {
                ((IndexedImageLoadingLayout) parent).showImage(drawable);
            } else if (parent instanceof ImageLoadingLayout) {
                ((ImageLoadingLayout) parent).showImage(drawable);
            } else {
                imageView.setImageDrawable(drawable);
            }
        } catch (IOException e) {
            Logger.logError("tile", "page " + page.getNum() + " cannot be decoded", e);
            imageView.setImageDrawable(placeholder);
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        ImageView view = viewRef.get();
        Rect visible = new Rect();
        // getLocalVisibleRect returns false when no part of the view is on screen; nothing is then
        // decoded or drawn.
        if (decoder == null || view == null || !view.getLocalVisibleRect(visible)) {
            return;
        }
        Rect bounds = getBounds();
        // Ratio of the bounds to the image size: a 1000×8000 image in 500×4000 bounds gives 0.5 on
        // both axes.
        float scaleX = bounds.width() / (float) width;
        float scaleY = bounds.height() / (float) height;

        // The visible part of the view, mapped back to image pixels.
        Matrix toDrawable = new Matrix();
        // The image matrix maps drawable coordinates into the view's content area; its inverse
        // maps the visible part back into drawable coordinates.
        view.getImageMatrix().invert(toDrawable);
        RectF area = new RectF(visible);
        // The visible rectangle includes the padding, while the image matrix works inside it, so
        // the padding is removed first.
        area.offset(-view.getPaddingLeft(), -view.getPaddingTop());
        toDrawable.mapRect(area);
        // Example: bounds.top 0, scaleY 0.5 and visible drawable rows 1000 to 2000 give image rows
        // 2000 to 4000.
        int top = (int) ((area.top - bounds.top) / scaleY);
        int bottom = (int) ((area.bottom - bounds.top) / scaleY);

        // Strips are decoded no larger than shown: halve while the image stays wider than the view.
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // On-screen width in pixels: image width times the bounds scale times the matrix's x
        // scale.
        float shownWidth = width * scaleX * values[Matrix.MSCALE_X];
        int sample = 1;
        // Example: a 2000-pixel-wide image shown 480 wide. 2000/2 = 1000 ≥ 480 gives 2, 2000/4 =
        // 500 ≥ 480 gives 4, and 2000/8 = 250 < 480 stops, so the sample is 4.
        while (width / (sample * 2) >= shownWidth) {
            sample *= 2;
        }
        if (sample != sampleSize) {
            // A first bound above the last matches every index, so this frees all strips.
            freeStrips(Integer.MAX_VALUE, Integer.MIN_VALUE);
            sampleSize = sample;
        }

        // Rows 2000 to 4000 of an 8000-row image give strips 1 to 3. The max keeps a negative top
        // at 0, and the min keeps the last strip within the image.
        int first = Math.max(0, top / STRIP_HEIGHT);
        int last = Math.min((height - 1) / STRIP_HEIGHT, bottom / STRIP_HEIGHT);
        // One strip of margin is kept on each side, so small scrolls reuse the neighbouring
        // strips; visible strips 1 to 3 keep strips 0 to 4.
        freeStrips(first - 1, last + 1);

        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        // After this the canvas works in full-size image pixels, so each region is given in
        // unsampled rows even though its strip is sampled.
        canvas.scale(scaleX, scaleY);
        for (int i = first; i <= last; i++) {
            // The last strip ends at the image height rather than at a whole multiple of 1024.
            Rect region = new Rect(0, i * STRIP_HEIGHT, width, Math.min(height, (i + 1) * STRIP_HEIGHT));
            Bitmap strip = strips.get(i);
            if (strip == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;
                // RGB_565 uses two bytes per pixel and has no alpha channel.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                strip = decoder.decodeRegion(region, options);
                // A failed decode stores nothing, so the same strip is tried again on the next
                // draw.
                if (strip == null) {
                    continue;
                }
                strips.put(i, strip);
            }
            // A null source rectangle draws the whole sampled strip stretched over region, which
            // undoes the sampling on screen.
            canvas.drawBitmap(strip, null, region, paint);
        }
        canvas.restore();
    }

    /**
     * Frees every strip outside first..last.
     */
    private void freeStrips(int first, int last) {
        // Walks from the end, so removeAt does not shift the entries still to be visited.
        for (int i = strips.size() - 1; i >= 0; i--) {
            int index = strips.keyAt(i);
            if (index < first || index > last) {
                // Frees the pixel memory; a recycled strip must not be drawn again, which is why
                // it leaves the array at once.
                strips.valueAt(i).recycle();
                strips.removeAt(i);
            }
        }
    }

    /**
     * Frees the strips and the decoder; the drawable draws nothing afterwards.
     */
    public void recycle() {
        // Strips are freed first; the decoder is released afterwards and set to null so draw
        // stops.
        freeStrips(Integer.MAX_VALUE, Integer.MIN_VALUE);
        if (decoder != null) {
            decoder.recycle();
            decoder = null;
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // Reporting the full image size lets the ImageView scale this drawable the same way it
        // would scale a whole bitmap.
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because setAlpha can make the strips partly transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
