/*
 * Lists one directory for a picker. Rows are drawn by FolderSelectAdapter with the ISelectInfo
 * passed in, and clicking a directory opens it through SelectFragmentStackManager. Clicks on
 * files, long clicks and delete-button clicks do nothing. There is no data-change receiver, so the
 * listing is read once at construction.
 */
package com.callavel.filebrowser.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;

import com.callavel.filebrowser.adapter.BaseAdapter;
import com.callavel.filebrowser.adapter.FolderSelectAdapter;
import com.callavel.filebrowser.common.ISelectInfo;
import com.callavel.filebrowser.model.FileInfoData;
import com.callavel.filebrowser.model.FolderData;

import java.io.File;
import java.util.List;

@SuppressLint("ValidFragment")
public class DirSelectFragment extends ListFragment {

	private FolderData mFolder;
	ISelectInfo mISelectInfo;
	
	private int mCurSortType = 0;

	public DirSelectFragment(Activity activity, ISelectInfo selectInfo, String curDir) {
		super(curDir);
		mFolder = new FolderData(curDir, false);
		// Always sorts with type 0; the shared DirFragment sort type is not used here.
		mFolder.updateFolderInfos(mCurSortType, false);
		mISelectInfo = selectInfo;
	}

	@Override
	protected BaseAdapter newAdapter(Activity activity, List<FileInfoData> dataList) {
		return new FolderSelectAdapter(activity, dataList, mISelectInfo);
	}

	@Override
	protected void onItemClick(View v, int position) {

		FileInfoData infoData = mFileInfoList.get(position);
		if (infoData != null) {
			File file = new File(infoData.path);
			// Only directories react, and the test uses the file system rather than the stored
			// entry.
			if (file.isDirectory()) {
				SelectFragmentStackManager stackManager = SelectFragmentStackManager.getInstance();
				stackManager.switchFragment(mActivity, infoData.path);
			}
		}

	}

	@Override
	protected void onItemLongClick(int itemId, int position) {
	}
	
	@Override
	protected void onItemDeleteClick(View view, int index) {
	}

	@Override
	protected List<FileInfoData> getData() {
		List<FileInfoData> list = mFolder.getFolderInfos();
		return list;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mFolder.clear();
	}
	
}
