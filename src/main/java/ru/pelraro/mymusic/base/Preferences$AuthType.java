package ru.pelraro.mymusic.base;

/**
 * Sign-in method stored by saveAuthInfo. It stays unset when none is given.
 */
public enum Preferences$AuthType {
    MW,
    VK,
    OK
}
