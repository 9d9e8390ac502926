/*
 * Posted with a 500 ms delay, it starts the wrapped removal task on a new thread, off the UI
 * thread.
 */
package com.Dorvadex.ZoomFI;

class ThreadStartRunnable implements Runnable { final RemoveBookmarksClickListener owner; final Runnable runnable; ThreadStartRunnable(RemoveBookmarksClickListener owner, Runnable runnable) { this.owner = owner; this.runnable = runnable; } @Override public void run() { (new Thread(this.runnable)).start(); } }
