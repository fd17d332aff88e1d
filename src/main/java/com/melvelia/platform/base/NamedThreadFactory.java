/*
 * Creates threads named with a fixed prefix plus a counter that starts at 1, such as "gps-1" then
 * "gps-2". Each new thread sets its own Android process-level priority before it runs the given
 * task.
 */
package com.melvelia.platform.base;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory
{
	private final AtomicInteger threadNumber = new AtomicInteger(1);
	private final String namePrefix;
	private final int priority;

	public NamedThreadFactory(String namePrefix) {
		this(namePrefix, 5);
	}

	public NamedThreadFactory(String namePrefix, int priority) {
		this.namePrefix = namePrefix;
		this.priority = priority;
	}

	@Override
	public Thread newThread(final Runnable runnable) {
		Thread t = new Thread(()->{
				try {
					// process priority : -20 highest , 20 lowest
					// thread priority :  1 lowest , 10 highest
					android.os.Process.setThreadPriority(priority);
				} catch (Throwable tt) {
					// A failure to set the priority is only printed, and the task still runs.
					tt.printStackTrace();
				}
				runnable.run();
			}
		);
		t.setName(namePrefix + "-" + threadNumber.getAndIncrement());
		return t;
	}
}
