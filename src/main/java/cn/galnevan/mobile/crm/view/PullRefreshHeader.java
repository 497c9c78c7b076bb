package cn.galnevan.mobile.crm.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The "pull down to refresh" header shared by the app's refreshing lists and containers.
 * The header is hidden by a negative top padding; pulling down at the top of the content shows
 * it. Released past its full height it stays shown and the refresh callback runs; complete()
 * hides it again.
 */
public class PullRefreshHeader {

	public static final int DONE = 0;
	public static final int PULL_TO_REFRESH = 1;
	public static final int RELEASE_TO_REFRESH = 2;
	public static final int REFRESHING = 3;

	/** 手指移动距离与头部显示距离之比 */
	private static final int RATIO = 2;

	private final LinearLayout view;
	private final TextView tipText;
	private final TextView timeText;
	private final int height;
	private final Runnable onRefresh;
	private int state = DONE;
	private boolean enabled = true;
	private boolean recorded;
	private float startY;

	public PullRefreshHeader(Context context, Runnable onRefresh) {
		this.onRefresh = onRefresh;
		height = (int) (50 * context.getResources().getDisplayMetrics().density);
		view = new LinearLayout(context);
		// 内容固定为 height 高，负的顶部内边距 -height 正好把它藏起来
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		view.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		tipText = new TextView(context);
		tipText.setGravity(Gravity.CENTER);
		content.addView(tipText);
		timeText = new TextView(context);
		timeText.setGravity(Gravity.CENTER);
		timeText.setVisibility(View.GONE);
		content.addView(timeText);
		setState(DONE);
	}

	public View getView() {
		return view;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (!enabled) {
			setState(DONE);
		}
	}

	public void setTime(String time) {
		timeText.setText(time);
		timeText.setVisibility(time == null || time.length() == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Follows a touch on the content.
	 *
	 * @param atTop whether the content shows its first row (only then a pull shows the header)
	 * @return true while the header is being pulled (the move must not scroll the content)
	 */
	public boolean onTouchEvent(MotionEvent ev, boolean atTop) {
		if (!enabled || state == REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			recorded = atTop;
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!recorded && atTop) {
				recorded = true;
				startY = ev.getY();
			}
			if (!recorded) {
				break;
			}
			int pulled = (int) ((ev.getY() - startY) / RATIO);
			if (pulled <= 0) {
				setState(DONE);
				return false;
			}
			setState(pulled >= height ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
			view.setPadding(0, pulled - height, 0, 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			recorded = false;
			if (state == RELEASE_TO_REFRESH) {
				setState(REFRESHING);
				onRefresh.run();
				return true;
			}
			boolean pulling = state == PULL_TO_REFRESH;
			setState(DONE);
			return pulling;
		}
		return false;
	}

	/** 刷新完成：收起头部 */
	public void complete() {
		setState(DONE);
	}

	private void setState(int newState) {
		state = newState;
		switch (state) {
		case PULL_TO_REFRESH:
			tipText.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			tipText.setText("松开刷新");
			break;
		case REFRESHING:
			tipText.setText("正在刷新...");
			view.setPadding(0, 0, 0, 0);
			break;
		default:
			tipText.setText("下拉刷新");
			view.setPadding(0, -height, 0, 0);
			break;
		}
	}
}
