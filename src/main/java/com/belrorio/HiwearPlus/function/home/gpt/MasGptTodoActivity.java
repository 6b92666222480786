/*
 * Hosts the to-do screens inside a navigation container, under a title bar that follows the
 * current destination. init binds the views, styles the bar and makes its left arrow act as the
 * back key, then wires the navigation listener. On every destination change the listener records
 * the destination id in curFragmentId and replaces the title with that destination's label. The
 * fragments in the container navigate on their own, and this activity only reflects where they
 * are.
 */
package com.belrorio.HiwearPlus.function.home.gpt;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;

public class MasGptTodoActivity extends BaseActivity {

    private TitleBar tbTitle;
    private FragmentContainerView container;
    private NavController navController;
    private int curFragmentId;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_m2_gpt_todo;
    }

    @Override
    protected void init() {
        bindView();
        tbTitle.setLeftImage(R.mipmap.ic_arrow_left_balck);
        tbTitle.setTitle(getString(R.string.to_do_event), getResources().getColor(com.ys.module.R.color.black));
        tbTitle.setTitleBg(R.color.white);
        tbTitle.setCallback(v -> onBackPressed());
        // Runs after bindView because the listener writes to tbTitle, which must already be bound.
        initFragment();
    }

    private void bindView() {
        tbTitle = findViewById(R.id.tb_title);
        container = findViewById(R.id.container);
    }

    private void initFragment() {
        // The container in the layout must hold a NavHostFragment; if the lookup returns null, the
        // next line throws.
        NavHostFragment navHostFragment = (NavHostFragment) this.getSupportFragmentManager().findFragmentById(R.id.container);
        navController = navHostFragment.getNavController();
        navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {
                // Each destination needs a label here, because toString is called on it directly.
                curFragmentId = destination.getId();
                tbTitle.setTitle(destination.getLabel().toString());
            }
        });
    }
}
