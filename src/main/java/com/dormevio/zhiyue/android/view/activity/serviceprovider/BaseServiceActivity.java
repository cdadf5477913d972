package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * 服务市场界面的基类
 */
public abstract class BaseServiceActivity extends FrameActivity {
}
