/*
 * Hosts a multi-select file picker. It reads its limits from the launching intent, sets up a
 * TitleBar, resolves FilePath.ROOT_DIR under storage and opens that directory through
 * SelectFragmentStackManager. The stack manager reports navigation through refreshInfo and asks
 * about selection through isSelected, isMaxSelected and setSelectedState, which keep mSelectFiles
 * and the OK button in step. OK returns the chosen paths as the "selectedfiles" string list with
 * RESULT_OK. Cancel, or back at the root, returns RESULT_CANCELED, and each of these exits clears
 * the stack manager and the selection.
 */
package com.callavel.filebrowser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callavel.filebrowser.common.IRefreshView;
import com.callavel.filebrowser.common.ISelectInfo;
import com.callavel.filebrowser.common.Utils;
import com.callavel.filebrowser.fragment.SelectFragmentStackManager;
import com.callavel.filebrowser.global.FilePath;
import com.callavel.filebrowser.view.TitleBar;

import java.io.File;
import java.util.ArrayList;

public class SelectActivity extends AppCompatActivity implements IRefreshView, ISelectInfo {
    private final String tag = "SelectActivity";
    private Context mContext;
    private FragmentManager mFragmentManager;
    private SelectFragmentStackManager mSelectFragStackManager;
    /**
     * Paths chosen so far; its size drives the OK button's count and isMaxSelected.
     */
    protected ArrayList<String> mSelectFiles; //存放选择文件
    /**
     * Defaults to 9 and is overridden by the "maxSelectCount" intent extra when present.
     */
    private int mMaxSelected;
    private TitleBar mTitleBar;
    private TextView mTvOk;
    private ImageView mImageViewHome;
    /**
     * Defaults to "完成" and is overridden by the "exitCaption" extra; it is the base text of the OK
     * button.
     */
    private String mExitCaption;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_select);

        mMaxSelected = 9;
        mContext = this;
        Intent intent = getIntent();
        if (intent.hasExtra("maxSelectCount")){
            mMaxSelected = intent.getIntExtra("maxSelectCount", 9);
        }

        mExitCaption = "完成";
        if (intent.hasExtra("exitCaption")){
            mExitCaption = intent.getStringExtra("exitCaption");
        }

        mSelectFiles = new ArrayList<>();

        mTitleBar = (TitleBar)this.findViewById(R.id.defaultToolbar);
        boolean isImmersive = false;
        // isImmersive is true on KitKat and later and false before that. KitKat alone (below
        // Lollipop) uses a translucent status bar, while Lollipop and up lays out behind the
        // system bars and draws their backgrounds.
        if (Utils.hasKitKat() && !Utils.hasLollipop()) {
            isImmersive = true;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Utils.hasLollipop()) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            isImmersive = true;
        }
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setBackgroundColor(Color.parseColor("#ffffff"));
        mTitleBar.setLeftImageResource(R.mipmap.ic_back);
        mTitleBar.setLeftTextColor(Color.BLACK);
        // 左上返回键
        mTitleBar.setLeftVisible(false);
        // The left button stays hidden at the root; refreshInfo shows it once the user is below
        // the root.
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTitleBar.setTitleColor(Color.BLACK);
        mTitleBar.setSubTitleColor(Color.BLACK);
        mTitleBar.setDividerColor(Color.GRAY);

        // The home view is kept so that refreshInfo can hide it at the root and show it elsewhere.
        mImageViewHome = (ImageView) mTitleBar.addAction(new TitleBar.ImageAction(R.mipmap.ic_home) {
            @Override
            public void performAction(View view) {
                //根目录
                mSelectFragStackManager.goHomeFragment();
            }
        });
        mTitleBar.setActionTextColor(Color.parseColor("#2196F3"));
        View actionItem = mTitleBar.addAction(new TitleBar.TextAction("取消") {
            @Override
            public void performAction(View view) {
                // Cancel discards both the navigation stack and the selection before returning
                // RESULT_CANCELED.
                mSelectFragStackManager.clear();
                mSelectFiles.clear();
                setResult(RESULT_CANCELED,null);
                finish();
            }
        });

        actionItem.setBackgroundResource(R.drawable.recycler_bg);

        mTvOk = (TextView)findViewById(R.id.tvOk);
        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectFragStackManager.clear();
                Intent intent = new Intent();
                // putExtra keeps a reference to the list, so a copy is put: the clear below must
                // not empty the result.
                intent.putExtra("selectedfiles", new ArrayList<String>(mSelectFiles));
                setResult(RESULT_OK, intent);
                finish();
                mSelectFiles.clear();
            }
        });
        mTvOk.setText(mExitCaption);
        // Stays disabled until setSelectedState records at least one path.
        mTvOk.setEnabled(false);

        mFragmentManager = getSupportFragmentManager();
        // This activity is passed twice, as the IRefreshView for title updates and as the
        // ISelectInfo for selection queries.
        mSelectFragStackManager = SelectFragmentStackManager.getInstance(mFragmentManager, this, this);
        String path = Utils.getStoragePath(this, false);
        File testfile = new File(path);
        // A missing storage path only shows a toast; ROOT_DIR is still built from it below.
        if (!testfile.exists()){
            Toast.makeText(getApplicationContext(), "路径不存在！！", Toast.LENGTH_SHORT).show();
        }
        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    this.getApplication().getPackageName(), 0);
            String appName = packageInfo.applicationInfo.loadLabel(getPackageManager())
                    .toString();
            // ROOT_DIR is the storage path plus the app's label, e.g. "/storage/x" and label
            // "Files" give "/storage/x/Files"; if the lookup throws, the package name is used
            // instead of the label.
            FilePath.ROOT_DIR = path + "/" + appName;
        } catch (Exception e) {
            e.printStackTrace();
            FilePath.ROOT_DIR = path+"/"+this.getPackageName();
        }

        File file = new File(FilePath.ROOT_DIR);
        if (!file.exists()) {
            // mkdir creates only the last directory level, and assets are copied only when it is
            // created here, so an existing folder is not refilled.
            boolean ret = file.mkdir();
            if (!ret) {
                Log.v("MainActivity", "创建文件夹失败！");
            }else{
                Utils.copyAssets(mContext, FilePath.ROOT_DIR);
            }
        }

        // Must come after ROOT_DIR is assigned, because the first fragment opens that path.
        mSelectFragStackManager.switchFragment(this, FilePath.ROOT_DIR);
    }

    @Override
    public void onBackPressed() {
        String peek = mSelectFragStackManager.getPeek();
        // Back at the root leaves the picker as a cancel; below the root it pops one directory.
        if (peek.equals(FilePath.ROOT_DIR)){
            mSelectFragStackManager.clear();
            mSelectFiles.clear();
            setResult(RESULT_CANCELED,null);
            finish();
        }else{
            mSelectFragStackManager.removeTop();
        }
    }

    @Override
    public void refreshInfo(String label){
        if (mImageViewHome != null){
            // label is a full path. For example, with ROOT_DIR "/s/App" and label "/s/App/docs/a",
            // the title becomes "a".
            if (!label.equals(FilePath.ROOT_DIR)) {
                mImageViewHome.setVisibility(View.VISIBLE);
                int index = label.lastIndexOf('/')+1;
                String title = label.substring(index);
                mTitleBar.setTitle(title);

                mTitleBar.setLeftVisible(true);
                // index-1 is the last slash. It equals ROOT_DIR's length only for a direct child:
                // "/s/App/docs" has its slash at 6, the length of "/s/App", so the left text is
                // "根目录". For "/s/App/docs/a" the parent "/s/App/docs" gives the left text "docs".
                if (index-1 != FilePath.ROOT_DIR.length()){
                    String parentDir = label.substring(0, index - 1);
                    index = parentDir.lastIndexOf('/') + 1;
                    title = parentDir.substring(index);
                    mTitleBar.setLeftText(title);
                }else{
                    mTitleBar.setLeftText("根目录");
                }
            }else{
                mImageViewHome.setVisibility(View.GONE);
                mTitleBar.setTitle("");

                mTitleBar.setLeftVisible(false);
            }
        }
    }

    @Override
    public boolean isSelected(String pathname){
        return mSelectFiles.contains(pathname);
    }

    @Override
    public boolean isMaxSelected(){
        // True once the count reaches the limit, e.g. 9 of 9 selected.
        return !(mSelectFiles.size() < mMaxSelected);
    }

    @Override
    public void setSelectedState(String pathname, boolean bStatus){
        if (bStatus){
            // add does not check for duplicates, and remove drops only the first occurrence of the
            // path.
            mSelectFiles.add(pathname);
        }else{
            mSelectFiles.remove(pathname);
        }

        if (mSelectFiles.size()>0){
            // Shows the count against the limit, e.g. "完成(3/9)".
            mTvOk.setText(mExitCaption +"("+ mSelectFiles.size() + "/" + mMaxSelected + ")");
            mTvOk.setEnabled(true);
        }else{
            mTvOk.setText(mExitCaption);
            mTvOk.setEnabled(false);
        }
    }

}
