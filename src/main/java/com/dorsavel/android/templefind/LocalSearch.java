/*
 * Finds Buddhist places of worship near a coordinate through the Places web service and turns each
 * hit into a TempleTO. getLocalSearchResults starts a fresh list and runs one nearby search. That
 * search fills the list and, for each hit, sends a details request on the same HTTP client to read
 * the phone number and full address. Failures are caught inside the search and recorded only in
 * three flags, which getLocalSearchResults turns into msg, so callers read getMsg afterwards to
 * tell an empty result from a failed one.
 */
package com.dorsavel.android.templefind;

import android.util.Log;

import com.dorsavel.android.util.MapUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalSearch {
    static final String TAG = "LocalSearch";

	/**
	 * Created only by getLocalSearchResults, so size works only after that call.
	 */
	ArrayList<TempleTO> localList;

	//실행타입
	int start = 0;

	//파라메터
    double lat = 0.0;//위도
    double lng = 0.0;//경도
    String query = "";//검색어
    String countryCode = "";
	String msg = "";
	String locale = "";
	
	String placeKey = "YOUR_PLACES_API_KEY";
	// Base address of the Places web service; the system property points it at another server.
	String placesUrl = System.getProperty("templefind.places.url", "https://maps.googleapis.com/maps/api/place/");

    boolean isSoketTimeout = false;
	boolean isConnetTimeout = false;
	boolean isError = false;

    public LocalSearch(double lat, double lng, String query, String countryCode, String locale){

		this.lat = lat;
		this.lng = lng;

		try {
			// Percent-encodes the search text in UTF-8, so a space becomes '+' and a non-ASCII
			// letter becomes its UTF-8 bytes as %XX.
			this.query = URLEncoder.encode(query, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}//검색어
		this.countryCode = countryCode;//국가코드
		this.locale = locale;//출력언어
    }

	public String getMsg() {
		return msg;
	}

    public int size(){
        return localList.size();
    }

    public ArrayList<TempleTO> getLocalSearchResults() {

		localList = new ArrayList<TempleTO>();

        //구글 호출
		getGoogleLocalSearchResult(0);

		// The flags are checked in a fixed order: a general error outranks a connect timeout,
		// which outranks a read timeout. With no flag set, msg is SUCCESS even when the list is
		// empty.
		if(this.isError){
			this.msg = "ERROR";
        }else if(this.isConnetTimeout){
            this.msg = "CONNEECT_TIMEOUT";
        }else if(this.isSoketTimeout){
            this.msg = "SOCKET_TIMEOUT";
		}else{
			this.msg = "SUCCESS";
		}

        return localList;
    }

   /**
     * 구글 검색 결과 가져오기(결과값 파싱)
     * @param start
     */
    private void getGoogleLocalSearchResult(int start){
    	StringBuilder html = null;
        StringBuilder addrBuilder = null;
        String addr = null;

    	html = new StringBuilder();

		addrBuilder = new StringBuilder();
        addrBuilder.append(placesUrl + "nearbysearch/json?");
        //필수항목
        addrBuilder.append(String.format("key=%1$s",this.placeKey ));
        addrBuilder.append(String.format("&location=%1$f,%2$f&sensor=true",this.lat, this.lng));
        addrBuilder.append(String.format("&keyword=%1$s","buddhist"));
        addrBuilder.append(String.format("&rankby=distance"));//distance, prominence(기본값)  VS radius
        addrBuilder.append(String.format("&types=%1$s","place_of_worship"));
        //선택항목
        addrBuilder.append(String.format("&language=%1$s",this.locale.split("_")[0]));
        addr = addrBuilder.toString();

		HttpGet httpget = new HttpGet(addr);
        DefaultHttpClient client = new DefaultHttpClient();
        
        try{
            // Connecting gives up after 10 seconds and reading after 15 seconds without data,
            // raising the timeout exceptions caught below; the details requests share these limits
            // because they use the same client.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 15000);

            HttpResponse response = client.execute(httpget);
            BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            String line = null;
        	while ((line = br.readLine()) != null) {
        	    html.append(line + '\n');
        	}

        	// 전송된 JSONObject 생성_전체
        	JSONObject ja = new JSONObject(html.toString());

            //상태값을 받음
            String statusString = ja.getString("status");
            // Any status other than OK ends the search with the list still empty and no flag set.
            if(!statusString.equalsIgnoreCase("OK")){
                return;
            }

            //전송된 JSONObject 생성_배열
        	JSONArray resultList = ja.getJSONArray("results");

        	for(int i=0; i<resultList.length(); i++) {
                String phone = "";
                JSONObject result = resultList.getJSONObject(i);
                //위치
                JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
                double resultLat = location.getDouble("lat");
                double resultLng = location.getDouble("lng");

                //거리계산
                float distance = MapUtil.getDistance(lat, lng, resultLat, resultLng);
                //소숫점 두째자리에서 반올림.
                distance = (float)Math.round(distance *100)/100;
                // Worked example of the rounding above: 1.23456 times 100 is 123.456, which rounds
                // to 123, and 123 divided by 100 gives 1.23. The float cast before the division
                // keeps the fraction.
                String name = result.getString("name");
                String address = result.getString("vicinity");
                String cid = result.getString("id");
                String reference = result.getString("reference");

                //<--별도의 상세페이지 조회개시-->
                StringBuilder addrDetailBuilder = new StringBuilder();
                addrDetailBuilder.append(placesUrl + "details/json?");
                //필수항목
                addrDetailBuilder.append(String.format("key=%1$s",placeKey));
                // Each hit costs one more request, so N hits make N+1 requests in all.
                addrDetailBuilder.append(String.format("&reference=%1$s&sensor=true", reference));
                //선택항목
                addrDetailBuilder.append(String.format("&language=%1$s",this.locale.split("_")[0]));
                String addrDetail = addrDetailBuilder.toString();

                HttpGet httpgetDetail = new HttpGet(addrDetail);
                // A failure in a details request stops the loop, keeps the hits already added, and
                // sets the matching flag.
                HttpResponse responseDetail = client.execute(httpgetDetail);
                StringBuilder htmlDetail = new StringBuilder();
                BufferedReader brDetail = new BufferedReader(new InputStreamReader(responseDetail.getEntity().getContent()));
                String lineDetail = null;
                while ((lineDetail = brDetail.readLine()) != null) {
                    htmlDetail.append(lineDetail + '\n');
                }

                // 전송된 JSONObject 생성_전체
                JSONObject jaDetail = new JSONObject(htmlDetail.toString());

                //상태값을 받음
                String statusDetailString = jaDetail.getString("status");
                // If the details status is not OK, the phone stays empty and the address stays the
                // vicinity value from the nearby search.
                if(statusDetailString.equalsIgnoreCase("OK")) {
                    JSONObject detailResult = jaDetail.getJSONObject("result");

                    try{
                        phone = detailResult.getString("formatted_phone_number");
                    }catch(JSONException e){
                        phone = "";
                    }

                    try{
                        address = detailResult.getString("formatted_address");
                    }catch(JSONException e){
                        // Once the details succeed, a missing formatted_address blanks the address
                        // instead of keeping vicinity.
                        address = "";
                    }
                }
                //<--별도의 상세페이지 조회종료-->

                localList.add(new TempleTO(cid, name, address, phone, resultLat, resultLng, countryCode, distance));
            }
        }catch(ConnectTimeoutException e){
            this.isConnetTimeout = true;
            Log.v(TAG ,"ERROR:Connect Timeout!!!");
        }catch(SocketTimeoutException e){
            this.isSoketTimeout = true;
            Log.v(TAG ,"ERROR:Socket Timeout!!!");
        }catch(Exception e){
            this.isError = true;
            Log.e(TAG ,"Exception:" + e);
        }finally{
            // Shutting down the connection manager releases the connections of every request in
            // this search, after success or failure alike.
            client.getConnectionManager().shutdown();
        }
    }
}
