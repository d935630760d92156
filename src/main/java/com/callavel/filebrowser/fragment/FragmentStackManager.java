/*
 * Keeps one app-wide record of open directory fragments in step with the support FragmentManager
 * back stack. switchFragment pushes a new DirFragment for an unseen path and replaces the
 * container with it. removeTop pops one level and goHomeFragment pops back to the root. Each move
 * reports the top label through IRefreshView. The remaining methods pass toolbar actions (new
 * folder, sort, select, delete, paste) to the top fragment when it is a DirFragment. The first
 * getInstance call fixes the FragmentManager and IRefreshView until clear resets the singleton.
 */
package com.callavel.filebrowser.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.callavel.filebrowser.R;
import com.callavel.filebrowser.common.IRefreshView;
import com.callavel.filebrowser.global.FileBroadcastInfo;
import com.callavel.filebrowser.global.FilePath;

public class FragmentStackManager {

	private FragmentManager mFragmentManager;
	/**
	 * Commit id of the root directory's transaction, which goHomeFragment uses as its pop target.
	 */
	private int mRootIndex;
	private IRefreshView iRefreshView;
	
	private static FragmentStackManager sManager;

	private FragmentStack mFragmentStack = new FragmentStack();

	private FragmentStackManager(FragmentManager manager, IRefreshView rv) {
		mFragmentManager = manager;
		iRefreshView = rv;
	}

	private FragmentStackManager(FragmentManager manager) {
		mFragmentManager = manager;
	}
	
	private FragmentStackManager() {
		
	}
	
	/**
	 * The arguments are used only when no instance exists yet; later calls return the existing one
	 * unchanged.
	 */
	public static synchronized FragmentStackManager getInstance(FragmentManager manager, IRefreshView rv) {
		if (sManager == null) {
			sManager = new FragmentStackManager(manager, rv);
		}
		return sManager;
	}
	
	public static synchronized FragmentStackManager getInstance(FragmentManager manager) {
		if (sManager == null) {
			sManager = new FragmentStackManager(manager);
		}
		return sManager;
	}

	public static synchronized FragmentStackManager getInstance() {
		if (sManager == null) {
			sManager = new FragmentStackManager();
		}

		return sManager;
	}

	public void switchFragment(Activity activity, String key) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		BaseFragment fragment = null;

		// A path already on the stack starts no transaction; only the label is refreshed.
		if (!mFragmentStack.hasFragment(key)) {

			fragment = new DirFragment(activity, key);
			mFragmentStack.push(fragment);
			// The root gets no animation, and its commit id is kept for goHomeFragment.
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
				mRootIndex = transaction.commit();
			}
		} 
		mFragmentStack.printData();
		String label = getPeek();
		iRefreshView.refreshInfo(label);
	}

	public void goHomeFragment() {
		String peek = getPeek();
		// Requires the root path on the stack. Labels are popped until it is on top, then the
		// stack is rebuilt holding only that fragment.
		while (!peek.equals(FilePath.ROOT_DIR)) {
			mFragmentStack.pop();
			peek = getPeek();
		}
		BaseFragment headFragment = mFragmentStack.peek();
		mFragmentStack.clear();
		mFragmentStack.push(headFragment);
		mFragmentStack.printData();
		
		// The sort type or paste state may have changed while deeper folders were shown, so the
		// root catches up here.
		if(headFragment != null && headFragment instanceof DirFragment) {
			((DirFragment)headFragment).sortFiles();
			((DirFragment)headFragment).refreshPasterStatus();
		}

		// Flags 0 pops each entry above the root transaction and keeps the root itself.
		mFragmentManager.popBackStack(mRootIndex, 0);
		
		iRefreshView.refreshInfo(FilePath.ROOT_DIR);
	}

	public void clear() {
		mFragmentStack.clear();
		sManager = null;
	}

	public String getPeek() {
		return mFragmentStack.peek().getLabel();
	}

	public void removeTop() {
		mFragmentStack.pop();
		BaseFragment fragment = mFragmentStack.peek();
		if(fragment != null && fragment instanceof DirFragment) {
			((DirFragment)fragment).sortFiles();
			((DirFragment)fragment).refreshPasterStatus();
		}
		iRefreshView.refreshInfo(fragment.getLabel());

		int count = mFragmentManager.getBackStackEntryCount();
		if (count > 0) {
			mFragmentManager.popBackStack();
		}
	}

	public boolean newFolder(String name) {
		boolean ret = false;
		if(name != null && name.length()>0) {
			BaseFragment fragment = mFragmentStack.peek();
			if(fragment != null && fragment instanceof DirFragment) {
				ret = ((DirFragment)fragment).newFolder(name);
			}
		}
		return ret;
	}
	
	/**
	 * Only the top fragment resorts now. Other DirFragments resort when removeTop or
	 * goHomeFragment brings them back to the top.
	 */
	public void refreshSortType(int type) {
		if(DirFragment.gSorttype != type) {
			DirFragment.gSorttype = type;
			
			BaseFragment fragment = mFragmentStack.peek();
			if(fragment != null && fragment instanceof DirFragment) {
				((DirFragment)fragment).sortFiles();
			}
		}
	}
	
	public void setSelectMode(boolean value) {
		BaseFragment fragment = mFragmentStack.peek();
		if(fragment != null && fragment instanceof DirFragment) {
			((DirFragment)fragment).setSelectMode(value);
		}
	}
	
	public void selectAllItem(boolean value) {
		BaseFragment fragment = mFragmentStack.peek();
		if(fragment != null && fragment instanceof DirFragment) {
			((DirFragment)fragment).selectAllItem(value);
		}
	}
	
	public void commitDeleteItems() {
		BaseFragment fragment = mFragmentStack.peek();
		if(fragment != null && fragment instanceof DirFragment) {
			((DirFragment)fragment).deleteSelectedItems();
			Intent intent = new Intent(FileBroadcastInfo.DATA_CHANGE_ACTION);
			fragment.mActivity.sendBroadcast(intent);
		}
	}
	
	public boolean commitPasterFile() {
		boolean ret = false;
		BaseFragment fragment = mFragmentStack.peek();
		if(fragment != null && fragment instanceof DirFragment) {
			ret = ((DirFragment)fragment).pasterFile();
			if(ret) {
				Intent intent = new Intent(FileBroadcastInfo.DATA_CHANGE_ACTION);
				fragment.mActivity.sendBroadcast(intent);
			}
		}
		return ret;
	}
}
