/*
 * Holds an image URL for UrlModelLoader, swapping a null or empty URL for a server address.
 */
package moe.telnefen.bulumanga.v2.image;

import android.text.TextUtils;

import moe.telnefen.bulumanga.v2.net.RetrofitHelper;

public class ImageUrl {

    String url;

    public ImageUrl(String url) {
        // TextUtils.isEmpty is true for both null and "".
        if (TextUtils.isEmpty(url)) {
            this.url = RetrofitHelper.serverUrl("http://reader.example");
        } else {
            this.url = url;
        }
    }

    public String getUrl() {
        return url;
    }
}
