package com.lanberen.hlplib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class VideoViewExt extends VideoView
{

	private int mVideoWidth = 0;
	private int mVideoHeight = 0;

	public VideoViewExt(Context context)
	{
		this(context, null);
	}

	public VideoViewExt(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public VideoViewExt(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Fits the video inside the size that the measure specs give, keeping the aspect ratio.
		// For example, a 1920x1080 video in a 960x960 view divides by the larger scale, 2, giving
		// 960x540.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (mVideoWidth > 0 && mVideoHeight > 0 && width > 0 && height > 0)
		{
			float scaleH = (float) mVideoHeight / height;
			float scaleW = (float) mVideoWidth / width;
			int h, w;
			if (scaleH > scaleW)
			{
				h = (int) Math.ceil((float) mVideoHeight / scaleH);
				w = (int) Math.ceil((float) mVideoWidth / scaleH);
			}
			else
			{
				h = (int) Math.ceil((float) mVideoHeight / scaleW);
				w = (int) Math.ceil((float) mVideoWidth / scaleW);
			}

			setMeasuredDimension(w, h);
		}
		else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setVideoSize(int width, int height)
	{
		mVideoWidth = width;
		mVideoHeight = height;
		// Sizes the surface buffer to the video rather than to the view.
		getHolder().setFixedSize(width, height);

		requestLayout();
		invalidate();
	}

}
