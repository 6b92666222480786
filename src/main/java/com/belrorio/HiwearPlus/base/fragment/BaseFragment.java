package com.belrorio.HiwearPlus.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;

/**
 * A page inside a screen: mView is its inflated layout, mActivity the screen, view_status_bar the
 * strip that stands in for the status bar when the layout has one.
 */
public abstract class BaseFragment extends Fragment {
    protected View mView;
    protected BaseActivity mActivity;
    protected View view_status_bar;

    protected abstract int setLayoutId();

    protected abstract void init();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The page is built once: a page coming back from the back stack keeps its view.
        if (mView == null) {
            mView = inflater.inflate(setLayoutId(), container, false);
            view_status_bar = mView.findViewById(R.id.view_status_bar);
            init();
        }
        return mView;
    }

    /** Hides the status bar strip of the layout. */
    public void statusBarGone() {
        if (view_status_bar != null) {
            view_status_bar.setVisibility(View.GONE);
        }
    }

    public void showActivity(Class<?> cls) {
        startActivity(new Intent(mActivity, cls));
    }

    /** Starts the screen with the int under the extra "value". */
    public void showActivity(Class<?> cls, int value) {
        startActivity(new Intent(mActivity, cls).putExtra("value", value));
    }

    /** Starts the screen with the text under the extra "value". */
    public void showActivity(Class<?> cls, String value) {
        startActivity(new Intent(mActivity, cls).putExtra("value", value));
    }
}
