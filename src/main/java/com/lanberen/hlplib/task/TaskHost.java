package com.lanberen.hlplib.task;

import com.lanberen.hlplib.utils.HostedComponent;

import java.util.HashSet;
import java.util.Set;

/**
 * Component that holds ManagedDialogTasks across its own start and stop. start reattaches each
 * TaskWrapper to the host's context, and stop detaches them so tasks keep running without one. A
 * wrapper removes itself from tasks once its task completes or is cancelled.
 */
public class TaskHost extends HostedComponent {
	final Set tasks;
	
	public TaskHost() {
		tasks = new HashSet();
	}
	
	@Override
	public void start() {
		super.start();
		// Iterates over a copy so the loop stays valid if a wrapper removes itself during
		// setRunning.
		for(Object o : new HashSet(tasks)) {
			((TaskWrapper)o).setRunning(true);
		}
	}
	
	@Override
	public void stop() {
		for(Object o : tasks) {
			((TaskWrapper)o).setRunning(false);
		}
		super.stop();
	}
	
	public ManagedDialogTask startTask(ManagedDialogTask task, TaskListener listener) {
		return startTask(task, listener, null);
	}
	
	public ManagedDialogTask startTask(ManagedDialogTask task, TaskListener listener, TaskStateListener stateListener) {
		TaskWrapper wrapper = new TaskWrapper(this, task, listener, stateListener);
		// Added before starting, so if the task ends during setRunning, detach removes an entry
		// already present.
		tasks.add(wrapper);
		wrapper.setRunning(isRunning());
		return task;
	}
	
	public void cancelTasksOfClass(Class c) {
		for(Object o : tasks) {
			TaskWrapper wrapper = (TaskWrapper)o;
			// Exact class match: subclasses of c are not cancelled.
			if(wrapper.task.getClass() == c)
				wrapper.task.cancel(true);
		}
	}
	
	private static boolean objectsEqual(Object a, Object b) {
		// Null-safe equality: two nulls are equal.
		return a == null ? b == null : a.equals(b);
	}
	
	public void cancelTasksWithExtra(Object extra) {
		for(Object o : tasks) {
			TaskWrapper wrapper = (TaskWrapper)o;
			if(objectsEqual(wrapper.task.getExtra(), extra))
				wrapper.task.cancel(true);
		}
	}
	
	public void cancelAllTasks() {
		for(Object o : tasks) {
			((TaskWrapper)o).task.cancel(true);
		}
	}
	
	public boolean hasTasksWithExtra(Object extra) {
		for(Object o : tasks) {
			TaskWrapper wrapper = (TaskWrapper)o;
			if(objectsEqual(wrapper.task.getExtra(), extra))
				return true;
		}
		return false;
	}
	
	public boolean hasTaskOfClass(Class c) {
		for(Object o : tasks) {
			TaskWrapper wrapper = (TaskWrapper)o;
			if(wrapper.task.getClass() == c)
				return true;
		}
		return false;
	}
}
