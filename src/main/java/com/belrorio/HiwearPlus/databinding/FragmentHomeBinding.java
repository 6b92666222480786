/*
 * Wraps the inflated fragment_home layout in an object whose final fields point at 26 views of
 * that tree. These include a button, images, text views, linear and relative layouts, a
 * `RecyclerView`, a `NestedScrollView`, a `SwipeRefreshLayout`, a `CircleProgressView` and plain
 * `View` lines. `inflate` builds the tree from `R.layout.fragment_home` and passes it to `bind`,
 * which can also be called directly on an existing tree. `bind` resolves 25 children by id in a
 * fixed order, takes the root itself by a cast, and calls the private constructor only when
 * nothing is missing. The first id that cannot be found ends the bind with a
 * `NullPointerException` naming it.
 */
package com.belrorio.HiwearPlus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.view.CircleProgressView;

/**
 * All fields are final and set once, so the binding mirrors the tree it was bound to. If that tree
 * is replaced, the binding must be rebuilt with `bind`.
 */
public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Holds the same object as `homeRootLayout`: `bind` passes one `rootView`, cast to
   * `RelativeLayout`, for both parameters.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnMasgpt;

  @NonNull
  public final ImageView homeBannerCloseImg;

  @NonNull
  public final TextView homeBannerMsgTv;

  @NonNull
  public final RelativeLayout homeBannerWatchFaceRl;

  @NonNull
  public final RecyclerView homeBottomTabRecycler;

  @NonNull
  public final View homeCalorieLine;

  @NonNull
  public final LinearLayout homeCalorieLl;

  @NonNull
  public final TextView homeCalorieText;

  @NonNull
  public final TextView homeCalorieTv;

  @NonNull
  public final View homeDistanceLine;

  @NonNull
  public final LinearLayout homeDistanceLl;

  @NonNull
  public final TextView homeDistanceText;

  @NonNull
  public final TextView homeDistanceTv;

  @NonNull
  public final TextView homeDistanceUnitTv;

  @NonNull
  public final TextView homeEditCardTv;

  @NonNull
  public final NestedScrollView homeNestedScroll;

  @NonNull
  public final SwipeRefreshLayout homeRefreshLayout;

  /**
   * Exposes the root under its layout id. It is never searched for, because the lookups in `bind`
   * only reach descendants of the root.
   */
  @NonNull
  public final RelativeLayout homeRootLayout;

  @NonNull
  public final CircleProgressView homeStepProgress;

  @NonNull
  public final RelativeLayout homeStepProgressContainerRl;

  @NonNull
  public final TextView homeTargetStepTv;

  @NonNull
  public final TextView homeTodayDistanceUnitTv;

  @NonNull
  public final ImageView homeWatchFaceImg;

  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final TextView totalStepTv;

  @NonNull
  public final View viewStatusBar;

  /**
   * Private, so only `bind` constructs it. `rootView` and `homeRootLayout` arrive as the same
   * reference, and many adjacent parameters share a type, so the argument order in `bind` must
   * match this list exactly.
   */
  private FragmentHomeBinding(@NonNull RelativeLayout rootView, @NonNull Button btnMasgpt,
      @NonNull ImageView homeBannerCloseImg, @NonNull TextView homeBannerMsgTv,
      @NonNull RelativeLayout homeBannerWatchFaceRl, @NonNull RecyclerView homeBottomTabRecycler,
      @NonNull View homeCalorieLine, @NonNull LinearLayout homeCalorieLl,
      @NonNull TextView homeCalorieText, @NonNull TextView homeCalorieTv,
      @NonNull View homeDistanceLine, @NonNull LinearLayout homeDistanceLl,
      @NonNull TextView homeDistanceText, @NonNull TextView homeDistanceTv,
      @NonNull TextView homeDistanceUnitTv, @NonNull TextView homeEditCardTv,
      @NonNull NestedScrollView homeNestedScroll, @NonNull SwipeRefreshLayout homeRefreshLayout,
      @NonNull RelativeLayout homeRootLayout, @NonNull CircleProgressView homeStepProgress,
      @NonNull RelativeLayout homeStepProgressContainerRl, @NonNull TextView homeTargetStepTv,
      @NonNull TextView homeTodayDistanceUnitTv, @NonNull ImageView homeWatchFaceImg,
      @NonNull RelativeLayout rlTop, @NonNull TextView totalStepTv, @NonNull View viewStatusBar) {
    this.rootView = rootView;
    this.btnMasgpt = btnMasgpt;
    this.homeBannerCloseImg = homeBannerCloseImg;
    this.homeBannerMsgTv = homeBannerMsgTv;
    this.homeBannerWatchFaceRl = homeBannerWatchFaceRl;
    this.homeBottomTabRecycler = homeBottomTabRecycler;
    this.homeCalorieLine = homeCalorieLine;
    this.homeCalorieLl = homeCalorieLl;
    this.homeCalorieText = homeCalorieText;
    this.homeCalorieTv = homeCalorieTv;
    this.homeDistanceLine = homeDistanceLine;
    this.homeDistanceLl = homeDistanceLl;
    this.homeDistanceText = homeDistanceText;
    this.homeDistanceTv = homeDistanceTv;
    this.homeDistanceUnitTv = homeDistanceUnitTv;
    this.homeEditCardTv = homeEditCardTv;
    this.homeNestedScroll = homeNestedScroll;
    this.homeRefreshLayout = homeRefreshLayout;
    this.homeRootLayout = homeRootLayout;
    this.homeStepProgress = homeStepProgress;
    this.homeStepProgressContainerRl = homeStepProgressContainerRl;
    this.homeTargetStepTv = homeTargetStepTv;
    this.homeTodayDistanceUnitTv = homeTodayDistanceUnitTv;
    this.homeWatchFaceImg = homeWatchFaceImg;
    this.rlTop = rlTop;
    this.totalStepTv = totalStepTv;
    this.viewStatusBar = viewStatusBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the layout root's layout_* attributes have no container to produce
    // `LayoutParams` from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses false here even when attaching, so the call returns the inflated layout rather than
    // parent. A given parent still shapes the root's `LayoutParams`.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // Requires a non-null parent when true, because `addView` is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after the attach, so if `bind` throws, the root stays added to parent.
    return bind(root);
  }

  /**
   * The cast of `rootView` to `RelativeLayout` sits between the lookups. A root of another class
   * therefore fails with `ClassCastException` after the first 17 lookups succeed, before the
   * remaining eight are tried.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Keeps the last id attempted, so the message after the labelled block can name it.
    int id;
    missingId: {
      // This is the first of 25 ordered lookups. For example, a miss on `home_calorie_ll` comes
      // after six successes, leaves `id` at that value, and skips the other 18.
      id = R.id.btn_masgpt;
      // The generic return is an unchecked cast. A view with this id whose class is not `Button`
      // throws `ClassCastException` on assignment instead of breaking out.
      Button btnMasgpt = ViewBindings.findChildViewById(rootView, id);
      if (btnMasgpt == null) {
        break missingId;
      }

      id = R.id.home_banner_close_img;
      ImageView homeBannerCloseImg = ViewBindings.findChildViewById(rootView, id);
      if (homeBannerCloseImg == null) {
        break missingId;
      }

      id = R.id.home_banner_msg_tv;
      TextView homeBannerMsgTv = ViewBindings.findChildViewById(rootView, id);
      if (homeBannerMsgTv == null) {
        break missingId;
      }

      id = R.id.home_banner_watch_face_rl;
      RelativeLayout homeBannerWatchFaceRl = ViewBindings.findChildViewById(rootView, id);
      if (homeBannerWatchFaceRl == null) {
        break missingId;
      }

      id = R.id.home_bottom_tab_recycler;
      RecyclerView homeBottomTabRecycler = ViewBindings.findChildViewById(rootView, id);
      if (homeBottomTabRecycler == null) {
        break missingId;
      }

      id = R.id.home_calorie_line;
      View homeCalorieLine = ViewBindings.findChildViewById(rootView, id);
      if (homeCalorieLine == null) {
        break missingId;
      }

      id = R.id.home_calorie_ll;
      LinearLayout homeCalorieLl = ViewBindings.findChildViewById(rootView, id);
      if (homeCalorieLl == null) {
        break missingId;
      }

      id = R.id.home_calorie_text;
      TextView homeCalorieText = ViewBindings.findChildViewById(rootView, id);
      if (homeCalorieText == null) {
        break missingId;
      }

      id = R.id.home_calorie_tv;
      TextView homeCalorieTv = ViewBindings.findChildViewById(rootView, id);
      if (homeCalorieTv == null) {
        break missingId;
      }

      id = R.id.home_distance_line;
      View homeDistanceLine = ViewBindings.findChildViewById(rootView, id);
      if (homeDistanceLine == null) {
        break missingId;
      }

      id = R.id.home_distance_ll;
      LinearLayout homeDistanceLl = ViewBindings.findChildViewById(rootView, id);
      if (homeDistanceLl == null) {
        break missingId;
      }

      id = R.id.home_distance_text;
      TextView homeDistanceText = ViewBindings.findChildViewById(rootView, id);
      if (homeDistanceText == null) {
        break missingId;
      }

      id = R.id.home_distance_tv;
      TextView homeDistanceTv = ViewBindings.findChildViewById(rootView, id);
      if (homeDistanceTv == null) {
        break missingId;
      }

      id = R.id.home_distance_unit_tv;
      TextView homeDistanceUnitTv = ViewBindings.findChildViewById(rootView, id);
      if (homeDistanceUnitTv == null) {
        break missingId;
      }

      id = R.id.home_edit_card_tv;
      TextView homeEditCardTv = ViewBindings.findChildViewById(rootView, id);
      if (homeEditCardTv == null) {
        break missingId;
      }

      id = R.id.home_nested_scroll;
      NestedScrollView homeNestedScroll = ViewBindings.findChildViewById(rootView, id);
      if (homeNestedScroll == null) {
        break missingId;
      }

      id = R.id.home_refresh_layout;
      SwipeRefreshLayout homeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (homeRefreshLayout == null) {
        break missingId;
      }

      // Not looked up, because `findChildViewById` searches only the children of `rootView` and
      // would not find the root's own id; the root is taken by cast instead. `id` still holds
      // `R.id.home_refresh_layout` at this point, which is harmless because every later check
      // reassigns it before testing.
      RelativeLayout homeRootLayout = (RelativeLayout) rootView;

      id = R.id.home_step_progress;
      CircleProgressView homeStepProgress = ViewBindings.findChildViewById(rootView, id);
      if (homeStepProgress == null) {
        break missingId;
      }

      id = R.id.home_step_progress_container_rl;
      RelativeLayout homeStepProgressContainerRl = ViewBindings.findChildViewById(rootView, id);
      if (homeStepProgressContainerRl == null) {
        break missingId;
      }

      id = R.id.home_target_step_tv;
      TextView homeTargetStepTv = ViewBindings.findChildViewById(rootView, id);
      if (homeTargetStepTv == null) {
        break missingId;
      }

      id = R.id.home_today_distance_unit_tv;
      TextView homeTodayDistanceUnitTv = ViewBindings.findChildViewById(rootView, id);
      if (homeTodayDistanceUnitTv == null) {
        break missingId;
      }

      id = R.id.home_watch_face_img;
      ImageView homeWatchFaceImg = ViewBindings.findChildViewById(rootView, id);
      if (homeWatchFaceImg == null) {
        break missingId;
      }

      id = R.id.rl_top;
      RelativeLayout rlTop = ViewBindings.findChildViewById(rootView, id);
      if (rlTop == null) {
        break missingId;
      }

      id = R.id.total_step_tv;
      TextView totalStepTv = ViewBindings.findChildViewById(rootView, id);
      if (totalStepTv == null) {
        break missingId;
      }

      id = R.id.view_status_bar;
      View viewStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (viewStatusBar == null) {
        break missingId;
      }

      // Reached only when all 25 lookups succeeded. `rootView` is cast again for the root field,
      // which yields the same instance as `homeRootLayout`.
      return new FragmentHomeBinding((RelativeLayout) rootView, btnMasgpt, homeBannerCloseImg,
          homeBannerMsgTv, homeBannerWatchFaceRl, homeBottomTabRecycler, homeCalorieLine,
          homeCalorieLl, homeCalorieText, homeCalorieTv, homeDistanceLine, homeDistanceLl,
          homeDistanceText, homeDistanceTv, homeDistanceUnitTv, homeEditCardTv, homeNestedScroll,
          homeRefreshLayout, homeRootLayout, homeStepProgress, homeStepProgressContainerRl,
          homeTargetStepTv, homeTodayDistanceUnitTv, homeWatchFaceImg, rlTop, totalStepTv,
          viewStatusBar);
    }
    // Builds a readable name such as "com.belrorio.HiwearPlus:id/home_distance_tv" from the failing
    // id, so the message shows the resource entry instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports only the first missing id; later ids are never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
