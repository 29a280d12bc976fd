// Stand-in for the Google Mobile Ads AdRequest and its Builder: no ad network here; carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
