/*
 * Shows a sheet at the bottom of the screen offering camera, gallery and cancel, then starts
 * PictureSelectMain for a result. The launch carries the aspect values, selection limit, output
 * file name, title color, camera flag and any preset paths as extras. Every constructor funnels
 * into the six-argument one, which settles the file name and builds the view. The list and color
 * variants set their extra fields afterwards, which works because those fields are read only at
 * launch. The Context must be an Activity, because the launch casts it.
 */
package de.prinomex.picturechooser.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velrovex.pickpic.PictureSelectMain;

import de.prinomex.picturechooser.R;

import java.util.List;

/**
 * 图片裁剪弹屏
 */
public class PopDialog extends Dialog implements android.view.View.OnClickListener {

    private Context mContext;
    private PopDialogCallBack mCallBack;
    private final int DEFAULT_LAYOUT = R.layout.pickpic_dialog_pop;
    /**
     * Each constructor overwrites this default with its own requestCode.
     */
    private int requestCode = 1001;
    private int aspectX = 0;
    private int aspectY = 0;
    private int mMaxSize = 9;
    private String fileName = "temp.jpg";
    private int mTitleColor = 0;
    private boolean isSelectedItem = false;
    private String[] paths;
    
    public PopDialog(Context context,int requestCode,int maxSize, int aspectX,int aspectY,String fileName) {
        super(context, R.style.custom_dialog);
        this.mContext = context;
        this.requestCode = requestCode;
        this.mMaxSize = maxSize;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        // A missing, empty or default name, or one without a dot, becomes a name made of the
        // current milliseconds. "avatar" is replaced, "a.png" is kept. Every shorter constructor
        // passes "temp.jpg", so each one gets a generated name.
        if(fileName == null || fileName.equals("") || fileName.equals("temp.jpg") || !fileName.contains(".")){
        	this.fileName = getFileName();
        }else{
        	this.fileName = fileName;
        }
        initDialog(DEFAULT_LAYOUT);
    }
    
    public PopDialog(Context context,int requestCode) {
        this(context,requestCode,9,0,0,"temp.jpg");
    }
    
    public PopDialog(Context context,int requestCode,int maxSize) {
        this(context,requestCode,maxSize,0,0,"temp.jpg");
    }
    
    public PopDialog(Context context,int requestCode,int maxSize,String fileName) {
        this(context,requestCode,maxSize,0,0,fileName);
    }
    
    public PopDialog(Context context,int requestCode,int maxSize,int aspectX,int aspectY) {
        this(context,requestCode,maxSize,aspectX,aspectY,"temp.jpg");
    }
    
    public PopDialog(Context context,int requestCode,int maxSize,List<String> path, PopDialogCallBack call,int color) {
        this(context,requestCode,maxSize,0,0,"temp.jpg");
        // A null or empty list leaves paths null, so no "path" extra is sent.
        int nSize = (path != null)?path.size():0;
        if(nSize > 0){
        	paths = new String[nSize];
        }
        for(int i = 0 ; i < nSize; i++){
        	paths[i] = path.get(i);
        }
        mCallBack = call;
        // Only this constructor sets a callback. In every other form the detach hook has nothing
        // to report to.
        mTitleColor = color;
    }    
    
    public PopDialog(Context context,int requestCode,int maxSize,int color) {
        this(context,requestCode,maxSize,0,0,"temp.jpg");
        mTitleColor = color;
    }
    
    public PopDialog(Context context,int requestCode,int maxSize,int aspectX,int aspectY,int color) {
        this(context,requestCode,maxSize,aspectX,aspectY,"temp.jpg");
        mTitleColor = color;
    }
    
   @Override
   public void onDetachedFromWindow() {
       super.onDetachedFromWindow();
       // A camera or gallery tap sets isSelectedItem first. Only the cancel button, back or an
       // outside touch reach onCancel.
       if(mCallBack != null && !isSelectedItem) {
           mCallBack.onCancel();
       }
   }
   
   private String getFileName(){
	   // Two dialogs built in the same millisecond get the same name.
	   return System.currentTimeMillis() + ".jpg";
   }

    private void initDialog(int resLayout) {
        View vi = LayoutInflater.from(mContext).inflate(resLayout, null);
        setContentView(vi);     
        
        setListener(vi);
        
        Window win = getWindow();
        win.setWindowAnimations(R.style.anim_dialog);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.y = 20;
        lp.alpha = 1f;
        win.setAttributes(lp);
        setCanceledOnTouchOutside(true);

    }
    
    //设置事件监听
    private void setListener(View view) {
        view.findViewById(R.id.pick_pic_dialog_camera).setOnClickListener(this);
        view.findViewById(R.id.pick_pic_dialog_gallery).setOnClickListener(this);
        view.findViewById(R.id.pick_pic_dialog_cancel).setOnClickListener(this);
    }
 
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // dismiss() runs before the launch. The detach callback arrives later, after
        // isSelectedItem is already set.
        dismiss();
        switch (v.getId()) {
            case R.id.pick_pic_dialog_camera:
            	isSelectedItem = true;
                startActivity(true);
                break;
            case R.id.pick_pic_dialog_gallery:
            	isSelectedItem = true;
            	startActivity(false);
                break;
            case R.id.pick_pic_dialog_cancel:
                break;
        }
    }
    
    private void startActivity(boolean isCamera){
    	// The receiving screen reads these keys by name. Renaming one here silently drops that
    	// setting.
    	Intent intent = new Intent(mContext, PictureSelectMain.class);
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("size", mMaxSize);
		intent.putExtra("name", fileName);
		intent.putExtra("color", mTitleColor);
		intent.putExtra("isCamera", isCamera);
		if(paths != null )intent.putExtra("path", paths);
		((Activity)mContext).startActivityForResult(intent, requestCode); 
    }
    
    public interface PopDialogCallBack{
        public void onCancel();
    }  
    
}
