/*
 * Adds pull-up "load more" to a SwipeRefreshLayout that wraps a ListView. On the first layout that
 * finds a ListView child, the view keeps it and registers itself as its scroll listener.
 * dispatchTouchEvent records the raw Y at finger-down and at each move. On finger-up and on every
 * scroll callback, canLoad requires the list to be at its last item, no load in progress, and an
 * upward drag of at least the touch slop. When it passes, loadData marks loading, which shows the
 * footer, and calls the listener, which must later call setLoading(false) to remove the footer and
 * reset the drag values.
 */
package com.dorrazo.ssgw.app.home.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.AbsListView
import android.widget.ListView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorrazo.ssgw.app.R

@Suppress("DEPRECATION")
@SuppressLint("InflateParams")
class RefreshLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context!!, attrs), AbsListView.OnScrollListener {

    /**
     * Inflated once with no parent and reused, so setLoading adds and removes the same footer
     * instance each time.
     */
    private val mListViewFooter: View =
        LayoutInflater.from(context).inflate(R.layout.view_listview_footer, null, false)
    private var mOnLoadListener: OnLoadListener? = null
    private var mListView: ListView? = null
    /**
     * Raw screen Y at ACTION_DOWN, and below it the latest ACTION_MOVE Y; both keep their values
     * after the finger lifts until setLoading(false) zeroes them.
     */
    private var mYDown: Int = 0
    private var mLastY: Int = 0
    private var isLoading: Boolean = false
    private val mTouchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * 设置是否为加载状态
     * 无论是开始加载时调用还是加载完毕后调用都必须调用此方法来重置加载状态
     * @param loading true:加载状态，false：非加载状态
     */
    fun setLoading(loading: Boolean) {
        // Precondition: a ListView must already have been found in onLayout, otherwise the !!
        // below throws.
        isLoading = loading
        if (isLoading) {
            mListView!!.addFooterView(mListViewFooter)
        } else {
            mListView!!.removeFooterView(mListViewFooter)
            // Zeroing both makes isPullUp false (0 - 0 < slop), so the finished drag cannot
            // retrigger a load from a later onScroll.
            mYDown = 0
            mLastY = 0
        }
    }

    /**
     * 注册加载器
     */
    @SuppressWarnings("unused")
    fun setOnLoadListener(loadListener: OnLoadListener?) {
        mOnLoadListener = loadListener
    }

    /**
     * 开始加载
     */
    private fun loadData() {
        // With no listener registered nothing happens, and the loading flag and footer stay
        // unchanged.
        mOnLoadListener?.run {
            // Set before onLoad so that any canLoad check made during or after the callback sees
            // isLoading and does not start a second load.
            setLoading(true)
            onLoad()
        }
    }

    private fun getListView() {
        // The first ListView child is used (child 0 is SwipeRefreshLayout's own progress circle);
        // without one, loading more never triggers.
        if (childCount <= 0)
            return
        // Scans every child and keeps the first ListView; other view types are ignored.
        val childView = (0 until childCount).map { getChildAt(it) }.firstOrNull { it is ListView }
        if (childView is ListView) {
            mListView = childView
            mListView!!.setOnScrollListener(this)
        }

    }


    /**
     * 是否可以加载更多, 条件是到达底部, 没有正在下拉, 没有正在加载
     */
    private fun canLoad(): Boolean {
        // Example: the list shows its last item, nothing is loading, and the drag went from y=800
        // to y=760 with a slop of 24; 40 >= 24, so the result is true.
        return isBottom && !isLoading && isPullUp
    }

    /**
     * 判断是否到了最底部
     */
    private val isBottom: Boolean
        get() {
            if (mListView != null && mListView!!.adapter != null) {
                val lastVisiblePosition = mListView!!.lastVisiblePosition
                // Example: an adapter with 20 items counts as bottom only when position 19 is
                // visible.
                if (lastVisiblePosition == mListView!!.adapter.count - 1)
                    return true
            }
            return false
        }

    /**
     * 判断是否是上拉操作
     */
    private val isPullUp: Boolean
        get() = (mYDown - mLastY) >= mTouchSlop

    /**
     * Only touch positions are recorded here; the event is always passed on to super, so the
     * refresh gesture and list scrolling keep working.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> mYDown = event.rawY.toInt()
            MotionEvent.ACTION_MOVE -> mLastY = event.rawY.toInt()
            MotionEvent.ACTION_UP -> if (canLoad()) {
                loadData()
            }
        }
        return super.dispatchTouchEvent(event)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The search stops once a ListView is stored; until then it repeats on every layout pass.
        if (mListView == null)
            getListView()
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
    }

    override fun onScroll(
        view: AbsListView,
        firstVisibleItem: Int,
        visibleItemCount: Int,
        totalItemCount: Int
    ) {
        // Lets a fling that reaches the bottom after the finger lifts still trigger a load,
        // because the drag values from that gesture are still stored.
        if (canLoad())
            loadData()
    }

    /**
     * 加载器接口
     *         加载时必须调用setLoading方法，否则会出现无法加载更多的状况
     */
    interface OnLoadListener {
        /**
         * Called after the loading state is set; the implementation must call setLoading(false)
         * when it finishes, or canLoad stays false.
         */
        fun onLoad()
    }

}
