/*
 * Declares an empty class that has no fields or methods.
 */
package moe.telnefen.bulumanga.v2.db.bean;

public class Detail {
}
