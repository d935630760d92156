/*
 * Shows the files of one category under FilePath.ROOT_DIR, picked by a label string passed in the
 * intent's FILTER_INFO extra. onCreate maps the label to a FileInfoData type code and calls
 * initViews. initViews builds a FolderData for the root with that code and binds its list to a
 * FilesAdapter. updateView then switches between the list and the empty layout. Taps open a file.
 * Rename and delete act on the FolderData by adapter position, update the adapter and broadcast
 * DATA_CHANGE_ACTION so other screens can reload.
 */
package com.callavel.filebrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callavel.filebrowser.adapter.FilesAdapter;
import com.callavel.filebrowser.common.IFileItemClickListener;
import com.callavel.filebrowser.common.Utils;
import com.callavel.filebrowser.global.FileAction;
import com.callavel.filebrowser.global.FileBroadcastInfo;
import com.callavel.filebrowser.global.FilePath;
import com.callavel.filebrowser.model.FileInfoData;
import com.callavel.filebrowser.model.FolderData;

import java.util.List;
import java.util.Locale;

public class FilterActivity extends AppCompatActivity {
    private final String tag = "FilterActivity";
    private Activity mActivity;
    private ImageView mIvBack;
    private TextView mTvInfo;
    private FolderData folder;
    //文本列表的适配器
    protected FilesAdapter mAdapter;
    protected List<FileInfoData> mFileInfoList;
    private RecyclerView mRvFiles;
    private ViewGroup mEmptyFilesView;
    /**
     * Copied from the static gSorttype in initViews, so every instance starts from the same shared
     * value.
     */
    private int mCurSortType = 0;
    static int gSorttype = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        mActivity = this;
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTvInfo = (TextView) findViewById(R.id.tvHeader);
        // The extra must be present, because equals is called on it directly below.
        String sFiletype = getIntent().getStringExtra(FileBroadcastInfo.FILTER_INFO);
        mTvInfo.setText("\"企业文件中\"中的" + sFiletype + "文件");
        // A label that matches none of the branches, such as "全部" from the filter menu, leaves the
        // code at 0, and that 0 is passed to FolderData.
        int iFileType = 0;
        if (sFiletype.equals("文档")) {
            iFileType = FileInfoData.FileType_DOC;
        } else if (sFiletype.equals("图片")) {
            iFileType = FileInfoData.FileType_PICTURE;
        } else if (sFiletype.equals("压缩包")) {
            iFileType = FileInfoData.FileType_ZIP;

        } else if (sFiletype.equals("音乐")) {
            iFileType = FileInfoData.FileType_MUSIC;

        } else if (sFiletype.equals("视频")) {
            iFileType = FileInfoData.FileType_MOVIE;
        }

        //默认显示的文件列表布局
        mRvFiles = (RecyclerView) findViewById(R.id.folder_recylerview);
        //文件夹为空时的盒子
        mEmptyFilesView = (ViewGroup) findViewById(R.id.emptyFolderLayout);

        // initViews must run before updateView, because updateView reads mFileInfoList, which
        // initViews assigns.
        initViews(iFileType);

        updateView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so that the closing activity plays the back slide animation in place
        // of the default one.
        overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
    }

    /**
     * 功能：填充显示屏上的View控件
     */
    public void initViews(int filetype) {
        //文件夹的对象
        folder = new FolderData(FilePath.ROOT_DIR,filetype);

        mCurSortType = gSorttype;
        // This same list is handed to the adapter and read by position in every click handler
        // below, so adapter positions index straight into it.
        mFileInfoList = folder.getFolderInfos();

        //根据参数初始化适配器
        mAdapter = new FilesAdapter(this, mFileInfoList);
        mRvFiles.setAdapter(mAdapter);
        mRvFiles.setLayoutManager(new LinearLayoutManager(this));

        //item列表点击事件
        mAdapter.setOnItemClickListener(new IFileItemClickListener() {
            @Override
            public void onClick(View v, int position) {

                // The adapter position maps directly to this list, and the file is opened by its
                // path.
                FileInfoData data = mFileInfoList.get(position);
                Utils.openFile(mActivity,data.path);

            }

            @Override
            public void onLongClick(int action, int position) {
                FileInfoData data = mFileInfoList.get(position);

                switch (action) {
                    // 重命名
                    case FileAction.RENAME:
                        // Splits off the extension so that only the base name is edited. For
                        // "Report.PDF", the dialog offers "Report" and keeps ".pdf". If the user
                        // types "Q4", the file is renamed to "Q4.pdf". A name with no dot is
                        // offered whole, with an empty extension.
                        int index = data.name.lastIndexOf('.');
                        String oldname = data.name;
                        String ext = "";
                        if (index != -1) {
                            // Lower-cases with Locale.US so the device language cannot change the
                            // extension's letters.
                            ext = data.name.substring(index).toLowerCase(Locale.US);
                            oldname = data.name.substring(0, index);
                        }
                        // A final copy is needed so that the anonymous dialog callback can capture
                        // the extension.
                        final String fileext = ext;
                        Utils.inputDialog(mActivity, "请输入新名称", oldname, "重命名", new Utils.OnGetInputInfo() {
                            @Override
                            public void getInputString(String info) {

                                // Uses the position captured when the menu fired, so the row must
                                // not have moved before the user confirms.
                                boolean ret = folder.renameFileByIndex(position, info + fileext);

                                if (ret) {
                                    // Refreshes only this row and tells listeners that the data
                                    // changed.
                                    notifyChangeData(position);
                                } else {
                                    Toast.makeText(mActivity, "重命名：" + info + "失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        break;

                    // 删除
                    case FileAction.DELETE: {
                        boolean ret = folder.deleteFileByIndex(position);

                        if (ret) {
                            // updateView runs after the removal so that deleting the last file
                            // switches to the empty layout.
                            mAdapter.notifyItemRemoved(position);
                            updateView();
                            //发送数据变化的广播
                            Intent intent = new Intent(FileBroadcastInfo.DATA_CHANGE_ACTION);
                            mActivity.sendBroadcast(intent);
                        } else {
                            Toast.makeText(mActivity.getApplicationContext(), "删除失败！！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
            }

            @Override
            public void onDeleteBtnClick(View v, int position) {
                // Same deletion path as FileAction.DELETE, reached from the item's delete button.
                boolean ret = folder.deleteFileByIndex(position);

                if (ret) {
                    mAdapter.notifyItemRemoved(position);
                    updateView();
                    //发送数据变化的广播
                    Intent intent = new Intent(FileBroadcastInfo.DATA_CHANGE_ACTION);
                    mActivity.sendBroadcast(intent);
                } else {
                    Toast.makeText(mActivity.getApplicationContext(), "删除失败！！", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * 功能：列表内容变化
     *
     * @param position 数据表的行号
     */
    public void notifyChangeData(int position) {

        // Rebinds the row at position, then broadcasts DATA_CHANGE_ACTION so other screens showing
        // the same files can refresh.
        mAdapter.notifyItemChanged(position);
        Intent intent = new Intent(FileBroadcastInfo.DATA_CHANGE_ACTION);
        mActivity.sendBroadcast(intent);
    }

    /**
     * 功能：文件列表的显示处理
     */
    public void updateView() {

        // A null list or an empty list both show the empty-folder layout and hide the
        // RecyclerView.
        if (mFileInfoList == null || mFileInfoList.size() <= 0) {  //空文件夹显示
            mRvFiles.setVisibility(View.GONE);
            mEmptyFilesView.setVisibility(View.VISIBLE);
        } else {
            mRvFiles.setVisibility(View.VISIBLE);
            mEmptyFilesView.setVisibility(View.GONE);
        }
    }
}
