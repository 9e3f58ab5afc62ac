package com.lanberen.hlplib.task;

import com.lanberen.hlplib.utils.HostedComponent;

import java.util.HashMap;

/**
 * Data of an activity kept across configuration changes: the map is handed over to the recreated
 * activity as its retained instance.
 */
public class DataStore extends HostedComponent {

    private HashMap<String, Object> data = new HashMap<String, Object>();

    @Override
    public Object getResult() {
        return data;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResult(Object result) {
        if (result instanceof HashMap) {
            data = (HashMap<String, Object>) result;
        }
    }
}
