package com.cytania.java.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on a fixed number of daemon worker threads, so pending work does not keep the
 * program alive.
 */
public class ThreadManager implements Executor {
	private final ExecutorService pool;

	public ThreadManager() {
		this(Runtime.getRuntime().availableProcessors());
	}

	public ThreadManager(int threads) {
		pool = Executors.newFixedThreadPool(threads, r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		});
	}

	public void execute(Runnable task) {
		pool.execute(task);
	}
}
