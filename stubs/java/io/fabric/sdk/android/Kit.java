/*
 * Stand-in for io.fabric.sdk.android.Kit (Fabric, not served by any registry here): the base type
 * of the kits that Fabric.with starts.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
