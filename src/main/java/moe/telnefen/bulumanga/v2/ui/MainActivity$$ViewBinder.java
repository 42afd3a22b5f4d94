/*
 * Connects MainActivity's toolbar title, toolbar, bottom tab bar, pager and anchor to required
 * views found in the source, casting where needed, and clears all five fields on unbind.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624044, "field 'tvToolbarTitle'");
    target.tvToolbarTitle = finder.castView(view, 2131624044, "field 'tvToolbarTitle'");
    view = finder.findRequiredView(source, 2131624043, "field 'toolbar'");
    target.toolbar = finder.castView(view, 2131624043, "field 'toolbar'");
    view = finder.findRequiredView(source, 2131624056, "field 'bottomTab'");
    target.bottomTab = finder.castView(view, 2131624056, "field 'bottomTab'");
    view = finder.findRequiredView(source, 2131624054, "field 'pager'");
    target.pager = finder.castView(view, 2131624054, "field 'pager'");
    view = finder.findRequiredView(source, 2131624055, "field 'anchor'");
    // anchor is declared as a plain View, so the found view is assigned without a cast.
    target.anchor = view;
  }

  @Override
  public void unbind(T target) {
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.bottomTab = null;
    target.pager = null;
    target.anchor = null;
  }
}
