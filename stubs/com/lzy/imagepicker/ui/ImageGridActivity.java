/*
 * Stand-in for the image picker library's grid screen (com.lzy.imagepicker), which no package
 * registry reached here serves. It lists the image files under external storage in a grid, ticks
 * up to ImagePicker's select limit, and its finish button returns the ticked paths as the
 * "selectedfiles" string list with RESULT_OK; back returns RESULT_CANCELED.
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lzy.imagepicker.ImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class ImageGridActivity extends Activity {
    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".bmp"};

    private final ArrayList<String> mImages = new ArrayList<String>();
    private final ArrayList<String> mSelected = new ArrayList<String>();
    private ImagePicker mImagePicker;
    private String mCaption;
    private Button mBtnOk;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImagePicker = ImagePicker.getInstance();
        mCaption = getIntent().getStringExtra("exitCaption");
        if (mCaption == null) {
            mCaption = "完成";
        }
        // Walks the external storage tree on the main thread, sorted by path, instead of querying
        // MediaStore as the library's grid does; any image file under storage therefore appears.
        findImages(Environment.getExternalStorageDirectory());
        Collections.sort(mImages);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mBtnOk = new Button(this);
        mBtnOk.setText(mCaption);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra("selectedfiles", mSelected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(mBtnOk, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public Object getItem(int position) {
                return mImages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = (ImageView) convertView;
                if (view == null) {
                    view = new ImageView(ImageGridActivity.this);
                    view.setLayoutParams(new GridView.LayoutParams(size, size));
                    view.setPadding(6, 6, 6, 6);
                }
                String path = mImages.get(position);
                // A ticked image is framed in green
                view.setBackgroundColor(mSelected.contains(path) ? Color.GREEN : Color.TRANSPARENT);
                mImagePicker.getImageLoader().displayImage(ImageGridActivity.this, path, view, size);
                return view;
            }
        };
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = mImages.get(position);
                if (mSelected.contains(path)) {
                    mSelected.remove(path);
                } else if (mSelected.size() < mImagePicker.getSelectLimit()) {
                    mSelected.add(path);
                }
                mBtnOk.setText(mCaption + "(" + mSelected.size() + "/" + mImagePicker.getSelectLimit() + ")");
                mAdapter.notifyDataSetChanged();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void findImages(File dir) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isHidden()) continue;
            if (child.isDirectory()) {
                findImages(child);
            } else {
                String name = child.getName().toLowerCase(Locale.US);
                for (String ext : IMAGE_EXTENSIONS) {
                    if (name.endsWith(ext)) {
                        mImages.add(child.getPath());
                        break;
                    }
                }
            }
        }
    }
}
