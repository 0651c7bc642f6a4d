// Stand-in for the Zendesk/Zopim chat SDK's ChatItemsObserver (not served here): told the whole
// chat log, keyed in time order, on the main thread whenever it changes.
package com.zopim.android.sdk.data.observers;

import android.content.Context;
import android.os.Handler;

import com.zopim.android.sdk.model.items.RowItem;

import java.util.TreeMap;

public abstract class ChatItemsObserver {
    private final Handler handler;

    public ChatItemsObserver(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    protected abstract void updateChatItems(TreeMap<String, RowItem> chatItems);

    /** Hands a copy of the log to updateChatItems on the main thread. */
    public final void update(TreeMap<String, RowItem> chatItems) {
        final TreeMap<String, RowItem> copy = new TreeMap<>(chatItems);
        handler.post(() -> updateChatItems(copy));
    }
}
