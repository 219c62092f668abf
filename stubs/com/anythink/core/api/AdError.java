// Stand-in for the ad SDK: the error of a failed request; reaches no ad network.
package com.anythink.core.api;

public class AdError {
    private final String code, desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    // A request needs an entry id; null when it has one
    public static AdError forEntryId(String entryId) {
        return entryId == null || entryId.isEmpty() ? new AdError("entry_id_empty", "the entry id is empty") : null;
    }

    public String printStackTrace() {
        return "code: " + code + ", desc: " + desc;
    }
}
