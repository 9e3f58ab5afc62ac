package com.lanberen.hlplib.http;

import java.io.IOException;

/**
 * An HTTP exchange that failed.
 */
public class HttpException extends IOException {
}
