/*
 * Builds a chat input bar from the chatboxview_chat layout: a text field inside a drag layout,
 * plus toggle, action, camera and more buttons. The constructor looks up every child view and
 * gives each click listener this view and its own index, so one listener class can tell the four
 * sources apart. Button styling comes from applyPadding and setButtonEnabled, which both draw
 * round backgrounds through createCircleSelector from the colour resource ids held in the public
 * int fields. What sending does is decided by the ChatBoxListener installed through
 * setChatBoxViewListener.
 */
package com.ralravik.chatboxview;

import android.content.Context;
import com.ralravik.eclassstudent.R;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralravik.chatboxview.draglayout.DragFrameLayout;

import app.adapter.ActionFocusListener;
import app.listeners.ChatBoxClickListener;
import app.listeners.ChatBoxListener;
import app.listeners.TaggedCallback;

import app.focus.DelayedFocusRunnable;

import java.util.Calendar;

public class ChatBoxView extends RelativeLayout {

    public final DragFrameLayout dragLayout;

    public final RelativeLayout inputContainer;

    public final EditText inputField;
    public final TextView headerText;
    public final ImageView toggleButton;
    public final ImageView actionButton;

    public final ImageView cameraButton;
    public final ImageView moreButton;
    public final View overlayView;

    public final Handler handler;
    public final DelayedFocusRunnable updateTask;

    public int padding;
    /**
     * These ids are passed to getResources().getColor, so each must name a colour resource.
     * applyPadding sets them back to these same values.
     */
    public int pressedColor = 2131100678;
    public int normalColor = 2131100677;
    public int disabledColor = 2131100459;
    /**
     * Image resource given to actionButton in applyPadding.
     */
    public int iconResId = 2131231249;

    public boolean sending;
    public boolean expanded;

    public String appType = "";

    public ChatBoxListener listener;
    // Whether the attachment panel under the box is open (CallbackHandler.onPanelToggled sets it).
    public boolean panelOpen;
    public Calendar calendar;

    public ChatBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(getContext(), R.layout.chatboxview_chat, this);

        sending = false;
        expanded = false;

        handler = new Handler();
        updateTask = new DelayedFocusRunnable(10, this);

        dragLayout = findViewById(R.id.dragLayout);
        inputContainer = findViewById(R.id.sliderLayout);
        inputField = findViewById(R.id.chatText);
        headerText = inputContainer.findViewById(R.id.headerText);

        toggleButton = findViewById(R.id.toggleButton);
        actionButton = findViewById(R.id.actionButton);
        LinearLayout buttonLayout = findViewById(R.id.buttonLayout);
        cameraButton = findViewById(R.id.cameraButton);
        moreButton = findViewById(R.id.moreButton);
        overlayView = findViewById(R.id.overlayView);

        cameraButton.setVisibility(View.VISIBLE);

        dragLayout.setDragFrameController(new TaggedCallback(0, this));
        // The index is the only thing that differs between the four click listeners: 0 for the
        // text field, 1 for action, 2 for camera and 3 for more.
        inputField.setOnClickListener(new ChatBoxClickListener(this, 0));
        inputField.setOnFocusChangeListener(new ActionFocusListener(7, this));
        actionButton.setOnClickListener(new ChatBoxClickListener(this, 1));
        cameraButton.setOnClickListener(new ChatBoxClickListener(this, 2));
        moreButton.setOnClickListener(new ChatBoxClickListener(this, 3));
    }

    /**
     * StateListDrawable uses the first entry whose states match, so the pressed oval must be added
     * before the empty-state entry, which matches every state; in the reverse order color1 would
     * never show. Passing the same colour twice gives a circle that does not change when pressed.
     */
    public final StateListDrawable createCircleSelector(int color, int color1) {

        ShapeDrawable oval = new ShapeDrawable(new OvalShape());
        oval.getPaint().setColor(getResources().getColor(color));

        ShapeDrawable oval2 = new ShapeDrawable(new OvalShape());
        oval2.getPaint().setColor(getResources().getColor(color1));

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, oval2);
        stateListDrawable.addState(new int[0], oval);


        return stateListDrawable;
    }


    /**
     * Resets the three colour ids and the icon id to their defaults before using them, so values
     * put into those public fields earlier are overwritten. The toggle gets a selector with one
     * drawable for the activated state and another for every other state, and setActivated(true)
     * selects the first. Only toggleButton and actionButton get the padding; moreButton gets just
     * the background.
     */
    public final void applyPadding(int padding) {
        iconResId = 2131231249;
        this.padding = padding;
        normalColor = 2131100677;
        pressedColor = 2131100678;
        disabledColor = 2131100459;

        StateListDrawable iconSelector = new StateListDrawable();
        iconSelector.addState(new int[]{android.R.attr.state_activated}, getResources().getDrawable(2131231179));
        iconSelector.addState(new int[0], getResources().getDrawable(2131231216));
        toggleButton.setImageDrawable(iconSelector);
        toggleButton.setActivated(true);
        actionButton.setImageResource(iconResId);

        toggleButton.setBackground(createCircleSelector(normalColor, pressedColor));
        actionButton.setBackground(createCircleSelector(normalColor, pressedColor));
        moreButton.setBackground(createCircleSelector(normalColor, pressedColor));

        toggleButton.setPadding(padding, padding, padding, padding);
        actionButton.setPadding(padding, padding, padding, padding);
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    /**
     * Enabling restores the normal and pressed backgrounds. Disabling passes disabledColor for
     * both states, so pressing a disabled button shows no change. The toggle's background changes
     * but its enabled state is not set, and the camera button and text field are left as they are.
     */
    public void setButtonEnabled(boolean z) {
        dragLayout.setEnabled(z);
        actionButton.setEnabled(z);
        moreButton.setEnabled(z);

        if (z) {
            toggleButton.setBackground(createCircleSelector(normalColor, pressedColor));
            actionButton.setBackground(createCircleSelector(normalColor, pressedColor));
            moreButton.setBackground(createCircleSelector(normalColor, pressedColor));
        } else {
            toggleButton.setBackground(createCircleSelector(disabledColor, disabledColor));
            actionButton.setBackground(createCircleSelector(disabledColor, disabledColor));
            moreButton.setBackground(createCircleSelector(disabledColor, disabledColor));
        }
    }

    /**
     * Only 1 and 2 have an effect; any other value leaves actionButton's visibility unchanged.
     */
    public void setButtonType(int buttonType) {
        if (buttonType == 1) {
            actionButton.setVisibility(View.GONE);
        } else if (buttonType == 2) {
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    public void setChatBoxViewListener(ChatBoxListener chatBoxViewListener) {
        this.listener = chatBoxViewListener;
    }

    // A box that only sends (the image preview) is given what its send button does.
    public void setChatBoxViewListener(SendAction sendAction) {
        this.listener = new SendActionListener(this, sendAction);
    }

    /**
     * Unlike setButtonEnabled, this also covers the text field and the camera button, but it
     * leaves every button background as it is.
     */
    @Override
    public void setEnabled(boolean z) {
        super.setEnabled(z);
        inputField.setEnabled(z);
        dragLayout.setEnabled(z);
        actionButton.setEnabled(z);
        moreButton.setEnabled(z);
        cameraButton.setEnabled(z);
    }
}
