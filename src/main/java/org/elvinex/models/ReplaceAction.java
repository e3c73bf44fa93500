package org.elvinex.models;

/**
 * What the server does when a copied or moved item already exists at the destination. The value is
 * sent as the request's replace action: 0 answers the conflict (HTTP 409), 1 skips the item and 2
 * replaces what is there (the same values the upload URL sends as replace_action), 3 keeps both,
 * the item taking a new name. The conflict dialog's choices Skip, Replace and Keep both are IGNORE,
 * REPLACE and KEEP_BOTH.
 */
public enum ReplaceAction {
    REJECT(0),
    IGNORE(1),
    REPLACE(2),
    KEEP_BOTH(3);

    private final int value;

    ReplaceAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
