/*
 * Shows a full-screen purchase screen for the ad-free product. It has a looping pager that
 * advances on its own, a header, and a buy button labelled with the store title and price.
 * Creating the view sets the window to full screen and hides the action bar and navigation, and
 * onDestroyView clears the full-screen flag again. Auto-sliding runs on a single Handler: onResume
 * starts it and onPause stops it. If billing inventory or the product's details are unavailable,
 * the hosting activity is finished instead.
 */
package com.alnorio.flashalerts.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alnorio.flashalerts.FlashAlertApp;
import com.alnorio.flashalerts.R;
import com.alnorio.flashalerts.activity.MainActivity;
import com.alnorio.flashalerts.adapters.SlideAdapter;
import com.alnorio.flashalerts.base.BaseAdActivity;
import com.alnorio.flashalerts.billing.ProductInfo;
import com.alnorio.flashalerts.utils.Callback2;
import com.imbryk.viewPager.LoopViewPager;

public class InAppPurchaseFrag extends android.support.v4.app.Fragment {
	@BindView(R.id.pager)
	LoopViewPager pagerHome;
	@BindView(R.id.tvHeader)
	TextView tvHeader;
	@BindView(R.id.btn1)
	Button btn1;
	@BindView(R.id.btn2)
	Button btn2;
	@BindView(R.id.btn3)
	Button btn3;
	private FlashAlertApp app;

	/**
	 * Milliseconds between automatic page advances, used both for the first post and for each
	 * rescheduling.
	 */
	private int slideDelay=2000;
	SlideAdapter adapter=null;
	private Handler handler;
	
	private ViewPager.OnPageChangeListener pageListener;

	public InAppPurchaseFrag(){
		// Built in the constructor but only called after onCreate has assigned handler, because
		// page events come only once the pager exists.
		pageListener=new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// restart the auto-slide timer after each page change
				handler.removeCallbacks(slideRunnable);
				handler.postDelayed(slideRunnable, slideDelay);
			} 
		}; 
	}
	/**
	 * Runs once per post and does not re-post itself; its setCurrentItem call fires
	 * onPageSelected, which posts the next run, and a manual swipe restarts the delay the same
	 * way.
	 */
	private Runnable slideRunnable=new Runnable() {
		
		@Override
		public void run() {
// Skips the page change if the fragment has been detached since the post was queued.
if(isAdded()) {
	int currentItem = pagerHome.getCurrentItem();
	// Advances one page per tick and wraps to page 0 once the current index equals adapter.getCount().
	if (adapter.getCount() == currentItem)
		currentItem = 0;
	else currentItem++;
	pagerHome.setCurrentItem(currentItem);
}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((BaseAdActivity)getActivity()).getSupportActionBar().hide();
        ((MainActivity)getActivity()).setNavigationVisible(false);
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.frag_in_app_purchase, container,
				false); 
		ButterKnife.bind(this,v);
		return v;
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler=new Handler();
		app=(FlashAlertApp)getActivity().getApplicationContext();

	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		tvHeader.setText(Html.fromHtml(getString(R.string.unlockFullAccess)));

		// The adapter field outlives the view, so a recreated view reuses the same adapter instead
		// of building a new one.
		if(adapter==null){
			adapter=new SlideAdapter(getActivity(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

		}
		pagerHome.setAdapter(adapter);
		pagerHome.addOnPageChangeListener(pageListener);
		// Inventory is read from the application object; without it, or without the ad-free
		// product's details, there is no price to show, so the activity is finished.
		if(app.inventory==null) {
			getActivity().finish();
			return;
		}
		  ProductInfo productInfo=app.inventory.getProductInfo(FlashAlertApp.SKU_ADFREE);
			if(productInfo==null) {
			    getActivity().finish();

				return;
			}
		// Keeps the text before the first "(" and trims it; a title "Remove Ads (Flash)" becomes
		// "Remove Ads", then a line break and the bold price.
		String title=productInfo.getTitle().substring(0,productInfo.getTitle().indexOf("(")).trim();

			String text=title+"<BR><B>"+productInfo.getPrice()+"</B>";
			btn3.setText(Html.fromHtml(text));

	}

	@Override
	public void onDestroyView() {
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onDestroyView();
	}
	/**
	 * One handler for all bound clicks, chosen by view id; ivClose acts like the back button.
	 */
	@OnClick({R.id.btn1, R.id.btn2, R.id.btn3, R.id.ivClose, R.id.ivRestore})
	void onClick(View v){
		switch(v.getId()){
		case R.id.ivClose:
			getActivity().onBackPressed();
			break;
		case R.id.btn3:
            // When the purchase callback fires, whatever its result object, this fragment is
            // popped from the back stack.
            app.startPurchase(getActivity(), FlashAlertApp.SKU_ADFREE, new Callback2() {
                @Override
                public void onResult(Object callbackDetails) {
					getFragmentManager().popBackStack();
                }
            });

            break;

		}
	}

	@Override
	public void onResume() {
		super.onResume();

		handler.postDelayed(slideRunnable, slideDelay);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Paired with the post in onResume(). A post without this removal leaves slideRunnable firing on
		// its own.
		handler.removeCallbacks(slideRunnable);
	}
}
