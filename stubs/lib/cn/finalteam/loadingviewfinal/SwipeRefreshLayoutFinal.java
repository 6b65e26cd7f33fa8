// Stand-in for cn.finalteam.loadingviewfinal.SwipeRefreshLayoutFinal (loadingviewfinal, served by no registry here): the members the app calls.
package cn.finalteam.loadingviewfinal;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class SwipeRefreshLayoutFinal extends SwipeRefreshLayout {

    private OnRefreshListener onRefreshListener;

    public SwipeRefreshLayoutFinal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        onRefreshListener = listener;
    }

    /**
     * Shows the refreshing state and refreshes, as a pull down would.
     */
    public void autoRefresh() {
        setRefreshing(true);
        onRefreshListener.onRefresh();
    }

    public void onRefreshComplete() {
        setRefreshing(false);
    }
}
