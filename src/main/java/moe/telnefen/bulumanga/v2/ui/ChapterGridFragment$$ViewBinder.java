/*
 * Looks up two required views in the fragment's layout by resource ID, casts them and stores them
 * in the recycler and download-label fields of the target. unbind nulls both fields, so the
 * fragment keeps no view references after its view is gone.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

import butterknife.ButterKnife;

public class ChapterGridFragment$$ViewBinder<T extends moe.telnefen.bulumanga.v2.ui.ChapterGridFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131624052, "field 'recyclerGrid'");
        target.recyclerGrid = finder.castView(view, 2131624052, "field 'recyclerGrid'");
        view = finder.findRequiredView(source, 2131624112, "field 'tvDownload'");
        target.tvDownload = finder.castView(view, 2131624112, "field 'tvDownload'");
    }

    @Override
    public void unbind(T target) {
        target.recyclerGrid = null;
        target.tvDownload = null;
    }
}
