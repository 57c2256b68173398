/*
 * Blocking HTTP helpers that share one Apache HttpClient and turn 200 responses into a JSONObject,
 * JSONArray, Bitmap or raw stream. Every request method except downLoad calls init() first, so
 * downLoad needs init() or the constructor to have run; every url goes through server() before
 * use. postLogin saves the client's cookies as one string under "cookie" in the "myShare"
 * preferences, and getAuto sends that string back as a Cookie header. The JSON, Bitmap and upload
 * methods return null on a non-200 code or any exception. loadDefault relaxes StrictMode so these
 * calls can run on the current thread.
 */
package com.seldatix.busdock2c.net;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.StrictMode;

import com.ab.http.entity.HttpMultipartMode;
import com.ab.http.entity.MultipartEntity;
import com.ab.http.entity.mine.content.FileBody;
import com.ab.util.AbDialogUtil;
import com.seldatix.busdock2c.util.CustomProgressDialog;
import com.seldatix.busdock2c.util.Log2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import java.util.List;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class HttpClientUtil
{
	/**
	 * Shared by every request so its cookie store and connection pool persist across calls; set by
	 * the constructor or lazily by init().
	 */
	private static HttpClient client;
	public static int codes;
	public static String status = null;
	static SharedPreferences preferences;
	static SharedPreferences.Editor editor;
	static CustomProgressDialog dialog;
	
	public static String tag = HttpClientUtil.class.getClass().getName();
	static Class selfClass = HttpClientUtil.class;
	static InputStream is = null;
	
	static final String error = "1";
	
	/**
	 * Each new instance replaces the shared client, so cookies held in the earlier client's store
	 * are no longer used.
	 */
	public HttpClientUtil()
	{
		client = getNewHttpClient();
	}
	
	/**
	 * With the system property busdock.server set (e.g. http://127.0.0.1:38080), a request's
	 * scheme://host is replaced by it; unset, the url stays as it is.
	 */
	static String server(String url)
	{
		String server = System.getProperty("busdock.server");
		return server == null ? url : url.replaceFirst("^[a-zA-Z]+://[^/?#]*", server);
	}
	
	public static HttpClient init()
	{
		if (client == null)
		{
			client = getNewHttpClient();
		}
		return client;
	}
	
	@SuppressLint("NewApi")
	public static void loadDefault()
	{		
		// permitAll drops every StrictMode check for the calling thread, including the one against
		// network access on the main thread, which the blocking execute calls below would
		// otherwise trip.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
	}
	
	/**
	 * Returns the body stream unread and without checking the status code; the caller must read or
	 * close it, because the pooled connection stays leased until the content is consumed.
	 */
	public static InputStream downLoad(String url) throws IOException
	{
		HttpGet httpget = new HttpGet(server(url));
		
		try
		{
			HttpResponse response = client.execute(httpget);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
		} catch (IOException e)
		{
			Log2.e(selfClass, e.getMessage());
		}
		return is;
	}

	/**
	 * Sends json as a UTF-8 application/json body and parses a 200 body as a JSONObject. Any
	 * exception, including a body that is not a JSON object, is swallowed without logging and
	 * yields null; context is not used.
	 */
	public static JSONObject post(String url, JSONObject json, Context context)
	{
		init();
		{
			try
			{
				HttpPost post = new HttpPost(server(url));
				Log2.e(selfClass,url);
				StringEntity s = new StringEntity(json.toString(), "UTF-8");
				s.setContentType("application/json");
				post.setEntity(s);
				Log2.e(selfClass,s.toString());
				HttpResponse response = client.execute(post);
				Log2.e(selfClass,"responseHear="+response.getAllHeaders().toString());
				int code = response.getStatusLine().getStatusCode();
				Log2.e(selfClass,"code="+code);
				if (code == 200)
				{
					String rev = EntityUtils.toString(response.getEntity());
					 JSONObject object = new JSONObject(rev);
						Log2.e(selfClass,"get_obj="+object.toString());
					return object;
				}else{
					Log2.e(selfClass,"code="+code);
					// 释放连接，否则同一主机的连接用尽后请求会一直等待
					EntityUtils.consume(response.getEntity());
				}
			}catch (Exception e){
			}
		}
		return null;

	}

	/**
	 * Sends json the same way as post; exceptions are printed and yield null. On 200 the parsed
	 * object is returned only after the cookies have been saved.
	 */
	public static JSONObject postLogin(String url, JSONObject json, Context context)
	{
		init();
			try
			{
				preferences = context.getSharedPreferences("myShare",
						Context.MODE_PRIVATE);
				editor = preferences.edit();
				HttpPost post = new HttpPost(server(url));
				StringEntity s = new StringEntity(json.toString(), "UTF-8");
 				s.setContentType("application/json");
				post.setEntity(s);
				HttpResponse response = client.execute(post);
				 int code = response.getStatusLine().getStatusCode();
				if (code == 200)
				{
					String rev = EntityUtils.toString(response.getEntity());
					JSONObject object = new JSONObject(rev);
					// Keep the session cookies for later authenticated requests
					 List<Cookie> cookies = ((AbstractHttpClient) client)
							.getCookieStore().getCookies();
					StringBuilder sb = new StringBuilder();
					// Joins every cookie in the client's store, from this and earlier responses,
					// as trimmed name=value pairs; cookies A=1 and B=2 give "A=1; B=2". The cast
					// above holds because getNewHttpClient only ever returns a DefaultHttpClient.
					for (int i = 0; i < cookies.size(); i++)
					{
						if (i > 0) sb.append("; ");
						sb.append(cookies.get(i).getName().trim() + "="
								+ cookies.get(i).getValue().trim());
					}
					editor.putString("cookie", sb.toString());
					// commit writes synchronously, so the cookie is stored before the object is
					// returned and a getAuto call right after can read it.
					editor.commit();
					 Log2.e(selfClass, "cookie saved");
					return object;
				}else{
					Log2.e(selfClass,code+"");
					EntityUtils.consume(response.getEntity());
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		return null;

	}

	/**
	 * Shows a "正在查询" progress dialog on ctx before the blocking call; the 200 path removes it
	 * before returning, and every other path falls through to the removal after the try.
	 */
	public static JSONObject get(String url, Context ctx)
	{
		init();
		{
			try
			{
				HttpGet get = new HttpGet(server(url));
				AbDialogUtil.showProgressDialog(ctx, 0, "正在查询");
				HttpResponse response = client.execute(get);
				
				if (response.getStatusLine().getStatusCode() == 200)
				{
					String rev = EntityUtils.toString(response.getEntity());
					JSONObject obj = new JSONObject(rev);
					
					AbDialogUtil.removeDialog(ctx);
					
					return obj;
				}else{
					Log2.e(selfClass,"get_code="+response.getStatusLine().getStatusCode());
					EntityUtils.consume(response.getEntity());
				}
			} catch (Exception e)
			{
				Log2.e(selfClass,"Exception="+e.getMessage());
				
			}
		}
		AbDialogUtil.removeDialog(ctx);
		return null;

	}
	
	public static JSONObject get( String url)
	{
		init();
		{
			try
			{
				HttpGet get = new HttpGet(server(url));
				Log2.e(selfClass,"NO response");
				Log2.e(selfClass, url);
				HttpResponse response = client.execute(get);
				if (response.getStatusLine().getStatusCode() == 200)
				{
					String rev = EntityUtils.toString(response.getEntity());
					JSONObject obj = new JSONObject(rev);
					return obj;
				}else{
					Log2.e(selfClass,"get_code="+response.getStatusLine().getStatusCode());
					EntityUtils.consume(response.getEntity());
				}
			} catch (Exception e)
			{
				Log2.e(selfClass,"Exception="+e.getMessage());
			}
		}
		return null;

	}
	/**
	 * Expects the body to be a top-level JSON array; an object body throws JSONException, which is
	 * caught and gives null.
	 */
	public static JSONArray get1( String url)
	{
		init();
		{
			try
			{
				HttpGet get = new HttpGet(server(url));
				
				HttpResponse response = client.execute(get);
				int code = response.getStatusLine().getStatusCode();
				if (code == 200)
				{
					String rev = EntityUtils.toString(response.getEntity());
					JSONArray obj = new JSONArray(rev);
					
					return obj;
				}else{
					Log2.e(selfClass,code+"");
					EntityUtils.consume(response.getEntity());
				}
			} catch (Exception e)
			{
				Log2.e(selfClass,e.getMessage());
			}
		}
		return null;

	}
	
	// 携带登录时保存的cookie
	public static JSONObject getAuto(String url, Context context)
	{
		init();
		{
			try
			{
				preferences = context.getSharedPreferences("myShare",
						Context.MODE_PRIVATE);
				editor = preferences.edit();
				HttpGet get = new HttpGet(server(url));
				
				// The header value is read from preferences on each call, so it reflects the most
				// recent postLogin even after the shared client has been replaced.
				get.addHeader("Cookie", preferences.getString("cookie", null));
				
				HttpResponse response = client.execute(get);
				if (response.getStatusLine().getStatusCode() == 200)
				{
					
					String rev = EntityUtils.toString(response.getEntity());
					
					JSONObject obj = new JSONObject(rev);
					
					
					
					return obj;
				}else{
					Log2.e(selfClass,response.getStatusLine().getStatusCode()+"");
					EntityUtils.consume(response.getEntity());
				}
			} catch (Exception e)
			{
				Log2.e(selfClass,e.getMessage());
				
			}
		}
		
		return null;

	}
	
	/**
	 * Reads the whole 200 body into memory and decodes it as a Bitmap; an empty body gives null,
	 * and BitmapFactory also returns null for bytes it cannot decode.
	 */
	public static Bitmap getCode(String url)
	{
		init();
		try
		{
			HttpGet get = new HttpGet(server(url));
			
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == 200)
			{
				byte[] rev = EntityUtils.toByteArray(response.getEntity());
				
				if (rev.length != 0)
				{
					return BitmapFactory.decodeByteArray(rev, 0, rev.length);
				}
			}else{
				Log2.e(selfClass,response.getStatusLine().getStatusCode()+"");
				EntityUtils.consume(response.getEntity());
			}
		} catch (Exception e)
		{
			Log2.e(selfClass,e.getMessage());
		}
		
		return null;
	}
	
	/**
	 * Posts the file at path as a single multipart part named "file"; context is not used.
	 */
	public static JSONObject uploadFile(String url, String path, Context context)
	{
		init();
		
		try
		{
			HttpPost post = new HttpPost(server(url));
			// The same random boundary goes to the entity and to the Content-Type header set
			// below, so the part separators match the header.
			String BOUNDARY = UUID.randomUUID().toString();
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE, BOUNDARY, Charset.forName("UTF-8"));
			File f = new File(path);
			FileBody fo = new FileBody(f);
			
			reqEntity.addPart("file", fo);
			post.addHeader("Content-Type", "multipart/form-data; boundary="
					+ BOUNDARY);
			post.setEntity(reqEntity);
			
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200)
			{
				
				String rev = EntityUtils.toString(response.getEntity());
				JSONObject obj = new JSONObject(rev);
				
				return obj;
			}else{
				Log2.e(selfClass,"code="+response.getStatusLine().getStatusCode());
				EntityUtils.consume(response.getEntity());
			}
		} catch (Exception e)
		{
			Log2.e(selfClass,e.getMessage());
			
		}
		return null;
	}
	
	/**
	 * Builds an HTTP/1.1 client with UTF-8 as the default content charset, plain sockets on port
	 * 80 for http and the default SSLSocketFactory on 443 for https. If any step throws, it falls
	 * back to a DefaultHttpClient with default settings.
	 */
	public static HttpClient getNewHttpClient()
	{
		DefaultHttpClient client = null;
		SSLSocketFactory sf = null;
		try
		{
			sf = SSLSocketFactory.getSocketFactory();
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			// The thread-safe pooled manager lets the one shared client serve several threads; a
			// connection goes back to the pool only once its response entity is consumed, hence
			// the consume calls on non-200 paths.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);
			client = new DefaultHttpClient(ccm, params);
			if (client != null) {
				Log2.e(selfClass, "return https");
			} else {
				Log2.e(selfClass, "return http");
				client = new DefaultHttpClient();
			}
		} catch (Exception e)
		{
			Log2.e(selfClass, "error="+e.getMessage());
			client = new DefaultHttpClient();
		}
		return client;
	}

}
