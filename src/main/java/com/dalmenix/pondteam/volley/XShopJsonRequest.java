/*
 * Turns a Volley response from the shop API into a typed result. The body is read as JSON and its
 * "data" field is decrypted with AESCBCUtil; the decrypted JSON supplies code, msg and a data
 * string that Gson converts into expectReturnType. A code of 0 produces a success, delivered to
 * XRequestListener together with msg. Any other code, or an exception while parsing, goes to
 * XErrorListener through handlerError() on the main thread, and the isCodeZero flag set there
 * keeps deliverError() from reporting the same failure again.
 */
package com.dalmenix.pondteam.volley;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.dalmenix.pondteam.utils.AESCBCUtil;
import com.dalmenix.pondteam.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p/>
 * 通用的请求回来的json解析
 * <p/>
 * 所有的数据解析成统一的格式交由XRequestListener的onResponse处理
 */
public class XShopJsonRequest<T> extends Request<T> {

	private XErrorListener errorListener;
	private XRequestListener<T> listener;
	private Map<String, String> headers = new HashMap<String, String>();
	private int method = -1;
	private Map<String, String> params = new HashMap<String, String>();
	private Type expectReturnType;
	private final static String TAG = "SS_Response";
	/**
	 * Set only by handlerError() and never cleared.
	 */
	private boolean isCodeZero=false;
	String code;
	/**
	 * Taken from the decrypted body and handed to the listener in deliverResponse().
	 */
	String msg;

	public XShopJsonRequest(int method, String url,
			XRequestListener<T> listener, XErrorListener errorListener) {
		super(method, url, null);
		this.method = method;
		this.listener = listener;
		this.errorListener = errorListener;
	}

	public XShopJsonRequest(String url, XRequestListener<T> listener,
			XErrorListener errorListener) {
		super(Method.POST, url, null);
		this.listener = listener;
		this.errorListener = errorListener;
	}

	/**
	 * Exceptions thrown by the listener are printed and swallowed, so they do not propagate back
	 * into Volley's delivery.
	 */
	@Override
	protected void deliverResponse(T response) {
		if (listener != null) {
			try {
				listener.onResponse(response, msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * handlerError() sets isCodeZero, so a code or parse error it has already reported is not
	 * passed to errorListener a second time from here.
	 */
	@Override
	public void deliverError(VolleyError error) {
		super.deliverError(error);
		if (errorListener != null && isCodeZero==false) {
			try {
				this.errorListener.onErrorResponse(error, "0", error.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public XShopJsonRequest<T> addHeader(String key, String value) {

		this.headers.put(key, value);
		return this;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers;
	}

	public XShopJsonRequest<T> setMethod(int method) {
		this.method = method;
		return this;
	}

	@Override
	public int getMethod() {
		return this.method;
	}

	public XShopJsonRequest<T> addParam(String key, String value) {
		this.params.put(key, value);
		return this;
	}
	
	public XShopJsonRequest<T> addParams(Map<String,String> map) {
		this.params.putAll(map);
		return this;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	public Type getExpectReturnType() {
		return expectReturnType;
	}

	public void setExpectReturnType(Type expectReturnType) {
		this.expectReturnType = expectReturnType;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		String a = "";
		try {
			// Decodes with the charset named in the response headers and falls back to the
			// platform default if that name is unsupported.
			a = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			a = new String(response.data);
		}

		LogUtils.w(TAG, a);
		String data = "";
		try {
			if (listener == null) {
				return null;
			}
			Gson gson = new GsonBuilder()
			.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).registerTypeAdapter(Spanned.class, new String2Spanned())
			.create();
			JSONObject e = new JSONObject(a);
			T returnData;
			LogUtils.w(TAG, "---------------------------------- 响应体开始 ---------------------------");
			// The outer JSON carries only the encrypted field; the decrypted text is itself JSON
			// holding code, msg and data.
			String info = e.getString("data");
			String d = AESCBCUtil.decrypt(info);
			LogUtils.json(TAG, "解密后的数据-------",d);
			e = new JSONObject(d);
			data = e.getString("data");
			LogUtils.json(TAG, "解密后的DATA：returnType --->>>"+expectReturnType.toString(), data);
			int code = e.getInt("code");
			msg = e.getString("msg");
			// A non-zero code is reported with the server's own code and msg, and the method then
			// falls through to Response.error.
			if (code != 0) {
				handlerError(new CodeErrorException(data), String.valueOf(code),
						msg);
				LogUtils.w(TAG,"--------------------------------------------请求结束 CODE ERROR-------------------------------------------------");

			} else {
				// For String results the data is first wrapped as a JSON string element, so Gson
				// returns the text unchanged instead of parsing it; for example, data {"a":1}
				// comes back as the string {"a":1}.
				if(getExpectReturnType()==String.class){
					JsonElement element = gson.toJsonTree(data);
					returnData = gson.fromJson(element, expectReturnType);
				}else{
					returnData = gson.fromJson(data, expectReturnType);
				}
				// A null result, for example when data is "null", is not treated as success and
				// falls through to Response.error.
				if (returnData != null) {
					return Response.success(returnData,
							HttpHeaderParser.parseCacheHeaders(response));
				}

				LogUtils.w(TAG,"--------------------------------------------请求结束-------------------------------------------------");
			}

		} catch (Exception e) {
			// Missing fields, invalid JSON and other exceptions are all reported with code "-1"
			// and the exception message.
			data = e.getMessage();
			e.printStackTrace();
			handlerError(new CodeErrorException(e.getMessage()), "-1",
					e.getMessage());
			LogUtils.w(TAG,"--------------------------------------------请求结束 PARSE ERROR-------------------------------------------------");

		}
		// On the code and exception paths handlerError() has already run, so the deliverError()
		// call that Volley makes for this error skips errorListener; a null result with code 0 is
		// still reported there.
		return Response.error(new VolleyError(data));
	}

	/**
	 * Overwrites a fixed file under external storage, or under the download cache directory when
	 * external storage is not mounted, creating parent directories as needed. The data is written
	 * in the platform default charset, and failures are only printed.
	 */
	public static void saveFile(String data) {
		String shellPath = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			shellPath = Environment.getExternalStorageDirectory()
					+ "/dalnovex_log/11_09.txt";
		} else {
			shellPath = Environment.getDownloadCacheDirectory()
					+ "/dalnovex_log/11_09.txt";
		}
		try {
			File shf = new File(shellPath);
			if (!shf.exists()) {
				File parent = new File(shf.getParent());
				parent.mkdirs();
				shf.createNewFile();
			}
			FileOutputStream stream = new FileOutputStream(shf);

			stream.write(data.getBytes());
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs long text in pieces of about 3500 characters. For example, 8000 characters with no
	 * newline are logged as pieces of 3500, 3500 and 1000.
	 */
	private void printLogDetail(String TAG, String response) {
		int step = 3500;
		int start = 0;
		int i;
		try {
			while (response.length() - start > step) {
				// 字符串太长分段打印，优先在换行处切分
				boolean found = false;
				// The scan starts at start+step and moves forward to the next newline, so a piece
				// can run longer than step in order to end at a line break; that newline itself is
				// skipped.
				for (i = 0; i < response.length() - start - step; i++) {
					int end = start + step + i;
					if (response.charAt(end) == '\n') {
						LogUtils.w(TAG, response.substring(start, end));
						start = end + 1;
						found = true;
						break;
					}
				}
				if (!found) {
					LogUtils.w(TAG, response.substring(start, start + step));
					start += step;
				}

			}
			LogUtils.w(TAG, response.substring(start, response.length()));
		} catch (Exception e) {
			LogUtils.w(TAG, response);
		}
	}

	/**
	 * isCodeZero is set at once on the calling thread, before deliverError() can run. The listener
	 * itself is called later on the main looper through a one-off Handler.
	 */
	private void handlerError(final Exception e, final String code,
			final String msg) {
		isCodeZero = true;
		new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message message) {
				super.handleMessage(message);
				if (errorListener != null) {
					errorListener.onErrorResponse(e, code,msg);
				}
			};
		}.sendEmptyMessage(0);
	}

	/**
	 * Escapes quotes, backslashes, slashes and control characters for use inside a JSON string and
	 * leaves single quotes as they are; for example, a"b/c becomes a\"b\/c. '=' characters are not
	 * copied to the result.
	 */
	static public String toGoodJsonStr(String szStr) {
		StringBuffer szJsonStr = new StringBuffer();
		for (int i = 0; i < szStr.length(); i++) {
			char l_ch = szStr.charAt(i);
			switch (l_ch) {
			case '\"':
				szJsonStr.append("\\\"");
				break;
			case '\\':
				szJsonStr.append("\\\\");
				break;
			case '/':
				szJsonStr.append("\\/");
				break;
			case '\'':
				szJsonStr.append(l_ch);
				break;
			case '=':
				szStr.replace("=", "");
				break;
			case '\b':
				szJsonStr.append("\\b");
				break;
			case '\f':
				szJsonStr.append("\\f");
				break;
			case '\n':
				szJsonStr.append("\\n");
				break;
			case '\r':
				szJsonStr.append("\\r");
				break;
			case '\t':
				szJsonStr.append("\\t");
				break;
			default:
				szJsonStr.append(l_ch);
				break;
			}
		}
		return szJsonStr.toString();
	}


}
