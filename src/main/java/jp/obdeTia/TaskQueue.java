package jp.obdeTia;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Work handed to the game thread: a task queued from any thread runs at the start of the next
 * frame, in the order queued.
 */
public class TaskQueue {
	public static abstract class Task{
		public abstract void execute();
	}

	private final ConcurrentLinkedQueue<Task> tasks=new ConcurrentLinkedQueue<Task>();

	public void enqueue(Task task){
		tasks.add(task);
	}

	/** Runs the tasks queued so far; one queued while these run waits for the next call. */
	public void runAll(){
		for(int n=tasks.size(); n>0; n--){
			tasks.poll().execute();
		}
	}
}
