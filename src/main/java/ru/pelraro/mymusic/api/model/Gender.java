package ru.pelraro.mymusic.api.model;

/**
 * A user's gender; the API and the database store the ordinal (0 male, 1 female).
 */
public enum Gender {
    MALE,
    FEMALE
}
