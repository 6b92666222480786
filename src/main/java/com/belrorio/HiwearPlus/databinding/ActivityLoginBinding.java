/*
 * Builds or wraps the activity_login view tree and gives callers typed references to its required
 * children. The static inflate methods create the tree and hand it to bind, which resolves each
 * child by id and returns an instance holding them in final fields. Unlike the others,
 * loginContainerRl is not looked up: bind takes it from the root itself, so it and getRoot return
 * the same RelativeLayout. Field types are set by the layout, not by the names; for example,
 * loginThirdEmailImg is a MarqueeTextView and privacyUserRl a LinearLayout. A missing child stops
 * binding with an exception naming its resource.
 */
package com.belrorio.HiwearPlus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belrorio.HiwearPlus.R;
import com.ys.module.view.MarqueeTextView;

public final class ActivityLoginBinding implements ViewBinding {
    /**
     * Same instance as loginContainerRl; bind assigns both from the one rootView.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView loginAccountDeleteImg;

    @NonNull
    public final EditText loginAccountEt;

    @NonNull
    public final Button loginBtn;

    @NonNull
    public final RelativeLayout loginContainerRl;

    @NonNull
    public final MarqueeTextView loginForgetPasswordTv;

    @NonNull
    public final LinearLayout loginOrRegisterLl;

    @NonNull
    public final EditText loginPwdEt;

    @NonNull
    public final CheckBox loginPwdVisibleCb;

    @NonNull
    public final MarqueeTextView loginThirdEmailImg;

    /**
     * Declared only as View; a caller needing a narrower type must cast.
     */
    @NonNull
    public final View loginTitle;

    @NonNull
    public final ImageView loginTopBgIv;

    @NonNull
    public final MarqueeTextView loginWelcomeTv;

    @NonNull
    public final CheckBox privacyUserCb;

    @NonNull
    public final LinearLayout privacyUserRl;

    @NonNull
    public final TextView userPrivacyTv;

    /**
     * Private and called only from bind after every looked-up argument was found, so none of the
     * fields is null.
     */
    private ActivityLoginBinding(
            @NonNull RelativeLayout rootView,
            @NonNull ImageView loginAccountDeleteImg,
            @NonNull EditText loginAccountEt,
            @NonNull Button loginBtn,
            @NonNull RelativeLayout loginContainerRl,
            @NonNull MarqueeTextView loginForgetPasswordTv,
            @NonNull LinearLayout loginOrRegisterLl,
            @NonNull EditText loginPwdEt,
            @NonNull CheckBox loginPwdVisibleCb,
            @NonNull MarqueeTextView loginThirdEmailImg,
            @NonNull View loginTitle,
            @NonNull ImageView loginTopBgIv,
            @NonNull MarqueeTextView loginWelcomeTv,
            @NonNull CheckBox privacyUserCb,
            @NonNull LinearLayout privacyUserRl,
            @NonNull TextView userPrivacyTv
    ) {
        this.rootView = rootView;
        this.loginAccountDeleteImg = loginAccountDeleteImg;
        this.loginAccountEt = loginAccountEt;
        this.loginBtn = loginBtn;
        this.loginContainerRl = loginContainerRl;
        this.loginForgetPasswordTv = loginForgetPasswordTv;
        this.loginOrRegisterLl = loginOrRegisterLl;
        this.loginPwdEt = loginPwdEt;
        this.loginPwdVisibleCb = loginPwdVisibleCb;
        this.loginThirdEmailImg = loginThirdEmailImg;
        this.loginTitle = loginTitle;
        this.loginTopBgIv = loginTopBgIv;
        this.loginWelcomeTv = loginWelcomeTv;
        this.privacyUserCb = privacyUserCb;
        this.privacyUserRl = privacyUserRl;
        this.userPrivacyTv = userPrivacyTv;
    }

    /**
     * Narrowed return type; returns the same object as loginContainerRl.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Uses a null parent and no attach, so the caller must add getRoot() to a window or container
     * itself.
     */
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Needs a non-null parent whenever attachToParent is true, otherwise addView below throws
     * NullPointerException.
     */
    @NonNull
    public static ActivityLoginBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so the returned view is the layout root, which bind needs;
        // with true, LayoutInflater would return parent instead.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a RelativeLayout; because the cast for loginContainerRl happens midway
     * through the lookups, a root of another type throws ClassCastException there, before the
     * later children are checked.
     */
    @NonNull
    public static ActivityLoginBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // id is assigned before each lookup, so a break leaves the label with the id of the first
        // missing child in this order; if both the password field and the privacy checkbox are
        // missing, only the password field is reported.
        missingId: {
            id = R.id.login_account_delete_img;
            ImageView loginAccountDeleteImg = ViewBindings.findChildViewById(rootView, id);
            if (loginAccountDeleteImg == null) {
                break missingId;
            }

            id = R.id.login_account_et;
            EditText loginAccountEt = ViewBindings.findChildViewById(rootView, id);
            if (loginAccountEt == null) {
                break missingId;
            }

            id = R.id.login_btn;
            Button loginBtn = ViewBindings.findChildViewById(rootView, id);
            if (loginBtn == null) {
                break missingId;
            }

            // There is no lookup and no id assignment here, because the value comes from the root;
            // id still holds login_btn's id, but no break can happen before the next assignment.
            RelativeLayout loginContainerRl = (RelativeLayout) rootView;

            id = R.id.login_forget_password_tv;
            MarqueeTextView loginForgetPasswordTv = ViewBindings.findChildViewById(rootView, id);
            if (loginForgetPasswordTv == null) {
                break missingId;
            }

            id = R.id.login_or_register_ll;
            LinearLayout loginOrRegisterLl = ViewBindings.findChildViewById(rootView, id);
            if (loginOrRegisterLl == null) {
                break missingId;
            }

            id = R.id.login_pwd_et;
            EditText loginPwdEt = ViewBindings.findChildViewById(rootView, id);
            if (loginPwdEt == null) {
                break missingId;
            }

            id = R.id.login_pwd_visible_cb;
            CheckBox loginPwdVisibleCb = ViewBindings.findChildViewById(rootView, id);
            if (loginPwdVisibleCb == null) {
                break missingId;
            }

            id = R.id.login_third_email_img;
            MarqueeTextView loginThirdEmailImg = ViewBindings.findChildViewById(rootView, id);
            if (loginThirdEmailImg == null) {
                break missingId;
            }

            id = R.id.login_title;
            View loginTitle = ViewBindings.findChildViewById(rootView, id);
            if (loginTitle == null) {
                break missingId;
            }

            id = R.id.login_top_bg_iv;
            ImageView loginTopBgIv = ViewBindings.findChildViewById(rootView, id);
            if (loginTopBgIv == null) {
                break missingId;
            }

            id = R.id.login_welcome_tv;
            MarqueeTextView loginWelcomeTv = ViewBindings.findChildViewById(rootView, id);
            if (loginWelcomeTv == null) {
                break missingId;
            }

            id = R.id.privacy_user_cb;
            CheckBox privacyUserCb = ViewBindings.findChildViewById(rootView, id);
            if (privacyUserCb == null) {
                break missingId;
            }

            id = R.id.privacy_user_rl;
            LinearLayout privacyUserRl = ViewBindings.findChildViewById(rootView, id);
            if (privacyUserRl == null) {
                break missingId;
            }

            id = R.id.user_privacy_tv;
            TextView userPrivacyTv = ViewBindings.findChildViewById(rootView, id);
            if (userPrivacyTv == null) {
                break missingId;
            }

            // Reached only after all fourteen lookups succeed; rootView is passed twice, once as
            // the root and once as loginContainerRl.
            return new ActivityLoginBinding((RelativeLayout) rootView, loginAccountDeleteImg,
                    loginAccountEt, loginBtn, loginContainerRl, loginForgetPasswordTv,
                    loginOrRegisterLl, loginPwdEt, loginPwdVisibleCb, loginThirdEmailImg,
                    loginTitle, loginTopBgIv, loginWelcomeTv, privacyUserCb, privacyUserRl,
                    userPrivacyTv);
        }
        // Turns the numeric id into its resource name, so the exception message identifies the
        // view readably.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
