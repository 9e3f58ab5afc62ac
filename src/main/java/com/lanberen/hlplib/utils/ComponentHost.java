/*
 * Lets a HostedComponent start activities through the object that hosts it.
 */
package com.lanberen.hlplib.utils;

import android.content.Intent;

interface ComponentHost {
    void startActivity(Intent intent);

    void startActivityForResult(HostedComponent component, Intent intent, int requestCode);
}
