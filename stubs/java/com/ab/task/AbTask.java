/*
 * Stand-in for the andbase library's AbTask (outside code): an AsyncTask that calls the item's
 * getList() off the main thread and update() with its result on the main thread.
 */
package com.ab.task;

import android.os.AsyncTask;

public class AbTask extends AsyncTask<AbTaskItem, Integer, AbTaskItem> {

	public static AbTask newInstance() {
		return new AbTask();
	}

	@Override
	protected AbTaskItem doInBackground(AbTaskItem... items) {
		AbTaskItem item = items[0];
		if (item.getListener() instanceof AbTaskListListener) {
			item.result = ((AbTaskListListener) item.getListener()).getList();
		}
		return item;
	}

	@Override
	protected void onPostExecute(AbTaskItem item) {
		if (item.getListener() instanceof AbTaskListListener) {
			((AbTaskListListener) item.getListener()).update(item.result);
		}
	}
}
