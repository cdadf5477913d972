/*
 * Lets the user edit their nickname, starting from the current name and a nickname-status code
 * that start() passes as extras before launching this screen for a result. The status sets the
 * header title and whether the illegal-name tip shows, and it decides what the cancel button and
 * the back key do. Saving first checks the text locally. A ChangeNameTask then calls
 * ZhiyueModel.updateUserName off the main thread and reports back through ChangeNameCallback. On
 * success the callback refreshes the application's user and returns the new name with OK_RESULT.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ResultMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;

public class VipInfoRenameActivity extends FrameActivity implements FrameActivity.FrameHeader2btn {

    public static final String NICKSTATUS = "nickstatus";
    public static final String NAME = "name";
    /**
     * Result code sent with the NAME extra after a successful rename; RESULTCODE_SPECIAL_CANCEL is
     * the only other result this activity sets itself.
     */
    public static final int OK_RESULT = 1;
    private View body;
    AutoHideSoftInputEditView name;
    private String inputtext;
    /**
     * Read from the NICKSTATUS extra, defaulting to 0 when absent; the title setup, the cancel
     * button and back handling all branch on it against the User.VALUE_NICKSTATUS_* constants.
     */
    private int nickStatus;
    private TextView tvNicknameNum, tvIllegalTip, tvHeaderTitle;
    public static final int RESULTCODE_SPECIAL_CANCEL = 10;
    public static final int RESULTCODE_ILLEGAL_CANCEL = 11;


    public static void start(Activity context, String name, int nickStatus, int request_code) {
        Intent intent = new Intent(context, VipInfoRenameActivity.class);
        intent.putExtra(NAME, name);
        intent.putExtra(NICKSTATUS, nickStatus);
        context.startActivityForResult(intent, request_code);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_info_rename);
        initSlidingMenu();
        nickStatus = this.getIntent().getIntExtra(NICKSTATUS, 0);
        inputtext = this.getIntent().getStringExtra(NAME);
        findView();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only a non-blank incoming name is prefilled, and the cursor goes after its last
        // character so typing appends.
        if (StringUtils.isNotBlank(inputtext)) {
            name.setText(inputtext);
            int pos = name.length();
            name.setSelection(pos);
        }
        // Links the field to the counter label with 20 as the limit figure; ViewUtils keeps the
        // count display updated.
        ViewUtils.addTextCountUpdater(name, tvNicknameNum, 20, getActivity());
        // Touching the body outside the field hides the keyboard; returning false leaves the touch
        // unconsumed.
        body.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    ViewUtils.hideSoftInputMode(view, getApplicationContext(), true);
                }
                return false;
            }
        });
        btnLeft();
        showSomeViewForIllegal();
    }

    /**
     * A status that matches no case leaves the tip and title as the layout defines them.
     */
    private void showSomeViewForIllegal() {
        switch (nickStatus) {
            case User.VALUE_NICKSTATUS_NORMAL:
            case User.VALUE_NICKSTATUS_SPECIAL:
                tvIllegalTip.setVisibility(View.GONE);
                tvHeaderTitle.setText("编辑昵称");
                break;
            case User.VALUE_NICKSTATUS_ILLEGAL:
                tvIllegalTip.setVisibility(View.VISIBLE);
                tvHeaderTitle.setText("修改昵称");
                break;

        }
    }

    private void findView() {
        name = (AutoHideSoftInputEditView) this.findViewById(R.id.et_vir_nickname);
        tvNicknameNum = (TextView) this.findViewById(R.id.tv_vir_nickname_num);
        body = this.findViewById(R.id.body);
        tvIllegalTip = (TextView) this.findViewById(R.id.tv_vir_illegal_tips);
        tvHeaderTitle = (TextView) this.findViewById(R.id.header_title);
    }

    private void btnLeft() {
        TextView tvLeft = (TextView) this.findViewById(R.id.btn_header_left);
        tvLeft.setText("取消");
    }

    /**
     * A status matching no case does nothing, so the screen stays open.
     */
    @Override
    public void btnActionHeaderLeft(View content) {
        switch (nickStatus) {
            case User.VALUE_NICKSTATUS_NORMAL:
                finish();
                break;
            case User.VALUE_NICKSTATUS_ILLEGAL:
                finish();
                ActivityManager.getInstance().exit();
                break;
            case User.VALUE_NICKSTATUS_SPECIAL:
                // Tells the caller the special-status edit was dismissed, with no name extra.
                setResult(RESULTCODE_SPECIAL_CANCEL);
                finish();
                break;

        }
    }

    /**
     * The checks run in order and stop at the first failure; for example "a" passes the blank
     * check but fails the two-character minimum, so no request is sent.
     */
    @Override
    public void btnActionHeaderRight0(View content) {
        final String nameStr = name.getText().toString();
        if (StringUtils.isBlank(nameStr)) {
            notice("字符不能为空");
            return;
        }
        if (nameStr.length() < 2) {
            notice("昵称不能少于2个字符");
            return;
        }
        if (StringUtils.isConSpeCharacters(nameStr)) {
            notice("昵称不可含有特殊字符");
            return;
        }
        final ZhiyueApplication zhiyueApplication = (ZhiyueApplication) getApplication();
        // The callback gets a non-null name only on server success, a message with a null name
        // when the server refuses, or the exception when the call threw.
        new ChangeNameTask(zhiyueApplication.getZhiyueModel(), nameStr).setCallback(new ChangeNameCallback() {
            @Override
            public void handle(String name, String info, Exception e) {
                if (e == null) {
                    if (name == null) {
                        notice("修改昵称失败：" + info);
                    } else {
                        notice("修改昵称成功");
                        zhiyueApplication.onUserChanged();
                        // The name is the text that already passed the blank check, so a
                        // successful rename ends with OK_RESULT and the NAME extra.
                        if (StringUtils.isNotBlank(name)) {
                            Intent data = new Intent();
                            data.putExtra(NAME, name);
                            setResult(OK_RESULT, data);
                            finish();

                        }
                    }
                } else {
                    Notice.noticeException(getActivity(), e);
                }
            }
        }).execute();


    }

    public interface ChangeNameCallback {
        public void handle(String name, String info, Exception e);
    }

    /**
     * Runs the rename off the main thread and hands the outcome to the callback on the main
     * thread; setCallback must come before execute() for the result to be delivered.
     */
    private class ChangeNameTask extends AsyncTask<Void, Void, Result> {

        private String name;

        ChangeNameCallback callback;
        private ZhiyueModel zhiyueModel;

        public ChangeNameTask(ZhiyueModel zhiyueModel, String name) {
            this.zhiyueModel = zhiyueModel;
            this.name = name;
        }

        public ChangeNameTask setCallback(ChangeNameCallback callback) {
            this.callback = callback;
            return this;
        }

        @Override
        protected Result doInBackground(Void... voids) {
            Result result = new Result();

            try {
                ResultMessage resultMessage = zhiyueModel.updateUserName(name);
                // A result code of 0 counts as success; any other code carries the server's
                // message instead of a name.
                if (resultMessage.getResult() == 0) {
                    result.name = name;
                } else {
                    result.message = resultMessage.getMessage();
                }
            } catch (Exception e) {
                result.e = e;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);

            // A cancelled task, or one with no callback, drops its result silently.
            if (callback != null && !isCancelled()) {
                callback.handle(result.name, result.message, result.e);
            }
        }
    }

    /**
     * Holds one task outcome: doInBackground sets just one of name, message or e.
     */
    class Result {
        public String name;
        public Exception e;
        public String message;
    }

    /**
     * With an illegal nickname the back key only shows a prompt and the screen stays open; every
     * other status finishes without setting a result.
     */
    @Override
    public void onBackPressed() {
        if (nickStatus == User.VALUE_NICKSTATUS_ILLEGAL) {
            notice("请修改含有敏感词的昵称");
            return;
        }
        finish();
    }
}
