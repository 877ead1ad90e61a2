/*
 * Stand-in for com.google.android.ump.ConsentRequestParameters: nothing is fetched, so the
 * request's under-age tag goes nowhere.
 */
package com.google.android.ump;

public final class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static final class Builder {
        /**
         * Ignores the tag; the real SDK sends it.
         */
        public Builder setTagForUnderAgeOfConsent(boolean tag) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
