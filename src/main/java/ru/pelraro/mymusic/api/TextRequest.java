package ru.pelraro.mymusic.api;

/**
 * Marks a request that carries all its parameters in the query string; StringRequest sends it as a GET.
 */
public interface TextRequest {
}
