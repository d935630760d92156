/*
 * Lists a folder's files and subfolders, with the same slide-to-delete rows, open-row tracking and
 * context menu flow as the plain file list, plus copy and cut actions. It adds a multi-select
 * mode: while mSelectMode is on, a tap toggles the row's FileInfoData in mSelectedData instead of
 * opening it, and setContentView swaps each row's chevron between a navigation arrow and a check
 * mark. setSelectMode closes any open row and clears the selection, so every mode switch starts
 * with nothing selected. Callers read the selection through getSelectedItemCount and
 * getSelectedItems, both of which report nothing outside select mode.
 */
package com.callavel.filebrowser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavel.filebrowser.R;
import com.callavel.filebrowser.common.IFileItemClickListener;
import com.callavel.filebrowser.common.Utils;
import com.callavel.filebrowser.global.FileAction;
import com.callavel.filebrowser.model.FileInfoData;
import com.callavel.filebrowser.view.SlidingButtonView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹列表适配器
 * */
public class FolderAdapter extends BaseAdapter<FolderAdapter.FileViewHolder> implements SlidingButtonView.IonSlidingButtonListener {

    /**
     * Selected entries kept as objects, so membership depends on FileInfoData equality rather than
     * on row position.
     */
    private ArrayList<FileInfoData> mSelectedData;
    private boolean mSelectMode = false; //是否处于多选模式
    /**
     * Row whose delete button is slid open; null when none is.
     */
    private SlidingButtonView mMenu = null;

    /**
     * Set on long press and passed with the chosen context menu action.
     */
    private int mCurLongClickPosition;
    private final MenuItem.OnMenuItemClickListener onEditMenu = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (mFileItemClickListener != null) {
                mFileItemClickListener.onLongClick(item.getItemId(), mCurLongClickPosition);
            }
            return true;
        }
    };

    class FileViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener{
        public SlidingButtonView mRlRoot;
        public TextView mTvName;
        public ImageView mIvIcon;
        public TextView mTvInfo;
        public ImageView mChevron;
        public View mLayoutContent;
        public TextView mBtnDelete;

        public FileViewHolder(View itemView) {
            super(itemView);
            mRlRoot = (SlidingButtonView) itemView.findViewById(R.id.list_item_root);
            mTvName = (TextView) itemView.findViewById(R.id.list_item_tv_name);
            mIvIcon = (ImageView) itemView.findViewById(R.id.list_item_icon);
            mTvInfo = (TextView) itemView.findViewById(R.id.list_item_tv_info);
            mChevron = (ImageView) itemView.findViewById(R.id.chevron);
            mLayoutContent = itemView.findViewById(R.id.layout_content);
            mBtnDelete = (TextView) itemView.findViewById(R.id.tv_delete);
            mRlRoot.setSlidingButtonListener(FolderAdapter.this);
            itemView.setOnCreateContextMenuListener(this);
        }

        /**
         * INVISIBLE keeps the chevron's space, so the row text does not shift when the check
         * appears or disappears.
         */
        public RecyclerView.ViewHolder setChecked(boolean checked) {
            if (checked) {
                mChevron.setVisibility(View.VISIBLE);
            } else {
                mChevron.setVisibility(View.INVISIBLE);
            }
            return this;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v,
                                        ContextMenu.ContextMenuInfo menuInfo) {
            // The FileAction ids are passed to onLongClick and must match the handler's cases.
            MenuItem Edit = menu.add(0, FileAction.RENAME, 0, "重命名");
            MenuItem Copy = menu.add(0, FileAction.COPY, 0, "复制");
            MenuItem Cut = menu.add(0, FileAction.CUT, 0, "剪切");
            MenuItem Delete = menu.add(0, FileAction.DELETE, 0, "删除");

            Edit.setOnMenuItemClickListener(onEditMenu);
            Copy.setOnMenuItemClickListener(onEditMenu);
            Cut.setOnMenuItemClickListener(onEditMenu);
            Delete.setOnMenuItemClickListener(onEditMenu);
        }

    }

    public FolderAdapter(Context context, List<FileInfoData> data) {
        super(context, data);
        mSelectedData = new ArrayList<FileInfoData>();
    }

    @Override
    public FolderAdapter.FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as the plain file list, with the chevron left in place.
        View view = mInflater.inflate(R.layout.list_item, parent, false);
        FolderAdapter.FileViewHolder viewHolder = new FolderAdapter.FileViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void initEvent(final FileViewHolder holder, int position) {
        holder.mLayoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("FolderAdapter", "onClick");
                //如果有菜单处于打开状态，则关闭
                if (menuIsOpen()) {
                    closeMenu();
                } else {
                    if (mFileItemClickListener != null) {
                        int curposition = holder.getLayoutPosition();
                        FileInfoData info = mData.get(curposition);
                        // In select mode the listener is not told about the tap; only the
                        // selection and that row's check change.
                        if (mSelectMode) {
                            switchSelectedState(curposition);
                        } else {
                            mFileItemClickListener.onClick(v, curposition);
                        }
                    }
                }
            }
        });

        holder.mLayoutContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.i("FolderAdapter", "onLongClick");
                //如果有菜单处于打开状态，则关闭
                if (menuIsOpen()) {
                    closeMenu();
                    return true;
                }
                mCurLongClickPosition = holder.getLayoutPosition();
                return false;
            }
        });

        holder.mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("FolderAdapter", "onDeleteClick");
                // Delete goes ahead after closing any open row.
                if (menuIsOpen()) {
                    closeMenu();
                }
                if (mFileItemClickListener != null) {
                    int curposition = holder.getLayoutPosition();
                    mFileItemClickListener.onDeleteBtnClick(v, curposition);
                }
            }
        });
    }

    @Override
    public void setOnItemClickListener(IFileItemClickListener listener) {
        super.setOnItemClickListener(listener);
    }

    @Override
    public void onBindViewHolder(FolderAdapter.FileViewHolder holder, int position) {
        setContentView(holder, holder.getLayoutPosition());
        holder.mLayoutContent.setBackgroundResource(R.drawable.recycler_bg);
        initEvent(holder, holder.getLayoutPosition());
        // Content spans the full screen width whatever the width of the delete button beside it in
        // the row.
        holder.mLayoutContent.getLayoutParams().width = Utils.getScreenWidth(mContext);
    }

    @Override
    public int getItemCount() {
        // Expects a non-null list, unlike the plain file list.
        return mData.size();
    }

    @Override
    protected void setContentView(FolderAdapter.FileViewHolder holder, int position) {
        FileInfoData fileInfoData = mData.get(position);
        holder.mTvName.setText(fileInfoData.name);
        if (fileInfoData.isDir) {
            holder.mTvInfo.setText(fileInfoData.subCount + "项  " + fileInfoData.strModDate);
            holder.mIvIcon.setImageResource(R.mipmap.ic_folder);

            //非多选模式
            if (!mSelectMode) {
                holder.mChevron.setImageResource(R.mipmap.ic_arrow);
                holder.mChevron.setVisibility(View.VISIBLE);
            } else {
                // In select mode folders use the check mark too, so they can be selected like
                // files.
                holder.mChevron.setImageResource(R.mipmap.ic_check);
                //多选模式
                if (isSelected(position)) {
                    holder.mChevron.setVisibility(View.VISIBLE);
                } else {
                    holder.mChevron.setVisibility(View.INVISIBLE);
                }
            }

        } else {
            // File rows show the check icon in both modes, visible only when selected; outside
            // select mode the selection is normally empty, so it stays hidden.
            holder.mChevron.setImageResource(R.mipmap.ic_check);
            if (isSelected(position)) {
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

    public void setSelectMode(boolean flag) {
        // The open row is closed and the selection cleared in either direction, then every row is
        // redrawn with the arrow or check icon.
        mSelectMode = flag;
        if (menuIsOpen()) {
            closeMenu();
        }
        clearSelectedState();
        notifyDataSetChanged();
    }

    public boolean isSelected(int position) {
        FileInfoData data = mData.get(position);
        // Looks the row's data up in the selection, so the result is false whenever that object is
        // not in mSelectedData.
        return mSelectedData.contains(data);
    }

    public void switchSelectedState(int position) {
        // Ignored outside select mode. For example, tapping row 2 when unselected adds its data
        // and rebinds only row 2, showing the check; a second tap removes it and hides the check.
        if (mSelectMode) {
            FileInfoData data = mData.get(position);
            if (mSelectedData.contains(data)) {  //取消选择
                mSelectedData.remove(data);
            } else { //选择
                mSelectedData.add(data);
            }

            notifyItemChanged(position);
        }
    }

    public void clearSelectedState() {
        mSelectedData.clear();
        notifyDataSetChanged();
    }

    public void selectAllItems() {
        if (mSelectMode) {
            mSelectedData.clear();
            // Every row is added, folders included, replacing any earlier selection.
            for (int i = 0; i < getItemCount(); i++) {
                mSelectedData.add(mData.get(i));
            }
            notifyDataSetChanged();
        }
    }

    public int getSelectedItemCount() {
        if (!mSelectMode) {
            // Outside select mode the selection is also emptied before reporting zero.
            mSelectedData.clear();
            return 0;
        }
        return mSelectedData.size();
    }

    public List<FileInfoData> getSelectedItems() {
        if (!mSelectMode) {
            return null;
        }
        // Returns the adapter's own list, so later selection changes show through it; null outside
        // select mode.
        return mSelectedData;
    }

    @Override
    public void onMenuIsOpen(View view) {
        // Records the row that just slid open so a later touch elsewhere can close it.
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        if (menuIsOpen()) {
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }

    }

    /**
     * Requires an open row; every caller here checks menuIsOpen first.
     */
    public void closeMenu() {
        mMenu.closeMenu();
        mMenu = null;
    }

    public Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        return false;
    }
}
