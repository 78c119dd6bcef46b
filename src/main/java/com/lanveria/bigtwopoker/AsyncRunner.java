/*
 * Wraps AsyncTask so that subclasses supply doInBackground and onFinish, with optional
 * onPreExecute and onCancel hooks. Following AsyncTask, doInBackground runs on a worker thread and
 * the other hooks run on the UI thread. Each execute builds a fresh task and replaces the field,
 * so cancel only reaches the most recent task.
 */
package com.lanveria.bigtwopoker;

import android.os.AsyncTask;

public abstract class AsyncRunner {
	private AsyncTask<Void, Void, Void> task;

	public void onPreExecute() {
	};

	public abstract void doInBackground();

	/**
	 * task finished
	 */
	public abstract void onFinish();

	public void onCancel() {
	}

	/**
	 * start task
	 */
	public void execute() {
		task = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				AsyncRunner.this.doInBackground();
				return null;
			}

			// AsyncTask skips onPostExecute for a cancelled task and calls onCancelled instead, so
			// onFinish and onCancel never both run for one task.
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				AsyncRunner.this.onFinish();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				AsyncRunner.this.onPreExecute();
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				AsyncRunner.this.onCancel();
			}

		};
		task.execute();
	}

	/**
	 * cancel task
	 */
	public boolean cancel() {
		// Returns false without acting when execute was never called or the task has already
		// finished; cancel(true) also interrupts the worker thread.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED)
			return task.cancel(true);
		return false;
	}
}
