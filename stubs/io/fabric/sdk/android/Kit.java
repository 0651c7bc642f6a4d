// Stand-in for Fabric's Kit (Fabric/Crashlytics is not served here): a reporting kit.
package io.fabric.sdk.android;

public abstract class Kit {
}
