package com.lanberen.hlplib.service;

/**
 * Package-private class declaring no fields, constructors or methods.
 */
class ServiceHelper {
}
