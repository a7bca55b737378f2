package com.cytavex.tools.requests;

/**
 * A kind of request with its own pool of threads: the executor service runs the requests of one
 * category on getThreadNumber() threads named after it.
 */
public class RequestCategory {
    private final int id;
    private final String name;
    private final int threadNumber;

    public RequestCategory(int id, String name, int threadNumber) {
        this.id = id;
        this.name = name;
        this.threadNumber = threadNumber;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getThreadNumber() {
        return threadNumber;
    }
}
