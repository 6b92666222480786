/*
 * Binds the activity_login_safe layout, whose root is a LinearLayout, to three required children:
 * two RelativeLayouts and a plain View. inflate builds the tree and calls bind. bind finds each
 * child by id, throws naming the first one absent, and otherwise wraps the tree in an instance
 * with final fields.
 */
package com.belrorio.HiwearPlus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belrorio.HiwearPlus.R;

public final class ActivityLoginSafeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RelativeLayout loginSafeBindRl;

    @NonNull
    public final RelativeLayout loginSafeChangePwdRl;

    /**
     * Typed only as View, so cast it before using members of a narrower type.
     */
    @NonNull
    public final View loginSafeTitle;

    private ActivityLoginSafeBinding(
            @NonNull LinearLayout rootView,
            @NonNull RelativeLayout loginSafeBindRl,
            @NonNull RelativeLayout loginSafeChangePwdRl,
            @NonNull View loginSafeTitle
    ) {
        this.rootView = rootView;
        this.loginSafeBindRl = loginSafeBindRl;
        this.loginSafeChangePwdRl = loginSafeChangePwdRl;
        this.loginSafeTitle = loginSafeTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLoginSafeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, parent must not be null, because addView is called on it directly.
     */
    @NonNull
    public static ActivityLoginSafeBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the returned view is the layout root; parent only
        // supplies layout params.
        View root = inflater.inflate(R.layout.activity_login_safe, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLoginSafeBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // id is set before each lookup, so a break carries the missing child's id out of the
        // block; with both RelativeLayouts absent, login_safe_bind_rl is the one reported.
        missingId: {
            id = R.id.login_safe_bind_rl;
            RelativeLayout loginSafeBindRl = ViewBindings.findChildViewById(rootView, id);
            if (loginSafeBindRl == null) {
                break missingId;
            }

            id = R.id.login_safe_change_pwd_rl;
            RelativeLayout loginSafeChangePwdRl = ViewBindings.findChildViewById(rootView, id);
            if (loginSafeChangePwdRl == null) {
                break missingId;
            }

            id = R.id.login_safe_title;
            View loginSafeTitle = ViewBindings.findChildViewById(rootView, id);
            if (loginSafeTitle == null) {
                break missingId;
            }

            // The LinearLayout cast comes after all three lookups, so a root of another type fails
            // with ClassCastException only once every child was found.
            return new ActivityLoginSafeBinding((LinearLayout) rootView, loginSafeBindRl,
                    loginSafeChangePwdRl, loginSafeTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
