// Stand-in for the Zendesk/Zopim chat SDK's VisitorMessage (not served here): a message the
// visitor sent from the chat screen.
package com.zopim.android.sdk.model.items;

public class VisitorMessage extends RowItem {
    public VisitorMessage(String message) {
        super(message);
    }
}
