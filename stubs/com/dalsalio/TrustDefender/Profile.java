// Stand-in for the bundled TrustDefender library's Profile (the library's own source can't compile):
// the outcome of a profile request.
package com.dalsalio.TrustDefender;

public class Profile {
    public enum Status {
        OK, CONNECTION_ERROR
    }

    public static class Result {
        public final String sessionID;
        public final Status status;

        Result(String sessionID, Status status) {
            this.sessionID = sessionID;
            this.status = status;
        }
    }

    public static class Handle {
        private final String sessionID;

        Handle(String sessionID) {
            this.sessionID = sessionID;
        }

        public String getSessionID() {
            return sessionID;
        }
    }
}
