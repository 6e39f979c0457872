/*
 * Fragment base that fetches a paged list from a subclass-supplied URL and switches mContainer
 * between a placeholder and the list. initLayout shows a loading placeholder and then builds
 * ListViewTemplate, whose constructor requests page 1 at once with the subclass's URL, parameters
 * and parse class, so those methods must already work. Each completion dismisses the progress
 * dialog, calls onCompleted, and then shows either a no-data or no-network placeholder with a
 * retry, or the list. Responses are cached per page and URL through mCacheManager and read back
 * when a load fails.
 */
package com.selnomex.kayou.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.alibaba.fastjson.util.JsonUtil;
import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.bean.BaseEntity;
import com.selnomex.kayou.util.ApplicationUtil;
import com.selnomex.kayou.util.StringUtil;
import com.selnomex.kayou.widget.TransitView;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragmentList<T> extends BaseFragmentNormal {

    protected LayoutInflater mInflater;

    protected ListViewTemplate mListView;
    protected boolean isSearchMode = false;

    /**
     * Hook run on every load completion, after the progress dialog is dismissed and before the
     * placeholder or the list is chosen.
     */
    protected void onCompleted() {
    }

    @Override
    protected void initLayout(LinearLayout layout) {
        // The loading placeholder fills the container while the first request runs; the list
        // itself is added only once data arrives.
        init();
        mListView = new ListViewTemplate(mContext);
    }

    protected final void init() {
        mViewManager.addTransitView(mContainer, TransitView.MODE_LOADING, null);
    }

    public class ListViewTemplate extends BaseListView<T> implements BaseListView.OnCompleteListener {
        /**
         * True while a placeholder occupies mContainer; it starts true because init has already
         * put the loading placeholder there.
         */
        private boolean isTransitView = true;
        private String mUrl = "";

        /**
         * The listener is set before setRequest, so the first request's completion reaches it
         * (when offline, 88 ms later).
         */
        public ListViewTemplate(Context context) {
            super(context);
            mInflater = LayoutInflater.from(context);
            mUrl = getRequstUrl();
            setonCompleteListener(this);
            setParseClass(getParseClass());
            // The subclass fills a fresh map, and the returned map becomes the stored parameter
            // map that paging keys are written into.
            setRequest(mUrl, getRequstParams(new HashMap<String, String>()));
        }

        @Override
        protected View getView(int position, View convertView, ViewGroup parent) {
            return BaseFragmentList.this.getView(position, convertView, parent);
        }

        @Override
        public void checkCacheOnSuccess(String data, int page) {
            if (mCacheManager != null) {
                mCacheManager.updateOrAddCacheData(data, page, mUrl);
            }
        }

        /**
         * Reads the cached raw response for the page and, if it parses as a successful BaseEntity,
         * appends its data list. A missing or unparsable cache throws into the empty catch and
         * leaves the list as it was. Completion is signalled here only when a cache manager
         * exists.
         */
        @Override
        public void checkCacheOnFail(int page) {
            if (mCacheManager != null) {
                try {
                    String data = mCacheManager.loadCacheData(page, mUrl);
                    BaseEntity baseEntity = JsonUtil.parseObject(data, BaseEntity.class);
                    if (baseEntity.getSuccess()) {
                        notifyDataSetChanged(JsonUtil.parseArray(baseEntity.getDataList(), getParseClass()));
                    }
                } catch (Exception e) {
                }

                onComplete();
            }
        }

        @Override
        public void onComplete() {
            dismissProgressDialog();

            BaseFragmentList.this.onCompleted();

            if(mDataList == null || mDataList.size() == 0){
                // Offline the placeholder offers the network settings (result 1002 reloads).
                boolean online = ApplicationUtil.isNetWorkConnected(mContext);
                addTransitView(online ? TransitView.MODE_NO_DATA : TransitView.MODE_NO_NET, new TransitView.CallBack() {

                    @Override
                    public void onClick() {
                        ListViewTemplate.this.refresh();
                    }
                });

                // A custom empty text replaces the default only when online; offline, the
                // no-network text stays.
                if(online && !StringUtil.isNullOrEmpty(getNoDataString()))
                    mViewManager.setTransitViewInfo(getNoDataString());

                isTransitView = true;
            }else{
                // The list is swapped in only once per change from placeholder to list, so later
                // pages do not add it again; removeAllViews drops the placeholder first.
                if(isTransitView){
                    isTransitView = false;
                    mContainer.removeAllViews();
                    mContainer.addView(this,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
                }
            }
        }

        @Override
        public void refresh() {
            // The dialog shown here is dismissed in onComplete.
            showProgreessDialog();
            super.refresh();
        }

        @Override
        public void refresh(Map<String, String> mParam) {
            showProgreessDialog();
            super.refresh(mParam);
        }

        private void addTransitView(int mod, TransitView.CallBack call) {
            if (mDataList == null || mDataList.size() == 0) {
                isTransitView = true;
                mViewManager.addTransitView(mContainer, mod, call);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on the request code. Returning from network settings resets the placeholder to
        // loading and reloads page 1, and the superclass still receives every result.
        switch (requestCode) {
            case KayouConstant.RESULT_CODE_NET_SET:
                mViewManager.setTransitViewStyle(TransitView.MODE_LOADING, null);
                mListView.refresh();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces the adapter with one whose rows each stand for perLineDataCount items. It does
     * nothing if initLayout has not yet built the list, or if the count is zero or less.
     */
    protected void setNewAdapter(final int perLineDataCount) {
        if (mListView != null && perLineDataCount > 0) {
            mListView.mDefaultAdapter = new BaseAdapter() {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return BaseFragmentList.this.getView(position, convertView, parent);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public Object getItem(int position) {
                    return mListView.mDataList.get(position);
                }

                @Override
                public int getCount() {
                    int iCount = 0;

                    if (mListView.mDataList == null) {
                        iCount = 0;
                    } else {
                        float count = mListView.mDataList.size() * 1.0f / perLineDataCount;
                        int lineCount = (int) count;
                        if (lineCount == count) {
                            iCount = lineCount;
                        } else {
                            iCount = lineCount + 1;
                        }
                    }

                    return iCount;
                }
            };
            mListView.setAdapter(mListView.mDefaultAdapter);
        }
    }

    /**
     * The list must already hold an item at idx; the adapter is notified so the row redraws.
     */
    protected void setDataEntity(int idx, T entity) {
        mListView.mDataList.set(idx, entity);
        mListView.notifyDataSetChanged();
    }

    protected void addDataEntity(T entity) {
        // Inserting at index 0 shows the new entity first; mDataList must not be null here.
        mListView.mDataList.add(0, entity);
        mListView.notifyDataSetChanged();
    }

    protected abstract View getView(int position, View convertView, ViewGroup parent);

    protected abstract Map<String, String> getRequstParams(Map<String, String> map);

    protected abstract Class<T> getParseClass();

    protected abstract String getRequstUrl();

    protected String getNoDataString() {
        return null;
    }

}
