/* Stand-in for the andbase library's AbTaskItem (outside code): one unit of work for AbTask. */
package com.ab.task;

import java.util.List;

public class AbTaskItem {

	private AbTaskListener listener;
	List<?> result;

	public AbTaskListener getListener() {
		return listener;
	}

	public void setListener(AbTaskListener listener) {
		this.listener = listener;
	}
}
