/*
 * Starts the wrapped task on a new thread each time it runs.
 */
package com.Dorvadex.ZoomFI.media;

final class ThreadLauncher implements Runnable {
    final Runnable task;

    ThreadLauncher(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        new Thread(task).start();
    }
}
