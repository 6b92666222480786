/*
 * Binds the activity_main layout, a RelativeLayout root, to seven required children: a
 * LinearLayout, a RadioGroup, a NoScrollViewPager and four RadioButtons. The static inflate
 * methods create the view tree and pass it to bind. bind looks up each child by id in field order,
 * then either returns an instance holding them in final fields or throws NullPointerException
 * naming the first child it could not find. The binding only holds references; it registers no
 * listeners and sets no values on any view.
 */
package com.belrorio.HiwearPlus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.view.NoScrollViewPager;

public final class ActivityMainBinding implements ViewBinding {
    /**
     * Root of the tree, returned by getRoot and typed as RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout mainBottomNavigatorLayout;

    @NonNull
    public final RadioGroup mainBottomNavigatorRg;

    @NonNull
    public final NoScrollViewPager mainContainerVp;

    @NonNull
    public final RadioButton mainTabDataRbtn;

    @NonNull
    public final RadioButton mainTabHealthRbtn;

    @NonNull
    public final RadioButton mainTabMyRbtn;

    @NonNull
    public final RadioButton mainTabSportRbtn;

    /**
     * Private; bind calls it only after all seven lookups have returned non-null views.
     */
    private ActivityMainBinding(
            @NonNull RelativeLayout rootView,
            @NonNull LinearLayout mainBottomNavigatorLayout,
            @NonNull RadioGroup mainBottomNavigatorRg,
            @NonNull NoScrollViewPager mainContainerVp,
            @NonNull RadioButton mainTabDataRbtn,
            @NonNull RadioButton mainTabHealthRbtn,
            @NonNull RadioButton mainTabMyRbtn,
            @NonNull RadioButton mainTabSportRbtn
    ) {
        this.rootView = rootView;
        this.mainBottomNavigatorLayout = mainBottomNavigatorLayout;
        this.mainBottomNavigatorRg = mainBottomNavigatorRg;
        this.mainContainerVp = mainContainerVp;
        this.mainTabDataRbtn = mainTabDataRbtn;
        this.mainTabHealthRbtn = mainTabHealthRbtn;
        this.mainTabMyRbtn = mainTabMyRbtn;
        this.mainTabSportRbtn = mainTabSportRbtn;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflate(inflater, null, false): no parent and no attach, so the caller places
     * getRoot() itself.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * If attachToParent is true and parent is null, addView below throws NullPointerException.
     */
    @NonNull
    public static ActivityMainBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false because with true LayoutInflater would return parent, and bind
        // would then search for the children under parent instead of the layout root.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Runs after addView, so a missing child throws only after the tree is already inside
        // parent.
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // Each id is stored before its lookup, so a break exits with the id that failed; with the
        // pager and the sport button both missing, the pager is reported because it is checked
        // earlier.
        missingId: {
            id = R.id.main_bottom_navigator_layout;
            LinearLayout mainBottomNavigatorLayout = ViewBindings.findChildViewById(rootView, id);
            if (mainBottomNavigatorLayout == null) {
                break missingId;
            }

            id = R.id.main_bottom_navigator_rg;
            RadioGroup mainBottomNavigatorRg = ViewBindings.findChildViewById(rootView, id);
            if (mainBottomNavigatorRg == null) {
                break missingId;
            }

            id = R.id.main_container_vp;
            // findChildViewById is generic, so if a view with this id exists but is not a
            // NoScrollViewPager, this assignment throws ClassCastException instead of taking the
            // missing-view path.
            NoScrollViewPager mainContainerVp = ViewBindings.findChildViewById(rootView, id);
            if (mainContainerVp == null) {
                break missingId;
            }

            id = R.id.main_tab_data_rbtn;
            RadioButton mainTabDataRbtn = ViewBindings.findChildViewById(rootView, id);
            if (mainTabDataRbtn == null) {
                break missingId;
            }

            id = R.id.main_tab_health_rbtn;
            RadioButton mainTabHealthRbtn = ViewBindings.findChildViewById(rootView, id);
            if (mainTabHealthRbtn == null) {
                break missingId;
            }

            id = R.id.main_tab_my_rbtn;
            RadioButton mainTabMyRbtn = ViewBindings.findChildViewById(rootView, id);
            if (mainTabMyRbtn == null) {
                break missingId;
            }

            id = R.id.main_tab_sport_rbtn;
            RadioButton mainTabSportRbtn = ViewBindings.findChildViewById(rootView, id);
            if (mainTabSportRbtn == null) {
                break missingId;
            }

            // Reached only with all seven children found; the RelativeLayout cast of the root is
            // the last check.
            return new ActivityMainBinding((RelativeLayout) rootView, mainBottomNavigatorLayout,
                    mainBottomNavigatorRg, mainContainerVp, mainTabDataRbtn, mainTabHealthRbtn,
                    mainTabMyRbtn, mainTabSportRbtn);
        }
        // Translates the failing id into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
