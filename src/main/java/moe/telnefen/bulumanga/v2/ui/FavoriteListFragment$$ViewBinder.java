/*
 * Copies six views of a FavoriteListFragment into its fields and clears them again. bind finds
 * each view in the source by its numeric id through the Finder, which throws instead of returning
 * null when a required view is absent, and casts the view to the field's type. The quoted text
 * names the field in that error.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class FavoriteListFragment$$ViewBinder<T extends moe.telnefen.bulumanga.v2.ui.FavoriteListFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624041, "field 'recyclerList'");
    target.recyclerList = finder.castView(view, 2131624041, "field 'recyclerList'");
    view = finder.findRequiredView(source, 2131624122, "field 'cbSelect'");
    target.cbSelect = finder.castView(view, 2131624122, "field 'cbSelect'");
    view = finder.findRequiredView(source, 2131624123, "field 'btnDelete'");
    target.btnDelete = finder.castView(view, 2131624123, "field 'btnDelete'");
    view = finder.findRequiredView(source, 2131624118, "field 'llEdit'");
    target.llEdit = finder.castView(view, 2131624118, "field 'llEdit'");
    view = finder.findRequiredView(source, 2131624116, "field 'sideBar'");
    target.sideBar = finder.castView(view, 2131624116, "field 'sideBar'");
    view = finder.findRequiredView(source, 2131624117, "field 'tvToast'");
    target.tvToast = finder.castView(view, 2131624117, "field 'tvToast'");
  }

  /**
   * Nulls exactly the fields that bind set, so the fragment keeps no views once its view is torn
   * down.
   */
  @Override public void unbind(T target) {
    target.recyclerList = null;
    target.cbSelect = null;
    target.btnDelete = null;
    target.llEdit = null;
    target.sideBar = null;
    target.tvToast = null;
  }
}
