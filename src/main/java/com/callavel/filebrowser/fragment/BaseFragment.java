/*
 * Base for the pages kept in FragmentStack: each page carries a label fixed at construction,
 * builds its view in initViews and fills it in initData, which runs only after the view exists.
 */
package com.callavel.filebrowser.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 页面基类，label是页面在栈中的标识（文件夹路径）
 */
@SuppressLint("ValidFragment")
public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;
    private String mLabel;

    public BaseFragment(String label) {
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity stays null until onCreate runs, so subclasses cannot use it before then.
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater and container are ignored; the subclass builds the whole view itself.
        return initViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    /**
     * 创建页面的View
     */
    public abstract View initViews();

    /**
     * View创建后填充数据
     */
    public void initData() {
    }
}
