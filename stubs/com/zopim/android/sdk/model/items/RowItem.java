// Stand-in for the Zendesk/Zopim chat SDK's RowItem (not served here): one entry of the chat log.
package com.zopim.android.sdk.model.items;

public abstract class RowItem {
    private final String message;

    protected RowItem(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
