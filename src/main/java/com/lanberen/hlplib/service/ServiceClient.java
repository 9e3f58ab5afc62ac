package com.lanberen.hlplib.service;

/**
 * Owner of a ServiceConnector, told when the service is connected.
 */
public interface ServiceClient {
    void onServiceConnected();
}
