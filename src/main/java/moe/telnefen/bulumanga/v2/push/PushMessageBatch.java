/*
 * Holds a list of push messages plus a Boolean flag. The flag is false when the one-argument
 * constructor is used; the two-argument form sets any value, null included.
 */
package moe.telnefen.bulumanga.v2.push;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.PushMessage;

public class PushMessageBatch {
    Boolean flag = false;
    private List<PushMessage> messages;

    public PushMessageBatch(List<PushMessage> messages) {
        this.messages = messages;
    }

    public PushMessageBatch(List<PushMessage> messages, Boolean flag) {
        this.flag = flag;
        this.messages = messages;
    }


    public Boolean getFlag() {
        return flag;
    }

    public List<PushMessage> getMessages() {
        return messages;
    }
}
