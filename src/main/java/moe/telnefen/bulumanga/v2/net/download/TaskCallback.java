/*
 * Action run when a chapter download finishes, fails or pauses.
 */
package moe.telnefen.bulumanga.v2.net.download;

public interface TaskCallback {
    public void invoke();
}
