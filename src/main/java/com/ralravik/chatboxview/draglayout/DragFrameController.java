package com.ralravik.chatboxview.draglayout;

/**
 * Hears the press-and-drag gesture on a DragFrameLayout: pressed, released inside, or dragged
 * out of the frame (cancel).
 */
public interface DragFrameController {
    void onDragStart();

    void onDragRelease();

    void onDragCancel();
}
