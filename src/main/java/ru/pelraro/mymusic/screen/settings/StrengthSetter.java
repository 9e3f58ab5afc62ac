/*
 * Writes one effect value chosen in the shared strength controls.
 */
package ru.pelraro.mymusic.screen.settings;

interface StrengthSetter {
    void setStrength(int value);
}
