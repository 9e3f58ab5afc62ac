/*
 * Keeps a fragment's loaded data, or the fact that loading ended empty or failed, and mirrors that
 * outcome into the view state of its StateViewFragment base. setData, setEmpty and setFailed
 * record the outcome, set the state and push the data to bindData. onSaveInstanceState and
 * onCreate carry the outcome across recreation, storing either the data or the status, never both.
 * onViewCreated replays the stored outcome, or starts one reload when nothing is held and the
 * state is still LOADING.
 */
package ru.pelraro.mymusic.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.View;

import java.security.InvalidParameterException;

import ru.pelraro.mymusic.utils.AppUtils;

public abstract class DataStateFragment extends StateViewFragment {

	private static final String NO_DATA_STATE_KEY = AppUtils.getPrefKey(DataStateFragment.class, "NO_DATA_STATE");
	private static final String DATA_KEY = AppUtils.getPrefKey(DataStateFragment.class, "DATA");
	private Parcelable data;
	private DataStatus dataState;
	/**
	 * Set when onViewCreated starts a reload, so a view recreated mid-load does not start a second
	 * one; each recorded outcome clears it.
	 */
	private boolean loadRequested;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			dataState = (DataStatus) savedInstanceState.getSerializable(NO_DATA_STATE_KEY);
			// A saved status means no data was saved, so data is read only when the status is
			// absent.
			if (dataState == null) {
				data = savedInstanceState.getParcelable(DATA_KEY);
			}
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (dataState == null && data == null) {
			// no data
			if (getState() == ViewState.LOADING && !loadRequested) {
				loadRequested = true;
				reload();
			}
		} else {
			if (dataState != null) {
				switch (dataState) {
				case FAILED:
					setState(ViewState.FAIL);
					break;

				case EMPTY:
					setState(ViewState.EMPTY);
					break;

				}
			} else {
				setState(ViewState.DATA);
			}
		}
		refresh();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (dataState == null) {
			if (data != null) {
				outState.putParcelable(DATA_KEY, data);
			}
		} else {
			outState.putSerializable(NO_DATA_STATE_KEY, dataState);
		}
	}

	public Parcelable getData() {
		return data;
	}
	
	public void updateData(Parcelable newData) {
		// Animates only when replacing existing data, so the first data set is bound without the
		// clearing pass.
		setData(newData, this.data != null);
	}

	public void setData(Parcelable newData, boolean animated) {
		if (newData == null) {
			throw new InvalidParameterException("Data can not be null");
		}
		dataState = null;
		data = newData;
		loadRequested = false;
		setState(ViewState.DATA);
		applyData(animated);
	}

	public void setEmpty() {
		dataState = DataStatus.EMPTY;
		data = null;
		loadRequested = false;
		setState(ViewState.EMPTY);
		refresh();
	}

	public void setFailed() {
		dataState = DataStatus.FAILED;
		data = null;
		loadRequested = false;
		setState(ViewState.FAIL);
		refresh();
	}

	public void applyData(boolean animated) {
		if (isViewCreated()) {
			if (animated && data != null) {
				// An animated bind first binds null, so the subclass clears its views before the
				// new data is bound.
				bindData(null);
			}
			bindData(data);
		}
	}

	public void refresh() {
		applyData(false);
	}

	public abstract void bindData(Parcelable data);

}
