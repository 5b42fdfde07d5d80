// Stand-in for the maker's view library (com.brabevel.yyviewsdklibrary), which is not available.
package com.brabevel.yyviewsdklibrary.Dialog.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work on a shared pool of (daemon) worker threads. */
public class BackgroundExecutor {

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "BackgroundExecutor");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
