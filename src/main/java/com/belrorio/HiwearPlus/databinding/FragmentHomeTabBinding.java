/*
 * Gives typed references to the ten child views of the fragment_home_tab layout, whose root must
 * be a LinearLayout. Both inflate overloads end in bind, which looks up each child by id in a
 * fixed order and builds an instance only when every one is found; otherwise it throws, naming the
 * first id it could not find. Every field is final and set once by the private constructor, which
 * only bind calls, so an instance always holds all ten views.
 */
package com.belrorio.HiwearPlus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.view.NoScrollViewPager;

public final class FragmentHomeTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView homeDeviceStatusImg;

  @NonNull
  public final ImageView homeScanConnectImg;

  @NonNull
  public final TextView homeTabHealthTv;

  @NonNull
  public final LinearLayout homeTabRl;

  @NonNull
  public final TextView homeTabSportTv;

  @NonNull
  public final TextView homeWeatherCityTempTv;

  @NonNull
  public final ImageView homeWeatherIconImg;

  @NonNull
  public final View topTabLine;

  /**
   * Typed as the project's NoScrollViewPager, so the layout must declare that class or a subclass
   * under this id; any other view type makes the assignment in bind fail with a ClassCastException
   * rather than yield null.
   */
  @NonNull
  public final NoScrollViewPager viewPager;

  @NonNull
  public final View viewStatusBar;

  /**
   * Each argument is already known to be non-null, because bind only reaches this call after every
   * lookup has succeeded.
   */
  private FragmentHomeTabBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView homeDeviceStatusImg, @NonNull ImageView homeScanConnectImg,
      @NonNull TextView homeTabHealthTv, @NonNull LinearLayout homeTabRl,
      @NonNull TextView homeTabSportTv, @NonNull TextView homeWeatherCityTempTv,
      @NonNull ImageView homeWeatherIconImg, @NonNull View topTabLine,
      @NonNull NoScrollViewPager viewPager, @NonNull View viewStatusBar) {
    this.rootView = rootView;
    this.homeDeviceStatusImg = homeDeviceStatusImg;
    this.homeScanConnectImg = homeScanConnectImg;
    this.homeTabHealthTv = homeTabHealthTv;
    this.homeTabRl = homeTabRl;
    this.homeTabSportTv = homeTabSportTv;
    this.homeWeatherCityTempTv = homeWeatherCityTempTv;
    this.homeWeatherIconImg = homeWeatherIconImg;
    this.topTabLine = topTabLine;
    this.viewPager = viewPager;
    this.viewStatusBar = viewStatusBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeTabBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container, and the caller
    // must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so inflate returns the layout's own root rather than the parent; a
    // non-null parent still supplies the layout params for the root.
    View root = inflater.inflate(R.layout.fragment_home_tab, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws here after an attach, the root stays added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentHomeTabBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // Each step writes id before its lookup, so a break leaves id holding the failing lookup. For
    // example, if home_scan_connect_img and viewPager are both absent, the second check breaks
    // first and home_scan_connect_img is the one reported.
    missingId: {
      id = R.id.home_device_status_img;
      ImageView homeDeviceStatusImg = ViewBindings.findChildViewById(rootView, id);
      if (homeDeviceStatusImg == null) {
        break missingId;
      }

      id = R.id.home_scan_connect_img;
      ImageView homeScanConnectImg = ViewBindings.findChildViewById(rootView, id);
      if (homeScanConnectImg == null) {
        break missingId;
      }

      id = R.id.home_tab_health_tv;
      TextView homeTabHealthTv = ViewBindings.findChildViewById(rootView, id);
      if (homeTabHealthTv == null) {
        break missingId;
      }

      id = R.id.home_tab_rl;
      LinearLayout homeTabRl = ViewBindings.findChildViewById(rootView, id);
      if (homeTabRl == null) {
        break missingId;
      }

      id = R.id.home_tab_sport_tv;
      TextView homeTabSportTv = ViewBindings.findChildViewById(rootView, id);
      if (homeTabSportTv == null) {
        break missingId;
      }

      id = R.id.home_weather_city_temp_tv;
      TextView homeWeatherCityTempTv = ViewBindings.findChildViewById(rootView, id);
      if (homeWeatherCityTempTv == null) {
        break missingId;
      }

      id = R.id.home_weather_icon_img;
      ImageView homeWeatherIconImg = ViewBindings.findChildViewById(rootView, id);
      if (homeWeatherIconImg == null) {
        break missingId;
      }

      id = R.id.top_tab_line;
      View topTabLine = ViewBindings.findChildViewById(rootView, id);
      if (topTabLine == null) {
        break missingId;
      }

      id = R.id.viewPager;
      NoScrollViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.view_status_bar;
      View viewStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (viewStatusBar == null) {
        break missingId;
      }

      // All children were found, but the cast still throws a ClassCastException if the layout root
      // is not a LinearLayout.
      return new FragmentHomeTabBinding((LinearLayout) rootView, homeDeviceStatusImg,
          homeScanConnectImg, homeTabHealthTv, homeTabRl, homeTabSportTv, homeWeatherCityTempTv,
          homeWeatherIconImg, topTabLine, viewPager, viewStatusBar);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // shows a readable id instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
