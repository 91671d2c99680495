/*
 * Holds the app-wide selected child and a cached list of all children, loaded from the database on
 * demand. All fields are static, so every instance shares them, and setCurrentChild called
 * anywhere changes what every screen sees.
 */
package com.sydafen.pottybaby.utils;

import android.content.Context;

import java.util.ArrayList;

public class CurrentChildren {
    public static CurrentChildren instance;
    public static Child currentChild;
    public static ArrayList<Child> children;
    public static Context context;

    /**
     * Each construction replaces the shared context.
     */
    public CurrentChildren(Context context) {
        this.context = context;
    }

    public static CurrentChildren getInstance(Context context) {
        if (instance == null) {
            instance = new CurrentChildren(context);
        }
        return instance;
    }

    public Child getCurrentChild() {
        return currentChild;
    }

    public void setCurrentChild(Child currentChild) {
        this.currentChild = currentChild;
    }

    /**
     * Reloads the selected child from the database by its id, or by id 0 when none is selected,
     * dropping unsaved changes to the held object.
     */
    public void refreshCurrentChild() {
        int id = 0;
        if (currentChild == null) {
            id = 0;
        } else {
            id = currentChild.getId();
        }
        currentChild = Database.getInstance(context).getChild(id);
    }

    public ArrayList<Child> getChildren() {
        // The list is loaded once and kept until refreshChildren replaces it.
        if (children == null) {
            children = Database.getInstance(context).getAllChildren();
        }
        return children;
    }

    public void refreshChildren() {
        children = Database.getInstance(context).getAllChildren();
    }
}
