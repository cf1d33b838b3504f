package com.renvatro.android.smartpanicsNG.domain;

/**
 * EventBus event posted when a push announces a new inbox message.
 */
public class InboxMessageEvent {
}
