/*
 * String constants used as broadcast action names for list data changes, header changes, search
 * text changes and showing the paste button.
 */
package com.callavel.filebrowser.global;

/**
 * 广播信息定义
 */
public class FileBroadcastInfo {

    public static final String DATA_CHANGE_ACTION = "data_change_action";           //list数据变更，准备刷新界面
    public static final String HEADER_CHANGE_ACTION = "header_change_action";       //list数据变更,准备刷新表头
    public static final String FILTER_INFO = "filter_info";                         //搜索框文字变化事件
    public static final String SHOW_PASTER_INFO = "show_paser_button";
}
