package media.player;

import media.common.HandlerPoster;
import media.source.MediaEventListener;

/**
 * The player's list of media sources: the handler its events are delivered on and the listener
 * that receives them.
 */
public final class MediaSourceRegistry {
    public HandlerPoster eventHandler;
    public MediaEventListener eventListener;

    public MediaSourceRegistry(HandlerPoster eventHandler, MediaEventListener eventListener) {
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }
}
