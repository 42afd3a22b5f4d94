/*
 * Handles a pick in the source dialog: any index other than the current one looks up that source
 * in sourceKeys and loads its chapters for the activity's manga.
 */
package moe.telnefen.bulumanga.v2.ui;

class SourceSelectListener implements SelectionListener {
    final DownloadedDetailActivity activity;
    final int selectedIndex;

    SourceSelectListener(DownloadedDetailActivity activity, int selectedIndex) {
        super();
        this.activity = activity;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onItemSelected(int position) {
        if(position != this.selectedIndex) {
            String sourceKey = this.activity.sourceKeys.get(position);
            this.activity.loadSourceChapters(this.activity.mangaId, sourceKey);
        }
    }
}
