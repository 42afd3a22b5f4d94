/*
 * A LinkedBlockingDeque whose add, offer and put insert at the head, so the newest element is
 * taken first. An optional size limit drops the element at the tail.
 */
package moe.telnefen.bulumanga.v2.ui.other;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import moe.telnefen.bulumanga.v2.util.Logger;

public class LifoBlockingDeque<E> extends LinkedBlockingDeque<E> {
    private int maxSize = Integer.MAX_VALUE;

    public LifoBlockingDeque() {

    }

    public LifoBlockingDeque(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean offer(E e) {
        Logger.logDebug("lifo", "offer() the first element, the size of the queue: " + this.size());
        // The check runs before inserting and only when the size is above maxSize. With maxSize 3
        // the deque grows to 4, then each insert drops one tail element and adds one, so it stays
        // at 4.
        if (this.size() > maxSize) {
            Logger.logDebug("lifo", "remove the last element");
            // The dropped element is discarded without notice; for a task queue, that task never
            // runs.
            super.removeLast();
        }
        return super.offerFirst(e);
    }

    @Override
    public boolean offer(E e, long timeout, TimeUnit unit) throws InterruptedException {
        Logger.logDebug("lifo", "offer(...) the first element, the size of the queue: " + this.size());
        if (this.size() > maxSize) {
            Logger.logDebug("lifo", "remove the last element");
            super.removeLast();
        }
        return super.offerFirst(e, timeout, unit);
    }

    @Override
    public boolean add(E e) {
        Logger.logDebug("lifo", "add the first element");
        if (this.size() > maxSize) {
            Logger.logDebug("lifo", "remove the last element");
            super.removeLast();
        }
        return super.offerFirst(e);
    }

    @Override
    public void put(E e) throws InterruptedException {
        Logger.logDebug("lifo", "put the first element");
        if (this.size() > maxSize) {
            Logger.logDebug("lifo", "remove the last element");
            removeLast();
        }
        super.putFirst(e);
    }
}
