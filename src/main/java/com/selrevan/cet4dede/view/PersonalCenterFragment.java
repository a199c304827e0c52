/*
 * Builds the personal-center screen: a grid of menu entries, an exam-date countdown, and rows
 * showing the bound Weibo and QQ accounts with bind and unbind actions. Binding state lives in
 * PrefsStore under the keys wb_name, wb_icon, qq_name and qq_ICON. refreshBindingState reads these
 * keys and shows or hides the account rows; it runs on resume, on the get_third_account broadcast,
 * after a QQ profile is saved, and after an unbind. QQ binding goes from the bindqq click through
 * QqAuthManager.login, onActivityResult and qqListener into handleQqLogin, then fetchQqUserInfo,
 * and ends in saveQqUserInfo, which stores the profile locally and posts it to the server.
 * onCreate must create the Tencent instance before the login result arrives, and initViews must
 * assign the view fields before the menu, theme and binding code touches them.
 */
package com.selrevan.cet4dede.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrevan.cet4dede.R;
import com.selrevan.cet4dede.ToolbarFragment;
import com.selrevan.cet4dede.WeiboShareActivity;
import com.selrevan.cet4dede.WordApplication;
import com.selrevan.cet4dede.model.AppInfo;
import com.selrevan.cet4dede.model.AppItem;
import com.selrevan.cet4dede.model.QQUserInfo;
import com.selrevan.cet4dede.model.ShareInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.ApiService;
import unnamed.AdHelper;
import unnamed.AppItemAdapter;
import unnamed.AppUtils;
import unnamed.EventLogger;
import unnamed.PrefsStore;
import unnamed.QqAuthManager;
import unnamed.ThemeManager;
import unnamed.ToastUtil;
import unnamed.UrlRouter;

public class PersonalCenterFragment extends ToolbarFragment {

    /**
     * Inflated only on the first onCreateView, so later calls reuse the same view objects;
     * initViews still runs again each time and re-attaches listeners to them.
     */
    private View rootView;
    /**
     * Rebuilt from scratch on every initMenuItems call; the list order is the order of cells in
     * the grid.
     */
    ArrayList<AppItem> appItems;
    GridView gridView;

    TextView examDateView, countdownView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("viewpageryouhua", "wo fragment : onCreateView");
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.wo_lay, container, false);
        }
        // Must run before initMenuItems, which sets its adapter on the gridView assigned here, and
        // before onResume, whose theme and binding code reads the other view fields.
        initViews(rootView);
        setupToolbar(rootView);
        setTitleText("个人中心");
        initMenuItems();
        // The receiver is registered once, on the first call, and onDestroy() unregisters it; the
        // views it refreshes are those of the kept rootView.
        if (thirdAccountReceiver == null) {
            thirdAccountReceiver = new ThirdAccountReceiver();
            IntentFilter intentFilter = new IntentFilter(
                    "com.selrevan.cet4dede.get_third_account");
            getActivity().registerReceiver(thirdAccountReceiver,
                    intentFilter);
        }
        return rootView;
    }

    /**
     * Builds six fixed entries plus up to two optional ones, depending on flags on
     * WordApplication.currentUser. With no current user the grid holds feedback, share, rating,
     * settings, Weibo topic and help. With both flags set to "1" it holds eight entries: the
     * unlock entry follows rating and the product entry follows the Weibo topic.
     */
    public void initMenuItems() {
        //新建菜单项目
        appItems = new ArrayList<>();
        AppItem appItem1 = new AppItem();
        appItem1.setItemname("意见反馈");
        appItem1.setShowname("@");
        appItem1.setUrl("csjword://tuchao");
        appItem1.setUmengId("tab_wo_yijianfankui");
        appItems.add(appItem1);
        AppItem appItem2 = new AppItem();
        appItem2.setItemname("分享");
        appItem2.setShowname("享");
        appItem2.setUrl("csjword://commonlist?list_type=1");
        appItem2.setUmengId("tab_wo_share");
        appItems.add(appItem2);
        AppItem appItem3 = new AppItem();
        appItem3.setItemname("求好评");
        appItem3.setShowname("评");
        appItem3.setUrl("csjword://commonlist?list_type=5");
        appItem3.setUmengId("tab_wo_haoping");
        appItems.add(appItem3);

        // The entry is added only when the flag equals exactly "1". A null user, an empty or null
        // flag, or any other value leaves it out. isEmpty is checked first, so equals is never
        // called on null.
        if (WordApplication.currentUser != null) {
            String is_show_reward = WordApplication.currentUser
                    .getIs_show_reward();
            if (!TextUtils.isEmpty(is_show_reward) && is_show_reward.equals("1")) {
                AppItem appItemx = new AppItem();
                appItemx.setItemname("解锁高级功能");
                appItemx.setShowname("高级");
                appItemx.setUrl("csjword://commongird?list_type=2");
                appItemx.setUmengId("tab_wo_reward_click");
                appItems.add(appItemx);
            }
        }


        AppItem appItem4 = new AppItem();
        appItem4.setItemname("设置");
        appItem4.setShowname("设");
        appItem4.setUrl("csjword://setting");
        appItem4.setUmengId("tab_wo_setting_click");
        appItems.add(appItem4);
        AppItem appItem5 = new AppItem();
        appItem5.setItemname("微博话题");
        appItem5.setShowname("话题");
        appItem5.setUrl("csjword://setting");
        appItem5.setUmengId("tab_wo_setting_click");
        appItems.add(appItem5);

        if (WordApplication.currentUser != null) {
            String is_show_myproduct = WordApplication.currentUser
                    .getIs_show_myproduct();
            if (!TextUtils.isEmpty(is_show_myproduct) && is_show_myproduct.equals("1")) {
                AppItem appItemx = new AppItem();
                appItemx.setItemname("我们的产品");
                appItemx.setShowname("产品");
                appItemx.setUrl("csjword://product");
                appItemx.setUmengId("wo_product_list");
                appItems.add(appItemx);
            }
        }
        AppItem appItemx = new AppItem();
        appItemx.setItemname("使用帮助");
        appItemx.setShowname("帮助");
        appItemx.setUrl("csjword://browser?url=http%3a%2f%2fapp.wordapp.example%2fapi%2fcet4help.html");
        appItems.add(appItemx);

        // Each call installs a new adapter over the freshly built list, replacing any earlier one.
        AppItemAdapter appItemAdapter = new AppItemAdapter(getActivity(), appItems);
        gridView.setAdapter(appItemAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (thirdAccountReceiver != null) {
            getActivity().unregisterReceiver(thirdAccountReceiver);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", WordApplication.appContext);
    }

    /**
     * For each platform, a non-empty stored name shows its row with the name and the icon, loaded
     * with memory and disk caching. An empty or absent name hides the row. This is how the unbind
     * dialogs take effect: they write empty names. The QQ icon key is spelled qq_ICON, and it must
     * match the key written in saveQqUserInfo and cleared in showUnbindQqDialog.
     */
    private void refreshBindingState() {
        String wbName = PrefsStore.getString("wb_name");
        if (!TextUtils.isEmpty(wbName)) {
            wbNameView.setText(wbName);
            wbAccountLayout.setVisibility(View.VISIBLE);

            String wb_icon = PrefsStore.getString("wb_icon");
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            ImageLoader.getInstance().displayImage(wb_icon, wbIconView, options);
        } else {
            wbAccountLayout.setVisibility(View.GONE);
        }

        String qqName = PrefsStore.getString("qq_name");
        if (!TextUtils.isEmpty(qqName)) {
            qqNameView.setText(qqName);
            qqAccountLayout.setVisibility(View.VISIBLE);

            String qq_icon = PrefsStore.getString("qq_ICON");
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            ImageLoader.getInstance().displayImage(qq_icon, qqIconView, options);
        } else {
            qqAccountLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        applyTheme(rootView);
        refreshBindingState();

    }

    /**
     * Pulls the colors and backgrounds from ThemeManager. It depends on initViews having assigned
     * every view field it touches.
     */
    private void applyTheme(View view) {
        super.applyColors();
        view.findViewById(R.id.wo_lay).setBackgroundColor(ThemeManager.getInstance().getColor(getContext(), R.color.item_color));
        wbNameView.setTextColor(ThemeManager.getInstance().getColor(getContext(), R.color.common_text_color));
        qqNameView.setTextColor(ThemeManager.getInstance().getColor(getContext(), R.color.common_text_color));
        wbBindTextView.setTextColor(ThemeManager.getInstance().getColor(getContext(), R.color.common_text_color));

        wbAccountLayout.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.feed_item_background));
        qqAccountLayout.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.feed_item_background));
        thirdBindLayout.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.feed_item_background));

        dividerLine1.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        dividerLine2.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        dividerLine3.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        dividerLine4.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        dividerLine5.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        dividerLine6.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
    }

    TextView wbNameView, qqNameView, wbBindTextView;
    ImageView wbIconView, qqIconView;
    View wbAccountLayout, thirdBindLayout, dividerLine1, dividerLine2, dividerLine3, dividerLine4, dividerLine5, dividerLine6;
    View qqAccountLayout;

    /**
     * Looks up all views, wires the grid, bind and account-row listeners, and fills in the exam
     * date and countdown from the current user.
     */
    private void initViews(View view) {
        gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Any exception from dispatching or logging is reported to EventLogger and
                // swallowed, so a bad grid item does not propagate out of the click handler.
                try {
                    AppItem item = (AppItem) adapterView.getItemAtPosition(position);
                    // Routing uses the item's display name, not its URL. Share, rating and Weibo
                    // topic are handled locally and their URLs are ignored, while every other item
                    // goes through UrlRouter. Changing these labels in initMenuItems changes the
                    // routing. The click event is logged after the dispatch, for every item.
                    if (item.getItemname().equals("分享")) {
                        shareApp();
                    } else if (item.getItemname().equals("求好评")) {
                        openMarket();
                    } else if (item.getItemname().equals("微博话题")) {
                        openWeiboTopic();
                    } else {
                        UrlRouter.open(getActivity(), item.getUrl());
                    }
                    EventLogger.logEvent(WordApplication.appContext,
                            item.getUmengId());
                } catch (Exception e) {
                    EventLogger.logException(WordApplication.appContext, e);
                }
            }
        });

        thirdBindLayout = view.findViewById(R.id.third_bind_lay);
        View bindwb = view.findViewById(R.id.bindwb);
        View bindqq = view.findViewById(R.id.bindqq);
        View bindwx = view.findViewById(R.id.bindwx);
        wbNameView = (TextView) view.findViewById(R.id.third_wb_name);
        wbIconView = (ImageView) view.findViewById(R.id.third_wb_icon);
        qqNameView = (TextView) view.findViewById(R.id.third_qq_name);
        qqIconView = (ImageView) view.findViewById(R.id.third_qq_icon);
        wbBindTextView= (TextView) view.findViewById(R.id.bindwb_text);

        bindwb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String wbName = PrefsStore.getString("wb_name");
                // A non-empty stored name counts as already bound and only shows a toast.
                // Otherwise WeiboShareActivity opens with fromauth set to true. The bind event is
                // logged in both cases.
                if (!TextUtils.isEmpty(wbName)) {
                    ToastUtil.show(getActivity(), "已绑定微博");
                } else {
                    Intent intent = new Intent(getActivity(), WeiboShareActivity.class);
                    intent.putExtra("fromauth", true);
                    startActivity(intent);
                }
                EventLogger.logEvent(getActivity(), "wo_weibo_bind");
            }
        });
        bindqq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String qqName = PrefsStore.getString("qq_name");
                if (!TextUtils.isEmpty(qqName)) {
                    ToastUtil.show(getActivity(), "已绑定QQ");
                } else {
                    // The login result comes back through onActivityResult, which hands it to
                    // qqListener.
                    QqAuthManager.getInstance().login(getActivity(), qqListener);
                }
                EventLogger.logEvent(getActivity(), "wo_qq_bind");
            }
        });
        // The WeChat bind button is hidden, and its listener only logs an event.
        bindwx.setVisibility(View.GONE);
        bindwx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventLogger.logEvent(getActivity(), "wo_wx_bind");
            }
        });


        qqAccountLayout = view.findViewById(R.id.third_account_qq_lay);
        // Tapping a visible account row asks for confirmation before unbinding; the QQ and Weibo
        // rows each have their own dialog.
        qqAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnbindQqDialog();
            }
        });

        wbAccountLayout = view.findViewById(R.id.third_account_wb_lay);
        wbAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnbindWeiboDialog();
            }
        });

        dividerLine1=  view.findViewById(R.id.divider1);
        dividerLine2 = view.findViewById(R.id.divider2);
        dividerLine3 = view.findViewById(R.id.divider3);
        dividerLine4 = view.findViewById(R.id.divider4);
        dividerLine5 = view.findViewById(R.id.divider5);
        dividerLine6 = view.findViewById(R.id.divider6);

        examDateView = (TextView) view.findViewById(R.id.kaoshi_date);
        countdownView = (TextView) view.findViewById(R.id.daojishi);
        // Uses the user's kaoshi time when it is non-empty. Otherwise, including when there is no
        // current user, it falls back to a fixed date. The countdown text is AdHelper.daysUntil of
        // that date followed by "天".
        if (WordApplication.currentUser != null) {
            String kaoshiTime = WordApplication.currentUser.getKaoshi_shijian();
            if (!TextUtils.isEmpty(kaoshiTime)) {
                examDateView.setText(kaoshiTime);
                countdownView.setText(AdHelper.daysUntil(kaoshiTime) + "天");
            } else {
                examDateView.setText("2019-06-16");
                countdownView.setText(AdHelper.daysUntil("2019-06-16") + "天");
            }
        } else {
            examDateView.setText("2019-06-16");
            countdownView.setText(AdHelper.daysUntil("2019-06-16") + "天");
        }
    }
    /**
     * If the Weibo app is installed, the topic opens in that app through its own URI scheme via
     * openExternal. Otherwise the percent-encoded web address opens in the in-app browser through
     * UrlRouter.
     */
    private void openWeiboTopic() {
        boolean installed = AppUtils
                .isAppInstalled(getActivity(), "com.sina.weibo");
        if (installed) {
            UrlRouter.openExternal(getActivity(), "sinaweibo://pageinfo?containerid=10080825dc91e4b58f93d3a86d9d1d0dbdb6cf&pageid=10080825dc91e4b58f93d3a86d9d1d0dbdb6cf&extparam=%E8%8B%B1%E8%AF%AD%E5%9B%9B%E7%BA%A7%E5%8D%95%E8%AF%8D%E5%86%8D%E7%AA%81%E7%A0%B4");
        } else {
            UrlRouter.open(getActivity(), "csjword://browser?url=http%3a%2f%2fweibo.com%2fp%2f10080825dc91e4b58f93d3a86d9d1d0dbdb6cf%3fk%3d%e8%8b%b1%e8%af%ad%e5%9b%9b%e7%ba%a7%e5%8d%95%e8%af%8d%e5%86%8d%e7%aa%81%e7%a0%b4%26from%3d501%26_from_%3dhuati_topic");
        }
    }

    /**
     * Opens the store listing for this app's own package. Throwable is caught, so a device with no
     * app for market URIs only gets a logged exception.
     */
    private void openMarket() {
        try {
            Uri uri = Uri.parse("market://details?id="
                    + getActivity().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
            EventLogger.logException(WordApplication.appContext, e);
        }
    }

    /**
     * Fills a ShareInfo with the generic share text, a title, Weibo text with the download link
     * formatted into share_common, and a cached share image. It then hands the ShareInfo to
     * ShareDialog's builder to show.
     */
    private void shareApp() {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setShareText(getString(R.string.share_common_wx));
        shareInfo.setTitle(getResources().getString(R.string.share_tpis));
        shareInfo.setShareWbText(getString(R.string.share_common, "http://a.app.qq.com/o/simple.jsp?pkgname=com.selrevan.cet4dede"));
        shareInfo.setShareFile(AppUtils.getCachedFile("http://data.wordapp.example/api/resourse/share_pic.jpg"));
        new ShareDialog.ShareDialogBuilder(getActivity()).setShareInfo(shareInfo).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("qqsdkonError", "onActivityResult data:" + data);
        if (requestCode == 11101) {
            // 开始进入到回调
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }

    Tencent tencent;
    /**
     * Forwards a completed QQ login to handleQqLogin; errors and cancels are only logged by
     * QQUiListener.
     */
    IUiListener qqListener = new QQUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            handleQqLogin(values);
        }
    };
    ThirdAccountReceiver thirdAccountReceiver;

    /**
     * getString throws JSONException when any of the three keys is missing; that is caught and
     * logged, and nothing is stored. Only when all three values are non-empty are they persisted,
     * applied to the Tencent client, confirmed with a toast, and used to fetch the profile.
     */
    public void handleQqLogin(JSONObject jsonObject) {
        try {
            // the response carries the access token, so it is not logged
            Log.i("qqsdk", "login response received");
            String accessToken = jsonObject.getString("access_token");
            String expiresIn = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");

            if (!TextUtils.isEmpty(accessToken)
                    && !TextUtils.isEmpty(expiresIn)
                    && !TextUtils.isEmpty(openId)) {
                PrefsStore.putString("qq_access_token",
                        accessToken);
                PrefsStore.putString("qq_expires_in", expiresIn);
                PrefsStore.putString("qq_openid", openId);

                // The token and open id must be set before fetchQqUserInfo, because that method
                // does nothing unless isSessionValid is true.
                tencent.setAccessToken(accessToken, expiresIn);
                tencent.setOpenId(openId);
                ToastUtil.show(getActivity(), "QQ绑定成功");
                fetchQqUserInfo();
            }

        } catch (Exception e) {
            EventLogger.logException(WordApplication.appContext, e);
        }
    }

    /**
     * Skips silently when there is no valid session. On success the response is cast to
     * JSONObject, wrapped in QQUserInfo and saved. Errors and cancels are ignored, which leaves
     * the token stored but no name, so the QQ row stays hidden.
     */
    private void fetchQqUserInfo() {
        if (tencent != null && tencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {

                }

                @Override
                public void onComplete(final Object response) {
                    Log.i("qqsdk", response.toString());
                    QQUserInfo qqUserInfo = new QQUserInfo((JSONObject) response);
                    saveQqUserInfo(qqUserInfo);
                }

                @Override
                public void onCancel() {
                }
            };
            UserInfo userInfo = new UserInfo(getActivity(), tencent.getQQToken());
            userInfo.getUserInfo(listener);
        }
    }

    /**
     * Writes the nickname and the figureurl_qq_2 icon under the keys refreshBindingState reads,
     * and refreshes the rows before any network work. The row therefore appears even if the upload
     * that follows fails.
     */
    private void saveQqUserInfo(final QQUserInfo qqUserInfo) {

        if (qqUserInfo == null) {
            return;
        }
        PrefsStore.putString(
                "qq_name", qqUserInfo.getNickname());
        PrefsStore.putString(
                "qq_ICON",
                qqUserInfo.getFigureurl_qq_2());

        refreshBindingState();
        // A new Retrofit client is built for each save. The call sends the device id, the
        // URL-encoded toString of the profile, the nickname, the gender, the location, the icon
        // URL and the channel.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://app.wordapp.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiService apiService = retrofit
                .create(ApiService.class);

        String channel = AppUtils
                .getChannel(getActivity());

        String userinfoJson = qqUserInfo.toString();
        Call<AppInfo> call = apiService
                .saveQqUserInfo(
                        AppUtils.getDeviceId(WordApplication.appContext),
                        URLEncoder
                                .encode(userinfoJson),
                        qqUserInfo.getNickname(),
                        qqUserInfo.getGender(),
                        qqUserInfo.getProvince()
                                + " "
                                + qqUserInfo.getCity(),
                        qqUserInfo
                                .getFigureurl_qq_2(),
                        channel);
        // Both callbacks are empty, so the server result never changes the local binding.
        call.enqueue(new Callback<AppInfo>() {
            @Override
            public void onResponse(Call<AppInfo> call, Response<AppInfo> response) {

            }

            @Override
            public void onFailure(Call<AppInfo> call, Throwable t) {

            }
        });
    }

    /**
     * Base listener that casts any completed response to JSONObject and passes it to doComplete,
     * which subclasses override. onError logs the SDK's code, message and detail.
     */
    public class QQUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            Log.i("qqsdkonError", "onComplete response received");
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {
            Log.i("qqsdkonError", "doComplete values received");
        }

        @Override
        public void onError(UiError e) {
            Log.i("qqsdkonError", "code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);
        }

        @Override
        public void onCancel() {
            Log.i("qqsdkonError", "onCancel");
        }
    }

    /**
     * Registered for the get_third_account action in onCreateView; each broadcast re-reads the
     * stored bindings into the rows.
     */
    class ThirdAccountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshBindingState();
        }
    }

    /**
     * Confirming empties the Weibo name, uid and icon and clears the Weibo token. The empty name
     * then makes refreshBindingState hide the row, and the QQ binding is left alone. The cancel
     * button only closes the dialog.
     */
    private void showUnbindWeiboDialog() {
        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle("账号").setMessage("解绑微博账号");
        dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PrefsStore.putString("wb_name", "");
                PrefsStore.putString("wb_uid", "");
                PrefsStore.putString("wb_icon", "");
                PrefsStore.clearWeiboToken();
                refreshBindingState();
                ToastUtil.show(getActivity(), "解绑成功");
                EventLogger.logEvent(getActivity(), "wo_weibo_unbind");
            }
        });
        dialogBuilder.show();
    }

    /**
     * Confirming clears the stored QQ name, icon and token fields before logging out of QQ and
     * refreshing; the Weibo binding stays.
     */
    private void showUnbindQqDialog() {
        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle("账号").setMessage("解绑QQ账号");
        dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PrefsStore.putString("qq_name", "");
                PrefsStore.putString("qq_ICON", "");
                PrefsStore.putString("qq_access_token", "");
                PrefsStore.putString("qq_expires_in", "");
                PrefsStore.putString("qq_openid", "");
                QqAuthManager.getInstance().logout(getActivity());
                refreshBindingState();
                ToastUtil.show(getActivity(), "解绑成功");
                EventLogger.logEvent(getActivity(), "wo_qq_unbind");
            }
        });
        dialogBuilder.show();
    }

}
