package com.zenmetor.networklibrary;

public final class R {
    private R() {
    }
}
