// Stand-in for the Backendless Android SDK (com.backendless), which is not served here: the error
// answer of the stand-in's back end, a code and a message.
package com.backendless.exceptions;

public class BackendlessFault {
    private final String code;
    private final String message;

    public BackendlessFault(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BackendlessFault{code='" + code + "', message='" + message + "'}";
    }
}
