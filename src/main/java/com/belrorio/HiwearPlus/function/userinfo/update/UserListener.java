package com.belrorio.HiwearPlus.function.userinfo.update;

/**
 * Told when the user's profile or avatar has changed.
 */
public interface UserListener {
    void update();
}
