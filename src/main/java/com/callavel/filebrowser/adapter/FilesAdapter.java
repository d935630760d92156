/*
 * Lists plain files in a RecyclerView, where each row can be tapped, long-pressed for a rename or
 * delete menu, or slid open to show a delete button. The adapter registers itself with every row's
 * SlidingButtonView and keeps the single open row in mMenu, so a tap, a long press or a touch on
 * another row first closes that row instead of acting. Taps, menu choices and delete presses are
 * passed to the IFileItemClickListener as row positions, read when the event happens. setData
 * replaces the list and redraws every row.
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

import java.util.List;

/**
 * 文件文件列表适配器
 * */
public class FilesAdapter extends BaseAdapter<FilesAdapter.FileViewHolder> implements SlidingButtonView.IonSlidingButtonListener {
    /**
     * Row whose delete button is slid open, set by onMenuIsOpen and cleared by closeMenu; null
     * means no row is open.
     */
    private SlidingButtonView mMenu = null;
    /**
     * Written by the long-click handler just before the context menu is built, and read when a
     * menu item is chosen.
     */
    private int mCurLongClickPosition;

    /**
     * Shared by every context menu item: it forwards the item id with the recorded position and
     * returns true so the click counts as handled.
     */
    private final MenuItem.OnMenuItemClickListener onEditMenu = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (mFileItemClickListener != null) {
                mFileItemClickListener.onLongClick(item.getItemId(), mCurLongClickPosition);
            }
            return true;
        }
    };

    class FileViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        public SlidingButtonView mRlRoot;
        public TextView mTvName;
        public ImageView mIvIcon;
        public TextView mTvInfo;
        public View mLayoutContent;
        public TextView mBtnDelete;

        public FileViewHolder(View itemView) {
            super(itemView);
            mRlRoot = (SlidingButtonView) itemView.findViewById(R.id.list_item_root);
            mTvName = (TextView) itemView.findViewById(R.id.list_item_tv_name);
            mIvIcon = (ImageView) itemView.findViewById(R.id.list_item_icon);
            mTvInfo = (TextView) itemView.findViewById(R.id.list_item_tv_info);
            // The chevron belongs to the shared row layout but has no use in a plain file list, so
            // it is removed from layout.
            ImageView chevron = (ImageView) itemView.findViewById(R.id.chevron);
            chevron.setVisibility(View.GONE);
            mLayoutContent = itemView.findViewById(R.id.layout_content);
            mBtnDelete = (TextView) itemView.findViewById(R.id.tv_delete);
            // Lets the adapter learn which row opened and which row is being touched, so at most
            // one row stays open.
            mRlRoot.setSlidingButtonListener(FilesAdapter.this);
            // A long press that is not consumed by the long-click handler brings up the menu built
            // below.
            itemView.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v,
                                        ContextMenu.ContextMenuInfo menuInfo) {
            // The FileAction ids are what the click listener receives through onLongClick, so they
            // must match the handler's cases.
            MenuItem Edit = menu.add(0, FileAction.RENAME, 0, "重命名");
            MenuItem Delete = menu.add(0, FileAction.DELETE, 0, "删除");

            Edit.setOnMenuItemClickListener(onEditMenu);
            Delete.setOnMenuItemClickListener(onEditMenu);
        }
    }

    public FilesAdapter(Context context, List<FileInfoData> data) {
        super(context, data);
    }

    @Override
    public FilesAdapter.FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attach set to false leaves adding the view to the parent to RecyclerView.
        View view = mInflater.inflate(R.layout.list_item, parent, false);
        FilesAdapter.FileViewHolder viewHolder = new FilesAdapter.FileViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void initEvent(final FilesAdapter.FileViewHolder holder, int position) {
        holder.mLayoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("FolderAdapter", "onClick");
                //如果有菜单处于打开状态，则关闭
                if (menuIsOpen()) {
                    closeMenu();
                } else {
                    if (mFileItemClickListener != null) {
                        // The layout position is read at tap time because rows may have moved
                        // since this holder was bound.
                        int curposition = holder.getLayoutPosition();
                        FileInfoData info = mData.get(curposition);
                        mFileItemClickListener.onClick(v, curposition);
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
                // Returning false lets the press go on to show the context menu.
                return false;
            }
        });

        holder.mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("FolderAdapter", "onDeleteClick");
                // The row may already be sliding closed, with no menu recorded as open.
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
    public void onBindViewHolder(FilesAdapter.FileViewHolder holder, int position) {
        // Both content and handlers are bound from the holder's current layout position.
        setContentView(holder, holder.getLayoutPosition());
        // Resets the background each bind, since holders are reused across rows.
        holder.mLayoutContent.setBackgroundResource(R.drawable.recycler_bg);
        initEvent(holder, holder.getLayoutPosition());
        // Keeps the content as wide as the screen whatever the width of the delete button beside
        // it in the row.
        holder.mLayoutContent.getLayoutParams().width = Utils.getScreenWidth(mContext);

    }

    public void setData(List<FileInfoData> data) {
        // The adapter keeps the list passed in, and every row is redrawn from it.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list rather than failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    protected void setContentView(FilesAdapter.FileViewHolder holder, int position) {
        FileInfoData fileInfoData = mData.get(position);
        holder.mTvName.setText(fileInfoData.name);
        // The info line is the size and the modification date separated by one space.
        holder.mTvInfo.setText(fileInfoData.size + " " + fileInfoData.strModDate);

        // Type codes with no own icon, and FileType_OTHER, fall back to the default icon.
        if (fileInfoData.type == FileInfoData.FileType_DOC) {
            holder.mIvIcon.setImageResource(R.mipmap.ic_word);
        }else if (fileInfoData.type == FileInfoData.FileType_OTHER) {
            holder.mIvIcon.setImageResource(R.mipmap.ic_default);
        } else if(fileInfoData.type == FileInfoData.FileType_PICTURE){
            holder.mIvIcon.setImageResource(R.mipmap.ic_picture);
        } else if(fileInfoData.type == FileInfoData.FileType_MUSIC){
            holder.mIvIcon.setImageResource(R.mipmap.ic_music);
        } else if(fileInfoData.type == FileInfoData.FileType_MOVIE){
            holder.mIvIcon.setImageResource(R.mipmap.ic_movie);
        } else {
            holder.mIvIcon.setImageResource(R.mipmap.ic_default);
        }
    }

    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        // Touching a row other than the open one closes the open one; touching the open row itself
        // leaves it as it is.
        if (menuIsOpen()) {
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }

    }

    /**
     * Requires an open row, since mMenu is dereferenced; every caller here checks menuIsOpen
     * first.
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
