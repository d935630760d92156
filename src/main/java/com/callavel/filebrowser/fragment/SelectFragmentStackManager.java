/*
 * Navigation bookkeeping for a directory picker that mirrors FragmentStackManager. It pushes
 * DirSelectFragments that share the ISelectInfo given at first creation, and keeps them in a
 * FragmentStack in step with the FragmentManager back stack. Each move reports the top label
 * through IRefreshView. It passes on no file actions, and going home or back refreshes no sort or
 * paste state.
 */
package com.callavel.filebrowser.fragment;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.callavel.filebrowser.R;
import com.callavel.filebrowser.common.IRefreshView;
import com.callavel.filebrowser.common.ISelectInfo;
import com.callavel.filebrowser.global.FilePath;

public class SelectFragmentStackManager {

	private FragmentManager mFragmentManager;
	private IRefreshView mRefreshView;
	private ISelectInfo mSelectInfo;
	private int mRootIndex;
	
	private static SelectFragmentStackManager sManager;

	private FragmentStack mFragmentStack = new FragmentStack();

	private SelectFragmentStackManager(FragmentManager manager, IRefreshView rv, ISelectInfo selectInfo) {
		mFragmentManager = manager;
		mRefreshView = rv;
		mSelectInfo = selectInfo;
		// The constructor also records itself as the singleton if none is set; getInstance then
		// assigns the same object.
		if (sManager == null) {
			sManager = this;
		}
	}
	
	private SelectFragmentStackManager() {
		if (sManager == null) {
			sManager = this;
		}
	}
	
	public static synchronized SelectFragmentStackManager getInstance(FragmentManager manager, IRefreshView rv, ISelectInfo selectInfo) {
		if (sManager == null) {
			sManager = new SelectFragmentStackManager(manager, rv, selectInfo);
		}
		return sManager;
	}
	
	public static synchronized SelectFragmentStackManager getInstance() {
		if (sManager == null) {
			sManager = new SelectFragmentStackManager();
		}

		return sManager;
	}

	public void switchFragment(Activity activity, String key) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		BaseFragment fragment = null;

		// Revisiting a path that is already stacked only refreshes the label.
		if (!mFragmentStack.hasFragment(key)) {

			fragment = new DirSelectFragment(activity, mSelectInfo, key);
			mFragmentStack.push(fragment);
			if (!key.equals(FilePath.ROOT_DIR)) {
				transaction.setCustomAnimations(R.anim.push_left_in,
						R.anim.push_left_out, R.anim.back_left_in,
						R.anim.back_right_out);
				transaction.replace(R.id.forldView, fragment, key);

				transaction.addToBackStack(null);
				transaction.commit();
			} else {
				transaction.replace(R.id.forldView, fragment, key);
				transaction.addToBackStack(null);
				// The root commit id is the entry that goHomeFragment pops back to with flags 0,
				// keeping the root.
				mRootIndex = transaction.commit();
			}
		} 
		mFragmentStack.printData();
		String label = getPeek();
		mRefreshView.refreshInfo(label);
	}

	public void goHomeFragment() {
		String peek = getPeek();
		// Requires the root path on the stack; everything above it is dropped from the record
		// before the back stack is popped.
		while (!peek.equals(FilePath.ROOT_DIR)) {
			mFragmentStack.pop();
			peek = getPeek();
		}
		BaseFragment headFragment = mFragmentStack.peek();
		mFragmentStack.clear();
		mFragmentStack.push(headFragment);
		mFragmentStack.printData();

		mFragmentManager.popBackStack(mRootIndex, 0);
		
		mRefreshView.refreshInfo(FilePath.ROOT_DIR);
	}

	public void clear() {
		mFragmentStack.clear();
		sManager = null;
	}

	public String getPeek() {
		return mFragmentStack.peek().getLabel();
	}

	public void removeTop() {
		// peek after the pop must find a fragment for its label, so at least two entries must be
		// on the stack.
		mFragmentStack.pop();
		BaseFragment fragment = mFragmentStack.peek();
		mRefreshView.refreshInfo(fragment.getLabel());

		int count = mFragmentManager.getBackStackEntryCount();
		if (count > 0) {
			mFragmentManager.popBackStack();
		}
	}
}
