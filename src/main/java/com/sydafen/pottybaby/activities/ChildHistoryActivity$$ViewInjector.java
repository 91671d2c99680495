package com.sydafen.pottybaby.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Views;

import com.sydafen.pottybaby.R;

/**
 * Binds the listView and emptyText fields of ChildHistoryActivity from the layout.
 */
public class ChildHistoryActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final com.sydafen.pottybaby.activities.ChildHistoryActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.listView);
    target.listView = (ListView) view;
    view = finder.findById(source, R.id.emptyText);
    target.emptyText = (TextView) view;
  }

  /**
   * Clears every view reference that inject set.
   */
  public static void reset(com.sydafen.pottybaby.activities.ChildHistoryActivity target) {
    target.listView = null;
    target.emptyText = null;
  }
}
