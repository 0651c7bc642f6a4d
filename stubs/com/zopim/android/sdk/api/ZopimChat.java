// Stand-in for the Zendesk/Zopim chat SDK's ZopimChat (not served here): keeps the account key,
// the visitor's details and the session settings for the stand-in chat screen.
package com.zopim.android.sdk.api;

import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.EmailTranscript;
import com.zopim.android.sdk.prechat.PreChatForm;

public class ZopimChat {
    private static VisitorInfo visitorInfo;
    private static SessionConfig sessionConfig;

    public static void setVisitorInfo(VisitorInfo info) {
        visitorInfo = info;
    }

    public static VisitorInfo getVisitorInfo() {
        return visitorInfo;
    }

    public static SessionConfig init(String accountKey) {
        sessionConfig = new SessionConfig(accountKey);
        return sessionConfig;
    }

    public static SessionConfig getSessionConfig() {
        return sessionConfig;
    }

    public static class SessionConfig {
        private String visitorPathOne;

        /**
         * The account key is dropped here, and emailTranscript, tags and preChatForm ignore their
         * arguments; the Zopim SDK applies each of them to the chat session.
         */
        SessionConfig(String accountKey) {
        }

        public SessionConfig emailTranscript(EmailTranscript emailTranscript) {
            return this;
        }

        public SessionConfig tags(String... tags) {
            return this;
        }

        public SessionConfig preChatForm(PreChatForm preChatForm) {
            return this;
        }

        public SessionConfig visitorPathOne(String path) {
            this.visitorPathOne = path;
            return this;
        }

        public String getVisitorPathOne() {
            return visitorPathOne;
        }
    }
}
