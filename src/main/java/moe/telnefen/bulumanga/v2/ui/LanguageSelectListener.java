/*
 * After a language row is picked, it redraws the dialog's rows so the new radio choice shows, then
 * dismisses the dialog, which in turn runs its dismiss listener.
 */
package moe.telnefen.bulumanga.v2.ui;

class LanguageSelectListener implements OnItemSelectedListener {
    final LanguageDialogFragment dialog;

    LanguageSelectListener(LanguageDialogFragment dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(int position) {
        this.dialog.adapter.notifyDataSetChanged();
        this.dialog.dismiss();
    }
}
