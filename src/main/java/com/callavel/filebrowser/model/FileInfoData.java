/*
 * Plain data holder for one list entry, filled by FolderData from a File. Codes 100 to 108
 * classify files by extension, and the public fields carry both display strings and raw values
 * used for sorting.
 */
package com.callavel.filebrowser.model;

import java.util.Date;

/**
 * 文件信息封装对象
 */
public class FileInfoData {
    public static final int FileType_TXT = 100;
    public static final int FileType_DOC = 101;
    public static final int FileType_PDF = 102;
    public static final int FileType_PICTURE = 103;
    public static final int FileType_MOVIE = 104;
    public static final int FileType_MUSIC = 105;
    public static final int FileType_ZIP = 106;
    public static final int FileType_OTHER = 107;
    /**
     * No file is given this code; FolderData takes it only as a filter meaning pictures and movies
     * together.
     */
    public static final int FileType_PICTURANDEMOVIE = 108;
    public String name;					//文件名
    public String path;					//文件路径
    public String size;					//文件大小，以##B,##KB,##MB,##GB表示的大小
    public long   nSize;                //文件大小的数量，计算Size大小用，比如可以直接两个文件相减来获取之间的差
    public String strModDate;			//文件最后修改日期，字符串格式：yyyy-MM-dd HH:mm:ss
    public Date modDate;			    //文件最后修改日期，Date格式
    public int    tag;                  //查询时，附带的标志信息，查询完成可以不使用该字段
    public boolean isDir = false;		//文件是否为一个目录索引
    public int     subCount= 0;			//如果该文件为一个目录，该字段保存的是其包含的子项数
    public int	   type;				//文件类型：枚举所有值见上面的定义

    /**
     * Defaults give empty strings and the current time rather than nulls; type stays 0, which
     * matches no type code.
     */
    public FileInfoData()
    {
        isDir = false;
        subCount = 0;
        path = "";
        name = "";
        size = "";
        nSize = 0;
        strModDate = "";
        modDate = new Date();
        tag = 0;
    }

    /**
     * Sets only the listed fields, so nSize and tag stay 0 and modDate stays null; time sorting
     * compares modDate and needs it set separately.
     */
    public FileInfoData(String name, String path, String size, int type, String date, boolean isDir, int fileCount)
    {
        this.name = name;
        this.path = path;
        this.size = size;
        this.type = type;
        this.strModDate = date;
        this.isDir = isDir;
        this.subCount = fileCount;
    }

    @Override
    public String toString()
    {
        return "FileInfo{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", size='" + size + '\'' +
                ", type=" + type +
                ", date='" + strModDate + '\'' +
                ", isDir=" + isDir +
                ", fileCount=" + subCount +
                '}';
    }
}
