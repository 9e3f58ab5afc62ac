package com.lanberen.hlplib.task;

import java.io.IOException;

/**
 * KeyedTask with no-op hooks, a null compute result and no cached value, keyed by a string that
 * subclasses set.
 */
public class NamedTask<TResult, TProgress> extends KeyedTask<TResult, TProgress> {
	/**
	 * Null until buildKey or setKey is called.
	 */
	private String key;
	
	@Override
	protected String getKey() {
		return key;	
	}
	
	/**
	 * Key is the class name's hash code, then "_" and each item's string form; the items "a" and 3
	 * give that hash followed by "_a_3", and a null item adds "null".
	 */
	protected void buildKey(Object... items) {
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getName().hashCode());
		for(Object o : items)
			sb.append('_').append(o);
		key = sb.toString();
	}
	
	protected void setKey(String key) {
		this.key = key;
	}
	
	@Override
	protected void onStart(Object target) {
	}

	@Override
	protected void onFinished(Object target, Object result, boolean cached) {
	}

	@Override
	protected void onProgress(Object data) {	
	}
	
	@Override
	protected TResult getCached() {
		return null;
	}
	
	@Override
	protected TResult compute() throws IOException {
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onProgressUpdate(Object target, Object... data) {
	}
	
	@Override
	protected void onRelease(TResult data) {
	}
}
