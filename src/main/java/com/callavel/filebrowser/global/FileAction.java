/*
 * Integer codes 1000 to 1003 for rename, copy, cut and delete file operations.
 */
package com.callavel.filebrowser.global;

/**
 * 原始文件操作动作
 */
public class FileAction {
    public static final int RENAME = 1000;
    public static final int COPY = 1001;
    public static final int CUT = 1002;
    public static final int DELETE = 1003;
}
