package com.telrimex.btlib;

public final class R {

    private R() {}

    public static final class string{
        private string(){}

        public static int bonded = 2131951691;
    }
}
