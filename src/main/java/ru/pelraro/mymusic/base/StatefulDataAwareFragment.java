/*
 * Holds either one loaded Parcelable or a no-data reason (empty or failed), keeps the view state
 * in line with it, and carries it across recreation in the saved-instance Bundle. After any of the
 * three setters exactly one of mData and mNoDataState is non-null. onCreate restores them, and
 * onViewCreated either starts the first reload or restores the matching view state. Every change
 * ends in onDisplayData, but only while the view exists.
 */
package ru.pelraro.mymusic.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.View;

import java.security.InvalidParameterException;

import ru.pelraro.mymusic.utils.MwUtils;

public abstract class StatefulDataAwareFragment extends StateViewFragment {
    private static final String EXTRA_NO_DATA_STATE = MwUtils.formatExtra(StatefulDataAwareFragment.class, "NO_DATA_STATE");
    private static final String EXTRA_DATA = MwUtils.formatExtra(StatefulDataAwareFragment.class, "DATA");

    private boolean mFirstLoading;
    private Parcelable mData;
    private NoDataState mNoDataState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // A saved no-data reason takes precedence; data is read back only when no reason was
            // stored.
            mNoDataState = (NoDataState) savedInstanceState.getSerializable(EXTRA_NO_DATA_STATE);

            if (mNoDataState == null) {
                mData = savedInstanceState.getParcelable(EXTRA_DATA);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mNoDataState == null && mData == null) {
            // Reloads only if the state is LOADING and no load is pending; mFirstLoading stays
            // true until a setter resolves it, so a view recreated mid-load does not reload again.
            if (getState() == ViewState.LOADING && !mFirstLoading) {
                mFirstLoading = true;

                reload();
            }
        } else {
            if (mNoDataState != null) {
                switch (mNoDataState) {
                    case EMPTY:
                        setState(ViewState.EMPTY);
                        break;
                    case FAILED:
                        setState(ViewState.FAIL);
                        break;
                }
            } else {
                setState(ViewState.DATA);
            }
        }

        // Runs in every branch, so while loading the subclass receives onDisplayData(null).
        displayData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // At most one key is written, matching the order onCreate reads them back.
        if (mNoDataState == null) {
            if (mData != null) {
                outState.putParcelable(EXTRA_DATA, mData);
            }
        } else {
            outState.putSerializable(EXTRA_NO_DATA_STATE, mNoDataState);
        }
    }

    public Parcelable getData() {
        return mData;
    }

    public void setData(Parcelable data) {
        // A full refresh happens only when replacing existing data; for example, the first setData
        // with mData null passes false.
        updateData(data, mData != null);
    }

    public void updateData(Parcelable data, boolean isFullRefresh) {
        if (data == null) {
            // Absence must go through setDataEmpty or setDataFailed instead.
            throw new InvalidParameterException("Data can not be null");
        }

        mNoDataState = null;
        mData = data;
        // Reset so a later view creation in LOADING state can trigger a reload again.
        mFirstLoading = false;

        setState(ViewState.DATA);

        displayData(isFullRefresh);
    }

    public void setDataEmpty() {
        mNoDataState = NoDataState.EMPTY;
        mData = null;
        mFirstLoading = false;

        setState(ViewState.EMPTY);

        displayData();
    }

    public void setDataFailed() {
        mNoDataState = NoDataState.FAILED;
        mData = null;
        mFirstLoading = false;

        setState(ViewState.FAIL);

        displayData();
    }

    public void displayData(boolean clearUI) {
        if (isViewCreated()) {
            // With clearUI, the subclass first gets null to clear the old display, then the
            // current data; the clearing call is skipped when there is no data.
            if (clearUI && mData != null) {
                onDisplayData(null);
            }

            onDisplayData(mData);
        }
    }

    public void displayData() {
        displayData(false);
    }

    /**
     * Receives null when there is no data and during a clearing pass.
     */
    public abstract void onDisplayData(Parcelable data);

    enum NoDataState {
        EMPTY, FAILED
    }
}
