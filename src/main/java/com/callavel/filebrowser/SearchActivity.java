/*
 * Lets the user type a query and lists the matching files under FilePath.ROOT_DIR, refreshing the
 * list on every edit. onCreate wires the back button, the clear button and a text watcher, then
 * initViews builds a FolderData rooted at ROOT_DIR, loads it with the shared sort type and
 * attaches a FilesAdapter to the RecyclerView. Each non-empty edit calls folder.searchFolderInfos
 * and takes folder.getFolderInfos as mFileInfoList. The item callbacks then index that list by
 * adapter position to open, rename or delete a file, and a successful rename or delete sends a
 * DATA_CHANGE_ACTION broadcast.
 */
package com.callavel.filebrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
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

public class SearchActivity extends AppCompatActivity {
    private Activity mActivity;
    private ImageView mIvBack;
    private ImageView mIvDelete;
    private EditText mEtSearch;

    private ViewGroup mEmptyFilesView;//无搜索结果
    private RecyclerView mRvFiles;//文件夹列表
    protected FilesAdapter mAdapter;
    /**
     * Replaced, not edited, after each search with whatever folder.getFolderInfos returns; the
     * click callbacks read rows from it by position, so it has to match what the adapter was last
     * given.
     */
    protected List<FileInfoData> mFileInfoList;
    /**
     * Created in initViews; every search, rename and delete goes through it, and rename and delete
     * receive the row position rather than a path.
     */
    private FolderData folder;
    private TextView mTvInfo;
    private final String tag = "SearchActivity";

    /**
     * Sort type shared by all instances; initViews copies it into mCurSortType, so a later change
     * does not reach an activity that is already created.
     */
    static int gSorttype = 0;
    private int mCurSortType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_search);
        mActivity = this;
        mIvBack = (ImageView)findViewById(R.id.search_iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mIvDelete= (ImageView) findViewById(R.id.search_iv_delete);
        mEtSearch = (EditText)findViewById(R.id.search_et_input);
        // setText("") counts as an edit, so afterTextChanged runs with an empty string and puts
        // the prompt back.
        mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtSearch.setText("");
                mIvDelete.setVisibility(View.GONE);
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.v("tag","onTextChanged");
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.v("tag","beforeTextChanged");
            }
            @Override
            public void afterTextChanged(Editable s) {
                Log.v("tag","afterTextChanged: " + s);
                // An empty query does not search; it hides the results and shows the prompt
                // instead.
                if (s.length() == 0) {
                    mIvDelete.setVisibility(View.GONE);
                    mRvFiles.setVisibility(View.GONE);
                    mEmptyFilesView.setVisibility(View.VISIBLE);
                    mTvInfo.setText("点击键盘上的\"搜索\"开始");
                }else{
                    mIvDelete.setVisibility(View.VISIBLE);

                    // 搜索
                    String searchStr = s.toString();
                    // Runs a full search on every keystroke, on the UI thread, using the sort type
                    // fixed in initViews.
                    folder.searchFolderInfos(searchStr, mCurSortType);
                    mFileInfoList =  folder.getFolderInfos();
                    // A null or empty result replaces the RecyclerView with the empty-state layout
                    // and a no-results message.
                    if (mFileInfoList != null && mFileInfoList.size()>0){
                        mAdapter.setData(mFileInfoList);
                        mRvFiles.setVisibility(View.VISIBLE);
                        mEmptyFilesView.setVisibility(View.GONE);
                    }else{
                        mRvFiles.setVisibility(View.GONE);
                        mEmptyFilesView.setVisibility(View.VISIBLE);
                        mTvInfo.setText("无搜索结果");
                    }
                }
            }
        });

        mEtSearch.setMaxLines(1);
        mEtSearch.setSingleLine(true);
        mEtSearch.setFocusable(true);
        // 自动呼出软键盘
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        mTvInfo = (TextView)findViewById(R.id.tvInfo);
        mTvInfo.setText("点击键盘上的\"搜索\"开始");
        mEmptyFilesView = (ViewGroup) findViewById(R.id.emptyFilesLayout);
        mRvFiles = (RecyclerView)findViewById(R.id.folder_recylerview);

        // Must run after mRvFiles is looked up, because initViews sets the adapter and layout
        // manager on it.
        initViews();
    }

    public void initViews(){
        // The search scope is whatever FilePath.ROOT_DIR holds at this moment; SelectActivity
        // assigns that static in its onCreate.
        folder = new FolderData(FilePath.ROOT_DIR, true);
        mCurSortType = gSorttype;
        folder.updateFolderInfos(mCurSortType, false);
        mAdapter = new FilesAdapter(this, mFileInfoList);
        mRvFiles.setAdapter(mAdapter);
        mRvFiles.setLayoutManager(new LinearLayoutManager(this));

        mAdapter.setOnItemClickListener(new IFileItemClickListener() {

            @Override
            public void onClick(View view, int position) {
                // position is an index into the current search results, not into the whole folder.
                FileInfoData data =  mFileInfoList.get(position);
                Utils.openFile(mActivity, data.path);
            }

            @Override
            public void onLongClick(int id, final int position) {
                final FileInfoData data = mFileInfoList.get(position);
                switch (id) {
                    case FileAction.RENAME: //重命名
                        // The dialog is prefilled with the current name, and the callback runs
                        // only once the user confirms.
                        Utils.inputDialog(mActivity, "请输入新名称", data.name, "重命名", new Utils.OnGetInputInfo() {
                            @Override
                            public void getInputString(String info) {
                                // The file is identified by position, so this relies on the
                                // folder's list still matching mFileInfoList.
                                boolean ret = folder.renameFileByIndex(position, info);
                                if (ret){
                                    // 搜索
                                    String searchStr = mEtSearch.getText().toString();
                                    folder.searchFolderInfos(searchStr, mCurSortType);
                                    mFileInfoList =  folder.getFolderInfos();

                                    if (mFileInfoList != null && mFileInfoList.size()>0){
                                        mAdapter.setData(mFileInfoList);
                                        mRvFiles.setVisibility(View.VISIBLE);
                                        mEmptyFilesView.setVisibility(View.GONE);
                                    }else{
                                        mRvFiles.setVisibility(View.GONE);
                                        mEmptyFilesView.setVisibility(View.VISIBLE);
                                        mTvInfo.setText("无搜索结果");
                                    }

                                    // Redraws the row at the old position after setData and
                                    // broadcasts the change.
                                    notifyChangeData(position);
                                }else{
                                    Toast.makeText(mActivity, "重命名：" + info + "失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        break;
                    case FileAction.DELETE: //删除
                        // Deleting from the long-press menu removes the row, as the delete button
                        // below does: the row is gone from the list the adapter holds.
                        boolean ret = folder.deleteFileByIndex(position);
                        if (ret) {
                            // Only this row is animated out; unlike a rename, a delete does not
                            // re-run the search.
                            mAdapter.notifyItemRemoved(position);
                            // Other receivers registered for DATA_CHANGE_ACTION learn that the
                            // folder contents changed.
                            mActivity.sendBroadcast(new Intent(FileBroadcastInfo.DATA_CHANGE_ACTION));
                        } else {
                            Toast.makeText(mActivity.getApplicationContext(), "删除失败！！", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }

            @Override
            public void onDeleteBtnClick(View view, int position) {
                // Same handling as the long-press DELETE case: remove the row on success, show a
                // toast on failure.
                boolean ret = folder.deleteFileByIndex(position);
                if (ret) {
                    mAdapter.notifyItemRemoved(position);
                    Intent intent = new Intent(FileBroadcastInfo.DATA_CHANGE_ACTION);
                    mActivity.sendBroadcast(intent);
                } else {
                    Toast.makeText(mActivity.getApplicationContext(), "删除失败！！", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so that the custom animation replaces the default one for the finish
        // that super starts.
        this.overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
    }

    /**
     * Used after a successful rename: redraws one row and broadcasts DATA_CHANGE_ACTION so other
     * screens can reload.
     */
    public void notifyChangeData(int position){
        mAdapter.notifyItemChanged(position);
        Intent intent = new Intent(FileBroadcastInfo.DATA_CHANGE_ACTION);
        mActivity.sendBroadcast(intent);
    }
}
