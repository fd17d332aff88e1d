/*
 * Static HTTP helpers that send GET, POST, PUT and DELETE requests through HttpURLConnection,
 * driven by an HttpConfig that supplies either address parts or a full URL, plus timeouts, chunk
 * size, extra headers, progress Handlers and an optional login token. Each request method builds
 * the URL and attaches either a loginToken header or the session cookie kept in the caller's map
 * under the key from getUrlKey. It then reads the whole response and, after success, stores any
 * SESSION Set-Cookie back into that map through setCookie. Network and I/O failures are caught and
 * reported as a false return, with a user-facing message in refError chosen from the response code
 * and exception text. String overloads wrap the byte versions with UTF-8 encoding and decoding,
 * and the *_Thread variants run one call on a new thread and wait for it; createFileBytes builds a
 * multipart/form-data body in memory.
 */
package com.garralin.cloudquery_leader.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import config.AppConfig;
import com.garralin.cloudquery_leader.report.ErrorReporter;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class NetworkUtil {

	/**
	 * Alphabet of 64 characters from which generateMultipartBoundary picks the random tail of a
	 * boundary.
	 */
	public static char[] MULTIPART_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();

	private static final String CHARSET_ENCODING = "UTF-8";
	private static final String LINE_FEED = "\r\n";

	/**
	 * Values of Message.what in progress messages: MSG_HTTP_WRITE goes to handlerWrite while a
	 * body is uploaded, MSG_HTTP_READ to handlerRead while a response is read; arg1 is the byte
	 * count so far and arg2 the total.
	 */
	public static final int MSG_HTTP_WRITE = 1;
	public static final int MSG_HTTP_READ = 2;

	/**
	 * TYPE_JSON equals the "json" value that the POST and PUT methods compare with
	 * HttpConfig.contentType.
	 */
	public static class ConfigContentType {
		public static final String TYPE_JSON = "json";
	}

	/**
	 * Settings for one request; the send methods read it and also write the assembled URL back
	 * into strUrl, and count (256 KiB by default) is both the read buffer size and the upload
	 * chunk size, so it must be positive.
	 */
	public static class HttpConfig {
		// 1、发送http请求
		public boolean isFullUrl = false;
		public String protocal = "";
		public String packageName = "";
		public String strIp = "";
		/**
		 * -1 leaves the port out of the URL, so the scheme's default port applies.
		 */
		public int iPort = -1;
		public String strUrl = "";

		// 2、设置连接超时和读超时时间
		public int iConnTimeOut = 10000;
		/**
		 * Both timeouts are in milliseconds and are passed straight to HttpURLConnection, where 0
		 * means no timeout.
		 */
		public int iReadTimeOut = 10000;

		// 3、批量发送的数据
		public int count = 256 * 1024;

		// 4、自定义请求头
		public Map<String, String> header = new HashMap<String, String>();

		// 5、发送进度反馈
		public Handler handlerRead = null;
		/**
		 * When set, each chunk written or read posts a new Message to the Handler, so the
		 * receiving thread gets one message per chunk.
		 */
		public Handler handlerWrite = null;

		// 6、上传文件的分隔符
		public String multipartBoundary = "";
		
		//token信息从登录信息中读取
		public String token = null;

		//contentType
		public String contentType = null;

		// 是否发送Referer(应用服务器地址, AppConfig.referer); 配置中心的请求不发送
		public boolean needReferer = true;

		// packageName为空时是否使用服务器的上下文路径(SurveyLogic.PACKAGENAME); 不使用时请求服务器根路径
		public boolean needPackgeName = true;
		
		/**
		 * With a null token every request sends the stored session cookie instead of a loginToken
		 * header.
		 */
		public HttpConfig() {
			this.token = null;
		}

		/** Without the login token: the cookie of the URL's session, if any, is sent. */
		public HttpConfig(Context context) {
			this(false, context);
		}

		public HttpConfig(boolean isLeadCourse,Context context) {
			if(isLeadCourse){
				// Reads the "access_token" entry of the "user" preferences with "" as default; an
				// empty token is treated like null by the TextUtils.isEmpty checks, so the cookie
				// path is used then.
				this.token = (String) SharedPrefrencesUtil.getData(context, "user", "access_token", "");
			}else{
				this.token = null;
			}

		}
	}

	/** The first IPv4 address of an interface that is up and not loopback; "" when there is none. */
	public static String getIPv4Address() {
		try {
			// Interfaces and their addresses are scanned in the order the platform lists them, so
			// on a device with several active interfaces the result is whichever IPv4 address
			// comes first.
			for (java.net.NetworkInterface ni : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback()) continue;
				for (java.net.InetAddress address : java.util.Collections.list(ni.getInetAddresses())) {
					if (address instanceof java.net.Inet4Address) return address.getHostAddress();
				}
			}
		} catch (java.net.SocketException e) {
			Log.w("NetworkUtil", "getIPv4Address", e);
		}
		return "";
	}

	// 生成分隔符
	/**
	 * The size in bytes that the server gives for a resource (HEAD request), or 0 when it gives none
	 * or cannot be reached. Blocks.
	 */
	public static long getResourceSize(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("HEAD");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Non-2xx responses give 0, and getContentLengthLong returns -1 when no Content-Length
			// header is present, which Math.max turns into 0.
			return conn.getResponseCode() / 100 == 2 ? Math.max(conn.getContentLengthLong(), 0) : 0;
		} catch (Exception e) {
			return 0;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Builds a boundary of 20 fixed characters ("===GwAndroidBoundary") plus 12 to 20 random ones,
	 * so 32 to 40 characters in all; callers store it in HttpConfig.multipartBoundary before
	 * createFileBytes.
	 */
	public static String generateMultipartBoundary() {
		Random mRand = new Random();
		// nextInt(9) yields 0..8, giving 12..20 random characters.
		int numchars = 12 + mRand.nextInt(9);
		char[] bound = new char[numchars];
		for (int i = 0; i < numchars; i++) {
			bound[i] = MULTIPART_CHARS[mRand.nextInt(MULTIPART_CHARS.length)];
		}
		String strBoundary = "===" + "GwAndroid" + "Boundary" + new String(bound);
		return strBoundary;
	}

	/**
	 * Key under which a session cookie is kept in the caller's map; it is computed the same way
	 * when storing (setCookie) and when looking up, so both sides must use this method.
	 */
	private static String getUrlKey(HttpURLConnection connection) {
		if (connection == null || connection.getURL() == null)
			return "";

		URL url = connection.getURL();
		String strUrl = url.toString();

		// Every URL that contains the survey URL prefix shares one key, the prefix itself, so all
		// those endpoints use the same session.
		if (strUrl != null && SurveyLogic.getUrlPrefix() != null
				&& strUrl.contains(SurveyLogic.getUrlPrefix())) {
			strUrl = SurveyLogic.getUrlPrefix();
		} else {
			if (url.getPort() == -1)
				strUrl = url.getProtocol() + "://" + url.getHost();
			else
				strUrl = url.getProtocol() + "://" + url.getHost() + ":" + url.getPort();
		}
		return strUrl;
	}

	// 日志中不输出会话内容
	private static String maskSession(String session) {
		// Log lines show only whether a session exists ("***") or not (""), never the cookie
		// value.
		return TextUtils.isEmpty(session) ? "" : "***";
	}

	/**
	 * Called only after a response was read successfully; the full Set-Cookie value, attributes
	 * included, is stored and later sent back unchanged as the Cookie header.
	 */
	private static void setCookie(HttpURLConnection connection, Map<String, String> mapSession) {
		String strCookie = connection.getHeaderField("Set-Cookie");
		String strUrl = getUrlKey(connection);
		// Only cookies whose header starts with "SESSION" replace the stored session; other
		// Set-Cookie headers, or URLs without a key, leave the map unchanged.
		if (strCookie != null && !TextUtils.isEmpty(strUrl) && strCookie.startsWith("SESSION")) {
			mapSession.put(strUrl, strCookie);
			Log.i("test", "" + connection.getURL() + " ,   getCookie: " + maskSession(strCookie));
			long time = System.currentTimeMillis();
			ErrorReporter.log("" + connection.getURL() + " ,   getCookie: " + maskSession(strCookie), time);
		}
	}

	/**
	 * Referer is added unless needReferer is false or AppConfig.referer is empty; the custom
	 * headers follow.
	 */
	private static void setHeader(HttpURLConnection connection, HttpConfig config) {
		if (config.needReferer && !TextUtils.isEmpty(AppConfig.referer))
			connection.setRequestProperty("Referer", AppConfig.referer);
		Map<String, String> mapHeaders = config.header;
		if (mapHeaders == null)
			return;
		for (String key : mapHeaders.keySet()) {
			// setRequestProperty replaces an existing value, so an entry in config.header
			// overrides the Referer or any header such as Content-Type set before this call.
			connection.setRequestProperty(key, mapHeaders.get(key));
		}
	}

	/**
	 * Runs the byte GET on a new thread but joins it at once, so the caller still blocks until the
	 * request ends; results come back through bytes, refSession and refError.
	 */
	public static boolean SendToServer_Get_Thread(final HttpConfig config, final PubDef.GwBytes bytes,
			final Map<String, String> refSession, final StringBuffer refError) {
		refError.setLength(0);
		class GetBytesThread extends Thread {
			public boolean success = true;

			@Override
			public void run() {
				success = SendToServer_Get(config, bytes, refSession, refError);
			}
		}
		GetBytesThread thread = new GetBytesThread();
		thread.start();
		try {
			// If the waiting thread is interrupted, false is returned with the exception message
			// while the worker thread keeps running and may still write into the shared buffers
			// afterwards.
			thread.join();
		} catch (Exception ex) {
			ex.printStackTrace();
			refError.append(ex.getMessage());
			return false;
		}
		// success starts as true and is read only after join, which makes the worker's write
		// visible here.
		return thread.success;
	}

	/**
	 * Downloads the response body as raw bytes into refData.buf, reporting read progress; an empty
	 * body counts as failure.
	 */
	public static boolean SendToServer_Get(HttpConfig config, PubDef.GwBytes refData,
			Map<String, String> refSession, StringBuffer refError) {
		int code = 0;
		HttpURLConnection HttpConn = null;
		refError.setLength(0);
		try {
			String strFullUrl = "";
			// With isFullUrl the URL is used unchanged; otherwise it is assembled and written back
			// into config.strUrl, and isFullUrl stays false, so a reused config would have the
			// prefix added again.
			if (config.isFullUrl) {
				strFullUrl = config.strUrl;
			} else {
				strFullUrl = config.protocal + "://" + config.strIp;
				if (config.iPort != -1)
					strFullUrl += ":" + config.iPort;
				if (!TextUtils.isEmpty(config.packageName))
					strFullUrl += "/" + config.packageName;
				strFullUrl += config.strUrl;
				config.strUrl = strFullUrl;
			}

			URL url = new URL(strFullUrl);
			HttpConn = (HttpURLConnection) url.openConnection();
			HttpConn.setConnectTimeout(config.iConnTimeOut);
			HttpConn.setReadTimeout(config.iReadTimeOut);
			HttpConn.setDoInput(true);

			String strCookie = "";
			// The key is derived from the URL before connecting, so a stored session for the same
			// key is sent even if a redirect changes the host.
			if (refSession.containsKey(getUrlKey(HttpConn)))
				strCookie = refSession.get(getUrlKey(HttpConn));
			HttpConn.setRequestMethod("GET");

			// A login token replaces the cookie: the request carries either loginToken or Cookie,
			// never both; with no stored session the Cookie header is sent empty.
			if (!TextUtils.isEmpty(config.token))
				HttpConn.setRequestProperty("loginToken", config.token);// token
			else
				HttpConn.setRequestProperty("Cookie", strCookie.toString());

			Log.i("test", "get url " + strFullUrl + " ,  session: " + maskSession(strCookie));
			long time = System.currentTimeMillis();
			ErrorReporter.log("get url " + strFullUrl + " ,  session: " + maskSession(strCookie), time);

			// Caching is off and redirects are followed, so each call reaches the server and the
			// final response after redirects is read.
			HttpConn.setUseCaches(false);
			HttpConn.setInstanceFollowRedirects(true);
			setHeader(HttpConn, config);

			HttpConn.connect();
			// code is kept for the catch block: for status 400 and above getInputStream throws,
			// and the stored code then decides the error message.
			code = HttpConn.getResponseCode();
			// A buffer of config.count bytes is read per loop step; with the default 256 KiB a 600
			// KiB body arrives in at least three reads.
			byte[] buf = new byte[config.count];
			int numBytes = 0;
			int numAll = 0;
			BufferedInputStream bis = new BufferedInputStream(HttpConn.getInputStream());
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			Message msgProgress = null;
			while (true) {
				numBytes = bis.read(buf);
				if (numBytes < 0)
					break;
				bos.write(buf, 0, numBytes);
				numAll += numBytes;

				if (config.handlerRead != null) {
					msgProgress = new Message();
					msgProgress.what = MSG_HTTP_READ;
					msgProgress.arg1 = numAll;
					// getContentLength is -1 when the server sends no length, so receivers must
					// not assume arg2 is a valid total.
					msgProgress.arg2 = HttpConn.getContentLength();
					config.handlerRead.sendMessage(msgProgress);
				}
			} // while(true)
			bis.close();
			refData.buf = bos.toByteArray();
			bos.close();

			// An empty body fails with a "download failed" message, before setCookie, so the
			// session from that response is not stored.
			if (refData.buf.length <= 0) {
				refError.append("下载失败");
				return false;
			}

			setCookie(HttpConn, refSession);
			return true;
		} catch (Exception ex) {
			long time = System.currentTimeMillis();
			ErrorReporter.log("get url " + config.strUrl + ",  error: " + ex.getMessage(), time);
			ex.printStackTrace();
			String strMsg = "";
			// 404 or a refused or failed connection yields a maintenance notice; a message with
			// "connect timed out", "timeout" or "time out" yields a slow-network notice.
			if (code == 404 || (ex.getMessage() != null
					&& (ex.getMessage().equalsIgnoreCase("Connection refused")
					|| ex.getMessage().startsWith("failed to connect to")
					|| ex.getMessage().startsWith("Failed to connect to")))) {
				strMsg = "系统维护中，部分功能暂停使用";
			} else if (ex.getMessage() != null
					&& (ex.getMessage().equalsIgnoreCase("connect timed out")
					|| ex.getMessage().contains("timeout") || ex.getMessage().contains("time out"))) {
				strMsg = "网络连接较慢";
			} else {
				// Other errors get the HTTP status followed by two spaces, when one was received,
				// then the exception message, e.g. a 500 gives "500  " plus the message; a null
				// message becomes a connection-timeout text.
				if (code != 0)
					refError.append(code + "  ");
				strMsg = ex.getMessage() != null ? ex.getMessage() : "连接超时";
			}
			refError.append(strMsg);
			return false;
		} finally {
			if (HttpConn != null)
				HttpConn.disconnect();
		}
	}

	/**
	 * Thread wrapper for the string GET; refResult and refError are cleared before the worker
	 * starts.
	 */
	public static boolean SendToServer_Get_Thread(final HttpConfig config,
			final StringBuffer refResult, final Map<String, String> refSession, final StringBuffer refError) {
		refError.setLength(0);
		refResult.setLength(0);

		class GetStringThread extends Thread {
			public boolean success = true;

			@Override
			public void run() {
				success = SendToServer_Get(config, refResult, refSession, refError);
			}
		}
		GetStringThread thread = new GetStringThread();
		thread.start();
		try {
			thread.join();
		} catch (Exception ex) {
			ex.printStackTrace();
			refError.append(ex.getMessage());
			return false;
		}
		return thread.success;
	}

	/**
	 * Reads the response as UTF-8 text into refResult; readLine drops line breaks, so a multi-line
	 * body arrives joined into one line.
	 */
	public static boolean SendToServer_Get(HttpConfig config, StringBuffer refResult, Map<String, String> refSession,
			StringBuffer refError) {
		int code = 0;
		HttpURLConnection HttpConn = null;
		refResult.setLength(0);
		refError.setLength(0);
		try {
			String strFullUrl = "";
			if (config.isFullUrl) {
				strFullUrl = config.strUrl;
			} else {
				strFullUrl = config.protocal + "://" + config.strIp;
				if (config.iPort != -1)
					strFullUrl += ":" + config.iPort;
				if (!TextUtils.isEmpty(config.packageName))
					strFullUrl += "/" + config.packageName;
				strFullUrl += config.strUrl;
				config.strUrl = strFullUrl;
			}

			URL url = new URL(strFullUrl);
			HttpConn = (HttpURLConnection) url.openConnection();
			HttpConn.setConnectTimeout(config.iConnTimeOut);
			HttpConn.setReadTimeout(config.iReadTimeOut);
			HttpConn.setDoInput(true);
			// The method set last, GET, is the one sent.
			HttpConn.setRequestMethod("POST");

			String strCookie = "";
			if (refSession.containsKey(getUrlKey(HttpConn)))
				strCookie = refSession.get(getUrlKey(HttpConn));
			HttpConn.setRequestMethod("GET");
			if (!TextUtils.isEmpty(config.token))
				HttpConn.setRequestProperty("loginToken", config.token);// token
			else
				HttpConn.setRequestProperty("Cookie", strCookie.toString());

			Log.i("test", "get url " + strFullUrl + " ,  session: " + maskSession(strCookie));
			long time = System.currentTimeMillis();
			ErrorReporter.log("get url " + strFullUrl + " ,  session: " + maskSession(strCookie), time);

			HttpConn.setUseCaches(false);
			HttpConn.setInstanceFollowRedirects(true);
			// Unlike the byte GET, neither Referer nor config.header is applied here, only this
			// fixed Content-Type.
			HttpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

			HttpConn.connect();
			code = HttpConn.getResponseCode();
			BufferedReader in = new BufferedReader(new InputStreamReader(HttpConn.getInputStream(), "utf-8"));
			String line = "";
			while ((line = in.readLine()) != null) {
				refResult.append(line);
			}
			in.close();
			// Success is returned even for an empty body, after storing any session cookie.
			setCookie(HttpConn, refSession);
			return true;
		} catch (Exception ex) {
			long time = System.currentTimeMillis();
			ErrorReporter.log("get url " + config.strUrl + ",  error: " + ex.getMessage(), time);
			ex.printStackTrace();
			String strMsg = "";
			if (code == 404 || (ex.getMessage() != null
					&& (ex.getMessage().equalsIgnoreCase("Connection refused")
					|| ex.getMessage().startsWith("failed to connect to")
					|| ex.getMessage().startsWith("Failed to connect to")))) {
				strMsg = "系统维护中，部分功能暂停使用";
			} else if (ex.getMessage() != null
					&& (ex.getMessage().equalsIgnoreCase("connect timed out")
					|| ex.getMessage().contains("timeout") || ex.getMessage().contains("time out"))) {
				strMsg = "网络连接较慢";
			} else {
				if (code != 0)
					refError.append(code + "  ");
				strMsg = ex.getMessage() != null ? ex.getMessage() : "连接超时";
			}
			refError.append(strMsg);
			return false;
		} finally {
			if (HttpConn != null)
				HttpConn.disconnect();
		}
	}

	/**
	 * Same URL, session and error handling as the string GET, sent with DELETE; config.header and
	 * Referer are not applied.
	 */
	public static boolean SendToServer_Delete(HttpConfig config,
			StringBuffer refResult, Map<String, String> refSession, StringBuffer refError) {
		int code = 0;
		HttpURLConnection HttpConn = null;
		refResult.setLength(0);
		refError.setLength(0);
		try {
			String strFullUrl = "";
			if (config.isFullUrl) {
				strFullUrl = config.strUrl;
			} else {
				strFullUrl = config.protocal + "://" + config.strIp;
				if (config.iPort != -1)
					strFullUrl += ":" + config.iPort;
				if (!TextUtils.isEmpty(config.packageName))
					strFullUrl += "/" + config.packageName;
				strFullUrl += config.strUrl;
				config.strUrl = strFullUrl;
			}
			URL url = new URL(strFullUrl);
			HttpConn = (HttpURLConnection) url.openConnection();
			HttpConn.setConnectTimeout(config.iConnTimeOut);
			HttpConn.setReadTimeout(config.iReadTimeOut);
			HttpConn.setDoInput(true);
			String strCookie = "";
			if (refSession.containsKey(getUrlKey(HttpConn)))
				strCookie = refSession.get(getUrlKey(HttpConn));
			HttpConn.setRequestMethod("DELETE");
			if (!TextUtils.isEmpty(config.token))
				HttpConn.setRequestProperty("loginToken", config.token);// token
			else
				HttpConn.setRequestProperty("Cookie", strCookie.toString());

			Log.i("test", "get url " + strFullUrl + " ,  session: " + maskSession(strCookie));
			long time = System.currentTimeMillis();
			ErrorReporter.log("get url " + strFullUrl + " ,  session: " + maskSession(strCookie), time);

			HttpConn.setUseCaches(false);
			HttpConn.setInstanceFollowRedirects(true);
			// Content-Type is JSON when a token is present and form-urlencoded otherwise;
			// config.contentType is not consulted.
			HttpConn.setRequestProperty("Content-Type", !TextUtils.isEmpty(config.token)?"application/json": "application/x-www-form-urlencoded; charset=utf-8");
			HttpConn.connect();
			code = HttpConn.getResponseCode();
			BufferedReader in = new BufferedReader(new InputStreamReader(HttpConn.getInputStream(), "utf-8"));
			String line = "";
			while ((line = in.readLine()) != null) {
				refResult.append(line);
			}
			in.close();
			setCookie(HttpConn, refSession);
			return true;
		} catch (Exception ex) {
			long time = System.currentTimeMillis();
			ErrorReporter.log("get url " + config.strUrl + ",  error: " + ex.getMessage(), time);
			ex.printStackTrace();
			String strMsg = "";
			if (code == 404 || (ex.getMessage() != null
					&& (ex.getMessage().equalsIgnoreCase("Connection refused")
					|| ex.getMessage().startsWith("failed to connect to")
					|| ex.getMessage().startsWith("Failed to connect to")))) {
				strMsg = "系统维护中，部分功能暂停使用";
			} else if (ex.getMessage() != null
					&& (ex.getMessage().equalsIgnoreCase("connect timed out")
					|| ex.getMessage().contains("timeout") || ex.getMessage().contains("time out"))) {
				strMsg = "网络连接较慢";
			} else {
				if (code != 0)
					refError.append(code + "  ");
				strMsg = ex.getMessage() != null ? ex.getMessage() : "连接超时";
			}
			refError.append(strMsg);
			return false;
		} finally {
			if (HttpConn != null)
				HttpConn.disconnect();
		}
	}

	/**
	 * Thread wrapper for SendToServer_Delete; blocks the caller until the request finishes.
	 */
	public static boolean SendToServer_Delete_Thread(final HttpConfig config,
			final StringBuffer refResult, final Map<String, String> refSession, final StringBuffer refError) {
		refError.setLength(0);
		refResult.setLength(0);

		class DeleteThread extends Thread {
			public boolean success = true;

			@Override
			public void run() {
				success = SendToServer_Delete(config, refResult, refSession, refError);
			}
		}
		DeleteThread thread = new DeleteThread();
		thread.start();
		try {
			thread.join();
		} catch (Exception ex) {
			ex.printStackTrace();
			refError.append(ex.getMessage());
			return false;
		}
		return thread.success;
	}

	/**
	 * Core upload: writes body.buf in chunks with progress messages, then reads the whole response
	 * into refData.buf; the string and wrapper overloads all end here.
	 */
	public static boolean SendToServer_Post(HttpConfig config, PubDef.GwBytes body,
			PubDef.GwBytes refData,Map<String, String> refSession, StringBuffer refError) {
		int code = 0;
		HttpURLConnection HttpConn = null;
		refError.setLength(0);
		try {
			String strFullUrl = "";
			if (config.isFullUrl) {
				strFullUrl = config.strUrl;
			} else {
				strFullUrl = config.protocal + "://" + config.strIp;
				if (config.iPort != -1)
					strFullUrl += ":" + config.iPort;
				if (!TextUtils.isEmpty(config.packageName))
					strFullUrl += "/" + config.packageName;
				strFullUrl += config.strUrl;
				config.strUrl = strFullUrl;
			}
			URL url = new URL(strFullUrl);
			HttpConn = (HttpURLConnection) url.openConnection();
			HttpConn.setConnectTimeout(config.iConnTimeOut);
			HttpConn.setReadTimeout(config.iReadTimeOut);
			HttpConn.setDoOutput(true);
			HttpConn.setDoInput(true);
			String strCookie = "";
			if (refSession.containsKey(getUrlKey(HttpConn)))
				strCookie = refSession.get(getUrlKey(HttpConn));
			HttpConn.setRequestMethod("POST");
			if (!TextUtils.isEmpty(config.token))
				HttpConn.setRequestProperty("loginToken", config.token);// token
			else
				HttpConn.setRequestProperty("Cookie", strCookie.toString());
			Log.i("test", "post url " + strFullUrl + " ,  session: " + maskSession(strCookie));
			String strBody = "";
			// Only bodies of 1 to 999 bytes are decoded and logged; larger or empty bodies are
			// logged as "".
			if (body != null && body.buf != null && body.buf.length > 0 && body.buf.length < 1000) {
				strBody = new String(body.buf, "utf-8");
				// For URLs containing "loginMobile" only the first form field is logged, e.g.
				// "a=1&b=2" is logged as "a=1".
				if (config.strUrl.contains("loginMobile")) {
					int findIndex = strBody.indexOf("&");
					if(findIndex != -1){
						strBody = strBody.substring(0, findIndex);
					}
				}
			}
			long time = System.currentTimeMillis();
			ErrorReporter.log("post url " + strFullUrl + " , " + strBody + " ,  session: " + maskSession(strCookie), time);

			HttpConn.setUseCaches(false);
			HttpConn.setInstanceFollowRedirects(true);
			// With a token, contentType "text" or "form" selects those types and anything else,
			// null included, selects JSON.
			if(!TextUtils.isEmpty(config.token)){
				if ("text".equals(config.contentType)){
					HttpConn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
				} else if("form".equals(config.contentType)){
					HttpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				} else {
					HttpConn.setRequestProperty("Content-Type", "application/json");
				}
			}else{
				// Without a token only "json" selects JSON; any other value, null included,
				// selects form-urlencoded.
				if (!"json".equals(config.contentType)) {
					HttpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				} else {
					HttpConn.setRequestProperty("Content-Type", "application/json");
				}
			}

			// Custom headers come after Content-Type, so a Content-Type entry in config.header
			// wins.
			setHeader(HttpConn, config);

			DataOutputStream outPutStream = new DataOutputStream(HttpConn.getOutputStream());
			int currentLength = 0;
			Message msgProgress = null;
			// Writes at most config.count bytes per step, e.g. 600 KiB with the default 256 KiB
			// goes out as 256, 256 and 88 KiB, with arg1 262144, 524288 and 614400.
			while (currentLength < body.buf.length) {
				int step = body.buf.length - currentLength;
				if (step > config.count) {
					step = config.count;
				}
				outPutStream.write(body.buf, currentLength, step);
				currentLength += step;
				if (config.handlerWrite != null) {
					msgProgress = new Message();
					msgProgress.what = MSG_HTTP_WRITE;
					msgProgress.arg1 = currentLength;
					msgProgress.arg2 = body.buf.length;
					config.handlerWrite.sendMessage(msgProgress);
				}
			}
			outPutStream.flush();
			outPutStream.close();
			byte[] buf = new byte[config.count];
			// The response code is fetched only after the output stream is closed, once the whole
			// body is written.
			code = HttpConn.getResponseCode();

			BufferedInputStream bis = new BufferedInputStream(HttpConn.getInputStream());
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int numBytes = 0;
			int numAll = 0;
			while (true) {
				numBytes = bis.read(buf);
				if (numBytes < 0)
					break;
				bos.write(buf, 0, numBytes);
				numAll += numBytes;
				if (config.handlerRead != null) {
					msgProgress = new Message();
					msgProgress.what = MSG_HTTP_READ;
					msgProgress.arg1 = numAll;
					msgProgress.arg2 = HttpConn.getContentLength();
					config.handlerRead.sendMessage(msgProgress);
				}
			}
			bis.close();
			refData.buf = bos.toByteArray();
			bos.close();
			// The session cookie is stored only after the full response has been read.
			setCookie(HttpConn, refSession);
			return true;
		} catch (Exception ex) {
			long time = System.currentTimeMillis();
			ErrorReporter.log("post url " + config.strUrl + ", error: " + ex.getMessage(), time);
			ex.printStackTrace();
			String strMsg = "";
			if (code == 404 || (ex.getMessage() != null
					&& (ex.getMessage().equalsIgnoreCase("Connection refused")
					|| ex.getMessage().startsWith("failed to connect to")
					|| ex.getMessage().startsWith("Failed to connect to")))) {
				strMsg = "系统维护中，部分功能暂停使用";
			} else if (ex.getMessage() != null
					&& (ex.getMessage().equalsIgnoreCase("connect timed out")
					|| ex.getMessage().contains("timeout") || ex.getMessage().contains("time out"))) {
				strMsg = "网络连接较慢";
			} else {
				if (code != 0)
					refError.append(code + "  ");
				strMsg = ex.getMessage() != null ? ex.getMessage() : "连接超时";
			}
			refError.append(strMsg);
			return false;
		} finally {
			if (HttpConn != null)
				HttpConn.disconnect();
		}
	}

	/**
	 * Delegates to the byte POST and decodes its bytes as UTF-8 into refResult; decoding errors
	 * also become a false return.
	 */
	public static boolean SendToServer_Post(HttpConfig config, PubDef.GwBytes body,
			StringBuffer refResult, Map<String, String> refSession, StringBuffer refError) {
		refError.setLength(0);
		refResult.setLength(0);

		PubDef.GwBytes result = new PubDef.GwBytes();
		try {
			if (!SendToServer_Post(config, body, result, refSession, refError))
				return false;
			// The response is appended as decoded, line breaks included, unlike the readLine-based
			// GET and DELETE.
			refResult.append(new String(result.buf, "utf-8"));
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			refError.append(ex.getMessage());
			return false;
		}
	}

	/**
	 * Encodes strBody as UTF-8 and returns the raw response bytes in refData; a null strBody is
	 * caught and reported in refError.
	 */
	public static boolean SendToServer_Post(HttpConfig config, String strBody,
			PubDef.GwBytes refData, Map<String, String> refSession, StringBuffer refError) {
		refError.setLength(0);

		PubDef.GwBytes body = new PubDef.GwBytes();
		boolean success;
		try {
			body.buf = strBody.getBytes("utf-8");
			success = SendToServer_Post(config, body, refData, refSession, refError);
		} catch (Exception ex) {
			ex.printStackTrace();
			refError.append(ex.getMessage());
			return false;
		}
		if (!success)
			return false;
		return true;
	}

	/**
	 * Thread wrapper that runs the byte-body, string-result POST and waits for it; refResult is
	 * cleared by that overload.
	 */
	public static boolean SendToServer_Post_Thread(final HttpConfig config, final PubDef.GwBytes body,
			final StringBuffer refResult, final Map<String, String> refSession, final StringBuffer refError) {
		refError.setLength(0);
		class PostBytesThread extends Thread {
			public boolean success = true;

			@Override
			public void run() {
				success = SendToServer_Post(config, body, refResult, refSession, refError);
			}
		}
		PostBytesThread thread = new PostBytesThread();
		thread.start();
		try {
			thread.join();
		} catch (Exception ex) {
			ex.printStackTrace();
			refError.append(ex.getMessage());
			return false;
		}
		return thread.success;
	}

	/**
	 * Thread wrapper for the string-body POST; blocks until the request completes.
	 */
	public static boolean SendToServer_Post_Thread(final HttpConfig config, final String strBody,
			final StringBuffer refResult, final Map<String, String> refSession, final StringBuffer refError) {
		refError.setLength(0);
		refResult.setLength(0);

		class PostStringThread extends Thread {
			public boolean success = true;

			@Override
			public void run() {
				success = SendToServer_Post(config, strBody, refResult, refSession, refError);
			}
		}
		PostStringThread thread = new PostStringThread();
		thread.start();
		try {
			thread.join();
		} catch (Exception ex) {
			ex.printStackTrace();
			refError.append(ex.getMessage());
			return false;
		}
		return thread.success;
	}

	/**
	 * Encodes strBody as UTF-8, sends it through the byte POST and decodes the reply as UTF-8 into
	 * refResult.
	 */
	public static boolean SendToServer_Post(HttpConfig config, String strBody,
			StringBuffer refResult, Map<String, String> refSession, StringBuffer refError) {
		refResult.setLength(0);
		refError.setLength(0);

		PubDef.GwBytes body = new PubDef.GwBytes();
		PubDef.GwBytes result = new PubDef.GwBytes();
		try {
			body.buf = strBody.getBytes("utf-8");
			if (!SendToServer_Post(config, body, result, refSession, refError))
				return false;
			refResult.append(new String(result.buf, "utf-8"));
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			refError.append(ex.getMessage());
			return false;
		}
	}

	/**
	 * Same flow as the byte POST, including content type selection, body logging, chunked upload
	 * with progress and response reading, but sent with PUT.
	 */
	public static boolean SendToServer_Put(HttpConfig config, PubDef.GwBytes body, PubDef.GwBytes refData,
			Map<String, String> refSession, StringBuffer refError) {
		int code = 0;
		HttpURLConnection HttpConn = null;
		refError.setLength(0);
		try {
			String strFullUrl = "";
			if (config.isFullUrl) {
				strFullUrl = config.strUrl;
			} else {
				strFullUrl = config.protocal + "://" + config.strIp;
				if (config.iPort != -1)
					strFullUrl += ":" + config.iPort;
				if (!TextUtils.isEmpty(config.packageName))
					strFullUrl += "/" + config.packageName;
				strFullUrl += config.strUrl;
				config.strUrl = strFullUrl;
			}
			URL url = new URL(strFullUrl);
			HttpConn = (HttpURLConnection) url.openConnection();
			HttpConn.setConnectTimeout(config.iConnTimeOut);
			HttpConn.setReadTimeout(config.iReadTimeOut);
			HttpConn.setDoOutput(true);
			HttpConn.setDoInput(true);
			String strCookie = "";
			if (refSession.containsKey(getUrlKey(HttpConn)))
				strCookie = refSession.get(getUrlKey(HttpConn));
			HttpConn.setRequestMethod("PUT");
			if (!TextUtils.isEmpty(config.token))
				HttpConn.setRequestProperty("loginToken", config.token);// token
			else
				HttpConn.setRequestProperty("Cookie", strCookie.toString());
			Log.i("test", "put url " + strFullUrl + " ,  session: " + maskSession(strCookie));
			String strBody = "";
			if (body != null && body.buf != null && body.buf.length > 0 && body.buf.length < 1000) {
				strBody = new String(body.buf, "utf-8");
				if (config.strUrl.contains("loginMobile")) {
					int findIndex = strBody.indexOf("&");
					if(findIndex != -1){
						strBody = strBody.substring(0, findIndex);
					}
				}
			}
			long time = System.currentTimeMillis();
			ErrorReporter.log("put url " + strFullUrl + " , " + strBody + " ,  session: " + maskSession(strCookie), time);
			HttpConn.setUseCaches(false);
			HttpConn.setInstanceFollowRedirects(true);
			if(!TextUtils.isEmpty(config.token)){
				if ("text".equals(config.contentType)){
					HttpConn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
				} else if("form".equals(config.contentType)){
					HttpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				} else {
					HttpConn.setRequestProperty("Content-Type", "application/json");
				}
			}else{
				if (!"json".equals(config.contentType)) {
					HttpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				} else {
					HttpConn.setRequestProperty("Content-Type", "application/json");
				}
			}

			setHeader(HttpConn, config);

			DataOutputStream outPutStream = new DataOutputStream(HttpConn.getOutputStream());
			int currentLength = 0;
			Message msgProgress = null;
			while (currentLength < body.buf.length) {
				int step = body.buf.length - currentLength;
				if (step > config.count) {
					step = config.count;
				}
				outPutStream.write(body.buf, currentLength, step);
				currentLength += step;
				if (config.handlerWrite != null) {
					msgProgress = new Message();
					msgProgress.what = MSG_HTTP_WRITE;
					msgProgress.arg1 = currentLength;
					msgProgress.arg2 = body.buf.length;
					config.handlerWrite.sendMessage(msgProgress);
				}
			}
			outPutStream.flush();
			outPutStream.close();
			byte[] buf = new byte[config.count];
			code = HttpConn.getResponseCode();

			BufferedInputStream bis = new BufferedInputStream(HttpConn.getInputStream());
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int numBytes = 0;
			int numAll = 0;
			while (true) {
				numBytes = bis.read(buf);
				if (numBytes < 0)
					break;
				bos.write(buf, 0, numBytes);
				numAll += numBytes;
				if (config.handlerRead != null) {
					msgProgress = new Message();
					msgProgress.what = MSG_HTTP_READ;
					msgProgress.arg1 = numAll;
					msgProgress.arg2 = HttpConn.getContentLength();
					config.handlerRead.sendMessage(msgProgress);
				}
			}
			bis.close();
			refData.buf = bos.toByteArray();
			bos.close();
			setCookie(HttpConn, refSession);
			return true;
		} catch (Exception ex) {
			long time = System.currentTimeMillis();
			ErrorReporter.log("put url " + config.strUrl + ", error: " + ex.getMessage(), time);
			ex.printStackTrace();
			String strMsg = "";
			if (code == 404 || (ex.getMessage() != null
					&& (ex.getMessage().equalsIgnoreCase("Connection refused")
					|| ex.getMessage().startsWith("failed to connect to")
					|| ex.getMessage().startsWith("Failed to connect to")))) {
				strMsg = "系统维护中，部分功能暂停使用";
			} else if (ex.getMessage() != null
					&& (ex.getMessage().equalsIgnoreCase("connect timed out")
					|| ex.getMessage().contains("timeout") || ex.getMessage().contains("time out"))) {
				strMsg = "网络连接较慢";
			} else {
				if (code != 0)
					refError.append(code + "  ");
				strMsg = ex.getMessage() != null ? ex.getMessage() : "连接超时";
			}
			refError.append(strMsg);
			return false;
		} finally {
			if (HttpConn != null)
				HttpConn.disconnect();
		}
	}

	/**
	 * Encodes strBody as UTF-8 for the byte PUT and decodes the reply into refResult.
	 */
	public static boolean SendToServer_Put(HttpConfig config, String strBody,
			StringBuffer refResult, Map<String, String> refSession, StringBuffer refError) {
		refResult.setLength(0);
		refError.setLength(0);

		PubDef.GwBytes body = new PubDef.GwBytes();
		PubDef.GwBytes result = new PubDef.GwBytes();
		try {
			body.buf = strBody.getBytes("utf-8");
			if (!SendToServer_Put(config, body, result, refSession, refError))
				return false;
			refResult.append(new String(result.buf, "utf-8"));
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			refError.append(ex.getMessage());
			return false;
		}
	}

	/**
	 * Thread wrapper for the string PUT; the caller waits until it ends.
	 */
	public static boolean SendToServer_Put_Thread(final HttpConfig config, final String strBody,
			final StringBuffer refResult, final Map<String, String> refSession, final StringBuffer refError) {
		refError.setLength(0);
		refResult.setLength(0);

		class PutStringThread extends Thread {
			public boolean success = true;

			@Override
			public void run() {
				success = SendToServer_Put(config, strBody, refResult, refSession, refError);
			}
		}
		PutStringThread thread = new PutStringThread();
		thread.start();
		try {
			thread.join();
		} catch (Exception ex) {
			ex.printStackTrace();
			refError.append(ex.getMessage());
			return false;
		}
		return thread.success;
	}

	/**
	 * Builds the complete multipart/form-data body in memory from form fields and files, separated
	 * by config.multipartBoundary; the whole content of every file is held in result.buf at once.
	 */
	public static boolean createFileBytes(Map<String, String> params, HttpConfig config,
			Map<String, File> files, PubDef.GwBytes result, StringBuffer refError) {
		// No files means false without a message in refError, so callers cannot tell this case
		// from other failures by the message.
		if (files == null || files.isEmpty())
			return false;

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Each field part is "--boundary", CRLF, a Content-Disposition line, a blank
					// line, the value and CRLF.
					outputStream.write(("--" + config.multipartBoundary).getBytes());
					outputStream.write(LINE_FEED.getBytes());
					outputStream
							.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_FEED + LINE_FEED)
									.getBytes());
					// Values are URL-encoded before they are written, e.g. "a b" becomes "a+b", so
					// the server sees encoded text in the part.
					outputStream.write(URLEncoder.encode(entry.getValue()).getBytes());
					outputStream.write(LINE_FEED.getBytes());
				}
			}

			// Each map entry gives the form field name and the file whose own name is sent as
			// filename, typed as application/octet-stream.
			for (Map.Entry<String, File> entry : files.entrySet()) {
				String strFileName = entry.getValue().getName();
				outputStream.write(("--" + config.multipartBoundary).getBytes());
				outputStream.write(LINE_FEED.getBytes());
				outputStream.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
						+ strFileName + "\"").getBytes());
				outputStream.write(LINE_FEED.getBytes());
				outputStream.write(("Content-Type: application/octet-stream").getBytes());
				outputStream.write(LINE_FEED.getBytes());
				outputStream.write(LINE_FEED.getBytes());

				// The file is copied in 256 KiB reads and its stream is closed even when a read
				// fails.
				InputStream inputStream = new FileInputStream(entry.getValue());
				try {
					byte[] buf = new byte[256 * 1024];
					int numBytes = 0;
					while (true) {
						numBytes = inputStream.read(buf);
						if (numBytes == -1)
							break;
						outputStream.write(buf, 0, numBytes);
					}
				} finally {
					inputStream.close();
				}
				// CRLF ends the file data before the next delimiter.
				outputStream.write(LINE_FEED.getBytes());
			}

			// The closing delimiter "--boundary--" ends the body, with no CRLF after it.
			outputStream.write(("--" + config.multipartBoundary + "--").getBytes());
			// result.buf is set only on success; on an exception it keeps its earlier value and
			// the message goes to refError.
			result.buf = outputStream.toByteArray();
			outputStream.close();

			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			refError.append(ex.getMessage());
			return false;
		}

	}
}
