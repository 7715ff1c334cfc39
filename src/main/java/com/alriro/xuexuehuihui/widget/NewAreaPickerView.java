/*
 * Shows a bottom-sheet dialog for picking a region through nested levels, with one tab and one
 * list page per level. onCreate builds level 0 from the beans given to the constructor. Each tap
 * in a level's list drops all deeper levels and records the choice. It then either opens the next
 * level with that bean's children, or, at a leaf or at the depth limit cengShu, joins every
 * level's choice, reports it through OnAddresResutlCallBack and dismisses. viewBeanMap is the
 * shared state: its keys run 0..n-1 with no gaps, and ViewPagerAdapter reads its page count,
 * titles and views from it by position.
 */
package com.alriro.xuexuehuihui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.tabs.TabLayout;
import com.alriro.xuexuehuihui.R;
import com.alriro.xuexuehuihui.bean.LoginAreaBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NewAreaPickerView extends Dialog {

    /**
     * Own copy of the beans passed in; the constructors add them here rather than keeping the
     * caller's list, and onCreate clears their selection flags before showing them as level 0.
     */
    private List<LoginAreaBean> loginAreaBeans = new ArrayList<>();

    /**
     * Maximum number of levels; a tap at level cengShu - 1 finishes the pick even if the bean has
     * children. With the default 3, at most levels 0, 1 and 2 are shown.
     */
    private int cengShu = 3;//层数
    /**
     * 0 hides the button that reports the whole-range choice; any other value shows it.
     */
    private int haveAll = 0;//是否有全部

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private ViewPagerAdapter viewPagerAdapter;

    /**
     * One ViewBean per open level, keyed by level index; insertion order matches level order,
     * which the result loop relies on to join ids and names from the top level down.
     */
    private LinkedHashMap<Integer, ViewBean> viewBeanMap;

    public NewAreaPickerView(Context context) {
        super(context);
    }

    /**
     * Leaves cengShu at 3 and haveAll at 0.
     */
    public NewAreaPickerView(Context context, int themeResId, List<LoginAreaBean> loginAreaBeans) {
        super(context, themeResId);
        this.loginAreaBeans.addAll(loginAreaBeans);
    }

    public NewAreaPickerView(Context context, int themeResId, List<LoginAreaBean> loginAreaBeans, int cengShu, int haveAll) {
        super(context, themeResId);
        //加载数据
        this.loginAreaBeans.addAll(loginAreaBeans);
        this.cengShu = cengShu;
        this.haveAll = haveAll;
    }

    protected NewAreaPickerView(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the findViewById calls, and tabLayout, viewPager and
        // viewBeanMap must exist before addView(0) uses them.
        setContentView(R.layout.dialog_area_pickerview);

        Window window = getWindow();

        TextView tvBtn = findViewById(R.id.tv_btn);
        tvBtn.setVisibility(haveAll == 0 ? View.GONE : View.VISIBLE);
        // Reports an empty id string with the fixed label and closes; onAddresResutlCallBack is
        // called directly, so it has to be set before the dialog is shown.
        tvBtn.setOnClickListener(v -> {
            onAddresResutlCallBack.resultCallBack("", "全部");
            dismiss();
        });

        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams windowAttributes = window.getAttributes();
        windowAttributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowAttributes);
        window.setWindowAnimations(R.style.Animation_Design_BottomSheetDialog);

        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);

        viewBeanMap = new LinkedHashMap<>();

        // Level 0 starts with an empty list that is filled just below, after addView has already
        // wired its adapter to that same list.
        addView(0);

        ViewBean viewBean = viewBeanMap.get(0);
        //选中状态默认未选中
        for (LoginAreaBean regionBean : loginAreaBeans) {
            regionBean.setSelect(false);
        }
        //加载数据
        viewBean.getLoginAreaBeans().addAll(loginAreaBeans);
        viewBean.getListAdapter().notifyDataSetChanged();
    }

    /**
     * Creates the page for level position with its own empty list and adapter, stores it in
     * viewBeanMap, then rebuilds the pager adapter and tabs so the new page appears with its tab
     * selected. The click handler captures position, this level's list and viewBean, so each page
     * knows its own depth.
     */
    private void addView(final int position) {
        final List<LoginAreaBean> loginAreaBeans = new ArrayList<>();
        View childView = LayoutInflater.from(getContext()).inflate(R.layout.layout_recyclerview, null, false);
        RecyclerView recyclerView = childView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ListAdapter listAdapter = new ListAdapter(R.layout.item_address, loginAreaBeans);
        recyclerView.setAdapter(listAdapter);

        ViewBean viewBean = new ViewBean();
        viewBean.setListAdapter(listAdapter);
        viewBean.setLoginAreaBeans(loginAreaBeans);
        viewBean.setTitleContent("请选择");
        viewBean.setView(childView);
        viewBeanMap.put(position, viewBean);

        // A new adapter is set each time so the pager rereads getCount from the map after a level
        // is added.
        viewPagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(position).select();

        listAdapter.setOnItemClickListener((adapter, view, p) -> {

            //移除当前层之后的所有层
            for (Iterator<Map.Entry<Integer, ViewBean>> it = viewBeanMap.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Integer, ViewBean> item = it.next();
                if (item.getKey() > position) {
                    it.remove();
                }
            }

            //选中状态默认未选中
            for (LoginAreaBean regionBean : loginAreaBeans) {
                regionBean.setSelect(false);
            }
            loginAreaBeans.get(p).setSelect(true);
            viewBean.setSelectPosition(p);

            adapter.notifyDataSetChanged();
            viewBean.setTitleContent(loginAreaBeans.get(p).getAreaName());

            // Re-linking the tabs makes them reread page titles, so the tab for this level shows
            // the chosen area name instead of the placeholder.
            tabLayout.setupWithViewPager(viewPager);
            viewPagerAdapter.notifyDataSetChanged();

            // Finishes when the chosen bean has no children list or when this is the last allowed
            // level; an empty but non-null children list still opens a new, empty level.
            if (loginAreaBeans.get(p).getChildren() == null || position + 1 == cengShu) {
                StringBuffer regionId = new StringBuffer();
                StringBuffer regionName = new StringBuffer();
                //查找选中状态
                for (Map.Entry<Integer, ViewBean> item : viewBeanMap.entrySet()) {
                    if (item.getValue().getSelectPosition() != -1) {
                        if (item.getKey() == 0) {
                            regionName.append(item.getValue().getLoginAreaBeans().get(item.getValue().getSelectPosition()).getAreaName());
                            regionId.append(item.getValue().getLoginAreaBeans().get(item.getValue().getSelectPosition()).getAreaId());
                        } else {
                            regionName.append(" " + item.getValue().getLoginAreaBeans().get(item.getValue().getSelectPosition()).getAreaName());
                            regionId.append(" " + item.getValue().getLoginAreaBeans().get(item.getValue().getSelectPosition()).getAreaId());
                        }
                    }
                }
                // The callback is skipped when nothing was collected, but the dialog still closes.
                if (!TextUtils.isEmpty(regionId.toString())) {
                    onAddresResutlCallBack.resultCallBack(regionId.toString(), regionName.toString());
                }
                dismiss();
            } else {
                //加载下一项
                addView(position + 1);

                // addView has just stored the new level; it is filled with the tapped bean's
                // children, whose earlier selection flags are cleared first.
                ViewBean viewBean1 = viewBeanMap.get(position + 1);
                //加载数据
                List<LoginAreaBean> children = loginAreaBeans.get(p).getChildren();
                //选中状态默认未选中
                for (LoginAreaBean regionBean : children) {
                    regionBean.setSelect(false);
                }
                viewBean1.getLoginAreaBeans().addAll(children);
                viewBean1.getListAdapter().notifyDataSetChanged();
            }

        });

    }

    /**
     * Holds one level's page view, tab title, list data and adapter, plus the index of the item
     * chosen in it.
     */
    private class ViewBean {

        private View view;
        private String titleContent;
        private List<LoginAreaBean> regionBeans;
        private ListAdapter listAdapter;
        /**
         * -1 means nothing has been chosen at this level yet.
         */
        private int selectPosition = -1;

        public int getSelectPosition() {
            return selectPosition;
        }

        public void setSelectPosition(int selectPosition) {
            this.selectPosition = selectPosition;
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }

        public String getTitleContent() {
            return titleContent;
        }

        public void setTitleContent(String titleContent) {
            this.titleContent = titleContent;
        }

        public List<LoginAreaBean> getLoginAreaBeans() {
            return regionBeans;
        }

        public void setLoginAreaBeans(List<LoginAreaBean> regionBeans) {
            this.regionBeans = regionBeans;
        }

        public ListAdapter getListAdapter() {
            return listAdapter;
        }

        public void setListAdapter(ListAdapter listAdapter) {
            this.listAdapter = listAdapter;
        }
    }

    private class ListAdapter extends BaseQuickAdapter<LoginAreaBean, BaseViewHolder> {

        public ListAdapter(int layoutResId, @Nullable List<LoginAreaBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, LoginAreaBean item) {
            helper.setText(R.id.textview, item.getAreaName());
            // Selected items use the first color and the others the second; the adapter must be
            // notified after flags change for the colors to be redrawn.
            helper.setTextColor(R.id.textview, Color.parseColor(item.getSelect() ? "#FFA032" : "#444444"));
        }
    }

    /**
     * Pages come straight from viewBeanMap by position, which works only while the map's keys stay
     * contiguous from 0.
     */
    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewBeanMap.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View o, @NonNull Object o1) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison is enough.
            return o == o1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return viewBeanMap.get(position).getTitleContent();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            container.addView(viewBeanMap.get(position).getView());
            Log.e("AreaPickView", "------------instantiateItem");
            return viewBeanMap.get(position).getView();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(viewBeanMap.get(position).getView());
            Log.e("AreaPickView", "------------destroyItem");
        }
    }

    private OnAddresResutlCallBack onAddresResutlCallBack;

    public NewAreaPickerView setOnAddresResutlCallBack(OnAddresResutlCallBack onAddresResutlCallBack) {
        this.onAddresResutlCallBack = onAddresResutlCallBack;
        return this;
    }

    public interface OnAddresResutlCallBack {
        void resultCallBack(String areaIds, String areaNames);
    }
}
