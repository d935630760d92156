/*
 * Hosts the Cordova web view and loads launchUrl, which CordovaActivity fills in during
 * super.onCreate, so that call must come first.
 */
package com.zentevia.meiguibang;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * Cordova 宿主页面：加载 config.xml 中的起始页，插件由 PluginManager 在首次调用时创建
 */
public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
