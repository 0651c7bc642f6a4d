// Stand-in for the Zendesk/Zopim chat SDK's PreChatForm (not served here): which visitor fields
// the chat asks for before it starts. The stand-in chat screen shows the visitor's details
// instead of asking.
package com.zopim.android.sdk.prechat;

public class PreChatForm {

    public enum Field {
        REQUIRED, OPTIONAL_EDITABLE
    }

    private PreChatForm() {
    }

    public static class Builder {
        public Builder name(Field field) {
            return this;
        }

        public Builder email(Field field) {
            return this;
        }

        public Builder phoneNumber(Field field) {
            return this;
        }

        public Builder department(Field field) {
            return this;
        }

        public PreChatForm build() {
            return new PreChatForm();
        }
    }
}
