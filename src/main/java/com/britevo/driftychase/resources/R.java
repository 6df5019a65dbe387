package com.britevo.driftychase.resources;

public final class R {
  private R() {}

  public static final class drawable {
    public static final int banner = 0x7f060054;

    private drawable() {}
  }

  public static final class raw {
    public static final int gtm_p5shfq = 0x7f0c0000;

    private raw() {}
  }
}
