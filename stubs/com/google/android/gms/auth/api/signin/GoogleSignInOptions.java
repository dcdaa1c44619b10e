// Stand-in for Google Play services' GoogleSignInOptions: e is DEFAULT_SIGN_IN; the builder (a_2)
// takes a(serverClientId) requestIdToken, b() requestEmail, d() build.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions e = new GoogleSignInOptions(null, false);

    final String serverClientId;
    final boolean email;

    private GoogleSignInOptions(String serverClientId, boolean email) {
        this.serverClientId = serverClientId;
        this.email = email;
    }

    public static class a_2 {
        private String serverClientId;
        private boolean email;

        public a_2(GoogleSignInOptions options) {
            this.serverClientId = options.serverClientId;
            this.email = options.email;
        }

        public a_2 a(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public a_2 b() {
            this.email = true;
            return this;
        }

        public GoogleSignInOptions d() {
            return new GoogleSignInOptions(serverClientId, email);
        }
    }
}
