/*
 * Fills and clears SectionViewHolder's tvSection field. bind looks the view up in source through
 * the Finder, and unbind sets the field back to null so the holder lets go of the view.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

/**
 * Binds the @Bind field of FavoriteRecyclerAdapter.SectionViewHolder (tv_section), as
 * ButterKnife's processor would generate it.
 */
public class FavoriteRecyclerAdapter$SectionViewHolder$$ViewBinder<T extends moe.telnefen.bulumanga.v2.ui.adapter.FavoriteRecyclerAdapter.SectionViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when source has no view with that
    // id.
    view = finder.findRequiredView(source, 2131624154, "field 'tvSection'");
    // castView converts the found view to the field's declared type.
    target.tvSection = finder.castView(view, 2131624154, "field 'tvSection'");
  }

  @Override public void unbind(T target) {
    target.tvSection = null;
  }
}
