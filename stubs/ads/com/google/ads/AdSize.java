// Stand-in for the Google ad service (com.google.ads): every load answers "no ad"; no ad is ever shown.
package com.google.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
