/*
 * A fragment whose only view is a WebView of the shop orders page. It listens for
 * OrderStateChangedEvent only between onStart and onStop, so a change made while the fragment is
 * stopped does not reload the page.
 */
package com.seltanex.timehut.views.shop.order.manage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.seltanex.timehut.views.shop.ShopWebHelper;
import com.seltanex.timehut.views.shop.order.manage.event.OrderStateChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The user's shop orders as a page; shown again when an order's state changed.
 */
public class ManageOrdersFragment extends Fragment {
    private WebView mWebView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new WebView is made each time the view is created, and the page loads at once.
        mWebView = new WebView(inflater.getContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps the links the user follows inside this WebView.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(ShopWebHelper.getShopUrl("/orders"));
        return mWebView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Register and unregister are paired in onStart and onStop, so a registration is never
        // left behind when the fragment stops.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads the page each time an order changes state.
     */
    @Subscribe
    public void onEvent(OrderStateChangedEvent event) {
        // Handled on the poster's thread; the page reloads on its own thread.
        if (mWebView != null)
            mWebView.post(() -> mWebView.reload());
    }
}
