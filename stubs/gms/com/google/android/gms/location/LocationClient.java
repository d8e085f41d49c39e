// Stand-in for Google Play services' location client: the Play services app is not on this host,
// so the fixes come straight from the platform LocationManager's GPS provider.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient {
    private final LocationManager manager;
    private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
    private android.location.LocationListener platformListener;

    /**
     * The failure listener is dropped: onConnectionFailed never fires here.
     */
    public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
            GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.callbacks = callbacks;
    }

    public void connect() {
        // onConnected runs inside connect with a null hint; the real client reports it later,
        // asynchronously.
        callbacks.onConnected(null);
    }

    public void disconnect() {
        if (platformListener != null) {
            manager.removeUpdates(platformListener);
            platformListener = null;
        }
    }

    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        disconnect();
        platformListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0,
                platformListener, Looper.getMainLooper());
    }
}
