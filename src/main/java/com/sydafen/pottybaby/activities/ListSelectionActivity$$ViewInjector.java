/*
 * Binds ListSelectionActivity's list field to the dialogListView view found in the given source,
 * and reset clears it again. Butter Knife's Views.inject reaches inject after the layout is set.
 */
package com.sydafen.pottybaby.activities;

import android.view.View;

import butterknife.Views;

import com.sydafen.pottybaby.R;

// Generated code from Butter Knife. Do not modify!
public class ListSelectionActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final com.sydafen.pottybaby.activities.ListSelectionActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.dialogListView);
    target.listView = (android.widget.ListView) view;
  }

  public static void reset(com.sydafen.pottybaby.activities.ListSelectionActivity target) {
    target.listView = null;
  }
}
