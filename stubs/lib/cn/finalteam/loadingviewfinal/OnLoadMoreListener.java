// Stand-in for cn.finalteam.loadingviewfinal.OnLoadMoreListener (loadingviewfinal, served by no registry here).
package cn.finalteam.loadingviewfinal;

public interface OnLoadMoreListener {
    void loadMore();
}
