/*
 * Callback for a file list row's tap, menu choice and delete button.
 */
package com.callavel.filebrowser.common;

import android.view.View;

public interface IFileItemClickListener {
	void onClick(View v, int position);
	void onLongClick(int itemId, int position);
	void onDeleteBtnClick(View v, int position);
}
