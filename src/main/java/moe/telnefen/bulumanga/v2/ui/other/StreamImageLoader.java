/*
 * Gives the vertical reader a load entry point that passes the view, stream, page, placeholder and
 * reader unchanged to PageImageRenderer, so both share one rendering path.
 */
package moe.telnefen.bulumanga.v2.ui.other;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.InputStream;

import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.ui.ReaderFragment;

/**
 * The vertical reader's name for {@link PageImageRenderer#render}.
 */
public class StreamImageLoader {

    public static void load(ImageView imageView, InputStream stream, Page page, Drawable placeholder,
                            ReaderFragment reader) {
        PageImageRenderer.render(imageView, stream, page, placeholder, reader);
    }
}
