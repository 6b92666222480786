/*
 * Wraps the inflated fragment_history_all layout in an object whose final fields point at 27 views
 * inside that tree. These include text views, linear layouts, three radio buttons with a radio
 * group, and five history chart views. `inflate` builds the tree from
 * `R.layout.fragment_history_all` and passes it to `bind`; `bind` can also be called on a tree
 * that already exists. `bind` looks up each child by id in a fixed order and calls the private
 * constructor only when every lookup succeeds, so a built binding never holds a null field. The
 * first id that cannot be found ends the bind with a `NullPointerException` that names that id.
 */
package com.belrorio.HiwearPlus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.viewModule.history.HistoryBpDataView;
import com.belrorio.HiwearPlus.viewModule.history.HistoryDataView;
import com.belrorio.HiwearPlus.viewModule.history.HistoryHrBarView;
import com.belrorio.HiwearPlus.viewModule.history.HistoryTempDataView;

/**
 * Every field is final and set once, so a binding stays tied to the one view tree it was built
 * from. If that tree is replaced, a new `bind` call is needed.
 */
public final class FragmentHistoryAllBinding implements ViewBinding {
  /**
   * Kept private and handed out through `getRoot`, whose `LinearLayout` return type narrows the
   * `View` that `ViewBinding` declares.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView dataActiveBgIv;

  @NonNull
  public final TextView dataActiveDateTv;

  @NonNull
  public final LinearLayout dataBpContainerLl;

  @NonNull
  public final TextView dataBpTv;

  @NonNull
  public final TextView dataDayAverStepTv;

  @NonNull
  public final TextView dataDoneTimesTv;

  @NonNull
  public final TextView dataHeartRateTv;

  @NonNull
  public final LinearLayout dataHrContainerLl;

  @NonNull
  public final LinearLayout dataSleepContainerLl;

  @NonNull
  public final TextView dataSleepTv;

  @NonNull
  public final LinearLayout dataSportStepLl;

  @NonNull
  public final TextView dataSportStepTv;

  @NonNull
  public final LinearLayout dataTempContainerLl;

  @NonNull
  public final TextView dataTempTv;

  @NonNull
  public final TextView dataTotalDistanceTv;

  @NonNull
  public final TextView dataTotalStepTv;

  @NonNull
  public final RadioButton dateTypeMonth;

  @NonNull
  public final RadioButton dateTypeWeek;

  @NonNull
  public final RadioButton dateTypeYear;

  /**
   * The three `RadioButton` fields are looked up by their own ids, separately from this group, so
   * the binding does not check that they sit inside it.
   */
  @NonNull
  public final RadioGroup group;

  @NonNull
  public final HistoryBpDataView hdvBpView;

  @NonNull
  public final HistoryHrBarView hdvHrView;

  @NonNull
  public final HistoryDataView hdvSleepView;

  /**
   * This is the same class as `hdvSleepView`; only the ids `R.id.hdvStepView` and
   * `R.id.hdvSleepView` tell the two apart.
   */
  @NonNull
  public final HistoryDataView hdvStepView;

  @NonNull
  public final HistoryTempDataView hdvTempView;

  @NonNull
  public final TextView historyAllDistanceUnitTv;

  @NonNull
  public final View viewStatusBar;

  /**
   * Private, so `bind` is the only way to build an instance. Many neighbouring parameters share a
   * type, such as runs of `TextView`, so swapping two arguments in `bind` would still compile but
   * wire the wrong widget.
   */
  private FragmentHistoryAllBinding(@NonNull LinearLayout rootView, @NonNull ImageView dataActiveBgIv,
      @NonNull TextView dataActiveDateTv, @NonNull LinearLayout dataBpContainerLl,
      @NonNull TextView dataBpTv, @NonNull TextView dataDayAverStepTv,
      @NonNull TextView dataDoneTimesTv, @NonNull TextView dataHeartRateTv,
      @NonNull LinearLayout dataHrContainerLl, @NonNull LinearLayout dataSleepContainerLl,
      @NonNull TextView dataSleepTv, @NonNull LinearLayout dataSportStepLl,
      @NonNull TextView dataSportStepTv, @NonNull LinearLayout dataTempContainerLl,
      @NonNull TextView dataTempTv, @NonNull TextView dataTotalDistanceTv,
      @NonNull TextView dataTotalStepTv, @NonNull RadioButton dateTypeMonth,
      @NonNull RadioButton dateTypeWeek, @NonNull RadioButton dateTypeYear,
      @NonNull RadioGroup group, @NonNull HistoryBpDataView hdvBpView,
      @NonNull HistoryHrBarView hdvHrView, @NonNull HistoryDataView hdvSleepView,
      @NonNull HistoryDataView hdvStepView, @NonNull HistoryTempDataView hdvTempView,
      @NonNull TextView historyAllDistanceUnitTv, @NonNull View viewStatusBar) {
    this.rootView = rootView;
    this.dataActiveBgIv = dataActiveBgIv;
    this.dataActiveDateTv = dataActiveDateTv;
    this.dataBpContainerLl = dataBpContainerLl;
    this.dataBpTv = dataBpTv;
    this.dataDayAverStepTv = dataDayAverStepTv;
    this.dataDoneTimesTv = dataDoneTimesTv;
    this.dataHeartRateTv = dataHeartRateTv;
    this.dataHrContainerLl = dataHrContainerLl;
    this.dataSleepContainerLl = dataSleepContainerLl;
    this.dataSleepTv = dataSleepTv;
    this.dataSportStepLl = dataSportStepLl;
    this.dataSportStepTv = dataSportStepTv;
    this.dataTempContainerLl = dataTempContainerLl;
    this.dataTempTv = dataTempTv;
    this.dataTotalDistanceTv = dataTotalDistanceTv;
    this.dataTotalStepTv = dataTotalStepTv;
    this.dateTypeMonth = dateTypeMonth;
    this.dateTypeWeek = dateTypeWeek;
    this.dateTypeYear = dateTypeYear;
    this.group = group;
    this.hdvBpView = hdvBpView;
    this.hdvHrView = hdvHrView;
    this.hdvSleepView = hdvSleepView;
    this.hdvStepView = hdvStepView;
    this.hdvTempView = hdvTempView;
    this.historyAllDistanceUnitTv = historyAllDistanceUnitTv;
    this.viewStatusBar = viewStatusBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same `LinearLayout` instance that was passed to `bind`.
    return rootView;
  }

  /**
   * Passes a null parent, so the layout root's layout_* attributes have no container to turn into
   * `LayoutParams`.
   */
  @NonNull
  public static FragmentHistoryAllBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so `inflate` returns the layout's own root rather than the parent. A
    // non-null parent still supplies `LayoutParams` for that root.
    View root = inflater.inflate(R.layout.fragment_history_all, parent, false);
    // When `attachToParent` is true, parent must be non-null, because `addView` is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // `bind` runs after the attach, so if an id is missing the root is already added to parent
    // when the exception is thrown.
    return bind(root);
  }

  /**
   * `rootView` must be a `LinearLayout`. Otherwise the cast before the constructor call throws
   * `ClassCastException`, and it does so only after all 27 lookups have succeeded.
   */
  @NonNull
  public static FragmentHistoryAllBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that after a break it still holds the id whose lookup
    // just failed.
    int id;
    // The labelled block works as an early exit. Each null check breaks to the code after the
    // block, and that code is reachable only through a break because the block ends in a return.
    missingId: {
      // Lookups run in this order and stop at the first miss. For example, if `data_bp_tv` is
      // absent, the first three lookups succeed, `id` is left as `R.id.data_bp_tv` on the fourth,
      // and the remaining 23 ids are never searched.
      id = R.id.data_active_bg_iv;
      // `findChildViewById` returns its result through an unchecked generic cast. A view that has
      // this id but is not an `ImageView` therefore throws `ClassCastException` on assignment
      // instead of breaking out.
      ImageView dataActiveBgIv = ViewBindings.findChildViewById(rootView, id);
      if (dataActiveBgIv == null) {
        break missingId;
      }

      id = R.id.data_active_date_tv;
      TextView dataActiveDateTv = ViewBindings.findChildViewById(rootView, id);
      if (dataActiveDateTv == null) {
        break missingId;
      }

      id = R.id.data_bp_container_ll;
      LinearLayout dataBpContainerLl = ViewBindings.findChildViewById(rootView, id);
      if (dataBpContainerLl == null) {
        break missingId;
      }

      id = R.id.data_bp_tv;
      TextView dataBpTv = ViewBindings.findChildViewById(rootView, id);
      if (dataBpTv == null) {
        break missingId;
      }

      id = R.id.data_day_aver_step_tv;
      TextView dataDayAverStepTv = ViewBindings.findChildViewById(rootView, id);
      if (dataDayAverStepTv == null) {
        break missingId;
      }

      id = R.id.data_done_times_tv;
      TextView dataDoneTimesTv = ViewBindings.findChildViewById(rootView, id);
      if (dataDoneTimesTv == null) {
        break missingId;
      }

      id = R.id.data_heart_rate_tv;
      TextView dataHeartRateTv = ViewBindings.findChildViewById(rootView, id);
      if (dataHeartRateTv == null) {
        break missingId;
      }

      id = R.id.data_hr_container_ll;
      LinearLayout dataHrContainerLl = ViewBindings.findChildViewById(rootView, id);
      if (dataHrContainerLl == null) {
        break missingId;
      }

      id = R.id.data_sleep_container_ll;
      LinearLayout dataSleepContainerLl = ViewBindings.findChildViewById(rootView, id);
      if (dataSleepContainerLl == null) {
        break missingId;
      }

      id = R.id.data_sleep_tv;
      TextView dataSleepTv = ViewBindings.findChildViewById(rootView, id);
      if (dataSleepTv == null) {
        break missingId;
      }

      id = R.id.data_sport_step_ll;
      LinearLayout dataSportStepLl = ViewBindings.findChildViewById(rootView, id);
      if (dataSportStepLl == null) {
        break missingId;
      }

      id = R.id.data_sport_step_tv;
      TextView dataSportStepTv = ViewBindings.findChildViewById(rootView, id);
      if (dataSportStepTv == null) {
        break missingId;
      }

      id = R.id.data_temp_container_ll;
      LinearLayout dataTempContainerLl = ViewBindings.findChildViewById(rootView, id);
      if (dataTempContainerLl == null) {
        break missingId;
      }

      id = R.id.data_temp_tv;
      TextView dataTempTv = ViewBindings.findChildViewById(rootView, id);
      if (dataTempTv == null) {
        break missingId;
      }

      id = R.id.data_total_distance_tv;
      TextView dataTotalDistanceTv = ViewBindings.findChildViewById(rootView, id);
      if (dataTotalDistanceTv == null) {
        break missingId;
      }

      id = R.id.data_total_step_tv;
      TextView dataTotalStepTv = ViewBindings.findChildViewById(rootView, id);
      if (dataTotalStepTv == null) {
        break missingId;
      }

      id = R.id.date_type_month;
      RadioButton dateTypeMonth = ViewBindings.findChildViewById(rootView, id);
      if (dateTypeMonth == null) {
        break missingId;
      }

      id = R.id.date_type_week;
      RadioButton dateTypeWeek = ViewBindings.findChildViewById(rootView, id);
      if (dateTypeWeek == null) {
        break missingId;
      }

      id = R.id.date_type_year;
      RadioButton dateTypeYear = ViewBindings.findChildViewById(rootView, id);
      if (dateTypeYear == null) {
        break missingId;
      }

      id = R.id.group;
      RadioGroup group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.hdvBpView;
      HistoryBpDataView hdvBpView = ViewBindings.findChildViewById(rootView, id);
      if (hdvBpView == null) {
        break missingId;
      }

      id = R.id.hdvHrView;
      HistoryHrBarView hdvHrView = ViewBindings.findChildViewById(rootView, id);
      if (hdvHrView == null) {
        break missingId;
      }

      id = R.id.hdvSleepView;
      HistoryDataView hdvSleepView = ViewBindings.findChildViewById(rootView, id);
      if (hdvSleepView == null) {
        break missingId;
      }

      id = R.id.hdvStepView;
      HistoryDataView hdvStepView = ViewBindings.findChildViewById(rootView, id);
      if (hdvStepView == null) {
        break missingId;
      }

      id = R.id.hdvTempView;
      HistoryTempDataView hdvTempView = ViewBindings.findChildViewById(rootView, id);
      if (hdvTempView == null) {
        break missingId;
      }

      id = R.id.history_all_distance_unit_tv;
      TextView historyAllDistanceUnitTv = ViewBindings.findChildViewById(rootView, id);
      if (historyAllDistanceUnitTv == null) {
        break missingId;
      }

      id = R.id.view_status_bar;
      View viewStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (viewStatusBar == null) {
        break missingId;
      }

      // Reached only when all 27 lookups returned non-null. The root itself is cast, not looked
      // up, so its own id plays no part here.
      return new FragmentHistoryAllBinding((LinearLayout) rootView, dataActiveBgIv,
          dataActiveDateTv, dataBpContainerLl, dataBpTv, dataDayAverStepTv, dataDoneTimesTv,
          dataHeartRateTv, dataHrContainerLl, dataSleepContainerLl, dataSleepTv, dataSportStepLl,
          dataSportStepTv, dataTempContainerLl, dataTempTv, dataTotalDistanceTv, dataTotalStepTv,
          dateTypeMonth, dateTypeWeek, dateTypeYear, group, hdvBpView, hdvHrView, hdvSleepView,
          hdvStepView, hdvTempView, historyAllDistanceUnitTv, viewStatusBar);
    }
    // getResourceName gives package, type and entry, e.g. "com.belrorio.HiwearPlus:id/data_bp_tv".
    // The final message then reads "Missing required view with ID:
    // com.belrorio.HiwearPlus:id/data_bp_tv".
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported; any later ones are never checked, even if they are
    // missing too.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
