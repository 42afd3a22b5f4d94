/*
 * Looks up five required views in a HistoryListFragment's root view: the list, the select-all
 * check box, the delete button and two edit-bar containers. It casts each one to its field's type
 * and clears all five fields on unbind.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class HistoryListFragment$$ViewBinder<T extends HistoryListFragment> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624041, "field 'recyclerList'");
    target.recyclerList = finder.castView(view, 2131624041, "field 'recyclerList'");
    view = finder.findRequiredView(source, 2131624122, "field 'cbSelect'");
    target.cbSelect = finder.castView(view, 2131624122, "field 'cbSelect'");
    view = finder.findRequiredView(source, 2131624123, "field 'btnDelete'");
    target.btnDelete = finder.castView(view, 2131624123, "field 'btnDelete'");
    view = finder.findRequiredView(source, 2131624118, "field 'llEdit'");
    target.llEdit = finder.castView(view, 2131624118, "field 'llEdit'");
    view = finder.findRequiredView(source, 2131624119, "field 'rlBottomTab'");
    target.rlBottomTab = finder.castView(view, 2131624119, "field 'rlBottomTab'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every reference means the fragment holds no views once its view hierarchy has been
    // destroyed.
    target.recyclerList = null;
    target.cbSelect = null;
    target.btnDelete = null;
    target.llEdit = null;
    target.rlBottomTab = null;
  }
}
