/*
 * Inflates the about-us page and treats one image in one of two ways. The first creation in the
 * process that finds the pager container on screen fades the image out. Every other creation shows
 * the image at 20% opacity.
 */
package edu.norrovo.cropwater;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class AboutUsActivity extends Fragment {
	/**
	 * Static, so the fade plays at most once per process, across all instances of this fragment.
	 */
	private static boolean animationShown = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.about_us_fragment,
				container, false);
		// Animate only the first time the page is actually visible; afterwards just dim the image
		if (!animationShown && container.isShown()) {
			ImageView splashScreenImg = (ImageView) view
					.findViewById(R.id.aboutus_imageView3);

			Animation fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
			// Keeps the last frame of the fade after it ends instead of snapping back.
			fadeOutAnimation.setFillAfter(true);
			splashScreenImg.startAnimation(fadeOutAnimation);
			animationShown = true;
		} else { 
			ImageView splashScreenImg = (ImageView) view.findViewById(R.id.aboutus_imageView3);
			splashScreenImg.setAlpha(0.2f);	
		}
		return view;
	}

}
