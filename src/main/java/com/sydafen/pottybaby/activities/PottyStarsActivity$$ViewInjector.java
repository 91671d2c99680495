/*
 * Binds the three view fields of the star screen by id, looking each one up in source through the
 * finder, and clears all three on reset.
 */
package com.sydafen.pottybaby.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Views;

import com.sydafen.pottybaby.R;

public class PottyStarsActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final com.sydafen.pottybaby.activities.PottyStarsActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.howMany);
    target.howMany = (TextView) view;
    view = finder.findById(source, R.id.number);
    target.number = (TextView) view;
    // The id starContainerLayout fills the field starContainerView.
    view = finder.findById(source, R.id.starContainerLayout);
    target.starContainerView = (LinearLayout) view;
  }

  public static void reset(com.sydafen.pottybaby.activities.PottyStarsActivity target) {
    target.howMany = null;
    target.number = null;
    target.starContainerView = null;
  }
}
