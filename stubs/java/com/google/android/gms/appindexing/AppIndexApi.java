// Stand-in for Google Play services' App Indexing API (not served, not rebuilt). Only the calls the app
// makes; their results are not used.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public interface AppIndexApi {

    void start(GoogleApiClient client, Action action);

    void end(GoogleApiClient client, Action action);
}
