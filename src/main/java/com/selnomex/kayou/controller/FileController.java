/*
 * Uploads files on a background thread via UploadFile.postFiles and keeps the raw reply in
 * response. On the main thread it turns the reply's dataList into PublishPicEntity objects and
 * sends them to the handler as HTTP_SUCCESS, or sends HTTP_FAIL when parsing fails. execute must
 * be given the URL string and the Map of upload parts, in that order.
 */
package com.selnomex.kayou.controller;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.bean.PublishPicEntity;
import com.selnomex.kayou.http.UploadFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileController extends AsyncTask<Object, Object, Boolean> {

	private Handler mHandler;
	private String response="";
	
	public FileController(Handler handler) {
		this.mHandler = handler;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Boolean doInBackground(Object... params) {
		if (isCancelled())
			return null;
		// A wrong argument count cancels the task; AsyncTask then calls onCancelled instead of
		// onPostExecute, so the handler gets no message.
		if (params == null || params.length != 2) {
			this.cancel(true);
			return false;
		}			
		try {
			response=UploadFile.postFiles((String)params[0], (Map)params[1]);
			System.out.println(response);
		} catch (Exception e) {
			// Upload errors are only printed; the task still returns true, and the failure
			// surfaces as a parse failure in onPostExecute.
			e.printStackTrace();
		}
		return true;
	}
	
	@Override
    protected void onProgressUpdate(Object... values) {
        if (!isCancelled()){
            super.onProgressUpdate(values);
        }
    }

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		try {
			// Each dataList entry is read as a string and wrapped in a PublishPicEntity. A reply
			// that is not JSON, a null response object or a missing dataList is reported as -10.
			JSONArray ja=JSONObject.parseObject(response).getJSONArray("dataList");
			List<PublishPicEntity> list=new ArrayList<PublishPicEntity>();
			for(int i=0,size=ja.size();i<size;i++){
				list.add(new PublishPicEntity(ja.getString(i)));
			}
			sendMsg(mHandler, KayouConstant.HTTP_SUCCESS, list);
		} catch (Exception e) {
			sendMsg(mHandler, KayouConstant.HTTP_FAIL, "发布失败");
		}		
	}
	
	/**
	 * The handler must be non-null; unlike BaseController.sendMsg, this neither checks it nor
	 * clears pending messages.
	 */
	private void sendMsg(Handler handler,int what,Object content){
		Message message=new Message();
		message.what=what;
		message.obj=content;
		handler.sendMessage(message);
	}
}
