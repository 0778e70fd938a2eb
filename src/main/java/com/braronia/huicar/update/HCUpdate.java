/*
 * Checks the server for a newer app version and walks the user through updating. requestUpdate
 * queues a request on the application's queue. When the response carries "appVersionInfo", it is
 * converted into an AppUpdate, stored in the shared app field and shown in AppUpdateDialog. From
 * that dialog, DownloadAsyncTask saves the package to the cache directory and opens the system
 * installer. checkUpdating marks a check in progress: requestUpdate sets it, and it is cleared
 * when no update is found, when the request fails, or after a download ends.
 */
package com.braronia.huicar.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braronia.huicar.HCApp;
import com.braronia.huicar.R;
import com.braronia.huicar.RemoteAPI;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.AppUpdate;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.core.http.ResponseEntityRequest;
import com.braronia.huicar.util.DateTimeUtil;
import com.braronia.huicar.util.DownloadUtil;
import com.braronia.huicar.util.FileUtil;
import com.braronia.huicar.util.StorageUtil;

import java.io.File;
import java.io.IOException;

/**
 * 
 * APP 系统更新
 */
public class HCUpdate {

	/**
	 * 检查更新标识
	 */
	private Boolean checkUpdating = false;
	
	
	/** 更新的app */
	private AppUpdate app;
	private BaseActivity context;
	private static HCUpdate update;

	public HCUpdate(BaseActivity act) {
		this.context = act;
	}

	/**
	 * Remembers whether the latest check was started by the user, which decides whether the
	 * "already up to date" toast is shown.
	 */
	private Boolean check=false;
	/**
	 * 软件版本检测是否进行更新（check 是否为手动检测）
	 */
	public void requestUpdate(boolean check) {
		this.check = check;
		synchronized (checkUpdating) {
				// An automatic check made while another is in progress only shows a toast. A
				// manual check always sends a new request.
				if (checkUpdating && !check) {
					Toast.makeText(context, "更新中,请稍后...", Toast.LENGTH_SHORT).show();
				} else {
					checkUpdating = true;
					ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.SYS_APP_UPDATE, null, listener, errorListener,
							context);
					((HCApp) context.getApplication()).addRequest(request);
				}
		}
	}

	private final Response.Listener<ResponseEntity> listener = new Response.Listener<ResponseEntity>() {
		@Override
		public void onResponse(ResponseEntity response) {
			if (response.modelData.get("appVersionInfo") != null) {
				// Converts the untyped map to JSON and parses it back so that it becomes an
				// AppUpdate. The dialog reads the result from the app field.
				app = JSON.parseObject(JSON.toJSONString(response.modelData.get("appVersionInfo")), AppUpdate.class);
				new AppUpdateDialog(context).show();
			} else {
				if(check){
					Toast.makeText(context, "当前是最新版本!", Toast.LENGTH_LONG).show();
				}
				checkUpdating=false;
			}
		}
	};

	
	private final Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			checkUpdating=false;
		}
	};
	
	/**
	 * APP 的版本更新对话框 
	 * 
	 */
	class AppUpdateDialog extends Dialog{
		
		private TextView version_name;
		private TextView update_time;
		private TextView force_update_hint;
		private TextView update_content;
		
		private Button cancel_update;
		private Button immediately_update;

		public AppUpdateDialog(Context context, int theme) {
			super(context, theme);
		}

		public AppUpdateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
			super(context, cancelable, cancelListener);
		}

		public AppUpdateDialog(Context context) {
			super(context);
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// requestWindowFeature has to come before setContentView, or Android rejects the
			// feature request.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.personal_center_update_version);
			setCanceledOnTouchOutside(false);
			
			initView();
			initListener();
			initData();
		}
		
		/**
		 * Left empty so the back key cannot close the dialog. Together with
		 * setCanceledOnTouchOutside(false), this leaves the two buttons as the only way out.
		 */
		@Override
		public void onBackPressed() {
		}
		
		private void initView() {
			version_name = (TextView) findViewById(R.id.version_num);
			update_time = (TextView) findViewById(R.id.update_time);
			force_update_hint = (TextView) findViewById(R.id.force_update_hint);
			update_content = (TextView) findViewById(R.id.update_content);
			cancel_update = (Button) findViewById(R.id.cancel_update);
			immediately_update = (Button) findViewById(R.id.immediately_update);
		}
		
		private void initListener() {
			cancel_update.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// When the update is mandatory (forceUpdate equals 1), cancelling ends the
					// whole process instead of just closing the dialog.
					if(app!=null && TYPE_UPDATE_FORCE==app.forceUpdate.intValue()){
						System.gc();
						System.exit(0);
					}
					dismiss();
				}
			});
			
			immediately_update.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The download starts in the background, and the dialog closes either way.
					if (app != null) {
						Toast.makeText(context, "后台更新中，请稍候..", Toast.LENGTH_LONG).show();
						// 下载更新
						new DownloadAsyncTask().execute(app.url);
					}
					dismiss();
				}
			});
		}
		
		private final int TYPE_UPDATE_FORCE = 1;//强制更新
		private void initData() {
			if (app != null) {
				version_name.setText(app.versionName);
				update_time.setText(DateTimeUtil.formatWithParten(app.createTime, "yyyy-MM-dd"));
				if(TYPE_UPDATE_FORCE == app.forceUpdate.intValue()){
					force_update_hint.setVisibility(View.VISIBLE);
				}
				update_content.setText(app.changeLog);
			}
		}
		
	}

	/** 下载最新app */
	class DownloadAsyncTask extends AsyncTask<String, Integer, File> {

		@Override
		protected File doInBackground(String... params) {
			File file=null;
			try {
				// The package is always written to "huicar.apk" in the cache directory,
				// overwriting any earlier download. Any IOException gives a null result.
				file = new File(StorageUtil.getCacheDirectory(context), "huicar.apk");
				FileUtil.obbFile(file);
				FileUtil.writeToFile(DownloadUtil.download(params[0]), file);
			} catch (IOException e) {
				e.printStackTrace();
				file = null;
			}
			return file;
		}

		@Override
		protected void onPostExecute(File result) {
			// This runs on the main thread: a saved file is opened as a package archive so that
			// the system installer takes over, and a null result shows a failure toast.
			if (result != null) {
				// 执行安装
				Intent intent= new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
				context.startActivity(intent);
			}else{
				Toast.makeText(context, "下载失败", 1000).show();
			}
			checkUpdating=false;
		}
	}

}
