/*
 * Plain holder pairing a menu label with an image resource id.
 */
package com.callavel.filebrowser.adapter;

/**
 * 菜单信息
 * */
public class MyMenuItem {
    public String text;
    public int imageId;

    public MyMenuItem(String text, int imageid) {
        this.text = text;
        imageId = imageid;
    }
}
