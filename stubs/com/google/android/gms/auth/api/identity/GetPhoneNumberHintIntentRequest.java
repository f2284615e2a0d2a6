/* Stand-in for Google Play services' phone number hint request (Play services is not on this machine). */
package com.google.android.gms.auth.api.identity;

public class GetPhoneNumberHintIntentRequest {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public GetPhoneNumberHintIntentRequest build() {
            return new GetPhoneNumberHintIntentRequest();
        }
    }
}
