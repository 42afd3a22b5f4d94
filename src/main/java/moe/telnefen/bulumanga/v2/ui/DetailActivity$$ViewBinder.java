/*
 * Implements ButterKnife's ViewBinder for DetailActivity, which ButterKnife.bind(this) finds by
 * its $$ViewBinder class name. bind looks up every view the activity needs in the source by
 * resource id, casts it to the field's type and stores it on the target. unbind sets the same
 * fields back to null. bind has to run after the layout is set, and the fields hold views only
 * between bind and unbind.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * The bound on T lets the same binder serve DetailActivity or any subclass, since it touches only
 * fields that DetailActivity declares.
 */
public class DetailActivity$$ViewBinder<T extends DetailActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws with the quoted description when the id is absent from the source,
     * and castView throws with the same description when the view has another type. So a layout
     * missing any of these views stops binding at that line, with the earlier fields already set.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each line pairs one field with one id and a description naming that field. The three
        // must change together, or failure messages will name the wrong field.
        target.rlDetailContent = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, 2131624081, "field \'rlDetailContent\'"), 2131624081, "field \'rlDetailContent\'");
        target.ivCover = (ImageView)finder.castView((View)finder.findRequiredView(source, 2131624082, "field \'ivCover\'"), 2131624082, "field \'ivCover\'");
        target.tvName = (TextView)finder.castView((View)finder.findRequiredView(source, 2131624083, "field \'tvName\'"), 2131624083, "field \'tvName\'");
        target.tvAuthor = (TextView)finder.castView((View)finder.findRequiredView(source, 2131624084, "field \'tvAuthor\'"), 2131624084, "field \'tvAuthor\'");
        target.tvGenre = (TextView)finder.castView((View)finder.findRequiredView(source, 2131624085, "field \'tvGenre\'"), 2131624085, "field \'tvGenre\'");
        target.tvUpdate = (TextView)finder.castView((View)finder.findRequiredView(source, 2131624086, "field \'tvUpdate\'"), 2131624086, "field \'tvUpdate\'");
        target.tvSource = (TextView)finder.castView((View)finder.findRequiredView(source, 2131624087, "field \'tvSource\'"), 2131624087, "field \'tvSource\'");
        target.btnRead = (FrameLayout)finder.castView((View)finder.findRequiredView(source, 2131624088, "field \'btnRead\'"), 2131624088, "field \'btnRead\'");
        target.btnReadText = (Button)finder.castView((View)finder.findRequiredView(source, 2131624089, "field \'btnReadText\'"), 2131624089, "field \'btnReadText\'");
        target.btnDownload = (FrameLayout)finder.castView((View)finder.findRequiredView(source, 2131624090, "field \'btnDownload\'"), 2131624090, "field \'btnDownload\'");
        // The assignments do not follow id order and do not depend on each other. A view can be
        // added or dropped by changing its line here together with its matching line in unbind.
        target.refreshLayout = (SwipeRefreshLayout)finder.castView((View)finder.findRequiredView(source, 2131624045, "field \'refreshLayout\'"), 2131624045, "field \'refreshLayout\'");
        target.appbarLayout = (AppBarLayout)finder.castView((View)finder.findRequiredView(source, 2131624047, "field \'appbarLayout\'"), 2131624047, "field \'appbarLayout\'");
        target.coordinatorLayout = (CoordinatorLayout)finder.castView((View)finder.findRequiredView(source, 2131624046, "field \'coordinatorLayout\'"), 2131624046, "field \'coordinatorLayout\'");
        target.toolbarLayout = (CollapsingToolbarLayout)finder.castView((View)finder.findRequiredView(source, 2131624048, "field \'toolbarLayout\'"), 2131624048, "field \'toolbarLayout\'");
        target.toolbar = (Toolbar)finder.castView((View)finder.findRequiredView(source, 2131624043, "field \'toolbar\'"), 2131624043, "field \'toolbar\'");
        target.pager = (ViewPager)finder.castView((View)finder.findRequiredView(source, 2131624050, "field \'pager\'"), 2131624050, "field \'pager\'");
        target.tabs = (TabLayout)finder.castView((View)finder.findRequiredView(source, 2131624049, "field \'tabs\'"), 2131624049, "field \'tabs\'");
        target.loading = (ProgressBar)finder.castView((View)finder.findRequiredView(source, 2131624042, "field \'loading\'"), 2131624042, "field \'loading\'");
        // These four views make up the network failure panel. DetailActivity hides it right after
        // binding and later writes to tvNetworkFailure without a null check.
        target.tvNetworkFailure = (TextView)finder.castView((View)finder.findRequiredView(source, 2131624215, "field \'tvNetworkFailure\'"), 2131624215, "field \'tvNetworkFailure\'");
        target.btnNetworkFailureCheckNetwork = (Button)finder.castView((View)finder.findRequiredView(source, 2131624216, "field \'btnNetworkFailureCheckNetwork\'"), 2131624216, "field \'btnNetworkFailureCheckNetwork\'");
        target.btnNetworkFailureRefresh = (Button)finder.castView((View)finder.findRequiredView(source, 2131624217, "field \'btnNetworkFailureRefresh\'"), 2131624217, "field \'btnNetworkFailureRefresh\'");
        target.rlNetworkFailure = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, 2131624214, "field \'rlNetworkFailure\'"), 2131624214, "field \'rlNetworkFailure\'");
    }

    /**
     * Clears exactly the fields bind assigned, so the activity no longer holds the views; a field
     * added to bind needs its own line here.
     */
    @Override
    public void unbind(T target) {
        target.rlDetailContent = null;
        target.ivCover = null;
        target.tvName = null;
        target.tvAuthor = null;
        target.tvGenre = null;
        target.tvUpdate = null;
        target.tvSource = null;
        target.btnRead = null;
        target.btnReadText = null;
        target.btnDownload = null;
        target.refreshLayout = null;
        target.appbarLayout = null;
        target.coordinatorLayout = null;
        target.toolbarLayout = null;
        target.toolbar = null;
        target.pager = null;
        target.tabs = null;
        target.loading = null;
        target.tvNetworkFailure = null;
        target.btnNetworkFailureCheckNetwork = null;
        target.btnNetworkFailureRefresh = null;
        target.rlNetworkFailure = null;
    }
}
