/*
 * Gives typed references to the twenty-eight child views of the fragment_my layout, whose root
 * must be a LinearLayout. Calls flow from either inflate overload into bind, or straight into bind
 * for an existing view. bind resolves each id in a fixed order and either returns a fully
 * populated instance or throws for the first absent id. Apart from these static entry points, the
 * class only stores its views: all fields are final, assigned once in a constructor that only bind
 * calls, and getRoot returns the root.
 */
package com.belrorio.HiwearPlus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belrorio.HiwearPlus.R;
import com.ys.module.view.MarqueeTextView;

import me.panpf.sketch.SketchImageView;

/**
 * Instances exist only through inflate or bind, because the constructor is private.
 */
public final class FragmentMyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView connectStatusIv;

  @NonNull
  public final TextView connectStatusTv;

  @NonNull
  public final ImageView fragmentMyDeviceBatteryImg;

  @NonNull
  public final ImageView fragmentMyDeviceIconImg;

  @NonNull
  public final LinearLayout fragmentMyDeviceInfoLl;

  @NonNull
  public final TextView fragmentMyDeviceInfoTv;

  @NonNull
  public final TextView fragmentMyDeviceSearchTv;

  /**
   * Typed as SketchImageView from the sketch library, so this id must map to that view class or a
   * subclass in the layout, or bind fails with a ClassCastException.
   */
  @NonNull
  public final SketchImageView fragmentMyHeadImg;

  @NonNull
  public final TextView fragmentMyNicknameTv;

  @NonNull
  public final RelativeLayout fragmentMyScanDeviceRl;

  @NonNull
  public final ImageView fragmentMySkinSettingImg;

  @NonNull
  public final RelativeLayout fragmentMySkinSettingRl;

  @NonNull
  public final TextView fragmentMySkinSettingTv;

  @NonNull
  public final ImageView fragmentMySlefStartImg;

  @NonNull
  public final RelativeLayout fragmentMySlefStartRl;

  @NonNull
  public final TextView fragmentMySlefStartTv;

  @NonNull
  public final View fragmentMyTopDecorationView;

  @NonNull
  public final RelativeLayout fragmentMyTopUserRl;

  @NonNull
  public final LinearLayout fragmentMyUserInfoLl;

  @NonNull
  public final RelativeLayout fragmentMyUserRl;

  /**
   * Only the view reference is held here; any adapter or layout manager is set by the code using
   * this binding.
   */
  @NonNull
  public final RecyclerView functionRecyclerView;

  /**
   * Uses the project's MarqueeTextView, so a plain TextView under my_device_set_lable would fail
   * the assignment in bind.
   */
  @NonNull
  public final MarqueeTextView myDeviceSetLable;

  /**
   * A CheckBox reference; reading or changing its checked state is left to the caller.
   */
  @NonNull
  public final CheckBox mySelfStartCb;

  /**
   * Declared as LinearLayout, so the layout must use LinearLayout or a subclass for
   * rl_device_state, whatever its name suggests.
   */
  @NonNull
  public final LinearLayout rlDeviceState;

  @NonNull
  public final LinearLayout rlHandBrightSwitch;

  @NonNull
  public final LinearLayout rlSetFindDevice;

  @NonNull
  public final TextView tvElse;

  /**
   * Resolved through R.id.view_status_bar, the same constant the home tab binding uses; this is
   * safe because each lookup searches only below the rootView it is given.
   */
  @NonNull
  public final View viewStatusBar;

  /**
   * The parameter order must match the argument order in bind exactly; several parameters share a
   * type, so a swap would still compile but bind the wrong views.
   */
  private FragmentMyBinding(@NonNull LinearLayout rootView, @NonNull ImageView connectStatusIv,
      @NonNull TextView connectStatusTv, @NonNull ImageView fragmentMyDeviceBatteryImg,
      @NonNull ImageView fragmentMyDeviceIconImg, @NonNull LinearLayout fragmentMyDeviceInfoLl,
      @NonNull TextView fragmentMyDeviceInfoTv, @NonNull TextView fragmentMyDeviceSearchTv,
      @NonNull SketchImageView fragmentMyHeadImg, @NonNull TextView fragmentMyNicknameTv,
      @NonNull RelativeLayout fragmentMyScanDeviceRl, @NonNull ImageView fragmentMySkinSettingImg,
      @NonNull RelativeLayout fragmentMySkinSettingRl, @NonNull TextView fragmentMySkinSettingTv,
      @NonNull ImageView fragmentMySlefStartImg, @NonNull RelativeLayout fragmentMySlefStartRl,
      @NonNull TextView fragmentMySlefStartTv, @NonNull View fragmentMyTopDecorationView,
      @NonNull RelativeLayout fragmentMyTopUserRl, @NonNull LinearLayout fragmentMyUserInfoLl,
      @NonNull RelativeLayout fragmentMyUserRl, @NonNull RecyclerView functionRecyclerView,
      @NonNull MarqueeTextView myDeviceSetLable, @NonNull CheckBox mySelfStartCb,
      @NonNull LinearLayout rlDeviceState, @NonNull LinearLayout rlHandBrightSwitch,
      @NonNull LinearLayout rlSetFindDevice, @NonNull TextView tvElse, @NonNull View viewStatusBar) {
    this.rootView = rootView;
    this.connectStatusIv = connectStatusIv;
    this.connectStatusTv = connectStatusTv;
    this.fragmentMyDeviceBatteryImg = fragmentMyDeviceBatteryImg;
    this.fragmentMyDeviceIconImg = fragmentMyDeviceIconImg;
    this.fragmentMyDeviceInfoLl = fragmentMyDeviceInfoLl;
    this.fragmentMyDeviceInfoTv = fragmentMyDeviceInfoTv;
    this.fragmentMyDeviceSearchTv = fragmentMyDeviceSearchTv;
    this.fragmentMyHeadImg = fragmentMyHeadImg;
    this.fragmentMyNicknameTv = fragmentMyNicknameTv;
    this.fragmentMyScanDeviceRl = fragmentMyScanDeviceRl;
    this.fragmentMySkinSettingImg = fragmentMySkinSettingImg;
    this.fragmentMySkinSettingRl = fragmentMySkinSettingRl;
    this.fragmentMySkinSettingTv = fragmentMySkinSettingTv;
    this.fragmentMySlefStartImg = fragmentMySlefStartImg;
    this.fragmentMySlefStartRl = fragmentMySlefStartRl;
    this.fragmentMySlefStartTv = fragmentMySlefStartTv;
    this.fragmentMyTopDecorationView = fragmentMyTopDecorationView;
    this.fragmentMyTopUserRl = fragmentMyTopUserRl;
    this.fragmentMyUserInfoLl = fragmentMyUserInfoLl;
    this.fragmentMyUserRl = fragmentMyUserRl;
    this.functionRecyclerView = functionRecyclerView;
    this.myDeviceSetLable = myDeviceSetLable;
    this.mySelfStartCb = mySelfStartCb;
    this.rlDeviceState = rlDeviceState;
    this.rlHandBrightSwitch = rlHandBrightSwitch;
    this.rlSetFindDevice = rlSetFindDevice;
    this.tvElse = tvElse;
    this.viewStatusBar = viewStatusBar;
  }

  /**
   * Returns the LinearLayout that bind cast from its argument, not a lookup result.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so the call returns the layout root and parent only shapes
    // its layout params.
    View root = inflater.inflate(R.layout.fragment_my, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child throws while the root is already a child of
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentMyBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // The label lets any failed check jump past the constructor call to the error path below, with
    // id still set to the lookup that failed.
    missingId: {
      // Assigning id before each lookup is what makes the error path report the right name; a
      // lookup added without this line would report the previous id.
      id = R.id.connect_status_iv;
      ImageView connectStatusIv = ViewBindings.findChildViewById(rootView, id);
      if (connectStatusIv == null) {
        break missingId;
      }

      id = R.id.connect_status_tv;
      TextView connectStatusTv = ViewBindings.findChildViewById(rootView, id);
      if (connectStatusTv == null) {
        break missingId;
      }

      id = R.id.fragment_my_device_battery_img;
      ImageView fragmentMyDeviceBatteryImg = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMyDeviceBatteryImg == null) {
        break missingId;
      }

      id = R.id.fragment_my_device_icon_img;
      ImageView fragmentMyDeviceIconImg = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMyDeviceIconImg == null) {
        break missingId;
      }

      id = R.id.fragment_my_device_info_ll;
      LinearLayout fragmentMyDeviceInfoLl = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMyDeviceInfoLl == null) {
        break missingId;
      }

      id = R.id.fragment_my_device_info_tv;
      TextView fragmentMyDeviceInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMyDeviceInfoTv == null) {
        break missingId;
      }

      id = R.id.fragment_my_device_search_tv;
      TextView fragmentMyDeviceSearchTv = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMyDeviceSearchTv == null) {
        break missingId;
      }

      // The result is cast to SketchImageView at this assignment, so a view of another class under
      // this id throws here instead of reaching the null check.
      id = R.id.fragment_my_head_img;
      SketchImageView fragmentMyHeadImg = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMyHeadImg == null) {
        break missingId;
      }

      id = R.id.fragment_my_nickname_tv;
      TextView fragmentMyNicknameTv = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMyNicknameTv == null) {
        break missingId;
      }

      id = R.id.fragment_my_scan_device_rl;
      RelativeLayout fragmentMyScanDeviceRl = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMyScanDeviceRl == null) {
        break missingId;
      }

      id = R.id.fragment_my_skin_setting_img;
      ImageView fragmentMySkinSettingImg = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMySkinSettingImg == null) {
        break missingId;
      }

      id = R.id.fragment_my_skin_setting_rl;
      RelativeLayout fragmentMySkinSettingRl = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMySkinSettingRl == null) {
        break missingId;
      }

      id = R.id.fragment_my_skin_setting_tv;
      TextView fragmentMySkinSettingTv = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMySkinSettingTv == null) {
        break missingId;
      }

      id = R.id.fragment_my_slef_start_img;
      ImageView fragmentMySlefStartImg = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMySlefStartImg == null) {
        break missingId;
      }

      id = R.id.fragment_my_slef_start_rl;
      RelativeLayout fragmentMySlefStartRl = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMySlefStartRl == null) {
        break missingId;
      }

      id = R.id.fragment_my_slef_start_tv;
      TextView fragmentMySlefStartTv = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMySlefStartTv == null) {
        break missingId;
      }

      id = R.id.fragment_my_top_decoration_view;
      View fragmentMyTopDecorationView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMyTopDecorationView == null) {
        break missingId;
      }

      id = R.id.fragment_my_top_user_rl;
      RelativeLayout fragmentMyTopUserRl = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMyTopUserRl == null) {
        break missingId;
      }

      id = R.id.fragment_my_user_info_ll;
      LinearLayout fragmentMyUserInfoLl = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMyUserInfoLl == null) {
        break missingId;
      }

      id = R.id.fragment_my_user_rl;
      RelativeLayout fragmentMyUserRl = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMyUserRl == null) {
        break missingId;
      }

      id = R.id.function_recycler_view;
      RecyclerView functionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (functionRecyclerView == null) {
        break missingId;
      }

      // Checks run in a fixed sequence, and only the first missing view is reported. If
      // my_device_set_lable and tv_else are both absent, only my_device_set_lable appears in the
      // message.
      id = R.id.my_device_set_lable;
      MarqueeTextView myDeviceSetLable = ViewBindings.findChildViewById(rootView, id);
      if (myDeviceSetLable == null) {
        break missingId;
      }

      // A view with the right id but a class other than CheckBox fails at this assignment with a
      // ClassCastException, not with the missing-view error.
      id = R.id.my_self_start_cb;
      CheckBox mySelfStartCb = ViewBindings.findChildViewById(rootView, id);
      if (mySelfStartCb == null) {
        break missingId;
      }

      id = R.id.rl_device_state;
      LinearLayout rlDeviceState = ViewBindings.findChildViewById(rootView, id);
      if (rlDeviceState == null) {
        break missingId;
      }

      id = R.id.rl_hand_bright_switch;
      LinearLayout rlHandBrightSwitch = ViewBindings.findChildViewById(rootView, id);
      if (rlHandBrightSwitch == null) {
        break missingId;
      }

      id = R.id.rl_set_find_device;
      LinearLayout rlSetFindDevice = ViewBindings.findChildViewById(rootView, id);
      if (rlSetFindDevice == null) {
        break missingId;
      }

      id = R.id.tv_else;
      TextView tvElse = ViewBindings.findChildViewById(rootView, id);
      if (tvElse == null) {
        break missingId;
      }

      // This is the last of the twenty-eight checks; reaching the constructor call means none of
      // them broke out.
      id = R.id.view_status_bar;
      View viewStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (viewStatusBar == null) {
        break missingId;
      }

      // Casting rootView to LinearLayout happens only after every child is found, so a wrong root
      // class is only detected when the layout is otherwise complete.
      return new FragmentMyBinding((LinearLayout) rootView, connectStatusIv, connectStatusTv,
          fragmentMyDeviceBatteryImg, fragmentMyDeviceIconImg, fragmentMyDeviceInfoLl,
          fragmentMyDeviceInfoTv, fragmentMyDeviceSearchTv, fragmentMyHeadImg,
          fragmentMyNicknameTv, fragmentMyScanDeviceRl, fragmentMySkinSettingImg,
          fragmentMySkinSettingRl, fragmentMySkinSettingTv, fragmentMySlefStartImg,
          fragmentMySlefStartRl, fragmentMySlefStartTv, fragmentMyTopDecorationView,
          fragmentMyTopUserRl, fragmentMyUserInfoLl, fragmentMyUserRl, functionRecyclerView,
          myDeviceSetLable, mySelfStartCb, rlDeviceState, rlHandBrightSwitch, rlSetFindDevice,
          tvElse, viewStatusBar);
    }
    // id still holds the constant of the failed lookup, and getResourceName turns it into its
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException that carries the missing id's name, so a crash log points
    // at the layout entry to add or rename.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
