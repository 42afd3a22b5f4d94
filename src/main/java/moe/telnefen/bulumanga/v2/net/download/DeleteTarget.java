/*
 * Records one manga id, source and storage root whose chapter folder was deleted, with the
 * DeleteTargetList that created it.
 */
package moe.telnefen.bulumanga.v2.net.download;

class DeleteTarget {
    final DeleteTargetList owner;
    public int mangaId;
    public String source;
    public String path;

    public DeleteTarget(DeleteTargetList owner, int mangaId, String source, String path) {
        this.owner = owner;
        this.mangaId = mangaId;
        this.source = source;
        this.path = path;
    }
}
