/*
 * Attaches the activity's eight view fields to views found in a source, then clears them again.
 * bind looks each view up by numeric id through the Finder, which fails with an error naming the
 * field when a view is missing, and casts it to the field's declared type. unbind sets the same
 * eight fields back to null. Between bind and unbind these fields are non-null, which the
 * activity's setup code relies on.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class AuthorMangaListActivity$$ViewBinder<T extends moe.telnefen.bulumanga.v2.ui.AuthorMangaListActivity> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624044, "field 'tvToolbarTitle'");
    target.tvToolbarTitle = finder.castView(view, 2131624044, "field 'tvToolbarTitle'");
    view = finder.findRequiredView(source, 2131624043, "field 'toolbar'");
    target.toolbar = finder.castView(view, 2131624043, "field 'toolbar'");
    view = finder.findRequiredView(source, 2131624041, "field 'recyclerList'");
    target.recyclerList = finder.castView(view, 2131624041, "field 'recyclerList'");
    view = finder.findRequiredView(source, 2131624042, "field 'loading'");
    target.loading = finder.castView(view, 2131624042, "field 'loading'");
    view = finder.findRequiredView(source, 2131624215, "field 'tvNetworkFailure'");
    target.tvNetworkFailure = finder.castView(view, 2131624215, "field 'tvNetworkFailure'");
    view = finder.findRequiredView(source, 2131624216, "field 'btnNetworkFailureCheckNetwork'");
    target.btnNetworkFailureCheckNetwork = finder.castView(view, 2131624216, "field 'btnNetworkFailureCheckNetwork'");
    view = finder.findRequiredView(source, 2131624217, "field 'btnNetworkFailureRefresh'");
    target.btnNetworkFailureRefresh = finder.castView(view, 2131624217, "field 'btnNetworkFailureRefresh'");
    view = finder.findRequiredView(source, 2131624214, "field 'rlNetworkFailure'");
    target.rlNetworkFailure = finder.castView(view, 2131624214, "field 'rlNetworkFailure'");
  }

  @Override
  public void unbind(T target) {
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.recyclerList = null;
    target.loading = null;
    target.tvNetworkFailure = null;
    target.btnNetworkFailureCheckNetwork = null;
    target.btnNetworkFailureRefresh = null;
    target.rlNetworkFailure = null;
  }
}
