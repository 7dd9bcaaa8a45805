package com.alnevex.nutil.http.app;

/**
 * Raised by HttpController for a reply the server marks as failed; its message is shown to the user.
 */
public class ServerException extends Exception {
    public ServerException(String message) {
        super(message);
    }
}
