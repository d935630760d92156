/*
 * Main file browser screen. It hosts folder fragments through a FragmentStackManager, which it
 * obtains with itself as argument and points at FilePath.ROOT_DIR. A title bar carries home,
 * filter, search and exit actions. Two header rows, normal and select mode, share one sort popup.
 * As IRefreshView, refreshInfo turns a path label into the title and the back label. A receiver
 * registered in onCreate and unregistered in onDestroy shows or hides the paste button. Back first
 * leaves select mode, then pops a folder, and finishes at the root.
 */
package com.callavel.filebrowser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.callavel.filebrowser.adapter.ListPopupWindowAdapter;
import com.callavel.filebrowser.adapter.MyMenuItem;
import com.callavel.filebrowser.common.IRefreshView;
import com.callavel.filebrowser.common.Utils;
import com.callavel.filebrowser.fragment.FragmentStackManager;
import com.callavel.filebrowser.global.FileBroadcastInfo;
import com.callavel.filebrowser.global.FilePath;
import com.callavel.filebrowser.view.TitleBar;

public class FolderManagerActivity extends AppCompatActivity implements IRefreshView {
    public static final String COPY_CONFIRM_ACTION = "android.intent.action.home.copy.cancel";
    /**
     * Screen density, set in onCreate. dip2px and px2dip give correct results only after onCreate
     * has stored it.
     */
    static float mScale = 0;
    private long mExitTime = 0;
    private TitleBar mTitleBar;
    private ImageView mImageViewHome;
    private ImageView mImageViewFilter;
    private ListPopupWindow mSortListPopupWindow;
    private ListPopupWindowAdapter mSortListPopupWindowAdapter;
    /**
     * Menu order matters: the clicked position is passed to refreshSortType, so 0 means sort by
     * name and 1 means sort by time.
     */
    private MyMenuItem[] mSortArrayList = new MyMenuItem[]{
            new MyMenuItem("名称排序",R.mipmap.ic_sort_letter),
            new MyMenuItem("时间排序",R.mipmap.ic_sort_time)
    };

    private ListPopupWindow mFilterListPopupWindow;
    private ListPopupWindowAdapter mFilterListPopupWindowAdapter;
    /**
     * The label text is sent to FilterActivity as is, and there it is compared against these exact
     * strings to choose the file type.
     */
    private MyMenuItem[] mFilterArrayList = new MyMenuItem[]{
            new MyMenuItem("全部",R.mipmap.ic_text),
            new MyMenuItem("文档",R.mipmap.ic_word),
            new MyMenuItem("图片",R.mipmap.ic_picture),
            new MyMenuItem("压缩包",R.mipmap.ic_zip),
            new MyMenuItem("音乐",R.mipmap.ic_music),
            new MyMenuItem("视频",R.mipmap.ic_movie)
    };

    private TextView mTextViewSort;
    private TextView mSelectTextViewSort;
    /**
     * True while the select header is shown. onBackPressed reads it to leave select mode before it
     * navigates.
     */
    private boolean bSelectMode = false;
    private ViewGroup mLayoutTableHead;
    private ViewGroup mLayoutTableSelectHead;
    private Button mBtnPaster;

    private TextView mTvSelectDelete;
    private Context mContext;
    private FragmentStackManager mFragStackManager;
    private FragmentManager mFragmentManager;
    private UpdateHeader mUpdateHeaderReceiver;

    /**
     * Adding 0.5 before the int cast rounds to nearest for positive values. At density 1.5, dip 3
     * gives 4.5 + 0.5 = 5.0, so 5; at density 2.0, dip 10 gives 20.5, so 20.
     */
    public static int dip2px( int dip) {
        return (int) (dip * mScale + 0.5f);
    }

    /**
     * The inverse of dip2px, with the same rounding: at density 1.5, px 45 gives 30 + 0.5, so 30.
     */
    public static int px2dip( int px) {
        return (int) (px / mScale + 0.5f);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filebrowser);

        // Stored before anything else runs, so the static conversion helpers work for the rest of
        // the app.
        mScale = this.getResources().getDisplayMetrics().density;
        mContext = this;

        boolean isImmersive = false;
        // Only on KitKat, which is before Lollipop, does the status bar become translucent. On
        // Lollipop and later the layout extends under the status bar and the window draws the
        // system bar backgrounds. In both cases isImmersive tells TitleBar that it sits under the
        // status bar.
        if (Utils.hasKitKat() && !Utils.hasLollipop()) {
            //透明状态栏
            isImmersive=true;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }else if(Utils.hasLollipop()){
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            isImmersive=true;
        }

        mTitleBar = (TitleBar) findViewById(R.id.defaultToolbar);
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setBackgroundColor(Color.parseColor("#ffffff"));

        mTitleBar.setLeftImageResource(R.mipmap.ic_back);
        mTitleBar.setLeftTextColor(Color.BLACK);
        // Hidden at the root. refreshInfo shows it with the parent folder's name once a subfolder
        // is open.
        mTitleBar.setLeftVisible(false);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTitleBar.setTitleColor(Color.BLACK);
        mTitleBar.setSubTitleColor(Color.BLACK);
        mTitleBar.setDividerColor(Color.GRAY);

        mTitleBar.setActionTextColor(Color.parseColor("#2196F3"));

        mImageViewHome = (ImageView)mTitleBar.addAction(new TitleBar.ImageAction(R.mipmap.ic_home) {
            @Override
            public void performAction(View view) {
                mFragStackManager.goHomeFragment();
            }
        });

        // Starts hidden because the browser opens at the root. refreshInfo shows it for any other
        // path.
        mImageViewHome.setVisibility(View.GONE);

        mImageViewFilter = (ImageView)mTitleBar.addAction(new TitleBar.ImageAction(R.mipmap.ic_filter) {
            @Override
            public void performAction(View view) {
                // The popup is re-anchored to the tapped view on each show, and it is modal so
                // that outside taps dismiss it.
                mFilterListPopupWindow.setAnchorView(view);
                mFilterListPopupWindow.setVerticalOffset(-15);
                mFilterListPopupWindow.setHorizontalOffset(-60);
                mFilterListPopupWindow.setModal(true);
                mFilterListPopupWindow.show();
            }
        });
        mImageViewFilter.setBackgroundResource(R.drawable.recycler_bg);

        ImageView imageViewSearch =  (ImageView)mTitleBar.addAction(new TitleBar.ImageAction(R.mipmap.ic_search){
            @Override
            public void performAction(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, SearchActivity.class);
                startActivity(intent);
                FolderManagerActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        imageViewSearch.setBackgroundResource(R.drawable.recycler_bg);

        View view = mTitleBar.addAction(new TitleBar.TextAction("退出") {
            @Override
            public void performAction(View view) {
                // The fragment stack is cleared before finishing, as in onBackPressed at the root.
                mFragStackManager.clear();
                FolderManagerActivity.this.finish();
            }
        });
        view.setBackgroundResource(R.drawable.recycler_bg);

        // Must run before the header buttons are used, because it looks up the sort labels that
        // the sort menu listener writes to.
        this.createSortMenu();
        this.createFilterMenu();

        mLayoutTableHead = (ViewGroup) findViewById(R.id.header);
        mLayoutTableSelectHead = (ViewGroup) findViewById(R.id.selectheader);
        final Button btnNew = (Button) findViewById(R.id.btnNew);
        btnNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createFolder();
            }
        });
        mTvSelectDelete = (TextView) findViewById(R.id.tvDelete);
        mTvSelectDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragStackManager.commitDeleteItems();
            }
        });
        final Button btnSelectAll = (Button) findViewById(R.id.btnSelectAll);
        btnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own text holds the toggle state: "全选" selects all and flips the
                // text to "全不选", and the reverse deselects all.
                if(btnSelectAll.getText().equals("全选"))
                {
                    btnSelectAll.setText("全不选");
                    mFragStackManager.selectAllItem(true);
                }
                else
                {
                    btnSelectAll.setText("全选");
                    mFragStackManager.selectAllItem(false);
                }
            }
        });

        final Button btnSelect = (Button) findViewById(R.id.btnSelected);
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enters select mode: it swaps to the select header, turns on selection in the
                // fragments, resets the select-all label and shows the delete action.
                mLayoutTableSelectHead.setVisibility(View.VISIBLE);
                mLayoutTableHead.setVisibility(View.INVISIBLE);
                mFragStackManager.setSelectMode(true);
                btnSelectAll.setText("全选");
                bSelectMode = true;
                mTvSelectDelete.setVisibility(View.VISIBLE);
            }
        });

        final Button btnSelectRet = (Button) findViewById(R.id.btnSelectRet);
        btnSelectRet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves select mode with the same steps that onBackPressed uses.
                mLayoutTableHead.setVisibility(View.VISIBLE);
                mLayoutTableSelectHead.setVisibility(View.INVISIBLE);
                mFragStackManager.setSelectMode(false);
                bSelectMode = false;
                mTvSelectDelete.setVisibility(View.GONE);
            }
        });

        mBtnPaster = (Button) findViewById(R.id.btnPaster);
        mBtnPaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden only when the paste succeeds; on failure it stays so the
                // user can retry.
                if(mFragStackManager.commitPasterFile()){
                    mBtnPaster.setVisibility(View.GONE);
                }
            }
        });

        //粘贴按钮显示状态的广播监听器
        mUpdateHeaderReceiver = new UpdateHeader();
        IntentFilter filter = new IntentFilter();
        filter.addAction(FileBroadcastInfo.HEADER_CHANGE_ACTION);
        // Registered on this activity's context and paired with the unregister call in onDestroy.
        mContext.registerReceiver(mUpdateHeaderReceiver, filter);

        mFragmentManager = getSupportFragmentManager();
        // Assigned last, so every listener above relies on being clicked only after onCreate
        // returns. switchFragment then shows the root folder.
        mFragStackManager = FragmentStackManager.getInstance(mFragmentManager,this);
        mFragStackManager.switchFragment(this, FilePath.ROOT_DIR);
    }

    private void createSortMenu() {
        mSortListPopupWindow = new ListPopupWindow(this);
        mSortListPopupWindowAdapter = new ListPopupWindowAdapter(mSortArrayList, this);
        mSortListPopupWindow.setAdapter(mSortListPopupWindowAdapter);
        mSortListPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mSortListPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mSortListPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Both header labels get the chosen text so the normal and select headers stay in
                // agreement.
                MyMenuItem item = mSortArrayList[position];
                mTextViewSort.setText(item.text);
                mSelectTextViewSort.setText(item.text);
                mSortListPopupWindow.dismiss();

                mFragStackManager.refreshSortType(position);
            }
        });
        final ViewGroup layoutSort = (ViewGroup) findViewById(R.id.layoutSort);
        mTextViewSort = (TextView)findViewById(R.id.tvSort);
        layoutSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSortListPopupWindow.setAnchorView(v);
                mSortListPopupWindow.setVerticalOffset(-2);
                mSortListPopupWindow.setHorizontalOffset(-50);
                mSortListPopupWindow.setModal(true);
                mSortListPopupWindow.show();
            }
        });

        // The select-mode header opens the same sort popup, so choosing a sort there updates both
        // headers as well.
        final ViewGroup selectLayoutSort = (ViewGroup) findViewById(R.id.selectLayoutSort);
        mSelectTextViewSort = (TextView)findViewById(R.id.tvSelectSort);
        selectLayoutSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSortListPopupWindow.setAnchorView(v);
                mSortListPopupWindow.setVerticalOffset(-2);
                mSortListPopupWindow.setHorizontalOffset(-50);
                mSortListPopupWindow.setModal(true);
                mSortListPopupWindow.show();
            }
        });
    }

    private void createFilterMenu() {
        mFilterListPopupWindow = new ListPopupWindow(this);
        mFilterListPopupWindowAdapter = new ListPopupWindowAdapter(mFilterArrayList, this);
        mFilterListPopupWindow.setAdapter(mFilterListPopupWindowAdapter);
        mFilterListPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mFilterListPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mFilterListPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Launches FilterActivity with the label text; FilterActivity turns that text into
                // a file type.
                MyMenuItem item = mFilterArrayList[position];

                Intent intent = new Intent();
                intent.setClass(mContext, FilterActivity.class);
                intent.putExtra(FileBroadcastInfo.FILTER_INFO,item.text);
                startActivity(intent);

                FolderManagerActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                mFilterListPopupWindow.dismiss();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // In select mode, back only restores the normal header and does not navigate.
        if(bSelectMode)
        {
            mLayoutTableHead.setVisibility(View.VISIBLE);
            mLayoutTableSelectHead.setVisibility(View.INVISIBLE);
            mFragStackManager.setSelectMode(false);
            bSelectMode = false;
            mTvSelectDelete.setVisibility(View.GONE);
        }
        else
        {
            // At the root, back clears the stack and closes the screen. Otherwise it pops one
            // folder.
            String peek = mFragStackManager.getPeek();
            if (peek.equals(FilePath.ROOT_DIR)) {
                mFragStackManager.clear();
                finish();
            } else {
                mFragStackManager.removeTop();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the fragment stack, then removes the receiver registered in onCreate.
        mFragStackManager.clear();
        mContext.unregisterReceiver(mUpdateHeaderReceiver);
        super.onDestroy();
    }

    @Override
    public void refreshInfo(String label) {
        // Skips all work when called before onCreate has created the home action.
        if(mImageViewHome != null) {
            if (!label.equals(FilePath.ROOT_DIR)) {

                mImageViewHome.setVisibility(View.VISIBLE);

                // The title is the last path segment. The left label is the parent's name, or
                // "根目录" when the folder sits directly under ROOT_DIR; this assumes label starts
                // with ROOT_DIR. If ROOT_DIR were "/r", then "/r/a/b" gives title "b" and left
                // "a", because slash index 4 differs from length 2. "/r/a" gives title "a" and
                // left "根目录", because slash index 2 equals the length.
                int index = label.lastIndexOf('/') + 1;
                String title = label.substring(index);
                mTitleBar.setTitle(title);
                mTitleBar.setLeftVisible(true);
                if (index - 1 != FilePath.ROOT_DIR.length()) {
                    String parentDir = label.substring(0,index - 1);
                    index = parentDir.lastIndexOf('/') + 1;
                    title = parentDir.substring(index);

                    mTitleBar.setLeftText(title);
                } else {
                    mTitleBar.setLeftText("根目录");
                }
            } else {

                mImageViewHome.setVisibility(View.GONE);
                mTitleBar.setTitle("");
                mTitleBar.setLeftVisible(false);
            }

        }
    }

    /**
     * 创建文件夹
     */
    private void createFolder() {
        // Opens with no preset text. The stack manager creates the folder from the typed name, and
        // only a failure is reported.
        Utils.inputDialog(this, "创建文件夹", null, "创建", new Utils.OnGetInputInfo() {
            @Override
            public void getInputString(String info) {

                boolean ret = mFragStackManager.newFolder(info);

                if (!ret) {
                    Toast.makeText(getApplicationContext(), "创建文件夹：" + info + "失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 功能：粘贴按钮显示状态的广播监听
     */
    class UpdateHeader extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Checks the action even though the filter registers only this one.
            if (intent.getAction().equals(FileBroadcastInfo.HEADER_CHANGE_ACTION)) {

                // A missing extra counts as false, so the paste button is hidden.
                boolean bVisible = intent.getBooleanExtra(FileBroadcastInfo.SHOW_PASTER_INFO, false);
               if(bVisible){
                   mBtnPaster.setVisibility(View.VISIBLE);
               }
               else
               {
                   mBtnPaster.setVisibility(View.GONE);
               }
            }
        }
    }


}
