/*
 * Tracks selection state per entry and whether the selection limit is reached.
 */
package com.callavel.filebrowser.common;

public interface ISelectInfo {
	boolean isMaxSelected();
	boolean isSelected(String index);
	void setSelectedState(String index, boolean selected);
}
