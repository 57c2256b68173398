/*
 * Stand-in for the andbase library's AbTaskListListener (outside code): getList runs off the main
 * thread, update gets its result on the main thread.
 */
package com.ab.task;

import java.util.List;

public abstract class AbTaskListListener extends AbTaskListener {

	public abstract List<?> getList();

	public abstract void update(List<?> paramList);
}
