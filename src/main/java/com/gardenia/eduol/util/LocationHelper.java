/*
 * Gets one device location through the Baidu location client and hands it to the caller's
 * callback. Each requestLocation builds its own client, starts it and asks for a fix; the listener
 * forwards the result and then stops that client. The helper holds no state, and its single
 * instance is created lazily by the holder class on the first getInstance.
 */
package com.gardenia.eduol.util;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.ToastUtils;
import com.gardenia.eduol.base.BaseApplication;

public class LocationHelper {

    private static class InstanceHolder {
        private static final LocationHelper INSTANCE = new LocationHelper();
    }

    public static LocationHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void requestLocation(LocationCallback callback) {
        final LocationClient client = new LocationClient(BaseApplication.getAppContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");//设置坐标类型
        // A scan span of 0 asks for a single fix rather than periodic updates; the address flag
        // below puts fields such as the province on the result.
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setIgnoreKillProcess(false);
        client.setLocOption(option);//给定位客户端对象设置定位参数
        client.registerLocationListener(new com.baidu.location.BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                callback.getLocation(bdLocation);
                client.stop();
            }
        });
        client.start();
        client.requestLocation();
    }

    public interface LocationCallback {
        void getLocation(BDLocation result);
    }


    private void showCurrentLocation() {
        LocationHelper.getInstance().requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void getLocation(BDLocation result) {
                if (result == null) {//没有定位结果
                    ToastUtils.showShort("广东省");
                } else {
                    ToastUtils.showShort(result.getProvince());
                }
            }
        });
    }
}
