package com.belrorio.HiwearPlus.network.request;

import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.network.bean.DialDetailBean;
import com.belrorio.HiwearPlus.utils.SignUtils;

import java.util.Map;

import io.reactivex.functions.Consumer;

/**
 * Requests that more than one screen makes; failures are dropped.
 */
public class RequestUtils {

    /** The server's dial whose title is the watch face code. */
    public static void getDialDetail(String code, Consumer<DialDetailBean> callback) {
        Map<String, String> map = Constans.getPubQueryMap();
        map.put("title", code);
        map.put("sign", SignUtils.getSign(map, true));
        NetWorkManager.toSubscribe(NetWorkManager.getRequest().getDialDetail(map), callback, throwable -> {
        });
    }

    /** Counts one download of the dial. */
    public static void postDialDown(String dialId) {
        Map<String, String> map = Constans.getPubQueryMap();
        map.put("dial_id", dialId);
        map.put("sign", SignUtils.getSign(map, true));
        NetWorkManager.toSubscribe(NetWorkManager.getRequest().postDialDown(map), o -> {
        }, throwable -> {
        });
    }
}
