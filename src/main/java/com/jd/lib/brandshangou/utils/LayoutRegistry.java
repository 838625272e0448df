/*
 * Inflates layouts ahead under ids while the page starts, then lets inflate hand out each of those
 * views once before falling back to normal inflation. Entries keep registration order, so inflate
 * gives out the views of one layout in the order they were registered.
 */
package com.jd.lib.brandshangou.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Layouts inflated ahead, while the page starts, and handed out once each by inflate.
 */
public final class LayoutRegistry {
    private final Activity activity;
    private final Map<Integer, Entry> entries = new LinkedHashMap<>();

    public LayoutRegistry(Activity activity) {
        this.activity = activity;
    }

    /** Inflates layout ahead under id, with no parent. */
    public void register(int layout, int id) {
        // Registering an id again replaces its earlier entry, even one already handed out.
        entries.put(id, new Entry(layout, LayoutInflater.from(activity).inflate(layout, null, false)));
    }

    /**
     * Inflates layout ahead under id, for (not into) the view parentViewId of the layout
     * registered as parentId, so it gets that view's layout params.
     */
    public void register(int layout, int id, int parentId, int parentViewId) {
        // The parent entry must already be registered under parentId, or entries.get returns null
        // and this throws.
        ViewGroup parent = entries.get(parentId).view.findViewById(parentViewId);
        // Passing the parent with attach false makes the inflater build layout params of the
        // parent's type without adding the view to it.
        entries.put(id, new Entry(layout, LayoutInflater.from(activity).inflate(layout, parent, false)));
    }

    /** The first unused view inflated ahead for layout, else a new one (not attached to root). */
    public View inflate(int layout, ViewGroup root) {
        for (Entry entry : entries.values()) {
            // Marked used before it is returned, so one view is never given to two rows.
            if (entry.layout == layout && !entry.used) {
                entry.used = true;
                return entry.view;
            }
        }
        // Once this layout's entries are used up, views are inflated normally.
        return LayoutInflater.from(activity).inflate(layout, root, false);
    }

    private static final class Entry {
        final int layout;
        final View view;
        boolean used;

        Entry(int layout, View view) {
            this.layout = layout;
            this.view = view;
        }
    }
}
