package com.lorrodex.eso.client.threads;

import com.lorrodex.eso.client.utils.ExceptionHandler;

import java.util.HashMap;

/**
 * Process-wide registry of worker threads keyed by name. Workers use it to keep at most one
 * registered thread per name.
 */
public class Threads {

    /**
     * @var Threads instance
     */
    protected static Threads instance;

    /**
     * @var HashMap threads
     */
    protected final HashMap<String, Thread> threads;

    protected Threads() {
        this.threads = new HashMap<>();
    }

    /**
     * @return Threads instance
     */
    public static synchronized Threads getInstance() {
        // Created lazily inside the synchronized method, so only one instance is ever created.
        if (instance == null) {
            instance = new Threads();
        }

        return instance;
    }

    /**
     * @param name String name
     * @param thread Thread thread
     * @return boolean true if thread was added to stack, false if it was already on the stack
     */
    public synchronized boolean addThreadToStack(final String name, Thread thread) {
        try {
            // A duplicate name is refused, and the existing entry keeps its thread.
            if (this.threads.containsKey(name)) {
                return false;
            }

            this.threads.put(name, thread);

            return true;
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }

        return false;
    }

    /**
     * @param name String name
     */
    public synchronized void removeThreadFromStack(final String name) {
        try {
            // Removing a name that is not registered does nothing.
            this.threads.remove(name);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * @param name String name
     * @return Thread or null
     */
    public synchronized Thread getThreadFromStack(final String name) {
        try {
            // Returns null both for an unknown name and when an exception is handled.
            if (!this.threads.containsKey(name)) {
                return null;
            }

            return this.threads.get(name);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }

        return null;
    }
}
