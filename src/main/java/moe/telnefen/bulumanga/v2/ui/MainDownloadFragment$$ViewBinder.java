/*
 * Looks up the tabs and pager views of a MainDownloadFragment by resource ID, casts them into its
 * fields, and clears both fields again on unbind.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

import butterknife.ButterKnife;

public class MainDownloadFragment$$ViewBinder<T extends MainDownloadFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time when the ID is missing from the layout, so both fields
    // are non-null once bind returns.
    view = finder.findRequiredView(source, 2131624049, "field 'tabs'");
    target.tabs = finder.castView(view, 2131624049, "field 'tabs'");
    view = finder.findRequiredView(source, 2131624054, "field 'pager'");
    target.pager = finder.castView(view, 2131624054, "field 'pager'");
  }

  @Override
  public void unbind(T target) {
    target.tabs = null;
    target.pager = null;
  }
}
