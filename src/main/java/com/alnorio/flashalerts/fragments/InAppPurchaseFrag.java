package com.alnorio.flashalerts.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.h.v;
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
import com.alnorio.flashalerts.base.BaseActivity;
import com.alnorio.flashalerts.billing.ProductInfo;
import com.alnorio.flashalerts.utils.Callback2;
import com.imbryk.viewPager.LoopViewPager;

public class InAppPurchaseFrag extends android.support.v4.app.g {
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
	 * Milliseconds between automatic slides: 2000 is two seconds.
	 */
	private int slideDelay=2000;
	SlideAdapter adapter=null;
	private Handler handler;
	
	private v.f pageListener;

	public InAppPurchaseFrag(){
		pageListener=new v.f() {

			@Override
			public void b(int arg0) {
			}

			@Override
			public void a(int arg0, float arg1, int arg2) {
			}

			@Override
			public void a(int arg0) {
				// restart the auto-slide timer after each page change
				handler.removeCallbacks(slideRunnable);
				handler.postDelayed(slideRunnable, slideDelay);
			} 
		}; 
	}
	private Runnable slideRunnable=new Runnable() {
		
		@Override
		public void run() {
if(t()) {
	int curl = pagerHome.getCurrentItem();
	// Advances one page per tick and wraps to page 0 once the current index equals adapter.a().
	if (adapter.a() == curl)
		curl = 0;
	else curl++;
	pagerHome.setCurrentItem(curl);
}
		}
	};
	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
        m().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((BaseActivity)m()).h().c();
        ((MainActivity)m()).setNavigationVisible(false);
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.frag_in_app_purchase, container,
				false); 
		ButterKnife.bind(this,v);
		return v;
	}
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		handler=new Handler();
		app=(FlashAlertApp)m().getApplicationContext();

	}
	@Override
	public void a(View view, Bundle savedInstanceState) {
		super.a(view, savedInstanceState);
		tvHeader.setText(Html.fromHtml(a(R.string.unlockFullAccess)));

		if(adapter==null){
			adapter=new SlideAdapter(m(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

		}
		pagerHome.setAdapter(adapter);
		pagerHome.a(pageListener);
		// Neither inventory nor the ad-free ProductInfo may be null past this point. Both cases
		// stop before btn3 is labelled.
		if(app.inventory==null) {
			m().c();
			return;
		}
		  ProductInfo pi=app.inventory.getProductInfo(FlashAlertApp.SKU_ADFREE);
			if(pi==null) {
			    m().c();

				return;
			}
		// Expects the product title to contain "("; only the text before the first one, trimmed,
		// is shown, so "Ads Free (Flash Alerts)" becomes "Ads Free".
		String title=pi.getTitle().substring(0,pi.getTitle().indexOf("(")).trim();

			String text=title+"<BR><B>"+pi.getPrice()+"</B>";
			btn3.setText(Html.fromHtml(text));

	}

	@Override
	public void g() {
		// Undoes the FLAG_FULLSCREEN added when the view was created, since the window is shared
		// with the rest of the activity.
		m().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.g();
	}
	@OnClick({R.id.btn1, R.id.btn2, R.id.btn3, R.id.ivClose, R.id.ivRestore})
	void onClick(View v){
		switch(v.getId()){
		case R.id.ivClose:
			m().onBackPressed();
			break;
		case R.id.btn3:
            app.startPurchase(m(), FlashAlertApp.SKU_ADFREE, new Callback2() {
                @Override
                public void onResult(Object callbackDetails) {
                    boolean success= (boolean) callbackDetails;
					o().b();
                }
            });

            break;

		}
	}

	@Override
	public void x() {
		super.x();

		handler.postDelayed(slideRunnable, slideDelay);
	}

	@Override
	public void y() {
		super.y();

		// Paired with the post in x(). A post without this removal leaves slideRunnable firing on
		// its own.
		handler.removeCallbacks(slideRunnable);
	}
}
