/*
 * Fetches school events and cycle days for one student over a window of roughly two years around
 * the current month. onCreate sets up the API client and stores, and computes startDate and
 * endDate. onStartCommand then records the account, student and flag from the intent and hands off
 * to a BackgroundDataTask. The static helpers read the service's fields: fetchSchoolEvents builds
 * an encrypted request, and requestEvents posts it and returns the decrypted Event and CycleDay
 * arrays. onCreate must run before the helpers so that the date range and apiClient are set.
 */
package com.ralravik.eclassstudent.calendar;

import app.api.ApiClient;

import app.database.AccountStore;
import app.database.StudentDataStore;
import app.database.StudentInfoDao;

import app.background.BackgroundDataTask;
import app.network.RequestQueueHolder;
import app.sticker.StickerUtils;
import app.util.UrlBuilder;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralravik.eclassstudent.includes.MyApplication;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateEventService extends Service {

	/**
	 * Dates are "yyyy-MM-dd" text, and both stay empty until onCreate fills them.
	 */
	public String startDate = "", endDate = "";
	/**
	 * Stays -1 until onStartCommand, where a missing extra gives 0.
	 */
	public int appAccountId = -1;
	public int appStudentId = -1;
	public String flag = "";
	public MyApplication application;
	public ApiClient apiClient;
	public AccountStore accountStore;
	public StudentInfoDao studentInfoDao;
	public StudentDataStore studentDataStore;
	
	@Override
	public final IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public final void onCreate() {
		application = (MyApplication) getApplicationContext();
		// The same AES key is set on apiClient again just before onCreate calls super.
		apiClient = new ApiClient(application.getAesKey(), 10);
		accountStore = new AccountStore(getApplicationContext());
		studentInfoDao = new StudentInfoDao(getApplicationContext());
		studentDataStore = new StudentDataStore(getApplicationContext(), 0);
		
        int startMonth, startYear;
        Calendar c = Calendar.getInstance();
        
        //  --- Start of the range: first day of the start month ---
        startMonth = c.get(c.MONTH) - 11;
        startYear = c.get(c.YEAR);	//same year
        
        while(startMonth <= 0){
        	if(startMonth <= 0){
        		startYear -= 1;
        		startMonth += 12;
        	}
        }
        
        // Months up to 9 get a leading zero so the month field is always two digits.
        this.startDate = (startMonth <= 9)? startYear + "-0" + startMonth + "-01" : startYear + "-" + startMonth + "-01";
        
        int endMonth, endYear;
        Calendar c2 = Calendar.getInstance();
        
        //  --- End of the range: last day of the end month ---
        endMonth = c2.get(c2.MONTH) + 12;	//month plus 12
        endYear = c2.get(c2.YEAR);	//same year
        
        while(endMonth > 12){
        	if(endMonth > 12){
        		endYear += 1;
        		endMonth -= 12;
        	}
        }
                
        Calendar cal = Calendar.getInstance();
        // Day 1 is set before the year and month. This stops a current day such as the 31st from
        // rolling the calendar into the following month when the target month is shorter.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, endYear);
        cal.set(Calendar.MONTH, endMonth - 1);
        // getActualMaximum gives the last day of that month. For example, endMonth 4 sets month
        // index 3 (April) and yields "-04-30", and February follows leap years.
        String endDateString = (endMonth <= 9)? endYear + "-0" + endMonth + "-" + cal.getActualMaximum(Calendar.DAY_OF_MONTH) : endYear + "-" + endMonth + "-" + cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        this.endDate = endDateString;         

		apiClient.setKey(application.getAesKey());
		String test = MyApplication.encryptionKey;
		super.onCreate();
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		// Missing extras give 0 for both ids and null for the flag.
		appAccountId = intent.getIntExtra("AppAccountID", 0);
		flag = intent.getStringExtra("Flag");
		appStudentId = intent.getIntExtra("AppStudentID", 0);
		
        // Runs kind 14 of BackgroundDataTask with this service. stopSelf follows straight after
        // execute, without waiting for the task.
        BackgroundDataTask backgroundDataTask = new BackgroundDataTask(14, DateEventService.this);
        backgroundDataTask.execute(new Void[0]);
		
		stopSelf();
		String test = MyApplication.encryptionKey;
		return START_STICKY;
	}
	
	
	/**
	 * The request nests a Request object (TargetUserID, StartDate, EndDate, ParLang) under
	 * eClassRequest, together with SessionID for appAccountId, RequestMethod
	 * "GetSchoolEventForApp" and APIKey. A JSONException is only printed, and whatever was built
	 * so far is still encrypted and returned.
	 */
	public static JSONObject fetchSchoolEvents(DateEventService service, int appStudentID) {
		JSONObject jsonreqObjFetchSchool = new JSONObject();
		JSONObject jsonRequestMain = new JSONObject();
		JSONObject jsonChild = new JSONObject();
		try {
			jsonreqObjFetchSchool.put("TargetUserID", appStudentID);
			jsonreqObjFetchSchool.put("StartDate", service.startDate);
			jsonreqObjFetchSchool.put("EndDate", service.endDate);
			jsonreqObjFetchSchool.put("ParLang", StickerUtils.currentLanguageTag());
			jsonRequestMain.put("Request", jsonreqObjFetchSchool);
			jsonRequestMain.put("SessionID", MyApplication.getSessionId(service.application, service.appAccountId));
			jsonRequestMain.put("RequestMethod","GetSchoolEventForApp");
			jsonRequestMain.put("APIKey", MyApplication.constantKey);
			jsonChild.put("eClassRequest", jsonRequestMain);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String test = jsonChild.toString();

        JSONObject jsonCall = null;
        jsonCall = service.apiClient.encryptRequest(jsonChild.toString());
        
        return jsonCall;
	}
	
	//post to url
	public static JSONArray[] requestEvents(DateEventService service, JSONObject jsonCall, String url) {
		// Both arrays start empty, so a failure below leaves empty results rather than null. If
		// Event parses but CycleDay is missing, the events come back with an empty cycle-day
		// array.
		JSONArray jsonReturn = new JSONArray();
		JSONArray jsonReturn2 = new JSONArray();
		JSONArray[] jsonReturns;
        HttpParams httpParams;
		HttpPost httpPost;
		HttpResponse httpResponse;
		HttpClient httpClient = null;
		JSONObject jsonRequestReturnObj;
		JSONObject jsonResultObj;
		StringEntity se = null;
		String response;
        httpParams = new BasicHttpParams();
        // The path "eclassappapi/" is appended to the given base url before
        // RequestQueueHolder.serverUrl maps it.
        httpPost = new HttpPost(RequestQueueHolder.serverUrl(UrlBuilder.appendPath(url, "eclassappapi/")));
        // Only the connection timeout is set, at 10000 ms.
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        //  -- pass the JSON request as the post body
		try {
			se = new StringEntity( jsonCall.toString() );
           
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
		
		httpPost.setEntity(se);
		
		try {
			httpClient = new DefaultHttpClient(httpParams);
			httpResponse = httpClient.execute(httpPost);
			response = EntityUtils.toString(httpResponse.getEntity());
			jsonRequestReturnObj = new JSONObject(response);
			
			// The reply is decrypted with the same apiClient that encrypted the request. Its
			// Result object must then hold both Event and CycleDay.
			jsonRequestReturnObj = service.apiClient.decryptResponse(jsonRequestReturnObj);
			jsonResultObj = jsonRequestReturnObj.getJSONObject("Result");
			jsonReturn = jsonResultObj.getJSONArray("Event");
			jsonReturn2 = jsonResultObj.getJSONArray("CycleDay");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Releases the client's connections whether the call succeeded or failed; httpClient
			// is null only if its construction failed.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		// Index 0 holds the events and index 1 the cycle days.
		jsonReturns = new JSONArray[]{jsonReturn, jsonReturn2};
		return  jsonReturns;
	}


}
