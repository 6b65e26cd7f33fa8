package com.github.fenlaza;

public final class R {
  public static final class string {
    public static final int app_name;

    static {
      app_name = 0x7f06002c;
    }
  }
}
