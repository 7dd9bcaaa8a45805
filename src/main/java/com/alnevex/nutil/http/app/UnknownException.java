package com.alnevex.nutil.http.app;

/**
 * Raised by HttpController for a reply that cannot be understood; its message is shown to the user.
 */
public class UnknownException extends Exception {
    public UnknownException(String message) {
        super(message);
    }
}
