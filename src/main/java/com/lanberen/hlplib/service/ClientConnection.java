package com.lanberen.hlplib.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanberen.hlplib.utils.AndroidUtils;

/**
 * Binds a ServiceClient to a BaseService and listens for the service's callback. When the
 * connection is made, it stores the service on the client and registers itself. When onReady
 * fires, it disconnects the client and tells the client's stop listener.
 */
class ClientConnection implements ServiceConnection, ServiceCallback {
	final ServiceClient client; 
	
	ClientConnection(ServiceClient client) {
		this.client = client;
	}
	
    public void onServiceConnected(ComponentName className, IBinder boundService)
    {
    	// Works only for in-process binding, where the binder is the ServiceBinder returned by
    	// BaseService.onBind.
    	client.service = (BaseService)AndroidUtils.identity(((ServiceBinder)boundService).service);
    	// If the service has already run its callbacks, onReady fires here at once and the client
    	// disconnects right away.
    	client.service.addCallback(this);
    }

    public void onServiceDisconnected(ComponentName className)
    {
    }

	public void onReady() {
		client.disconnect();
		if(client.listener != null) {
			client.listener.onStopped();
		}
	}
}
