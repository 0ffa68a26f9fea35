/*
 * A RelativeLayout that infers whether the soft keyboard is shown from its own bottom edge in
 * onLayout. The first layout records the bottom as the full height and reports KEYBOARD_INIT.
 * After that, height keeps the largest bottom seen. Any layout whose bottom is below that maximum
 * reports KEYBOARD_SHOW, and the first return to the maximum after a show reports KEYBOARD_HIDE.
 */
package com.quaranor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ListenerSoftLayout extends RelativeLayout {
    private KeyboardStateChangedListener changedListener = null;
    private boolean inited = false;
    private int height = 0;
    private boolean haskeyboard = false;

    public ListenerSoftLayout(Context context) {
        super(context);
    }

    public ListenerSoftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenerSoftLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setKeyboardStateChangeListener(KeyboardStateChangedListener listener) {
        changedListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!inited) {
            inited = true;
            height = b;

            if (changedListener != null) {
                changedListener.onKeyboardChanged(KEYBOAD_STATE.KEYBOARD_INIT);
            }
        } else {
            // Keeps the maximum. For example, bottoms of 1800 then 1000 leave height at 1800, so b
            // = 1000 counts as the keyboard being shown.
            height = height < b ? b : height;
        }

        // This fires on every layout pass while the layout is shorter, not only on the first one.
        if (inited && height > b) {
            haskeyboard = true;
            if (changedListener != null) {
                changedListener.onKeyboardChanged(KEYBOAD_STATE.KEYBOARD_SHOW);
            }
        }
        if (inited && haskeyboard && height == b) {
            haskeyboard = false;
            if (changedListener != null) {
                changedListener.onKeyboardChanged(KEYBOAD_STATE.KEYBOARD_HIDE);
            }
        }
    }

    public static enum KEYBOAD_STATE {
        KEYBOARD_INIT, KEYBOARD_SHOW, KEYBOARD_HIDE
    }

    public interface KeyboardStateChangedListener {
        public void onKeyboardChanged(KEYBOAD_STATE state);
    }
}
