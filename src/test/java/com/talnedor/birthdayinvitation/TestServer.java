package com.talnedor.birthdayinvitation;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import appserver.AppServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The server stand-in, started once for the test JVM (the app fixes its URLs when they are first read). */
public final class TestServer {
    private static AppServer server;

    public static synchronized String origin() throws Exception {
        if (server == null) {
            server = AppServer.start();
            System.setProperty("app.origin", server.baseUrl());
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        }
        return server.baseUrl();
    }

    /** Runs the main looper until done says so, for at most a minute (the app's one background thread may be busy). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
