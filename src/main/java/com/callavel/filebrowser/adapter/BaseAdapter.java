/*
 * Shared base for the file list adapters: it holds the row list, context, inflater and click
 * listener, and its bind step first fills a row through setContentView and then wires its handlers
 * through initEvent, so each subclass supplies holder creation, row content and events.
 */
package com.callavel.filebrowser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.callavel.filebrowser.common.IFileItemClickListener;
import com.callavel.filebrowser.model.FileInfoData;

import java.util.List;

/**
 * 文件列表适配器基类
 * */
public abstract class BaseAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    protected List<FileInfoData> mData;
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected IFileItemClickListener mFileItemClickListener;

    public BaseAdapter(Context context, List<FileInfoData> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        // Subclasses that override onBindViewHolder must call both hooks themselves, as the file
        // adapters here do.
        setContentView(holder, position);
        initEvent(holder, position);
    }

    /**
     * Until a listener is set, the subclass handlers ignore taps that would be forwarded to it.
     */
    public void setOnItemClickListener(IFileItemClickListener listener) {
        mFileItemClickListener = listener;
    }


    protected abstract void initEvent(T holder, int position);

    @Override
    public abstract T onCreateViewHolder(ViewGroup parent, int viewType);

    protected abstract void setContentView(T holder, int position);

}
