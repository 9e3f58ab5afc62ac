/*
 * Thrown by execute when Configuration reports networking as disabled.
 */
package com.lanberen.hlplib.net.request;

import java.io.IOException;

public class NetworkingDisabledException extends IOException {
}
