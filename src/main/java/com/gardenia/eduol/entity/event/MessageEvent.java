/*
 * An immutable event made of a message type and an int value. The one-argument constructor sets
 * the value to 0, so 0 also stands for no value.
 */
package com.gardenia.eduol.entity.event;

/**
 * EventBus 事件：消息类型，以及可选的整数值（如要跳转到的题目序号）
 */
public class MessageEvent {

    private final String message;
    private final int value;

    public MessageEvent(String message) {
        this(message, 0);
    }

    public MessageEvent(String message, int value) {
        this.message = message;
        this.value = value;
    }

    public String getMessage() {
        return message;
    }

    public int getValue() {
        return value;
    }
}
