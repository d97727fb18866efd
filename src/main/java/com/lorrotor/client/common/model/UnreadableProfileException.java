/*
 * Checked exception signalling that a profile could not be read or resolved. Its four constructors
 * carry a message, a cause, both, or neither.
 */
package com.lorrotor.client.common.model;

public class UnreadableProfileException extends Exception {

    private static final long serialVersionUID = -2010186263916586235L;

    public UnreadableProfileException() {
        super();
    }

    public UnreadableProfileException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnreadableProfileException(String message) {
        super(message);
    }

    public UnreadableProfileException(Throwable cause) {
        super(cause);
    }


}
