/*
 * Sends a POST whose body is a multipart form carrying files and text fields, and reuses the base
 * class for the URL context, response parsing and error delivery. The constructor checks that the
 * name list and file list are non-null and the same length, because the two are paired by index.
 * Each getBody call builds a fresh MultipartEntity, adds every file part and then every text
 * parameter, and turns it into bytes. getBodyContentType reads the boundary-bearing content type
 * from that entity, so it depends on getBody having run first.
 */
package com.braronia.huicar.core.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyLog;
import com.braronia.huicar.core.entity.ResponseEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 文件上传请求的Request，能够传递多个文件和多个请求参数
 */
public class MultipartRequest extends ResponseEntityRequest 
{
	
	/** 设置超时时间 */
	private static RetryPolicy mRetryPolicy = null;
	static
	{
		// 120 s timeout, no retries, backoff multiplier 1: four times the base class's 30 s.
		mRetryPolicy = new DefaultRetryPolicy(120000, 0, 1f);
	}

	private List<File> files;
	private List<String> fileParamNames;
	private MultipartEntity mEntity = null;

	public MultipartRequest(String url, Map<String, String> params,
			Response.Listener<ResponseEntity> listener, List<String> fileParamNames,
			List<File> files, Response.ErrorListener errorListener, Context act) 
	{
		super(url, params, listener, errorListener, act);
		if (fileParamNames == null) {
			throw new RuntimeException("fileParamName is null");
		}
		if (files == null) {
			throw new RuntimeException("files is null");
		}
		// getBody pairs names[i] with files[i], so two names and one file are rejected here rather
		// than failing midway through building the body.
		if (fileParamNames.size() != files.size()) {
			throw new RuntimeException(
					"paramNames's num is not equals files's num");
		}

		this.fileParamNames = fileParamNames;
		this.files = files;
		
		this.setRetryPolicy(mRetryPolicy);
	}

	@Override
	public String getBodyContentType() {
		return mEntity.getContentType().getValue();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {

		mEntity = new MultipartEntity();

		ByteArrayOutputStream bos = null;
		byte[] result = null;
		try {
			for (int i = 0; i < fileParamNames.size(); i++) {
				if (fileParamNames.get(i) == null) {
					throw new RuntimeException(
							"the value of fileParamNames at index " + i
									+ "is null");
				}
				if (files.get(i) == null) {
					throw new RuntimeException("the value of files at index "
							+ i + "is null");
				}
				mEntity.addPart(fileParamNames.get(i), new FileBody(files
						.get(i)));
			}

			// getParams strips the context keys already appended to the URL, so they are not sent
			// a second time as form fields.
			for (Map.Entry<String, String> entry : getParams().entrySet()) {
				mEntity.addPart(entry.getKey(), new StringBody(entry.getValue(),
						Charset.defaultCharset()));
			}

			bos = new ByteArrayOutputStream();
			mEntity.writeTo(bos);
			result = bos.toByteArray();
			bos.flush();
		} catch (IOException e) {
			VolleyLog.e("IOException writing to ByteArrayOutputStream");
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
		return result;
	}
}
