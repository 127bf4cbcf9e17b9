/*
 * Builds encrypted Volley POST requests for the shop API through a fluent Builder. Callers collect
 * parameters, a type key and an API version. desEncode() then serializes the parameters, plus the
 * stored "id" value, to JSON, encrypts them with AESCBCUtil and adds the result under Const.DATA.
 * build() checks the required fields and creates the request with a fixed retry policy, a
 * form-encoded content type and the POST method, then copies every collected parameter into it.
 * desEncodeThenBuildAndSend() chains these steps and queues the request through
 * MyApplication.addRequest.
 */
package com.dalmenix.pondteam.volley;

import android.text.Spanned;

import com.android.volley.DefaultRetryPolicy;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.dalmenix.pondteam.app.MyApplication;
import com.dalmenix.pondteam.utils.AESCBCUtil;
import com.dalmenix.pondteam.utils.Const;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.LogUtils;
import com.dalmenix.pondteam.utils.udp.VersionUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ByShopJsonRequest<E> extends XShopJsonRequest<E> {
	
	private final static String TAG = "SS_Request";

	/**
	 * buildRequest is replaced on every build() call, which is how desEncodeThenBuildAndSend() can
	 * return the request it just queued.
	 */
	public static class Builder<T> {
		/**
		 * setTypeVerParamsAndReturnClass() appends the type key to this default.
		 */
		private String url = Const.SHOP_URL;

		private XRequestListener<T> listener;
		private XErrorListener errlistener;

		/**
		 * These entries stay outside the encrypted payload, because desEncode() copies them into
		 * userParam only after the JSON has been encrypted.
		 */
		private Map<String, String> map = new HashMap<String, String>();

		private ByShopJsonRequest<T> buildRequest;
		private Map<String, String> userParam = new HashMap<String, String>();
		private String typekey;
		private String apiVer;
		String appv = String.valueOf(VersionUtil.getVersionCode());

		private Type expectReturnType;


		public Builder() {
			map.put("client_id", "CLIENT_ID_PLACEHOLDER");	
		}

		/**
		 * Entries are copied one at a time into userParam, so a key already present takes the new
		 * value; a null map is ignored.
		 */
		public Builder<T> addParams(Map<String, String> map) {
		
			if(map!=null){
				for (String iterable_element : map.keySet()) {
					String value = map.get(iterable_element);
					userParam.put(iterable_element, value);
				}
			}
			return this;
		}

		public Builder<T> param(String key, String val) {
			userParam.put(key, val);
			return this;
		}

		public Builder<T> url(String url) {
			this.url = url;
			return this;
		}

		public Builder<T> requestListener(XRequestListener<T> listener) {
			this.listener = listener;
			return this;
		}

		public Builder<T> errorListener(XErrorListener listener) {
			this.errlistener = listener;
			return this;
		}

		/**
		 * This replaces userParam with the caller's map rather than merging into it, so entries
		 * added earlier are dropped and later param() calls write into the caller's map.
		 */
		public Builder<T> setTypeVerParams(String type, String ver,
				Map<String, String> params) {
			this.typekey = type;
			this.apiVer = ver;
			this.userParam = params;
			return this;
		}

		public Builder<T> setTypeVerParamsAndReturnClass(String type,
				String ver, Map<String, String> params,
				Type expectReturnType) {
			this.typekey = type;
			this.apiVer = ver;
			this.userParam = params;
			this.expectReturnType = expectReturnType;
			// Each call appends again, so calling this method twice puts the type key on the URL
			// twice.
			url +=typekey;
			return this;
		}

		public Builder<T> requestMethod(int method) {

			return this;
		}

		public Builder<T> typeKey(String type) {
			this.typekey = type;
			return this;
		}

		public Builder<T> apiVer(String ver) {
			this.apiVer = ver;
			return this;
		}
		
		/**
		 * Must run before build(). The uid is added before serialization, so it is encrypted with
		 * the other entries. client_id and the encrypted value are added afterwards and travel as
		 * separate form fields. The plain entries also remain in userParam and are posted
		 * alongside them.
		 */
		public Builder<T> desEncode(){
			String agtuser = EmptyUtil.getSp("id");
			userParam.put("uid", agtuser);
			String el = new GsonBuilder()
			.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).registerTypeAdapter(Spanned.class, new String2Spanned())
			.create().toJson(userParam);
			
			String encrypted = AESCBCUtil.encrypt(el);
			
			addParams(map).param(Const.DATA, encrypted);
			LogUtils.w("SS_Request", "----------------------------------请求开始---------------------------------------");
			LogUtils.w("SS_Request", url);
			LogUtils.json("SS_Request", "请求参数：加密后>>>>"+encrypted,el);
			return this;
		}
		
		public Builder<T> setReturnDataType(Type type){
			this.expectReturnType=type;
			return this;
		}
		
		public ByShopJsonRequest<T> desEncodeThenBuildAndSend(){
			MyApplication.addRequest(desEncode().build());
			return buildRequest;
		}
		

		/**
		 * A missing listener only prints a warning, but a null typekey or apiVer throws, so the
		 * type and version setters must be called first.
		 */
		public ByShopJsonRequest<T> build() {
			if (listener == null) {
				System.err.println("XRequestListener == null !");
			}
			if (errlistener == null) {
				System.err.println("ErrorListener == null !");
			}
			if (typekey == null) {
				throw new RuntimeException("typekey can not be null ! you should use typeKey(String typekey) ");
			}

			if (apiVer == null) {
				throw new RuntimeException(
						"apiVer can not be null ! you should use apiVer(String ver) ");
			}

			buildRequest = new ByShopJsonRequest<T>(url, listener, errlistener);
			// The first attempt waits 10000 ms and there is one retry; with a backoff multiplier
			// of 1 the timeout grows by itself, so the retry waits 20000 ms.
			buildRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
			buildRequest.setExpectReturnType(expectReturnType);
			buildRequest.addParam("by565fa4facdb191", "CLIENT_ID_PLACEHOLDER");		
			// userParam is added after the fixed entry, so a user key with the same name would
			// replace it.
			buildRequest.addParams(userParam);
			buildRequest.addHeader("Content-Type",
					"application/x-www-form-urlencoded");
			// Required: getMethod() returns this field, which the url-only constructor leaves at
			// -1.
			buildRequest.setMethod(Method.POST);
			return buildRequest;
		}

	}

	ByShopJsonRequest(String url, XRequestListener<E> listener,
			XErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	ByShopJsonRequest(int method, String url, XRequestListener<E> listener,
			XErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

}
