/*
 * Carries one suggestion text from the search hint data.
 */
package moe.telnefen.bulumanga.v2.db.bean;

/**
 * A search suggestion.
 */
public class Hint {

    private String name;

    public String getName() {
        return name;
    }
}
