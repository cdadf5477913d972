/*
 * Fetches the current user's linked third-party accounts off the UI thread. doInBackground may
 * reload the user from the model and then reads its vendors, and onPostExecute passes a non-null
 * result to the callback set through setCallbak. Any exception becomes a null result, so a failed
 * load ends with no callback at all.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

/**
 * 读当前用户 (LOCAL_FIRST 用已有的, 否则从服务器重读) 与它绑定的第三方平台; 读不到用户时不回调
 */
public class VenderLoader extends AsyncTask<Void, Void, Vendors> {

	public interface Callbak {
		void handle(Vendors vendors);
	}

	private final ZhiyueModel model;
	private final ExcuteType excuteType;
	private Callbak callbak;

	public VenderLoader(ZhiyueModel model, ExcuteType excuteType, boolean isNav, boolean isFixNav) {
		this.model = model;
		this.excuteType = excuteType;
	}

	/**
	 * Returns this so the callback can be chained before execute(). It must be set before the task
	 * finishes, because onPostExecute reads it only once.
	 */
	public VenderLoader setCallbak(Callbak callbak) {
		this.callbak = callbak;
		return this;
	}

	@Override
	protected Vendors doInBackground(Void... params) {
		try {
			// Every type except LOCAL_FIRST forces reloadUser() first, so getVendors reads from
			// the freshly loaded user.
			if (excuteType != ExcuteType.LOCAL_FIRST) {
				model.reloadUser();
			}
			return model.getVendors();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Vendors vendors) {
		if (vendors != null && callbak != null) {
			callbak.handle(vendors);
		}
	}
}
