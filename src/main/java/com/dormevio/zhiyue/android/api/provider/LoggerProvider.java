package com.dormevio.zhiyue.android.api.provider;

/**
 * 统计日志的种类与动作, 由 ZhiyueModel.log 提交给服务器
 */
public class LoggerProvider {

	public enum Type {
		column
	}

	public enum Action {
		exit
	}
}
