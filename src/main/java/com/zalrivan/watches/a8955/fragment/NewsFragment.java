/*
 * Paged message list for the current device with pull-down refresh and pull-up loading.
 * messageInfoList collects entries and is the same list the adapter shows; hisPage holds the last
 * page whose reply arrived. Creating the view or refreshing resets to page 1 and clears the list,
 * loading asks for hisPage plus one, and every request goes through GetMessageList, whose success
 * callback records the page, sets the NewMessage preference to false and hands the JSON to
 * OnOkgetMessageList to append entries or show the empty or no-more notice.
 */
package com.zalrivan.watches.a8955.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.adapter.MessageAdapter;
import com.zalrivan.watches.a8955.application.LoongApplication;
import com.zalrivan.watches.a8955.base.BaseFragment;
import com.zalrivan.watches.a8955.bean.main.GetMessageList;
import com.zalrivan.watches.a8955.bean.main.MessageInfo;
import com.zalrivan.watches.a8955.http_handle.HttpHandle;
import com.zalrivan.watches.a8955.project_tools.ToastUtils;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;
import com.zalrivan.watches.a8955.ui_view.u4e0au4e0bu62c9u52a8u5237u65b0.SwipeRefreshLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.http.HttpCallBack;

public class NewsFragment extends BaseFragment implements SwipeRefreshLayout.OnLoadListener,
        SwipeRefreshLayout.OnRefreshListener {

	private View view;
    private LinearLayout hisListLL;
    private ListView hisLV;
    private TextView noMessage;

    //消息列表集合
    private List<MessageInfo> messageInfoList = new ArrayList<>();
    //消息列表适配器
	private MessageAdapter messageAdapter;
    /**
     * Kept as a decimal string; "1" also lets an empty reply be told apart as no messages at all
     * rather than no more.
     */
    private String hisPage = "1";

    private SwipeRefreshLayout msgSRL;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Both paths run setViewAndListener, and each run loads the list again from the first page.
		if (view == null) {
        view = inflater.inflate(R.layout.fragment_news, null);

        /**
		 * 控件初始化
		 */
        setViewAndListener();

	    return view;
		} else {
        setViewAndListener();

    }
		return view;
}

    /**
     * 控件设置或控件监听
     */
    private void setViewAndListener() {

        hisListLL = (LinearLayout) view.findViewById(R.id.his_list_LL);
        hisListLL.setVisibility(View.VISIBLE);
        hisLV = (ListView) view.findViewById(R.id.his_LV);
        //下拉刷新、上拉加载
        initMsgSrl();

        noMessage = (TextView) view.findViewById(R.id.noMessage);

        // A kept list starts again from the first page, so no page is added twice.
        hisPage = "1";
        messageInfoList.clear();
        GetMessageList(hisPage);

    }

    /**
     * Needs hisLV already looked up, which is why setViewAndListener finds it first; the adapter
     * is bound to messageInfoList itself, so clear and addAll show after the next notify.
     */
    private void initMsgSrl() {
        msgSRL = (SwipeRefreshLayout) view.findViewById(R.id.msg_SRL);
        msgSRL.setOnLoadListener(this);
        msgSRL.setOnRefreshListener(this);
        msgSRL.setColor(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        //关联上拉加载或者下拉刷新
        msgSRL.setMode(SwipeRefreshLayout.Mode.BOTH);


        //定义消息列表适配器，并关联数据以及视图
        messageAdapter = new MessageAdapter(getActivity(), messageInfoList);
        hisLV.setAdapter(messageAdapter);


    }

    /**
     * 获取消息列表
     */
    private void GetMessageList(final String page) {
        String tokenid = PreferenceHelper.getTokenId(getActivity());
        // Requires LoongApplication.nowDevice to be set; the messages belong to that device.
        String device_id =  LoongApplication.nowDevice.getId();

        HttpCallBack hcb = new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                // The page counts as reached once its reply is here; a failed page is asked again.
                hisPage = page;
                PreferenceHelper.write(getActivity(), "sbd_preference", "NewMessage", false);
                OnOkgetMessageList(json);
            }
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ToastUtils.showToast(getActivity(), "网络异常,请检查网络状况", Toast.LENGTH_SHORT);
            }
        };
        //请求列表的页码和条数
        HttpHandle.getMessageList(tokenid, device_id, page, "13", hcb);


    }

    /**
     * 处理消息列表结果，无数据时提示没有消息或没有更多
     * @param json
     */

    private void OnOkgetMessageList(String json) {

        Gson gson = new Gson();
        GetMessageList objJson = gson.fromJson(json, GetMessageList.class);
        // Status "1" is an error reply whose msg is shown; others carry data.
        if (objJson.getStatus().equals("1")) {
            ToastUtils.showToast(getActivity(), objJson.getMsg(), Toast.LENGTH_SHORT);

        } else {
            List<MessageInfo> messageInfo = objJson.getData();
            // hisPage already equals the page just fetched, so an empty page "1" shows noMessage
            // while an empty page "3" only shows the no-more toast.
            if (objJson.getData().size() < 1 && "1".equals(hisPage)) {
                noMessage.setVisibility(View.VISIBLE);
            } else if (objJson.getData().size() < 1 && !"1".equals(hisPage)) {
                ToastUtils.showToast(getActivity(), "亲,没有更多了哦!", Toast.LENGTH_SHORT);
            } else {
                // Entries are appended, never replaced here; starting over is left to the callers
                // that clear the list.
                messageInfoList.addAll(messageInfo);
                messageAdapter.notifyDataSetChanged();
            }
        }
    }

	@Override
	public void onLoad() {
        // Example: "2" asks for "3". A non-numeric page throws NumberFormatException.
        String nextPage = String.valueOf((Integer.valueOf(hisPage) + 1));
        if (msgSRL != null) {
            // The loading state is turned off at once, before the reply arrives.
            msgSRL.setLoading(false);
        }
        GetMessageList(nextPage);

	}

	@Override
	public void onRefresh() {

        if (msgSRL != null) {
            msgSRL.setRefreshing(false);
        }
        if (messageInfoList != null) {
            // Hides the empty notice so the fresh page 1 reply decides again whether to show it.
            noMessage.setVisibility(View.GONE);
            // Unlike loading, the page resets before the request, so a failed refresh still leaves
            // page 1 as the base.
            hisPage = "1";
            messageInfoList.clear();

            GetMessageList(hisPage);

        }
	}

}
