/*
 * Applies pinch zoom to a BuluImageView. The scale is multiplied by the detector's factor and
 * clamped to minScale..maxScale, then the matrix is scaled by new over old around owner.focus; for
 * example, 2 × 1.5 with maxScale 2.5 posts 1.25.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.view.ScaleGestureDetector;

class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final BuluImageView owner;

    ScaleGestureListener(BuluImageView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        owner.baseScale = owner.scale;
        owner.scale *= detector.getScaleFactor();

        owner.scale = Math.max(owner.minScale, Math.min(owner.scale, owner.maxScale));
        owner.matrix.postScale(owner.scale / owner.baseScale, owner.scale / owner.baseScale, owner.focus.x, owner.focus.y);
        owner.setImageMatrix(owner.matrix);
        return true;
    }

}
