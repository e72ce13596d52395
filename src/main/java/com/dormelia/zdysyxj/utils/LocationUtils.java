/*
 * Builds a LocationAllBean of coordinates and address strings from the device's location services.
 * getLocationAll takes the last cached fix from GPS, then network, then the best provider.
 * Meanwhile it registers one shared listener for fresh updates, which is removed after the first
 * fix or after 10 seconds. The listener saves that first fix's coordinates in CacheSpUtil;
 * getLocationAll falls back on those when no cached fix exists, and then on fixed defaults.
 * Addresses come from a Geocoder list, then a single locality-and-street string, then "中国".
 */
package com.dormelia.zdysyxj.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dormelia.zdysyxj.model.LocationAllBean;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationUtils {
    static  LocationUtils    locationUtils;
    private LocationManager  locationManager;
    private boolean  locationReceived=false;
    /**
     * Creates the instance on the first call and returns that same instance afterwards, so the
     * locationManager field and the locationReceived flag are shared by every caller and by the
     * listener.
     */
    public static LocationUtils getInstance() {
        if (locationUtils == null) {
            locationUtils = new LocationUtils();
        }
        return locationUtils;
    }

    public interface OnLocationChangeListener {
        void getLastKnownLocation(Location location);

        void onLocationChanged(Location location);

        void onStatusChanged(String provider, int status, Bundle extras);
    }

    /**
     * Receives the listener's callbacks when non-null; both forwarding sites check for null first.
     */
    private static OnLocationChangeListener mListener;
    /**
     * Static and created once, so every request registers the same object, and a single
     * removeUpdates call in the listener or the timeout cancels both the GPS and the network
     * registrations.
     */
    private static MyLocationListener  myLocationListener;
    /** Holds the pending stop of the updates; a new request replaces the earlier one's. */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    public LocationAllBean getLocationAll(Context context) {
        // Returns null only when both providers are off; every later failure still yields a bean.
        if (!isOPenGPS(context)) {
            Log.d("TAG", "未开启定位，无法获取地理位置 ");
            return null;
        }
        DecimalFormat df = new DecimalFormat("#####0.0000");
        // The result is only logged: the lookups still run, and a SecurityException they throw is
        // caught below, so the bean built so far is returned.
        boolean locationPermission = checkPermission(context, permission.ACCESS_COARSE_LOCATION);

        if (!locationPermission) {
            Log.d("TAG", "定位权限关闭，无法获取地理位置 ");
        }
        LocationAllBean rs = new LocationAllBean();
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);                   // 设置定位精准度
            criteria.setAltitudeRequired(false);                            // 设置是否要求海拔
            criteria.setBearingRequired(false);                             // 设置是否需要方位信息
            criteria.setCostAllowed(true);                                  // 设置是否允许运营商收费
            criteria.setPowerRequirement(Criteria.POWER_HIGH);
            // With enabledOnly true this can be null when no enabled provider fits the criteria,
            // which the guard before the third lookup allows for.
            String provider = locationManager.getBestProvider(criteria, true);//按上方的标准得到最合适的定位方式
            Log.e("wqs", "Location Provider is " + provider);

            Location location = null;

             // Cached fixes are tried in the order GPS, network, then the criteria's best
             // provider, each only if the one before gave nothing.
             if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                 //GPS_PROVIDER是GPS定位
                 location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
             }
             //NETWORK_PROVIDER是网络定位
             if (location == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                 location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);//上次手机上的缓存看看有没有定位信息
             }
             if (location == null && provider!=null) {
                 location = locationManager.getLastKnownLocation(provider);//上次手机上的缓存看看有没有定位信息
             }
            if (myLocationListener == null) myLocationListener = new MyLocationListener();
             // Cleared for each request so the listener accepts this request's first fix; left
             // true from an earlier fix, the listener would ignore new fixes and the timeout would
             // not unregister, so updates would keep running.
             locationReceived = false;
             //requestLocationUpdates（定位方式, 最短间隔毫秒, 最小距离米, 监听）
             if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                 // Asks for updates at least 1000 ms and 1 m apart.
                 locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000,1, myLocationListener);
             }
             // Register the listener with the Location Manager to receive location updates
             if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                 locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000,
                         1, myLocationListener);
             }
             // 10秒内没有收到定位则停止监听
             timeoutHandler.removeCallbacksAndMessages(null);
             // After 10000 ms the updates are removed unless a fix already arrived, in which case
             // the listener has removed them itself.
             timeoutHandler.postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     if(!locationReceived){
                         locationManager.removeUpdates(myLocationListener);
                     }
                 }
             },10000);


            // The fresh updates only refresh the coordinate cache for later calls; this result is
            // built from the cached fix found above.
            if (location != null) {
                List<String> locations = getLocationAddress(context, location.getLatitude(), location.getLongitude());

                // Address fallbacks in order: the geocoder list, then the single convertAddress
                // string, then the single entry "中国".
                if (locations != null  && locations.size()!=0) {
                    rs.setLocations(locations);
                } else {
                    String s = convertAddress(context, location.getLatitude(), location.getLongitude());
                    List<String> lo = new ArrayList<>();
                    // convertAddress gives "" when nothing resolves, and a null locality or street
                    // is appended as the text "null"; a result with a null street therefore ends
                    // in "null" and also falls back to "中国".
                    if (s == null || s.equals("") || s.contains("null")) {
                        List<String> lol = new ArrayList<>();
                        lol.add("中国");
                        rs.setLocations(lol);
                    } else {
                        lo.add(s);
                        rs.setLocations(lo);
                    }
                }
                rs.setLatitude(location.getLatitude());
                rs.setLongitude(location.getLongitude());
            } else {
                // The listener writes these as a double plus "", so they parse back with
                // Double.parseDouble.
                String latitude = CacheSpUtil.INSTANCE.getStringValue(CacheSpUtil.LATITUDE);
                String longitude = CacheSpUtil.INSTANCE.getStringValue(CacheSpUtil.LONGITUDE);
                if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                    // 基本获取不到，使用默认值
                    return getDefaultLocation();
                }
                // A value that fails to parse throws NumberFormatException and the fixed default
                // is returned; unlike the fix branch, no convertAddress fallback is tried here.
                try {
                    double lat = Double.parseDouble(latitude);
                    double lon = Double.parseDouble(longitude);
                    List<String> locations = getLocationAddress(context, lat, lon);
                    if (locations != null && !locations.isEmpty()) {
                        rs.setLocations(locations);
                    } else {
                        List<String> lol = new ArrayList<>();
                        lol.add("中国");
                        rs.setLocations(lol);
                    }
                    rs.setLatitude(lat);
                    rs.setLongitude(lon);
                } catch (Exception e) {
                    e.printStackTrace();
                    return getDefaultLocation();
                }
            }
        }catch (SecurityException e){
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;

    }

    private class MyLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            // Only the first non-null fix per request is handled: it sets the flag, unregisters
            // this listener from both providers and saves the coordinates for the no-fix branch of
            // getLocationAll.
            if(location!=null && !locationReceived){
                locationReceived=true;
                locationManager.removeUpdates(this);
                Log.w("wqs", "onLocationChanged经纬度信息: " +
                        location.getLatitude() + "---" + location.getLongitude());
                CacheSpUtil.INSTANCE.putStringValue(CacheSpUtil.LATITUDE, location.getLatitude() + "");
                CacheSpUtil.INSTANCE.putStringValue(CacheSpUtil.LONGITUDE, location.getLongitude() + "");
            }
            // Forwarded on every call, including fixes after the first.
            if (mListener != null) {
                mListener.onLocationChanged(location);
            }
        }

        /**
         * Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
         *
         * @param provider 提供者
         * @param status   状态
         * @param extras   provider可选包
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // The status is forwarded before the switch logs it; values other than the three
            // listed constants are only forwarded.
            if (mListener != null) {
                mListener.onStatusChanged(provider, status, extras);
            }
            switch (status) {
                // GPS状态为可见时
                case LocationProvider.AVAILABLE:
                    Log.d("onStatusChanged", "当前GPS状态为可见状态");
                    break;
                // GPS状态为服务区外时
                case LocationProvider.OUT_OF_SERVICE:
                    Log.d("onStatusChanged", "当前GPS状态为服务区外状态");

                    break;
                // GPS状态为暂停服务时
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Log.d("onStatusChanged", "当前GPS状态为暂停服务状态");

                    break;
            }
        }

        /**
         * Provider被enable时触发此函数，比如GPS被打开
         *
         */
        @Override
        public void onProviderEnabled(String provider) {

        }
        /**
         * Provider被disable时触发此函数，比如GPS被关闭
         *
         */
        @Override
        public void onProviderDisabled(String provider) {

        }

    }
    /**
     * Used when there is no fix and no saved coordinates, or the saved values do not parse; always
     * the same coordinates with the single address "中国".
     */
    private LocationAllBean getDefaultLocation() {
        LocationAllBean rs = new LocationAllBean();
        List<String> lol = new ArrayList<>();
        lol.add("中国");
        rs.setLocations(lol);
        rs.setLatitude(39.90);
        rs.setLongitude(116.40);
        return rs;
    }

    /**
     * 根据经纬度获取街道门牌号
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    public String convertAddress(Context context, double latitude, double longitude) {
        // Uses the device's default locale, while getLocationAddress asks the geocoder for
        // Chinese.
        Geocoder gc = new Geocoder(context, Locale.getDefault());
        List<Address> locationList = null;
        StringBuilder sb = new StringBuilder();
        try {
            //通过传入的位置信息 得到 地址类，里面包含了地址的国别、省、市区街道名称  门牌号各种信息
            locationList = gc.getFromLocation(latitude, longitude, 1);
            // Asks for at most 1 result. With no result (null or empty) or on IOException the
            // builder stays empty, so "" is returned.
            if (locationList != null && !locationList.isEmpty()) {
                Address ad = locationList.get(0);
                //getLocality()获取市区名称和getThoroughfare()获取街道组合起来为详细地址
                sb.append(ad.getLocality()).append(ad.getThoroughfare());
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 定位权限
     */
    private enum permission {
        /**
         * The constant names match the platform permission suffixes, so checkPermission can build
         * the full name by prefixing.
         */
        ACCESS_COARSE_LOCATION,
        ACCESS_FINE_LOCATION
    }

    // 判断是否有对应的定位权限
    private boolean checkPermission(Context context, permission permission) {
        // For example ACCESS_COARSE_LOCATION becomes "android.permission.ACCESS_COARSE_LOCATION".
        String str = "android.permission.";
        str += permission.toString();
        return context.checkCallingOrSelfPermission(str) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Geocodes up to 10 addresses and turns each into one string; the list returned is never null,
     * and is empty on IOException or when no address yields usable text.
     */
    private List<String> getLocationAddress(Context context, double latitude, double longitude) {
        Geocoder gc = new Geocoder(context, Locale.CHINESE);//Locale.CHINESE：以中国的方式显示

        List<Address> locationList = null;
        List<String> lis = new ArrayList<>();
        try {
            //最多获取10条地址
            locationList = gc.getFromLocation(latitude, longitude, 10);
            if (locationList != null && locationList.size() > 0) {
                for (Address address : locationList) {
                    StringBuilder sb = new StringBuilder();
                    Log.w("wqs", "远程获取定位全部为: " + address.toString());
                    if (address.getAddressLine(1) != null && !address.getAddressLine(1).equals("")) {
                        sb.append(address.getAddressLine(1));
                    }
                    //getFeatureName（）获取门牌号
                    if (address.getAddressLine(2) != null && !address.getAddressLine(2).equals("")) {
                        sb.append(address.getAddressLine(2));
                    } else if (sb.toString().equals("") && address.getFeatureName() != null && !address.getFeatureName().equals("")) {
                        sb.append(address.getLocality() + address.getFeatureName());
                    }
                    // For example a null locality with feature name "12" gives "null12", which is
                    // dropped here just like an empty string.
                    if (!sb.toString().equals("")  && !sb.toString().contains("null")) {
                        lis.add(sb.toString());
                    }

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lis;
    }

    /**
     * 判断GPS是否开启，GPS或者AGPS开启一个就认为是开启的
     *
     * @param context
     * @return true 表示开启
     */
    private boolean isOPenGPS(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 通过WLAN或移动网络确定的位置
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider being enabled counts as on.
        if (gps || network) {
            return true;
        }
        return false;
    }
}
