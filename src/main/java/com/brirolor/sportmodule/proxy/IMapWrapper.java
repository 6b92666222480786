package com.brirolor.sportmodule.proxy;

/**
 * The map that a screen shows, whichever SDK draws it. The screen hands on its lifecycle.
 */
public interface IMapWrapper {
    void onStart();

    void onResume();

    void onStop();

    void onDestroy();
}
