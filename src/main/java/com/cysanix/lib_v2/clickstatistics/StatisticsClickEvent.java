/*
 * Counts clicks by matching the clicked view against annotated View fields of its owner object.
 * Each click starts a new thread running an EventCommand. That command scans the owner's declared
 * fields for a ViewStatistics annotation whose field holds the clicked view, and passes that
 * annotation with the item position to sendEvent.
 */
package com.cysanix.lib_v2.clickstatistics;

import android.view.View;
import android.widget.AdapterView;

import com.cysanix.lib_v1.app.AppUtil;

import java.lang.reflect.Field;

public class StatisticsClickEvent {

    public static void onClick(Object parent, View v) {
        // Plain clicks carry NO_POSITION (-1), which keeps them apart from AdapterView item
        // positions, which start at 0.
        new Thread(new EventCommand(parent, v, EventCommand.NO_POSITION)).start();
    }

    public static void onItemClick(Object parent, AdapterView v, int position) {
        new Thread(new EventCommand(parent, v, position)).start();
    }

    private static void sendEvent(ViewStatistics vs, int position) {
        AppUtil.print(vs.toString() + ", " + position);
    }

    private static class EventCommand implements Runnable {

        private final static int NO_POSITION = -1;
        private Object mParent; // Owner of the annotated view fields.
        private View mTarget; // Event target.
        private int mPosition = NO_POSITION; // list item position.

        private EventCommand(Object parent, View target, int position) {
            mParent = parent;
            mTarget = target;
            mPosition = position;
        }

        @Override
        public void run() {
            // getDeclaredFields returns only fields declared on the owner's own class, so
            // annotated views in a superclass are not matched.
            Field[] fs = mParent.getClass().getDeclaredFields();
            try {
                for (Field f : fs) {
                    if (f.isAnnotationPresent(ViewStatistics.class)) {
                        ViewStatistics vs = f.getAnnotation(ViewStatistics.class);
                        // setAccessible lets private fields be read; the check below compares by
                        // identity, so only the exact clicked instance matches and null fields are
                        // skipped.
                        f.setAccessible(true);
                        View view = (View) f.get(mParent);
                        if (view != null && view == mTarget) {
                            StatisticsClickEvent.sendEvent(vs, mPosition);
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
