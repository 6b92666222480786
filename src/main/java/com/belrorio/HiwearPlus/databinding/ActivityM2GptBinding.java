/*
 * Binds the activity_m2_gpt layout, rooted in a ConstraintLayout, to five required children: a
 * Button, an EditText, a LinearLayout, a RecyclerView and a plain View. Both inflate methods end
 * in bind. bind finds each child by id in that order, throws naming the first one missing, and
 * otherwise returns an instance whose final fields never change. The binding only holds
 * references; it sets no listeners or values on the views.
 */
package com.belrorio.HiwearPlus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belrorio.HiwearPlus.R;

public final class ActivityM2GptBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnSend;

    @NonNull
    public final EditText etQuestion;

    @NonNull
    public final LinearLayout llSend;

    @NonNull
    public final RecyclerView rcvGpt;

    /**
     * Plain View type; narrower members need a cast by the caller.
     */
    @NonNull
    public final View titleBar;

    private ActivityM2GptBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull Button btnSend,
            @NonNull EditText etQuestion,
            @NonNull LinearLayout llSend,
            @NonNull RecyclerView rcvGpt,
            @NonNull View titleBar
    ) {
        this.rootView = rootView;
        this.btnSend = btnSend;
        this.etQuestion = etQuestion;
        this.llSend = llSend;
        this.rcvGpt = rcvGpt;
        this.titleBar = titleBar;
    }

    /**
     * Returns ConstraintLayout instead of View, so layout-specific calls need no cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityM2GptBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, LayoutInflater creates no layout params for the root from its
        // layout_ attributes, and the caller must place getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityM2GptBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so this returns the inflated root rather than parent;
        // attaching, if requested, happens on the next lines.
        View root = inflater.inflate(R.layout.activity_m2_gpt, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityM2GptBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // Lookups run in field order and each sets id first; with etQuestion and rcvGpt both
        // missing, the message names etQuestion.
        missingId: {
            id = R.id.btnSend;
            Button btnSend = ViewBindings.findChildViewById(rootView, id);
            if (btnSend == null) {
                break missingId;
            }

            id = R.id.etQuestion;
            EditText etQuestion = ViewBindings.findChildViewById(rootView, id);
            if (etQuestion == null) {
                break missingId;
            }

            id = R.id.llSend;
            LinearLayout llSend = ViewBindings.findChildViewById(rootView, id);
            if (llSend == null) {
                break missingId;
            }

            id = R.id.rcvGpt;
            RecyclerView rcvGpt = ViewBindings.findChildViewById(rootView, id);
            if (rcvGpt == null) {
                break missingId;
            }

            id = R.id.titleBar;
            View titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            // All five children exist at this point; the ConstraintLayout cast is the last check
            // and throws ClassCastException if the root is of another type.
            return new ActivityM2GptBinding((ConstraintLayout) rootView, btnSend, etQuestion,
                    llSend, rcvGpt, titleBar);
        }
        // Resolves the id to its resource name so the failure message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
