package com.brirolor.speech;

public final class R {
    private R() {
    }
}
