/*
 * As the Application subclass, it sets up shared services in onCreate: a disk cache and
 * configuration for ImageLoader, default display options, Fresco, and the analytics, push and
 * community libraries with their location and login implementations. It keeps a static reference
 * to itself for getApplacationContext and restartApp, and a list of registered activities that
 * finishAll closes together. The public static flags and phone string can be read and written by
 * any class.
 */
package com.calvirio.mlt.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.calvirio.mlt.activity.SplashActivity;
import com.calvirio.mlt.commn.MltLoginImpl;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.sdkmanager.LocationSDKManager;
import com.umeng.comm.core.sdkmanager.LoginSDKManager;
import com.umeng.community.location.DefaultLocationImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyApplacation extends MultiDexApplication {
    /**
     * Built at the end of onCreate, and null before then. These options cache in memory and on
     * disk, stretch to the exact target size, decode as RGB_565 (2 bytes per pixel instead of 4
     * for ARGB_8888) and clear the view before loading.
     */
    public DisplayImageOptions options;
    public static boolean isAdd=false;
    public static boolean isFirst=false;//首页标记
    public static boolean isButton=false;//从侧边栏分类跳转到分类的标记
    public static boolean isComFirst=false;//从底部栏分类跳转到分类的标记
    public static boolean isBuycar=false;//从购物车落地页条商品详情向前一页标记

    public static String phone;//管理员电话
    /**
     * Filled by addActivity and emptied by finishAll. Nothing here synchronises access to the
     * list.
     */
    private List<Activity> _activity = new ArrayList<Activity>();

    /**
     * Assigned in onCreate and read by getApplacationContext and restartApp; it is null until
     * onCreate runs.
     */
    static MyApplacation myApplacation;

    public void addActivity(Activity act) {
        _activity.add(act);
    }

    /**
     * Finishes each registered activity that is not already finishing, then empties the list so a
     * later call starts from nothing.
     */
    public void finishAll() {
        for (Activity act : _activity) {
            if (!act.isFinishing()) {
                act.finish();
            }
        }
        _activity.clear();
    }

    /**
     * Returns the instance stored by onCreate, or null if called earlier.
     */
    public static MyApplacation getApplacationContext() {//获取当前类的一个静态对象，通过这个方法获得Context属性
        return myApplacation;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        File cacheDir = StorageUtils.getOwnCacheDirectory(
                getApplicationContext(), "ShopApp/Cache");
        // Must be set before getRegistrationID below, which reads it through
        // getApplacationContext.
        myApplacation = this;
        // A disk cache handed to the builder overrides diskCacheSize and diskCacheFileCount, so it
        // carries the same limits itself.
        DiskCache diskCache;
        try {
            // Limited to 100 * 1024 * 1024 = 104,857,600 bytes or 500 files, with a null reserve
            // directory.
            diskCache = new LruDiskCache(cacheDir, null, new Md5FileNameGenerator(), 100 * 1024 * 1024, 500);
        } catch (IOException e) {
            // If the LRU cache cannot open the folder, the same folder is used with no size or
            // file-count limit.
            diskCache = new UnlimitedDiskCache(cacheDir);
        }
        // 初始化ImageLoader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheExtraOptions(480, 800)
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(100 * 1024 * 1024)//硬盘缓存100MB
                .diskCacheFileCount(500)//SD卡中可以缓存500张图片
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(diskCache)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(getApplicationContext(), 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
                .writeDebugLogs() // Remove for release app
                .build();
        // Applies the configuration built above: 3 download threads at NORM_PRIORITY - 2 = 3,
        // newest tasks first (LIFO), at most 2 * 1024 * 1024 = 2,097,152 bytes of bitmaps in
        // memory decoded to at most 480x800, and one cached size per image. This has to run before
        // any ImageLoader display call.
        ImageLoader.getInstance().init(config);// 全局初始化此配置
        // Fresco, for the SimpleDraweeViews
        Fresco.initialize(this);
        //配置显示项
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(100))// 图片加载好后渐入的动画时间
                .build();
        MobclickAgent.updateOnlineConfig(getApplicationContext());
        MobclickAgent.setCatchUncaughtExceptions(false);
        // 极光推送
        JPushInterface.setDebugMode(false);  //正式版的时候设置false，关闭调试
        JPushInterface.init(this);
        String id = JPushInterface.getRegistrationID(getApplacationContext()); //获取极光推送的regid
        Log.e("test", "id:" + id);

        //友盟社区SDK初始化
        CommunitySDK mCommSDK = CommunityFactory.getCommSDK(this);
        // Initialises the community library with this Application before its location and login
        // implementations are registered below.
        mCommSDK.initSDK(this);

        LocationSDKManager.getInstance().addAndUse(new DefaultLocationImpl());
        //添加自定义的登陆实现类
        LoginSDKManager.getInstance().addAndUse(new MltLoginImpl());


    }


    /**
     * 程序崩溃时重新启动
     */
    private Thread.UncaughtExceptionHandler restartHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // Any throwable reaching this handler triggers restartApp, which ends the process; the
            // throwable itself is not logged.
            restartApp();
        }
    };

    /**
     * 程序重启
     */
    public void restartApp() {
        // Reads the static instance, so this needs onCreate to have run.
        Intent intent = new Intent(myApplacation, SplashActivity.class);
        // Required because the start request comes from the Application context, not from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myApplacation.startActivity(intent);
        // Kills the current process right after the start request, so the splash screen opens in a
        // new process with fresh static state.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
