/*
 * Declares an empty class with no fields or methods.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

class EmptyPlaceholder {
}
