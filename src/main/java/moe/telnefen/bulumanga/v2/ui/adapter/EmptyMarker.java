/*
 * Declares an empty package-private class with no fields or methods.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

class EmptyMarker {
}
