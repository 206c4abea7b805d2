package com.hp.ifc.util;

import java.util.LinkedList;

/**  ApiQueue is a first-in first-out queue that threads can wait on.
  */
public final class ApiQueue {
	public static final String REVISION = "$Revision: 1 $";

	private LinkedList queue = new LinkedList();

	public synchronized void put(Object o) {
		queue.addLast(o);
		notifyAll();
	}

	/**  Takes the first object, or returns null when the queue is empty.
	 */
	public synchronized Object get() {
		return queue.isEmpty() ? null : queue.removeFirst();
	}

	/**  Waits until the queue holds an object and takes the first.
	 */
	public synchronized Object waitObject() throws InterruptedException {
		while (queue.isEmpty())
			wait();
		return queue.removeFirst();
	}

	public synchronized boolean isEmpty() {
		return queue.isEmpty();
	}

	public synchronized int getSize() {
		return queue.size();
	}
}
