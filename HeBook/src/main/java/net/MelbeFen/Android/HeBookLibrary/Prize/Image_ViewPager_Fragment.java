package net.MelbeFen.Android.HeBookLibrary.Prize;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import net.MelbeFen.Android.HeBookLibrary.App_Base.BaseWithTimer_Fragment;
import net.MelbeFen.Android.HeBookLibrary.R;

/**
 * Shows a few randomly picked prize images in a view pager and plays
 * a randomly picked song when selected.
 * Use the {@link Image_ViewPager_Fragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Image_ViewPager_Fragment extends BaseWithTimer_Fragment {

	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;

	private ViewPager imageViewPager;
	private ImageViewPagerAdapter imageViewPagerAdapter;
	ArrayList<Integer> randomIndexSet = null;
	int randomSongIndex = 0;
	int numOfRandomImage = 3;

	public Image_ViewPager_Fragment() {
		// Required empty public constructor
	}// Image_ViewPager_Fragment;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment Image_ViewPager_Fragment.
	 */
	public static Image_ViewPager_Fragment newInstance(String param1, String param2) {
		Image_ViewPager_Fragment fragment = new Image_ViewPager_Fragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}// newInstance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}// if;
	}// onCreate;

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_image_viewpager,
									container, false);
		changeBackgroundDrawable(rootView);
		screenName = "ImageViewer";
		googleAnalyticsSendHit(lcs.lessonNum + screenName);

		// The indexes must be picked before the adapter is built, because its constructor
		// reads them.
		randomIndexSet = lcs.provideRandomIndexSet(lcs.prizeImageArray.length,
												   numOfRandomImage);

		Random rn = new Random();
		// nextInt throws if the song list is empty. The song is picked once per view creation and
		// replayed each time the fragment is selected.
		randomSongIndex = rn.nextInt(lcs.chineseSongNameList.size());


		imageViewPagerAdapter = new ImageViewPagerAdapter();
		imageViewPager = (ViewPager) rootView.findViewById(R.id.imageViewPager);
		imageViewPager.setAdapter(imageViewPagerAdapter);

		return rootView;
	}// onCreateView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}// onAttach;

	@Override
	public void onDetach() {
		super.onDetach();
	}// onDetach;

	@Override
	public void onFragmentDeselected() {
		super.onFragmentDeselected();
	}// onFragmentDeselected

	@Override
	public void onFragmentSelected() {
		super.onFragmentSelected();

		playChineseSong(randomSongIndex);
	}// onFragmentSelected;

	private void playChineseSong(int index) {
		playSingleAudioFile("Audio/"
							+ lcs.chineseSongNameList.get(index)
							+ ".mp3");
	}// playChineseSong;

	/**
	 * Callback interface for communicating an interaction in this fragment
	 * to the containing activity.
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}// OnFragmentInteractionListener;

	private class ImageViewPagerAdapter extends PagerAdapter {
		private String charSetName;
		/**
		 * The adapter copies the picked names once, so later changes to randomIndexSet do not
		 * alter the pages.
		 */
		private String[] prizeImageArray = new String[numOfRandomImage];
		public ImageViewPagerAdapter() {
			for(int i = 0; i < numOfRandomImage; i++) {
				prizeImageArray[i] = lcs.prizeImageArray[randomIndexSet.get(i)];
			}// for;
		}// ImageViewPagerAdapter;
		@Override
		public Object instantiateItem(ViewGroup collection, int position) {
			// For example, the name "a" loads "Image/Prize_Image/a.jpg" from assets.
			String fileName = "Image/Prize_Image/"
							  + prizeImageArray[position]
							  + ".jpg";
			ImageView prizeImageView = new ImageView(context);
			try {
				// If the asset cannot be read, the stack trace is printed and the page stays
				// blank.
				prizeImageView.setImageBitmap(getBitmapFromAsset(fileName));
			} catch (IOException e) {
				e.printStackTrace();
			}// try;

			collection.addView(prizeImageView, 0);
			// The page view itself is returned as the key, which is why isViewFromObject compares
			// by identity.
			return prizeImageView;
		}// instantiateItem;


		@Override
		public int getCount() {
			// The page count is fixed at numOfRandomImage and matches the size of the copied name
			// array.
			return numOfRandomImage;
		}// getCount;

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			collection.removeView((ImageView) view);
		}// destroyItem;

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}// isViewFromObject;

	}// ImageViewPagerAdapter;
}
