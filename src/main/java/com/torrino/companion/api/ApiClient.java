/*
 * Sends HTTPS requests to the service's REST endpoints and returns each reply's status code and
 * body text. The nested Endpoint enum turns each operation into a full URL and HTTP method.
 * sendRequest and sendRequestWithBody take such a URL string and method, plus headers and optional
 * query parameters that buildQuery encodes. Both senders read the reply body, falling back to the
 * error stream when the normal stream cannot be opened, and store it in a ResponseStatus. A single
 * ApiClient is kept in a static field together with the Context it was first created with.
 */
package com.torrino.companion.api;

import android.content.Context;

import com.torrino.companion.api.response.ResponseStatus;

import org.apache.commons.lang3.StringUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

public final class ApiClient {

	/**
	 * Created lazily by getInstance and never cleared in this class; appContext is set only by the
	 * constructor, so it holds the Context from the first getInstance call.
	 */
	private static ApiClient instance;
	private static Context appContext;

	/**
	 * Each constant supplies its base URL, optional service name and version, route and HTTP
	 * method. The full URL is computed once, when the constant is created; getPath puts the
	 * system property merlin.api.baseUrl, when set, in place of the base URL.
	 */
	enum Endpoint {
		/**
		 * The four token constants share one route and method; with no service or version, their
		 * full URL is just the base URL followed by /token.
		 */
		TERMS("https://api.service.example", null, null, "/token", "POST"),
		LOGIN("https://api.service.example", null, null, "/token", "POST"),
		REFRESH("https://api.service.example", null, null, "/token", "POST"),
		LOGIN_ASSIST("https://api.service.example", null, null, "/token", "POST"),

		LOGOUT("https://api.service.example", null, null, "/revoke", "POST"),
		RESOURCES("https://api.service.example", "mymerlinservice", "1.0", "/users/resources", "GET"),
		PATIENT_EXISTS("https://api.service.example", "mymerlinservice", "1.0", "/patients/patientExists", "POST"),
		REGISTER_USER("https://api.service.example", "mymerlinservice", "1.0", "/register", "POST"),
		TECH_SUPPORT_CONTACT("https://api.service.example", "mymerlinservice", "1.0", "/users/techsupportcontact", "GET"),
		/**
		 * Routes may contain literal segments such as tokenUserNameKey or tokenIdKey; neither the
		 * constructor nor getPath replaces them, so the path carries them as written.
		 */
		REGISTER_DEVICE("https://api.service.example", "mymerlinsecureservice", "1.0", "/users/tokenUserNameKey/device", "POST"),

		POST_LAB_CONTACT("https://api.service.example", "mymerlinsecureservice", "1.0", "/patients/tokenIdKey/contacts", "POST"),
		POST_MED_TIME("https://api.service.example", "mymerlinsecureservice", "1.0", "/patients/tokenIdKey/medscheduletimes/medScheduleTimeIdKey", "POST"),
		POST_PREFERENCES("https://api.service.example", "mymerlinsecureservice", "1.0", "/patients/tokenIdKey/preferences", "POST"),
		NOTIFICATION_DEVICE_ACK("https://api.service.example", "mymerlinsecureservice", "1.0", "/users/userIdKey/notifications/notificationIdKey/ack", "POST"),

		DECLINE_MEDICATIONS("https://api.service.example", "mymerlinsecureservice", "1.0", "/patients/tokenIdKey/medications/decline", "POST"),
		MESSAGE_ACK("https://api.service.example", "mymerlinsecureservice", "1.0", "/users/userIdKey/messages/messageIdKey/ack", "POST"),
		MEDICATION_CHANGE_ACK("https://api.service.example", "mymerlinsecureservice", "1.0", "/patients/tokenIdKey/medications/medicationIdKey/medchanges/medChangeIdKey/ack", "POST"),
		POST_MED_SCHEDULE_TIME("https://api.service.example", "mymerlinsecureservice", "1.0", "/patients/patientIdKey/medications/medIdKey/medchanges/medChangeIdKey", "POST"),

		POST_USER_PASSWD_CHANGE("https://api.service.example", "mymerlinsecureservice", "1.0", "/users/userIdKey/changepassword", "POST"),
		GET_USER_INFO("https://api.service.example", "mymerlinsecureservice", "1.0", "/users", "GET"),

		GET_POST_LOGIN("https://api.service.example", "mymerlinsecureservice", "1.0", "/login", "GET"),
		MESSAGES("https://api.service.example", "mymerlinsecureservice", "1.0", "/users/messages", "GET"),

		MEDICATIONS("https://api.service.example", "mymerlinsecureservice", "1.0", "/patients/tokenIdKey/medications", "GET"),
		CLINIC_CONTACTS("https://api.service.example", "mymerlinsecureservice", "1.0", "/patients/tokenIdKey/medications/medicationIdKey/cliniccontact", "GET"),
		TEAM_MEMBERS("https://api.service.example", "mymerlinsecureservice", "1.0", "/patients/tokenIdKey/users", "GET"),
		READINGS("https://api.service.example", "mymerlinsecureservice", "1.0", "/patients/tokenIdKey/readings", "GET"),
		CONTACTS("https://api.service.example", "mymerlinsecureservice", "1.0", "/patients/tokenIdKey/contacts", "GET"),

		GET_USER_SYNC("https://api.service.example", "mymerlinsecureservice", "1.0", "/users/userIdKey/sync", "GET"),
		USER_PROFILE("https://api.service.example", "mymerlinsecureservice", "1.0", "/patients/tokenIdKey/users", "PUT");

		/**
		 * path holds the full URL built at construction; apiEndpoint is kept so that getPath can
		 * cut that base back off by its length.
		 */
		private final String path;
		private final String method;
		private final String apiEndpoint;
		private final String apiService;
		private final String apiServiceVersion;
		private final String apiServiceRoute;

		Endpoint(String apiEndpoint_, String apiService_, String apiServiceVersion_, String apiServiceRoute_, String method_) {
			this.apiEndpoint = apiEndpoint_;
			this.apiService = apiService_;
			this.apiServiceVersion = apiServiceVersion_;
			this.apiServiceRoute = apiServiceRoute_;
			this.method = method_;

			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(this.apiEndpoint);

			if (StringUtils.isNotEmpty(this.apiService) && StringUtils.isNotEmpty(this.apiServiceVersion)) {
				stringBuilder.append("/" + this.apiService + "/" + this.apiServiceVersion);
			}

			stringBuilder.append(this.apiServiceRoute);

			this.path = stringBuilder.toString();
		}

		public final String getMethod() {
			return this.method;
		}

		public final String getPath() {
			return System.getProperty("merlin.api.baseUrl", this.apiEndpoint) + this.path.substring(this.apiEndpoint.length());
		}
	}

	private ApiClient(final Context context) {
		ApiClient.appContext = context;
	}

	/**
	 * Only the first call's context is used; later calls return the same instance and ignore the
	 * context they pass.
	 */
	public static ApiClient getInstance(final Context context) {
		if (instance == null) instance = new ApiClient(context);
		return instance;
	}

	/**
	 * Encodes each key and value as UTF-8 with URLEncoder and joins the pairs with &, in the map's
	 * iteration order; for {q: "a b", n: "1"} in that order the result is q=a+b&n=1. An empty map
	 * gives an empty string.
	 */
	static String buildQuery(final Map<String,String> params) {
		// Create a string buffer for the result
		final StringBuilder sb = new StringBuilder(params.size());
		int i = 0;
		// If encoding throws UnsupportedEncodingException, the pairs appended so far are returned
		// as the query.
		try {
			for (final Map.Entry<String,String> entry : params.entrySet()) {
				final String encodedName = URLEncoder.encode(entry.getKey(), "UTF-8");
				final String encodedValue = URLEncoder.encode(entry.getValue(), "UTF-8");
				sb.append(encodedName)
					.append("=")
					.append(encodedValue);
				// The counter puts & after every pair but the last, so the query never ends with a
				// separator.
				if(i<params.size()-1)
					sb.append("&");
				i++;
			}
		}
		catch (final UnsupportedEncodingException ue) {
		}
		// Will convert to a string from the string parts
		// and return the result
		return sb.toString();
	}

	/**
	 * Works like sendRequest, but turns output on and, for a non-empty body, writes the body
	 * before reading the reply. headers_ must not be null, since isEmpty is called on it;
	 * urlParameters_ may be null or empty, and then no query string is added. Any failure to open
	 * the input stream, handshake errors included, falls through to the error stream.
	 */
	static ResponseStatus sendRequestWithBody(final String apiEndpoint_, final String method_, final Map<String,String> headers_, final String httpBodyText_, final Map<String,String> urlParameters_) throws IOException {
		final ResponseStatus responseStatus = new ResponseStatus();
		final URL url;
		if(urlParameters_ != null && !urlParameters_.isEmpty()) {
			final String urlParameters = buildQuery(urlParameters_);
			url = new URL(apiEndpoint_ + "?" + urlParameters);
		} else {
			url = new URL(apiEndpoint_);
		}

		final HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();//can cast to HttpURLConnection for basics get, post, etc
		try {
			httpsURLConnection.setRequestMethod(method_);//"POST", "PUT", "GET", etc
			if(!headers_.isEmpty()) {
				for (Map.Entry<String,String> headerEntry : headers_.entrySet()) {
					String headerKeyString = headerEntry.getKey();
					String headerValueString = headerEntry.getValue();

					httpsURLConnection.addRequestProperty(headerKeyString, headerValueString);
				}
			}
			httpsURLConnection.setDoOutput(true);
			httpsURLConnection.setDoInput(true);
			httpsURLConnection.setUseCaches(false);

			// The body is sent only when StringUtils.isNotEmpty accepts httpBodyText_.
			if(StringUtils.isNotEmpty(httpBodyText_)) {
				DataOutputStream dataOutputStream = new DataOutputStream(httpsURLConnection.getOutputStream());
				// writeBytes writes only the low eight bits of each char, so the body arrives
				// unchanged only when all its characters are at or below U+00FF.
				dataOutputStream.writeBytes(httpBodyText_);
				dataOutputStream.flush();
				dataOutputStream.close();
			}
			BufferedReader bufferedReader;
			try {
				// getInputStream throws for error statuses, so the body of an error reply is read
				// from getErrorStream instead.
				bufferedReader = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));
			} catch(Exception e) {
				bufferedReader = new BufferedReader(new InputStreamReader(httpsURLConnection.getErrorStream()));
			}

			final StringBuilder stringBuilder = new StringBuilder();
			String line;
			// readLine strips line endings, so a multi-line body is joined into one line with no
			// separators.
			while ((line = bufferedReader.readLine()) != null) {
				stringBuilder.append(line);
			}
			bufferedReader.close();
			// The status code is read after the body, from the same finished exchange;
			// statusMessage holds the body text, not the HTTP reason phrase.
			responseStatus.statusCode = httpsURLConnection.getResponseCode();
			responseStatus.statusMessage = stringBuilder.toString();
		}
		finally {
			// disconnect runs on every path, including when an IOException leaves the method.
			httpsURLConnection.disconnect();
		}
		return responseStatus;
	}

	/**
	 * Sends a request without writing a body: output is never enabled here, and the exchange
	 * starts when getInputStream is called.
	 */
	static ResponseStatus sendRequest(final String apiEndpoint_, final String method_, final Map<String,String> headers_, final Map<String,String> urlParameters_) throws IOException {
		final ResponseStatus responseStatus = new ResponseStatus();
		final URL url;
		if(urlParameters_ != null && !urlParameters_.isEmpty()) {
			final String urlParameters = buildQuery(urlParameters_);
			url = new URL(apiEndpoint_ + "?" + urlParameters);
		} else {
			url = new URL(apiEndpoint_);
		}

		final HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();//can cast to HttpURLConnection for basics get, post, etc
		try {
			httpsURLConnection.setRequestMethod(method_);//"POST", "PUT", "GET", etc
			if(!headers_.isEmpty()) {
				for (Map.Entry<String,String> headerEntry : headers_.entrySet()) {
					String headerKeyString = headerEntry.getKey();
					String headerValueString = headerEntry.getValue();

					httpsURLConnection.addRequestProperty(headerKeyString, headerValueString);
				}
			}

			BufferedReader bufferedReader;
			try {
				bufferedReader = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));
			} catch(Exception e) {
				// Unlike sendRequestWithBody, this method rethrows a failed TLS handshake, because
				// no server reply exists to read from the error stream; any other failure falls
				// back to getErrorStream.
				if(e instanceof SSLHandshakeException) {
					throw e;// handshake failures propagate to the caller
				}
				bufferedReader = new BufferedReader(new InputStreamReader(httpsURLConnection.getErrorStream()));
			}

			final StringBuilder stringBuilder = new StringBuilder();
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				stringBuilder.append(line);
			}
			bufferedReader.close();
			responseStatus.statusCode = httpsURLConnection.getResponseCode();
			responseStatus.statusMessage = stringBuilder.toString();
		}
		finally {
			httpsURLConnection.disconnect();
		}
		return responseStatus;
	}
}
