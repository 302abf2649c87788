package com.teltetro.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import com.teltetro.R;

/** View binding for activity_home.xml, in the form Android's view binding generates. */
public final class ActivityHomeBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final LinearLayout llAdd;

  @NonNull
  public final LinearLayout llTelegram;

  @NonNull
  public final LinearLayout llWhatsapp;

  @NonNull
  public final LinearLayout llWithdraw;

  private ActivityHomeBinding(@NonNull DrawerLayout rootView) {
    this.rootView = rootView;
    this.llAdd = rootView.findViewById(R.id.llAdd);
    this.llTelegram = rootView.findViewById(R.id.llTelegram);
    this.llWhatsapp = rootView.findViewById(R.id.llWhatsapp);
    this.llWithdraw = rootView.findViewById(R.id.llWithdraw);
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return new ActivityHomeBinding((DrawerLayout) inflater.inflate(R.layout.activity_home, null, false));
  }
}
