/* Stand-in for the BeeCloud payment SDK's result type (outside code). */
package cn.beecloud.async;

public interface BCResult {
}
