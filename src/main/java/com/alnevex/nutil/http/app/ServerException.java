package com.alnevex.nutil.http.app;

/**
 * A business error the server reported, with its message.
 */
public class ServerException extends Exception {
    public ServerException(String message) {
        super(message);
    }
}
