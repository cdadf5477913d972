/*
 * Shows an article's comment list with an input bar for writing and replying, and reports comment
 * changes back to the screen that opened it. onCreate reads the article id and count from the
 * launching intent, builds the input view and its controller, then the list controller, which gets
 * that input controller plus reply and delete listeners. Replies, deletions and successful posts
 * update commentCount and commentChanged, and finish returns the list and count as the result only
 * when something changed. Unsent text is stored as a draft through the input controller, keyed by
 * user, article and the replied-to comment id in dbCommentId.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.sqlite.manager.DBCommentContentManager;
import com.dormevio.zhiyue.android.sqlite.model.DBCommentContent;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmoticonGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.StickerGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextEdit;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.article.CommentFilterDialogController;
import com.dormevio.zhiyue.android.view.activity.article.CommentListViewController;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewController;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewV2;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewV2Controller;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentItemClickDialog;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostItemMoreDialog;
import com.dormevio.zhiyue.android.view.activity.factory.CommentActivityFactory;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.RefreshView;
import com.slidingmenu.lib.SlidingMenu;

/**
 * 评论activity
 */
public class CommentActivity extends FrameActivity implements EmoticonGridFragment.OnEmojiconClickedListener,
        EmotionInputFragment.OnEmoticonBackspaceClickedListener, StickerGridFragment.OnStickerClickedListener {

    public static final String ARTICLE_ID = "article_id";
    public static final String BUNDLE_COMMENT_LIST = "bundle_comment_list";

    /**
     * Result and saved-state keys: the same count and changed keys are used both in the returned
     * intent and in the instance-state bundle.
     */
    public static final String BUNDLE_COMMENT_COUNT = "bundle_comment_count";
    public static final String BUNDLE_COMMENT_CHANGED = "bundle_comment_changed";

    private static final String TAG = "CommentActivity";

    /**
     * 保存未发送评论内容的键
     */
    private static final String BUNDLE_COMMENT_STATE = "bundle_comment_state";

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so each must
     * stay distinct.
     */
    static final int TAKE_PICTURE_FLAG = 21;
    static final int PEEK_PICTURE_FLAG = 22;
    static final int LOGIN_FOR_COMMENT_FLAG = 2;

    private String articleId;
    /**
     * Starts from the intent value and moves with posts and deletions; decrements stop at zero.
     */
    private int commentCount;
    /**
     * Set once anything changed the comment list; it alone decides whether finish sets a RESULT_OK
     * result.
     */
    boolean commentChanged = false;

    private ZhiyueModel zhiyueModel;

    private ZhiyueScopedImageFetcher imageFetcher;

    private LoadMoreListView commentListView;

    private CommentInputViewV2Controller commentInputViewController;

    private CommentListViewController commentListViewController;

    /**
     * Comment id the draft belongs to: "0" for a top-level comment on the article, otherwise the
     * id of the comment being replied to through the forum-style dialog.
     */
    String dbCommentId = "0";

    @Override
    public void onEmojiconClicked(Emoticon emojicon) {
        // Emoji picks and backspaces from the emoticon panel are forwarded to the input
        // controller, which owns the text field.
        commentInputViewController.onEmojiconClicked(emojicon);
    }

    @Override
    public void onStickerClicked(Sticker sticker) {
        // temp not need sticker
    }

    @Override
    public void onEmoticonBackspaceClicked(View v) {
        commentInputViewController.onEmoticonBackspaceClicked(v);
    }

    @Override
    public boolean needSticker() {
        // Stickers are turned off here, so onStickerClicked above never has work to do.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.comment);
        super.initHeader1Btn(R.string.title_activity_comment, R.drawable.ico_arrowleft);
        super.initSlidingMenu();
        // Margin touch mode lets the sliding menu open only from a swipe at the screen edge, so
        // swipes on the list itself are left to the list.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

        final ZhiyueApplication zhiyueApplication = (ZhiyueApplication) getApplication();

        zhiyueModel = zhiyueApplication.getZhiyueModel();

        imageFetcher = zhiyueApplication.createScopedImageFetcher();

        // Needs zhiyueModel and imageFetcher, so it must stay after both are assigned.
        loadAvatar();

        final Intent intent = getIntent();

        articleId = CommentActivityFactory.getInputArticleId(intent);
        commentCount = CommentActivityFactory.getCommentCount(intent);

        final View footer = findViewById(R.id.footer);
        // Restored text comes from the bundle on recreation; on a fresh start the input begins
        // empty and the stored draft is loaded further down.
        String commentState = savedInstanceState != null ? savedInstanceState.getString(BUNDLE_COMMENT_STATE) : "";
        if (savedInstanceState != null) {
            // The saved count wins over the intent value, since posts or deletions made before
            // recreation would otherwise be lost.
            commentCount = savedInstanceState.getInt(BUNDLE_COMMENT_COUNT, commentCount);
            commentChanged = savedInstanceState.getBoolean(BUNDLE_COMMENT_CHANGED, false);
        }

        RelativeLayout lay_start_record_area = (RelativeLayout) footer.findViewById(R.id.lay_start_record);
        RelativeLayout lay_cancel_record_area = (RelativeLayout) footer.findViewById(R.id.lay_cancel_record);
        View mVoicePostBG = findViewById(R.id.voice_post_bg);
        // The view is tied to the current user, this article, comment id "0" and the article
        // comment type, which together select the draft row.
        final CommentInputViewV2 commentInputView = new CommentInputViewV2(footer, commentState,
                lay_start_record_area, lay_cancel_record_area, mVoicePostBG, new EmoticonTextEdit.ArticleKeyDownBack() {

            @Override
            public void onBack() {
                // Back from the text field hides the keyboard, drops any pending reply target,
                // then leaves the screen as a normal back press would.
                ViewUtils.hideSoftInputMode(findViewById(R.id.text), getActivity(), true);
                commentInputViewController.onCancelReplyComment();
                onBackPressed();
            }

        }, zhiyueModel.getUserId(), articleId, "0", DBCommentContentManager.COMMENT_TYPE_ARTICLE);

        // Reply meta with empty prompt and no comment id means a plain comment on the article; the
        // request codes let the controller start login and picture screens whose results come back
        // to onActivityResult.
        commentInputViewController = new CommentInputViewV2Controller((ZhiyueActivity) getActivity(),
                commentInputView, LOGIN_FOR_COMMENT_FLAG, false,
                new CommentInputViewController.ReplyMeta("", articleId, null), TAKE_PICTURE_FLAG, PEEK_PICTURE_FLAG,
                null);

        commentInputViewController.setVisible(true);
        // The callback must be set before findDBCommentContent, which hands any stored draft to it
        // to fill the text field.
        commentInputViewController.setDBCommentShowCallback(new CommentInputViewV2.DBCommentShowCallback() {

            @Override
            public void showComment(String comment) {
                ((TextView) (findViewById(R.id.text))).setText(comment);
            }

        });
        commentInputViewController.findDBCommentContent();

        RefreshView refreshView = new RefreshView(findViewById(R.id.btn_header_refresh),
                findViewById(R.id.header_progress));

        commentListView = (LoadMoreListView) findViewById(R.id.comment_list);

        commentListView.setOnTouchEventListener(new LoadMoreListView.onTouchEventListener() {

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Touching down on the list hides the keyboard; returning false leaves the event
                // to the list so scrolling and item clicks still work.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ViewUtils.hideSoftInputMode(commentListView, getActivity().getApplicationContext(), true);
                }
                return false;
            }

        });

        commentListViewController = new CommentListViewController(getActivity(), getLayoutInflater(), commentListView,
                refreshView, // 刷新
                articleId, new CommentItemClickDialog.OnReplyClickListener() {

            @Override
            public void onReply(String id, String name) {
                // Reply prompt built from the tapped author's name, for example "回复 Alice：", and
                // tied to the tapped comment id.
                String infoText = "回复 " + name + "：";

                commentInputViewController.beginReplyMeta(
                        new CommentInputViewController.ReplyMeta(infoText, articleId, id));
            }
        }, new CommentListViewController.Callback() {
            @Override
            public void onCommentDeleted() {
                commentChanged = true;
                // The guard keeps the count from going negative, for example a deletion while the
                // count is 0 leaves it at 0.
                if (commentCount > 0) {
                    --commentCount;
                }
            }
        }, commentInputViewController, new ForumPostItemMoreDialog.OnReplyClickListener() {
            @Override
            public void onReply(String id, String name) {
                // Long names are cut for the prompt: a 12-character name becomes its first 10
                // characters plus "..".
                if (name.length() > 10) {
                    name = name.substring(0, 10) + "..";
                }

                // Only this reply path moves the draft key to the replied comment, both in the
                // view and in dbCommentId used when saving drafts.
                commentInputView.setDBCommentId(id);
                dbCommentId = id;
                String infoText = "回复 " + name + "：";

                commentInputViewController.beginReplyMeta(
                        new CommentInputViewController.ReplyMeta(infoText, articleId, id));
            }
        }, new ForumPostItemMoreDialog.OnDeletedCommentCallback() {
            @Override
            public void onDeletedComment() {
                commentChanged = true;
                if (commentCount > 0) {
                    --commentCount;
                }
            }
        });

        new CommentFilterDialogController(getActivity(), findViewById(R.id.comment_filter),
                new CommentFilterDialogController.OnFilterClickListener() {

                    @Override
                    public void onSelect(int idx) {
                        // The chosen filter index is passed straight to the list controller, which
                        // reloads the list with it.
                        commentListViewController.switch2filter(idx);
                    }
                });

        commentInputViewController.setCallback(new CommentInputViewController.Callback() {

            @Override
            public void onNewComment(ActionMessage actionMessage, boolean successUploaded) {
                // The list is refreshed after any send, while the count and changed flag move only
                // when the upload succeeded.
                commentListViewController.refresh();
                if (successUploaded) {
                    commentChanged = true;
                    ++commentCount;
                }
                commentInputView.hiddenAll();
            }
        });

        ZhiyueEventTrace.goComment(this);
    }

    @Override
    public void finish() {
        if (commentChanged) {
            Intent intent = new Intent();

            // The comment list is handed over through ZhiyueBundle, and only the returned long id
            // goes into the intent, so the caller reads the list back from ZhiyueBundle by that
            // id.
            long commentListId = ZhiyueBundle.getInstance().put(commentListViewController.getComments());
            intent.putExtra(BUNDLE_COMMENT_LIST, commentListId);
            intent.putExtra(ARTICLE_ID, articleId);

            intent.putExtra(BUNDLE_COMMENT_COUNT, commentCount);

            setResult(RESULT_OK, intent);
        }

        // Trimmed text is saved as the draft with the current time; this runs whether or not a
        // result was set.
        String commnetText = ((TextView) (findViewById(R.id.text))).getText().toString().trim();

        commentInputViewController.setDBCommentId(dbCommentId);
        commentInputViewController.setDBUserId(zhiyueModel.getUserId());
        commentInputViewController.addCommentContent(new DBCommentContent(zhiyueModel.getUserId(), DBCommentContentManager.COMMENT_TYPE_ARTICLE, articleId,
                dbCommentId, commnetText, "" + System.currentTimeMillis()));
        // Called last, so the result and the draft are in place before the base class finishes the
        // activity.
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Frees images held by the list's child views before the activity is torn down.
        ImageWorker.recycleImageViewChilds(commentListView);
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);

        // Stores the current text as a draft in the same way finish and onSaveInstanceState do.
        String commnetText = ((TextView) (findViewById(R.id.text))).getText().toString().trim();

        commentInputViewController.setDBCommentId(dbCommentId);
        commentInputViewController.setDBUserId(zhiyueModel.getUserId());
        commentInputViewController.addCommentContent(new DBCommentContent(zhiyueModel.getUserId(), DBCommentContentManager.COMMENT_TYPE_ARTICLE, articleId,
                dbCommentId, commnetText, "" + System.currentTimeMillis()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the fetcher run load tasks again after onPause told it to exit early.
        imageFetcher.setExitTasksEarly(false);
    }

    /**
     * 回收图片资源
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Pending image tasks are told to stop and the cache is flushed while the screen is
        // hidden, then the list controller recycles its own resources.
        imageFetcher.setExitTasksEarly(true);
        imageFetcher.flushCache();
        commentListViewController.recycle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LOGIN_FOR_COMMENT_FLAG:
                // Coming back from login updates the input controller with the possibly new user
                // id and restarts the default reply target; resultCode is not checked here.
                commentInputViewController.setSnsBindShow(true);
                commentInputViewController.setDBUserId(zhiyueModel.getUserId());

                commentInputViewController.beginReplyMeta(commentInputViewController.getDefaultReplayMeta());
                break;
            case TAKE_PICTURE_FLAG:
            case PEEK_PICTURE_FLAG:
                // Camera and gallery results are passed on unchanged for the input controller to
                // attach the picture.
                commentInputViewController.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    private void loadAvatar() {
        // 加载用户头像
        User u = zhiyueModel.getUser();
        // A load is requested only when a user exists and has a non-empty avatar URL.
        if (u != null && u.getAvatar() != null && u.getAvatar().length() > 0) {
            ImageView ivPortrait = new ImageView(this);
            imageFetcher.loadImage(u.getAvatar(), ivPortrait);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 避免切换横屏后内容丢失
        outState.putString(BUNDLE_COMMENT_STATE, ((EditText) findViewById(R.id.text)).getText().toString());
        outState.putInt(BUNDLE_COMMENT_COUNT, commentCount);
        outState.putBoolean(BUNDLE_COMMENT_CHANGED, commentChanged);

        // Also stores the trimmed text as a database draft, so it survives even if the saved
        // bundle is never restored.
        String commnetText = ((TextView) (findViewById(R.id.text))).getText().toString().trim();

        commentInputViewController.setDBCommentId(dbCommentId);
        commentInputViewController.setDBUserId(zhiyueModel.getUserId());
        commentInputViewController.addCommentContent(new DBCommentContent(zhiyueModel.getUserId(), DBCommentContentManager.COMMENT_TYPE_ARTICLE, articleId,
                dbCommentId, commnetText, "" + System.currentTimeMillis()));

        super.onSaveInstanceState(outState);
    }

    public void onClose(View view) {
        // Goes through finish, so the result and draft handling there also apply to this close
        // action.
        finish();
    }
}
