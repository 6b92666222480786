/*
 * Binds the activity_m2_gpt_todo layout, a LinearLayout root with one required
 * FragmentContainerView child. inflate creates the tree and passes it to bind, which returns an
 * instance or throws NullPointerException naming the container's id when that child is absent.
 */
package com.belrorio.HiwearPlus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belrorio.HiwearPlus.R;

public final class ActivityM2GptTodoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FragmentContainerView container;

    private ActivityM2GptTodoBinding(@NonNull LinearLayout rootView,
            @NonNull FragmentContainerView container) {
        this.rootView = rootView;
        this.container = container;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityM2GptTodoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityM2GptTodoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the returned view as the layout root; if attachToParent is
        // true, parent must be non-null for the addView below.
        View root = inflater.inflate(R.layout.activity_m2_gpt_todo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityM2GptTodoBinding bind(@NonNull View rootView) {
        // With a single child there is no labelled block: the check and the throw sit inline, and
        // id is already the one to report.
        int id = R.id.container;
        FragmentContainerView container = ViewBindings.findChildViewById(rootView, id);
        if (container == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root cast comes after the lookup, so a missing container is reported before a wrong
        // root type could raise ClassCastException.
        return new ActivityM2GptTodoBinding((LinearLayout) rootView, container);
    }
}
