/*
 * Supplies base URLs for a weather service's API hosts, signs request parameters, and keeps
 * process-wide static state: host overrides with an expiry time, and a licence string with its
 * issue time. Both are read once through com.qweather.sdk.c.d. When expired, each is requested
 * again by handing an endpoint URL and signed parameters to com.qweather.sdk.c.c. a(callback)
 * checks the licence, calls e() to refresh the hosts, then invokes the callback. a(), c() and d()
 * use a loaded override host or else a built-in one, and a shared ReentrantLock keeps refreshes
 * from overlapping.
 */
package com.qweather.sdk.b;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qweather.sdk.bean.base.Domain;
import com.qweather.sdk.bean.base.Licence;
import com.qweather.sdk.view.HeConfig;
import com.qweather.sdk.view.HeContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

class c {

    /**
     * Keys under which the licence string and its time are kept through com.qweather.sdk.c.d.
     */
    private final String d_2 = "he_l";
    private final String e_2 = "he_t";

    protected Context a_3;

    /**
     * b and c_2 hold the licence and its time in ms; f, g, h and i hold the host overrides for the
     * main, dev, geo and dataset APIs; j is the time in ms after which the hosts are fetched
     * again. All are static, so every instance shares them.
     */
    private static String b;
    private static long c_2;
    private static String f;
    private static String g;
    private static String h;
    private static String i;
    private static Long j;
    private static final ReentrantLock k = new ReentrantLock();

    /**
     * Only the first instance's application context is kept in HeContext.context; later
     * constructors leave it unchanged.
     */
    public c(Context context) {
        this.a_3 = context;
        if (HeContext.context == null) {
            HeContext.context = context.getApplicationContext();
        }
    }

    protected String a() {
        // com.qweather.sdk.a.a.a selects the dev override g instead of f; an empty override for
        // the selected mode falls back to the built-in host, and "/v7/sdk/" is appended in either
        // case.
        if (!TextUtils.isEmpty(com.qweather.sdk.a.a.a ? g : f)) {
            if (com.qweather.sdk.a.a.a) {
                return g + "/v7/sdk/";
            } else {
                return f + "/v7/sdk/";
            }
        }

        if (com.qweather.sdk.a.a.a) {
            return "https://devapi-413-aa3b3.qweather.net/v7/sdk/";
        } else {
            return "https://api-413-aa3b3.qweather.net/v7/sdk/";
        }
    }

    /**
     * Has no override, since this is the endpoint whose response supplies the overrides.
     */
    protected String b() {
        if (com.qweather.sdk.a.a.a) {
            return "https://domain-publish-devapi.qweather.net/v7/sdk/domain";
        } else {
            return "https://domain-publish-api.qweather.net/v7/sdk/domain";
        }
    }

    /**
     * Same pattern as a(), with the geo override h and the "/v2/sdk/" path.
     */
    protected String c() {
        String url = "https://geoapi-413-aa3b3.qweather.net/v2/sdk/";
        if (!TextUtils.isEmpty(h)) {
            url = h + "/v2/sdk/";
        }
        return url;
    }

    protected String d() {
        String url = "https://datasetapi-413-aa3b3.qweather.net/v7/sdk/";
        if (!TextUtils.isEmpty(i)) {
            url = i + "/v7/sdk/";
        }
        return url;
    }

    /**
     * Signs only when both the app key and the public id are set; otherwise the map is left as it
     * is. Empty-valued keys are collected first and removed after the loop, because removing while
     * iterating entrySet would throw ConcurrentModificationException.
     */
    void a(Map<String, String> params) {
        if (params == null) {
            return;
        }

        if (!TextUtils.isEmpty(HeConfig.getAppKey()) && !TextUtils.isEmpty(HeConfig.getPublicId())) {
            List<String> removeKeys = new ArrayList<>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (TextUtils.isEmpty(entry.getValue())) {
                    removeKeys.add(entry.getKey());
                }
            }

            for (String key : removeKeys) {
                params.remove(key);
            }

            // publicid and the timestamp in seconds (1700000000123 ms becomes "1700000000") are
            // added and "key" is removed before signing, so the first two are in the signed set
            // and "key" is not.
            params.put("publicid", HeConfig.getPublicId());
            params.put("t", "" + (System.currentTimeMillis() / 1000L));
            params.remove("key");
            String sign = com.qweather.sdk.c.e.a(params, HeConfig.getAppKey());
            params.put("sign", sign);
        }
    }

    /**
     * Skips entirely if another thread holds the lock. The deadline and all four host overrides
     * are loaded while no deadline is known; the fetch then runs only when there is still no
     * deadline or it has passed.
     */
    void e() {
        if (c.k.tryLock()) {
            try {
                if (c.j == null) {
                    c.j = com.qweather.sdk.c.d.b(a_3, "DEADLINE");
                    c.f = com.qweather.sdk.c.d.a(a_3, "DOMAIN_API");
                    c.g = com.qweather.sdk.c.d.a(a_3, "DOMAIN_DEV_API");
                    c.h = com.qweather.sdk.c.d.a(a_3, "DOMAIN_GEO_API");
                    c.i = com.qweather.sdk.c.d.a(a_3, "DOMAIN_DATASET_API");
                }

                if (c.j == null || c.j < System.currentTimeMillis()) {
                    Map<String, String> params = new HashMap<>();
                    params.put("gzip", "y");
                    this.a(params);
                    com.qweather.sdk.c.c.a().a(this.b(), params, new i() {
                        // The Throwable overload moves only the in-memory deadline, not the stored
                        // one, so a new process may fetch again at once.
                        @Override
                        public void a(Throwable e) {
                            // 网络出错 五分钟后才可以发起下一次请求
                            c.j = System.currentTimeMillis() + 300000L;
                        }

                        @Override
                        public void a(String responseBody) {
                            try {
                                // Response fields are applied one by one: an empty field keeps the
                                // current host, and any exception from parsing or storing is
                                // ignored, leaving the values set before it.
                                Domain domain = new Gson().fromJson(responseBody, Domain.class);
                                if (domain == null) {
                                    domain = new Domain();
                                }

                                if (!TextUtils.isEmpty(domain.getDomainApi())) {
                                    c.f = domain.getDomainApi();
                                    com.qweather.sdk.c.d.a(c.this.a_3, "DOMAIN_API", domain.getDomainApi());
                                }

                                if (!TextUtils.isEmpty(domain.getDomainDevApi())) {
                                    c.g = domain.getDomainDevApi();
                                    com.qweather.sdk.c.d.a(c.this.a_3, "DOMAIN_DEV_API", domain.getDomainDevApi());
                                }

                                if (!TextUtils.isEmpty(domain.getDomainGeoApi())) {
                                    c.h = domain.getDomainGeoApi();
                                    com.qweather.sdk.c.d.a(c.this.a_3, "DOMAIN_GEO_API", domain.getDomainGeoApi());
                                }

                                if (!TextUtils.isEmpty(domain.getDomainDatasetApi())) {
                                    c.i = domain.getDomainDatasetApi();
                                    com.qweather.sdk.c.d.a(c.this.a_3, "DOMAIN_DATASET_API", domain.getDomainDatasetApi());
                                }

                                // The timeout counts seconds: 3600 sets the deadline 3600000 ms
                                // from now and is stored for later processes. A missing or
                                // non-positive timeout leaves an expired deadline as it is, so the
                                // next e() fetches again.
                                if (domain.getDomainTimeout() != null && domain.getDomainTimeout() > 0) {
                                    c.j = System.currentTimeMillis() + domain.getDomainTimeout() * 1000;
                                    com.qweather.sdk.c.d.a(c.this.a_3, "DEADLINE", c.j.longValue());
                                }

                            } catch (Exception ignored) {
                            }
                        }
                    });
                }
            } finally {
                c.k.unlock();
            }
        }
    }

    /**
     * Checks the licence and ends by invoking the callback: directly when the lock is busy or the
     * licence is fresh, otherwise from the handlers of the authorize request.
     */
    void a(final a callback) {
        if (c.k.tryLock()) {
            try {
                // The licence is loaded only while the in-memory one is empty.
                if (TextUtils.isEmpty(b)) {
                    b = com.qweather.sdk.c.d.a(a_3, this.d_2);
                    c_2 = com.qweather.sdk.c.d.b(a_3, this.e_2);
                }

                // 1296000000 ms is 15 × 86400000 ms, so a licence issued 16 days ago fails this
                // test and is requested again. e() runs while this thread holds the lock;
                // ReentrantLock allows that, so its tryLock succeeds.
                if (!TextUtils.isEmpty(b) && (System.currentTimeMillis() - c_2) <= 1296000000L) { // Now - licence-time < 15天
                    e();
                    callback.a();
                } else {
                    String deviceId = com.qweather.sdk.c.a.a(a_3);
                    String macAddress = com.qweather.sdk.c.a.a();
                    String ssid = com.qweather.sdk.c.a.b(a_3);
                    // When no device id is returned, the MAC address and SSID are joined in its
                    // place.
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = macAddress + ssid;
                    }

                    String carrier = com.qweather.sdk.c.a.c(a_3);

                    Map<String, String> params = new HashMap<>();

                    params.put("deviceId", deviceId);
                    params.put("androidId", "android");
                    params.put("sim", "-");
                    params.put("wifiMac", "-");
                    params.put("other", carrier);

                    // Signed before the request so the signature covers these fields.
                    a(params);

                    e();

                    com.qweather.sdk.c.c.a().b("https://auth-413-aa3b3.qweather.net/sdk/authorize", params, new i() {
                        @Override
                        public void a(Throwable e) {
                            if (callback != null) {
                                callback.a();
                            }
                        }

                        @Override
                        public void a(String responseBody) {
                            try {
                                Licence license = new Gson().fromJson(responseBody, Licence.class);
                                if (license == null) {
                                    license = new Licence();
                                }

                                // The licence is kept only when the status is "ok" and the licence
                                // text is non-empty; its time is parsed as yyyyMMddHHmmss. A parse
                                // failure is swallowed, keeping the old licence, and the callback
                                // is still invoked.
                                if ("ok".equals(license.getStatus())) {
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
                                    Date date = simpleDateFormat.parse(license.getTime());
                                    if (!TextUtils.isEmpty(license.getLicence())) {
                                        com.qweather.sdk.c.d.a(c.this.a_3, c.this.d_2, license.getLicence());
                                        com.qweather.sdk.c.d.a(c.this.a_3, c.this.e_2, date.getTime());
                                        c.b = license.getLicence();
                                        c.c_2 = date.getTime();
                                    }
                                }
                            } catch (Exception e) {
                            }

                            if (callback != null) {
                                callback.a();
                            }
                        }
                    });
                }
            } finally {
                c.k.unlock();
            }
        } else {
            callback.a();
        }
    }

    interface a {
        void a();
    }
}
