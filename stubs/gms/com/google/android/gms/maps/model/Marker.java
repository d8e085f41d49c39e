// Stand-in for Google's map marker (see maps.GoogleMap).
package com.google.android.gms.maps.model;

/**
 * Returns the position, title and snippet fixed in its options; Google's Marker also has setters,
 * which this stub lacks.
 */
public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }
}
