/*
 * Shows either a web address or a string of HTML markup passed in the activity's bundle, titled
 * from that bundle. For an address it shows a wait panel, optionally posts a view-count request
 * for the given id, and loads the page. The WebViewClient hides the panel on the first finished
 * page and from then on stops any new page from starting. Back presses step through the WebView's
 * history and finish the activity when none is left.
 */
package com.bradarix.dhz.android.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bradarix.basic.dialog.DialogUtil;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.BaseFragment;
import com.bradarix.dhz.android.entity.AcMsgBean;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4OBJ;

import java.util.HashMap;
import java.util.Map;

public class WebDetailFragment extends BaseFragment {

    private WebView webView;
    private String web_url;
    private String web_title;
    /**
     * Set by the first onPageFinished and never cleared, so every later onPageStarted stops that
     * load and the view stays on the first finished page.
     */
    private boolean loadingDone = false;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Bundle bundle = getActivity().getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            web_title = bundle.getString("web_title");
            web_url = bundle.getString("web_url");
            setTitle(web_title);
            webView = (WebView) findView(R.id.web_view);
            // 设置WebView属性
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    if (loadingDone) {
                        view.stopLoading();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    loadingDone = true;
                    // Also runs for HTML markup, where no panel was shown.
                    DialogUtil.hideWaitPanel();
                }
            });
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setBuiltInZoomControls(false);
            // Settings are applied before the branch below, so JavaScript and DOM storage are
            // enabled for both the address and the markup paths.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            // With web_type present, web_url holds HTML markup rather than an address and is
            // rendered directly as utf-8; no wait panel is shown for it.
            if (bundle.containsKey("web_type")) {
                webView.loadDataWithBaseURL(null, web_url, "text/html", "utf-8", null);
            } else {
                if (bundle.containsKey("id")) {
                    addViewCount(bundle.getString("id"));
                }
                DialogUtil.showWaitPanel(mActivity);
                webView.loadUrl(web_url);
            }
        }
    }

    /**
     * All three callbacks are empty, so the response and any error are discarded.
     */
    private void addViewCount(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        APPRestClient.post(mActivity, "phone_visit_times/queryTimes", map,
                new Callback4OBJ<AcMsgBean>(mActivity, AcMsgBean.class) {
                    @Override
                    public void onResponse(BaseBean<AcMsgBean> result) {
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain a WebView with id web_view, which initView looks up.
        return R.layout.web_fragment;
    }

    @Override
    protected void initClicks(View v) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (webView.canGoBack())
            webView.goBack();
        else
            mActivity.finish();
    }
}
