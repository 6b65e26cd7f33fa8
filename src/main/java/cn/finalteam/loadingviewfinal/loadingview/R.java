package cn.finalteam.loadingviewfinal.loadingview;

public final class R {
   
  
  
  public static final class id {
    public static final int click = 0x7f0c001f;
    public static final int pb_loading = 0x7f0c00ea;
    public static final int scroll = 0x7f0c0020;
    public static final int tv_loading_msg = 0x7f0c00eb;
  }
  
  public static final class layout {
    public static final int loading_view_final_footer_default = 0x7f04003e;
  }
  
  public static final class string {
    public static final int loading_view_click_loading_more = 0x7f060032;
    public static final int loading_view_loading = 0x7f060033;
    public static final int loading_view_net_error = 0x7f060034;
    public static final int loading_view_no_more = 0x7f060035;
  }
  
 
  
  public static final class attr {
    public static final int loadMoreMode = 0x7f0100b2;
    public static final int loadMoreView = 0x7f0100b3;
    public static final int noLoadMoreHideView = 0x7f0100b4;
  }
  
  
  public static final class styleable {
    public static final int LoadingViewFinal_loadMoreMode = 0;
    public static final int LoadingViewFinal_loadMoreView = 1;
    public static final int LoadingViewFinal_noLoadMoreHideView = 2;
    public static final int[] LoadingViewFinal = {
      0x7f0100b2, 0x7f0100b3, 0x7f0100b4
    };
  }
}
