// Stand-in for the Truecaller SDK (com.truecaller.android.sdk) TrueProfile: the profile a Truecaller
// user shares. Only the fields the app reads, and the name, are here.
package com.truecaller.android.sdk;

public class TrueProfile {

    public String firstName;
    public String lastName;
    public String phoneNumber;
    public String payload;
    public String signature;
}
