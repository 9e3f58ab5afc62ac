/*
 * Checked exception that push handlers throw when loaded data is empty.
 */
package ru.pelraro.mymusic.service.pusher;

class NoDataException extends Exception {

    final PusherService service;

    NoDataException(PusherService service) {
        this.service = service;
    }

}
