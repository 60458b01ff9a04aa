package com.gardenia.eduol.base;

import com.gardenia.eduol.util.view.DensityUtils;
import com.taltevan.base.common.BaseApplication2;

public class BaseApplication extends BaseApplication2 {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        new DensityUtils(this);
    }
}
