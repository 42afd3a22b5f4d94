/*
 * Wraps the suggestion list; arr stays null until something assigns it.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import java.util.List;

/**
 * The suggestions for a keyword.
 */
public class HintsList {

    public List<Hint> arr;
}
