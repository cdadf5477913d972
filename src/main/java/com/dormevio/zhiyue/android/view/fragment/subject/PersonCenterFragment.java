/*
 * Personal-centre screen. After the view is created, it sizes the header from the screen width,
 * shows the signed-in user's avatar and wires entry points for the provider profile and the two
 * order lists. It then asks the server for the user's provider record, and only when that succeeds
 * does it wire the service-management entry to open with the returned data. With no user, or an
 * anonymous one, none of the click handlers are attached.
 */
package com.dormevio.zhiyue.android.view.fragment.subject;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderRespMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceListActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceOrderListActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServicePersonProviderInfoActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;

public class PersonCenterFragment extends Fragment {
    /**
     * Takes no arguments. The fragment reads all its state from the application model.
     */
    public static PersonCenterFragment newInstance() {
        PersonCenterFragment fragment = new PersonCenterFragment();
        return fragment;

    }

    LinearLayout ll_flpc_header;

    RoundImageView riv_flpc_avatar;
    TextView tv_flpc_orders;//全部订单
    TextView tv_flpc_inOrders;//接受的订单，我是服务提供商
    TextView tv_flpc_products;//服务管理，我是服务提供商

    TextView tv_flpc_edit_provider;//编辑我的服务

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root layout params are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_layout_person_center, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData uses the views that initView looks up, so the two calls must keep this order.
        initView(view);
        initData();
    }

    private void initView(View root) {

        ll_flpc_header = (LinearLayout) root.findViewById(R.id.ll_flpc_header);

        riv_flpc_avatar = (RoundImageView) root.findViewById(R.id.riv_flpc_avatar);
        tv_flpc_orders = (TextView) root.findViewById(R.id.tv_flpc_orders);
        tv_flpc_inOrders = (TextView) root.findViewById(R.id.tv_flpc_inOrders);
        tv_flpc_products = (TextView) root.findViewById(R.id.tv_flpc_products);

        tv_flpc_edit_provider = (TextView) root.findViewById(R.id.tv_flpc_edit_provider);

        int widthPixels = ZhiyueApplication.getApplication().getDisplayMetrics().widthPixels;
        // The header height is about 16.27% of the screen width, rounded to the nearest pixel. For
        // example, 1080 gives 175.716 + 0.5, which truncates to 176.
        int height = (int) (widthPixels * 0.1627 + 0.5);
        ll_flpc_header.getLayoutParams().height = height;

    }

    private void initData() {
        User user = ZhiyueApplication.getApplication().getZhiyueModel().getUser();

        // With no user, or an anonymous one, the method stops before any listener is set, so the
        // avatar and order entries do nothing when tapped.
        if (user == null)
            return;

        if (user.isAnonymous()) {
            return;
        }
        if (StringUtils.isNotBlank(user.getAvatar())) {
            ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(
                    user.getAvatar(), riv_flpc_avatar);
        }

        riv_flpc_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServicePersonProviderInfoActivity.start(getActivity());
            }
        });

        tv_flpc_orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServiceOrderListActivity.start(getActivity(), ServiceOrderListActivity.ORDER_SERVICE_TYPE_MY_ORDER_);
            }
        });

        tv_flpc_inOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServiceOrderListActivity.start(getActivity(), ServiceOrderListActivity.ORDER_SERVICE_TYPE_MY_ORDER_RECEIVE);
            }
        });

        // The request runs in the background and reports back through the callback, so the
        // products entry stays without a listener until a good reply arrives.
        new ServiceAccountAsync(ZhiyueApplication.getApplication()).getProvider(new GenericAsyncTask.Callback<ProviderRespMeta>() {
            @Override
            public void onBegin() {
                // The progress view is looked up in the hosting activity, not in this fragment's
                // own view.
                getActivity().findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
            }

            @Override
            public void handle(Exception ex, final ProviderRespMeta result, int maxpost) {
                // The reply can arrive after the fragment has been detached. In that case
                // getActivity and getString can no longer be used, so the reply is dropped.
                if (!isAdded()) {
                    return;
                }
                getActivity().findViewById(R.id.header_progress).setVisibility(View.INVISIBLE);
                // A thrown error is shown with its message appended, and nothing is wired.
                if (ex != null) {
                    Notice.notice(getActivity(), getString(R.string.get_fail) + ex.getMessage());
                    return;
                }

                // A reply is a success only when it is non-null, its code is 0 and its data is
                // present. A non-null reply with bad data shows its code, so code 0 with missing
                // data shows ":0".
                if (result == null || result.getCode() != 0 || result.getData() == null) {
                    if (result == null) {
                        Notice.notice(getActivity(), getString(R.string.get_fail));
                    } else {
                        Notice.notice(getActivity(), getString(R.string.get_fail) + ":" + result.getCode());
                    }
                } else {

                    tv_flpc_products.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // result is final so the listener can pass the provider data captured
                            // from this reply when it is later tapped.
                            ServiceListActivity.start(getActivity(), result.getData());
                        }
                    });
                }

            }
        });

    }
}
