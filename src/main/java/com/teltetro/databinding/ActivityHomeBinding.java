/*
 * Gives typed access to activity_home's root DrawerLayout and to four LinearLayout shortcuts, each
 * looked up once by id when the binding is built. inflate() is the only way to build it. It
 * inflates the layout without a parent and casts the root, so the layout's root must be a
 * DrawerLayout or the cast throws.
 */
package com.teltetro.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import com.teltetro.R;

/** View binding for activity_home.xml, in the form Android's view binding generates. */
public final class ActivityHomeBinding {
  private final DrawerLayout rootView;

  public final LinearLayout llAdd;

  public final LinearLayout llTelegram;

  public final LinearLayout llWhatsapp;

  public final LinearLayout llWithdraw;

  private ActivityHomeBinding(DrawerLayout rootView) {
    this.rootView = rootView;
    // findViewById gives null for an id that is absent from the layout, and these fields then hold
    // null unchecked.
    this.llAdd = rootView.findViewById(R.id.llAdd);
    this.llTelegram = rootView.findViewById(R.id.llTelegram);
    this.llWhatsapp = rootView.findViewById(R.id.llWhatsapp);
    this.llWithdraw = rootView.findViewById(R.id.llWithdraw);
  }

  public DrawerLayout getRoot() {
    return rootView;
  }

  public static ActivityHomeBinding inflate(LayoutInflater inflater) {
    // With no parent, nothing attaches the view, so the caller must attach getRoot() itself.
    return new ActivityHomeBinding((DrawerLayout) inflater.inflate(R.layout.activity_home, null, false));
  }
}
