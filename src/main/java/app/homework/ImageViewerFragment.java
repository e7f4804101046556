/*
 * Shows one image in a zoomable view. onCreate copies the "imagePath" argument into a field, and
 * onCreateView later builds a Glide bitmap request for that path. The request delivers its result
 * to a ScrollListener built around the TouchImageViewForGlide. onCreate must therefore run before
 * onCreateView, and with no arguments imagePath stays null when the request is built.
 */
package app.homework;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.view.TouchImageViewForGlide;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.base.BaseFragment;

public class ImageViewerFragment extends BaseFragment
{
	public String imagePath;
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getArguments();
		if (bundle != null)
		{
			imagePath = bundle.getString("imagePath");
		}
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_image_viewer, container, false);
		TouchImageViewForGlide imageView = (TouchImageViewForGlide) rootView.findViewById(R.id.image);
        RequestManager requestManager = Glide.with(this.getContext());
        ScrollListener listener = new ScrollListener(imageView);
        RequestBuilder requestBuilder = requestManager.asBitmap();
        // The no_image drawable shows in the view until the bitmap arrives.
        RequestBuilder requestBuilder1 = (RequestBuilder)requestBuilder.load(imagePath).placeholder(R.drawable.no_image);
        requestBuilder1 = (RequestBuilder)requestBuilder1.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        requestBuilder1 = (RequestBuilder)requestBuilder1.centerCrop();
        // The bitmap goes to the listener wrapping imageView rather than to the view itself, so
        // what lands in the view is decided by that listener.
        requestBuilder1.into(listener);
		return rootView;
	}
	
}
