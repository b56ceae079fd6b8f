/*
 * Shows one course unit in a WebView. The unit arrives as a Parcelable argument, and onCreateView
 * loads either its inline HTML content or its URL, depending on its type. A loading indicator is
 * shown once the view exists and is hidden when the WebView reports that the page finished.
 */
package cn.talneren.study.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.talneren.study.R;
import cn.talneren.study.bean.Units;
import cn.talneren.study.view.common.BaseFragment;

import java.nio.charset.StandardCharsets;

public class DocumentFragment extends BaseFragment {

    private WebView mWebView;
    private Units mUnits;

    public DocumentFragment() {

    }

    /**
     * The unit is stored under "data" and read back in onCreate, before onCreateView needs it.
     */
    public static DocumentFragment newInstance(Units units) {
        DocumentFragment fragment = new DocumentFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", units);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnits = getArguments().getParcelable("data");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentViewLayoutID(), container, false);
        mWebView = (WebView) view.findViewById(R.id.document_webView);
        // Any page finish, including the one for inline HTML, hides the indicator started in
        // onViewCreated.
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
            }
        });
        final WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage are on for the page. File access stays on, while pages loaded
        // from file URLs may not read other files or cross-origin content.
        settings.setJavaScriptEnabled(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // Type "4" carries inline HTML content instead of a URL
        if (TextUtils.equals(mUnits.getType(), "4")) {
            // The content goes in base64, so that a '#' or '%' in it stays text; the charset rides
            // in the MIME type.
            mWebView.loadData(Base64.encodeToString(mUnits.getContent().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), "text/html; charset=UTF-8", "base64");
        } else {
            mWebView.loadUrl(mUnits.getUrl());
        }

        return view;
    }

    /**
     * Runs after onCreateView, so getLoadingTargetView already returns the assigned WebView when
     * showLoading is called.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showLoading(null);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_document;
    }

    @Override
    protected View getLoadingTargetView() {
        return mWebView;
    }
}
