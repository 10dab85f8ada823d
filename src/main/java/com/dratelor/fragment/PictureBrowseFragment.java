/*
 * Shows one page of a picture browser: a single image from a list of media entries in a zoomable
 * TouchImageView. newInstance stores the list and the selected index in the fragment arguments,
 * and onCreate reads them back. onCreateView inflates the layout and starts a Glide bitmap load of
 * that entry's path. A progress bar stays visible until Glide reports success or failure, and on
 * failure a default thumbnail is shown instead of the image.
 */
package com.dratelor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dratelor.bean.MediaListModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.view.TouchImageView;
import com.veldetra.utils.GlobalUtil;

import java.util.ArrayList;

public class PictureBrowseFragment extends Fragment
{
	private Context context;
	private View view;

	private ArrayList<MediaListModel> mediaListModels = new ArrayList<>();
	private int position;

	@ViewInject(R.id.mTouchImageView)
	private TouchImageView mTouchImageView;
	@ViewInject(R.id.mProgressBar)
	private ProgressBar mProgressBar;

	/**
	 * Passing the data through arguments lets the framework recreate the fragment with the same
	 * list and index, because arguments survive recreation.
	 */
	public static Fragment newInstance(int position, ArrayList<MediaListModel> mediaListModels)
	{
		Fragment fragment = new PictureBrowseFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putParcelableArrayList("mediaListModels", mediaListModels);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mediaListModels = getArguments().getParcelableArrayList("mediaListModels");
		// position must be a valid index into mediaListModels, since initViews calls get(position)
		// directly and an out-of-range value throws IndexOutOfBoundsException.
		position = getArguments().getInt("position");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		context = getActivity();
		view = inflater.inflate(R.layout.fragment_picture_browse, null);
		ViewUtils.inject(this, view);
		initViews();
		return view;
	}

	private void initViews()
	{
		mProgressBar.setVisibility(View.VISIBLE);
		mTouchImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		MediaListModel mediaListModel = mediaListModels.get(position);

		// Loading with the application context ties the request to the application's lifecycle
		// rather than to this fragment's.
		Glide.with(context.getApplicationContext()).load(GlobalUtil.getValidString(mediaListModel.getAbsolutePath(), false)).asBitmap()
				.placeholder(R.drawable.ic_placeholder_tran).listener(new RequestListener<String, Bitmap>()
		{
			@Override
			public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource)
			{
				mProgressBar.setVisibility(View.GONE);
				mTouchImageView.setImageResource(R.drawable.ic_default_pic_thumbnail_square);
				// Returning true marks the failure as handled, so Glide does not apply its own
				// error handling and the default thumbnail set here remains.
				return true;
			}

			@Override
			public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource)
			{
				mProgressBar.setVisibility(View.GONE);
				mTouchImageView.setImageBitmap(resource);
				// Returning false lets Glide still place the bitmap into the target as it normally
				// would, after the progress bar has been hidden.
				return false;
			}
		}).into(mTouchImageView);
	}
}
