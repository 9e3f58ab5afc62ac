/*
 * Stand-in for the device's GPU: the JVM host has no OpenGL, so BitmapUtils.getMaxTextureSize and
 * GraphicUtils.getMaxTextureSize, which ask it for GL_MAX_TEXTURE_SIZE, get a device's answer here.
 * Registered for every run in robolectric.properties (shadows=).
 */
package ru.pelraro.mymusic;

import android.opengl.GLES10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLES10.class)
public class ShadowGLES10 {

    @Implementation
    protected static void glGetIntegerv(int pname, int[] params, int offset) {
        if (pname == GLES10.GL_MAX_TEXTURE_SIZE) {
            params[offset] = 4096;
        }
    }
}
