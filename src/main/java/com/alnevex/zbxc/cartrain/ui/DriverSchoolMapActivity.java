/*
 * Shows one school on a map and lets the user start navigation to it in an external map app. The
 * school arrives as a serialised model under "mDatas" in the intent extras. initData converts its
 * centre coordinates with GpsUtils.originalConvertGaoDe, fills the text views, then starts an
 * asynchronous reverse lookup of the address. The lookup's callback calls makepoint, which places
 * the marker and centres the camera. Each lifecycle call is passed on to the MapView. Tapping the
 * school row opens a bottom popup whose buttons hand the same lat, lon and poiname to the chosen
 * navigation app.
 */
package com.alnevex.zbxc.cartrain.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MybaseActiviy;
import com.alnevex.zbxc.cartrain.http.model.driverschool.CorpInfoModel;
import com.alnevex.zbxc.cartrain.utils.GpsUtils;
import com.alnevex.zbxc.cartrain.utils.StringUtils;
import com.alnevex.zbxc.cartrain.utils.SystemUtils;

public class DriverSchoolMapActivity extends MybaseActiviy {

	private MapView mapView;
	private AMap aMap;
	/**
	 * Default position, kept when the intent carries no extras. The address lookup and the marker
	 * then use these values.
	 */
	private double lat=39.22,lon=116.39;
	/**
	 * Fallback marker text and the name passed to navigation apps; it is replaced by the school's
	 * polygon_address.
	 */
	private String poiname="测试";
	private TextView tv_juli,tv_phone,tv_name,tvRecommend;
	private LinearLayout ll_driverschool;
	/**
	 * Stays null until initData reads it from the extras. The phone tap reads contact_phone from
	 * it.
	 */
	private CorpInfoModel model=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayoutId());
		mapView = GetControl(R.id.map);
		// The saved state must reach the MapView before getMap is called. The later lifecycle
		// overrides keep it in step with the activity.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
	}

	@Override
	protected int getActivityLayoutId() {
		return R.layout.activity_driverschoolmap;
	}

	@Override
	protected void initViews() {
		tv_juli=GetControl(R.id.tv_juli);
		tv_phone=GetControl(R.id.tv_phone);
		tv_name=GetControl(R.id.tv_name);
		tvRecommend=GetControl(R.id.tvRecommend);
		ll_driverschool=GetControl(R.id.ll_driverschool);

		tv_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SystemUtils.forwardToPhone(DriverSchoolMapActivity.this, model.contact_phone);
			}
		});

		ll_driverschool.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A zero latitude or longitude counts as a bad destination: a toast is shown
				// instead of the navigation choice.
				if(lat!=0&&lon!=0){
					//地图导航
					showNavigationChoice();
				}else{
                      Toast.makeText(DriverSchoolMapActivity.this,"目的地坐标异常",Toast.LENGTH_SHORT).show();
				}
			}
		});
		this.setTitle("地图");
	}

	@Override
	protected void initData() {
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		if(intent!=null&&bundle!=null){
			model=(CorpInfoModel) bundle.getSerializable("mDatas");
			LatLng mlatlng =GpsUtils.originalConvertGaoDe(model.center_lat,model.center_lon);
			lat=mlatlng.latitude;
			lon=mlatlng.longitude;
			poiname=StringUtils.isEmptyforNull(model.polygon_address);
			// Distances above 100 show as "≥100km". A distance of 35 shows as "35km".
			if(model.distance>100){
				tv_juli.setText("≥100km");
			}else{
				tv_juli.setText(model.distance+"km");
			}
			tv_phone.setText(StringUtils.isEmptyforNull(model.contact_phone));
			tv_name.setText(StringUtils.isEmptyforNull(model.corp_name));
			tvRecommend.setText(StringUtils.isEmptyforNull(model.recommendation));
		}else{
			showErrorLayout();
		}
		// Runs in both branches, so a marker is placed even when the error layout is shown.
		getadress(lat, lon);
	}

	// 根据经纬度获取地址
	public void getadress(double latitude, double longitude) {
		// Any exception while building or starting the lookup is caught and ignored, and then no
		// marker is added.
		try {
			GeocodeSearch geocodeSearch;
			Log.e("MapTag", "调用getadress");
			geocodeSearch = new GeocodeSearch(this);
			// 查询范围200米，高德坐标系
			RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latitude, longitude), 200,
					GeocodeSearch.AMAP);

			geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

				@Override
				public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
					// When the address can't be had (offline), the marker shows the school's own
					// address.
					String aoiname = rCode == AMapException.CODE_AMAP_SUCCESS ? result.getRegeocodeAddress().getFormatAddress() : poiname;
					Log.e("MapTag", "获得请求结果");
					// The marker is placed only after the lookup answers, with either the
					// looked-up address or poiname.
					makepoint(aoiname, latitude, longitude);
				}

				@Override
				public void onGeocodeSearched(GeocodeResult result, int rCode) {

				}
			});
			geocodeSearch.getFromLocationAsyn(query);
		} catch (Exception e) {

		}
	}

	/**
	 * Adds a marker whose snippet is the address and moves the camera straight to it, with no
	 * animation.
	 */
	public void makepoint(String addr, double latitude, double longitude) {
		LatLng myposition = new LatLng(latitude, longitude);
		Log.e("MapTag地址", addr);
		MarkerOptions mymarkerOptions = new MarkerOptions().position(myposition).title("地点:")
				.snippet(addr);
		aMap.addMarker(mymarkerOptions);

		// Zoom level 15, centred on the school position.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myposition, 15));

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	private void showNavigationChoice(){
		View popView = LayoutInflater.from(DriverSchoolMapActivity.this).inflate(R.layout.map_navagation_choice, null);
		// The window is dimmed before the popup appears, and the dismiss listener brings it back
		// to full alpha.
		backgroundAlpha(0.5f);
		final PopupWindow popwindow = new PopupWindow(popView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable together with the outside-touchable and focusable settings lets a
		// tap outside, or the back key, close the popup.
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		popwindow.setOutsideTouchable(true);
		popwindow.setFocusable(true);
		popwindow.setAnimationStyle(R.style.AnimationFade);
		// 在底部显示
		popwindow.showAtLocation(getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
		popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popwindow.dismiss();
				backgroundAlpha(1f);
			}
		});
		Button baidu_btn = (Button) popView.findViewById(R.id.baidu_btn);
		Button gaode_btn = (Button) popView.findViewById(R.id.gaode_btn);
		Button tencent_btn = (Button) popView.findViewById(R.id.tencent_btn);
		Button cancel_btn = (Button) popView.findViewById(R.id.cancel_btn);
		// Each app button starts navigation to the same destination and then closes the popup.
		baidu_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GpsUtils.baiduGuide(DriverSchoolMapActivity.this, lat, lon, poiname);
				popwindow.dismiss();
			}
		});
		gaode_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GpsUtils.gaodeGuide(DriverSchoolMapActivity.this, lat, lon, poiname);
				popwindow.dismiss();
			}
		});
		tencent_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GpsUtils.tencentGuide(DriverSchoolMapActivity.this, lat, lon, poiname);
				popwindow.dismiss();
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popwindow != null) {
					popwindow.dismiss();
				}
			}
		});
	}

	@Override
	public void backgroundAlpha(float bgAlpha) {
		// Fades the whole activity window while the navigation popup is shown; 1 restores it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

}
