/*
 * Binds the nine MainActivity view fields to views looked up by id in the given source, casting
 * each one to its field's type; reset sets the same nine fields back to null. Views.inject in
 * MainActivity's onCreate reaches inject after setContentView, so every lookup runs against the
 * inflated activity_main layout.
 */
package com.sydafen.pottybaby.activities;

import android.view.View;

import butterknife.Views;

import com.sydafen.pottybaby.R;

// Generated code from Butter Knife. Do not modify!
public class MainActivity$$ViewInjector {
  /**
   * If a view's type does not match its field's type, the cast throws ClassCastException.
   */
  public static void inject(Views.Finder finder, final com.sydafen.pottybaby.activities.MainActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.noChildrenLayout);
    target.noChildrenLayout = (android.widget.LinearLayout) view;
    view = finder.findById(source, R.id.left_drawer);
    target.drawerListView = (android.widget.ListView) view;
    view = finder.findById(source, R.id.drawer_layout);
    target.drawerLayout = (android.support.v4.widget.DrawerLayout) view;
    view = finder.findById(source, R.id.timeText);
    target.timeText = (android.widget.TextView) view;
    view = finder.findById(source, R.id.dayText);
    target.dayText = (android.widget.TextView) view;
    view = finder.findById(source, R.id.childrenLayout);
    target.childrenLayout = (android.widget.RelativeLayout) view;
    view = finder.findById(source, R.id.more);
    target.more = (android.widget.Button) view;
    view = finder.findById(source, R.id.recentRows);
    target.recentRows = (android.widget.LinearLayout) view;
    view = finder.findById(source, R.id.reminderText);
    target.reminderText = (android.widget.TextView) view;
  }

  /**
   * Drops every reference taken by inject, so the activity no longer holds these views after
   * reset.
   */
  public static void reset(com.sydafen.pottybaby.activities.MainActivity target) {
    target.noChildrenLayout = null;
    target.drawerListView = null;
    target.drawerLayout = null;
    target.timeText = null;
    target.dayText = null;
    target.childrenLayout = null;
    target.more = null;
    target.recentRows = null;
    target.reminderText = null;
  }
}
