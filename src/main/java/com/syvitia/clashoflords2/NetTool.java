/*
 * Wraps blocking HTTP requests and returns response bodies as strings or streams, with no state
 * shared between calls. executeHttpGet uses the Apache client with fixed timeouts,
 * getImageInputStream hands back a raw stream, and httpPost(String, String) posts a body that is
 * already built. The list and map overloads turn their input into an array and end in
 * httpPost(String, String[]), which joins the non-blank "name=value" pairs into a form body. Every
 * call blocks, so on Android it has to run off the main thread.
 */
package com.syvitia.clashoflords2;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetTool {

	
	/**
	 * Connect timeout is 3 s and read timeout 5 s; the body is returned whatever the HTTP status,
	 * with the platform line separator after each line, and any exception yields null.
	 */
	public static String executeHttpGet(String strUrl) {

		BufferedReader reader = null;
		String result = null;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);
			
			HttpClient httpClient = new DefaultHttpClient(httpParameters);

			HttpGet request = new HttpGet();
			request.setURI(new URI(strUrl));
			HttpResponse response = httpClient.execute(request);

			reader = new BufferedReader(new InputStreamReader(response
					.getEntity().getContent()));

			StringBuffer strBuffer = new StringBuffer("");
			String line = null;
			String lineSeparator = System.getProperty("line.separator");

			while ((line = reader.readLine()) != null) {
				strBuffer.append(line + lineSeparator);
			}

			// The reader is nulled after closing so the finally block does not close it a second
			// time.
			reader.close();
			reader = null;
			result = strBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}


	
	/**
	 * 从网络Url中获取图片的输入流，响应码不为200时返回null
	 *
	 * @param urlSource
	 */

	public static InputStream getImageInputStream(String urlSource) throws Exception{
		URL url = new URL(urlSource);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		// Any status but 200 gives null; on 200 the caller owns the returned stream and has to
		// close it.
		if(conn.getResponseCode() != 200){
			return null;
		}
		InputStream inStream = conn.getInputStream();
		return inStream;
	}
	
	
	
	public static String httpPost(String httpUrl, String strParams){
		
		// Sends strParams as the raw body in the platform default charset, so it has to be encoded
		// already; a null body returns null, a bad URL or failed write returns "", and a failed
		// read returns the lines read so far, joined without separators.
		if(null == strParams)
			return null;
		HttpURLConnection myURLConnection = null;
		BufferedReader reader = null;
		StringBuffer key = new StringBuffer();
		try{
		    URL myURL;
		    try
		    {
		        myURL = new URL(httpUrl);
		    }
		    catch (IOException e)
		    {
		        e.printStackTrace();
		        return key.toString();
		    }
	
			try
			{
				myURLConnection = (HttpURLConnection) myURL.openConnection();
				myURLConnection.setUseCaches(false);
				myURLConnection.setDoOutput(true);
	
				myURLConnection.setRequestMethod("POST");
				
				
				byte[] bypes = strParams.getBytes();  
				
				myURLConnection.getOutputStream().write(bypes,0,bypes.length); 
				myURLConnection.getOutputStream().flush(); 
				myURLConnection.getOutputStream().close(); 
			 } catch (IOException  e) {
			        e.printStackTrace();
			        return key.toString();
			  }
			try
			{
					reader = new BufferedReader(new InputStreamReader(myURLConnection.getInputStream()));
					String sTemp;
					while ((sTemp = reader.readLine()) != null)
					{
						key.append(sTemp);
					}
				
			} catch (IOException e){
				e.printStackTrace();
			}
			
		}finally {
            try {
                if (reader != null) {
                    reader.close();
                }

                if ((myURLConnection != null)) {
                    myURLConnection.disconnect();
                }


            } catch (IOException ioexception) {
                ioexception.printStackTrace();
            }
        }
		
		
		
		return key.toString();
		
	}
	
	
	public static String httpPost(String httpUrl, List<String> params){
		// A null list is posted as an empty body.
		if(params == null)
			params = new ArrayList<String>();
		
		String[] arrStrs = params.toArray(new String[0]);
		return httpPost(httpUrl, arrStrs);
	}
	
	public static String httpPost(String httpUrl, Map<String, String> params){
		if(params == null)
			params = new HashMap<String, String>();
		
		Set<String> setkeys = params.keySet();
		String[] arrStrings = new String[setkeys.size()];
		
		int i = 0;
		for(String key: setkeys)
			arrStrings[i++] = Uri.encode(key) + "=" + Uri.encode(params.get(key));
		
		return httpPost(httpUrl, arrStrings);
	}
	
	/**
	 * params
	 * "参数1=内容1" 多个参数如 "参数1=内容1","参数2=内容2"
	***/
	public static String httpPost(String httpUrl, String[] params){
		
		HttpURLConnection myURLConnection = null;
		BufferedReader reader = null;
		StringBuffer key = new StringBuffer();
		try{
		    URL myURL;
		    try
		    {
		        myURL = new URL(httpUrl);
		    }
		    catch (IOException e)
		    {
		        e.printStackTrace();
		        return key.toString();
		    }
	
			try
			{
				myURLConnection = (HttpURLConnection) myURL.openConnection();
				myURLConnection.setUseCaches(false);
				myURLConnection.setDoOutput(true);
	
				myURLConnection.setRequestMethod("POST");
				
				String sWriteString = "";
				for(String str: params){
					// Null or blank entries are skipped and each kept one gets a leading "&", so
					// ["a=1", "", "b=2"] becomes "&a=1&b=2".
					if(str == null || "".equals(str.trim()))continue;
					sWriteString += "&"+str;
				}
				byte[] bypes = sWriteString.getBytes();  
				myURLConnection.getOutputStream().write(bypes,0,bypes.length); 
				myURLConnection.getOutputStream().flush(); 
				myURLConnection.getOutputStream().close(); 
			 } catch (IOException  e) {
			        e.printStackTrace();
			        return key.toString();
			  }
			try
			{
					// An HTTP error status makes getInputStream throw, which the catch below
					// absorbs, so the method then returns "".
					reader = new BufferedReader(new InputStreamReader(myURLConnection.getInputStream()));
					String sTemp;
					while ((sTemp = reader.readLine()) != null)
					{
						key.append(sTemp);
					}
				
			} catch (IOException e){
				e.printStackTrace();
			}
			
		}finally {
            try {
                if (reader != null) {
                    reader.close();
                }

                if ((myURLConnection != null)) {
                    myURLConnection.disconnect();
                }


            } catch (IOException ioexception) {
                ioexception.printStackTrace();
            }
        }
		
		
		
		return key.toString();
		
	}
	
}
