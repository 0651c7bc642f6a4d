// Stand-in for the Zendesk/Zopim chat SDK's EmailTranscript (not served here).
package com.zopim.android.sdk.prechat;

public enum EmailTranscript {
    DISABLED
}
