/*
 * Holds one content language as given text: its display name, its code and its manga count.
 */
package moe.telnefen.bulumanga.v2.db.bean;

/**
 * A content language: its name, its code (e.g. "en") and how many mangas it has.
 */
public class Language {

    private String language;
    private String code;
    /**
     * Kept as a String, so the count is shown as received and is never parsed or checked.
     */
    private String numOfManga;

    public Language(String language, String code, String numOfManga) {
        this.language = language;
        this.code = code;
        this.numOfManga = numOfManga;
    }

    public String getLanguage() {
        return language;
    }

    public String getCode() {
        return code;
    }

    public String getNumOfManga() {
        return numOfManga;
    }
}
