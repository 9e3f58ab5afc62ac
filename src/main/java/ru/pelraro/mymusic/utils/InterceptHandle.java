/*
 * Lets one registered touch listener claim its interceptor so that it alone gets the rest of the
 * gesture; a claim made while another listener holds it throws.
 */
package ru.pelraro.mymusic.utils;

public final class InterceptHandle {

    private final TouchEventListener listener;
    final TouchInterceptor owner;

    InterceptHandle(TouchInterceptor owner, TouchEventListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void intercept() {
        if (owner.interceptor == null) {
            owner.interceptor = listener;
            // Reset so that the next dispatched event first sends the other listeners a cancel.
            owner.intercepting = false;

        } else if (owner.interceptor != listener) {
            throw new IllegalStateException("Touch events already intercepted by " + owner.interceptor);
        }
    }
}
