package com.ralrorio.core.util;

public final class DaemonThreads
{
    private DaemonThreads()
    {
    }

    /**
     * Starts a daemon thread with the given name and body.
     */
    public static Thread startDaemon(String name, Runnable body)
    {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }
}
