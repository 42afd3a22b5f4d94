package moe.telnefen.bulumanga.v2.ui.other;

/**
 * Declares an empty package-private class with no fields or methods.
 */
class EmptyMarker {}
