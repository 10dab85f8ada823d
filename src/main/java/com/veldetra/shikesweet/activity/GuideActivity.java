/*
 * Runs a four-page intro pager with animated scenes, then leaves for the next screen. initViews
 * reads the entry key from the intent and compares two string resources; when they differ it calls
 * startService at once and no pager is built. Otherwise it builds the pages, scenes and fades:
 * scrolling drives the page scenes and selecting a page swaps the text scene and the skip and
 * start buttons. Both buttons call startService, which, only for the normal key, starts
 * DDClientService and opens host setup or the main screen, and then always finishes. Push updates
 * are passed through HandleUtil to expiry toast and dialog helpers.
 */
package com.veldetra.shikesweet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.Scroller;
import android.widget.TextView;

import com.veldetra.global.Constant;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.DDClientService;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.intro.transitionplayer.TransitionPlayer;
import com.veldetra.shikesweet.view.page_indicator.CirclePageIndicator;
import android.support.transition.Fade;
import android.support.transition.Scene;
import android.support.transition.TransitionManager;
import android.support.transition.TransitionSet;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.SPUtil;
import com.veldetra.utils.SystemBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements View.OnClickListener, PushObserver.IPushObserver {
	private CirclePageIndicator indicator;
	private ViewPager mViewPager;
	private TextView btn_through;
	private Button btn_start;

	private ViewGroup mTextSceneRoot;
	private String language, appName;
	private AlphaAnimation mShowAnimation;
	private AlphaAnimation mHideAnimation;

	private AlphaAnimation mTextHideAnimation;
	private List<View> views = new ArrayList<View>();
	private TextView title1, title2, title3, title4, description1, description2, description3, description4;
	private Scene pageScene1_2, pageScene2_3, pageScene3_4;
	private Scene textScene1, textScene2, textScene3, textScene4;
	private TextView title2_2;
	/**
	 * One player per page-to-page scene. Each is handed to TransitionManager.go when its scene is
	 * entered, and onPageScrolled then sets its fraction from the scroll offset.
	 */
	TransitionPlayer customTransition1_2 = new TransitionPlayer();;
	TransitionPlayer customTransition2_3 = new TransitionPlayer();;
	TransitionPlayer customTransition3_4 = new TransitionPlayer();
	/**
	 * View ids in the page-3 text scene. onPageSelected gives each its own Fade, run in array
	 * order.
	 */
	private int[] resIdArray3 = { R.id.low_price_item, R.id.real_source_item, R.id.keep_privacy_item, R.id.has_deposit_item, R.id.is_profession_item, R.id.best_server_item };
	private int[] resIdArray4 = { R.id.fast_ask_item, R.id.fase_price_item, R.id.fast_sign_item, R.id.fast_take_item };
	/**
	 * Page selected before the current one, set at the end of onPageSelected. It tells a return
	 * from the last page apart from a forward arrival on page index 2.
	 */
	private int lastPosition;
	/**
	 * Only this value makes startService launch anything and makes the back key send the task to
	 * the background. It is replaced by the intent extra or by restored state.
	 */
	private String key = "GUIDE_NARMAL";

	@Override
	protected void init() {
		GlobalUtil.setStatusBarTranslucent(context);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_guide;
	}

	@Override
	protected void saveInstanceState(Bundle outState) {
		super.saveInstanceState(outState);
		outState.putString("key", key);
	}

	@Override
	protected void restoreData(Bundle savedInstanceState) {
		super.restoreData(savedInstanceState);
		// Overwrites the key read from the intent, so a recreated activity keeps the key it had.
		key = savedInstanceState.getString("key");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		SystemBar.systemBarColorChanged(context, R.color.white);
		PushObserver.getInstance().addObserver(this);
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			// Extras without ENTER_GUIDE_KEY give a null key, which startService treats as not
			// normal: it only finishes.
			key = intent.getExtras().getString("ENTER_GUIDE_KEY");
		}
		language = GlobalUtil.getString(context, R.string.language_ch);
		appName = GlobalUtil.getString(context, R.string.app_name);
		// When the strings differ, none of the pager fields are set and no listener is registered,
		// so the later code relies on this branch being skipped.
		if (!language.equals(appName)) {
			startService();
		} else {
			indicator = (CirclePageIndicator) findViewById(R.id.indicator);
			mViewPager = (ViewPager) findViewById(R.id.extra_pager);
			btn_through = (TextView) findViewById(R.id.btn_through);
			btn_start = (Button) findViewById(R.id.btn_start);
			mTextSceneRoot = (ViewGroup) findViewById(R.id.text_root_view);

			// The same layout is inflated four times. Each title and description is then looked up
			// inside its own page view, so the ids do not clash.
			View page1 = View.inflate(this, R.layout.guide_intro_page_base, null);
			View page2 = View.inflate(this, R.layout.guide_intro_page_base, null);
			View page3 = View.inflate(this, R.layout.guide_intro_page_base, null);
			View page4 = View.inflate(this, R.layout.guide_intro_page_base, null);

			title1 = (TextView) page1.findViewById(R.id.title);
			title2 = (TextView) page2.findViewById(R.id.title);
			title3 = (TextView) page3.findViewById(R.id.title);
			title4 = (TextView) page4.findViewById(R.id.title);
			title2_2 = (TextView) page2.findViewById(R.id.title2);

			description1 = (TextView) page1.findViewById(R.id.description);
			description2 = (TextView) page2.findViewById(R.id.description);
			description3 = (TextView) page3.findViewById(R.id.description);
			description4 = (TextView) page4.findViewById(R.id.description);

			title1.setText("中国安防十大民族品牌");
			title2.setText(getResources().getString(R.string.app_name) + "    为您提供");
			title3.setText(getResources().getString(R.string.app_name) + "    功能简述");
			title4.setText(getResources().getString(R.string.app_name) + "    四大优势");

			title2_2.setVisibility(View.VISIBLE);
			title2_2.setText("一站式贴心服务");

			description1.setVisibility(View.VISIBLE);

			description2.setVisibility(View.GONE);
			description3.setVisibility(View.GONE);
			description4.setVisibility(View.GONE);

			description1.setText("指尖上的防护    安全、便捷");
			views.add(page1);
			views.add(page2);
			views.add(page3);
			views.add(page4);

			// fillAfter keeps the final alpha after each fade ends. mShowAnimation's duration is
			// reset later: 400 ms when going back to page index 2, 1000 ms on the last page.
			mShowAnimation = new AlphaAnimation(0f, 1f);
			mHideAnimation = new AlphaAnimation(1f, 0f);
			mTextHideAnimation = new AlphaAnimation(1f, 0f);
			mShowAnimation.setDuration(400);
			mHideAnimation.setDuration(400);
			mTextHideAnimation.setDuration(400);
			mShowAnimation.setFillAfter(true);
			mHideAnimation.setFillAfter(true);
			mTextHideAnimation.setFillAfter(true);

			// Each scene has its own root. onPageScrolled keeps only one root visible at a time.
			pageScene1_2 = Scene.getSceneForLayout((ViewGroup) findViewById(R.id.root_view_1_to_2), R.layout.guide_intro_scene2, this);
			pageScene2_3 = Scene.getSceneForLayout((ViewGroup) findViewById(R.id.root_view_2_to_3), R.layout.guide_intro_scene3, this);
			pageScene3_4 = Scene.getSceneForLayout((ViewGroup) findViewById(R.id.root_view_3_to_4), R.layout.guide_intro_scene4, this);

			// Enters the three page scenes 50 ms later on the pager's queue. Each go swaps its
			// root's content and hands its TransitionPlayer the change, which onPageScrolled then
			// scrubs.
			mViewPager.postDelayed(new Runnable() {
				@Override
				public void run() {
					TransitionManager.go(pageScene1_2, customTransition1_2);
					TransitionManager.go(pageScene2_3, customTransition2_3);
					TransitionManager.go(pageScene3_4, customTransition3_4);
				}
			}, 50);

			// All four text scenes share one root, so entering one replaces whichever text scene
			// was shown before.
			textScene1 = Scene.getSceneForLayout(mTextSceneRoot, R.layout.guide_intro_scene1_text, this);
			textScene2 = Scene.getSceneForLayout(mTextSceneRoot, R.layout.guide_intro_scene2_text, this);
			textScene3 = Scene.getSceneForLayout(mTextSceneRoot, R.layout.guide_intro_scene3_text, this);
			textScene4 = Scene.getSceneForLayout(mTextSceneRoot, R.layout.guide_intro_scene4_text, this);

			initSmoothScrollToViewPager(mViewPager);

			btn_start.setVisibility(View.INVISIBLE);
			indicator.setPageColor(GlobalUtil.getColor(context, R.color.gray8));
			indicator.setStrokeColor(0);
			indicator.setFillColor(GlobalUtil.getColor(context, R.color.unselected_color));
			mViewPager.setAdapter(new MyPagerAdapter());
			// ViewPager raises limits below 1 to 1, so neighbouring pages are still kept attached.
			mViewPager.setOffscreenPageLimit(0);
			indicator.setViewPager(mViewPager, 0);
			indicator.setOnPageChangeListener(new MyOnPageChangeListener());
			btn_through.setOnClickListener(this);
			btn_start.setOnClickListener(this);
		}
	}

	/**
	 * Replaces the pager's private scroller through reflection. If the field lookup or the set
	 * fails, the exception is printed and the default scroller stays.
	 */
	private void initSmoothScrollToViewPager(ViewPager viewPager) {
		try {
			Interpolator sInterpolator = new Interpolator() {
				@Override
				public float getInterpolation(float t) {
					// Quintic ease-out (t-1)^5+1: t=0 gives 0, t=0.5 gives 0.96875, t=1 gives 1.
					// Most of the motion happens early.
					t -= 1.0f;
					return t * t * t * t * t + 1.0f;
				}

			};

			Field mScroller;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);

			Scroller scroller = new Scroller(this, sInterpolator) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int duration) {
					// Every scroll takes twice the duration the pager asks for; for example, 600
					// ms becomes 1200 ms.
					duration = duration * 2;
					super.startScroll(startX, startY, dx, dy, duration);
				}
			};
			mScroller.set(viewPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the observer added in initViews, which is added on both branches.
		PushObserver.getInstance().removeObserver(this);
		DialogManager.getInstance().closeAll();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Serves the prebuilt views list. The count of 4 must match its size. Each page view is also
	 * its own key, so isViewFromObject compares identity.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * position is the page on the left and positionOffset runs from 0 to 1 toward the next
		 * page. For example, halfway from index 1 to 2 gives position 1 and offset 0.5: root 2_3
		 * is shown and customTransition2_3 is set to 0.5.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// A zero offset means the pager is resting on a page. Then only positions 0 and 3 are
			// handled, resetting the first scene to fraction 0 or pinning the last at 1; the middle
			// pages keep the state left by their last scroll.
			if (positionOffset != 0 || position <= 0 || position == 3) {
				switch (position) {
				case 0:
				case -1:

					pageScene1_2.getSceneRoot().setVisibility(View.VISIBLE);

					pageScene2_3.getSceneRoot().setVisibility(View.INVISIBLE);

					pageScene3_4.getSceneRoot().setVisibility(View.INVISIBLE);
					customTransition1_2.setCurrentFraction(positionOffset);
					break;
				case 1:
					pageScene2_3.getSceneRoot().setVisibility(View.VISIBLE);

					pageScene1_2.getSceneRoot().setVisibility(View.INVISIBLE);

					pageScene3_4.getSceneRoot().setVisibility(View.INVISIBLE);
					customTransition2_3.setCurrentFraction(positionOffset);
					break;
				case 2:
					pageScene3_4.getSceneRoot().setVisibility(View.VISIBLE);

					pageScene1_2.getSceneRoot().setVisibility(View.INVISIBLE);

					pageScene2_3.getSceneRoot().setVisibility(View.INVISIBLE);
					customTransition3_4.setCurrentFraction(positionOffset);
					break;
				case 3:
					pageScene3_4.getSceneRoot().setVisibility(View.VISIBLE);

					pageScene1_2.getSceneRoot().setVisibility(View.INVISIBLE);

					pageScene2_3.getSceneRoot().setVisibility(View.INVISIBLE);
					// On the last page there is no next page, so the last scene is held fully
					// played.
					customTransition3_4.setCurrentFraction(1);
					break;
				}
			}
		}

		@Override
		public void onPageSelected(int position) {
			Fade exitFade;
			TransitionSet textSet;
			switch (position) {
			case 0:
				TransitionManager.go(textScene1);
				break;
			case 1:
				TransitionManager.go(textScene2);
				break;

			case 2:
				// Coming back from the last page: the start button fades out, skip fades in, start
				// stops taking clicks, and the text changes without the staggered fades.
				if (lastPosition == 3) {
					btn_start.startAnimation(mHideAnimation);
					mShowAnimation.setDuration(400);
					btn_through.startAnimation(mShowAnimation);
					TransitionManager.go(textScene3);
					btn_start.setClickable(false);
				} else {
					// Forward arrival: one fade-in per item, in sequence. The set's duration goes
					// to every child, so the six items take 400 ms each.
					textSet = new TransitionSet();
					for (int i = 0; i < resIdArray3.length; i++) {
						exitFade = new Fade(Fade.IN);
						exitFade.addTarget(resIdArray3[i]);
						textSet.addTransition(exitFade);
					}
					textSet.setOrdering(TransitionSet.ORDERING_SEQUENTIAL);
					textSet.setDuration(400);
					textSet.setStartDelay(400);
					TransitionManager.go(textScene3, textSet);
				}
				break;
			case 3:
				// The four items fade in one after another, 400 ms each. Skip fades out, the start
				// button gets a 1000 ms fade-in, and it is made clickable.
				textSet = new TransitionSet();
				for (int i = 0; i < resIdArray4.length; i++) {
					exitFade = new Fade(Fade.IN);
					exitFade.addTarget(resIdArray4[i]);
					textSet.addTransition(exitFade);
				}
				textSet.setOrdering(TransitionSet.ORDERING_SEQUENTIAL);
				textSet.setDuration(400);
				textSet.setStartDelay(400);
				TransitionManager.go(textScene4, textSet);
				btn_through.startAnimation(mHideAnimation);
				mShowAnimation.setDuration(1000);
				btn_start.startAnimation(mShowAnimation);
				btn_start.setClickable(true);
				break;
			}
			lastPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// While dragging, the text fades out and fillAfter keeps it hidden. Any other state
			// clears the animation and the text shows again at full opacity.
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				mTextSceneRoot.startAnimation(mTextHideAnimation);
			} else {
				mTextSceneRoot.clearAnimation();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			startService();
			break;
		case R.id.btn_through:
			startService();
			break;
		default:
			break;
		}
	}

	private void startService() {
		// With any other key, nothing is started and the activity only finishes.
		if ("GUIDE_NARMAL".equals(key)) {
			// Both values default to empty. If either is blank after trimming, the user goes to
			// HostConfigActivity with the GUIDE extra instead of MainActivity.
			String ip = (String) SPUtil.getParam(context, "host_config", "hostAddress", "");
			String port = (String) SPUtil.getParam(context, "host_config", "hostPort", "");
			SPService.setGuideTag(context, false);
			// DDClientService is started on a separate thread, and Constant.serviceIsRunning is
			// set after startService returns there.
			new Thread(new Runnable() {
				public void run() {
					Intent intent = new Intent(context, DDClientService.class);
					startService(intent);
					Constant.serviceIsRunning = true;
				}
			}).start();
			Intent it = null;
			if (ip.trim().isEmpty() || port.trim().isEmpty()) {
				it = new Intent(context, HostConfigActivity.class);
				it.putExtra("GUIDE", "GUIDE");
				it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			} else {
				it = new Intent(context, MainActivity.class);
				it.putExtra("ENTER_MAIN_KEY", "NARMAL");
			}
			startActivity(it);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if ("GUIDE_NARMAL".equals(key) && keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	public void updatePush(final int pushType, final Object data) {
		HandleItem item = new HandleItem();
		item.handleCallBack = new HandleItem.HandleCallBack() {
			@Override
			public void Get() {
			}

			@Override
			public void Update() {
				if (pushType == 103) {
					AttentionDeviceExpireService_Admin.showToast(context, data);
				} else if (pushType == 102) {
					AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
				} else if (pushType == 105) {
					AttentionDeviceExpireService_Auth.showToast(context, data);
				} else if (pushType == 104) {
					AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);
				}
			}
		};
		HandleUtil.getInstance(context).executeHandleItem(item);
	}
}
