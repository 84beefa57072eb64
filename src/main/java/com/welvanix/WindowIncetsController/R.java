package com.welvanix.WindowIncetsController;

public final class R {

    private R() {
    }
}
