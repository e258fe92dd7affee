// Stand-in for the Google ad service (com.google.ads): every load answers "no ad"; no ad is ever shown.
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
    public static final String TEST_EMULATOR = "TEST_EMULATOR";

    public enum ErrorCode { NO_FILL }

    private final Set<String> testDevices = new HashSet<String>();

    public void addTestDevice(String device) {
        testDevices.add(device);
    }
}
