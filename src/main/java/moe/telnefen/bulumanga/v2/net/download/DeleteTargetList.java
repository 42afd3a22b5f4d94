/*
 * List of DeleteTarget entries owned by one ChapterDeleteTask.
 */
package moe.telnefen.bulumanga.v2.net.download;

import java.util.ArrayList;

class DeleteTargetList extends ArrayList<DeleteTarget> {
    final ChapterDeleteTask task;

    DeleteTargetList(ChapterDeleteTask task) {
        this.task = task;
    }

    /**
     * Adds a target only if no entry has the same manga id, source and root, found by linear scan;
     * duplicates are ignored.
     */
    public void addIfAbsent(int mangaId, String source, String path) {
        for (DeleteTarget t : this) {
            if (t.mangaId == mangaId && t.source.equals(source) && t.path.equals(path)) {
                return;
            }
        }

        add(new DeleteTarget(this, mangaId, source, path));
    }
}
