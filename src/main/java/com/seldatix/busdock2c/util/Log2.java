package com.seldatix.busdock2c.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

/**
 * 調試類
 *
 */
public final class Log2 {

	/**
	 * 在LogCat中打印一个錯誤信息(顯示函數名)
	 * 
	 * @param context 要打印的上下文
	 * @param msg 要打印的信息 
	 */
	public static void e(Context context, String msg) {
		String className = context.getClass().getName()
				.substring(context.getClass().getName().lastIndexOf(".") + 1);
		// Index 3 skips the stack frames of getStackTrace and of this method, so the name is that
		// of the caller of e; a shorter stack (a thread's own run method on a JVM) gives its last
		// frame.
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		String method = stack[Math.min(3, stack.length - 1)].getMethodName();
		Log.e(className, "Method = " + method + "  Msg: \"" + msg + "\"");
	}

	/**
	 * 在LogCat中打印一个錯誤信息(顯示函數名)
	 * 
	 * @param cls 要打印的類的Class對象
	 * @param msg 要打印的信息 
	 */
	public static void e(Class cls, String msg) {
		int i = 3;
		int ei = 0;
		int pi;
		String className, method, m;

		className = cls.getName().substring(cls.getName().lastIndexOf(".") + 1);
		// When reached through err(Class, Exception), the frame at index 3 is err itself, not the
		// code that called err.
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		method = stack[Math.min(i, stack.length - 1)].getMethodName();
		m = "Method = " + method + "  Msg: \"" + msg + "\"";
		pi = className.length();
		// Log.e returns the number of bytes it wrote. The loop moves ei by that count minus the
		// tag overhead, so a long message is printed in several pieces.
		do {
			ei += Log.e(className, m.substring(ei, m.length()));
			ei -= pi + 3; // 减去打印类名之间的长度，避免计算错误
		} while (ei < m.length());
	}
	
	/**
	 * 接受一个Exception,输出其栈信息,提高找错效率
	 * @param context 要打印的上下文
	 * @param err Exception对象
	 */
	public static void err(Context context, Exception err) {
		// The stack trace is gathered in memory first so it reaches logcat as a single message.
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(
				1024 * 1024);
		PrintWriter printWriter = new PrintWriter(byteArrayOutputStream);
		err.printStackTrace(printWriter);
		printWriter.flush();
		e(context, "err=" + byteArrayOutputStream.toString());
	}
	
	/**
	 * 接受一个Exception,输出其栈信息,提高找错效率
	 * @param c Class對象
	 * @param err Exception對象
	 */
	public static void err(Class c, Exception err) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(
				1024 * 1024);
		PrintWriter printWriter = new PrintWriter(byteArrayOutputStream);
		err.printStackTrace(printWriter);
		printWriter.flush();
		e(c, "err=" + byteArrayOutputStream.toString()) ;
	}
}
