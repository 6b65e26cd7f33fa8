package cn.finalteam.loadingviewfinal.srl;

public final class R {
    public static final class attr {
        public static final int refreshLoadingColor = 0x7f0100d9;
    }
    
    
    
    public static final class styleable {
        public static final int[] SwipeRefreshLayoutFinal = {
            0x7f0100d9
        };
        public static final int SwipeRefreshLayoutFinal_refreshLoadingColor = 0;
    }
}
