/*
 * Base for fragments that show FileInfoData in a RecyclerView, with an empty-folder layout shown
 * instead when the list is empty. initViews gets the list from the subclass's getData and inflates
 * the views. initData then builds the subclass's adapter on that same list and routes the
 * adapter's click, long-click and delete-button callbacks to the abstract hooks. initViews has to
 * run first, since initData and updateView use the views and list it sets.
 */
package com.callavel.filebrowser.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.callavel.filebrowser.R;
import com.callavel.filebrowser.adapter.BaseAdapter;
import com.callavel.filebrowser.common.IFileItemClickListener;
import com.callavel.filebrowser.model.FileInfoData;

import java.util.List;

@SuppressLint("ValidFragment")
public abstract class ListFragment extends BaseFragment {
	protected BaseAdapter mAdapter;
	protected RecyclerView mRvRootDir;
	private ViewGroup emptyFolderLayout;
	
	protected List<FileInfoData> mFileInfoList;

	@Override
	public View initViews() {
		// The same list object is handed to the adapter, and DirFragment clears it in place before
		// a reload.
		mFileInfoList = getData();
		View view = View.inflate(mActivity, R.layout.fragment_recyler_view,
				null);
		mRvRootDir = (RecyclerView) view.findViewById(R.id.folder_recylerview);
		emptyFolderLayout = (ViewGroup)view.findViewById(R.id.emptyFolderLayout);
		updateView();
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		// Without inflated views no adapter is built, so mAdapter stays null.
		if (mRvRootDir != null) {
			mAdapter = newAdapter(mActivity, mFileInfoList);
			mRvRootDir.setAdapter(mAdapter);
			mRvRootDir.setLayoutManager(new LinearLayoutManager(mActivity));
			
			mAdapter.setOnItemClickListener(new IFileItemClickListener(){

				@Override
				public void onClick(View v, int position) {
					onItemClick(v, position);
				}

				@Override
				public void onLongClick(int itemId, int position) {
					onItemLongClick(itemId, position);
				}

				@Override
				public void onDeleteBtnClick(View v, int position) {
					onItemDeleteClick(v, position);
				}
				
			});
		}
	}
	
	public void updateView() {
		// A null or empty list hides the RecyclerView and shows the empty-folder layout.
		if(mFileInfoList != null && mFileInfoList.size()>0) {
			mRvRootDir.setVisibility(View.VISIBLE);
			emptyFolderLayout.setVisibility(View.GONE);
		} else {
			mRvRootDir.setVisibility(View.GONE);
			emptyFolderLayout.setVisibility(View.VISIBLE);
		}
	}

	public ListFragment(String label) {
		super(label);
	}

	protected abstract BaseAdapter newAdapter(Activity activity, List<FileInfoData> infoList);

	protected abstract void onItemClick(View v, int position);

	protected abstract void onItemLongClick(int itemId, int position);
	
	protected abstract void onItemDeleteClick(View view, int index);

	protected abstract List<FileInfoData> getData();

	protected List<FileInfoData> getFileInfo() {
		return mFileInfoList;
	}
}
