// Stand-in for Google Play services' connection result, handed to onConnectionFailed.
package com.google.android.gms.common;

public class ConnectionResult {
}
