package com.mad.gunz.resources;

/**
 * Wrapper for the generated R.java file in the global resources project.
 */
public final class R {
  /** Don't allow objects to be constructed. */
  private R() {}

  public static final class xml {
    /** Wrapper for {@link com.mad.gunz.R.xml#network_security_config}. */
    public static final int network_security_config = com.mad.gunz.R.xml.network_security_config;

    private xml() {}
  }
}
