/*
 * Checks Internet reachability in two stages and reports completion on the UI thread.
 * checkConnection first asks ConnectivityManager for an active network, and only if one exists
 * opens a TCP socket to a host and port from resources on a background thread. The outcome is kept
 * in mCrtStatus, read through isConnected. A call made while a check is already running returns at
 * once and its listener is not called.
 */
package com.quanevo.dominiapps.helperClasses;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quanevo.dominiapps.App;
import com.quanevo.dominiapps.R;
import com.quanevo.dominiapps.interfaces.OnCompleteCallback;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class InternetChecker {

    /**
     * NOT_CHECKED until the first call; CHECKING_NOW guards against overlapping checks.
     */
    enum STATUS {
        NOT_CHECKED,
        CHECKING_NOW,
        CONNECTED,
        DISCONNECTED
    }

    private STATUS mCrtStatus = STATUS.NOT_CHECKED;


    /**
     * An active network alone does not prove the Internet is reachable, which is why
     * checkConnection follows up with a socket test. A missing ConnectivityManager counts as no
     * connection.
     */
    public static boolean hasConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;

        return activeNetwork != null;
    }

    public boolean isConnected() {
        return mCrtStatus == STATUS.CONNECTED;
    }

    /**
     * Each started check calls the listener exactly once, always through the current activity's UI
     * thread.
     */
    public void checkConnection(Context context, final OnCompleteCallback listener) {

        if (mCrtStatus == STATUS.CHECKING_NOW) {
            return;
        }

        mCrtStatus = STATUS.CHECKING_NOW;

        if (!hasConnection(context)) {
            mCrtStatus = STATUS.DISCONNECTED;
            App.getApp().getAppActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onCompleteCallback();
                }
            });

            return;
        }


        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    String host = App.getApp().getString(R.string.host_to_check_internet_ip);
                    int port = App.getApp().getResources().getInteger(R.integer.host_to_check_internet_port);
                    SocketAddress socketAddress = new InetSocketAddress(host, port);

                    Socket sock = new Socket();
                    // The timeout resource is in seconds and is converted to milliseconds, e.g. 5
                    // becomes 5000.
                    sock.connect(socketAddress, App.getApp().getResources().getInteger(R.integer.connectionTimeoutSec) * 1000);
                    sock.close();
                    mCrtStatus = STATUS.CONNECTED;
                    App.getApp().getAppActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCompleteCallback();
                        }
                    });

                } catch (IOException e) {
                    // Any IOException, including a timeout or an unresolved host, marks the state
                    // DISCONNECTED.
                    mCrtStatus = STATUS.DISCONNECTED;
                    App.getApp().getAppActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCompleteCallback();
                        }
                    });
                }
            }
        });

        thread.start();
    }
}
