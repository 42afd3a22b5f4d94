/*
 * Finds the seven views of MainFeatureFragment by resource ID: the list, the refresh layout, the
 * progress bar, and the network-failure panel with its text and two buttons. It casts each view to
 * its field's type and sets all seven fields back to null on unbind.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

import butterknife.ButterKnife;

public class MainFeatureFragment$$ViewBinder<T extends MainFeatureFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView call fails at bind time if its ID is absent from the inflated layout.
    // A layout edit that drops one of these views therefore shows up at once, rather than as a
    // null field later.
    view = finder.findRequiredView(source, 2131624041, "field 'recyclerList'");
    target.recyclerList = finder.castView(view, 2131624041, "field 'recyclerList'");
    view = finder.findRequiredView(source, 2131624121, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, 2131624121, "field 'refreshLayout'");
    view = finder.findRequiredView(source, 2131624042, "field 'loading'");
    target.loading = finder.castView(view, 2131624042, "field 'loading'");
    view = finder.findRequiredView(source, 2131624215, "field 'tvNetworkFailure'");
    target.tvNetworkFailure = finder.castView(view, 2131624215, "field 'tvNetworkFailure'");
    view = finder.findRequiredView(source, 2131624216, "field 'btnNetworkFailureCheckNetwork'");
    target.btnNetworkFailureCheckNetwork = finder.castView(view, 2131624216, "field 'btnNetworkFailureCheckNetwork'");
    view = finder.findRequiredView(source, 2131624217, "field 'btnNetworkFailureRefresh'");
    target.btnNetworkFailureRefresh = finder.castView(view, 2131624217, "field 'btnNetworkFailureRefresh'");
    // The failure panel is bound together with its own text and buttons. After bind they are all
    // non-null, and after unbind they are all null, so the fragment can check only the panel
    // before it touches the panel's text.
    view = finder.findRequiredView(source, 2131624214, "field 'rlNetworkFailure'");
    target.rlNetworkFailure = finder.castView(view, 2131624214, "field 'rlNetworkFailure'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every field here is what gives meaning to the fragment's null checks on loading and
    // rlNetworkFailure once its view is gone.
    target.recyclerList = null;
    target.refreshLayout = null;
    target.loading = null;
    target.tvNetworkFailure = null;
    target.btnNetworkFailureCheckNetwork = null;
    target.btnNetworkFailureRefresh = null;
    target.rlNetworkFailure = null;
  }
}
