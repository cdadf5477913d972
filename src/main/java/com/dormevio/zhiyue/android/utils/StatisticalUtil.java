/*
 * Records a goods-entrance click as one info log line, with the five values joined by commas.
 */
package com.dormevio.zhiyue.android.utils;

/**
 * 移动统计: 商品入口的点击记入日志
 */
public class StatisticalUtil {

	public static void collectGoodsEntrance(String type, String serialNum, String entranceId, String goodId,
			String actionId) {
		Log.i("StatisticalUtil", type + "," + serialNum + "," + entranceId + "," + goodId + "," + actionId);
	}
}
