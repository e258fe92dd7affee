// Stand-in for the Google ad service (com.google.ads): every load answers "no ad"; no ad is ever shown.
package com.google.ads;

/** What an AdListener hears about. */
public interface Ad {
}
