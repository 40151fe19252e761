/*
 * Each tab id maps to one Robolectric controller and the intent that built it, and the two maps
 * are kept together so an id is in both or in neither. startActivity reuses the stored child while
 * the new intent matches the stored one, and otherwise drives the old child to destroyed and
 * builds a fresh one. getActivity and getCurrentActivity only read this state. destroyActivity
 * drops the id and takes its child down.
 */
package com.valrafen;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host side: builds and resumes the child activity of a tab, as Android's LocalActivityManager does (its own
 * code fails in the framework's ActivityThread under Robolectric). The child's window is not shown on its own,
 * so TabHost puts its decor view into the tab content.
 */
@Implements(LocalActivityManager.class)
public class HostLocalActivityManager {
    /**
     * Controllers rather than bare activities are kept so a replaced or destroyed child can still
     * be driven through pause, stop and destroy.
     */
    private final Map<String, ActivityController<? extends Activity>> children =
            new HashMap<String, ActivityController<? extends Activity>>();
    /**
     * Compared with filterEquals, so an intent that differs only in its extras reuses the existing
     * child.
     */
    private final Map<String, Intent> intents = new HashMap<String, Intent>();
    /**
     * Set by every startActivity, whether the child was reused or built; destroyActivity leaves it
     * unchanged.
     */
    private Activity current;

    @Implementation
    @SuppressWarnings("unchecked")
    protected Window startActivity(String id, Intent intent) {
        ActivityController<? extends Activity> child = children.get(id);
        // When child is null the filterEquals call is skipped. Otherwise a differing action, data,
        // type, component or category forces a rebuild.
        if (child == null || !intent.filterEquals(intents.get(id))) {
            if (child != null) {
                // The replaced child is taken down before its map entries are overwritten.
                child.pause().stop().destroy();
            }
            try {
                // The intent needs an explicit component, because its class name is what gets
                // instantiated.
                child = Robolectric.buildActivity(
                        (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
            // No saved state is passed to postCreate, and the child ends up resumed like a visible
            // tab.
            child.create().start().postCreate(null).resume();
            children.put(id, child);
            intents.put(id, intent);
        }
        current = child.get();
        return current.getWindow();
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> child = children.get(id);
        return child == null ? null : child.get();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return current;
    }

    @Implementation
    protected Window destroyActivity(String id, boolean finish) {
        // An unknown id returns null without touching any child; the finish flag is not read.
        ActivityController<? extends Activity> child = children.remove(id);
        intents.remove(id);
        if (child == null) {
            return null;
        }
        child.pause().stop().destroy();
        return child.get().getWindow();
    }
}
