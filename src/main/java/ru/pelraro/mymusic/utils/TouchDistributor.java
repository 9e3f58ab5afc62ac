/*
 * Routes touch events from attached views to clients in registration order. While no client
 * intercepts, every client sees every event and onTouch returns false. Once a client calls
 * startInterception on its TouchIntercept handle, the next event goes to the others as a cancel
 * unless it is a down. From then on only the interceptor receives events and onTouch returns true,
 * until an up or cancel ends the interception.
 */
package ru.pelraro.mymusic.utils;

import android.view.MotionEvent;
import android.view.View;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
* Мультиплексор событий одного {@link View} для множества слушателей.
* <p>Полученное событие пропускается через все слушатели, подписанные в данный момент. Когда
* один из слушателей перехватывает события, остальные получают {@link MotionEvent#ACTION_CANCEL},
* а дальнейшие события до {@link MotionEvent#ACTION_UP} или {@link MotionEvent#ACTION_CANCEL}
* получает только он.</p>
*/
@SuppressWarnings("WeakerAccess")
public class TouchDistributor {

    final Set mClients = new LinkedHashSet();
    TouchDistributorClient mInterceptingClient;
    private final TouchListener mTouchListener = new TouchListener(this);
    boolean mCancelEventSent;

    public void attach(View view) {
        view.setOnTouchListener(mTouchListener);
    }

    public void detach(View view) {
        view.setOnTouchListener(null);
    }

    public TouchIntercept addClient(TouchDistributorClient client) {
        mClients.add(client);
        return new TouchIntercept(this, client);
    }

    public void removeClient(TouchDistributorClient client) {
        mClients.remove(client);
        // Removing the interceptor ends the interception, so the following events go to all
        // remaining clients again.
        if (mInterceptingClient == client)
            mInterceptingClient = null;
    }

    public final class TouchIntercept {

        private final TouchDistributorClient mClient;
        final TouchDistributor distributor;

        TouchIntercept(TouchDistributor distributor, TouchDistributorClient client) {
            this.distributor = distributor;
            mClient = client;
        }

        /**
         * Calling again from the same client does nothing; a call from another client throws while
         * an interception is held.
         */
        public void startInterception() {
            if (distributor.mInterceptingClient == null) {
                distributor.mInterceptingClient = mClient;
                distributor.mCancelEventSent = false;
            } else if (distributor.mInterceptingClient != mClient)
                throw new IllegalStateException("Touch events already intercepted by " + distributor.mInterceptingClient);
        }
    }


    public interface TouchDistributorClient {

        void onTouchEvent(View view, MotionEvent event);
    }

    class TouchListener implements View.OnTouchListener {
        TouchDistributor distributor;

        TouchListener(TouchDistributor d) {
            distributor = d;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (distributor.mInterceptingClient == null) {
                for (Iterator iterator = distributor.mClients.iterator(); iterator.hasNext();) {
                    TouchDistributorClient client = (TouchDistributorClient) iterator.next();
                    client.onTouchEvent(view, event);
                }

            } else {
                if (!distributor.mCancelEventSent) {
                    int action = event.getAction();
                    // A down starts a new gesture, so other clients have nothing to cancel. The
                    // action is changed on the same event object and restored afterwards, so the
                    // interceptor still receives the original action.
                    if (action != MotionEvent.ACTION_DOWN) {
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        for (Iterator iterator = distributor.mClients.iterator(); iterator.hasNext();) {
                            TouchDistributorClient client = (TouchDistributorClient) iterator.next();
                            if (client != distributor.mInterceptingClient)
                                client.onTouchEvent(view, event);
                        }

                        event.setAction(action);
                    }
                    distributor.mCancelEventSent = true;
                }
                distributor.mInterceptingClient.onTouchEvent(view, event);
            }
            // Evaluated after dispatch, so a client that starts intercepting during this event
            // already makes it consumed.
            boolean result = distributor.mInterceptingClient != null;
            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                // Cleared only after dispatch, so the closing event still reaches the interceptor.
                case MotionEvent.ACTION_UP:
                    distributor.mInterceptingClient = null;
                    distributor.mCancelEventSent = false;
                    break;
            }
            return result;
        }
    }
}
