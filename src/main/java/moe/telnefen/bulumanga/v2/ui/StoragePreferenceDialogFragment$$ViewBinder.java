/*
 * Binds the storage dialog's views into the four list fields of StoragePreferenceDialogFragment,
 * and clears them again on unbind. Each list holds the inner-storage view at index 0 and the
 * external one at index 1, which is the order the dialog uses when indexing rows by path position.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import moe.telnefen.bulumanga.R;

public class StoragePreferenceDialogFragment$$ViewBinder<T extends StoragePreferenceDialogFragment> implements ViewBinder<T> {
    @Override
    public void bind(Finder finder, T target, Object object) {
        // findRequiredView throws if a view is missing, so the layout has to contain all eight
        // ids.
        target.rbStorages = Finder.listOf(new AppCompatRadioButton[]{(AppCompatRadioButton) finder.findRequiredView(object, R.id.rb_storage_inner, "field 'rbStorages'"), (AppCompatRadioButton) finder.findRequiredView(object, R.id.rb_storage_external, "field 'rbStorages'")});
        target.tvTitles = Finder.listOf(new TextView[]{(TextView) finder.findRequiredView(object, R.id.tv_storage_inner_title, "field 'tvTitles'"), (TextView) finder.findRequiredView(object, R.id.tv_storage_external_title, "field 'tvTitles'")});
        target.tvSummaries = Finder.listOf(new TextView[]{(TextView) finder.findRequiredView(object, R.id.tv_storage_inner_summary, "field 'tvSummaries'"), (TextView) finder.findRequiredView(object, R.id.tv_storage_external_summary, "field 'tvSummaries'")});
        target.llStorages = Finder.listOf(new View[]{(View) finder.findRequiredView(object, R.id.ll_storage_inner, "field 'llStorages'"), (View) finder.findRequiredView(object, R.id.ll_storage_external, "field 'llStorages'")});
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields after unbind drops the fragment's references to the dialog's views.
        target.rbStorages = null;
        target.tvTitles = null;
        target.tvSummaries = null;
        target.llStorages = null;
    }
}
