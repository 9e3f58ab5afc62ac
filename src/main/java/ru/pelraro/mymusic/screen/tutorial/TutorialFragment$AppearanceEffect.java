/*
 * Four appearance effect constants with no fields or behaviour of their own.
 */
package ru.pelraro.mymusic.screen.tutorial;

enum TutorialFragment$AppearanceEffect {
   NONE,
   ZOOM_OUT,
   ZOOM_IN,
   FLY;

   private TutorialFragment$AppearanceEffect() {
   }
}
