/* Stand-in for the andbase library's task listener (outside code): the base of AbTaskListListener. */
package com.ab.task;

public abstract class AbTaskListener {
}
