/*
 * A Serializable pair of a source's plain name and its display name. Manga keeps a list of these
 * as its compatible sources.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import java.io.Serializable;

/**
 * One source a manga can be read from, e.g. source "mangareader" with sourceWithLanguage
 * "mangareader (en)".
 */
public class Source implements Serializable {

    private String source;
    private String sourceWithLanguage;

    public String getSource() {
        return source;
    }

    public String getSourceWithLanguage() {
        return sourceWithLanguage;
    }
}
