/*
 * Names four kinds of input event: scroll, click, typed key and drag.
 */
package com.tech.workflowpulse.model;

public enum EventType {
    MouseScroll,
    MouseClick,
    KeyTyped,
    MouseDragged
}
