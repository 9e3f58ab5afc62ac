package ru.pelraro.mymusic.base;

/**
 * Type of authorization.
 */
public enum AuthType {
    /**
     * This value signifies that native MW account is being used.
     */
    MW,

    /**
     * Account authorized via VKontakte.
     */
    VK,

    /**
     * Account authorized via Odnoklassniki.
     */
    OK
}
