/*
 * Shows a full-screen, landscape-locked page of cross-promoted games inside a web view. display()
 * stores the calling activity and listener in static fields, then starts this activity. onResume
 * builds a title bar, a web view and a centred spinner, and loads the endpoint with the app id,
 * unique id and locale as query parameters. The inner web view client opens store links through an
 * outside VIEW intent, hides the spinner and tells the listener when a page finishes, and shows an
 * embedded logo page when loading fails. finish() reports the dismissal to the listener.
 */
package com.drasano;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import net.iharder.Base64;

/**
 * Full-screen cross-promotion page. The launching activity and the listener are static, so only
 * the most recent display() or setListener() call is kept; the activity is let go when the page
 * is destroyed.
 */
public class XSellPage extends Activity {
    /**
     * The query string is appended to this endpoint in onResume.
     */
    static final String XSELL_ENDPOINT = "http://mobile.6waves.com/xsell/xs.php";
    private static Activity activity; // activity that launched the page
    /**
     * Shared by the static display, setListener and getListener methods and by the web view
     * callbacks; while it is null, no callbacks are made.
     */
    private static SWOverlayListener listener;
    private RelativeLayout layout;
    private ProgressBar pb;
    /**
     * Held in landscape terms: after onCreate, screenWidth is the longer side and screenHeight the
     * shorter.
     */
    private int screenHeight;
    private int screenWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any content view is set, which here happens in onResume.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Display display = getWindowManager().getDefaultDisplay();

        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // Swaps the sides so the width is the longer one, e.g. a 480x800 portrait reading becomes
        // 800x480 to match the forced landscape orientation.
        if (screenWidth < screenHeight) {
            int tmp = screenHeight;
            screenHeight = screenWidth;
            screenWidth = tmp;

        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


    }

    public void onResume() {
        super.onResume();

        // Rebuilt on every resume, so each return to this page creates a new web view and reloads
        // the promotion page.
        layout = new RelativeLayout(this);

        // add webview title
        TextView txt = new TextView(this);
        txt.setTextColor(Color.WHITE);
        txt.setText("More FREE games from 6waves!");
        txt.setBackgroundColor(Color.BLACK);
        txt.setTextSize(28);
        txt.setPadding(0, 0, 10, 10);
        txt.setGravity(Gravity.CENTER);
        txt.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // This id lets the web view's BELOW rule refer to the title.
        txt.setId(1);
        layout.addView(txt);

        WebView wv = new WebView(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, txt.getId());

        wv.setId(2);
        layout.addView(wv, lp);

        // Kept in a field so the web view client can hide it once a page finishes.
        pb = new ProgressBar(this);
        RelativeLayout.LayoutParams pblp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Added after the web view, so the spinner is drawn over it in the centre.
        pblp.addRule(RelativeLayout.CENTER_IN_PARENT);
        pblp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pblp.addRule(RelativeLayout.CENTER_VERTICAL);
        pb.setVisibility(View.VISIBLE);
        pb.setLayoutParams(pblp);
        layout.addView(pb, pblp);

        // Build.VERSION.SDK is a string holding the API level, so it is parsed before being
        // compared with API level 7.
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR_MR1) // only for android 2.1 or later
        {
            wv.getSettings().setLoadWithOverviewMode(true);
        }
        // With the wide viewport and overview mode, the page's own viewport width is used and the
        // page is zoomed out to fit the screen.
        wv.getSettings().setUseWideViewPort(true);

        wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // Example: app id abc and unique id u1 give ...xs.php?appid=abc&gudid=u1.
        String xsellURLString = String.format("%s?appid=%s&gudid=%s", XSELL_ENDPOINT, SWaves.sharedAPI.getAppid(), SWaves.sharedAPI.getUniqueID());
        // Empty language or country parts are skipped; a default locale of en_US appends
        // &loc=en&ccode=US.
        if (Locale.getDefault().getLanguage() != null && !Locale.getDefault().getLanguage().equals(""))
            xsellURLString += "&loc=" + Locale.getDefault().getLanguage();
        if (Locale.getDefault().getCountry() != null && !Locale.getDefault().getCountry().equals(""))
            xsellURLString += "&ccode=" + Locale.getDefault().getCountry();
        wv.setBackgroundColor(Color.BLACK);

        wv.setWebViewClient(new XSellWebViewClient());

        wv.loadUrl(xsellURLString);

        setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity = null; // the launching activity is not kept once the page is gone
    }

    /**
     * The listener's onDismissed runs after every finish call.
     */
    public void finish() {
        super.finish();
        if (listener != null) {
            listener.onDismissed();
        }
    }

    // opens store links outside the webview
    private class XSellWebViewClient extends WebViewClient {
        /**
         * Returning true stops the web view from loading the link itself; false lets it load in
         * place.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            boolean handled = false;
            Uri uri = Uri.parse(url);
            if (isStoreLink(uri)) {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                handled = true;
            }
            return handled;
        }

        /**
         * Any market: link counts. Http and https links count only when the host is one of the two
         * listed domains or a subdomain of one. Every other scheme, and any URI without a host,
         * does not count.
         */
        private boolean isStoreLink(Uri uri) {
            String scheme = uri.getScheme();
            if ("market".equalsIgnoreCase(scheme)) {
                return true;
            }
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                return false;
            }
            String host = uri.getHost();
            if (host == null) {
                return false;
            }
            // Lowercasing with Locale.US keeps the comparison stable when the default locale has
            // different case rules.
            host = host.toLowerCase(Locale.US);
            return host.equals("market.android.com") || host.endsWith(".market.android.com")
                    || host.equals("tapjoy.com") || host.endsWith(".tapjoy.com");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // This also runs for the substitute page loaded by onReceivedError, so the listener
            // can be told more than once.
            pb.setVisibility(View.GONE);
            if (listener != null) {
                listener.onFinished();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The logo is read as a class loader resource from the packaged path, not through
            // Android resource ids.
            InputStream logo = XSellPage.class.getClassLoader().getResourceAsStream("res/drawable/swaves_logo_iphone.png");
            BitmapDrawable bitmapDrawable = (BitmapDrawable) BitmapDrawable.createFromStream(logo, "swaves_logo_iphone.png");
            try {
                logo.close();
            } catch (IOException e) {
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // The bitmap is written back out as PNG and Base64-encoded into a data URI, so the
            // error page needs no network.
            bitmapDrawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, png);
            byte[] bytes = png.toByteArray();
            String imgToString = Base64.encodeBytes(bytes);

            String imgHtml = "<html>" +
                    "<head><meta name='viewport' content='width=960px' /></head>" +
                    "<body style='margin:0 auto;padding:0;background-color:#bd000e;text-align: center;overflow: hidden;'>" +
                    "<img src='data:image/jpg;base64," + imgToString + "' style='margin:0 auto;overflow: hidden;'/></body></html>";
            // Using failingUrl as the base URL ties the substitute page to the address that
            // failed.
            view.loadDataWithBaseURL(failingUrl,imgHtml, "text/html", "utf-8", "");
        }
    }

    /**
     * Each call replaces both static fields, so only the most recent caller and listener are kept.
     */
    public static void display(Activity act, SWOverlayListener f) {
        activity = act; // keep reference to the current Activity
        listener = f;
        activity.startActivity(new Intent(activity, XSellPage.class));
    }

    /**
     * Replaces the listener without starting the page.
     */
    public static void setListener(SWOverlayListener f) {
        listener = f;
    }

    public static SWOverlayListener getListener() {
        return listener;
    }
}
