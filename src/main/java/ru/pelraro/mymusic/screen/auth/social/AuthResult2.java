/*
 * Holds, in final fields, the exchanged authorization token and the account email that
 * TokenExchangeTask returns.
 */
package ru.pelraro.mymusic.screen.auth.social;

import ru.pelraro.mymusic.api.model.AuthInfo;

class AuthResult2 {
    public final AuthInfo token;
    public final String login;

    public AuthResult2(AuthInfo token, String login) {
        this.token = token;
        this.login = login;
    }
}
