package com.alnevex.nutil.http.app;

/**
 * The server failed on its side (code 500).
 */
public class UnknownException extends Exception {
    public UnknownException(String message) {
        super(message);
    }
}
