/*
 * Base for member screens filled in step by step: subclasses set stepViewIds and the other fields,
 * and goNextStep advances currentStep and shows only that step's view.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.view.View;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.MemberAsyncTask;

import java.util.Map;

/**
 * 分步填写的会员界面: stepViewIds 中一次显示一步, stepButtonIds 为各步的按钮
 */
public class VipStepsActivity extends FrameActivity {

	/** 用户上行短信验证手机的状态 */
	public enum UploadMessageState {
		SUCCESS
	}

	protected ZhiyueApplication application;
	protected MemberAsyncTask task;
	protected Map<String, Object> contextDatas;
	protected int[] stepViewIds;
	protected int currentStep;
	protected int[] stepButtonIds;
	protected UploadMessageState uploadMessageState;
	/** 上行短信的验证码 */
	protected String upLoadMessageCode;

	/**
	 * With three step views and currentStep 0, one call makes it 1 and shows only the second view;
	 * a call past the last index hides all of them.
	 */
	protected void goNextStep() {
		currentStep++;
		for (int i = 0; i < stepViewIds.length; i++) {
			findViewById(stepViewIds[i]).setVisibility(i == currentStep ? View.VISIBLE : View.GONE);
		}
	}
}
