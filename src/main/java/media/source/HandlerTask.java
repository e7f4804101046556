package media.source;

import app.database.MultiTypeHandler;
import messaging.MessageData;

/**
 * Hands a message posted through MultiTypeHandler.postMessage to its receiver on the handler's
 * thread.
 */
public final class HandlerTask implements Runnable {
    private final MultiTypeHandler poster;
    private final MessageData message;

    public HandlerTask(MultiTypeHandler poster, int kind, MessageData message) {
        this.poster = poster;
        this.message = message;
    }

    @Override
    public void run() {
        message.deliver(poster.second);
    }
}
