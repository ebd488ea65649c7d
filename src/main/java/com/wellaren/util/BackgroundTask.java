package com.wellaren.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs doInBackground() on a worker thread between onPreExecute() and onPostExecute(result), both on
 * the main thread; status turns FINISHED once onPostExecute has run.
 */
public abstract class BackgroundTask {

	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	public Status status = Status.PENDING;

	public final void execute(Void... params) {
		// Nothing checks status, so a second execute starts a second worker thread.
		status = Status.RUNNING;
		onPreExecute();
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			// This runs off the main thread, so it must not touch views. If it throws,
			// onPostExecute never runs and status stays RUNNING.
			final Object result = doInBackground();
			mainHandler.post(() -> {
				onPostExecute(result);
				status = Status.FINISHED;
			});
		}).start();
	}

	protected abstract Object doInBackground();

	protected void onPreExecute() {
	}

	protected void onPostExecute(Object result) {
	}

	protected void onCancelled() {
	}
}
