package com.lanberen.hlplib.utils;

/**
 * Clase simple para no usar {@code Object[]} en ciertos casos.
 * 
 */
public class ValueHolder {

	/**
	 * Valor del objeto.
	 */
	public volatile Object value;

	/**
	 * Crea un objeto {@code ValueHolder} vacío, sin parámetros almacenados.
	 */
	public ValueHolder() {
	}

	/**
	 * Crea un objeto {@code ValueHolder} con un primer parámetro almacenado, el pasado en este
	 * constructor.
	 * 
	 * @param param
	 *            - Parámetro a almacenar.
	 */
	public ValueHolder(Object param) {
		// The field is volatile, so a value written on one thread is visible to readers on
		// another.
		this.value = param;
	}

}
