/*
 * Wraps a list of push messages, keeping the same list reference the constructor received.
 */
package moe.telnefen.bulumanga.v2.push;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.PushMessage;

public class PushMessageList {
    private List<PushMessage> messages;

    public PushMessageList(List<PushMessage> messages) {
        this.messages = messages;
    }

    public List<PushMessage> getMessages() {
        return messages;
    }
}
