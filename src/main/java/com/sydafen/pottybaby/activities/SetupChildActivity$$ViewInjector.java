package com.sydafen.pottybaby.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.Views;

import com.sydafen.pottybaby.R;

/**
 * Binds the listView field of SetupChildActivity from the layout.
 */
public class SetupChildActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final com.sydafen.pottybaby.activities.SetupChildActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.listView);
    target.listView = (ListView) view;
  }

  /**
   * Clears the view reference set by inject.
   */
  public static void reset(com.sydafen.pottybaby.activities.SetupChildActivity target) {
    target.listView = null;
  }
}
