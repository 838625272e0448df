// Stand-in for the host app's EventBus event base class.
package com.jingdong.cleanmvp.common;

public class BaseEvent {
    private final String type;
    private final String message;

    public BaseEvent(String type) {
        this(type, null);
    }

    public BaseEvent(String type, String message) {
        this.type = type;
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
