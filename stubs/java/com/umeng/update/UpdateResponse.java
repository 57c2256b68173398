/* Stand-in for the Umeng update SDK's UpdateResponse (outside code): what a found update would say. */
package com.umeng.update;

public class UpdateResponse {

	public boolean hasUpdate;
	public String version;
	public String updateLog;
}
