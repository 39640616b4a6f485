package com.obnedor.clink;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/** Starts the program once per test JVM through NavMaker.main, as a user's start does. */
public final class AppHarness {
    private AppHarness() {
    }

    /**
     * Runs NavMaker.main as a user's start does; the start-up nag of an unregistered copy is
     * answered with "Register Later" once its wait is over.
     */
    public static void start(String... args) throws Exception {
        if (NavMaker.getFrame() == null) {
            Thread main = new Thread(() -> NavMaker.main(args), "main");
            main.start();
            long end = System.currentTimeMillis() + 60000;
            while (main.isAlive()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("NavMaker.main did not return");
                }
                press("Register Later");
                Thread.sleep(100);
            }
        }
        waitFor("the main window", () -> NavMaker.getFrame() != null && NavMaker.getFrame().isShowing());
        idle();
    }

    /** Presses the enabled button with this text in a showing window, as a user would. */
    public static boolean press(String text) throws Exception {
        return onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing()) {
                    AbstractButton b = findButton(w, text);
                    if (b != null) {
                        b.doClick();
                        return true;
                    }
                }
            }
            return false;
        });
    }

    /** Waits for a showing window of the type, other than the main window. */
    public static <T extends Window> T showing(Class<T> type) throws Exception {
        AtomicReference<T> found = new AtomicReference<T>();
        waitFor("a showing " + type.getSimpleName(), () -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing() && w != NavMaker.getFrame()) {
                    found.set(type.cast(w));
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    /** Picks the file in the file dialog that the job shows, as a user would. */
    public static void chooseFile(File f) throws Exception {
        FileDialog fd = showing(FileDialog.class);
        onEdt(() -> {
            fd.setDirectory(f.getParent() + File.separator);
            fd.setFile(f.getName());
            fd.setVisible(false);
        });
    }

    /** Every component of the type inside the container. */
    public static <T> List<T> find(Container c, Class<T> type) {
        List<T> list = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                list.add(type.cast(child));
            }
            if (child instanceof Container) {
                list.addAll(find((Container) child, type));
            }
        }
        return list;
    }

    /** The button with this text inside the container, showing or not. */
    public static AbstractButton button(Container c, String text) {
        for (AbstractButton b : find(c, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static AbstractButton findButton(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())
                    && child.isShowing() && child.isEnabled()) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton b = findButton((Container) child, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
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

    /** Builds the site from indented lines as Create Rapid Structure does; call on the event thread. */
    public static void buildSite(String lines) {
        RapidStructureCreator creator = new RapidStructureCreator();
        creator.resetVirtualParentNode();
        creator.beginParse(lines, null);
    }

    /** Waits for the threads the job started after the snapshot; exporters write on their own threads. */
    public static void joinNewThreads(Set<Thread> before) throws Exception {
        idle();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                t.join(20000);
            }
        }
        idle();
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
