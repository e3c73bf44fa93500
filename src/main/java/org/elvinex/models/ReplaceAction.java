package org.elvinex.models;

/**
 * What the server does when a copied or moved item already exists at the destination. The value is
 * sent as the request's replace action; 1 is the same "skip existing" value the upload URL sends
 * as replace_action=1.
 */
public enum ReplaceAction {
    REJECT(0),
    IGNORE(1);

    private final int value;

    ReplaceAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
