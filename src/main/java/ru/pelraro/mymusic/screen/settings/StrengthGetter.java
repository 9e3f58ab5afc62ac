/*
 * Reads one effect value for the shared strength controls.
 */
package ru.pelraro.mymusic.screen.settings;

interface StrengthGetter {
    int getStrength();
}
