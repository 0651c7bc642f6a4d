// Stand-in for the bundled TrustDefender device-profiling library, whose own source in
// src/main/java/com/dalsalio can't compile (see the README). Profiling needs the library's server,
// which can't be reached from here: a profile request ends at once, on a background thread, with a
// new session id and a failed status, as the library reports a profile whose server could not be reached.
package com.dalsalio.TrustDefender;

import java.util.UUID;

public class TrustDefender {
    private static final TrustDefender INSTANCE = new TrustDefender();

    private Config config;

    public static TrustDefender getInstance() {
        return INSTANCE;
    }

    public void init(Config config) {
        this.config = config;
    }

    public Profile.Handle doProfileRequest(ProfilingOptions options, final EndNotifier notifier) {
        final String sessionID = UUID.randomUUID().toString().replace("-", "");
        new Thread(() -> notifier.complete(new Profile.Result(sessionID, Profile.Status.CONNECTION_ERROR))).start();
        return new Profile.Handle(sessionID);
    }
}
