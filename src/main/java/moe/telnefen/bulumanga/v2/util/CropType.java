/*
 * Has a single value, TOP; CropTransformation uses it only in its cache id.
 */
package moe.telnefen.bulumanga.v2.util;

/**
 * Which part of the image CropTransformation keeps.
 */
public enum CropType {
    TOP
}
