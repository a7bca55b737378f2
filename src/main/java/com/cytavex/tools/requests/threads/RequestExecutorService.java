package com.cytavex.tools.requests.threads;

import com.cytavex.hss.HSSLog;
import com.cytavex.tools.requests.Request;
import com.cytavex.tools.requests.RequestCategory;
import com.cytavex.tools.requests.handlers.RequestCategoryHandler;

import java.util.HashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An ExecutorService for Requests tasks
 *
 */
public class RequestExecutorService {

    /**
     * Instances of this class are used by thread factory to provide a friendly
     * name for threads.
     *
     */
    final class NamedThreadFactory implements ThreadFactory {
        /**
         * Numbering starts at 1, e.g. "Thread for X #1", "#2".
         */
        private final AtomicInteger threadCounter = new AtomicInteger(1);
        private String namePrefix = null;

        public NamedThreadFactory(String categoryName) {
            namePrefix = "Thread for " + categoryName + " #";
        }

        /**
         * Creates a thread from runnable
         */
        @Override
        public final Thread newThread(Runnable r) {
			HSSLog.d("RequestExecutorService", "creating thread");
			int number = threadCounter.getAndIncrement();
			Thread thread = new Thread(r, namePrefix + number);
			return thread;
		}
    }

    private RequestCategoryHandler categoryHandler = null;
    private HashMap<Integer, Future<?>> futures = new HashMap<Integer, Future<?>>();
    private HashMap<Integer, ThreadPoolExecutor> executors = new HashMap<Integer, ThreadPoolExecutor>();

    /**
     * Create a custom Request ExecutorService
     *
     * @param categoryHandler
     */
    public RequestExecutorService(RequestCategoryHandler categoryHandler) {
		this.categoryHandler = categoryHandler;
		createExecutors();
    }
    
    private void createExecutors() {
    	RequestCategory[] categories = this.categoryHandler.getCategories();
		for (RequestCategory cat : categories) {

			LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
			ThreadFactory factory = new NamedThreadFactory(cat.getName());
			long timeout = 10;

			// Core and max are both getThreadNumber(). The queue is unbounded, so the pool never
			// grows past the core size, and the value must be at least 1 or the constructor
			// throws. Idle threads exit after 10 s.
			ThreadPoolExecutor executor = 
					new ThreadPoolExecutor(cat.getThreadNumber(), cat.getThreadNumber(), 
					timeout, TimeUnit.SECONDS, queue, factory);

			executor.allowCoreThreadTimeOut(true);

			// Threads are prestarted only for a positive id and a positive thread count. They
			// still time out after 10 s idle.
			if ((cat.getId() > 0) && (cat.getThreadNumber() > 0)) {
				executor.prestartAllCoreThreads();
			}
			
			// A category repeating an id replaces the earlier executor.
			executors.put(cat.getId(), executor);
		}
    }

    /**
     * Add a Request to the execution queue
     *
     * @param request
     */
    public synchronized void addRequest(Request request) {
		// An id stays taken until cancelRequest, cancelAllRequests or removeRequest drops its
		// future.
		if (futures.containsKey(request.getId())) {
			HSSLog.e("RequestExecutorService", "#### ERROR #### request already added to executor");
		} else {
			// The request's category id must have an executor, or this dereferences null.
			ThreadPoolExecutor processExecutor = executors.get(request.getCategory().getId());
			Future<?> future = processExecutor.submit(request);
			futures .put(request.getId(), future);
		}
    }

    /**
     * Cancel all Requests
     *
     * @return <code>true</code> if all Requests could be cancelled,
     * <code>false</code> otherwise.
     */
    public synchronized boolean cancelAllRequests(boolean interrupt) {
        boolean cancelSuccess = true;

        for (Future<?> future : futures.values()) {
            // Null futures are skipped. The map is cleared even when some cancels fail.
            if ((future != null) && (!future.cancel(interrupt))) {
                cancelSuccess = false;
            }
        }
        futures.clear();


        return cancelSuccess;
    }

	/**
     * Cancel the Request with the given ID.
     *
     * @param requestId The ID of the Request that should be cancelled
     * @param interrupt <code>true</code> if it should interrupt a running
     *        execution of this Request, <code>false</code> if it should be
     *        waited for this Request to complete.
     *
     * @return <code>true</code> if cancelling was successful,
     * <code>false</code> otherwise.
     */
    public synchronized boolean cancelRequest(int requestId, boolean interrupt) {
		if (futures.containsKey(requestId)) {
			Future<?> future = futures.get(requestId);
			if (future != null) {
				// A finished future is dropped and reported as not cancelled.
				if (future.isDone()) {
					futures.remove(requestId);
					return false;
				} else {
					// A failed cancel leaves the entry in place.
					boolean cancelled = future.cancel(interrupt);
					if(cancelled) {
						futures.remove(requestId);
					}
	
					return cancelled;
				}
			}
		}
		return false;
    }

    /**
     * Remove the request from the ExecutorService's internal data structures.
     * Should only be called by the request.
     *
     * @param requestId
     */
    public synchronized void removeRequest(int requestId) {
    		futures.remove(requestId);
    }

    /**
     * Queued tasks still run after shutdown, and futures is left unchanged.
     */
    public synchronized void shutdown() {
    	for (ThreadPoolExecutor executor: executors.values()) {
    		executor.shutdown();
    	}
    }
}
