// Stand-in for the Zendesk/Zopim chat SDK's AgentMessage (not served here): a message from a
// support agent.
package com.zopim.android.sdk.model.items;

public class AgentMessage extends RowItem {
    public AgentMessage(String message) {
        super(message);
    }
}
