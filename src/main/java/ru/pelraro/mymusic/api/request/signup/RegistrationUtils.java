/*
 * Package-private class with no members.
 */
package ru.pelraro.mymusic.api.request.signup;

class RegistrationUtils {
}
