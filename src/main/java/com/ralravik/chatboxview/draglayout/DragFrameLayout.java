package com.ralravik.chatboxview.draglayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The chat bar's press-and-hold frame (id dragLayout in chatboxview_chat). A press on it tells
 * the controller the gesture started; letting go inside the frame releases it, and dragging out of
 * the frame (or the system taking the touch) cancels it. While disabled it takes no gesture.
 */
public class DragFrameLayout extends FrameLayout {
    public DragFrameController controller;
    public boolean dragging;

    public DragFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragFrameController(DragFrameController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || controller == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                controller.onDragStart();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging && (event.getX() < 0 || event.getY() < 0 || event.getX() > getWidth() || event.getY() > getHeight())) {
                    dragging = false;
                    controller.onDragCancel();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    controller.onDragRelease();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    controller.onDragCancel();
                }
                return true;
            default:
                return true;
        }
    }
}
