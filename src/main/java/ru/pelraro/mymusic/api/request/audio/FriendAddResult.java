package ru.pelraro.mymusic.api.request.audio;

import ru.pelraro.mymusic.R;

/**
 * Outcome of a subscription request, with the message to show for it.
 */
public enum FriendAddResult {
    ADDED(R.string.friendlist_toast_request_sent),
    RATELIMITED(R.string.friendlist_toast_limit_exhausted),
    BANNED(R.string.friendlist_toast_user_in_black_list),
    UNKNOWN(R.string.friendlist_toast_an_error_occured);

    private final int message;

    FriendAddResult(int message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return this == ADDED;
    }

    /**
     * String resource of the message.
     */
    public int getMessage() {
        return message;
    }
}
