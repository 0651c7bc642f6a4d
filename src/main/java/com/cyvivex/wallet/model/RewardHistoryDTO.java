/*
 * Gson target for a reward history response that splits entries into processed and pending lists.
 */
package com.cyvivex.wallet.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RewardHistoryDTO {

    @SerializedName(value = "processed")
    private List<RewardEntry> processedEntries;

    @SerializedName(value = "pending")
    private List<RewardEntry> pendingEntries;

    public List<RewardEntry> getPendingEntries() {
        // A missing list gives a fresh empty ArrayList on each call, so changes to that list are
        // not kept.
        return pendingEntries == null ? new ArrayList<RewardEntry>() : pendingEntries;
    }

    public List<RewardEntry> getProcessedEntries() {
        return processedEntries == null ? new ArrayList<RewardEntry>() : processedEntries;
    }
}
