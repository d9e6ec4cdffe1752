/*
 * Stand-in for the Java tutorial's SwingWorker, which no package registry serves. Written from
 * this program's calls alone: construct() runs on a new thread, get() waits for its value.
 */
package com.sun.java.tutorial;

public abstract class SwingWorker {
    private Object value;

    private final Thread thread = new Thread(new Runnable() {
        public void run() {
            value = construct();
        }
    });

    /** The work to run on the worker thread; its value is what get() returns */
    public abstract Object construct();

    public void start() {
        thread.start();
    }

    /** Starts the worker thread with the given priority */
    public void start(int priority) {
        thread.setPriority(priority);
        thread.start();
    }

    /** Waits for construct() to finish; null when the waiting thread is interrupted */
    public Object get() {
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
        return value;
    }
}
