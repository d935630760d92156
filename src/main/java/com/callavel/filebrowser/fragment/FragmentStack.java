/*
 * Keeps pages in push order in a list whose last element is the top; pop and peek return null
 * instead of throwing when it is empty.
 */
package com.callavel.filebrowser.fragment;

import android.util.Log;

import java.util.ArrayList;

/**
 * 已打开的文件夹页面栈，栈顶是当前显示的页面
 */
public class FragmentStack {
    private ArrayList<BaseFragment> mFragments = new ArrayList<BaseFragment>();

    public void push(BaseFragment fragment) {
        mFragments.add(fragment);
    }

    public BaseFragment pop() {
        if (mFragments.isEmpty()) return null;
        return mFragments.remove(mFragments.size() - 1);
    }

    public BaseFragment peek() {
        if (mFragments.isEmpty()) return null;
        return mFragments.get(mFragments.size() - 1);
    }

    public void clear() {
        mFragments.clear();
    }

    public boolean hasFragment(String label) {
        for (BaseFragment fragment : mFragments) {
            // Labels are compared with equals, so a page with the same label counts wherever it
            // sits in the stack.
            if (fragment.getLabel().equals(label)) return true;
        }
        return false;
    }

    public void printData() {
        for (BaseFragment fragment : mFragments) {
            // Logs labels from bottom to top.
            Log.v("FragmentStack", fragment.getLabel());
        }
    }
}
