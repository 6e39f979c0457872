/*
 * Lets the user pick images from external storage, take a photo, or preview a given list, and
 * returns the chosen paths to the caller as the "photo" extra. onCreate reads the launch extras
 * and takes one of three paths: preview mode opens an ActImageViewPager fragment, camera mode
 * starts an image-capture activity, and normal mode inflates the layout and scans the media store
 * on a worker thread. The scan result reaches the main thread through mHandler, which shows
 * ImagesFragment and builds the folder popup. Fragments share the selection through the public
 * mSelectedImgs list and the add, remove and check helpers. Confirming joins the paths, or, in
 * single mode with an aspect ratio, sends the image through a crop activity first.
 */
package com.velrovex.pickpic;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.prinomex.picturechooser.R;
import de.prinomex.picturechooser.preview.ActImageViewPager;
import de.prinomex.picturechooser.util.FileUtil;
import de.prinomex.picturechooser.widget.dirlist.ListImageDirPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectMain extends FragmentActivity implements View.OnClickListener{
    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell a camera return
     * from a crop return.
     */
    private final int RESULT_CODE_CAMERA=1001;
    private final int RESULT_CODE_CROP=1002;
    private TextView mRightBtn;
    /**
     * Output Uri for the camera or crop activity, set before that activity starts; its path is
     * what gets returned, since both are asked to write to it instead of returning data.
     */
    private Uri mUri=null;
    protected FragmentManager mFragManager;
    /**
     * True only when the size limit is 1; together with a non-zero aspect ratio it makes a confirm
     * crop the image instead of returning it.
     */
    public boolean isSingleMod=false;
    private final int MAX_SIZE=9;
    /**
     * Crop ratio from the launch extras, where 0 in either means no cropping; the values are also
     * sent as outputX/outputY, so 300 and 200 ask for a 300x200 output.
     */
    private int aspectX=0;
    private int aspectY=0;
    private int mMaxSize=MAX_SIZE;
    /**
     * Title background colour from the color extra; 0 keeps the layout's own colour.
     */
    public int mTitleColor=0;
    private TextView  mBottomPreView;
    /**
     * Set for a preview-only launch, so back finishes the activity instead of popping fragments.
     */
    private boolean mIsPreViewIntent=false;
    /**
     * Data for the preview pager: built from the path extra in preview mode, or handed over by the
     * grid through showPreView.
     */
    public  List<GridItem>      mPreViewData;
    public  int                 mFirstVisibleItem=0;
    /**
     * Current selection, shared with the fragments; its order is the order of choosing and is kept
     * in the joined result.
     */
    public List<String>         mSelectedImgs=new ArrayList<String>();
    private int         mScreenHeight=0;
    /**
     * Id of the first bucket in the scan's sort order, written on the scan thread before the
     * handler message is posted; stays 0 when no images are found.
     */
    public int                  firstBucketItemId=0;
    /**
     * 勾选状态变化时的回调
     */
    public interface CallBack{
        /**
         * isAdd is the checkbox state read at the click; it is still true when addSelectedImg
         * refused at the limit and the box was unticked again.
         */
        void onRefresh(boolean isAdd);
    }
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to cancelled, so finishing by back or by any failure path reports
        // RESULT_CANCELED; only backToResult with a non-empty string replaces it.
        setResult(RESULT_CANCELED);
        // Must come before setContentView, which both the preview and normal paths call later.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        initParam();
        if (getIntent().getBooleanExtra("isPreView", false)){
            turPreView();
        }else{
            // The path extra is optional: when absent, imgsPath is null, reading its length
            // throws, and the empty list created just before stays as the selection.
            try{
                String[] imgsPath=getIntent().getStringArrayExtra("path");
                mSelectedImgs=new ArrayList<String>();
                int size=imgsPath.length;
                for (int i=0;i<size;i++){
                    mSelectedImgs.add(imgsPath[i]);
                }
            }catch(Exception e){
            }
            
            // Camera mode sets no layout; everything continues in onActivityResult.
            if (getIntent().getBooleanExtra("isCamera", false)){
                // The Uri is kept in mUri because the camera writes the photo to EXTRA_OUTPUT and
                // its path is read back from there.
                mUri= FileUtil.initUri(PictureSelectMain.this,getIntent().getStringExtra("name"));
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);  
                startActivityForResult(intent, RESULT_CODE_CAMERA);
            }else{
                // Must be set before loadBottomListViewData, because the handler's changeFragment
                // uses it.
                mFragManager =this.getSupportFragmentManager();
                setContentView(R.layout.pickpic_base);
                initTitle();
                loadBottomListViewData();
            }   
        }
    }
    /**
     * Clamps the size extra to 1..9, so 0 or 12 both become 9, and a limit of exactly 1 switches
     * on single mode.
     */
    private void initParam(){
        aspectX=getIntent().getIntExtra("aspectX", 0);
        aspectY=getIntent().getIntExtra("aspectY", 0);
        mMaxSize=getIntent().getIntExtra("size", MAX_SIZE);
        if (mMaxSize>MAX_SIZE||mMaxSize<1){
            mMaxSize=MAX_SIZE;
        }
        if (mMaxSize==1){
            isSingleMod=true;
        }
        mTitleColor=getIntent().getIntExtra("color", 0);
    }
    /**
     * Needs the layout inflated first. The confirm button shows the preselected count, so three
     * paths give 确定(3), and the bottom preview starts disabled until changeTitle enables it.
     */
    private void initTitle(){
        if (mTitleColor!=0){
            View title=findViewById(R.id.pickpic_title_content);
            if (title!=null)
                title.setBackgroundColor(mTitleColor);
        }
        mRightBtn=(TextView)findViewById(R.id.pickpic_title_right_btn);
        mBottomPreView=(TextView)findViewById(R.id.id_preview_tv);
        mBottomPreView.setEnabled(false);
        findViewById(R.id.pickpic_title_left_btn).setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        mBottomPreView.setOnClickListener(this);
        if (mSelectedImgs!=null&&mSelectedImgs.size()>0){
            mRightBtn.setText("确定("+mSelectedImgs.size()+")");
        }
    }
    /**
     * Every path becomes both a selected image and a GridItem, and the pager opens at the index
     * extra. A missing path extra or any other exception finishes the activity with the cancelled
     * result.
     */
    private void turPreView(){
        mIsPreViewIntent=true;
        try{
            setContentView(R.layout.pickpic_base);
            mFragManager =this.getSupportFragmentManager();
            
            initTitle();
            hideTitleAndBottomView();
            String[] imgsPath=getIntent().getStringArrayExtra("path");
            mSelectedImgs=new ArrayList<String>();
            mPreViewData=new ArrayList<GridItem>();
            for (String path:imgsPath){
                mSelectedImgs.add(path);
                mPreViewData.add(new GridItem("", path));
            }
            int index=getIntent().getIntExtra("index", 0);
            Bundle bundle = new Bundle();
            bundle.putInt("index", index);
            Fragment fragment=new ActImageViewPager();
            fragment.setArguments(bundle);
            changeFragment(fragment, true);
            hideTitleAndBottomView();
        }catch(Exception e){
            finish();
        }
    }
    /**
     * Called from the grid to open the pager on item idx; firstVisibleItem is only stored in the
     * public field.
     */
    void showPreView(List<GridItem> data,int idx,int firstVisibleItem){
        mPreViewData=data;
        mFirstVisibleItem=firstVisibleItem;
        Bundle bundle = new Bundle();
        bundle.putInt("index", idx);
        Fragment fragment=new ActImageViewPager();
        fragment.setArguments(bundle);
        changeFragment(fragment, true);
        hideTitleAndBottomView();
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pickpic_title_left_btn){
            onBackPressed();
        }else if (id == R.id.pickpic_title_right_btn){
            onRightBtnClick(null);
        }else if (id == R.id.id_preview_tv){
            // The bottom preview opens the pager at 0 with the ispreview flag and leaves
            // mPreViewData as it is.
            Bundle bundle = new Bundle();
            bundle.putInt("index", 0);
            bundle.putBoolean("ispreview", true);
            Fragment fragment=new ActImageViewPager();
            fragment.setArguments(bundle);
            changeFragment(fragment, true);
            hideTitleAndBottomView();
        }
    }
    /**
     * 右上角、或PreView确认时调用
     */
    public void onRightBtnClick(String cur){        
        // cur is the image shown in the pager when confirming there, null from the title button;
        // with no selection and no cur only a toast is shown.
        if (mSelectedImgs.size()==0&&(cur==null||"".equals(cur))){
            Toast.makeText(PictureSelectMain.this, "请选择图片后再试", Toast.LENGTH_SHORT).show();
        }else if (isSingleMod&&aspectX!=0&&aspectY!=0){
            //单选并定义了高宽比
            startCrop(cur==null||"".equals(cur)?mSelectedImgs.get(0):cur);
        }else{
            // Confirming in the pager with nothing ticked returns just the shown image.
            if (mSelectedImgs.size()==0){
                mSelectedImgs.add(cur);
            }
            // Each path is followed by the separator, then the string is cut at the last separator
            // to drop the trailing one, so paths a and b give a~!@#wh~!@#b.
            StringBuffer s=new StringBuffer();
            for (String path:mSelectedImgs){
                s.append(path+"~!@#wh~!@#");
            }
            
            backToResult(s.substring(0,s.lastIndexOf("~!@#wh~!@#")));
        }
    }
    /**
     * The Uri built from the chosen path and the name extra is both the crop input and
     * EXTRA_OUTPUT; with return-data false the result is read from mUri's path, not from the
     * returned intent.
     */
    private void startCrop(String cur){
        mUri= FileUtil.initAbsoluteUri(this,cur,getIntent().getStringExtra("name"));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mUri , "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", aspectX);
        intent.putExtra("outputY", aspectY);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, RESULT_CODE_CROP);
    }
    /**
     * Same crop request as startCrop but on the file the camera just wrote to mUri, so a shot with
     * an aspect ratio is cropped before it is returned.
     */
    private void cropPic(){
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mUri , "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", aspectX);
        intent.putExtra("outputY", aspectY);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, RESULT_CODE_CROP);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, such as cancelling the camera or crop, finishes with the cancelled
        // result set in onCreate.
        if (resultCode == RESULT_OK){
            switch (requestCode){
            case RESULT_CODE_CAMERA:
                // A shot is cropped only when both ratios are non-zero; otherwise its file path is
                // returned directly.
                if (aspectX!=0 && aspectY!=0)
                    cropPic();
                else
                    backToResult(mUri.getPath());
                break;
            case RESULT_CODE_CROP:
              backToResult(mUri.getPath());
              break;
            }
        }else{
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * A null or empty string still finishes, but leaves the result as cancelled.
     */
    private void backToResult(String data){
        Intent it = new Intent();
        if (null != data && !"".equals(data)){
            it.putExtra("photo", data);
            setResult(RESULT_OK, it);
        }
        finish();
    }
    /**
     * Uses the class name as both tag and back stack name; replace keeps a single fragment in
     * R.id.content.
     */
    public void changeFragment(Fragment frag,boolean isNeedBack){
        FragmentTransaction fragTrans = mFragManager.beginTransaction();
        fragTrans.replace(R.id.content,frag,frag.getClass().getName());
        if (isNeedBack)
            fragTrans.addToBackStack(frag.getClass().getName());
        fragTrans.commit();
    }
    @Override
    public void onBackPressed() {
        if (mIsPreViewIntent){
            finish();
        }
        // The handler adds the first grid as back stack entry one, so a count above one means a
        // pager is on top and is popped; otherwise the activity finishes.
        if (mFragManager.getBackStackEntryCount()>1){
            mFragManager.popBackStack();
        } else {
            finish();
        }

    }
    /**
     * 将图片路径添加到结果集中并返回添加结果
     */
    boolean addSelectedImg(String path){
        // Refuses with a toast once the count reaches mMaxSize, so with a limit of 9 the tenth add
        // returns false; duplicates are not checked here.
        boolean result=false;
        if (mSelectedImgs.size()>=mMaxSize){
            Toast.makeText(PictureSelectMain.this, "最多选择"+mMaxSize+"张图片哦", Toast.LENGTH_SHORT).show();
        }else{
            mSelectedImgs.add(path);
            result=true;
        }
        return result;
    }
    void removeSelectedImg(String path){
        // Removes only the first string equal to path.
        mSelectedImgs.remove(path);
    }
    int getSelectedImgSize(){
        return mSelectedImgs.size();
    }
    /**
     * Linear search by string equality, the same test List.contains would make.
     */
    boolean isContainSelectedImg(String path){
        boolean result=false;
        for (String s:mSelectedImgs){
            if (s.equals(path)){
                result=true;
                break;
            }
        }
        return result;
    }
    /**
     * 修改标题栏右方按钮文字
     * @param isPreView    是否在预览模式
     */
    public void changeTitle(TextView tv,boolean isPreView){
        // A null tv means the title button. Outside the pager an empty selection disables both the
        // button and the bottom preview; inside it the button stays enabled at 0, because
        // confirming there returns the shown image.
        if (tv==null){
            tv=mRightBtn;
        }
        int size=mSelectedImgs.size();
        String num="";
        if (size==0){
            num="确定";
        }else{
            num="确定("+size+")";
        }
        tv.setText(num);
        if (!isPreView && size==0){
            tv.setEnabled(false);
            mBottomPreView.setEnabled(false);
        }else{
            tv.setEnabled(true);
            mBottomPreView.setEnabled(true);
        }
    }
    /**
     * 设置选中状态
     */
    public void setCheckBox(CheckBox chk,ImageView img,boolean isChk,String path,final CallBack callBack){
        // The caller decides the state; a ticked image is dimmed with a translucent black filter.
        if (isChk){
            chk.setChecked(true);
            img.setColorFilter(Color.parseColor("#77000000"));
        }else{
            chk.setChecked(false);
            img.setColorFilter(null);
        }
        setCheckBoxListener(chk, img, path, callBack,null);
    }
    public void setCheckBox(CheckBox chk,String path,final TextView tv){
        // Pager variant: the tick comes from mSelectedImgs, and the given text view is updated in
        // preview mode.
        if (isContainSelectedImg(path))
            chk.setChecked(true);
        else
            chk.setChecked(false);
        setCheckBoxListener(chk, null, path, null,tv);
    }
    private void setCheckBoxListener(CheckBox chk,final ImageView img,final String path, final CallBack callBack,final TextView tv){
        // A click listener runs after the checkbox toggles itself, so isChecked is already the new
        // state, and a refused add unticks it again.
        chk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { 
                boolean checked=((CompoundButton)v).isChecked();
                if (checked){
                    if (!addSelectedImg(path)){
                        ((CompoundButton)v).setChecked(false);
                    }else{
                        if (img!=null)
                            img.setColorFilter(Color.parseColor("#77000000"));
                    }
                }else{
                    removeSelectedImg(path);
                    if (img!=null)
                        img.setColorFilter(null);
                }
                if (callBack!=null)
                    callBack.onRefresh(checked);
                // Grid checkboxes refresh the title button outside preview mode; pager checkboxes
                // refresh their own text view in preview mode.
                if (tv==null)
                    changeTitle(mRightBtn,false);
                else
                    changeTitle(tv,true);
            }
        });
    }
    
    public  ProgressDialog mProgressDialog;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may change fragments and views.
     */
    private Handler mHandler=new Handler(){
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            // The grid is added without a bucket argument and becomes the first back stack entry.
            changeFragment(new ImagesFragment(), true);
            initBottomListView((List<BucketItem>)msg.obj);
        };
    };
    private void loadBottomListViewData(){
        // The scan runs off the main thread and the result is posted to mHandler.
        mProgressDialog=ProgressDialog.show(this, null, "正在加载...");
        // 扫描图片是耗时的操作，新启一个线程来完成
        new Thread(new Runnable(){
            @Override
            public void run() {
                String[] projection = new String[]{Media.DATA, Media.BUCKET_DISPLAY_NAME,Media.BUCKET_ID};
                // Sorting by bucket name and id, then newest first, puts each bucket's rows next to
                // each other, so the loop below can group them in one pass and take the newest
                // image's path as the bucket's first entry.
                Cursor cur = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection, null, null, Media.BUCKET_DISPLAY_NAME+" ASC, "+ Media.BUCKET_ID+" ASC, "+ Media.DATE_MODIFIED+" DESC");
                // Each row either starts a BucketItem with its folder name, newest image path and
                // id, or increments images for the current bucket.
                List<BucketItem>mListData=new ArrayList<BucketItem>();
                BucketItem bucket=null;
                if (cur != null) {
                    if(cur.moveToFirst()) {
                        while (!cur.isAfterLast()) {
                            // A new BucketItem starts whenever the id differs from the previous
                            // row's, so this grouping depends on the ORDER BY above.
                            if(bucket!=null&&bucket.id==cur.getInt(2)){
                                bucket.images++;
                            }else{
                                bucket=new BucketItem(cur.getString(1),cur.getString(0),cur.getInt(2));
                                mListData.add(bucket);
                            }
                            cur.moveToNext();
                        }
                    }
                    cur.close();
                }
                // An empty list is still posted, so the grid and popup are built even with no
                // images.
                if (!mListData.isEmpty()){
                    firstBucketItemId=mListData.get(0).id;
                }
                Message msg=Message.obtain();
                msg.obj=mListData;
                mHandler.sendMessage(msg);
            }}).start();
    }
    private ListImageDirPopupWindow mListImageDirPopupWindow;
    /**
     * The popup is 70% of the screen height, so a 1920 px screen gives 1344.
     */
    private void initBottomListView(List<BucketItem>  mListData){
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        mScreenHeight = outMetrics.heightPixels;
        mListImageDirPopupWindow = new ListImageDirPopupWindow(           
                LayoutInflater.from(this).inflate(R.layout.pickpic_list_dir, null),
                    LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.7), mListData){
                // Picking a folder replaces the grid with one for that bucket without adding to
                // the back stack, so back leaves the picker instead of returning to the previous
                // folder.
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int bucketId=mListData.get(position).id;
                    showBucket(bucketId);
                }
                void showBucket(int bucketId){
                    Bundle bundle = new Bundle();
                    bundle.putInt("bucket", bucketId);
                    Fragment fragment=new ImagesFragment();
                    fragment.setArguments(bundle);
                    changeFragment(fragment, false);
                }
            };
            // Restores the window opacity that was dimmed to 0.3 when the popup opened.
            mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
                @Override
                public void onDismiss(){
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    getWindow().setAttributes(lp);
                }
            });
            final RelativeLayout mBottomLy = (RelativeLayout) findViewById(R.id.id_bottom_ly);
            findViewById(R.id.id_choose_dir).setOnClickListener(new View.OnClickListener()
            {            
                @Override
                public void onClick(View v)
                {
                    mListImageDirPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
                    // Drops down from the bottom bar and dims the rest of the window while open.
                    mListImageDirPopupWindow.showAsDropDown(mBottomLy, 0, 0);  
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.3f;
                    getWindow().setAttributes(lp);
                }
            });
    }
    /**
     * Both views are looked up on every call, so the layout must already be set.
     */
    public void showTitleAndBottomView(){
        findViewById(R.id.title_content).setVisibility(View.VISIBLE);
        findViewById(R.id.id_bottom_ly).setVisibility(View.VISIBLE);
    }
    /**
     * Called whenever the pager opens, so it shows without the title and bottom bars.
     */
    public void hideTitleAndBottomView(){
        findViewById(R.id.title_content).setVisibility(View.GONE);
        findViewById(R.id.id_bottom_ly).setVisibility(View.GONE);
    }
}
