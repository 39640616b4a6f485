package com.obnedor.clink;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

/** Starts the program once per test JVM through NavMaker.main, as a user's start does. */
public final class AppHarness {
    private AppHarness() {
    }

    public static void start(String... args) throws Exception {
        if (NavMaker.getFrame() == null) {
            NavMaker.main(args);
        }
        waitFor("the main window", () -> NavMaker.getFrame() != null && NavMaker.getFrame().isShowing());
        idle();
    }

    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    public static <T> T onEdt(Callable<T> c) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(c.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /** Waits until the event queue has run what was queued before. */
    public static void idle() throws Exception {
        onEdt(() -> { });
    }

    public static void waitFor(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }
}
