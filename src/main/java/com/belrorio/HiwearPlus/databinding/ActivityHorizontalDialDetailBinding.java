/*
 * Builds the view tree of the activity_horizontal_dial_detail layout and keeps direct references
 * to its required children, so callers read fields instead of repeating lookups. Both inflate
 * methods create the tree from the layout resource and pass it to bind, and bind can also wrap a
 * tree inflated elsewhere. bind looks up every child by id in a fixed order and either constructs
 * the instance or throws, naming the first child it could not find. All fields are final, so an
 * instance never changes after construction.
 */
package com.belrorio.HiwearPlus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belrorio.HiwearPlus.R;
import com.qmuiteam.qmui.widget.QMUIEmptyView;

public final class ActivityHorizontalDialDetailBinding implements ViewBinding {
    /**
     * Root of the bound tree, cast to RelativeLayout in bind; getRoot returns this same object.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final QMUIEmptyView horizontalDialDetailEmptyView;

    @NonNull
    public final Button horizontalDialDetailGetBtn;

    @NonNull
    public final ImageView horizontalDialDetailIdImg;

    @NonNull
    public final RelativeLayout horizontalDialDetailIdRl;

    @NonNull
    public final TextView horizontalDialDetailMarketPriceTv;

    @NonNull
    public final ImageView horizontalDialDetailPointsImg;

    @NonNull
    public final ImageView horizontalDialDetailPreviewImg;

    @NonNull
    public final TextView horizontalDialDetailPriceTv;

    @NonNull
    public final RecyclerView horizontalDialDetailRecycler;

    @NonNull
    public final TextView horizontalDialDetailSizeTv;

    /**
     * Declared only as View, so a caller that needs members of a narrower type must cast it.
     */
    @NonNull
    public final View horizontalDialDetailTitle;

    @NonNull
    public final TextView horizontalDialDetailTitleTv;

    private ActivityHorizontalDialDetailBinding(
            @NonNull RelativeLayout rootView,
            @NonNull QMUIEmptyView horizontalDialDetailEmptyView,
            @NonNull Button horizontalDialDetailGetBtn,
            @NonNull ImageView horizontalDialDetailIdImg,
            @NonNull RelativeLayout horizontalDialDetailIdRl,
            @NonNull TextView horizontalDialDetailMarketPriceTv,
            @NonNull ImageView horizontalDialDetailPointsImg,
            @NonNull ImageView horizontalDialDetailPreviewImg,
            @NonNull TextView horizontalDialDetailPriceTv,
            @NonNull RecyclerView horizontalDialDetailRecycler,
            @NonNull TextView horizontalDialDetailSizeTv,
            @NonNull View horizontalDialDetailTitle,
            @NonNull TextView horizontalDialDetailTitleTv
    ) {
        this.rootView = rootView;
        this.horizontalDialDetailEmptyView = horizontalDialDetailEmptyView;
        this.horizontalDialDetailGetBtn = horizontalDialDetailGetBtn;
        this.horizontalDialDetailIdImg = horizontalDialDetailIdImg;
        this.horizontalDialDetailIdRl = horizontalDialDetailIdRl;
        this.horizontalDialDetailMarketPriceTv = horizontalDialDetailMarketPriceTv;
        this.horizontalDialDetailPointsImg = horizontalDialDetailPointsImg;
        this.horizontalDialDetailPreviewImg = horizontalDialDetailPreviewImg;
        this.horizontalDialDetailPriceTv = horizontalDialDetailPriceTv;
        this.horizontalDialDetailRecycler = horizontalDialDetailRecycler;
        this.horizontalDialDetailSizeTv = horizontalDialDetailSizeTv;
        this.horizontalDialDetailTitle = horizontalDialDetailTitle;
        this.horizontalDialDetailTitleTv = horizontalDialDetailTitleTv;
    }

    /**
     * Narrows the ViewBinding return type from View to RelativeLayout, so callers can use
     * layout-specific members without a cast.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and no attach, so the root gets no layout params from a parent and the
     * caller must place getRoot() itself.
     */
    @NonNull
    public static ActivityHorizontalDialDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must not be null, because addView below is called on it
     * directly.
     */
    @NonNull
    public static ActivityHorizontalDialDetailBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so that LayoutInflater returns the layout's own root; with
        // true it would return parent, and bind would then search under the wrong view.
        View root = inflater.inflate(R.layout.activity_horizontal_dial_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so a missing child throws only after the tree has already
        // been added to parent.
        return bind(root);
    }

    /**
     * Works on any tree with this layout's shape, not only one made by inflate; rootView must
     * itself be a RelativeLayout or the final cast throws ClassCastException.
     */
    @NonNull
    public static ActivityHorizontalDialDetailBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // Each step stores id before its lookup, so a break leaves the block with exactly the id
        // that failed; since lookups run in field order, with both the get button and the recycler
        // missing, the message names the get button.
        missingId: {
            id = R.id.horizontal_dial_detail_empty_view;
            QMUIEmptyView horizontalDialDetailEmptyView = ViewBindings.findChildViewById(rootView, id);
            if (horizontalDialDetailEmptyView == null) {
                break missingId;
            }

            id = R.id.horizontal_dial_detail_get_btn;
            Button horizontalDialDetailGetBtn = ViewBindings.findChildViewById(rootView, id);
            if (horizontalDialDetailGetBtn == null) {
                break missingId;
            }

            id = R.id.horizontal_dial_detail_id_img;
            ImageView horizontalDialDetailIdImg = ViewBindings.findChildViewById(rootView, id);
            if (horizontalDialDetailIdImg == null) {
                break missingId;
            }

            id = R.id.horizontal_dial_detail_id_rl;
            RelativeLayout horizontalDialDetailIdRl = ViewBindings.findChildViewById(rootView, id);
            if (horizontalDialDetailIdRl == null) {
                break missingId;
            }

            id = R.id.horizontal_dial_detail_market_price_tv;
            TextView horizontalDialDetailMarketPriceTv = ViewBindings.findChildViewById(rootView, id);
            if (horizontalDialDetailMarketPriceTv == null) {
                break missingId;
            }

            id = R.id.horizontal_dial_detail_points_img;
            ImageView horizontalDialDetailPointsImg = ViewBindings.findChildViewById(rootView, id);
            if (horizontalDialDetailPointsImg == null) {
                break missingId;
            }

            id = R.id.horizontal_dial_detail_preview_img;
            ImageView horizontalDialDetailPreviewImg = ViewBindings.findChildViewById(rootView, id);
            if (horizontalDialDetailPreviewImg == null) {
                break missingId;
            }

            id = R.id.horizontal_dial_detail_price_tv;
            TextView horizontalDialDetailPriceTv = ViewBindings.findChildViewById(rootView, id);
            if (horizontalDialDetailPriceTv == null) {
                break missingId;
            }

            id = R.id.horizontal_dial_detail_recycler;
            RecyclerView horizontalDialDetailRecycler = ViewBindings.findChildViewById(rootView, id);
            if (horizontalDialDetailRecycler == null) {
                break missingId;
            }

            id = R.id.horizontal_dial_detail_size_tv;
            TextView horizontalDialDetailSizeTv = ViewBindings.findChildViewById(rootView, id);
            if (horizontalDialDetailSizeTv == null) {
                break missingId;
            }

            id = R.id.horizontal_dial_detail_title;
            View horizontalDialDetailTitle = ViewBindings.findChildViewById(rootView, id);
            if (horizontalDialDetailTitle == null) {
                break missingId;
            }

            id = R.id.horizontal_dial_detail_title_tv;
            TextView horizontalDialDetailTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (horizontalDialDetailTitleTv == null) {
                break missingId;
            }

            // Reached only when all twelve lookups succeeded; the RelativeLayout cast of the root
            // is the one remaining way for bind to fail.
            return new ActivityHorizontalDialDetailBinding((RelativeLayout) rootView,
                    horizontalDialDetailEmptyView, horizontalDialDetailGetBtn,
                    horizontalDialDetailIdImg, horizontalDialDetailIdRl,
                    horizontalDialDetailMarketPriceTv, horizontalDialDetailPointsImg,
                    horizontalDialDetailPreviewImg, horizontalDialDetailPriceTv,
                    horizontalDialDetailRecycler, horizontalDialDetailSizeTv,
                    horizontalDialDetailTitle, horizontalDialDetailTitleTv);
        }
        // Turns the numeric id into its resource name in package:type/entry form, so the message
        // names the view readably.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers never receive a binding with an absent
        // field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
