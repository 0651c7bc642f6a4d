/*
 * Queues error messages for a BaseActivity and shows only the head of the queue, one at a time.
 * showMessage wires each message's button and dismiss callback before enqueuing it, then showNext
 * shows the head if it is not already visible. A dismissal removes the message and shows the next
 * one. dismissMessage and isMessageShown act on the first queued message from a given fragment.
 */
package com.cyvivex.core.errors;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.cyvivex.core.activity.BaseActivity;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Queue;

public class MergeErrorMessageHandler implements ErrorMessageHandler {

    private BaseActivity activity;

    private Queue<ErrorMessage> pending;

    public MergeErrorMessageHandler(BaseActivity activity) {
        this.pending = new ArrayDeque<ErrorMessage>();
        this.activity = activity;
    }

    @Override
    public void showMessage(final ErrorMessage message) {

        // Drop all queued messages once the activity is no longer the top one.
        if (!activity.isTopActivity()) {
            pending.clear();
            return;
        }

        message.setAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Iterator.remove lets matches leave the queue during the scan. Example: with [A
                // text X, B text Y, C text X], clicking A runs the stored listeners of A and C and
                // leaves [B].
                for (Iterator<ErrorMessage> erIterator = pending.iterator(); erIterator.hasNext();) {
                    ErrorMessage errorMessage = erIterator.next();
                    if (message == errorMessage || errorMessage.hasSameAppearance(message)) {
                        erIterator.remove();
                        errorMessage.click(view);
                    }
                }
            }
        });

        message.setCallback(new ErrorMessage.Callback() {
            @Override
            public void onDismissed(ErrorMessage errorMessage) {
                MergeErrorMessageHandler.this.pending.remove(errorMessage);
                MergeErrorMessageHandler.this.showNext();
            }
        });

        enqueue(message);
        showNext();
    }

    private void enqueue(ErrorMessage message) {
        for (ErrorMessage errorMessage : pending) {
            // Replaces at most one queued message from the same fragment; Activity-built messages
            // all count as one source. The break also avoids changing the deque again inside the
            // for-each loop.
            if (message.hasSameSource(errorMessage)) {
                pending.remove(errorMessage);
                break;
            }
        }
        pending.add(message);
    }

    @Override
    public void dismissMessage(Fragment fragment) {
        ErrorMessage message = findByFragment(fragment);
        if (message != null) {
            if (message.isShown()) {
                message.dismiss();
            }
            pending.remove(message);
        }
    }

    @Override
    public boolean isMessageShown(Fragment fragment) {
        ErrorMessage message = findByFragment(fragment);
        return message != null && message.isShown();
    }

    private void showNext() {
        ErrorMessage nextMessage = pending.peek();
        // Nothing is shown while the activity is not on top; the head keeps its place for a later
        // showNext call.
        if (activity.isTopActivity() && nextMessage != null && !nextMessage.isShown()) {
            nextMessage.show();
        }
    }

    private ErrorMessage findByFragment(Fragment fragment) {
        for (ErrorMessage errorMessage : pending) {
            if (errorMessage.isFromFragment(fragment)) {
                return errorMessage;
            }
        }
        return null;
    }
}
