package ru.pelraro.mymusic.utils;

import ru.pelraro.mymusic.BuildConfig;

/**
 * Server addresses, signing keys and fixed lists of the client.
 *
 * Every server URL is built from one setting, the system property {@value #SERVER_PROPERTY}
 * (default {@value #DEFAULT_SERVER}), so a run can point the app at another server, e.g. a local
 * one on 127.0.0.1. It is read on each call.
 */
public final class Constants {

    public static final String SERVER_PROPERTY = "mymusic.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080";

    /**
     * Signs requests made with a session (uid + params + key).
     */
    public static final String PRIVATE_KEY = "YOUR_PRIVATE_KEY";
    /**
     * Signs anonymous requests (params + key).
     */
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";
    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    /**
     * Domains of the service's mail accounts, offered beside the e-mail name field.
     */
    public static final String[] EMAIL_DOMAINS = {"@pelraro.ru", "@inbox.pelraro.ru", "@list.pelraro.ru", "@bk.pelraro.ru"};
    public static final String[] MAIL_DOMAINS = EMAIL_DOMAINS;

    private Constants() {
    }

    /**
     * The server root, without a trailing slash.
     */
    public static String getServerUrl() {
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    /**
     * The method API: ?method=…&app_id=…&sig=…
     */
    public static String getApiUrl() {
        return getServerUrl() + "/api";
    }

    public static String getUploadApiUrl() {
        return getServerUrl() + "/upload";
    }

    /**
     * Token endpoint for the password, refresh, cookie and access_token grants.
     */
    public static String getOAuthUrl() {
        return getServerUrl() + "/oauth/token";
    }

    /**
     * Signup REST API; the method is appended as a path.
     */
    public static String getMyApiUrl() {
        return getServerUrl() + "/signup";
    }

    /**
     * o2 code-to-token exchange.
     */
    public static String getO2TokenUrl() {
        return getServerUrl() + "/o2/token";
    }

    /**
     * Prefix of the redirect that carries the o2 code (?code=… or ?error=…) after a social sign-in.
     */
    public static String getO2CodeUrl() {
        return getServerUrl() + "/o2/code";
    }

    /**
     * Start pages of the social sign-in, e.g. getSocialAuthUrl("vk") for the VK web login.
     */
    public static String getSocialAuthUrl(String provider) {
        return getServerUrl() + "/cgi-bin/oauth2_" + provider;
    }

    /**
     * Host of the mail server the feedback is sent through (SMTP, port 25): the server's host.
     */
    public static String getMailHost() {
        return java.net.URI.create(getServerUrl()).getHost();
    }

    /**
     * SMTP port of that mail server: 25, unless the system property mymusic.mail.port names another.
     */
    public static int getMailPort() {
        return Integer.getInteger("mymusic.mail.port", 25);
    }

    /**
     * The listening counter, pinged once per play (RbCounter).
     */
    public static String getCounterUrl() {
        return getServerUrl() + "/stats";
    }

    /**
     * Where HockeySDK sends the crash reports it keeps (api/2/apps/<id>/crashes/ below it).
     */
    public static String getCrashReportsUrl() {
        return getServerUrl() + "/hockey/";
    }

    public static String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * Value of the X-Client-Version header of the older client: name and code of this build.
     */
    public static String getXClientVersion() {
        return BuildConfig.VERSION_NAME + "." + BuildConfig.VERSION_CODE;
    }

    /**
     * True only for alpha builds, which talk to a test server and have no limit for unregistered listening.
     */
    public static boolean isAlphaServer() {
        return "alpha".equals(BuildConfig.BUILD_TYPE);
    }
}
