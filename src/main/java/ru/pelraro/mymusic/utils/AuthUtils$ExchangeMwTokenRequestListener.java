package ru.pelraro.mymusic.utils;

import com.lanberen.hlplib.api.Request;
import com.flurry.android.FlurryAgent;

import ru.pelraro.mymusic.api.model.AuthInfo;

class AuthUtils$ExchangeMwTokenRequestListener extends AuthUtils$AuthRequestListener {

        public AuthUtils$ExchangeMwTokenRequestListener(String email, AuthUtils$AuthInterface authInterface) {
            super(email, authInterface);
        }

        @Override
        public void onSuccess(Request<? extends AuthInfo> request, AuthInfo result) {
            super.onSuccess(request, result);
            // Logged after the base listener has started the create request, so the event marks
            // token success, not a finished sign-in.
            FlurryAgent.logEvent("SSO c ММ: Успешно");
        }
    }
