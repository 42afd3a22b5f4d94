/*
 * Integer helpers: base-2 logarithms rounded up or down, found by scanning powers of two, and
 * clamping an int to a range.
 */
package moe.telnefen.bulumanga.v2.util;

public class MathUtil {
    /**
     * Smallest i with 2^i >= value, so 5 gives 3. Values up to 1 give 0, and the scan stops at 31.
     */
    public static int ceilLog2(float value) {
        int i = 0;
        for (i = 0; i < 31; ++i) {
            if ((1 << i) >= value) {
                break;
            }
        }
        return i;
    }

    /**
     * Largest i with 2^i <= value, so 5 gives 2; values below 1 give -1.
     */
    public static int floorLog2(float value) {
        int i = 0;
        for (i = 0; i < 31; ++i) {
            if ((1 << i) > value) {
                break;
            }
        }
        return i - 1;
    }

    public static int clamp(int value, int min, int max) {
        if (value > max) {
            return max;
        }
        if (value < min) {
            return min;
        }
        return value;
    }
}
