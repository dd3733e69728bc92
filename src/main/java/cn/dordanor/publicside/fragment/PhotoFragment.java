/*
 * Shows one image, loaded from a URL, in a zoomable PhotoView with a caption. newInstance puts the
 * URL and caption into the arguments bundle, and onCreate reads them back into fields.
 * onCreateView then inflates the layout, sets the caption, makes taps and long presses do nothing,
 * and starts the Glide load.
 */
package cn.dordanor.publicside.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dordanor.publicside.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

//图片浏览
public class PhotoFragment extends Fragment {

    private String url;
    /**
     * This default is overwritten in onCreate by the "introduce" argument, which becomes null if
     * newInstance was given null.
     */
    private String introduce = "图片介绍";
    private PhotoView mPhotoView;
    private TextView image_intro;

    /**
     * Values go through the arguments bundle rather than fields so they survive the system
     * recreating the fragment.
     */
    public static PhotoFragment newInstance(String url, String introduce) {
        PhotoFragment fragment = new PhotoFragment();
        Bundle b = new Bundle();
        b.putString("url", url);
        b.putString("introduce",introduce );
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be built with newInstance; without arguments, getArguments() returns
        // null and this line throws.
        url = getArguments().getString("url");
        introduce = getArguments().getString("introduce");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_img, container, false);
        mPhotoView = view.findViewById(R.id.photoview);
        image_intro = view.findViewById(R.id.image_intro);
        // Callers pass the text already percent-decoded, so it is shown as it is.
        image_intro.setText(introduce);


        // 长按与单击均不做处理
        mPhotoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no other long-click handling runs.
                return true;
            }
        });
        // An empty listener, so single taps on the photo have no effect.
        mPhotoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
            }
        });

        // The request is tied to this fragment's context; if the load fails, the placeholder
        // mipmap is shown in its place.
        Glide.with(getContext()).load(url)
                .apply(new RequestOptions().error(R.mipmap.placeholder))
                .into(mPhotoView);
        return view;
    }
}
