/*
 * Lists a folder for an attachment picker: tapping a folder row is passed to the click listener to
 * navigate, while tapping a file row toggles its check mark and reports the file's path and new
 * state to the ISelectInfo. Selection lives in ISelectInfo keyed by path, so setContentView
 * restores each file's check from it whenever rows are rebound. ISelectInfo also caps the
 * selection, and a file row at the cap stays unchecked when tapped. There are no slide or
 * long-press actions here.
 */
package com.callavel.filebrowser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavel.filebrowser.R;
import com.callavel.filebrowser.common.ISelectInfo;
import com.callavel.filebrowser.model.FileInfoData;

import java.util.List;

/**
 * 文件夹附件选择器 列表适配器
 * */
public class FolderSelectAdapter extends BaseAdapter<FolderSelectAdapter.FileViewHolder> {
    /**
     * Holds the selection by path and reports whether the cap is reached; a null value makes taps
     * do nothing and shows every file unchecked.
     */
    private ISelectInfo iSelectInfo;

    public FolderSelectAdapter(Context context, List<FileInfoData> data, ISelectInfo iSelectInfo) {
        super(context, data);
        this.iSelectInfo = iSelectInfo;
    }

    class FileViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvName;
        public ImageView mIvIcon;
        public TextView mTvInfo;
        public ImageView mChevron;
        public View mLayoutContent;

        public FileViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.list_item_tv_name);
            mIvIcon = (ImageView) itemView.findViewById(R.id.list_item_icon);
            mTvInfo = (TextView) itemView.findViewById(R.id.list_item_tv_info);
            mChevron = (ImageView) itemView.findViewById(R.id.chevron);
            mLayoutContent = itemView.findViewById(R.id.layout_content);
        }

        /**
         * The current visibility of the check is the row's selected state. Hidden becomes visible
         * only while below the cap; visible always becomes hidden, so deselecting works even at
         * the cap.
         */
        public RecyclerView.ViewHolder changeChecked() {
            if (mChevron.getVisibility() == View.INVISIBLE) {
                if (!iSelectInfo.isMaxSelected())
                    mChevron.setVisibility(View.VISIBLE);
            } else {
                mChevron.setVisibility(View.INVISIBLE);
            }
            return this;
        }

    }

    @Override
    public FolderSelectAdapter.FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the picker's own row layout.
        View view = mInflater.inflate(R.layout.chooser_list_item, parent, false);
        FolderSelectAdapter.FileViewHolder viewHolder = new FolderSelectAdapter.FileViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void initEvent(final FileViewHolder holder, int position) {
        holder.mLayoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored unless both the listener and the selection holder are set.
                if ((mFileItemClickListener != null) && (iSelectInfo != null)) {
                    int curposition = holder.getLayoutPosition();
                    FileInfoData info = mData.get(curposition);
                    if (!info.isDir) {
                        holder.changeChecked();
                        // The state reported is read back from the check after toggling, so a tap
                        // refused at the cap reports false for that path.
                        if (holder.mChevron.getVisibility() == View.VISIBLE) {
                            iSelectInfo.setSelectedState(info.path, true);
                        } else {
                            iSelectInfo.setSelectedState(info.path, false);
                        }
                    } else {
                        // Folder taps never change selection; they are only forwarded, for example
                        // to open the folder.
                        mFileItemClickListener.onClick(v, curposition);
                    }
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(FolderSelectAdapter.FileViewHolder holder, int position) {
        setContentView(holder, holder.getLayoutPosition());
        holder.mLayoutContent.setBackgroundResource(R.drawable.recycler_bg);
        // No width is forced here, since these rows have no sliding delete button.
        initEvent(holder, holder.getLayoutPosition());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    protected void setContentView(FileViewHolder holder, int position) {
        FileInfoData fileInfoData = mData.get(position);
        holder.mTvName.setText(fileInfoData.name);
        if (fileInfoData.isDir) {
            holder.mTvInfo.setText(fileInfoData.subCount + "项  " + fileInfoData.strModDate);
            holder.mIvIcon.setImageResource(R.mipmap.ic_folder);

            holder.mChevron.setImageResource(R.mipmap.ic_arrow);
            // Folders always show the arrow and can never be checked.
            holder.mChevron.setVisibility(View.VISIBLE);

        } else {
            holder.mChevron.setImageResource(R.mipmap.ic_check);
            // The check reflects the path's state in the selection holder, not anything kept in
            // the holder view.
            if ((iSelectInfo != null) && iSelectInfo.isSelected(fileInfoData.path)) {
                holder.mChevron.setVisibility(View.VISIBLE);
            } else {
                holder.mChevron.setVisibility(View.INVISIBLE);
            }
            holder.mTvInfo.setText(fileInfoData.size + " " + fileInfoData.strModDate);

            if (fileInfoData.type == FileInfoData.FileType_DOC) {
                holder.mIvIcon.setImageResource(R.mipmap.ic_word);
            } else if (fileInfoData.type == FileInfoData.FileType_OTHER) {
                holder.mIvIcon.setImageResource(R.mipmap.ic_default);
            } else if (fileInfoData.type == FileInfoData.FileType_PICTURE) {
                holder.mIvIcon.setImageResource(R.mipmap.ic_picture);
            } else if (fileInfoData.type == FileInfoData.FileType_MUSIC) {
                holder.mIvIcon.setImageResource(R.mipmap.ic_music);
            } else if (fileInfoData.type == FileInfoData.FileType_MOVIE) {
                holder.mIvIcon.setImageResource(R.mipmap.ic_movie);
            } else {
                holder.mIvIcon.setImageResource(R.mipmap.ic_default);
            }
        }
    }
}
