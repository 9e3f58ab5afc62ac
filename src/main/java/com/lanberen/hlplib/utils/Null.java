package com.lanberen.hlplib.utils;

/**
 * Превращает null в пригодный для коллекций объект
 */
public final class Null {
  /**
   * This is the only instance, since the constructor is private, so compare by identity.
   */
  public static final Null INSTANCE = new Null();

  private Null() {
  }
}
