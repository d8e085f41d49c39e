/*
 * Runs LocalSearch against the PlacesServer answers. A nearby search gives TempleTO results with
 * the nearest first, km distances and details. A result without details keeps its vicinity as its
 * address and has an empty phone. A refused connection gives an empty list with the message ERROR.
 */
package com.dorsavel.android.templefind;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.PlacesServer;

@RunWith(RobolectricTestRunner.class)
public class LocalSearchTest {

	@Test
	public void nearbyResultsCarryKmDistancesAndDetails() throws Exception {
		PlacesServer.start();
		LocalSearch search = new LocalSearch(37.5663, 126.9779, "buddhist temple", "KR", "en_US");
		List<TempleTO> temples = search.getLocalSearchResults();

		assertEquals("SUCCESS", search.getMsg());
		// There are eight results. The first, 0.93 km away, carries all the details, while the
		// second has an empty phone rather than null.
		assertEquals(8, temples.size());
		TempleTO nearest = temples.get(0);
		assertEquals("kr-jogyesa", nearest.getGoogle_cid());
		assertEquals("Jogyesa", nearest.getName());
		assertEquals(0.93f, nearest.getDistance(), 0.001f);
		assertEquals("02-555-0101", nearest.getPhone());
		assertEquals("55 Ujeongguk-ro, Jongno-gu, Seoul", nearest.getAddress());
		assertEquals(37.5741, nearest.getLatitude(), 1e-9);
		assertEquals("", temples.get(1).getPhone());
	}

	@Test
	public void resultWithoutDetailsHasNoPhoneAndKeepsItsVicinity() throws Exception {
		PlacesServer.start();
		// At Kiyomizu-dera, which has a phone; the next result, Sanjusangen-do, has no details.
		List<TempleTO> temples = new LocalSearch(34.9949, 135.785, "buddhist temple", "JP", "ja_JP")
				.getLocalSearchResults();
		assertEquals("075-555-0201", temples.get(0).getPhone());
		assertEquals("Sanjusangen-do", temples.get(1).getName());
		assertEquals("", temples.get(1).getPhone());
		assertEquals("Higashiyama-ku, Kyoto", temples.get(1).getAddress());
	}

	@Test
	public void serverThatDoesNotAnswerGivesError() throws Exception {
		int port;
		// Binding port 0 picks a free port, and closing the socket at once leaves nothing
		// listening there, so the search below is refused at connect time.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		System.setProperty(PlacesServer.PROPERTY, "http://127.0.0.1:" + port + "/");
		try {
			LocalSearch search = new LocalSearch(37.5663, 126.9779, "buddhist temple", "KR", "en_US");
			assertEquals(0, search.getLocalSearchResults().size());
			assertEquals("ERROR", search.getMsg());
		} finally {
			// PlacesServer.start() runs in finally whatever the asserts do, so later tests do not
			// keep the dead address.
			PlacesServer.start();
		}
	}
}
