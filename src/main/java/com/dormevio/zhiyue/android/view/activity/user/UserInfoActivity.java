/*
 * Shows a user's home page. The name and avatar come from the intent through
 * UserInfoActivityFactory. The user's articles are then fetched with SimpleAsyncTask and handed to
 * a UserArticleList.
 */
package com.dormevio.zhiyue.android.view.activity.user;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.article.UserArticles;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.SimpleAsyncTask;
import com.dormevio.zhiyue.android.view.fragment.UserArticleList;

/**
 * 用户主页: 头像, 名字与他最新发的文章
 */
public class UserInfoActivity extends FrameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_list);
		String name = UserInfoActivityFactory.getName(getIntent());
		initHeader1Btn(R.string.title_activity_user, R.drawable.ico_arrowleft);
		((TextView) findViewById(R.id.user_name)).setText(name);
		ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(UserInfoActivityFactory.getAvatar(getIntent()),
				(ImageView) findViewById(R.id.user_avatar));
		// The list and the id are final so the anonymous query and done handlers can use them.
		final UserArticleList articleList = new UserArticleList(this);
		final String userId = UserInfoActivityFactory.getUserId(getIntent());
		SimpleAsyncTask.run(new SimpleAsyncTask.Query<UserArticles>() {
			@Override
			public UserArticles query() throws Exception {
				return ((ZhiyueApplication) getApplication()).getZhiyueModel().getUserArticles(userId, 0);
			}
		}, new SimpleAsyncTask.Done<UserArticles>() {
			@Override
			public void handle(Exception e, UserArticles articles) {
				// Only articles decides the outcome. Any null result shows the network notice,
				// whether or not an exception came with it.
				if (articles == null) {
					notice(R.string.notice_network_unusable);
				} else {
					articleList.setArticles(articles.getData());
				}
			}
		});
	}
}
