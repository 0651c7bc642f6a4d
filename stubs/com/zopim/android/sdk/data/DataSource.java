// Stand-in for the Zendesk/Zopim chat SDK's data source (not served here): the chat log of this
// process; its observers get the whole log each time an item is added and when they register.
package com.zopim.android.sdk.data;

import com.zopim.android.sdk.data.observers.ChatItemsObserver;
import com.zopim.android.sdk.model.items.RowItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class DataSource {
    private final TreeMap<String, RowItem> chatLog = new TreeMap<>();
    private final List<ChatItemsObserver> observers = new ArrayList<>();

    public synchronized void addChatLogObserver(ChatItemsObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
            observer.update(chatLog);
        }
    }

    public synchronized void deleteChatLogObserver(ChatItemsObserver observer) {
        observers.remove(observer);
    }

    /** Adds an item at the end of the log; keys sort in the order items were added. */
    public synchronized void addChatItem(RowItem item) {
        chatLog.put(String.format(Locale.ROOT, "%012d", chatLog.size()), item);
        for (ChatItemsObserver observer : observers) {
            observer.update(chatLog);
        }
    }
}
