/*
 * Minimal AsyncTask-like base. execute marks the task running and calls onPreExecute on the
 * caller's thread, then runs doInBackground on a shared cached pool. It then posts either
 * onCancelled or onPostExecute to the main looper. publishProgress also lands on the main thread,
 * and cancel sets a flag and cancels the Future when one exists.
 */
package cn.com.tordavia.hourw.base.net.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 在线程池中执行后台工作，进度与结果回到主线程
 */
public abstract class LocalAsyncTask<Params, Progress, Result> {

	public static final ExecutorService THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool();

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private volatile boolean running;
	private volatile boolean cancelled;
	private Future<?> future;

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onCancelled() {
	}

	@SafeVarargs
	public final LocalAsyncTask<Params, Progress, Result> execute(final Params... params) {
		return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}

	@SafeVarargs
	public final LocalAsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
		running = true;
		onPreExecute();
		Runnable work = new Runnable() {
			@Override
			public void run() {
				Result result = null;
				try {
					result = doInBackground(params);
				} finally {
					// Posting from finally means the main-thread callback runs even when
					// doInBackground throws, with a null result; the exception still propagates on
					// the worker thread.
					final Result r = result;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							running = false;
							if (cancelled) {
								onCancelled();
							} else {
								onPostExecute(r);
							}
						}
					});
				}
			}
		};
		// Only an ExecutorService yields a Future; with a plain Executor, cancel can only set the
		// flag.
		if (executor instanceof ExecutorService) {
			future = ((ExecutorService) executor).submit(work);
		} else {
			executor.execute(work);
		}
		return this;
	}

	@SafeVarargs
	protected final void publishProgress(final Progress... values) {
		if (!cancelled) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					onProgressUpdate(values);
				}
			});
		}
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		// Returns true when no Future exists, for example before execute or with a plain Executor.
		return future == null || future.cancel(mayInterruptIfRunning);
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	public final boolean isRunning() {
		return running;
	}
}
