/*
 * Pull-to-refresh list that loads paged JSON over HTTP and shows the items through an adapter
 * whose rows come from the subclass getView. setRequest stores the URL and parameter map and asks
 * for page 1. Pulling down refreshes page 1, and reaching the last item asks for the next page
 * unless the list holds a single page. A successful response is parsed as BaseEntity, with its
 * data list parsed into the parse class and either appended or, when isRefresh is set, used to
 * replace the list. Failures go to the checkCacheOnFail hook. Each load ends by calling the
 * OnCompleteListener, and all these paths share mDataList, mPageIndex and isRefresh.
 */
package com.selnomex.kayou.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.JsonUtil;
import com.android.support.http.HttpCallBack;
import com.android.support.http.HttpClientAsync;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.R;
import com.selnomex.kayou.bean.BaseEntity;
import com.selnomex.kayou.util.ApplicationUtil;
import com.selnomex.kayou.util.SharedPreUtil;
import com.selnomex.kayou.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseListView<T> extends PullToRefreshListView {

    private OnCompleteListener completeListener;

    // 当前页
    protected int mPageIndex = 1; // 1是首页
    protected String mUrl;
    /**
     * The same map is sent with every request, and pageSize and pageNumber are written into it.
     */
    private Map<String, String> mParam;
    protected BaseAdapter mDefaultAdapter;
    /**
     * Null until the first data arrives; the default adapter counts null as no rows.
     */
    public List<T> mDataList;
    protected Context mContext;
    protected ListView mListView;
    private Class<?> mParseClass;
    /**
     * Key of the extra next-page parameter; a page-1 refresh removes it from mParam.
     */
    private String mNextPageKey = "";

    /**
     * When true, the next setData or notifyDataSetChanged(list) clears the list and sets the page
     * back to 1; both then clear the flag.
     */
    public boolean isRefresh = false;

    private boolean mIsPlayRrefreshSound = false;
    /**
     * When true, requests ask for 100000 items, and reaching the last item loads nothing more.
     */
    public boolean mIsOnlyOnePage = false; //仅仅一页

    public BaseListView(Context context) {
        super(context, Mode.PULL_FROM_START);
        init(context);
    }

    public BaseListView(Context context, AttributeSet attrs) {
        super(context, Mode.PULL_FROM_START);
        init(context);
    }

    public BaseListView(Context context, View headerView) {
        super(context, Mode.PULL_FROM_START);
        init(context, headerView);
    }

    public BaseListView(Context context, View headerView, boolean isOnlyOnePage) {
        super(context, Mode.PULL_FROM_START);
        mIsOnlyOnePage = isOnlyOnePage;
        init(context, headerView);
    }

    public BaseListView(Context context, PullToRefreshBase.AnimationStyle style) {
        super(context, Mode.PULL_FROM_START);
        init(context);
    }

    private void init(Context context) {
        init(context, null);
    }

    private void init(Context context, View headerView) {
        mContext = context;
        mListView = this.getRefreshableView();
        this.setBackgroundColor(Color.parseColor("#E8E4DF"));
        mListView.setCacheColorHint(getResources().getColor(R.color.transparent));
        mListView.setSelector(R.color.transparent);
        mListView.setDividerHeight(0);
        // A pull marks a refresh, so the returned page 1 replaces the list instead of being
        // appended.
        this.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                mIsPlayRrefreshSound = SharedPreUtil.getSoundOpenState(mContext);
                request(1, mParam);
            }
        });

        setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (!mIsOnlyOnePage) {
                    loadMore();
                }
            }
        });

        if (null != headerView) {
            mListView.addHeaderView(headerView);
        }

        mDefaultAdapter = new ListTemplateAdatper();
        super.setAdapter(mDefaultAdapter);
    }

    /**
     * The page index advances before the request is sent; a failed load steps it back.
     */
    protected void loadMore() {
        mPageIndex++;
        request(mPageIndex, mParam);
    }

    /**
     * Stored only when a parameter map exists and val is not empty; the pair is then sent with
     * every later request until a page-1 refresh removes the key.
     */
    public void setNextPageParam(String key, String val) {
        if (mParam != null && !StringUtil.isNullOrEmpty(val)) {
            mNextPageKey = key;
            mParam.put(key, val);
        }
    }

    /**
     * Not marked as a refresh, so page 1 is appended to whatever the list already holds.
     */
    public void setRequest(String url, Map<String, String> param) {
        mUrl = url;
        mParam = param;
        request(1, param);
    }

    public void refresh(Map<String, String> mParam) {
        isRefresh = true;
        this.mParam = mParam;
        request(1, mParam);
    }

    public void refresh(String url, Map<String, String> param) {
        isRefresh = true;
        setRequest(url, param);
    }

    public void refresh() {
        isRefresh = true;
        request(1, mParam);
    }

    public void setParseClass(Class<?> parseClass) {
        this.mParseClass = parseClass;
    }

    /**
     * Used by the cache fallback. On a refresh, the old items are cleared only if a new list was
     * passed, so a null list keeps them. When mDataList is null, the given list object is adopted
     * as it is. The adapter is notified either way.
     */
    public void notifyDataSetChanged(List<T> list) {
        if (isRefresh) {
            mPageIndex = 1;
            if (mDataList != null && list != null) {
                mDataList.clear();
            }

            if (mIsPlayRrefreshSound) {
                mIsPlayRrefreshSound = false;
            }
        }

        if (mDataList != null) {
            if (list != null)
                mDataList.addAll(list);
        } else {
            mDataList = list;
        }

        mDefaultAdapter.notifyDataSetChanged();
        isRefresh = false;
    }

    /**
     * Unlike the list overload, it clears on a refresh even for null input, always leaves a
     * non-null list, and does not notify the adapter itself.
     */
    public void setData(List<T> list) {
        if (isRefresh) {
            mPageIndex = 1;
            if (mDataList != null) {
                mDataList.clear();
            }

            if (mIsPlayRrefreshSound) {
                mIsPlayRrefreshSound = false;
            }
        }

        if (mDataList == null) {
            mDataList = new ArrayList<T>();
        }

        if (list != null) {
            mDataList.addAll(list);
        }

        isRefresh = false;
    }

    public void notifyDataSetChanged() {
        if (mDefaultAdapter != null)
            mDefaultAdapter.notifyDataSetChanged();
    }

    public void setonCompleteListener(OnCompleteListener l) {
        completeListener = l;
    }

    protected abstract View getView(int position, View convertView, ViewGroup parent);

    public class ListTemplateAdatper extends BaseAdapter {
        /**
         * 通过position返回相应的Item数据实例
         */
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        /**
         * 返回当前数据条目的总数量
         */
        public int getCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        /**
         * 以position作为Item的ID
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * 每一个Item的ViewGroup实例，我们将自己的ItemView设置给ViewGroup
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            return BaseListView.this.getView(position, convertView, parent);
        }
    }

    public interface OnCompleteListener {
        void onComplete();
    }

    /**
     * Offline, it skips the network entirely: the cache fallback runs, and the listener hears of
     * completion later. With no URL, it returns without reporting any completion.
     */
    private void request(int page, Map<String, String> param) {

        // 没有网络
        if (!ApplicationUtil.isNetWorkConnected(mContext)) {
            // Offline, the cache fallback runs at once. Completion runs 88 ms later.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    onRefreshComplete();
                    onComplete();
                }
            }, 88);
            onLoadFailed(page);
            return;
        }

        if (mUrl == null) {
            return;
        }

        if (param != null) {
            // pageSize and pageNumber are written into the map as strings, overwriting earlier
            // values; for example, page 3 sends pageNumber "3".
            param.put("pageSize", (mIsOnlyOnePage ? 100000 : KayouConstant.LIST_PAGE_SIZE) + "");
            param.put("pageNumber", page + "");

            // The next-page key is dropped on a page-1 refresh so that a fresh load does not carry
            // it.
            if (isRefresh && page == 1 && !StringUtil.isNullOrEmpty(mNextPageKey)) {
                mParam.remove(mNextPageKey);
            }
        }

        HttpClientAsync.getInstance().post(mUrl, param, new HttpCallBack() {
            @Override
            public void onHttpStarted() {

            }

            @Override
            public void onHttpSuccess(Object result) {
                onRefreshComplete();
                // Any exception while parsing, such as a missing code field, leads only to
                // onComplete and leaves the list as it was.
                try {
                    JSONObject jo = JSONObject.parseObject(result.toString());
                    int code = jo.getInteger("code");
                    if (code == 1001) {
                        String info = "对不起，没有数据显示";
                        if (info.contains(jo.getString("message"))) {

                        } else {
                            if (jo.getString("message").contains("没有数据")) {

                            }
                        }
                    }
                    BaseEntity baseEntity = JsonUtil.parseObject(result.toString(), BaseEntity.class);
                    // The listener runs before the adapter is notified, so it already sees the new
                    // mDataList.
                    if (baseEntity.getSuccess()) {
                        checkCacheOnSuccess(result.toString(), page);
                        String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                        // 更新下拉列表上次刷新的时间
                        getLoadingLayoutProxy().setLastUpdatedLabel(label);

                        setData((List<T>) JsonUtil.parseArray(baseEntity.getDataList(), mParseClass));

                        onComplete();

                        notifyDataSetChanged();
                    } else {
                        // An unsuccessful response clears the list on a refresh but otherwise
                        // leaves it, and no adapter notification is sent.
                        setData(null);
                        onComplete();
                    }
                } catch (Exception e) {
                    onComplete();
                }
            }

            @Override
            public void onHttpFailure(Exception e) {
                onRefreshComplete();
                // The cache fallback runs before completion, so the listener sees whatever the
                // cache added.
                onLoadFailed(page);
                onComplete();
            }
        }, String.class);
    }

    /*
     * A failed load falls back on the cache. A refresh stops pending, and a next page the cache
     * did not add to the list is asked for again by the next load.
     */
    private void onLoadFailed(int page) {
        // The row count is taken before the fallback: if page 3 fails while mPageIndex is 3 and
        // the cache adds no rows, the index goes back to 2, so the next loadMore asks for page 3
        // again.
        int size = mDefaultAdapter.getCount();
        checkCacheOnFail(page);
        if (page > 1 && page == mPageIndex && size == mDefaultAdapter.getCount()) {
            mPageIndex--;
        }
        isRefresh = false;
    }

    /*
     * 获取到数据后调用
     */
    private void onComplete() {
        if (null != completeListener) {
            completeListener.onComplete();
        }
    }

    // 更新或者添加缓存
    public void checkCacheOnSuccess(String data, int page) {

    }

    // 加载本地缓存
    public void checkCacheOnFail(int page) {

    }
}
