// Stand-in for the Zendesk/Zopim chat SDK's chat screen (not served here): shows the visitor's
// details and the chat log, and adds what the visitor sends to the log. No agent answers.
package com.zopim.android.sdk.prechat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.api.ZopimChatApi;
import com.zopim.android.sdk.data.observers.ChatItemsObserver;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.model.items.RowItem;
import com.zopim.android.sdk.model.items.VisitorMessage;

import java.util.TreeMap;

public class ZopimChatActivity extends AppCompatActivity {
    private TextView logView;
    private ChatItemsObserver logObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView visitorView = new TextView(this);
        visitorView.setText(describeVisitor());
        root.addView(visitorView);

        ScrollView scrollView = new ScrollView(this);
        logView = new TextView(this);
        scrollView.addView(logView);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        final EditText input = new EditText(this);
        root.addView(input);
        Button send = new Button(this);
        send.setText(android.R.string.ok);
        send.setOnClickListener(view -> {
            String message = input.getText().toString().trim();
            if (!message.isEmpty()) {
                // In this stub the message only joins this process's chat log, which every
                // registered observer then redraws; the Zopim SDK sends it on to the account's
                // agents.
                ZopimChatApi.getDataSource().addChatItem(new VisitorMessage(message));
                input.setText(null);
            }
        });
        root.addView(send);

        setContentView(root);
    }

    @Override
    protected void onStart() {
        super.onStart();
        logObserver = new ChatItemsObserver(this) {
            @Override
            protected void updateChatItems(TreeMap<String, RowItem> chatItems) {
                StringBuilder log = new StringBuilder();
                for (RowItem item : chatItems.values()) {
                    log.append(item.getMessage()).append('\n');
                }
                logView.setText(log);
            }
        };
        ZopimChatApi.getDataSource().addChatLogObserver(logObserver);
    }

    @Override
    protected void onStop() {
        ZopimChatApi.getDataSource().deleteChatLogObserver(logObserver);
        super.onStop();
    }

    private String describeVisitor() {
        VisitorInfo visitor = ZopimChat.getVisitorInfo();
        StringBuilder text = new StringBuilder();
        if (visitor != null) {
            for (String part : new String[]{visitor.getName(), visitor.getEmail(), visitor.getPhoneNumber()}) {
                if (!TextUtils.isEmpty(part)) {
                    text.append(part).append('\n');
                }
            }
        }
        ZopimChat.SessionConfig session = ZopimChat.getSessionConfig();
        // This stub shows visitorPathOne to the visitor; the Zopim SDK reports it to agents as the
        // visitor's path instead.
        if (session != null && !TextUtils.isEmpty(session.getVisitorPathOne())) {
            text.append(session.getVisitorPathOne());
        }
        return text.toString().trim();
    }
}
