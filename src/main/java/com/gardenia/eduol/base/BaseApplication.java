/*
 * Sets up app-wide services when the process starts and keeps this instance in a static for
 * getInstance. onCreate runs the parent's setup first, then the density helper, the database, the
 * image loader and the SDKs, and last hands the cache helper to ServiceFactory as its session
 * store.
 */
package com.gardenia.eduol.base;

import com.gardenia.eduol.util.SdkInitializer;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.view.DensityUtils;
import com.greendao.dao.DaoManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.taltevan.base.common.BaseApplication2;
import com.taltevan.base.network.ServiceFactory;

public class BaseApplication extends BaseApplication2 {

    /**
     * Set only in onCreate, so getInstance returns null until the application object has been
     * created.
     */
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        new DensityUtils(this);
        DaoManager.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        SdkInitializer.initSdks();
        ServiceFactory.setSessionStore(AppCacheHelper.getInstance());
    }
}
