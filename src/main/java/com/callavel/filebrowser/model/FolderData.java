/*
 * Lists, searches and changes files on local storage for a browser list. An instance holds the
 * current directory with a trailing slash, the FileInfoData entries shown, and in search mode a
 * flat list of every file path below the start folder. Directory mode loads one folder through
 * setPath or updateFolderInfos; search mode collects paths once in the constructor and builds
 * entries in searchFolderInfos. Copy, delete, rename and paste run shell commands with quoted
 * paths, and index-based changes touch the lists only on exit code 0. A pending paste source lives
 * in static fields shared by all instances.
 */
package com.callavel.filebrowser.model;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 文件实际操作类
 */
public class FolderData {
    ///保存所有文件
    ArrayList<FileInfoData> contents;
    /**
     * Full file paths collected by enumFileName in search mode; stays null in directory mode,
     * which is why rename and delete check it before use.
     */
    ArrayList<String> files;
    //当前目录条件
    File folder;
    //是否是查询结果
    boolean isSearch;
    //当前目录
    String curPath;
    //保存原始文件名称，用于粘贴时使用
    static String gOrgPathname = null;
    /**
     * Operation code stored alongside gOrgPathname, -1 when nothing is pending; like the path it
     * is static and shared by every instance.
     */
    static int    gOperateType = -1;

    /**
     * Returns the live list itself, not a copy; it is null until a load or search fills it.
     */
    public List<FileInfoData> getFolderInfos()
    {
        return contents;
    }

    /**
     * For a null, empty or missing path it returns with every field unset. Otherwise it stores the
     * path with a trailing slash and, when bSearch is true, walks the whole tree at once; contents
     * stays null until searchFolderInfos or updateFolderInfos fills it.
     */
    public FolderData(String path, boolean bSearch)
    {
        if(path == null || path.length() == 0) { return; }
        File file = new File(path);
        if(!file.exists()){ return; }
        this.folder = file;
        this.isSearch = bSearch;
        this.curPath = path + "/";
        if(isSearch)
        {
            enumFileName(file);
        }
    }

    /**
     * Depth-first walk that appends the path of every regular file, hidden files included, while
     * skipping hidden directories and everything under them; when listFiles returns null that
     * branch simply ends.
     */
    private void enumFileName(File file)
    {
        if(file.exists()) {
            if(file.isFile()) {
                if(files == null) files = new ArrayList<String>();
                files.add(file.getPath());
            } else if(file.isDirectory() && !file.isHidden()) {
                File[] children = file.listFiles();
                if(children != null) {
                    for (File f : children) {
                        //因为文件夹可能被删掉，所以有这个判断
                        if(f.exists()) {
                            enumFileName(f);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds contents at once from the files under path, searched recursively, keeping those whose
     * type matches filetype. A filetype of 0 keeps every file, and directories themselves are
     * never added.
     */
    public FolderData(String path, int filetype)
    {
        if(path == null || path.length() == 0) { return; }
        File file = new File(path);
        if(!file.exists()){ return; }
        this.folder = file;
        this.isSearch = false;
        this.curPath = path + "/";
        if(contents == null) { contents = new ArrayList<FileInfoData>(); }
        enumFolderInfoData(file, filetype);
    }

    private void enumFolderInfoData(File file, int filetype)
    {
        if(file.exists()) {
            // Only regular non-hidden files are tested. The combined picture-and-movie code is
            // checked first because getType never yields 108, so plain equality could not match
            // it.
            if(file.isFile() && !file.isHidden()) {
                //添加到列表中
                FileInfoData data = getFileInfoObject(file);
                //图片与视频文件都需要
                if(filetype == FileInfoData.FileType_PICTURANDEMOVIE &&
                        (data.type == FileInfoData.FileType_PICTURE || data.type == FileInfoData.FileType_MOVIE))
                {
                    contents.add(data);
                }
                else if(data.type == filetype || filetype == 0)
                {
                    contents.add(data);
                }

            } else if(file.isDirectory() && !file.isHidden()) {
                File[] children = file.listFiles();
                if(children != null) {
                    for (File f : children) {
                        //因为文件夹可能被删掉，所以有这个判断
                        if(f.exists()) {
                            enumFolderInfoData(f, filetype);
                        }
                    }
                }
            }
        }
    }

    /**
     * Directories get isDir and a child count from list(), leaving type, size and nSize at their
     * defaults. Files get a type from the extension plus raw and formatted sizes, and both kinds
     * get the path and modified time.
     */
    private FileInfoData getFileInfoObject(File file)
    {
        FileInfoData infodata = new FileInfoData();
        if(file.isDirectory()) {
            infodata.isDir = true;
            infodata.name = file.getName();
            if(file.list() != null) {
                infodata.subCount = file.list().length;
            }
        } else {
            infodata.isDir = false;
            infodata.name = file.getName();
            infodata.subCount = 0;
            infodata.type = getType(infodata.name);
            infodata.nSize = file.length();
            infodata.size = getSize(infodata.nSize);
        }
        infodata.path = file.getPath();
        //获取文件的时间
        long time = file.lastModified();
        // lastModified gives 0 for a file that has vanished, which formats as the epoch in the
        // default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String ctime = formatter.format(new Date(time));
        infodata.strModDate = ctime;
        infodata.modDate = new Date(time);
        return infodata;
    }

    /**
     * Uses binary steps of 1024 with two decimals: 500 gives 500B, 1536 gives 1.50KB and 1572864
     * gives 1.50MB, while anything of 1024^3 or more is shown in GB. The decimal separator follows
     * the default locale.
     */
    private static String getSize(long length)
    {
        String s;
        //如果存储空间小于1K
        if (1024 > length) {
            s = length + "B";
        }
        else if (1024 <= length && Math.pow(1024, 2) > length) {
            float scale = (float) length / 1024;
            DecimalFormat fnum = new DecimalFormat("##0.00");
            s = fnum.format(scale) + "KB";
        }
        else if ((Math.pow(1024, 2)) <= length && (Math.pow(1024, 3) > length)) {
            float scale = (float) length / 1024 / 1024;
            DecimalFormat fnum = new DecimalFormat("##0.00");
            s = fnum.format(scale) + "MB";
        }
        else {
            float scale = (float) length / 1024 / 1024 / 1024;
            DecimalFormat fnum = new DecimalFormat("##0.00");
            s = fnum.format(scale) + "GB";
        }
        return s;
    }

    /**
     * Matches the text after the last dot, ignoring case. A name without a dot is tested whole, so
     * a file named pdf counts as PDF, and a name of only dots splits to nothing and stays
     * FileType_OTHER. Text files such as txt map to FileType_DOC, never FileType_TXT.
     */
    public static int getType(String name)
    {
        int nType = FileInfoData.FileType_OTHER;
        String[] strs = name.split("\\.");
        if(strs.length == 0) return nType;
        //最后一个为后缀名
        String postfix = strs[strs.length - 1];
        if(    postfix.equalsIgnoreCase("txt") ||
                postfix.equalsIgnoreCase("doc") ||
                postfix.equalsIgnoreCase("c") ||
                postfix.equalsIgnoreCase("java") ||
                postfix.equalsIgnoreCase("html") ||
                postfix.equalsIgnoreCase("rc") ||
                postfix.equalsIgnoreCase("py") ||
                postfix.equalsIgnoreCase("ini") ||
                postfix.equalsIgnoreCase("rtf") ||
                postfix.equalsIgnoreCase("docx") ||
                postfix.equalsIgnoreCase("els") )
        {
            nType = FileInfoData.FileType_DOC;
        }
        else if( postfix.equalsIgnoreCase("mp3") || postfix.equalsIgnoreCase("wav") || postfix.equalsIgnoreCase("flac"))
        {
            nType = FileInfoData.FileType_MUSIC;
        }
        else if( postfix.equalsIgnoreCase("mp4") || postfix.equalsIgnoreCase("avi") || postfix.equalsIgnoreCase("3gp") || postfix.equalsIgnoreCase("wmv"))
        {
            nType = FileInfoData.FileType_MOVIE;
        }
        else if(    postfix.equalsIgnoreCase("zip") ||
                postfix.equalsIgnoreCase("gzip") ||
                postfix.equalsIgnoreCase("rar") ||
                postfix.equalsIgnoreCase("tar"))
        {
            nType = FileInfoData.FileType_ZIP;
        }
        else if( postfix.equalsIgnoreCase("jpg") || postfix.equalsIgnoreCase("png") || postfix.equalsIgnoreCase("jpeg") || postfix.equalsIgnoreCase("bmp") || postfix.equalsIgnoreCase("gif"))
        {
            nType = FileInfoData.FileType_PICTURE;
        }
        else if( postfix.equalsIgnoreCase("pdf"))
        {
            nType = FileInfoData.FileType_PDF;
        }

        return nType;
    }

    /**
     * 把路径包在单引号中，防止shell解释其中的特殊字符
     */
    private static String quote(String path)
    {
        // Each inner quote closes the string, adds an escaped quote and reopens it, so O'Brien
        // becomes 'O'\''Brien'; String.valueOf turns null into the text null.
        return "'" + String.valueOf(path).replace("'", "'\\''") + "'";
    }


    /**
     * 用于更新当前列表
     */
    public void updateFolderInfos(int sorttype, boolean needreload)
    {
        // Reloads from curPath when asked or when nothing is loaded yet. Search mode returns here
        // at once, because its entries come only from searchFolderInfos. A missing or unreadable
        // folder leaves the list empty, and sorting below is in place.
        if(needreload || contents == null) {
            if(isSearch) return;
            if(contents == null) {
                contents = new ArrayList<FileInfoData>();
            }
            else {
                contents.clear();
            }
            //更新列表
            //获取当前目录
            File file = new File(curPath);
            if(!file.exists()) return;
            File []children = file.listFiles();
            if(children == null) return;
            for(File f: children) {
                FileInfoData data = getFileInfoObject(f);
                contents.add(data);
            }
        }

        // Both comparators put all files before all directories and sort each group ascending.
        // sorttype 0 orders by name with String.compareTo, so uppercase comes first; any other
        // value orders by modified time.
        if(sorttype == 0) {
            //按文件名排序
            Collections.sort(contents, new Comparator<FileInfoData>() {
                @Override
                public int compare(FileInfoData lhs, FileInfoData rhs) {
                    if(lhs.isDir) {
                        if(rhs.isDir) return lhs.name.compareTo(rhs.name);
                        else return 1;
                    }
                    else{
                        if(rhs.isDir) return -1;
                        else return lhs.name.compareTo(rhs.name);
                    }
                }
            });
        }
        else {
            //按时间排序
            Collections.sort(contents, new Comparator<FileInfoData>() {
                @Override
                public int compare(FileInfoData lhs, FileInfoData rhs) {
                    if(lhs.isDir) {
                        if(rhs.isDir) return lhs.modDate.compareTo(rhs.modDate);
                        else return 1;
                    }
                    else{
                        if(rhs.isDir) return -1;
                        else return lhs.modDate.compareTo(rhs.modDate);
                    }
                }
            });
        }
    }



    /**
     * 根据传入的字符串，查找所有包含该字符串的对象，并封装到列表contents中
     * @param searchstr
     */
    public void searchFolderInfos(String searchstr, int sorttype)
    {
        // Keeps files whose name after the last slash contains searchstr, ignoring case; a null or
        // empty string keeps all. Each tag holds the entry's index in files, so tag 3 points at
        // files.get(3) even after sorting. With no collected files it returns and leaves contents
        // as it was.
        ArrayList<FileInfoData> tmpfileinfos = new ArrayList<FileInfoData>();

        int i = 0;
        if(files == null || files.size() == 0) return;
        String fname;
        if(searchstr == null || searchstr.length() <= 0)
        {
            for(String pathname: files) {
                File file = new File(pathname);
                FileInfoData data = getFileInfoObject(file);
                //标记位
                data.tag = i ++;
                tmpfileinfos.add(data);
            }
        }
        else {
            for (String pathname : files) {
                fname = pathname.substring(pathname.lastIndexOf("/") + 1).toLowerCase();
                if (fname.contains(searchstr.toLowerCase())) {
                    File file = new File(pathname);
                    FileInfoData data = getFileInfoObject(file);
                    //标记位，记录该文件在files中的下标
                    data.tag = i;
                    tmpfileinfos.add(data);
                }
                i++;
            }
        }

        //排序
        if(sorttype == 0) {
            // Unlike the folder listing, name order here compares full paths, so /a/z.txt sorts
            // before /b/a.txt.
            Collections.sort(tmpfileinfos, new Comparator<FileInfoData>() {
                @Override
                public int compare(FileInfoData lhs, FileInfoData rhs) {
                    if(lhs.isDir) {
                        if(rhs.isDir) return lhs.path.compareTo(rhs.path);
                        else return 1;
                    }
                    else{
                        if(rhs.isDir) return -1;
                        else return lhs.path.compareTo(rhs.path);
                    }
                }
            });
        }
        else {
            //按时间排序
            Collections.sort(tmpfileinfos, new Comparator<FileInfoData>() {
                @Override
                public int compare(FileInfoData lhs, FileInfoData rhs) {
                    if(lhs.isDir) {
                        if(rhs.isDir) return lhs.modDate.compareTo(rhs.modDate);
                        else return 1;
                    }
                    else{
                        if(rhs.isDir) return -1;
                        else return lhs.modDate.compareTo(rhs.modDate);
                    }
                }
            });
        }
        // The old list is emptied before the new one replaces it, so a reference taken earlier
        // from getFolderInfos goes empty rather than stale.
        if(contents != null) contents.clear();
        contents = tmpfileinfos;
    }

    /**
     * 设置当前列表根目录路径
     * @param path
     */
    public void setPath(String path)
    {
        // Ignored in search mode and for null or empty input. Otherwise it switches folder and
        // reloads sorted by name, so an earlier time sort is not kept.
        if(!isSearch) {
            if(path != null && path.length() > 0) {
                curPath = path + "/";
                //强制更新当前列表显示信息
                updateFolderInfos(0, true);
            }
        }
    }


    /**
     * 根据Index，获取对应的文件对象
     * @param index
     * @return
     */
    public FileInfoData getFileInfoOfIndex(int index)
    {
        // Before any list exists this returns null; an index outside 0..size-1 makes ArrayList
        // throw IndexOutOfBoundsException.
        if(contents == null) return null;
        return contents.get(index);
    }

    /**
     * 根据传入的下标，获取完整的路径
     * @param index
     * @return
     */
    public String getPathNameOfIndex(int index)
    {
        if(contents == null) return null;
        FileInfoData data = contents.get(index);
        return data.path;
    }

    //获取列表条目数
    public int getFileCount()
    {
        // contents must already exist here; in search mode that means after searchFolderInfos has
        // run.
        return contents.size();
    }


    /**
     * 判断传入的路径是否存在
     */
    public boolean fileExistsAtPath(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * 在当前路径下创建文件夹
     * @param name
     */
    public boolean createDirectoryAtPath(String name) {
        // name is appended to curPath as given, so a name with a slash reaches into a subfolder.
        // mkdir makes one level only and returns false if the folder exists or its parent is
        // missing.
        File file = new File(curPath +name);
        return file.mkdir();
    }

    /**
     * 在当前路径下，重命名文件
     * @param name        原文件名
     * @param newname     新文件名
     * @return
     */
    public boolean renameFile(String name, String newname)
    {
        File oldfile = new File(curPath + name);
        File newfile = new File(curPath + newname);
        // Plain File.renameTo with no shell; neither list is updated, so callers reload to see the
        // change.
        return oldfile.renameTo(newfile);
    }

    /**
     * 在当前路径下，拷贝文件，一个文件到另一个文件
     * @param name    原文件名
     * @param newname 新文件名
     * @return
     */
    public boolean copyFile(String name, String newname)
    {
        String oldpathname = curPath + name;
        String newpathname = curPath + newname;
        // cp -rf copies folders recursively and overwrites an existing target; success is judged
        // only by exit code 0.
        ShellUtils.CommandResult result = ShellUtils.execCommand("cp -rf " + quote(oldpathname) + " " + quote(newpathname), false);
        return result.result == 0 ? true : false;
    }


    /**
     * Records a pending source path and operation for a later paste, and null clears both. Being
     * static, they survive changing folders or creating a new FolderData.
     */
    public void setOrgPathName(String name, int operate)
    {
        if(name != null) {
            gOrgPathname = name;
            gOperateType = operate;
        }else {
            gOrgPathname = null;
            gOperateType = -1;
        }
    }

    public int pasteFile()
    {
        int ret = 0;
        // A pending path must be set. The target keeps the source name inside curPath, so
        // /sd/a/x.txt pasted into /sd/b/ becomes /sd/b/x.txt. Pasting into the source's own folder
        // returns 0 without running anything and keeps the pending path.
        String fname = gOrgPathname.substring(gOrgPathname.lastIndexOf("/") + 1);
        String newPathName = curPath + fname;
        if(gOrgPathname.equals(newPathName)) return ret;

        //判断文件夹层级是否正确
        File oldfile = new File(gOrgPathname);
        if(oldfile.isDirectory())
        {
            // Prefix test: pasting "/a/b" into "/a/b/c/" gives "/a/b/c/b", which starts with "/a/b/".
            // "/a/bc/b" does not, so a sibling whose name starts with "b" is no subfolder.
            if(newPathName.length() > gOrgPathname.length()) {
                String tmpPath = newPathName.substring(0, gOrgPathname.length() + 1);
                //不能剪贴自己的文件夹的下级路径
                if(tmpPath.equals(gOrgPathname + "/")) return 1;
            }
        }
        // The paste is a move with mv. On exit code 0 the pending state is cleared, so
        // getPasteStatus then reports false; a failure keeps it and returns -1, while 1 above
        // means a folder would go inside itself.
        ShellUtils.CommandResult result = ShellUtils.execCommand("mv " + quote(gOrgPathname) + " " + quote(newPathName), false);
        if(result.result == 0) {
            gOrgPathname = null;
            gOperateType = -1;
            return 0;
        }
        else return -1;
    }

    public String getOrgFileOperate(int operateType)
    {
        return gOrgPathname;
    }

    /** 判断粘贴按钮与粘贴操作是否合法
     */
    public boolean getPasteStatus()
    {
        // Repeats pasteFile's checks without touching disk. It gives false when nothing is
        // pending, when target equals source, or when a folder would land inside itself.
        if(gOrgPathname == null || gOrgPathname.length() == 0) return false;
        String fname = gOrgPathname.substring(gOrgPathname.lastIndexOf("/") + 1);
        String newPathName = curPath + fname;
        if(gOrgPathname.equals(newPathName)) return false;

        //判断文件夹层级是否正确
        File oldfile = new File(gOrgPathname);
        if(oldfile.isDirectory())
        {
            if(newPathName.length() > gOrgPathname.length()) {
                String tmpPath = newPathName.substring(0, gOrgPathname.length() + 1);
                //不能剪贴到自己文件夹的下级路径
                if(tmpPath.equals(gOrgPathname + "/")) return false;
            }
        }
        return true;
    }

    /**
     * 删除文件
     * @param name
     * @return
     */
    public boolean deleteFile(String name)
    {
        // rm -rf removes folders with their contents and exits 0 for a missing path, so a name
        // already gone still reports success.
        String newPathName = curPath + name;
        ShellUtils.CommandResult result = ShellUtils.execCommand("rm -rf " + quote(newPathName), false);
        return result.result == 0 ? true : false;

    }

    /**
     * 重命名文件，根据下标
     * @param index
     * @param newname
     * @return
     */
    public boolean renameFileByIndex(int index, String newname)
    {
        // Renames inside the entry's own folder, which in search mode can differ from curPath:
        // /sd/a/x.txt with y.txt becomes /sd/a/y.txt. On success the entry's path and name change
        // in place, and in search mode the new path is appended at the end of files.
        boolean ret = false;
        FileInfoData fileinfo = contents.get(index);
        //获取路径
        String path = fileinfo.path.substring(0, fileinfo.path.lastIndexOf("/") + 1);
        String newpathname = path + newname;

        ShellUtils.CommandResult result = ShellUtils.execCommand("mv " + quote(fileinfo.path) + " " + quote(newpathname), false);
        if(result.result == 0) ret = true;

        if(ret) {
            if(files != null) {
                files.remove(fileinfo.path);
                files.add(newpathname);
            }
            fileinfo.path = newpathname;
            fileinfo.name = newname;
        }
        return ret;
    }

    /**
     * 删除文件
     * @param index
     * @return
     */
    public boolean deleteFileByIndex(int index)
    {
        boolean bret = false;
        // On success the entry leaves contents, shifting later indices down by one, and in search
        // mode its path also leaves files.
        FileInfoData fileinfo = contents.get(index);
        ShellUtils.CommandResult result = ShellUtils.execCommand("rm -rf " + quote(fileinfo.path), false);
        if(result.result == 0) bret = true;
        //从列表中移除
        if(bret) {
            if(files != null) files.remove(fileinfo.path);
            contents.remove(index);
        }
        return bret;
    }

    /**
     * Empties both lists but keeps them allocated, and leaves curPath and the static paste state
     * as they were.
     */
    public void clear()
    {
        if(contents != null) contents.clear();
        if(files != null) files.clear();
    }
}
