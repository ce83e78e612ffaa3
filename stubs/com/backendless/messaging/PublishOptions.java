// Stand-in for the Backendless Android SDK (com.backendless), which is not served here: the headers
// that go with a published message and reach the receiving device as intent extras.
package com.backendless.messaging;

import java.util.LinkedHashMap;
import java.util.Map;

public class PublishOptions {
    private final Map<String, String> headers = new LinkedHashMap<>();

    public void putHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
