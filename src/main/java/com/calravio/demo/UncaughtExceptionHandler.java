package com.calravio.demo;

import android.os.Bundle;
import android.os.Message;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Sends the stack trace of an uncaught exception to ActivityMain.handlerException, which opens
 * BugReportActivity with it.
 */
public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter strTrace = new StringWriter();
		ex.printStackTrace(new PrintWriter(strTrace));

		Bundle data = new Bundle();
		data.putString("calravio.stacktrace", strTrace.toString());
		Message msg = ActivityMain.handlerException.obtainMessage();
		msg.setData(data);
		ActivityMain.handlerException.sendMessage(msg);
	}
}
