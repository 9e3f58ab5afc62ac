/*
 * Wraps a message and a cause. Being a Throwable subclass, it is checked and must be declared.
 */
package ru.pelraro.mymusic.screen.ringtone;

class RingtoneException extends Throwable {
	public RingtoneException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
