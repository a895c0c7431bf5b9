/*
 * Extends ListView with a pull-down header that triggers a refresh and a footer that triggers
 * loading more, started either by a pull-up past the last row or by a tap. Touch moves resize the
 * header. On release the gesture is compared with PULL_DISTANCE, and the refreshing and loading
 * flags keep each listener callback from repeating. Callers end a refresh with stopRefresh.
 * Loading ends through stopLoadMore, which also runs whenever the adapter reports a data change.
 */
package com.xlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 支持下拉刷新、上拉加载更多的ListView
 */
public class XListView extends ListView {

	/**
	 * Compared with the header height and with the accumulated upward drag, both in raw pixels.
	 */
	private static final int PULL_DISTANCE = 60;// 触发刷新/加载的拉动距离(px)

	private TextView headerView;// 头部，高度随下拉变化；包在容器里，高度为0时不占位
	private LinearLayout footerView;// 底部容器
	private TextView footerText;

	private IXListViewListener listener;
	// 一页数据到达(列表数据变化)后，底部恢复"查看更多"
	private final DataSetObserver pageArrived = new DataSetObserver() {
		@Override
		public void onChanged() {
			stopLoadMore();
		}
	};
	/**
	 * Pull-to-refresh is on by default, while load-more stays off until setPullLoadEnable(true),
	 * matching the footer text starting GONE.
	 */
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = false;
	private boolean refreshing = false;
	private boolean loading = false;

	/**
	 * -1 means no gesture is in progress; it is reset on up or cancel.
	 */
	private float lastY = -1;
	/**
	 * Total upward travel while the last row is visible, compared with PULL_DISTANCE on release.
	 */
	private float pullUpDistance = 0;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		headerView = new TextView(context);
		headerView.setText("下拉刷新");
		headerView.setGravity(Gravity.CENTER);
		LinearLayout headerBox = new LinearLayout(context);
		// Height 0 keeps the header collapsed until a pull; the box is added as a non-selectable
		// header with no data.
		headerBox.addView(headerView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerBox, null, false);

		footerView = new LinearLayout(context);
		footerView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		footerText = new TextView(context);
		footerText.setText("查看更多");
		footerText.setGravity(Gravity.CENTER);
		// 10 dp of vertical padding converted to pixels by screen density, for example 20 px at
		// density 2.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		footerText.setPadding(0, pad, 0, pad);
		footerView.addView(footerText, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		footerText.setVisibility(View.GONE);
		// The container and the text both get this listener, so a tap anywhere on the footer
		// starts loading. startLoadMore ignores it unless load-more is enabled and not already
		// loading.
		View.OnClickListener loadClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		};
		footerView.setOnClickListener(loadClick);
		footerText.setOnClickListener(loadClick);
		// Both views are added in the constructor, before any setAdapter, so the list's
		// header-and-footer wrapper includes them.
		addFooterView(footerView, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
		// Disabling also drops a pending load and restores the footer text, so a later enable
		// starts idle.
		if (!enable) {
			loading = false;
			footerText.setText("查看更多");
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (getAdapter() != null) {
			getAdapter().unregisterDataSetObserver(pageArrived);// 头尾包装会转给原适配器
		}
		// The observer is registered on the caller's adapter before super wraps it, so the
		// caller's notifyDataSetChanged reaches pageArrived.
		if (adapter != null) {
			adapter.registerDataSetObserver(pageArrived);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	/**
	 * Collapses the header and lets the next pull refresh again; without this call, pulls are
	 * ignored after the first refresh.
	 */
	public void stopRefresh() {
		refreshing = false;
		headerView.setText("下拉刷新");
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerText.setText("查看更多");
	}

	/**
	 * Reads the height from the layout params that setHeaderHeight writes, not the measured
	 * height.
	 */
	private int getHeaderHeight() {
		return headerView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerView.getLayoutParams();
		// Negative heights clamp to 0. For example, an upward move of 30 px on a 20 px header
		// leaves it collapsed.
		lp.height = height < 0 ? 0 : height;
		headerView.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// The loading flag means repeated taps or pulls call onLoadMore only once until
		// stopLoadMore or a data change resets it.
		if (pullLoadEnable && !loading) {
			loading = true;
			footerText.setText("正在加载...");
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Screen-relative Y, so the delta is not affected by the list scrolling under the
			// finger.
			lastY = ev.getRawY();
			pullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no recorded start only records its position, so no jump is applied.
			if (lastY == -1) {
				lastY = ev.getRawY();
				break;
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// At the top, downward moves grow the header; once it is open, upward moves shrink it
			// too. For example, a 40 px header with a delta of -15 becomes 25. While refreshing,
			// the header stays fixed.
			if (!refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) deltaY);
			} else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				pullUpDistance -= deltaY;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// A header at least PULL_DISTANCE tall, with refresh enabled, snaps to 60 and calls
			// onRefresh; anything shorter collapses. For example, 45 px collapses and 72 px
			// refreshes.
			if (!refreshing && getHeaderHeight() > 0) {
				if (pullRefreshEnable && getHeaderHeight() >= PULL_DISTANCE) {
					refreshing = true;
					setHeaderHeight(PULL_DISTANCE);
					headerView.setText("正在刷新...");
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					headerView.setText("下拉刷新");
					setHeaderHeight(0);
				}
			}
			// Checked separately from the header, so the same release can also start loading.
			if (pullUpDistance >= PULL_DISTANCE) {
				startLoadMore();
			}
			pullUpDistance = 0;
			break;
		default:
			break;
		}
		// Every path passes the event on, so normal scrolling and clicks still work alongside the
		// pull handling.
		return super.onTouchEvent(ev);
	}

	/**
	 * Implemented by the screen: onRefresh should end with stopRefresh, and onLoadMore ends when
	 * the adapter changes or stopLoadMore is called.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
