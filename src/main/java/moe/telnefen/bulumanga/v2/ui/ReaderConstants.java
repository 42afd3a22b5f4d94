/*
 * Holds two static, non-final ints, set to 1 and 2.
 */
package moe.telnefen.bulumanga.v2.ui;

class ReaderConstants {
    static int MODE_ONE = 1;

    static int MODE_TWO = 2;
}
