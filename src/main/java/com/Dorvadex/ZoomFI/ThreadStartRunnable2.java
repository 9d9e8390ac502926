/*
 * Each run starts the wrapped runnable on a fresh thread, so the wrapped work does not run on the
 * posting thread.
 */
package com.Dorvadex.ZoomFI;

class ThreadStartRunnable2 implements Runnable { final SettingsActivity settings; final Runnable runnable; ThreadStartRunnable2(SettingsActivity settings, Runnable runnable) { this.settings = settings; this.runnable = runnable; } @Override public void run() { (new Thread(this.runnable)).start(); } }
