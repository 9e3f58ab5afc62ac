package com.lanberen.hlplib.service;

import android.os.Binder;

/**
 * Binder carrying a direct reference to the service for in-process clients.
 */
public class ServiceBinder extends Binder {
	public final BaseService service;
	
	public ServiceBinder(BaseService service) {
		this.service = service;
	}
}
