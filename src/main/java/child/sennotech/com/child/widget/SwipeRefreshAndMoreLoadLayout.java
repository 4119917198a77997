/*
 * Adds load-more to pull-to-refresh. setOnLoadMoreListener finds the first ListView among the
 * descendants and makes this layout its scroll listener. When scrolling stops with the last row
 * visible, and nothing is loading or refreshing, onScrollStateChanged marks loading, adds a footer
 * text row and calls the listener. The caller ends the load with setLoading(false), which removes
 * the footer. The isLoading flag lets only one load run at a time, and setLoadingContext supplies
 * the footer's text.
 */
package child.sennotech.com.child.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Pull to refresh, plus load more: when the user scrolls the list inside to its last row, the
 * listener's onLoadMore runs and a footer row shows the loading text until setLoading(false).
 */
public class SwipeRefreshAndMoreLoadLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener mOnLoadMoreListener;
    private ListView mListView;
    private TextView mFooterView;
    /**
     * True from the load-more trigger until setLoading(false); while true, onScrollStateChanged
     * starts no further load.
     */
    private boolean isLoading = false;

    public SwipeRefreshAndMoreLoadLayout(Context context) {
        super(context);
    }

    public SwipeRefreshAndMoreLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list is looked up only while none has been found yet, so call this after the children
     * are inflated; a later call retries if the first found nothing, and replacing the listener
     * keeps the list found before.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
        if (mListView == null) {
            mListView = findListView(this);
            if (mListView != null) {
                mListView.setOnScrollListener(this);
            }
        }
    }

    /**
     * Works before or during a load, because the footer is created on first use and reused for
     * every load.
     */
    public void setLoadingContext(String text) {
        getFooterView().setText(text);
    }

    public void setLoading(boolean loading) {
        // Repeated values are ignored so the footer is never added twice or removed while absent.
        if (loading == isLoading) {
            return;
        }
        isLoading = loading;
        // With no list found, only the flag changes and no footer is shown.
        if (mListView == null) {
            return;
        }
        if (loading) {
            // Null data and isSelectable false keep the footer row from being selected or clicked.
            mListView.addFooterView(getFooterView(), null, false);
        } else {
            mListView.removeFooterView(mFooterView);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The count check matters for an empty list, where the last visible position is -1 and
        // equals getCount() - 1, so a load would start; with 20 rows, position 19 visible triggers
        // it.
        if (scrollState == SCROLL_STATE_IDLE && mOnLoadMoreListener != null && !isLoading && !isRefreshing()
                && view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
            // The flag is set before the listener runs, so a listener that finishes at once and
            // calls setLoading(false) removes the footer just added.
            setLoading(true);
            mOnLoadMoreListener.onLoadMore();
        }
    }

    /**
     * Loads are triggered only when scrolling stops, not on each scroll frame.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private TextView getFooterView() {
        if (mFooterView == null) {
            mFooterView = new TextView(getContext());
            mFooterView.setGravity(Gravity.CENTER);
            // Twelve density-independent pixels, e.g. density 2.0 gives 24 px on each side.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            mFooterView.setPadding(padding, padding, padding, padding);
        }
        return mFooterView;
    }

    /**
     * Depth-first in child order, returning the first ListView met without looking inside it; null
     * when there is none.
     */
    private static ListView findListView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
            if (child instanceof ViewGroup) {
                ListView listView = findListView((ViewGroup) child);
                if (listView != null) {
                    return listView;
                }
            }
        }
        return null;
    }
}
