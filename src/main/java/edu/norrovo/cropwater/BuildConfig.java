package edu.norrovo.cropwater;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
