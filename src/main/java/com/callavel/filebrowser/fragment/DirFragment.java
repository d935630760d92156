/*
 * Lists one directory and carries out the file actions picked on its rows: open, rename, copy,
 * cut, delete, paste, new folder and multi-select delete. The constructor loads the listing from a
 * FolderData, sorted by the shared sort type, and registers a receiver for the data-change
 * broadcast. Each successful change goes through refreshData, which only sends that broadcast. The
 * receiver then rereads the folder and redraws, so every registered directory fragment reloads
 * together. Paste availability is announced to the header with its own broadcast.
 */
package com.callavel.filebrowser.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Toast;

import com.callavel.filebrowser.adapter.BaseAdapter;
import com.callavel.filebrowser.adapter.FolderAdapter;
import com.callavel.filebrowser.common.Utils;
import com.callavel.filebrowser.global.FileAction;
import com.callavel.filebrowser.global.FileBroadcastInfo;
import com.callavel.filebrowser.model.FileInfoData;
import com.callavel.filebrowser.model.FolderData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("ValidFragment")
public class DirFragment extends ListFragment {

	RefreshData mRefreshData;
	private String mCurPath;
	private FolderData mFolder;

	/**
	 * Sort type shared by every DirFragment and set by FragmentStackManager.refreshSortType. Each
	 * instance keeps its own copy in mCurSortType so sortFiles can tell whether its listing is
	 * stale.
	 */
	static int gSorttype = 0;
	
	private int mCurSortType = 0;

	public DirFragment(Activity activity, String curDir) {
		super(curDir);
		mCurPath = curDir;
		mFolder = new FolderData(curDir, false);
		mCurSortType = gSorttype;
		mFolder.updateFolderInfos(mCurSortType, false);
		
		mRefreshData = new RefreshData();
		IntentFilter filter = new IntentFilter();
		filter.addAction(FileBroadcastInfo.DATA_CHANGE_ACTION);
		activity.registerReceiver(mRefreshData, filter);
	}

	@Override
	protected BaseAdapter newAdapter(Activity activity, List<FileInfoData> dataList) {
		return new FolderAdapter(activity, dataList);
	}

	@Override
	protected void onItemClick(View v, int position) {

		FileInfoData infoData = mFileInfoList.get(position);
		if (infoData != null) {
			File file = new File(infoData.path);
			// Decided by the file system at click time. Directories open a new fragment through
			// the stack manager, and anything else goes to Utils.openFile.
			if (file.isDirectory()) {
				FragmentStackManager stackManager = FragmentStackManager.getInstance();
				stackManager.switchFragment(mActivity, infoData.path);
			} else {
				Utils.openFile(mActivity, infoData.path);
			}
		}

	}
	
	/**
	 * Builds a copy name by putting the current time before the first dot. For example,
	 * report.tar.gz at 14:05:09 gives report-14:05:09.tar.gz, and notes with no dot gives
	 * notes-14:05:09.
	 */
	private String nameGenerator(String name) {
		String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
		String[] token = name.split("\\.", 2);
		if(token.length < 2) {
			return name + "-" + time;
		} else {
			return token[0] + "-" + time + "." + token[1];
		}
	}

	@Override
	protected void onItemLongClick(int itemId, int position) {
		final FileInfoData data = mFileInfoList.get(position);
		
		// itemId is a FileAction code from the long-press menu; any other id does nothing.
		switch(itemId) {
		case FileAction.RENAME: // rename
			final int index = position;
			Utils.inputDialog(mActivity, "请输入新名称", data.name, "重命名", 
				new Utils.OnGetInputInfo(){

					@Override
					public void getInputString(String info) {
						// Renames by the old name inside mFolder. On success the row is redrawn
						// and the broadcast triggers a full reload.
						boolean ret = mFolder.renameFile(data.name, info);
						if(!ret) {
							Toast.makeText(mActivity, "重命名："+info+"失败", Toast.LENGTH_SHORT).show();
						} else {
							mAdapter.notifyItemChanged(index);
							refreshData();
						}
					}
				});
			break;
		case FileAction.COPY: // copy
			String newName = nameGenerator(data.name);
			boolean ret = mFolder.copyFile(data.name, newName);
			if(ret) {
				refreshData();
			} else {
				Toast.makeText(mActivity, "复制："+data.name+"失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case FileAction.CUT: // cut
			// Only records the source path in mFolder; nothing is moved until pasterFile calls
			// pasteFile.
			mFolder.setOrgPathName(data.path, 1);
			break;
		case FileAction.DELETE: // delete
			ret = mFolder.deleteFileByIndex(position);
			if(ret) {
				mAdapter.notifyItemRemoved(position);
				refreshData();
			} else {
				Toast.makeText(mActivity.getApplicationContext(), "删除失败！！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	@Override
	protected void onItemDeleteClick(View view, int index) {
		boolean ret = mFolder.deleteFileByIndex(index);
		if(ret) {
			mAdapter.notifyItemRemoved(index);
			refreshData();
		} else {
			Toast.makeText(mActivity.getApplicationContext(), "删除失败！！", Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	protected List<FileInfoData> getData() {
		List<FileInfoData> list = mFolder.getFolderInfos();
		return list;
	}

	public String getPath() {
		return mCurPath;
	}
	
	/**
	 * Leaves the list untouched; the reload happens in RefreshData.onReceive of each DirFragment
	 * registered for this action.
	 */
	private void refreshData() {
		Intent intent = new Intent(FileBroadcastInfo.DATA_CHANGE_ACTION);
		mActivity.sendBroadcast(intent);
	}

	@Override
	public void initData() {
		super.initData();
		refreshPasterStatus();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mActivity.unregisterReceiver(mRefreshData);
		mFolder.clear();
	}
	
	public boolean newFolder(String name) {
		boolean ret = false;
		if(mFolder != null) {
			ret = mFolder.createDirectoryAtPath(name);
			if(ret) {
				refreshData();
			}
		}
		return ret;
	}
	
	public void sortFiles() {
		// Reloads only when the shared sort type changed since this fragment last sorted, and
		// sends no broadcast.
		if(mCurSortType != gSorttype) {
			mCurSortType = gSorttype;
			mFolder.updateFolderInfos(gSorttype, false);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public void setSelectMode(boolean value) {
		((FolderAdapter)mAdapter).setSelectMode(value);
	}
	
	public void selectAllItem(boolean value) {
		if(value) {
			((FolderAdapter)mAdapter).selectAllItems();
		} else {
			((FolderAdapter)mAdapter).clearSelectedState();
		}
	}
	
	public void deleteSelectedItems() {
		List<FileInfoData> list = ((FolderAdapter)mAdapter).getSelectedItems();
		// Each selected entry is deleted by name, then the selection is cleared and one reload
		// broadcast follows.
		for(FileInfoData data : list) {
			mFolder.deleteFile(data.name);
		}
		((FolderAdapter)mAdapter).clearSelectedState();	
		refreshData();
	}
	
	public boolean pasterFile() {
		boolean ret = true;
		int paster = mFolder.pasteFile();
		// A pasteFile result of 0 counts as success. A result of 1 and any other code show
		// different failure toasts and make this return false.
		if(paster != 0) {
			if(paster == 1) {
				Toast.makeText(mActivity.getApplicationContext(), "不能移动到同路径的子文件夹中！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mActivity.getApplicationContext(), "粘贴失败！", Toast.LENGTH_SHORT).show();
			}
			ret = false;
		}
		return ret;
	}
	
	public void refreshPasterStatus() {
		boolean show = mFolder.getPasteStatus();
		Intent intent = new Intent(FileBroadcastInfo.HEADER_CHANGE_ACTION);
		intent.putExtra(FileBroadcastInfo.SHOW_PASTER_INFO, show);
		mActivity.sendBroadcast(intent);
	}
	
	class RefreshData extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(FileBroadcastInfo.DATA_CHANGE_ACTION)) {
				// Waits until the views exist. It then empties the list the adapter was built on,
				// rereads the folder with the current sort, and lets updateView choose between the
				// list and the empty layout.
				if(mRvRootDir != null) {
					mFileInfoList.clear();
					mFolder.updateFolderInfos(mCurSortType, true);
					mAdapter.notifyDataSetChanged();
					updateView();
				}
			}
			
		}
		
	}

}
