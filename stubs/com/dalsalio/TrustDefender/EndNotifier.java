// Stand-in for the bundled TrustDefender library's EndNotifier (the library's own source can't
// compile): told when a profile request ends.
package com.dalsalio.TrustDefender;

public interface EndNotifier {
    void complete(Profile.Result result);
}
