/*
 * Shows an online payment page inside a WebView under a toolbar titled "Online Payment", loading
 * the address passed in the starting intent's "url" extra. A custom WebViewClient logs each page
 * start, link navigation and page finish. When a page finishes and its URL exactly matches the
 * gateway's fixed response page, a "Payment Status" dialog appears. Its OK button closes this
 * screen and opens the sign-in activity.
 */
package com.mb.sp.cableguyV2.mainPageUI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toolbar;

import com.mb.sp.cableguyV2.R;
import com.mb.sp.cableguyV2.new_login.signin_activity;

import app.util.AppUtils;

public class MainActivity1 extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_toast);
        ((Toolbar) findViewById(R.id.toolbar3)).setTitle("Online Payment");
        // Comes from the launching intent's "url" extra; without that extra the value is null.
        String val = getIntent().getStringExtra("url");
        Log.e("val", val);
        WebView webView = (WebView) findViewById(R.id.webview);
        try {
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(val);
            // Loading runs asynchronously, so this logs whatever the view reports right after
            // loadUrl returns, not the final page.
            Log.e("webUrl", String.valueOf(webView.getUrl()));
            webView.getSettings().setJavaScriptEnabled(true);
            // This client replaces the plain one set above, so the callbacks below handle the load
            // that has already started.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.e("WebView", "your current url when webpage loading.. finish" + url);
                    // The gateway lands on this page once the payment has gone through
                    if (url.equals("https://payments.example/traknpay/ownerTransaction_responsePageForMobile.php")) {
                        AppUtils.buildDialog(new AlertDialog.Builder(MainActivity1.this), "Payment Status", "Your payment was successful", false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent app = new Intent(MainActivity1.this, signin_activity.class);
                                // finish only schedules this activity's destruction, so the
                                // startActivity call below still runs; together they swap the
                                // payment screen for sign-in, and Back does not return here.
                                MainActivity1.this.finish();
                                MainActivity1.this.startActivity(app);
                            }
                        }).show();
                    }
                    super.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Log.e("WebView", "your current url when webpage loading.." + url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.e("WebView", "interlink.." + url);
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
