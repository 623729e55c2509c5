/*
 * Builds one page of the full-screen image viewer. newInstance stores the image address in the
 * arguments, and onCreateView loads it into a fit-centered ImageView.
 */
package com.rentalix.baopeng.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 大图浏览的单页
 */
public class ImageDetailFragment extends Fragment {

	/**
	 * Passing the URL through arguments rather than a field lets it survive the framework
	 * recreating the fragment.
	 */
	public static ImageDetailFragment newInstance(String url) {
		ImageDetailFragment f = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView imageView = new ImageView(getActivity());
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		String url = getArguments().getString("url");
		// 本地图片按文件地址加载
		ImageLoader.getInstance().displayImage(url.startsWith("/") ? "file://" + url : url, imageView);
		return imageView;
	}
}
