/*
 * Extends BaseBean with three write-only fields. Manga inherits them, so a parsed Manga also
 * carries the HTTP code, message and cache flag the callbacks set.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import java.io.Serializable;

/**
 * Base of the beans a Retrofit call returns whole. The callbacks fill in the HTTP code, the
 * message and whether the answer came from the cache.
 */
public class ResponseBaseBean extends BaseBean implements Serializable {

    private int code;
    private boolean cache;
    private String message;

    public void setCode(int code) {
        this.code = code;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
