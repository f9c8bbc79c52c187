/*
 * Carries a list of label strings; the constructor keeps the given list reference, not a copy.
 */
package com.calvirio.mlt.social.event;

import java.util.List;

public class PostLabelEvent {
    public List<String> label;

    public PostLabelEvent(List<String> label) {
        this.label = label;
    }
}
