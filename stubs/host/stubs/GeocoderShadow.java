// Stand-in for the platform's geocoding service: Robolectric gives Geocoder.getFromLocationName no
// answer, so this shadow, named in robolectric.properties, answers it from the place names in
// stubs/data/geocoder.txt (name, latitude, longitude, country code, address line; tab-separated).
package stubs;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class GeocoderShadow {
    /** Set by a test: lookups then fail as they do with no network. */
    public static boolean offline;

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        if (offline) {
            throw new IOException("Service not available");
        }
        List<Address> found = new ArrayList<Address>();
        for (String line : PlacesServer.read("/geocoder.txt").split("\n")) {
            String[] field = line.split("\t");
            // Only whole names match, ignoring case; a null name gives an empty list, where the
            // platform Geocoder throws IllegalArgumentException.
            if (found.size() < maxResults && field[0].equalsIgnoreCase(locationName)) {
                Address address = new Address(Locale.getDefault());
                address.setLatitude(Double.parseDouble(field[1]));
                address.setLongitude(Double.parseDouble(field[2]));
                address.setCountryCode(field[3]);
                address.setAddressLine(0, field[4]);
                found.add(address);
            }
        }
        return found;
    }
}
