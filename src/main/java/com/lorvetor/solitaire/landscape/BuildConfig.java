package com.lorvetor.solitaire.landscape;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lorvetor.basic3";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "basicv3";
  public static final int VERSION_CODE = 80;
  public static final String VERSION_NAME = "2.248.0";
}
