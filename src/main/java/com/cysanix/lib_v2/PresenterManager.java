/*
 * Lazily created singleton that maps each view to the one presenter bound to it. bindPresenter
 * returns the presenter already stored for a view or builds one by reflection and stores it,
 * unbindPresenter removes the entry, and the two finders scan the stored presenters by class or by
 * tag.
 */
package com.cysanix.lib_v2;

import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v2.views.IBasicView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class PresenterManager {
    private static PresenterManager mManager;
    public final HashMap<IBasicView, BasicPresenter> mPresenters = new HashMap<IBasicView, BasicPresenter>(10);
    private PresenterManager() {}

    public static PresenterManager getInstance() {
        if (mManager == null) {
            mManager = new PresenterManager();
        }

        return mManager;
    }

    public BasicPresenter getPresenter(Class<? extends BasicPresenter> cls) {
        BasicPresenter p = null;
        for (BasicPresenter presenter : mPresenters.values()) {
            // isAssignableFrom also matches subclasses, and HashMap iteration order is
            // unspecified, so when several stored presenters match, which one is returned is not
            // defined; null is returned when none match.
            if (cls.isAssignableFrom(presenter.getClass())) {
                p = presenter;
                break;
            }
        }

        return p;
    }

    /**
     * 通过IBasicVIew关联IBasicPresenter实现
     *
     * @param viewer
     * @param clazz	具体的IBasicPresenter实现类
     * @return
     */
    public BasicPresenter bindPresenter(IBasicView viewer, Class clazz) {
        BasicPresenter presenter = null;
        // An existing binding wins even when clazz differs: binding view V to class B after class
        // A returns the A instance.
        presenter = mPresenters.get(viewer);

        if (presenter == null) {
            try {
                Constructor constructor = clazz.getDeclaredConstructor(new Class[] {
                        IBasicView.class });
                // Lets the protected constructor that BasicPresenter subclasses declare be called
                // from here.
                constructor.setAccessible(true);
                presenter = (BasicPresenter) constructor.newInstance(viewer);
                mPresenters.put(viewer, presenter);
            } catch (InstantiationException e) {
                // On any reflective failure the stack trace is printed, nothing is stored and null
                // is returned.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        return presenter;
    }

    public BasicPresenter bindPresenter(IBasicView viewer, String clazzName) {
        BasicPresenter presenter = null;

        try {
            // Needs a fully qualified class name; an unknown name prints the trace and returns
            // null.
            Class clazz = Class.forName(clazzName);
            presenter = bindPresenter(viewer, clazz);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return presenter;
    }

    /**
     * unbind viewer from presenter. remove viewer and it's related presenter
     * from managed list
     *
     * @param viewer
     */
    public void unbindPresenter(IBasicView viewer) {
        BasicPresenter presenter = mPresenters.remove(viewer);

        AppUtil.print("unbindPresenter : " + presenter);
    }

    public BasicPresenter findPresenterByTag(String tag) {
        BasicPresenter presenter = null;

        if (tag != null) {
            for (BasicPresenter p : mPresenters.values()) {
                // Calling equals on the argument skips presenters with a null tag without error;
                // only presenters whose tag is an equal String match.
                if (tag.equals(p.getTag())) {
                    presenter = p;
                    break;
                }
            }
        }

        return presenter;
    }
}
