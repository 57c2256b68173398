package com.seldatix.busdock2c;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;

/**
 * Log.e answers the number of bytes written, as a device's log does (Robolectric's answers 0);
 * Log2 splits long messages by that count.
 */
@Implements(Log.class)
public class ShadowDeviceLog extends ShadowLog {

	@Implementation
	protected static int e(String tag, String msg) {
		ShadowLog.e(tag, msg);
		return tag.getBytes(StandardCharsets.UTF_8).length + msg.getBytes(StandardCharsets.UTF_8).length + 3;
	}
}
