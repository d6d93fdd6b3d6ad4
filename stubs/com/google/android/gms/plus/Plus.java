/*
 * Stand-in for Google+: the person is the account that the client is connected with.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final Object API = "Plus.API";
    public static final Object SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";

    public static final class AccountApi {
        public static void clearDefaultAccount(GoogleApiClient client) {
            // Disconnects the client here, where Google+ only clears the default account and
            // leaves the client connected.
            client.disconnect();
        }
    }

    public static final class PeopleApi {
        public static Person getCurrentPerson(GoogleApiClient client) {
            return client.isConnected() ? new Person(client.getAccountName()) : null;
        }
    }
}
