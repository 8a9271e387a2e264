/*
 * Carries an int code and an optional payload, which withCode leaves null; the fields are public,
 * so direct access and the getters read the same values.
 */
package com.github.evranex.tally.common;

public class MessageEvent {
	
    public int code;
    public Object payload;

    public MessageEvent(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }

    public static MessageEvent withCode(int code) {
    	return new MessageEvent(code, null);
    }

    public static MessageEvent withCodeAndPayload(int code, Object payload) {
    	return new MessageEvent(code, payload);
    }

    public Object getPayload() {
        return payload;
    }

    public int getCode() {
        return code;
    }
}
