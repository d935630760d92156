/*
 * Callback that tells a view which path label is now current.
 */
package com.callavel.filebrowser.common;

public interface IRefreshView {
	void refreshInfo(String curr);
}
